/*
 * Splits a wind speed into crosswind and tailwind parts relative to a heading in degrees.
 * inputDirection is given in tens of degrees and is multiplied by 10 before the angle is taken.
 */
package com.rennoro.co_pilotchecklist.tools;

public class XWindComponent {
    public static double calculate_xwind(double inputDirection, double inputHeading, double inputWinds) {
        double windangle = calculate_wind_angle(inputDirection,inputHeading);
        // The absolute value makes the crosswind non-negative whichever side the wind comes from;
        // e.g. 20 at a 30 degree angle gives 10.
        double returner = inputWinds * Math.sin(Math.toRadians(windangle));
        return Math.abs(returner);
    }
    /**
     * Folds the difference into 0 to 90: direction 27 and heading 300 give |270 - 300| = 30, a
     * difference of 250 becomes 70, and 120 becomes 60.
     */
    private static double calculate_wind_angle(double inputDirection, double inputHeading) {
        inputDirection *= 10;
        double dir = Math.abs(inputDirection - inputHeading);
        if (dir > 180) { dir -= 180;}
        if (dir > 90) { dir = Math.abs(dir - 180);}
        return dir;
    }
    public static double calculate_tail_wind(double inputDirection, double inputHeading, double inputWinds) {
        double windangle = calculate_wind_angle(inputDirection, inputHeading);
        // The wind is from behind when it lies more than 90 degrees off the runway, either way
        // round the circle.
        double offrunway = Math.abs(inputDirection * 10 - inputHeading) % 360;
        if (offrunway > 90 && offrunway < 270) {
            // e.g. direction 9, heading 270, wind 10 gives an offset of 180 and a folded angle of
            // 0, so a tailwind of 10; headwinds return 0.
            return inputWinds * Math.cos(Math.toRadians(windangle));
        } else {
            return 0;
        }
    }
    private static double fix_360(double input) {
        double returner = input;
        if (returner > 360) { returner -= 360; }
        if (returner < 1) { returner += 360; }
        return returner;
    }
}
