package com.xj.anylogic.engine.presentation;

import java.awt.Paint;

@Deprecated
public class Shape3DLine extends ShapeLine {
   /**
    * Must stay fixed for stored serialized forms to load.
    */
   private static final long serialVersionUID = 1474417084060224451L;

   @Deprecated
   public Shape3DLine() {
   }

   @Deprecated
   public Shape3DLine(boolean visible, double x, double y, double z, Paint selectedColor, double lineWidth, double lineHidden, double alpha, double angle, double rotation, LineStyle lineStyle) {
      // All arguments forward to ShapeLine in order, with the 2D and 3D draw mode placed first.
      super(DRAW_MODE_2D3D, visible, x, y, z, selectedColor, lineWidth, lineHidden, alpha, angle, rotation, lineStyle);
   }
}
