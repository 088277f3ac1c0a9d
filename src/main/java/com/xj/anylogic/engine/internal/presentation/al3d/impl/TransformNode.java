/*
 * Positions a group of 3D nodes with a 4×4 matrix held in transform and pushed into a
 * TransformGroup, which is wrapped in a SharedNode returned as this element's node. setAffine
 * rewrites the matrix from a 2D affine event and applyRotation multiplies a tilt into it. Each
 * then pushes the matrix, at once when the group is not live or through the boundsChanged callback
 * updateNodeBoundsChanges when it is. Disabling swaps in an all-zero matrix while transform keeps
 * its values. holdCount marks the node as held, and isBusy also asks the parent group.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.AffineEvent;
import com.xj.anylogic.engine.internal.events.OrientationEvent;

import javax.vecmath.Matrix4f;

import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.SharedNode;
import org.j3d.aviatrix3d.TransformGroup;

class TransformNode extends GroupedElement3D {
   static final int[] DEFAULT_INDICES = new int[]{2};
   static final int[] EXTENDED_INDICES = new int[]{2, 3};
   static final int[] EMPTY_INTS = new int[0];
   static final float[][] EMPTY_MATRICES = new float[0][0];
   // all-zero matrix applied while the transform is disabled
   private static final Matrix4f ZERO_MATRIX = new Matrix4f();
   final TransformGroup transformGroup;
   private final SharedNode sharedNode;
   final Matrix4f transform;
   private boolean useTransform = true;
   boolean enabled = true;
   int holdCount = 0;

   TransformNode() {
      this.transformGroup = new TransformGroup();
      this.transformGroup.setUserData(this);
      this.transform = new Matrix4f();
      this.transform.setIdentity();
      this.sharedNode = new SharedNode();
      this.sharedNode.setChild(this.transformGroup);
      this.sharedNode.setUserData(this);
   }

   boolean isBusy(boolean ignoreParent) {
      if (this.isHeld()) {
         return true;
      } else {
         return this.parentGroup != null && this.parentGroup.isBusy(false);
      }
   }

   final boolean isHeld() {
      return this.holdCount > 0;
   }

   void detach() {
   }

   void attach() {
   }

   final void addChild(final Node node) {
      // A live group is changed only inside the boundsChanged callback, so the child is then added
      // from an anonymous listener; otherwise it is added directly.
      if (this.transformGroup.isLive()) {
         this.transformGroup.boundsChanged(new NodeUpdateListener() {
            public final void updateNodeBoundsChanges(Object src) {
               TransformNode.this.transformGroup.addChild(node);
            }

            public final void updateNodeDataChanges(Object src) {
            }
         });
      } else {
         this.transformGroup.addChild(node);
      }

   }

   private static void fillMatrix(AffineEvent tform, Matrix4f matrix) {
      // Only the 2×2 rotation-scale block, m22 and the translation column are written; other
      // entries keep their values, identity from the constructor. Example: rotation π/2 with scale
      // 1 gives m00 = m11 ≈ 0, m01 = 1, m10 = -1. The Y translation is negated.
      if (tform.rotation == 0.0) {
         matrix.m00 = (float)tform.scaleX;
         matrix.m11 = (float)tform.scaleY;
         matrix.m10 = 0.0F;
         matrix.m01 = 0.0F;
      } else if (tform.scaleX == tform.scaleY) {
         matrix.m00 = matrix.m11 = (float)(tform.scaleX * Math.cos(tform.rotation));
         matrix.m01 = (float)(tform.scaleX * Math.sin(tform.rotation));
         matrix.m10 = -matrix.m01;
      } else {
         double cosa = Math.cos(tform.rotation);
         double sina = Math.sin(tform.rotation);
         matrix.m00 = (float)(tform.scaleX * cosa);
         matrix.m11 = (float)(tform.scaleY * cosa);
         matrix.m01 = (float)(tform.scaleY * sina);
         matrix.m10 = -((float)(tform.scaleX * sina));
      }

      matrix.m22 = (float)tform.scaleZ;
      matrix.m03 = tform.translateX;
      matrix.m13 = -tform.translateY;
      matrix.m23 = tform.translateZ;
   }

   final void setAffine(AffineEvent tform) {
      fillMatrix(tform, this.transform);
      if (this.useTransform) {
         if (this.transformGroup.isLive()) {
            this.transformGroup.boundsChanged(this);
         } else {
            this.pushTransform();
         }
      }

   }

   final void applyRotation(final OrientationEvent rotation) {
      // A zero amount leaves the matrix untouched. The tilt plane follows the dominant direction
      // of angle: angle 0 tilts in the x–z plane and stretches x, angle π/2 tilts in y–z and
      // stretches y. Example, amount π/3: cos 0.5 gives a stretch of 2; a cos of exactly 0 uses 1
      // to avoid dividing by zero.
      if (rotation.amount != 0.0) {
         double angle = rotation.angle;
         double amount = rotation.amount;
         double px = rotation.x;
         double py = rotation.y;
         boolean xaxis = Math.abs(Math.cos(angle)) > Math.abs(Math.sin(angle));
         // tilt around (px, py): translate, rotate, stretch by 1/cos, translate back
         Matrix4f adjust = new Matrix4f();
         adjust.setIdentity();
         adjust.m03 = (float)px;
         adjust.m13 = -((float)py);
         Matrix4f invAdjust = new Matrix4f(adjust);
         invAdjust.m03 = -invAdjust.m03;
         invAdjust.m13 = -invAdjust.m13;
         Matrix4f uniform = new Matrix4f();
         uniform.setIdentity();
         float cos = (float)Math.cos(amount);
         float sin = (float)Math.sin(amount);
         float scale = cos == 0.0F ? 1.0F : 1.0F / cos;
         if (xaxis) {
            uniform.m00 = scale;
         } else {
            uniform.m11 = scale;
         }

         Matrix4f rotationMatrix = new Matrix4f();
         rotationMatrix.setIdentity();
         if (xaxis) {
            rotationMatrix.m00 = cos;
            rotationMatrix.m02 = -sin;
            rotationMatrix.m20 = sin;
            rotationMatrix.m22 = cos;
         } else {
            rotationMatrix.m11 = cos;
            rotationMatrix.m12 = sin;
            rotationMatrix.m21 = -sin;
            rotationMatrix.m22 = cos;
         }

         adjust.mul(rotationMatrix);
         adjust.mul(uniform);
         adjust.mul(invAdjust);
         // Post-multiplied, so the tilt acts in the node's local coordinates before the existing
         // transform.
         this.transform.mul(adjust);
         if (this.useTransform) {
            if (this.transformGroup.isLive()) {
               this.transformGroup.boundsChanged(this);
            } else {
               this.pushTransform();
            }
         }

      }
   }

   final SharedNode getSharedNode() {
      return this.sharedNode;
   }

   final void setEnabled(boolean enabled) {
      if (this.enabled != enabled) {
         this.enabled = enabled;
         this.refreshTransform();
      }

   }

   void refreshTransform() {
      // Unlike setAffine this always pushes, so disabling actually installs the zero matrix and
      // enabling restores transform.
      this.useTransform = this.enabled;
      if (this.transformGroup.isLive()) {
         this.transformGroup.boundsChanged(this);
      } else {
         this.pushTransform();
      }

   }

   @Override
   public void updateNodeBoundsChanges(Object src) {
      // Callbacks for any other source are ignored.
      if (src == this.transformGroup) {
         this.pushTransform();
      }

   }

   void pushTransform() {
      this.transformGroup.setTransform(this.useTransform ? this.transform : ZERO_MATRIX);
   }

   @Override
   final Node createNode() {
      return this.sharedNode;
   }
}
