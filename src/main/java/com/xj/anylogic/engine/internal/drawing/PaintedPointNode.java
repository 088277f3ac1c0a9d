/*
 * A point that needs only PaintedNode's widths and paints; it adds no fields and is visited
 * through visitPaintedPoint, and its half-width argument is halved by PaintedNode.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Paint;

public final class PaintedPointNode extends PaintedNode {

	public PaintedPointNode(ShapePresentation presentation, double strokeWidth, float halfWidth, Paint fillPaint, Paint strokePaint) {
		super(presentation, strokeWidth, halfWidth, fillPaint, strokePaint);
	}

	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitPaintedPoint(this);
	}

}
