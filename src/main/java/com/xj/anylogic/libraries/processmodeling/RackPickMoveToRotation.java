/*
 * A MoveTo block whose target coordinates and target rotation come from RackPick. Each of the four
 * overrides passes the owner, this block and the agent to its own static RackPick method and
 * returns the result unchanged. Every other MoveTo setting stays inherited.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickMoveToRotation extends MoveTo {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082973358243L;

  private RackPick owner;

  RackPickMoveToRotation(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final double destinationX(Agent agent) {
    return RackPick.access$3300(owner, this, agent);
  }

  @Override
  public final double destinationY(Agent agent) {
    return RackPick.access$3400(owner, this, agent);
  }

  @Override
  public final double destinationZ(Agent agent) {
    return RackPick.access$3500(owner, this, agent);
  }

  @Override
  public final double destinationRotation(Agent agent) {
    return RackPick.access$3600(owner, this, agent);
  }

}
