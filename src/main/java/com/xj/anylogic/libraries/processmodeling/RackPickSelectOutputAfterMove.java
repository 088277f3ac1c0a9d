/*
 * A SelectOutput block whose condition for each agent is evaluated by a static RackPick method.
 * That method is given the owner, this block and the agent, and its boolean result is returned as
 * is; all else is inherited.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSelectOutputAfterMove extends SelectOutput {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082973358259L;

  private RackPick owner;

  RackPickSelectOutputAfterMove(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean condition(Agent agent) {
    return RackPick.access$4000(owner, this, agent);
  }

}
