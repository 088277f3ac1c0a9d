/*
 * A PlainTransfer block whose only added behavior is its enter action. That action hands the
 * owner, this block and the entering agent to a static RackPick method, and everything else is
 * inherited from PlainTransfer.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickPlainTransfer extends PlainTransfer {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082623921587L;

  private RackPick owner;

  RackPickPlainTransfer(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final void onEnter(Agent agent) {
    RackPick.access$3200(owner, this, agent);
  }

}
