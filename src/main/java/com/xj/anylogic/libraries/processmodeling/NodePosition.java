package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;

/**
 * Position of an entity together with the network node it refers to and its placement state.
 */
/* package */ final class NodePosition extends Position {

    private static final long serialVersionUID = -272500975065214721L;

    /**
     * Starts as NONE. node, network and agent stay null until assigned.
     */
    PlacementState state = PlacementState.NONE;
    Node node;
    Network network;
    Agent agent;

    enum PlacementState {
        VALID,
        NONE,
        IN_PROGRESS
    }
}
