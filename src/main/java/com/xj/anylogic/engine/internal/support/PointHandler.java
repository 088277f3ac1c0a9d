package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.Point;

/**
 * Adds points to a caller-supplied target, either as absolute coordinates or as offsets.
 */
public interface PointHandler
{
    public void addPoint(double x, double y, Point target);
    public void addPointRelative(double deltaX, double deltaY, Point target);
}
