/*
 * Runs a task, defined by a descriptor, on one resource unit agent. Priority, preemption flag and
 * policy are read from the descriptor for that unit at construction and then stay fixed. Starting
 * either schedules a timeout for a delay task or sends the unit into the task's start block for a
 * flowchart task, then calls the descriptor's start callback. On finish or termination, the
 * descriptor's callback runs first, and then the task is scheduled again in the unit's pool if the
 * descriptor repeats after its end.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Schedule;

public class ResourceUnitCustomTask extends ResourceUnitBasicTask {

  final ResourceTaskDescriptor descriptor;
  final double timeValue;
  
  public ResourceUnitCustomTask(ResourceTaskDescriptor descriptor
                         , Agent resourceUnit, double taskTime) {
    super(resourceUnit, descriptor.priority(resourceUnit), descriptor.mayPreempt(resourceUnit), descriptor.preemptionPolicy(resourceUnit)
        .getTaskPreemptionPolicy());
    this.descriptor = descriptor;
    this.timeValue = taskTime;
  }

  /**
   * Returns null when the descriptor is not a ResourceTask.
   */
  public ResourceTask taskDescriptor() {
    if(descriptor instanceof ResourceTask)
      return (ResourceTask)descriptor;
    else
      return null;
  }

  @Override
  public ResourceTaskType taskType() {
    return descriptor.taskType_xjal();
  }

  @Override
  public ResourceUsageState usageState() {
    return descriptor.usageState(this.unitAgent);
  }

  @Override
  public void onStart() {
    switch(descriptor.taskType()) {
    case TASK_DELAY:
      Schedule sched = ResourcePool.scheduleFor(descriptor, unitAgent);
      unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool().scheduleActiveTimeout(this
         , sched != null ? sched.getTimeOfNextValue(timeValue) : unitAgent.time() + descriptor.taskDuration(unitAgent));
      break;
    case TASK_FLOWCHART:
      ResourceTaskStart enterBlock;
      if((enterBlock = descriptor.taskStartBlock(unitAgent)) != null)
        enterBlock.take(unitAgent);
      else
        throw unitAgent.error("Enter block is not specified for task %s (unit %s)",descriptor.getName(),unitAgent);
      break;
    default:
      throw unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool().error("Invalid task type: %s for task %s",descriptor.taskType(),descriptor.getName());
    }
    // Reached only after the timeout is scheduled or the unit enters the block, because every
    // other type throws first.
    descriptor.onStart(unitAgent, this);
  }

  @Override
  public void onTerminate() {
    descriptor.onTerminate(unitAgent, this);
    returnIfRepeating();
  }

  @Override
  public void finish() {
    // The base finish runs before the descriptor callback and the possible rescheduling.
    super.finish();
    descriptor.onFinish(unitAgent, this);
    returnIfRepeating();
  }

  private void returnIfRepeating() {
    if(ResourcePool.isRepeatingAfterEnd(descriptor))
      unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool().scheduleCustomTask(this);
  }
  
  @Override
  public String toString() {
    return this.descriptor.getName() + " : " + super.toString();
  }

  private static final long serialVersionUID = 1L;

}
