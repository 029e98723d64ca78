/*
 * Computes the great-circle distance in metres between two points with the haversine formula,
 * treating each PointF's x as latitude and y as longitude in degrees, with small degree and radian
 * converters as helpers.
 */
package ch.ktf.ktf17.utils.helper;

import android.graphics.PointF;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.round;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class DistanceHelper {

    public static int measureDistance(PointF currentLocation, PointF selectedLocation) {
        int R = 6371000; // radius of earth in metres
        double phi1 = degreesToRadians(currentLocation.x);
        double phi2 = degreesToRadians(selectedLocation.x);
        double deltaPhi = phi2 - phi1;
        double deltaLambda = degreesToRadians(selectedLocation.y - currentLocation.y);

        // a is the haversine of the central angle; c turns it into the angle in radians, and
        // multiplying by the earth radius gives metres.
        double a = sin(deltaPhi / 2) * sin(deltaPhi / 2) +
                cos(phi1) * cos(phi2) *
                        sin(deltaLambda / 2) * sin(deltaLambda / 2);
        double c = 2 * atan2(sqrt(a), sqrt(1-a));
        double d = R * c;
        // Rounds to the nearest multiple of 5, e.g. 1237.4 m gives 247.48, which rounds to 247, so
        // 1235.
        return (int) (round(d / 5) * 5); // round to 5 metres
    }

    private static double toBearing(double radiansBearing) {
        // convert radians to degress (as bearing: 0...360)
        return (radiansToDegrees((float) radiansBearing) + 360) % 360;
    }

    private static double degreesToRadians(float degrees) {
        return degrees * Math.PI / 180;
    }

    private static double radiansToDegrees(float radians) {
        return radians * 180 / Math.PI;
    }

}
