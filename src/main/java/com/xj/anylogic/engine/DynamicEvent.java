package com.xj.anylogic.engine;

/**
 * This is a scheduled event belonging to some agent, that is removed from
 * the agent when it is executed.
 */
public class DynamicEvent extends EventOriginator implements AgentDestroyListener {

	private static final long serialVersionUID = 9009157400532931438L;

	@Override
	public String getName() {
		return getClass().getSimpleName();
	}

	/** do not use or override this method, it's for internal purpose only */
	@Override

	@AnyLogicInternalAPI
	public void execute() {
		super.execute();
		// An executed dynamic event is removed from its agent, so the agent holds only pending
		// ones.
		getAgent().removeDynamicEvent(this);
	}

	/**
	 * Cancels this event
	 */
	public void reset() {
		cancelScheduled();
		getAgent().removeDynamicEvent(this);
	}

	/**
	 * Creates a new dynamic event and schedules it for execution after a
	 * particular delay time from the current simulation time
	 *
	 * @param agent agent at which context action will be executed
	 * @param delay the delay (in model time units) after which this event will
	 *              be executed.
	 */
	public DynamicEvent(Agent agent, double delay) {
		super(agent);

		// An infinite delay leaves the event unscheduled and inactive, so it is never registered
		// with the agent.
		scheduleIn(delay);
		if (isActive())
			getAgent().addDynamicEvent(this);
	}

	/** do not use or override this method, it's for internal purpose only */
	@Override
	@AnyLogicInternalAPI
	public void onDestroy(Agent agent) {
		// When the agent is destroyed, this releases any pending schedule entry.
		onDestroy();
	}
}
