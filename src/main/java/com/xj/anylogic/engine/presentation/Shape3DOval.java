package com.xj.anylogic.engine.presentation;

import java.awt.Paint;

@Deprecated
public class Shape3DOval extends ShapeOval {
   /**
    * Keep constant; a different value rejects previously serialized instances.
    */
   private static final long serialVersionUID = 7041081358078139043L;

   @Deprecated
   public Shape3DOval() {
   }

   @Deprecated
   public Shape3DOval(boolean visible, double x, double y, double z, double scale, Paint selectedColor, Paint deselectedColor, double lineWidth, double lineHidden, double alpha, double radius, LineStyle lineStyle) {
      // Forwards every argument unchanged to ShapeOval, preceded by the 2D and 3D draw mode.
      super(DRAW_MODE_2D3D, visible, x, y, z, scale, selectedColor, deselectedColor, lineWidth, lineHidden, alpha, radius, lineStyle);
   }
}
