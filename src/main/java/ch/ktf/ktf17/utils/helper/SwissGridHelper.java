/*
 * Converts decimal-degree latitude and longitude into a SwissGridCoordinate by expressing both as
 * arc-seconds, shifting and scaling them, then evaluating fixed polynomials for each axis.
 */
package ch.ktf.ktf17.utils.helper;

import ch.ktf.ktf17.models.location.SwissGridCoordinate;

public class SwissGridHelper {

    /**
     * Splits degrees into whole degrees, minutes and seconds and sums them as seconds, e.g. 46.5
     * gives 46*3600 + 30*60 + 0 = 167400.
     */
    public static double getSexagesimalsekunden(double coordinates)
    {
        int degrees = (int)coordinates;
        int minutes = (int)((coordinates-degrees)*60);
        double sekunden = (((coordinates-degrees)*60)-minutes)*60;
        return degrees*3600 + minutes*60 + sekunden;
    }

    public static SwissGridCoordinate convertToSwissGrid(double latitude, double longitude) {
        double lat = getSexagesimalsekunden(latitude);
        double lng = getSexagesimalsekunden(longitude);

        lat = (lat - 169028.66) / 10000;
        lng = (lng - 26782.5) / 10000;

        double cordPointY = 200147.07 + (308807.95 * lat) + (3745.25 * Math.pow(lng, 2)) + (76.63 * Math.pow(lat, 2)) + (119.79 * Math.pow(lat, 3)) - (194.56 * Math.pow(lng, 2) * lat);
        double cordPointX = 600072.37 + (211455.93 * lng) - (10938.51 * lng * lat) - (0.36 * lng * Math.pow(lat, 2)) - (44.54 * Math.pow(lng, 3));
        return new SwissGridCoordinate(cordPointX, cordPointY);
    }
}
