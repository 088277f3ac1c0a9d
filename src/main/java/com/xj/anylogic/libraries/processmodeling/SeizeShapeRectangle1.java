/*
 * Rectangle shape for the owning Seize's presentation: the constructor stores the Seize, and each
 * dynamic update hands this shape to Seize.updateRectangle9 before the inherited ShapeRectangle
 * update runs.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

/**
 * Rectangle whose dynamic properties are set by the owning Seize on every update.
 */
final class SeizeShapeRectangle1 extends ShapeRectangle
{
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6914712763553001834L;

	/**
	 * Set once in the constructor and dereferenced on every update, so it must not be null.
	 */
	private Seize seize;
	
	SeizeShapeRectangle1(Seize seize, ShapeDrawMode _drawMode, boolean _visible, double _iwidth, double _iheight, double _width, double _height, Paint _fillStyle, Paint _lineStyle, double _lineThickness, double _cornerRadiusX, double _cornerRadiusY, double _alpha, LineStyle _style)
	{
		super(_drawMode,true,_iwidth,_iheight,0,0,null,null,1.0,1.0,_cornerRadiusY,1.0, _style);
		this.seize = seize;
	}
	
	@Override
	public final void updateDynamicProperties(boolean onlyClickable)
	{
        // Seize adjusts this shape first, so the superclass update that follows, given the same
        // onlyClickable flag, sees those changes.
        seize.updateRectangle9(this);
		super.updateDynamicProperties(onlyClickable);
   }
}
