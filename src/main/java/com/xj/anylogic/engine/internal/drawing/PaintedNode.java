/*
 * Base for shapes with a stroke width, a half width, and fill and stroke paints; the two
 * has-methods return what EngineHelpers.isNonNullPaint reports for each paint.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.awt.Paint;

public abstract class PaintedNode extends PresentedNode {
	
	public final double strokeWidth;
	public final float halfWidth;
	public final Paint fillPaint, strokePaint;
	
	PaintedNode(ShapePresentation presentation, double strokeWidth, float halfWidth, Paint fillPaint, Paint strokePaint) {
		super(presentation);
		// A negative stroke width is clamped to zero.
		this.strokeWidth = Math.max(0, strokeWidth);
		// The argument is halved before it is stored, so 6 becomes 3 and -2 becomes 0.
		this.halfWidth = Math.max(0, halfWidth / 2);
		this.fillPaint = fillPaint;
		this.strokePaint = strokePaint;
	}
	
	public final boolean hasFillPaint() {
		return EngineHelpers.isNonNullPaint(fillPaint);
	}
	
	public final boolean hasStrokePaint() {
		return EngineHelpers.isNonNullPaint(strokePaint);
	}
	
}
