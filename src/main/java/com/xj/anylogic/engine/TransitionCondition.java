package com.xj.anylogic.engine;

/**
 * The TransitionCondition class is a condition transition. The condition
 * transition is initiated when its condition, evaluated by the agent, becomes
 * true and its guard is satisfied.
 */
public class TransitionCondition extends Transition {
  private static final long serialVersionUID = -92831711682917406L;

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
  public TransitionCondition(Agent agent) {
    super(agent);
  }

  /**
   * The method implements the transition activation. It registers the
   * transition in the engine and tests the condition. If the condition is
   * fulfilled the transition is scheduled immediately. Then the transition is
   * added to the statechart's active transitions.
   */
  @AnyLogicInternalCodegenAPI
  public void start() {
    Engine engine = getAgent().getEngine();
    // The transition is registered in the engine before the condition is tested and before it
    // joins the active transitions.
    engine.addActiveCondition(this);
    if (getAgent().testConditionOf(this)) {
      scheduleIn(0.0);
    }
    getAgent().getStatechartOf(this).addTransition(this);
  }

  /**
   * Cancels the scheduled execution, removes the transition from the
   * statechart active transitions and unregisters it from the engine.
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void cancel() {
    cancelScheduled();
    getAgent().getStatechartOf(this).removeTransition(this);
    getAgent().getEngine().removeActiveCondition(this);
  }

  /**
   * The statechart transition execution. Checks the condition and guards.
   */
  @AnyLogicInternalAPI
  @Override
  void execute() {
    super.execute();
    Agent agent = getAgent();
    // A false condition or guard leaves the transition registered and active. It waits for
    // reevaluate to schedule it again.
    if (!agent.testConditionOf(this)) {
      agent.nothingChanged();
      return;
    }
    if (!agent.testGuardOf(this)) {
      agent.nothingChanged();
      return;
    }
    // The transition is deregistered before the action runs.
    agent.getStatechartOf(this).removeTransition(this);
    agent.getEngine().removeActiveCondition(this);
    agent.executeActionOf(this);
  }

  /**
   * Checks the condition again: if it is true and the transition is not
   * scheduled, schedules it immediately; if it is false, cancels the scheduled
   * execution.
   */
  final void reevaluate() {
    if (getAgent().testConditionOf(this)) {
      // An already scheduled event is kept rather than scheduled twice.
      if (!isActive()) {
        scheduleIn(0.0);
      }
    } else {
      cancelScheduled();
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onDestroy() {
    super.onDestroy();
    getAgent().getEngine().removeActiveCondition(this);
  }

}
