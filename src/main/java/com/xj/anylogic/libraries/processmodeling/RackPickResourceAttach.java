/*
 * A ResourceAttach block built for RackPick that overrides nothing. Its constructor only passes
 * the engine and the owning agent to the superclass, with null as the third argument.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackPickResourceAttach extends ResourceAttach {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461406082703612146L;

  private RackPick owner;

  RackPickResourceAttach(RackPick owner,
     Engine _engine, Agent _owner, AgentList _ownerPopulation) {
    super(_engine, _owner, null);
  }

}
