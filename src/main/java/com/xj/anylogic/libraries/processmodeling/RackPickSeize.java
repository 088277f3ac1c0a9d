/*
 * A Seize block whose whole configuration comes from RackPick. The resource sets, task priority,
 * preemption flag and policy, the Enter block for terminated tasks, the resource choice condition
 * for each pool and the Release for canceled units are all computed per agent by static RackPick
 * methods. The exit action and the callbacks for terminated, suspended and resumed tasks are
 * passed on the same way, so the block keeps no state of its own beyond the owner reference.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSeize extends Seize {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691008934L;

  private RackPick owner;

  RackPickSeize(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final ResourcePool[][] resourceSets(Agent agent) {
    return RackPick.access$1100(owner, this, agent);
  }

  @Override
  public final double priority(Agent agent) {
    return RackPick.access$1200(owner, this, agent);
  }

  @Override
  public final boolean taskMayPreemptOtherTasks(Agent agent) {
    return RackPick.access$1300(owner, this, agent);
  }

  @Override
  public final TaskPreemptionPolicy taskPreemptionPolicy(Agent agent) {
    return RackPick.access$1400(owner, this, agent);
  }

  @Override
  public final Enter terminatedTasksEnter(Agent agent, Agent anyLogicTaskOwner) {
    // Task-related overrides receive both the seizing agent and anyLogicTaskOwner, and both are
    // passed on unchanged.
    return RackPick.access$1500(owner, this, agent, anyLogicTaskOwner);
  }

  @Override
  public final boolean resourceChoiceCondition(Agent agent, Agent anyLogicTaskOwner, ResourcePool resourcePool) {
    // Called for one candidate resource pool; that pool is added to the agent and the task owner
    // in the forwarded arguments.
    return RackPick.access$1600(owner, this, agent, anyLogicTaskOwner, resourcePool);
  }

  @Override
  public final Release canceledUnitsRelease(Agent agent, Agent anyLogicTaskOwner) {
    return RackPick.access$1700(owner, this, agent, anyLogicTaskOwner);
  }

  @Override
  public final void onExit(Agent agent) {
    RackPick.access$1800(owner, this, agent);
  }

  @Override
  public final void onTaskTerminated(Agent agent, Agent anyLogicTaskOwner) {
    RackPick.access$1900(owner, this, agent, anyLogicTaskOwner);
  }

  @Override
  public final void onTaskSuspended(Agent agent, Agent anyLogicTaskOwner) {
    RackPick.access$2000(owner, this, agent, anyLogicTaskOwner);
  }

  @Override
  public final void onTaskResumed(Agent agent, Agent anyLogicTaskOwner) {
    RackPick.access$2100(owner, this, agent, anyLogicTaskOwner);
  }

}
