/*
 * A MoveTo block that takes only its target x, y and z coordinates from RackPick. Each one comes
 * from a static RackPick method that is given the owner, this block and the agent. All other
 * MoveTo settings keep their inherited behavior.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickMoveToPosition extends MoveTo {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082973358243L;

  private RackPick owner;

  RackPickMoveToPosition(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final double destinationX(Agent agent) {
    return RackPick.access$3700(owner, this, agent);
  }

  @Override
  public final double destinationY(Agent agent) {
    return RackPick.access$3800(owner, this, agent);
  }

  @Override
  public final double destinationZ(Agent agent) {
    return RackPick.access$3900(owner, this, agent);
  }

}
