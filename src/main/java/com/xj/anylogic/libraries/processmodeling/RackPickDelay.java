/*
 * A Delay block whose delay time and enter and exit actions are supplied by the RackPick that
 * creates it. Each override passes the owner, this block and the agent to a static RackPick
 * method, so timing is decided there and not here.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickDelay extends Delay {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082691009011L;

  private RackPick owner;

  RackPickDelay(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final double delayTime(Agent agent) {
    return RackPick.access$2300(owner, this, agent);
  }

  @Override
  public final void onEnter(Agent agent, double delay) {
    // The delay value given by the superclass is passed on unchanged, next to the agent.
    RackPick.access$2400(owner, this, agent, delay);
  }

  @Override
  public final void onExit(Agent agent) {
    RackPick.access$2500(owner, this, agent);
  }

}
