/*
 * Terminal exit of a ResourceTaskEnd: each agent leaving it is handed to completeUnit on the
 * owning task end, which finishes the unit's task, may release its resources, then invokes onExit.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class ResourceTaskExit
  extends Exit
{
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -8601698023559878703L;
  private ResourceTaskEnd taskEnd;
  
  ResourceTaskExit(ResourceTaskEnd taskEnd, Engine engine, Agent owner, AgentList population)
  {
    super(engine, owner, null);
    this.taskEnd = taskEnd;
  }
  
  public final void onExit(Agent it)
  {
    this.taskEnd.completeUnit(it);
  }
}
