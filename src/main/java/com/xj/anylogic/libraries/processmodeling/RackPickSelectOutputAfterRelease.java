/*
 * Routes agents with a SelectOutput condition computed by RackPick. The owner, this block and the
 * agent go to a static RackPick method, and its boolean is returned unchanged, with no other
 * SelectOutput behavior altered.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSelectOutputAfterRelease extends SelectOutput {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691079602L;

  private RackPick owner;

  RackPickSelectOutputAfterRelease(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean condition(Agent agent) {
    return RackPick.access$3100(owner, this, agent);
  }

}
