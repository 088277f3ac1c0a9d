package com.xj.anylogic.engine.presentation;

import java.awt.Paint;

@Deprecated
public class Shape3DArc extends ShapeArc {
   /**
    * Fixed value so previously serialized instances still load; changing it makes deserialization
    * fail.
    */
   private static final long serialVersionUID = 7041081358078139043L;

   @Deprecated
   public Shape3DArc() {
   }

   @Deprecated
   public Shape3DArc(boolean visible, double x, double y, double z, double scale, Paint selectedColor, Paint deselectedColor, double startAngle, double angle, double outsideRadius, double insideRadius, double lineWidth, double lineHidden, double alpha, LineStyle lineStyle) {
      // Every argument passes through to ShapeArc unchanged, with the 2D and 3D draw mode inserted before visible.
      super(DRAW_MODE_2D3D, visible, x, y, z, scale, selectedColor, deselectedColor, startAngle, angle, outsideRadius, insideRadius, lineWidth, lineHidden, alpha, lineStyle);
   }
}
