/*
 * A MoveTo block whose destination is worked out per agent by the owning RackPick. Each
 * destination query (node, attractor, resource pool, agent, or x, y and z coordinate) and the
 * enter action passes the owner, this block and the agent to its own static RackPick method. The
 * block keeps no state beyond the owner reference set in the constructor.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;

final class RackPickMoveToDestination extends MoveTo {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691008934L;

  /**
   * Set once by the constructor and passed along by every override.
   */
  private RackPick owner;

  RackPickMoveToDestination(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final Node destinationNode(Agent agent) {
    return RackPick.access$300(owner, this, agent);
  }

  @Override
  public final Attractor destinationAttractor(Agent agent) {
    return RackPick.access$400(owner, this, agent);
  }

  @Override
  public final ResourcePool destinationResource(Agent agent) {
    return RackPick.access$500(owner, this, agent);
  }

  @Override
  public final Agent destinationAgent(Agent agent) {
    return RackPick.access$600(owner, this, agent);
  }

  @Override
  public final double destinationX(Agent agent) {
    return RackPick.access$700(owner, this, agent);
  }

  @Override
  public final double destinationY(Agent agent) {
    return RackPick.access$800(owner, this, agent);
  }

  @Override
  public final double destinationZ(Agent agent) {
    return RackPick.access$900(owner, this, agent);
  }

  @Override
  public final void onEnter(Agent agent) {
    RackPick.access$1000(owner, this, agent);
  }

}
