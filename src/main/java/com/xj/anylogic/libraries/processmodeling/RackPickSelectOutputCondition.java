/*
 * A SelectOutput block whose per-agent condition is delegated to a static RackPick method that
 * receives the owner, this block and the agent. The result is returned directly, and every other
 * setting stays inherited.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSelectOutputCondition extends SelectOutput {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691008999L;

  private RackPick owner;

  RackPickSelectOutputCondition(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean condition(Agent agent) {
    return RackPick.access$2600(owner, this, agent);
  }

}
