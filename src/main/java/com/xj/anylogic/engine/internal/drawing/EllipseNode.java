/*
 * An ellipse node with X and Y radii plus the widths and paints of PaintedNode, dispatched through
 * visitEllipse.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Paint;

public final class EllipseNode extends PaintedNode {

	public final double radiusX, radiusY;

	public EllipseNode(ShapePresentation presentation, double radiusX, double radiusY, float width, double strokeWidth, Paint fillPaint, Paint strokePaint) {
		// The width argument is passed as halfWidth, which PaintedNode halves, so a width of 4 is
		// stored as 2.
		super(presentation, strokeWidth, width, fillPaint, strokePaint);
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitEllipse(this);
	}

}
