/*
 * Describes an extruded ring: two radii, a thickness, a height, a segment count, and separate
 * inner and outer paints. visitStrokedShape builds it from a PointShape node, and apply hands it
 * to handleRingParams.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Paint;

/**
 * Extruded ring (or oval) geometry.
 */
public class RingParams extends SceneEvent {
    public final double radiusX;
    public final double radiusY;
    public final double thickness;
    public final double height;
    /**
     * Comes from the node's count field and is stored as given, with no range check here.
     */
    public final int segments;
    public final Paint innerFill;
    public final Paint outerFill;

    public RingParams(Element3DHolder element, double radiusX, double radiusY, double thickness, double height, int segments, Paint innerFill, Paint outerFill) {
        super(element);
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.thickness = thickness;
        this.height = height;
        this.segments = segments;
        this.innerFill = innerFill;
        this.outerFill = outerFill;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleRingParams(this);
    }
}
