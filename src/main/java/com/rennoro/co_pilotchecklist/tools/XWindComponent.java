package com.rennoro.co_pilotchecklist.tools;

public class XWindComponent {
    /**
     * Direction is given in tens of degrees (e.g. 27 for 270), heading in degrees; the result is
     * the non-negative crosswind.
     */
    public static double calculate_xwind(double inputDirection, double inputHeading, double inputWinds) {
        double windangle = calculate_wind_angle(inputDirection,inputHeading);
        double returner = inputWinds * Math.sin(Math.toRadians(windangle));
        return Math.abs(returner);
    }
    private static double calculate_wind_angle(double inputDirection, double inputHeading) {
        // Turns the tens-of-degrees direction into degrees, e.g. 27 gives 270.
        inputDirection *= 10;
        double dir = Math.abs(inputDirection - inputHeading);
        // Folds the difference into 0..90, e.g. 270 vs 90 gives 180 then 0, a wind straight along
        // the runway axis.
        if (dir > 180) { dir -= 180;}
        if (dir > 90) { dir = Math.abs(dir - 180);}
        return dir;
    }
    public static double calculate_tail_wind(double inputDirection, double inputHeading, double inputWinds) {
        double windangle = calculate_wind_angle(inputDirection, inputHeading);
        // Marks the half-circle within 90 degrees of the wind direction; a heading outside it has
        // the wind from behind.
        double draftmin = (inputDirection * 10) - 90 + 360;
        double draftmax = (inputDirection * 10) + 90 + 360;
        double normalizedheading = (inputHeading + 360);
        // Both ends are shifted by 360 but the heading only by 360 once, so wind directions near
        // 360 can fall outside this range.
        if( (draftmin > normalizedheading | draftmax < normalizedheading) ) {
            double returner = inputWinds * Math.cos(Math.toRadians(windangle));
            return returner;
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
