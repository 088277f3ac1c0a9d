/*
 * Declares a read-only view of a queue's occupancy, held agents, capacity and name.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;

import java.util.List;

public interface QueueUnit {
    int size();
    List<Agent> getPeds();
    boolean isCapacityLimited();
    int capacity();
    String getName();
}
