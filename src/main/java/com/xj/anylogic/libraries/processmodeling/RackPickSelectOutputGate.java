/*
 * A SelectOutput block whose condition is evaluated per agent by a static RackPick method that
 * receives the owner, this block and the agent. The boolean is returned unchanged, and no other
 * SelectOutput behavior is overridden.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSelectOutputGate extends SelectOutput {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082976501171L;

  private RackPick owner;

  RackPickSelectOutputGate(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean condition(Agent agent) {
    return RackPick.access$4800(owner, this, agent);
  }

}
