/*
 * Declares the queries a service uses to measure its queues, list the agents in a queue and choose
 * a queue for a unit or agent, and to read or set a unit's suspension.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;

import java.util.List;

public interface ServiceDataSource<Q extends QueueUnit> {

    int queueSize(Q queue);

    List<Agent> getPeds(Q queue);

    Q getClosestQueue(ServiceUnit<Q> entry);

    Q getClosestQueueNotEmpty(ServiceUnit<Q> entry);

    Q getShortestQueue(Agent agent, boolean exact);

    Q getLongestQueue(ServiceUnit<Q> entry);

    boolean isServiceSuspended(ServiceUnit<Q> entry);

    void setServiceSuspended(ServiceUnit<Q> entry, boolean suspended);
}
