package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.Presentation;

import java.awt.Paint;

public final class PaintedPointNode extends PaintedNode {

	public PaintedPointNode(Presentation presentation, double strokeWidth, float halfWidth, Paint fillPaint, Paint strokePaint) {
		super(presentation, 0, 0, fillPaint, strokePaint);
	}

	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitPaintedPoint(this);
	}

}
