package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;

import java.io.Serializable;

/**
 * The end-of-shift task does no work on start or termination. Its usage state excludes it from
 * usage statistics, so this task adds no utilization.
 */
public class ResourceUnitEndOfShiftTask extends ResourceUnitBasicTask implements ResourceUnitTask, Serializable {

  public ResourceUnitEndOfShiftTask(Agent unitAgent, double priority, boolean mayPreempt, ResourcePreemptionPolicy preemptionPolicy) {
    super(unitAgent, priority,mayPreempt, preemptionPolicy.getTaskPreemptionPolicy());
  }

  @Override
  public ResourceTaskType taskType() {
    return ResourceTaskType.TASK_END_OF_SHIFT;
  }

  @Override
  public void onStart() {
    //Do nothing here - usage counting is stopped by means of usageState() method
  }

  @Override
  public void onTerminate() {
    //Do nothing here - we do not calculate usage for end of shift tasks
  }
 
  @Override
  public ResourceUsageState usageState() {
    return ResourceUsageState.USAGE_NOT_COUNTED;
  }
 
  private static final long serialVersionUID = 1L;
}
