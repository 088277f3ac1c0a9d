/*
 * Three draw modes, each flagging whether it draws in 2D and in 3D. Each constant supplies its own
 * intersection: 2D3D returns the other mode unchanged, while 2D and 3D return themselves unless
 * the other mode is the opposite single mode, which throws. For example, 2D with 2D3D gives 2D,
 * but 2D with 3D throws.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

public enum ShapeDrawMode {
   SHAPE_DRAW_2D3D(true, true) {
      @Override
      public final ShapeDrawMode intersection(ShapeDrawMode which) {
         // Returns the argument as given, so passing null returns null.
         return which;
      }
   },
   SHAPE_DRAW_2D(true, false) {
      @Override
      public final ShapeDrawMode intersection(ShapeDrawMode which) {
         if (which == ShapeDrawMode.SHAPE_DRAW_3D) {
            // The message names both modes, and the helper trims the stack before the exception is
            // thrown.
            RuntimeException exc = new RuntimeException(String.format(Messages.INCOMPATIBLE_DRAW_MODES, this, which));
            throw EngineHelpers.trimTopStackFrame(exc);
         } else {
            return this;
         }
      }
   },
   SHAPE_DRAW_3D(false, true) {
      @Override
      public final ShapeDrawMode intersection(ShapeDrawMode which) {
         if (which == ShapeDrawMode.SHAPE_DRAW_2D) {
            RuntimeException exc = new RuntimeException(String.format(Messages.INCOMPATIBLE_DRAW_MODES, this, which));
            throw EngineHelpers.trimTopStackFrame(exc);
         } else {
            return this;
         }
      }
   };

   private final boolean draws2D;
   private final boolean draws3D;

   private ShapeDrawMode(boolean draws2D, boolean draws3D) {
      this.draws2D = draws2D;
      this.draws3D = draws3D;
   }

   public boolean has2D() {
      return this.draws2D;
   }

   public boolean has3D() {
      return this.draws3D;
   }

   public abstract ShapeDrawMode intersection(ShapeDrawMode which);
}
