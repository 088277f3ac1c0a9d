/*
 * Draws a marker rectangle for a Service, letting a Service hook touch this shape at the start of
 * each dynamic-property update and then running the ShapeRectangle update. Apart from the draw
 * mode, the line style and three numeric parameters, the constructor passes the superclass fixed
 * constants: true, two zeros, two nulls and three 1.0 values.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.awt.Paint;

// Rectangle whose dynamic properties are refreshed by the owning Service before each update.
final class ServiceMarkerShape extends ShapeRectangle {
   @AnyLogicInternalCodegenAPI
   private static final long serialVersionUID = 729760619301961083L;
   private Service owner;

   ServiceMarkerShape(Service owner, ShapeDrawMode drawMode, boolean showAtRuntime, double heightLocationAnimated, double depthCoordinateMode, double X, double Y, Paint fillColor, Paint frameColor, double Z, double widthMode, double heightMode, double depth, LineStyle lineStyle) {
      super(drawMode, true, heightLocationAnimated, depthCoordinateMode, 0.0D, 0.0D, null, null, 1.0D, 1.0D, heightMode, 1.0D, lineStyle);
      this.owner = owner;
   }

   @Override
   public final void updateDynamicProperties(boolean onlyClickable) {
      // The owner hook must come first, so the super call below applies any property the hook just
      // set within the same update instead of one call later.
      Service.access$3100(this.owner, this);
      super.updateDynamicProperties(onlyClickable);
   }
}
