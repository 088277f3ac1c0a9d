/*
 * Adds a length, an offset and a scale to a PointShape, and is visited through visitStrokedPath.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Paint;

public final class StrokedPathNode extends PointShape {
	
	public final double length, offset, scale;
	
	public StrokedPathNode(ShapePresentation presentation, double offsetX, double offsetY, int cap, double length, double offset, float halfWidth, double strokeWidth, double scale, Paint fillPaint, Paint strokePaint) {
		// The superclass takes halfWidth before strokeWidth, the same order as this constructor's
		// parameters; offset here is separate from offsetX and offsetY.
		super(presentation, offsetX, offsetY, cap, halfWidth, strokeWidth, fillPaint, strokePaint);
		this.length = length;
		this.offset = offset;
		this.scale = scale;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitStrokedPath(this);
	}
	
}
