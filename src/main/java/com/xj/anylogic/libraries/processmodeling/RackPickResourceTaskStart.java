/*
 * A ResourceTaskStart block, typed on Agent and built for RackPick, that adds no behavior. Its
 * constructor passes the engine and the owning agent to the superclass, with null as the third
 * argument.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickResourceTaskStart extends ResourceTaskStart<Agent> {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082973339127L;

  private RackPick owner;

  RackPickResourceTaskStart(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
  }

}
