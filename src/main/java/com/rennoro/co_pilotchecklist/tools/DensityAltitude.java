/*
 * Estimates density altitude from station pressure in hPa, outside temperature in Celsius and
 * field altitude, using rule-of-thumb steps for pressure and temperature.
 */
package com.rennoro.co_pilotchecklist.tools;

public class DensityAltitude
{
    private static double gravity = 9.80665;
    private static double molarMass = 0.0289644;
    private static double lapseRate = 0.0065;
    private static double gasConstant = 8.31432;

    public static double density_altitude_complex_WRONG(double pressure, double tempc, double altitude) { // not working
        double pressureSeaLevel = 1013.25;
        double temperatureOffset = 2;
        double tempsealevel = 15 - altitude / 1000 * temperatureOffset;
        double altpressure = pressure - 27 * (altitude / 1000); //HPascal Hecto
        double b = (tempc + 273.15) / tempsealevel;
        double c = altpressure / pressureSeaLevel;
        double d =  Math.pow(c/b, (lapseRate * gasConstant) / ((gravity * molarMass) - (lapseRate * gasConstant))  );

        return (tempsealevel / lapseRate) * (1 - d) + altitude;
    }

    /**
     * Adds 28 height units per hPa below 1013 to get pressure altitude, drops the standard
     * temperature 2 degrees per 1000 of it, then adds 120 per degree above standard; e.g. 1003
     * hPa, 25 C, 500 gives 780, standard 13.44, result 780 + 120 * 11.56 = 2167.2.
     */
    public static double density_altitude(double pressure, double tempc, double altitude) {
        double pressureSeaLevel = 1013;
        double temperatureOffset = 2; //standard temperature drop of 2 degrees per 1000
        double heightStep = 28; //height change for 1hPa
        double altpressureb = altitude + (pressureSeaLevel - pressure) * heightStep;
        double tempsealevelb = 15 - altpressureb / 1000 * temperatureOffset;
        double densityAltitudeHeight = altpressureb + 120 * (tempc - tempsealevelb);
        return densityAltitudeHeight;
    }
}
