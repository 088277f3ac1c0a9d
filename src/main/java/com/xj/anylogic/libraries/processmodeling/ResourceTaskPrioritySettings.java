package com.xj.anylogic.libraries.processmodeling;

/**
 * Task priority and preemption settings read without a unit argument, unlike the per-unit
 * ResourceTaskDescriptor methods.
 */
public interface ResourceTaskPrioritySettings {

    /**
     * Returns the priority of a task.
     *
     * @return task priority
     */
    double priority();

    /**
     * Determines whether the task may preempt any other dynamic task.
     *
     * @return {@code true} if the task may preempt some other task
     */
    boolean mayPreempt();

    /**
     * Determines the task preemption policy.
     *
     * @return the task preemption policy
     */
    TaskPreemptionPolicy preemptionPolicy();
}
