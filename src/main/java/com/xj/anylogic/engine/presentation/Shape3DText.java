package com.xj.anylogic.engine.presentation;

import java.awt.Color;
import java.awt.Font;

@Deprecated
public class Shape3DText extends ShapeText {
   private static final long serialVersionUID = -2549737137152982693L;

   @Deprecated
   public Shape3DText() {
   }

   @Deprecated
   public Shape3DText(boolean visible, double x, double y, double z, double scale, Color selectedColor, String text, Font font, TextAlignment alignment) {
      // Forwards text, font and alignment unchanged to ShapeText, with the 2D and 3D draw mode placed first.
      super(DRAW_MODE_2D3D, visible, x, y, z, scale, selectedColor, text, font, alignment);
   }
}
