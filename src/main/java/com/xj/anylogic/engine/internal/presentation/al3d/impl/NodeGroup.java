/*
 * Holds child scene nodes under a rotatable chain: the inherited transformGroup contains
 * transformGroup2, which takes its rotation from setRotation, and below that sits group, where
 * children are added. group is one of three things: transformGroup2 itself, a new SharedGroup
 * owned by this instance, or another NodeGroup's group borrowed through the shared constructor. On
 * a live graph, adds, removes and rotations are queued and applied in updateNodeBoundsChanges when
 * the scene graph calls back; otherwise they apply at once. attach and detach walk the child
 * TransformNodes and, for a borrowed group, insert it under transformGroup2 or remove it.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import java.util.Collection;
import java.util.HashSet;

import javax.vecmath.Matrix4f;

import org.j3d.aviatrix3d.Group;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.SharedGroup;
import org.j3d.aviatrix3d.TransformGroup;

import com.xj.anylogic.engine.internal.events.Rotation;

class NodeGroup extends TransformNode implements NodeUpdateListener {

	/**
	 * Pending changes for a live group, guarded by this object's lock; a node sits in at most one
	 * of the two sets.
	 */
	private final Collection<Node> addedNodes = new HashSet<Node>();
	private final Collection<Node> removedNodes = new HashSet<Node>();
	protected final TransformGroup transformGroup2;
	private Matrix4f transform2 = null;
	protected final Group group;
	private boolean attached = false;

	NodeGroup() {
		this(false, null);
	}

	NodeGroup(NodeGroup sharedGroupSource) {
		this(true, sharedGroupSource);
	}

	private NodeGroup(boolean shared, NodeGroup sharedGroupSource) {
		transformGroup2 = new TransformGroup();
		transformGroup2.setUserData(this);
		transformGroup.addChild(transformGroup2);
		// When the group is borrowed from a source, it is not added as a child here; attach
		// inserts it.
		if (!shared) {
			group = transformGroup2; 
		} else if (sharedGroupSource != null) {
			group = sharedGroupSource.group;
		} else {
			group = new SharedGroup();
			group.setUserData(this);
			transformGroup2.addChild(group);
		}
	}

	@Override
	final boolean isBusy(boolean forElement) {
		return forElement ? super.isBusy(true) : attached;
	}

	private static void computeRotation(Rotation realRotation, Matrix4f rotationMatrix) {
		// The two special cases equal the general matrix with yaw or pitch set to 0; for example,
		// yaw 0 and pitch π/2 give m11 = m22 ≈ 0, m12 = 1 and m21 = -1. Only the 3×3 rotation
		// cells are written, so the identity's other cells stay as they are.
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
		// Created lazily as identity, so updateTransform does nothing until a rotation is first
		// set.
		if (transform2 == null) {
			transform2 = new Matrix4f();
			transform2.setIdentity();
		}
		computeRotation(realRotation, transform2);
		if (transformGroup2.isLive()) {
			transformGroup2.boundsChanged(this);
		} else {
			updateTransform();
		}
	}

	private void updateTransform() {
		if (transform2 != null)
			transformGroup2.setTransform(transform2);
	}

	void addNode(Node node) {
		// Adding cancels a pending removal of the same node, and removeNode does the reverse, so
		// the last call wins; the HashSet collapses repeated calls.
		if (group.isLive()) {
			synchronized (this) {
				removedNodes.remove(node);
				addedNodes.add(node);
			}
			group.boundsChanged(this);
		} else {
			// Pending changes are flushed first, so they are applied before this direct add.
			updateNodeBoundsChanges(group);
			group.addChild(node);
		}
	}

	void removeNode(Node node) {
		if (group.isLive()) {
			synchronized (this) {
				addedNodes.remove(node);
				removedNodes.add(node);
			}
			group.boundsChanged(this);
		} else {
			updateNodeBoundsChanges(group);
			group.removeChild(node);
		}
	}

	@Override
	public void updateNodeBoundsChanges(Object src) {
		super.updateNodeBoundsChanges(src);

		if (src == group) {
			Node[] toAdd = null, toRemove = null;
			// The sets are copied and cleared under the lock, then applied outside it. Removals go
			// before additions, and the order within each set is not fixed.
			synchronized (this) {
				if (!addedNodes.isEmpty()) {
					toAdd = addedNodes.toArray(new Node[addedNodes.size()]);
					addedNodes.clear();
				}
				if (!removedNodes.isEmpty()) {
					toRemove = removedNodes.toArray(new Node[removedNodes.size()]);
					removedNodes.clear();
				}
			}
			applyChanges(group, toAdd, toRemove);
		}

		if (src == transformGroup2) {
			updateTransform();
		}
	}

	protected static final void applyChanges(Group group, Node[] toAdd, Node[] toRemove) {
		if (toRemove != null) {
			for (Node node : toRemove) {
				group.removeChild(node);
			}
		}
		if (toAdd != null) {
			for (Node node : toAdd) {
				group.addChild(node);
			}
		}
	}

	@Override
	final void setParentGroup(NodeGroup parent) {
		// attach runs before the node joins a new parent; detach runs only after it has left a
		// parent and isHeld is false.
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
		if (!attached) return;
		attached = false;

		// Only a borrowed group is removed; an owned SharedGroup, or transformGroup2 acting as
		// group, stays in place. Children that are not held are then detached recursively.
		if (transformGroup2 != group && group.getUserData() != this) {
			if (transformGroup2.isLive())
				transformGroup2.boundsChanged(new NodeUpdateListener() {
					@Override public final void updateNodeBoundsChanges(Object o) { transformGroup2.removeAllChildren(); }
					@Override public final void updateNodeDataChanges(Object o) {}
				});
			else
				transformGroup2.removeAllChildren();
		}
		for (int i = 0; i < group.numChildren(); i++) {
			Object userData = group.getChild(i).getUserData(); 
			if (userData instanceof TransformNode) {
				TransformNode transformNode = (TransformNode) userData;
				if (!transformNode.isHeld())
					transformNode.detach();
			}
		}
	}

	@Override
	final void attach() {
		if (attached) return;
		attached = true;

		// Children are attached before the borrowed group is inserted under transformGroup2.
		for (int i = 0; i < group.numChildren(); i++) {
			Object userData = group.getChild(i).getUserData(); 
			if (userData instanceof TransformNode) {
				TransformNode transformNode = (TransformNode) userData;
				transformNode.attach();
			}
		}
		if (transformGroup2 == group || group.getUserData() == this)
			return;
		if (transformGroup2.isLive())
			transformGroup2.boundsChanged(new NodeUpdateListener() {
				@Override public final void updateNodeBoundsChanges(Object o) { transformGroup2.addChild(group); }
				@Override public final void updateNodeDataChanges(Object o) {}
			});
		else
			transformGroup2.addChild(group);
	}
}
