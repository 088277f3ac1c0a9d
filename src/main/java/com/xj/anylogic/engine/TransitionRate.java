package com.xj.anylogic.engine;

/**
 * The TransitionRate class is a rate transition. The delay until execution is
 * exponentially distributed with the current rate. Before execution the guard
 * is tested, then the action code is executed. If the rate changes during the
 * waiting interval the execution is rescheduled.
 */
public class TransitionRate extends Transition {
  private static final long serialVersionUID = 5829160005564839859L;
  /**
   * Current transition rate
   */
  private double rate = 0.0;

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
  public TransitionRate(Agent agent) {
    super(agent);
  }

  /**
   * Adds the transition to the list of active transitions, calculates the
   * transition rate and schedules the execution event for it. In the case the
   * rate is not positive the transition is not scheduled.
   */
  @AnyLogicInternalCodegenAPI
  public void start() {
    getAgent().getStatechartOf(this).addTransition(this);
    this.rate = getAgent().evaluateRateOf(this);
    double delay;
    // A zero or negative rate schedules nothing. The transition waits in the active list for
    // reevaluate.
    if (this.rate > 0) {
      delay = getAgent().exponential(this.rate);
      scheduleIn(delay);
    }
  }

  /**
   * Cancels planned execution event and removes the transition from the
   * statechart active transitions.
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void cancel() {
    cancelScheduled();
    getAgent().getStatechartOf(this).removeTransition(this);
  }

  /**
   * The statechart transition execution - guard is checked, then the action is
   * executed.
   */
  @AnyLogicInternalAPI
  @Override
  void execute() {
    super.execute();
    // A failed guard schedules no new event here.
    if (!getAgent().testGuardOf(this)) {
      getAgent().nothingChanged();
      return;
    }
    getAgent().getStatechartOf(this).removeTransition(this);
    getAgent().executeActionOf(this);
  }

  /**
   * Recalculates the rate; if it changed, the planned execution event is
   * rescheduled. If the rate is 0.0 the planned event is cancelled and the
   * transition waits for changes.
   */
  final void reevaluate() {
    double r = getAgent().evaluateRateOf(this);
    // An unchanged rate keeps the pending event. The exponential delay is memoryless, so it would
    // only be resampled from the same distribution.
    if (r == this.rate) {
      return;
    }
    if (r <= 0) {
      cancelScheduled();
      this.rate = r;
      return;
    }
    double delay;
    // A new exponential delay is drawn from the current time with the new rate.
    cancelScheduled();
    this.rate = r;
    delay = getAgent().exponential(this.rate);
    scheduleIn(delay);
  }

}
