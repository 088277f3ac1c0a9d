/*
 * Release block that PMLSettings builds for canceled units returning home; it adds no behavior to
 * Release.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class ReturningHomeRelease extends Release< Agent >
{

  @AnyLogicInternalCodegenAPI private static final long serialVersionUID = 756784839346513327L;

  private PMLSettings owner;

  ReturningHomeRelease( PMLSettings _owner, Engine engine, Agent ownr, AgentList population )
  {
    // The population is always passed as null, and the PMLSettings argument is not stored.
    super( engine, ownr, null );
  }
}
