package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

/**
 * Shape of the conveyor whose style follows the conveyor's state.
 */
final class ConveyorSegmentShape extends ShapeRectangle {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6916777749332623990L;
	
	private Conveyor conveyor;

	/**
	 * @param mine block's agent
	 */
	ConveyorSegmentShape(Conveyor mine, ShapeDrawMode drawMode, boolean filled,
				 double r, double g, double b, double a, Paint fillColor, Paint lineColor, double lineOpacity, double dash, double lineWidth, double scale, LineStyle lineStyle) {
		// Only drawMode, r, g, lineWidth and lineStyle are used. filled, b, a, the colours,
		// opacity, dash and scale are replaced by the fixed values given here.
		super(drawMode, true, r, g, 0.0, 0.0, null, null /* this shape is not filled */, 1.0, 1.0, lineWidth, 1.0, lineStyle);
		conveyor = mine;
	}
	
	/* Method is overriden to compute the new shape style according to conveyor's state.
	 */
	public void updateDynamicProperties(boolean changePosition) {
		// The conveyor sets the style first so the superclass update applies the style for the
		// current state in the same pass.
		conveyor.animateThirdRectangle(this);
		super.updateDynamicProperties(changePosition);
	}
}
