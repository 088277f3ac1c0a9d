/*
 * Deprecated rectangle shape that only passes its arguments to ShapeRectangle under the 2D and 3D
 * draw mode, while also declaring the Area3D and ShapePresentation interfaces.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Area3D;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Paint;

@Deprecated
public class Shape3DRectangle extends ShapeRectangle implements Area3D, ShapePresentation {
   /**
    * Keep this value fixed, or previously serialized rectangles will no longer load.
    */
   private static final long serialVersionUID = 7041081358078139043L;

   /**
    * Calls the no-argument ShapeRectangle constructor implicitly and sets nothing itself.
    */
   @Deprecated
   public Shape3DRectangle() {
   }

   @Deprecated
   public Shape3DRectangle(boolean visible, double x, double y, double z, double scale, Paint selectedColor, Paint deselectedColor, double lineWidth, double lineHidden, double alpha, double radius, LineStyle lineStyle) {
      // Arguments forward unchanged with the 2D and 3D draw mode placed first.
      super(DRAW_MODE_2D3D, visible, x, y, z, scale, selectedColor, deselectedColor, lineWidth, lineHidden, alpha, radius, lineStyle);
   }
}
