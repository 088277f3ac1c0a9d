/*
 * A MoveTo block driven by RackPick. The target x, y and z coordinates, the movement type and the
 * trip time are each computed per agent by a static RackPick method, which receives the owner,
 * this block and the agent. Because tripTime is overridden as well, RackPick decides both where
 * the agent goes and how long the trip takes.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickMoveToMovement extends MoveTo {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082976290995L;

  private RackPick owner;

  RackPickMoveToMovement(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final double destinationX(Agent agent) {
    return RackPick.access$4100(owner, this, agent);
  }

  @Override
  public final double destinationY(Agent agent) {
    return RackPick.access$4200(owner, this, agent);
  }

  @Override
  public final double destinationZ(Agent agent) {
    return RackPick.access$4300(owner, this, agent);
  }

  @Override
  public final com.xj.anylogic.libraries.processmodeling.MoveTo.MovementType movementType(Agent agent) {
    return RackPick.access$4400(owner, this, agent);
  }

  @Override
  public final double tripTime(Agent agent) {
    return RackPick.access$4500(owner, this, agent);
  }

}
