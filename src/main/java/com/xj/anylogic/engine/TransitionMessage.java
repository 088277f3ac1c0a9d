package com.xj.anylogic.engine;

/**
 * The TransitionMessage class is a message transition. The transition is
 * activated when a message accepted by the agent is received. The message
 * itself is passed as an argument to the action code.
 */
public class TransitionMessage extends Transition {
  private static final long serialVersionUID = -3268846626063793546L;
  /**
   * Message accepted by this transition
   */
  private Object message;
  private int priority;

  /**
   * Returns the name of this object
   */
  @Override
  public String getName() {
    return getAgent().getNameOf(this);
  }

  /**
   * Default constructor.
   * @param agent
   */
  public TransitionMessage(Agent agent) {
    super(agent);
  }

  /**
   * The method implements the transition activation by adding the transition
   * into the list of active transitions for the statechart.
   */
  @AnyLogicInternalCodegenAPI
  public void start() {
    getAgent().getStatechartOf(this).addTransition(this);
  }

  /**
   * Cancels the scheduled execution, removes the transition from the
   * statechart active transitions and clears the stored message.
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void cancel() {
    cancelScheduled();
    getAgent().getStatechartOf(this).removeTransition(this);
    this.message = null;
  }

  /**
   * If the transition is not yet scheduled and the agent accepts the message,
   * schedules the transition execution immediately and saves the message object.
   */
  final boolean acceptMessage(Object message) {
    // only single message is allowed
    if (!isActive() && getAgent().testMessageOf(this, message)) {
      scheduleIn(0.0); // schedule immediately
      this.message = message;
      return true;
    }
    return false;
  }

  /**
   * The executive method for the transition, which calls the action code.
   * The stored message is passed to the action code and cleared.
   */
  @AnyLogicInternalAPI
  @Override
  void execute() {
    super.execute();
    // On a failed guard the stored message stays until cancel.
    if (!getAgent().testGuardOf(this)) {
      getAgent().nothingChanged();
      return;
    }
    getAgent().getStatechartOf(this).removeTransition(this);
    if (this.message != null) {
      Object msg = this.message;
      // The message is cleared before the action runs, so a message accepted during the action is
      // not erased afterwards.
      this.message = null;
      getAgent().executeActionOf(this, msg);
    } else {
      // no message stored - pass 0 to the action
      getAgent().executeActionOf(this, 0);
    }
  }

}
