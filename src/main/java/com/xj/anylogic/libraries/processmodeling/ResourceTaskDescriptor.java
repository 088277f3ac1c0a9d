package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Schedule;

import java.io.Serializable;

/**
 * Interface for user-defined resource tasks; covers all properties of a task
 * eligible for preemption
 *
 */
public interface ResourceTaskDescriptor<T extends com.xj.anylogic.engine.Agent> extends Serializable {

    /** Represents a type of a task. */
    public enum TaskType {
        /** Represents Delay task. */
        TASK_DELAY,
        /** Represents Flowchart task. */
        TASK_FLOWCHART
    }

    /** Represents a type of a resource task trigger. */
    public enum TriggerType {
        /** Trigger with a fixed time between any of the two occurrences of a task. */
        TRIGGER_TIME_BETWEEN,
        /** Trigger with task occurrences defined by a repeating schedule. */
        TRIGGER_SCHEDULE,
    }

    /**
     * Returns the name of the task.
     *
     * @return task name
     */
    public String getName();

    /**
     * Returns the priority of the task for the given agent (unit).
     *
     * @param _unitOwner agent (unit)
     * @return priority
     */
    public double priority(T _unitOwner);

    /**
     * Determines whether the task may preempt any other per the given agent (unit).
     *
     * @param _unitOwner agent (unit)
     * @return {@code true} if the task may preempt
     */
    public boolean mayPreempt(T _unitOwner);

    /**
     * Determines the task preemption policy. The policy can be different for different agents (units).
     *
     * @param _unitOwner agent (unit)
     * @return task preemption policy
     */
    public ResourcePreemptionPolicy preemptionPolicy(T _unitOwner);

    /**
     * Returns the type of the trigger.
     *
     * @return the trigger type
     */
    public TriggerType triggerType();

    /**
     * Returns {@code true} if time between tasks is counted from the end of the previous task.
     *
     * @return {@code true} if time between tasks starts after the task end
     */
    public boolean timeStartsAfterTaskEnd();

    /**
     * Returns the type of a task.
     *
     * @return the type of the task
     */
    TaskType taskType();

    /**
     * Returns the type of the task associated with this resource task.
     *
     * @return the type of the task associated with this resource task
     */
    @AnyLogicInternalAPI
    ResourceTaskType taskType_xjal();

    /**
     * Returns the repeating schedule of the task.
     *
     * @param _unitOwner agent (unit)
     * @return the repeating schedule of the task
     */
    public Schedule<Boolean> schedule(T _unitOwner);

    /**
     * If the task is a custom one, i.e. a custom flowchart, returns the reference to the task's start block.
     *
     * @param _unitOwner owner resource unit
     * @return the reference to the task's start block
     */
    public ResourceTaskStart<?> taskStartBlock(T _unitOwner);

    /**
     * Returns the time at which the first occurrence of the task should appear after simulation start.
     *
     * @param _unitOwner owner agent (owner unit)
     * @return the time at which the first occurrence of the task should appear
     */
    public double initialOccurrenceTime(T _unitOwner);

    /**
     * Returns the duration in between two task occurrences per the given agent
     * (unit).
     *
     * @param _unitOwner agent (unit)
     * @return time between two occurrences
     */
    public double timeBetweenTasks(T _unitOwner);

    /**
     * Returns the task duration per the given agent (unit).
     *
     * @param _unitOwner agent (unit)
     * @return duration of the task
     */
    public double taskDuration(T _unitOwner);

    /**
     * Returns the state in which the resource unit will stand while holding the task.
     *
     * @return usage state
     */
    public ResourceUsageState usageState(T _unitOwner);

    /**
     * Notifies a user-defined resource task that the task instance has started on the given resource unit
     *
     * @param _unitOwner resource unit
     * @param _unitTask starting resource unit task
     */
    public void onStart(T _unitOwner, ResourceUnitTask _unitTask);

    /**
     * Notifies a user-defined resource task that the task instance has finished on the given resource unit
     *
     * @param _unitOwner resource unit
     * @param _unitTask finishing resource unit task
     */
    public void onFinish(T _unitOwner, ResourceUnitTask _unitTask);

    /**
     * Notifies a user-defined resource task that the task instance has terminated on the given resource unit
     *
     * @param _unitOwner resource unit
     * @param _unitTask terminating resource unit task
     */
    public void onTerminate(T _unitOwner, ResourceUnitTask _unitTask);
}
