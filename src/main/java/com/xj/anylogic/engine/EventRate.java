package com.xj.anylogic.engine;

/**
 * This event reschedules itself automatically around the time, when
 * it's executed.
 * <p>I.e. if its rate changes in the middle, it watches for this
 * and schedules new just as it would be started at the moment of change.</p>
 *
 */
public class EventRate extends Event {

	private static final long serialVersionUID = -2986351354475002611L;

	/**
	 * -1 means stopped and not watched; 0 means watched but not scheduled; a positive value is the
	 * current rate.
	 */
	private double rate;

	@Override
	public String getName() {
		return getAgent().getNameOf(this);
	}

	/**
	 * Cancels this event and stops watching its rate
	 *
	 */
	@Override
	public void reset() {
		cancelScheduled();
		this.rate = -1.0;
	}

	@Override
	public void restart() {
		cancelScheduled();
		// Negative evaluated rates are clamped to 0, which schedules nothing.
		this.rate = Math.max(0.0, getAgent().evaluateRateOf(this));
		if (this.rate > 0.0)
			scheduleIn(getAgent().exponential(this.rate));
	}

	public EventRate(Agent agent) {
		super(agent);
		rate = -1;
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalCodegenAPI
	@Override
  public void start() {
		this.rate = Math.max(0.0, getAgent().evaluateRateOf(this));
		if (rate > 0.0)
			scheduleIn(getAgent().exponential(this.rate));
	}
	
	/**
	 * Re-evaluates the rate and reschedules the event if it has changed.
	 */
	public void onChange() {
		// A stopped event ignores rate changes.
		if (rate < 0.0)
			return;
		// Changes caused during this event's own execution are skipped, because execute
		// reschedules in its finally block.
		if (getAgent().getEngine().getCurrentOriginator() == this) {
            return;
        }
		double newRate = Math.max(0.0, getAgent().evaluateRateOf(this));
		// An unchanged rate keeps the current schedule.
		if (newRate == this.rate)
			return;
		// The event is rescheduled as if it were started at the moment of change
		if (newRate == 0.0) {
			// Nothing is scheduled until the rate becomes non-zero
			cancelScheduled();
			this.rate = newRate;
		} else {
			// Adjust the schedule
			cancelScheduled();
			this.rate = newRate;
			scheduleIn(getAgent().exponential(this.rate));
		}
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalAPI
	@Override
	void execute() {
		super.execute();
		try {
			getAgent().executeActionOf(this);
		} finally {
			// The event is rescheduled only if it was not stopped by a reset during the action;
			// the rate is evaluated again first.
			if (rate > 0.0) {
				rate = Math.max(0.0, getAgent().evaluateRateOf(this));
				if (rate > 0.0) {
					scheduleIn(getAgent().exponential(this.rate));
				}
			}
		}
	}
}
