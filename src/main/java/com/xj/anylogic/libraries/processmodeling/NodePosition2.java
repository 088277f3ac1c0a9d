/*
 * Position that also carries a reference to a network node; its text form puts the node name
 * before the inherited position text.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.Node;

final class NodePosition2 extends Position {

    private static final long serialVersionUID = 1;

    /**
     * Network node that position refers to
     */
    public Node node;

    public NodePosition2() {
        super();
    }

    @Override
    public final String toString() {
        // Prints "<null>" in place of the name when no node is set, then a comma and the inherited
        // Position text.
        return new StringBuilder().append(node != null ? node.getName() : "<null>").append(", ").append(super.toString()).toString();
    }
}
