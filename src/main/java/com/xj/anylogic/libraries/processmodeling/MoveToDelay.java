/*
 * Delay block that forwards each entry, together with its delay value, to the owning MoveTo's
 * handleEnter, and each exit to handleExit. It passes itself in both calls, so the owner reacts at
 * the start and the end of each agent's delay.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class MoveToDelay extends Delay {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 38854079411209242L;

  /**
   * MoveTo that receives the entry and exit events; it is set once in the constructor.
   */
  private MoveTo owner;

  MoveToDelay(MoveTo owner, Engine engine, Agent root, AgentList list) {
    super(engine, root, null);
    this.owner = owner;
  }

  @Override
  public final void onEnter(Agent entity, double value) {
    owner.handleEnter(this, entity, value);
  }

  @Override
  public final void onExit(Agent entity) {
    owner.handleExit(this, entity);
  }
}
