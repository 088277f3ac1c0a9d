package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import javax.vecmath.Matrix4f;

import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.SharedNode;
import org.j3d.aviatrix3d.TransformGroup;

final class TransformedNode extends TransformNode {

    protected final TransformGroup group;

    /**
     * A null node leaves group empty and not added to transformGroup.
     */
    TransformedNode(SharedNode node, Matrix4f transform) {

        group = new TransformGroup();

        if (node != null) {
            group.setTransform(transform);
            group.addChild(node);
            transformGroup.addChild(group);
        }
    }

    @Override
    final void setParentGroup(NodeGroup newParent) {

        // Setting the same parent again does nothing.
        if (newParent == parentGroup) {
            return;
        }

        // Attaching restores the cached child before reparenting. Detaching strips the child
        // afterwards, unless the node is held.
        if (newParent != null) {
            attach();
        }
        super.setParentGroup(newParent);

        if (newParent == null && !isHeld()) {
            detach();
        }
    }

    /**
     * Removes the child node from the group and remembers it so that it can be put back later
     */
    @Override
    final void detach() {

        if (cachedChild != null) {
            return;
        }
        // The child is cached only once. Later calls keep it until attach clears the cache.
        cachedChild = group.numChildren() > 0 ? group.getChild(0) : null;

        if (group.isLive()) {

            // A live group is changed only inside its bounds callback, because removing children
            // changes the bounds.
            group.boundsChanged(new NodeUpdateListener() {

                public final void updateNodeBoundsChanges(Object o) {
                    group.removeAllChildren();
                }

                public final void updateNodeDataChanges(Object o) {
                }
            });
        } else {
            group.removeAllChildren();
        }
    }

    /**
     * Puts the remembered child node back into the group
     */
    @Override
    final void attach() {

        Node child;

        // There is nothing to restore unless detach cached a child.
        if ((child = cachedChild) == null) {
            return;
        }
        cachedChild = null;

        if (group.isLive()) {

            group.boundsChanged(new NodeUpdateListener() {

                public final void updateNodeBoundsChanges(Object o) {

                    // The group is cleared first so the child is never added twice.
                    group.removeAllChildren();
                    group.addChild(child);
                }

                public final void updateNodeDataChanges(Object o) {
                }
            });
        } else {

            group.removeAllChildren();
            group.addChild(child);
        }
    }

    private Node cachedChild = null;
}
