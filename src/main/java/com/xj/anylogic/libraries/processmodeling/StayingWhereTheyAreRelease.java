/*
 * Release block that PMLSettings builds for canceled units that stay where they are; it differs
 * from Release only in movingGoHome.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class StayingWhereTheyAreRelease extends Release< Agent >
{

  @Override
  public final boolean movingGoHome( Agent agent, Agent unit ) { return false; }

  @AnyLogicInternalCodegenAPI private static final long serialVersionUID = 756784839347303855L;

  private PMLSettings owner;

  StayingWhereTheyAreRelease( PMLSettings _owner, Engine engine, Agent ownr, AgentList population )
  {
    super( engine, ownr, null );
    // The owner is kept here, unlike in ReturningHomeRelease; the population passed to the
    // superclass is always null.
    owner = _owner;
  }
}
