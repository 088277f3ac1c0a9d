/*
 * Represents one unit's share of an entity service task. Priority, preemption flag and policy are
 * all read from the shared service task, so every subtask of one service task reports the same
 * values. The unit signals readiness through onPreparedUnit, while start, suspend and terminate
 * are forwarded to the service task. Suspending releases the unit from the entity, clears it from
 * this subtask and tells the seize block once per waiting period. The subtask also holds an index
 * into the attached entity's interrupt bookkeeping, which attachTo renews when the entity changes.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;

import java.io.Serializable;

public class ResourceUnitEntityServiceSubtask extends AbstractResourceUnitTask implements ResourceUnitEntityTask,ResourceUnitTask, Serializable {
  final ResourceEntityServiceTask serviceTask;

  public ResourceUnitEntityServiceSubtask(ResourceEntityServiceTask serviceTask, Agent owner) {
    super(owner);
    this.serviceTask = serviceTask;
  }

  @Override
  public ResourceTaskType taskType() {
    return ResourceTaskType.TASK_ENTITY;
  }

  public void onPreparedUnit() {
    prepared = true;
    serviceTask.allUnitsReady();
  }

  @Override
  public void onStart() {
    // Starting this subtask reports the unit as released to the service task.
    serviceTask.unitReleased(this);
  }

  public void onSuspend() {
    ResourceEntityServiceTask serviceTask = this.serviceTask;
    ResourceUnitEntityServiceSubtask unitTask = this;
    ResourceEntityServiceTask task = serviceTask;
    ProcessEntity processEntity = serviceTask.agent.ext(ProcessModelingHelpers.extensionClass);
    Agent unit = unitTask.unitAgent;
    processEntity.releaseResource(unit);
    unitTask.setUnit(null);
    // notify the seize block only once per waiting period
    if(!task.waiting) {
      // The flag is set before suspendTask is called, so another subtask of the same task
      // suspended during this wait skips the call.
      task.waiting = true;
      task.seize.suspendTask(task.agent,unit);
    }
  }

  @Override
  public void onTerminate() {
    serviceTask.preempt(this);
  }

  @Override
  public double priority() {
    return serviceTask.priority;
  }

  @Override
  public boolean mayPreempt() {
    return serviceTask.mayPreempt;
  }

  @Override
  public TaskPreemptionPolicy preemptionPolicy() {
    return serviceTask.preemptionPolicy;
  }
  
  @Override
  public Agent getEntity() {
    return serviceTask.agent;
  }

  final int getEntityIndex() {
    return entityIndex;
  }

  /**
   * Moves the index down by one when an earlier entry is removed, e.g. index 3 with after 1
   * becomes 2. An index at or below after stays.
   */
  final void decrementIndex(int after) {
    if(entityIndex > after)
      entityIndex--;
  }

  final void attachTo(Agent newEntity) {
    // Attaching to the current entity, including null to null, changes nothing.
    if(newEntity == getAttachedTo())
      return;
    if(this.attachedEntity != null) {
      // The old entity's interruptTasks takes the current index and returns a new one, and that
      // value is then passed to the new entity.
      entityIndex = attachedEntity.ext(ProcessModelingHelpers.extensionClass).interruptTasks(this.unitAgent,entityIndex);
    }
    attachedEntity = newEntity;
    if(newEntity != null) {
      entityIndex = newEntity.ext(ProcessModelingHelpers.extensionClass).interruptTasks(this.unitAgent,entityIndex);
    }
  }

  public Agent getAttachedTo() {
    return attachedEntity;
  }

  private Agent attachedEntity;

  /**
   * Starts at -1 until an entity assigns an index.
   */
  private int entityIndex=-1;
  boolean prepared = false;
  
  @Override
  public String toString() {
    return super.toString() + ":" + serviceTask.seize.getFullName() + ":" + getEntity().getFullName();
        
  }
  private static final long serialVersionUID = 1L;
}
