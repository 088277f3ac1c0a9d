/*
 * Queue whose ordering, timeout and exit behavior all come from the owning Match's queue2 methods.
 * Each override passes this queue along with the agents, so the owner can tell which of its queues
 * is asking.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class MatchQueueB extends Queue {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 2461968279099384295L;
  
  /**
   * Match whose queue2 methods decide priority, comparison, timeout and the entry and exit
   * reactions.
   */
  private Match owner;

  MatchQueueB(Match owner, Engine engine, Agent root, AgentList list) {
    super(engine, root, null);
    this.owner = owner;
  }
  
  /**
   * The owner computes the value each time it is asked, so a change in the owner's rule takes
   * effect on the next query.
   */
  @Override
  public final double priority(Agent entity) {
    return owner.queue2Priority(this, entity);
  }

  @Override
  public final boolean comparison(Agent e1, Agent e2) {
    return owner.queue2Comparison(this, e1, e2);
  }

  @Override
  public final double timeout(Agent entity) {
    return owner.queue2Timeout(this, entity);
  }

  @Override
  public final void onEnter(Agent entity) {
    owner.enterQueue2(this, entity);
  }

  /**
   * Timeout and preemption exits go to separate owner handlers, so each cause can be handled on
   * its own.
   */
  @Override
  public final void onExitTimeout(Agent entity) {
    owner.exitQueue2Timeout(this, entity);
  }

  @Override
  public final void onExitPreempted(Agent entity) {
    owner.exitQueue2Preempted(this, entity);
  }
}
