package com.xj.anylogic.engine;

/**
 * Event that watches for some condition inside an agent and performs the
 * agent's action for it once the condition is true.
 */
public class EventCondition extends Event {

	private static final long serialVersionUID = 3737896961293832573L;

	/**
	 * Whether the condition is currently monitored for changes
	 */
	private boolean monitoring = false;
	
	@Override
	public String getName() {
		return getAgent().getNameOf(this);
	}
	
	/**
	 * @return true if this condition is being currently monitored
	 * for changes of its value
	 */
	public boolean isMonitoring() {
		return monitoring;
	}
	
	/**
	 * Cancels this event and stops condition monitoring for any changes
	 */
	@Override
	public void reset() {
		cancelScheduled();
		monitoring = false;
		getAgent().getEngine().removeActiveCondition(this);
	}

	/**
	 * Cancels this event (if it was activated) and restarts condition
	 * monitoring.
	 */
	@Override
	public void restart() {
		cancelScheduled();
		monitoring = true;
		getAgent().getEngine().addActiveCondition(this);
	}
	
	public EventCondition(Agent agent) {
		super(agent);
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalCodegenAPI
	@Override
	public void start() {
		// The condition is registered before it is tested, so later changes reach onChange. A zero
		// delay fires at the current model time.
		cancelScheduled();
		getAgent().getEngine().addActiveCondition(this);
		monitoring = true;
		// Schedule with zero delay if the condition is already true
		if (getAgent().testConditionOf(this))
			scheduleIn(0.0);
	}
	
	/**
	 * Re-tests the condition while it is monitored.
	 */
	public void onChange() {
		if (!monitoring)
			return;
		// A true condition keeps the existing schedule; a false one cancels it.
		if (getAgent().testConditionOf(this)) {
			// Schedule with zero delay if
			// not already scheduled
			if (!isActive())
				scheduleIn(0.0);
		} else {
			// Condition is false: cancel pending execution
			cancelScheduled();
		}
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalAPI
	@Override
	void execute() {
		super.execute();
		Agent agent = getAgent();
		if (agent.testConditionOf(this)) {
			// Monitoring is cleared before the action so that the action can call restart(). The
			// finally block unregisters the condition only if the action did not restart
			// monitoring.
			monitoring = false;
			try {
				agent.executeActionOf(this);
			} finally {
				if (!monitoring)
					agent.getEngine().removeActiveCondition(this);
			}
		} else {
			// The condition may have turned false after being scheduled; in that case no action
			// runs.
			getAgent().nothingChanged();
		}
	}
	
	/** do not use or override this method, it's for internal purpose only */
    @AnyLogicInternalCodegenAPI
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    getAgent().getEngine().removeActiveCondition(this);
	}
}
