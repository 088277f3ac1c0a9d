package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Exit that passes each leaving unit to the owning ResourceTaskEnd's completeUnit. The population
 * argument is ignored.
 */
final class ResourceTaskExit
  extends Exit
{
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -8601698023559878703L;
  private ResourceTaskEnd taskEnd;
  
  ResourceTaskExit(ResourceTaskEnd paramResourceTaskEnd, Engine paramEngine, Agent paramAgent, AgentList paramAgentList)
  {
    // Always passes a null population to super.
    super(paramEngine, paramAgent, null);
    this.taskEnd = paramResourceTaskEnd;
  }
  
  public final void onExit(Agent paramAgent)
  {
    this.taskEnd.completeUnit(paramAgent);
  }
}
