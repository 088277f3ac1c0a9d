/*
 * A SelectOutput block that delegates both its condition and its enter action to RackPick. Each
 * override calls its own static RackPick method with the owner, this block and the agent, and the
 * block holds only the owner reference.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickSelectOutputWithEnter extends SelectOutput {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082976483494L;

  private RackPick owner;

  RackPickSelectOutputWithEnter(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
    this.owner = owner;
  }

  @Override
  public final boolean condition(Agent agent) {
    return RackPick.access$4600(owner, this, agent);
  }

  @Override
  public final void onEnter(Agent agent) {
    RackPick.access$4700(owner, this, agent);
  }

}
