package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Presentable;

@Deprecated
public class Shape3DImage extends ShapeImage {
   /**
    * Changing this breaks reading previously serialized instances.
    */
   private static final long serialVersionUID = 7041081358078139043L;

   @Deprecated
   public Shape3DImage(Presentable presentation, boolean visible, double x, double y, double z, double scale, double sqrtParticles, double durationMs, String imagePath, String[] imagePaths) {
      // Arguments pass through unchanged; the 2D and 3D draw mode goes between presentation and visible.
      super(presentation, DRAW_MODE_2D3D, visible, x, y, z, scale, sqrtParticles, durationMs, imagePath, imagePaths);
   }
}
