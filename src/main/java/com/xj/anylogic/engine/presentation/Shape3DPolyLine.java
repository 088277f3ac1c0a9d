package com.xj.anylogic.engine.presentation;

import java.awt.Paint;

@Deprecated
public class Shape3DPolyLine extends ShapePolyLine {
   /**
    * Fixed value; changing it breaks loading serialized instances.
    */
   private static final long serialVersionUID = -1995614624690866186L;

   @Deprecated
   public Shape3DPolyLine() {
   }

   @Deprecated
   public Shape3DPolyLine(boolean visible, double x, double y, double z, Paint selectedColor, Paint deselectedColor, int pointCount, double[] pointsX, double[] pointsY, double[] pointsZ, boolean closed, double lineX, double lineY, LineStyle lineStyle) {
      // Forwards every argument unchanged, including pointCount and the three point arrays, with the 2D and 3D draw mode
      // placed first.
      super(DRAW_MODE_2D3D, visible, x, y, z, selectedColor, deselectedColor, pointCount, pointsX, pointsY, pointsZ, closed, lineX, lineY, lineStyle);
   }
}
