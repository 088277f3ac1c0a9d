/*
 * A SelectOutput block for which RackPick supplies both the per-agent condition and the enter
 * action. Each override passes the owner, this block and the agent to its own static RackPick
 * method, so the block itself keeps nothing but the owner reference.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSelectOutputEnter extends SelectOutput {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691008758L;

  private RackPick owner;

  RackPickSelectOutputEnter(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean condition(Agent agent) {
    return RackPick.access$100(owner, this, agent);
  }

  @Override
  public final void onEnter(Agent agent) {
    RackPick.access$200(owner, this, agent);
  }

}
