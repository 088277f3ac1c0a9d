package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.Node;

/**
 * MoveTo whose destination is the unit's home. The node comes from requireHomeNode, which reports
 * an error when the home is unset. XYZ and rotation come from the unit's resource extension.
 */
final class HomeMoveTo
  extends MoveTo
{
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -8601697817060395327L;
  private ResourceTaskEnd taskEnd;
  
  HomeMoveTo(ResourceTaskEnd paramResourceTaskEnd, Engine paramEngine, Agent paramAgent, AgentList paramAgentList)
  {
    super(paramEngine, paramAgent, null);
    this.taskEnd = paramResourceTaskEnd;
  }
  
  public final Node destinationNode(Agent paramAgent)
  {
    return this.taskEnd.requireHomeNode(paramAgent);
  }
  
  public final double destinationX(Agent paramAgent)
  {
    return ResourceTaskEnd.homeXOf(paramAgent);
  }
  
  public final double destinationY(Agent paramAgent)
  {
    return ResourceTaskEnd.homeYOf(paramAgent);
  }
  
  public final double destinationZ(Agent paramAgent)
  {
    return ResourceTaskEnd.homeZOf(paramAgent);
  }
  
  public final double destinationRotation(Agent paramAgent)
  {
    return ResourceTaskEnd.homeRotationOf(paramAgent);
  }
  
  /**
   * The vertical rotation is always 0.
   */
  public final double destinationVerticalRotation(Agent paramAgent)
  {
    return ResourceTaskEnd.zeroVerticalRotation();
  }
}
