/*
 * Shows one child TransformNode's shared node under its own rotation: transformGroup holds
 * transformGroup3, which carries the rotation and holds the child's shared node. While attached,
 * this element keeps one hold on the child: it raises the child's holdCount, attaches it and adds
 * its shared node. detach reverses this and detaches the child once it is no longer busy. setChild
 * swaps children under the same rules, and live changes are applied in updateNodeBoundsChanges,
 * which reconciles transformGroup3 with the current child.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import javax.vecmath.Matrix4f;

import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.SharedNode;
import org.j3d.aviatrix3d.TransformGroup;

import com.xj.anylogic.engine.internal.events.Rotation;

final class RotatedGroupElement extends TransformNode implements NodeUpdateListener {

	private TransformNode child;
	protected final TransformGroup transformGroup3;
	private Matrix4f transform3 = null;
	private boolean attached = false;

	RotatedGroupElement() {
		transformGroup3 = new TransformGroup();
		transformGroup3.setUserData(this);
		transformGroup.addChild(transformGroup3);
	}

	@Override
	final boolean isBusy(boolean forElement) {
		// For the element itself defer to the base class; otherwise busy means the attached flag,
		// which attach sets and detach clears.
		return forElement ? super.isBusy(true) : attached;
	}

	/**
	 * Same matrix as in NodeGroup: the yaw-only and pitch-only branches equal the general case
	 * with the other angle set to 0; for example, pitch 0 and yaw π give m00 = m22 ≈ -1 and m02 ≈
	 * 0.
	 */
	private static void computeRotation(Rotation realRotation, Matrix4f rotationMatrix) {
		if (realRotation.yaw == 0) {
			double c, s;
			c = Math.cos(realRotation.pitch);
			s = Math.sin(realRotation.pitch);
			rotationMatrix.m00 = 1;
			rotationMatrix.m11 = rotationMatrix.m22 = (float) c;
			rotationMatrix.m12 = (float) s;
			rotationMatrix.m21 = -rotationMatrix.m12;
			rotationMatrix.m01 = rotationMatrix.m02 = rotationMatrix.m10 = rotationMatrix.m20 = 0;
		} else if (realRotation.pitch == 0) {
			double c, s;
			c = Math.cos(realRotation.yaw);
			s = Math.sin(realRotation.yaw);
			rotationMatrix.m11 = 1;
			rotationMatrix.m00 = rotationMatrix.m22 = (float) c;
			rotationMatrix.m02 = (float) s;
			rotationMatrix.m20 = -rotationMatrix.m02;
			rotationMatrix.m01 = rotationMatrix.m12 = rotationMatrix.m10 = rotationMatrix.m21 = 0;
		} else {
			double cP = Math.cos(realRotation.pitch);
			double sP = Math.sin(realRotation.pitch);
			double cY = Math.cos(realRotation.yaw);
			double sY = Math.sin(realRotation.yaw);
			rotationMatrix.m00 = (float) cY;
			rotationMatrix.m01 = 0;
			rotationMatrix.m02 = (float) sY;
			rotationMatrix.m10 = (float) (-sY * sP);
			rotationMatrix.m11 = (float) cP;
			rotationMatrix.m12 = (float) (cY * sP);
			rotationMatrix.m20 = (float) (-sY * cP);
			rotationMatrix.m21 = (float) -sP;
			rotationMatrix.m22 = (float) (cY * cP);
		}
	}

	final void setRotation(Rotation realRotation) {
		// Stays null until the first rotation, so updateTransform leaves the transform alone
		// before then.
		if (transform3 == null) {
			transform3 = new Matrix4f();
			transform3.setIdentity();
		}
		computeRotation(realRotation, transform3);
		if (transformGroup3.isLive()) {
			transformGroup3.boundsChanged(this);
		} else {
			updateTransform();
		}
	}

	private void updateTransform() {
		if (transform3 != null)
			transformGroup3.setTransform(transform3);
	}

	final void setChild(TransformNode child) {
		if (child == this.child)
			return;
		// When the element is detached, only the field changes; attach later holds the new child
		// and adds its node.
		boolean wasBusy = isBusy(false);
		if (this.child != null && wasBusy) {
			--this.child.holdCount;
			if (!this.child.isBusy(true))
				this.child.detach();
		}
		this.child = child;
		if (wasBusy) {
			// Evaluated before the hold count is raised, so attach is called only when the child
			// was not already busy.
			boolean callAttach = child != null && !child.isBusy(false);
			if (child != null) {
				++this.child.holdCount;
			}
			if (callAttach) {
				child.attach();
			}
			// When live, the callback swaps in the new shared node; otherwise transformGroup3 is
			// rebuilt now with zero or one child.
			if (transformGroup3.isLive()) {
				transformGroup3.boundsChanged(this);
			} else {
				transformGroup3.removeAllChildren();
				if (child != null) {
					transformGroup3.addChild(child.getSharedNode());
				}
			}
		}
	}

	@Override
	public final void updateNodeBoundsChanges(Object src) {
		super.updateNodeBoundsChanges(src);
		
		if (src == transformGroup3) {
			if (child != null) {
				// Leaves transformGroup3 holding exactly the current child's shared node, or empty
				// when there is no child; when it already matches, nothing is changed.
				if (transformGroup3.numChildren() == 0 || transformGroup3.getChild(0) != child.getSharedNode()) {
					transformGroup3.removeAllChildren();
					transformGroup3.addChild(child.getSharedNode());
				}
			} 
			else if (transformGroup3.numChildren() > 0) {
				transformGroup3.removeAllChildren();
			}
		}

		if (src == transformGroup3) {
			updateTransform();
		}
	}

	@Override
	final void setParentGroup(NodeGroup parent) {
		if (parent == parentGroup)
			return;
		else if (parent != null)
			attach();

		super.setParentGroup(parent);

		if (parent == null && !isHeld()) {
			detach();
		}
	}

	@Override
	final void detach() {
		// Both detach and attach return early when already in the target state, so repeated
		// calls do not change hold counts twice.
		if (!attached) return;
		attached = false;

		if (transformGroup3.isLive()) {
			transformGroup3.boundsChanged(new NodeUpdateListener() {
				@Override public final void updateNodeBoundsChanges(Object o) { transformGroup3.removeAllChildren(); }
				@Override public final void updateNodeDataChanges(Object o) {}
			});
		} else {
			transformGroup3.removeAllChildren();
		}
		// Releases this element's hold on the child; the child is detached only if that leaves it
		// not busy.
		if (child != null) {
			--child.holdCount;
			if(!child.isBusy(true)) {
				child.detach();
			}
		}
	}

	@Override
	final void attach() {
		if (attached) return;
		attached = true;

		// With no child only the flag is set; a later setChild then sees the element attached and
		// holds the new child.
		if (child == null) return;

		final SharedNode sharedNode = child.getSharedNode();
		++child.holdCount;
		child.attach();
		
		if (transformGroup3.isLive()) {
			transformGroup3.boundsChanged(new NodeUpdateListener() {
				@Override public final void updateNodeBoundsChanges(Object o) { transformGroup3.addChild((Node) sharedNode); }
				@Override public final void updateNodeDataChanges(Object o) {}
			});
		} else {
			transformGroup3.addChild(sharedNode);
		}
	}
}
