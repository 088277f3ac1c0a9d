/*
 * A queue drawing rectangle that passes each dynamic refresh to the owning Queue's
 * updateFooterRectangle before the base ShapeRectangle refresh. Only the draw mode, position, line
 * width and line style come from the constructor arguments.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class QueueFooterRectangle extends ShapeRectangle {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID;
	private Queue queue;
	
	static {
		serialVersionUID = -9070247680240410781L;
	}
	
	QueueFooterRectangle(final Queue queue, final ShapeDrawMode drawMode, final boolean likeText, final double x, final double y, final double cornerRadiusX, final double cornerRadiusY,
			final Paint fillPaint, final Paint linePaint, final double angle, final double lineDX,
			final double lineDY, final double lineWidth, final LineStyle lineStyle) {
		super(drawMode, true, x, y, 0.0, 0.0, null, null, 1.0, 1.0, lineWidth, 1.0, lineStyle);
		this.queue = queue;
	}
	
	@Override
	public final void updateDynamicProperties(final boolean onlyClickable) {
		// The queue's update runs first, so the superclass refresh sees the properties it sets.
		Queue.updateFooterRectangle(this.queue, this);
		super.updateDynamicProperties(onlyClickable);
	}
}
