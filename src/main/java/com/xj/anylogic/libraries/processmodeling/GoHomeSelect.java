package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * SelectOutput whose routing condition is ResourceTaskEnd.isMovingToHome. True sends the unit to
 * moveToHome and false sends it to exit.
 */
final class GoHomeSelect
  extends SelectOutput
{
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -8601698001799499120L;
  private ResourceTaskEnd taskEnd;
  
  GoHomeSelect(ResourceTaskEnd paramResourceTaskEnd, Engine paramEngine, Agent paramAgent, AgentList paramAgentList)
  {
    super(paramEngine, paramAgent, null);
    this.taskEnd = paramResourceTaskEnd;
  }
  
  public final boolean condition(Agent paramAgent)
  {
    return this.taskEnd.isMovingToHome(paramAgent);
  }
}
