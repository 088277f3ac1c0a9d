/*
 * Holds what is needed to draw one straight 3D line: a start, a direction vector, a height, a
 * width, the style and three sizes of each arrowhead, and a fill paint. visitArrow fills it from
 * an ArrowNode, and apply hands it to handleLineParams.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.presentation.LineArrowStyle;

import java.awt.Paint;

/**
 * A line with its arrowheads.
 */
public class LineParams extends SceneEvent {
    /**
     * visitArrow sets x, y and z from the node's start offsets and dx, dy and dz from its vector
     * components.
     */
    public final double x, y, z, dx, dy, dz, height;
    public final float lineWidth;
    public final LineArrowStyle beginArrowStyle, endArrowStyle;
    /**
     * The begin and end values are kept separately, so each end can have its own arrow. visitArrow
     * passes each end's offset, height and width into width, length and position, in that order.
     */
    public final float beginArrowWidth, beginArrowLength, beginArrowPosition;
    public final float endArrowWidth, endArrowLength, endArrowPosition;
    /**
     * Typed as an AWT Paint, so the value may be a Color or any other Paint the sender supplies.
     */
    public final Paint fill;

    public LineParams(Element3DHolder element, double x, double y, double z, double dx, double dy, double dz, double height, float lineWidth,
            LineArrowStyle beginArrowStyle, float beginArrowWidth, float beginArrowLength, float beginArrowPosition,
            LineArrowStyle endArrowStyle, float endArrowWidth, float endArrowLength, float endArrowPosition, Paint fill) {
        super(element);
        this.x = x;
        this.y = y;
        this.z = z;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
        this.height = height;
        this.lineWidth = lineWidth;
        this.beginArrowStyle = beginArrowStyle;
        this.beginArrowWidth = beginArrowWidth;
        this.beginArrowLength = beginArrowLength;
        this.beginArrowPosition = beginArrowPosition;
        this.endArrowStyle = endArrowStyle;
        this.endArrowWidth = endArrowWidth;
        this.endArrowLength = endArrowLength;
        this.endArrowPosition = endArrowPosition;
        this.fill = fill;
    }

    @Override
    public void apply(PresentationComponent component) {
        component.handleLineParams(this);
    }
}
