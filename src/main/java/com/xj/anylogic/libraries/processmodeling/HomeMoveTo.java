/*
 * Moves a resource unit back to its home location on behalf of a ResourceTaskEnd. Each destination
 * query is answered per unit from its resource-unit extension, through the task end. The node
 * comes from requireHomeNode, which reports an error when no home is set. The coordinates and
 * rotation come from the stored home values, and the vertical rotation is always zero.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.Node;

final class HomeMoveTo
  extends MoveTo
{
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -8601697817060395327L;
  private ResourceTaskEnd taskEnd;
  
  HomeMoveTo(ResourceTaskEnd taskEnd, Engine engine, Agent owner, AgentList population)
  {
    super(engine, owner, null);
    this.taskEnd = taskEnd;
  }
  
  public final Node destinationNode(Agent _self)
  {
    return this.taskEnd.requireHomeNode(_self);
  }
  
  public final double destinationX(Agent _self)
  {
    return ResourceTaskEnd.homeXOf(_self);
  }
  
  public final double destinationY(Agent _self)
  {
    return ResourceTaskEnd.homeYOf(_self);
  }
  
  public final double destinationZ(Agent _self)
  {
    return ResourceTaskEnd.homeZOf(_self);
  }
  
  public final double destinationRotation(Agent _self)
  {
    return ResourceTaskEnd.homeRotationOf(_self);
  }
  
  public final double destinationVerticalRotation(Agent _self)
  {
    return ResourceTaskEnd.zeroVerticalRotation();
  }
}
