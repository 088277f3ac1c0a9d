/*
 * Holds the point data of one polyline or polygon together with a closed flag, a line width and a
 * height. visitPolyline builds it from a PolylineNode, and apply hands it to handleGeometry.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Points of a polyline or polygon.
 */
public class GeometryEvent extends SceneEvent {
    /**
     * The constructor keeps the three coordinate arrays by reference and does not copy them, so
     * later writes to those arrays by the sender show through this event.
     */
    public final int pointCount;
    public final double[] xs;
    public final double[] ys;
    public final double[] zs;
    public final boolean closed;
    public final float lineWidth;
    public final double height;

    public GeometryEvent(Element3DHolder element, int pointCount, double[] xs, double[] ys, double[] zs, boolean closed, float lineWidth, double height) {
        super(element);
        this.pointCount = pointCount;
        this.xs = xs;
        this.ys = ys;
        this.zs = zs;
        this.closed = closed;
        this.lineWidth = lineWidth;
        this.height = height;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleGeometry(this);
    }
}
