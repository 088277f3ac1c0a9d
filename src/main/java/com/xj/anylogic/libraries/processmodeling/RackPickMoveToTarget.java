/*
 * Gives a MoveTo block x, y and z target coordinates that RackPick computes for each agent. The
 * three overrides pass the owner, the block and the agent to separate static RackPick methods, and
 * nothing else in MoveTo is changed.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickMoveToTarget extends MoveTo {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082976226790L;

  private RackPick owner;

  RackPickMoveToTarget(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final double destinationX(Agent agent) {
    return RackPick.access$4900(owner, this, agent);
  }

  @Override
  public final double destinationY(Agent agent) {
    return RackPick.access$5000(owner, this, agent);
  }

  @Override
  public final double destinationZ(Agent agent) {
    return RackPick.access$5100(owner, this, agent);
  }

}
