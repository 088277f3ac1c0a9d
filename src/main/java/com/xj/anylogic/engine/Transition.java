package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.OwnerRestorable;

/**
 * The Transition class is the abstract base class for all statechart
 * transitions.
 */
public abstract class Transition extends EventOriginator implements OwnerRestorable {
  private static final long serialVersionUID = 7359322031370285332L;

  /**
   * Terminates the activity of the transition.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public abstract void cancel();

  /**
   * Creates a transition owned by the given agent.
   */
  protected Transition(Agent $this) {
    super($this);
  }

  /**
   * {@inheritDoc}
   */
  @Deprecated
  @AnyLogicInternalCodegenAPI
  @Override
  public void restoreOwner(Object newOwner) {
    // Owners that are not agents are ignored, and the current agent is kept.
    if (newOwner instanceof Agent) {
      setAgent((Agent) newOwner);
    }
  }

}
