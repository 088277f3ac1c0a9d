/*
 * Entry block that hands each agent entering it to the owning Match's enterExit1 handler and
 * passes itself along, so the owner knows which of its entries fired.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class MatchEnterA extends Enter {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461968279144214775L;
  
  /**
   * Match that receives every arrival; it is set once in the constructor.
   */
  private Match owner;

  MatchEnterA(Match owner, Engine engine, Agent root, AgentList list) {
    super(engine, root, null);
    this.owner = owner;
  }

  @Override
  public final void onEnter(Agent entity) {
    owner.enterExit1(this, entity);
  }
}
