/*
 * Answers each Release decision hook by handing it to the owning RackPick along with this block,
 * the agent and the unit, so the owner can tell which of its blocks is asking.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Release block whose go-home choice and wrap-up task policy, priority and preemption are each
 * asked of the owning RackPick on every call.
 */
final class RackPickRelease extends Release {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691008931L;

  /**
   * Assigned only in the constructor and read by every override below.
   */
  private RackPick owner;

  RackPickRelease(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    // The population argument is not forwarded; the base block receives null in its place.
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean movingGoHome(Agent agent, Agent unit) {
    return RackPick.access$2700(owner, this, agent, unit);
  }

  @Override
  public final WrapUpPolicy wrapUpTaskPolicyType(Agent agent, Agent unit) {
    return RackPick.access$2800(owner, this, agent, unit);
  }

  @Override
  public final double wrapUpTaskPriority(Agent agent, Agent unit) {
    return RackPick.access$2900(owner, this, agent, unit);
  }

  @Override
  public final ResourcePreemptionPolicy wrapUpTaskPreemptionPolicy(Agent agent, Agent unit) {
    return RackPick.access$3000(owner, this, agent, unit);
  }

}
