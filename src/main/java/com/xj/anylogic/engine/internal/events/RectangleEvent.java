/*
 * Carries a box's width, height, depth and line width. visitEllipse builds it from an ellipse
 * node's radii, stroke width and half width, and apply routes it to handleRectangle.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;

/**
 * Size of a box (rectangle with height).
 */
public class RectangleEvent extends SceneEvent {
    public final double width;
    public final double height;
    public final double depth;
    public final float lineWidth;

    public RectangleEvent(Element3DHolder element, double width, double height, double depth, float lineWidth) {
        super(element);
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.lineWidth = lineWidth;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleRectangle(this);
    }
}
