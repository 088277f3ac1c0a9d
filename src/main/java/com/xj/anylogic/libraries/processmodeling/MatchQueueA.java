/*
 * Queue whose ordering, timeout and exit behavior all come from the owning Match's queue1 methods.
 * Each override passes this queue along with the agents, so the owner can tell which of its queues
 * is asking.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class MatchQueueA extends Queue {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461968279099384291L;
  
  /**
   * Match whose queue1 methods decide priority, comparison, timeout and the entry and exit
   * reactions.
   */
  private Match owner;

  MatchQueueA(Match owner, Engine engine, Agent root, AgentList list) {
    super(engine, root, null);
    this.owner = owner;
  }

  
  /**
   * The owner computes the value each time it is asked, so a change in the owner's rule takes
   * effect on the next query.
   */
  @Override
  public final double priority(Agent entity) {
    return owner.queue1Priority(this, entity);
  }

  @Override
  public final boolean comparison(Agent e1, Agent e2) {
    return owner.queue1Comparison(this, e1, e2);
  }

  @Override
  public final double timeout(Agent entity) {
    return owner.queue1Timeout(this, entity);
  }

  @Override
  public final void onEnter(Agent entity) {
    owner.enterQueue1(this, entity);
  }

  /**
   * Timeout and preemption exits go to separate owner handlers, so each cause can be handled on
   * its own.
   */
  @Override
  public final void onExitTimeout(Agent entity) {
    owner.exitQueue1Timeout(this, entity);
  }

  @Override
  public final void onExitPreempted(Agent entity) {
    owner.exitQueue1Preempted(this, entity);
  }
}
