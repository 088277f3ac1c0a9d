package com.xj.anylogic.engine.markup;

/**
 * How an arriving agent picks among a service's queues. PRIORITY and CUSTOM work only if the
 * matching method is overridden, because the defaults always throw.
 */
public enum ServiceQueueChoicePolicy {

    /**
     * Agent enters the largest queue.
     */
    SERVICE_QUEUE_LONGEST,

    /**
     * Agent enters the closest queue.
     */
    SERVICE_QUEUE_CLOSEST_STRICT,

    /**
     * Agent enters the closest queue that is not empty.
     */
    SERVICE_QUEUE_CLOSEST_NON_EMPTY,

    /**
     * Agent enters next queue in round-robin sequence.
     */
    SERVICE_QUEUE_NEXT_ROUND_ROBIN,

    /**
     * The priority of each queue is determined using the {@link ServiceUnit#queuePriority(QueueUnit)} function. Agent enters the queue with the highest priority.
     */
    SERVICE_QUEUE_PRIORITY,

    /**
     * Selection is done by custom code implemented in the {@link ServiceUnit#customSelectQueue()} function.
     */
    SERVICE_QUEUE_CUSTOM
}
