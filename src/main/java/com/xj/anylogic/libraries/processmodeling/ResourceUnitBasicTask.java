/*
 * Abstract base that stores a unit task's priority, preemption flag and preemption policy as fixed
 * values, checked once when constructed. The subclasses here supply only the task type and the
 * start, terminate and usage behaviour.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

@AnyLogicInternalAPI
abstract public class ResourceUnitBasicTask extends AbstractResourceUnitTask { 
  public ResourceUnitBasicTask(Agent owner, double priority,boolean mayPreempt, TaskPreemptionPolicy preemptionPolicy) {
    super(owner);
    // Only NaN is rejected; infinite priorities pass this check. Errors are raised through the
    // owner agent.
    if(Double.isNaN(priority))
      throw owner.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError,"priority",priority));
    if(preemptionPolicy == null)
      throw owner.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError,"preemptionPolicy"));
    this.priorityValue = priority;
    this.preemptive  = mayPreempt;
    this.preemptionPolicyValue = preemptionPolicy;
  } 
  @Override
  public double priority() {
    return this.priorityValue;
  }
  private double priorityValue;
  @Override
  public boolean mayPreempt() {
    return preemptive;
  }
  private boolean preemptive;
  private TaskPreemptionPolicy preemptionPolicyValue;

  @Override
  public TaskPreemptionPolicy preemptionPolicy() {
    return preemptionPolicyValue;
  }
  private static final long serialVersionUID = 1L;
}
