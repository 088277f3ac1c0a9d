/*
 * Routes each unit arriving at a ResourceTaskEnd's goHome branch: condition asks the task end
 * whether the unit should travel home, so true sends it to the move-home block and false goes
 * straight to exit.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class GoHomeSelect
  extends SelectOutput
{
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -8601698001799499120L;
  private ResourceTaskEnd taskEnd;
  
  GoHomeSelect(ResourceTaskEnd taskEnd, Engine engine, Agent owner, AgentList population)
  {
    super(engine, owner, null);
    this.taskEnd = taskEnd;
  }
  
  public final boolean condition(Agent agent)
  {
    return this.taskEnd.isMovingToHome(agent);
  }
}
