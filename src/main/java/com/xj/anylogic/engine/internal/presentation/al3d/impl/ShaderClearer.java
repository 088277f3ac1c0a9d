/*
 * Each clear runs directly, or through this object's update callback when the appearance is live.
 * A single set holds both shared groups and shared nodes met during one clearShaders call, so a
 * node reached by several paths is handled on its first visit only.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import java.util.HashSet;
import java.util.Set;

import org.j3d.aviatrix3d.Appearance;
import org.j3d.aviatrix3d.Group;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.SharedGroup;
import org.j3d.aviatrix3d.SharedNode;

/**
 * Removes the shaders from all shape appearances in a node tree. Shared nodes are visited only once.
 */
final class ShaderClearer implements NodeUpdateListener {

    final void clearShaders(SharedNode node) {
        visitNode(node, new HashSet<>());
    }

    private void visitNode(Node node, Set<Node> shared) {

        if (node instanceof Group) {

            // A SharedGroup already in the set is skipped, while plain groups are always
            // descended.
            if (node instanceof SharedGroup && !shared.add(node)) {
                return;
            }

            Group grp;
            Node[] children = (grp = (Group) node).getAllChildren();

            for (int cx = 0, limit = grp.numChildren(); cx < limit; ++cx) {
                visitNode(children[cx], shared);
            }
        } else if (node instanceof SharedNode) {

            Node chd;
            // A shared node is entered only on first sight, and only if it has a child.
            if (shared.add(node) && (chd = ((SharedNode) node).getChild()) != null) {
                visitNode(chd, shared);
            }
        } else {

            Shape3D shp;
            Appearance app;

            // Shapes with no appearance, or whose appearance has no shader, are left alone.
            if (node instanceof Shape3D &&
                    (app = (shp = (Shape3D) node).getAppearance()) != null &&
                    app.getShader() != null) {

                clearAppearanceShader(app);
            }
        }
    }

    private void clearAppearanceShader(Appearance node) {

        if (node.isLive()) {
            node.dataChanged(this);

        } else {
            updateNodeDataChanges(node);
        }
    }

    public final void updateNodeBoundsChanges(Object o) {
    }

    public final void updateNodeDataChanges(Object o) {

        if (o instanceof Appearance) {
            ((Appearance) o).setShader(null);
        }
    }
}
