/*
 * Immutable pair of Swiss grid coordinates, x and y, returned by the location model.
 */
package ch.ktf.ktf17.models.location;

import java.io.Serializable;

public class SwissGridCoordinate implements Serializable {

    public final double x;
    public final double y;

    public SwissGridCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }
    
}
