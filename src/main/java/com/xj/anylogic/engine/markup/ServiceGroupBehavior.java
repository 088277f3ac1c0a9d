package com.xj.anylogic.engine.markup;

/**
 * How a group that arrives at a service is served. ServiceWLine starts with individual serving.
 */
public enum ServiceGroupBehavior {
    /**
     * Individual serving
     */
    SERVICE_GROUP_INDIVIDUAL_SERVING,

    /**
     * One entity is served, others wait in the queue.
     */
    SERVICE_GROUP_ONE_MEMBER_IS_SERVED_OTHERS_WAIT_IN_QUEUE,

    /**
     * One entity is served, others wait together in the waiting area.
     */
    SERVICE_GROUP_ONE_MEMBER_IS_SERVED_OTHERS_WAIT_IN_AREA
}
