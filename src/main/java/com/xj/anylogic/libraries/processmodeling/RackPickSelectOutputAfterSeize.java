/*
 * A SelectOutput block that asks RackPick, through a static method given the owner, this block and
 * the agent, for each agent's condition. It returns that boolean unchanged and overrides nothing
 * else.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSelectOutputAfterSeize extends SelectOutput {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691008994L;

  private RackPick owner;

  RackPickSelectOutputAfterSeize(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean condition(Agent agent) {
    return RackPick.access$2200(owner, this, agent);
  }

}
