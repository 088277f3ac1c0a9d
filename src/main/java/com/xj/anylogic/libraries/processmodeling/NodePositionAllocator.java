package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.markup.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Spreads the home positions of resource units over their home nodes. Each node hands out
 * numbered places (place i is the node's i-th location); a released place is handed out again
 * before a new one.
 */
/* package */ final class NodePositionAllocator implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Per node, the positions by place number; null marks a free place.
     */
    private final Map<Node, List<NodePosition2>> places = new HashMap<>();

    NodePositionAllocator() {
    }

    /**
     * Returns n home positions, the i-th at node i modulo the number of nodes.
     */
    NodePosition2[] acquire(Node[] nodes, int n, ResourcePool<?> pool) {
        NodePosition2[] result = new NodePosition2[n];
        for (int i = 0; i < n; i++) {
            result[i] = take(nodes[i % nodes.length], pool);
        }
        return result;
    }

    /**
     * Returns a home position at the given node for the unit.
     */
    NodePosition2 bind(Node node, Agent unit) {
        ResourceUnitExtension unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        return take(node, unitExt.resourcePool());
    }

    /**
     * Frees the place of the given position at its node.
     */
    void release(NodePosition2 position) {
        List<NodePosition2> list = places.get(position.node);
        if (list == null) {
            return;
        }
        for (int place = 0; place < list.size(); place++) {
            if (list.get(place) == position) {
                list.set(place, null);
                return;
            }
        }
    }

    private NodePosition2 take(Node node, ResourcePool<?> pool) {
        List<NodePosition2> list = places.get(node);
        if (list == null) {
            places.put(node, list = new ArrayList<>());
        }
        int place = list.indexOf(null);
        if (place < 0) {
            place = list.size();
            list.add(null);
        }
        NodePosition2 position = new NodePosition2();
        node.getPosition(place, pool.getSettings().animationLocationInitialCapacity, position);
        position.node = node;
        list.set(place, position);
        return position;
    }
}
