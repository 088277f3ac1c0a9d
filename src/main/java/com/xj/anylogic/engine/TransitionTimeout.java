package com.xj.anylogic.engine;

/**
 * The TransitionTimeout class is a timeout transition. The timeout transition
 * is executed after the timeout interval, evaluated by the agent when the
 * transition is started, has passed.
 */
public class TransitionTimeout extends Transition {
  private static final long serialVersionUID = -2672373213490006699L;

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
  public TransitionTimeout(Agent agent) {
    super(agent);
  }

  /**
   * The method implements the transition activation. It evaluates the timeout,
   * schedules the execution event after it and registers the transition as an
   * active transition of the statechart.
   */
  @AnyLogicInternalCodegenAPI
  public void start() {
    // The timeout is evaluated once at start. Later changes do not move the scheduled event.
    double timeout = getAgent().evaluateTimeoutOf(this);
    scheduleIn(timeout);
    getAgent().getStatechartOf(this).addTransition(this);
  }

  /**
   * Cancels planned execution event.
   * Removes the transition from the statechart's active transitions.
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void cancel() {
    cancelScheduled();
    getAgent().getStatechartOf(this).removeTransition(this);
  }

  /**
   * The statechart transition execution - guard is checked.
   */
  @AnyLogicInternalAPI
  @Override
  void execute() {
    super.execute();
    // If the guard fails, the transition is not rescheduled and stays in the statechart's active
    // transitions.
    if (!getAgent().testGuardOf(this)) {
      getAgent().nothingChanged();
      return;
    }
    getAgent().getStatechartOf(this).removeTransition(this);
    getAgent().executeActionOf(this);
  }

}
