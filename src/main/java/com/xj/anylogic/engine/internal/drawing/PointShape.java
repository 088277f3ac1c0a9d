/*
 * Immutable painted node for a single point at (x, y), which the render visitor draws as a stroked
 * shape.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Paint;

public class PointShape extends PaintedNode {

    public PointShape(ShapePresentation presentation, double x, double y, int thickness, float borderWidth, double size, Paint fillPaint, Paint borderPaint) {
        // size and borderWidth go into the second and third superclass slots, the ones ArrowLine
        // fills with padding and font size.
        super(presentation, size, borderWidth, fillPaint, borderPaint);
        this.x = x;
        this.y = y;
        this.count = thickness;
    }

    public final double x;
    public final double y;
    public final int count;

    @Override
    void accept(RenderVisitor visitor) {
        visitor.visitStrokedShape(this);
    }
}
