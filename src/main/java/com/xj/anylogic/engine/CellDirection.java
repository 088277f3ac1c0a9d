/*
 * Defines eight compass directions, each with an angle in radians that starts at 0 for NORTH and
 * grows clockwise in steps of π/4.
 */
package com.xj.anylogic.engine;

public enum CellDirection {

    NORTH(0.0),
    EAST(1.5707963267948966),
    SOUTH(3.141592653589793),
    WEST(4.71238898038469),
    NORTHEAST(0.7853981633974483),
    SOUTHEAST(2.356194490192345),
    SOUTHWEST(3.9269908169872414),
    NORTHWEST(5.497787143782138);

    private double angle;

    private CellDirection(double angle) {
        this.angle = angle;
    }

    public final double getAngle() {
        return angle;
    }
}
