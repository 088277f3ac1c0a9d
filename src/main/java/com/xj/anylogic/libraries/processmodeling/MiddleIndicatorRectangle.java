/*
 * Indicator rectangle owned by a Batch block that, before every dynamic update, asks the block to
 * set its visibility and fill.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class MiddleIndicatorRectangle extends ShapeRectangle {

	@AnyLogicInternalCodegenAPI
	private final static long serialVersionUID = 2882877606565195166L;

	private Batch owner;

	MiddleIndicatorRectangle(Batch owner, ShapeDrawMode drawMode, boolean visible, double x, double y, double relX, double relY, Paint fillColor, Paint lineColor, double dx, double dy, double weight, double rotation, LineStyle lineStyle) {
		// Only drawMode, x, y, weight and lineStyle are passed on; the other arguments are
		// replaced by fixed values.
		super(drawMode, true, x, y, 0, 0.0, null, null, 1.0, 1.0, weight, 1.0, lineStyle);
		this.owner = owner;
	}

	@Override
	public final void updateDynamicProperties(boolean onlyClickable) {
		// The block's update runs before the superclass update, so the visibility and fill it sets
		// are already in place.
		owner.updateMiddleIndicator(this);
		super.updateDynamicProperties(onlyClickable);
	}

}
