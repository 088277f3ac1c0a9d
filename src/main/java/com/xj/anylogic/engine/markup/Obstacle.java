/*
 * Serializable pair of points, p1 and p2, with getters and setters. The coordinate getters read x
 * and y straight from the stored Point objects. They therefore reflect later changes to those
 * objects, and they fail if a point is null.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Point;

import java.io.Serializable;

public final class Obstacle implements Serializable {
    private static final long serialVersionUID = 1L;
    private Point p1;
    protected Point p2;

    public Obstacle(Point p1, Point p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    public final Point getP1() {
        return this.p1;
    }

    public final void setP1(Point p1) {
        this.p1 = p1;
    }

    public final Point getP2() {
        return this.p2;
    }

    public final void setP2(Point p2) {
        this.p2 = p2;
    }

    public final double getX1() {
        return this.p1.x;
    }

    public final double getY1() {
        return this.p1.y;
    }

    public final double getX2() {
        return this.p2.x;
    }

    public final double getY2() {
        return this.p2.y;
    }
}
