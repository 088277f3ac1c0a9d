/*
 * Base for 3D elements whose scene node lives in a NodeGroup. setParentGroup moves the node from
 * the old group to the new one. The notify methods send a change through the scene graph's update
 * callback when the object is live; otherwise they call this element's own update handlers at
 * once, and subclasses override those handlers.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.presentation.Element3D_xjal;

import org.j3d.aviatrix3d.Geometry;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.SceneGraphObject;

abstract class GroupedElement3D extends Element3D_xjal implements NodeUpdateListener {

	protected NodeGroup parentGroup;

	abstract Node createNode();

	final NodeGroup getParentGroup() {
		return parentGroup;
	}

	void setParentGroup(NodeGroup parent) {
		if (parent == parentGroup)
			return;
		if (parentGroup != null) {
			// The node removed here, and the node added below, is whatever createNode returns at
			// that call.
			parentGroup.removeNode(createNode());
		}
		parentGroup = parent;
		if (parentGroup != null) {
			parentGroup.addNode(createNode());
		}
	}

	final void notifyBoundsChanged(Node node) {
		if (node.isLive()) {
			node.boundsChanged(this);
		} else {
			updateNodeBoundsChanges(node);
		}
	}

	final void notifyGeometryChanged(Geometry g) {
		if (g.isLive()) {
			g.boundsChanged(this);
		} else {
			updateNodeBoundsChanges(g);
		}
	}

	final void notifyDataChanged(SceneGraphObject object) {
		if (object.isLive()) {
			object.dataChanged(this);
		} else {
			updateNodeDataChanges(object);
		}
	}

	@Override public void updateNodeDataChanges(Object src) {}
	@Override public void updateNodeBoundsChanges(Object src) {}
}
