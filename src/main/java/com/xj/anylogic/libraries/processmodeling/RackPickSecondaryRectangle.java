/*
 * A rectangle shape whose properties RackPick updates before every dynamic-property refresh. The
 * superclass is built with zero width and height, null fill and border, and native rendering. Only
 * drawMode, x, y, borderHatchOffset and lineStyle are taken from the constructor arguments.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

final class RackPickSecondaryRectangle extends ShapeRectangle {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082692320418L;

  private RackPick owner;

	RackPickSecondaryRectangle(RackPick owner,
	   ShapeDrawMode drawMode,
	   boolean useNativeRendering,
	   double x,
	   double y,
	   double width,
	   double height,
	   java.awt.Paint fill,
	   java.awt.Paint border,
	   double borderWidth,
	   double borderEnd,
	   double borderHatchOffset,
	   double alpha,
	   LineStyle lineStyle) {
    super(drawMode, true, x, y, 0, 0, null, null, 1, 1, borderHatchOffset, 1, lineStyle);
    this.owner = owner;
  }

  @Override
  public final void updateDynamicProperties(boolean onlyClickable) {
    // Calling RackPick before the superclass means any property RackPick changes here is already
    // set when the inherited update runs.
    RackPick.access$5300(this.owner, this);
    super.updateDynamicProperties(onlyClickable);
  }
}
