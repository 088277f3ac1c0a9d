/*
 * Pairs a circular curve with its drawing type, a closed flag, a stroke width and fill and stroke
 * paints, and dispatches through visitCurve.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.markup.CircularCurve;
import com.xj.anylogic.engine.markup.PathDrawingType;

import java.awt.Paint;

public final class CurveNode extends PaintedNode {
	
	public final CircularCurve curve;
	
	public final PathDrawingType drawingType;

	/**
	 * Not final, so whether the curve is drawn closed can change after the node is built.
	 */
	public boolean closed;
	
	public CurveNode(ShapePresentation presentation, CircularCurve curve, PathDrawingType drawingType, boolean closed, double strokeWidth, float halfWidth, Paint fillPaint, Paint strokePaint) {
		super(presentation, strokeWidth, halfWidth, fillPaint, strokePaint);

		this.curve = curve;
		this.drawingType = drawingType;
		this.closed = closed;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitCurve(this);
	}
	
}
