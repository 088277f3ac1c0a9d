package com.xj.anylogic.engine;

import java.util.Date;

/**
 * The timeout event; in cyclic mode it is rescheduled immediately after
 * executing.
 *
 */
public class EventTimeout extends Event {

	private static final long serialVersionUID = 9153502068480898776L;
	
	/**
	 * Infinity means no suspended time is stored. During execute, 0.0 marks "not reset by the
	 * action".
	 */
	private double remainingTime = Double.POSITIVE_INFINITY;

	@Override
	public String getName() {
		return getAgent().getNameOf(this);
	}

	/**
	 * Cancels this event. No timeout set till  explicitly
	 * rescheduled.
	 *
	 */
	@Override
	public void reset() {
		cancelScheduled();
		remainingTime = Double.POSITIVE_INFINITY;
	}

	/**
	 * Resets this event, then evaluates its default timeout and schedules it.
	 */
	@Override
	public void restart() {
		reset();
		scheduleIn(getAgent().evaluateTimeoutOf(this));
	}

	/**
	 * Resets this event, then reschedules it at a given delay from the current
	 * simulation time.
	 *
	 * @param timeout delay after which this event will reoccur
	 */
	public void restart(double timeout) {
		reset();
		scheduleIn(timeout);
	}

	/**
	 * Resets this event, then reschedules it at a given particular time of the
	 * current simulation run.
	 *
	 * @param time time at which this event will start
	 */
	public void restartTo(double time) {
		reset();
		scheduleAtTime(time);
	}

	/**
	 * Resets this event, then reschedules it at a given particular simulated
	 * time instant.
	 *
	 * @param date date and time at which this event will start
	 */
	public void restartTo(Date date) { 
		reset();
		scheduleAt(date);
	}

	/**
	 * Cancels this event leaving the rest of time to be remembered for
	 * resuming it later by a resume() method call.
	 */
	public void suspend() {
		// The remaining time is read before reset, because reset cancels the event and getRest
		// would then return infinity.
		double rest = getRest();
		reset();
		remainingTime = rest;
	}

	/**
	 * Resumes this event using the remaining time previously memorized by a
	 * suspend() method call.
	 */
	public void resume() {
		// Resumes only after suspend stored a finite time. The restart resets, which consumes the
		// stored time.
		if (remainingTime < Double.POSITIVE_INFINITY)
			restart(remainingTime);
	}
	
	public EventTimeout(Agent agent) {
		super(agent);
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalCodegenAPI
	@Override
	public void start() {
		// User mode is not scheduled here.
		Mode mode = getAgent().getModeOf(this);
		// User defined mode is not scheduled here
		if (mode == Mode.EVENT_TIMEOUT_MODE_CYCLIC
				|| mode == Mode.EVENT_TIMEOUT_MODE_ONCE) {
			double time = getAgent().getFirstOccurrenceTime(this);
			double nowTime = getAgent().time();

			// If the first occurrence is in the past, a once-only timeout is dropped. A cyclic one
			// moves to its first cycle at or after now: first 1, now 10, timeout 4 gives 1 + 2*4 =
			// 9, which is still before now, so it becomes 13.
			if (time < nowTime) {
				if (mode == Mode.EVENT_TIMEOUT_MODE_ONCE)
					return;

				double timeout = getAgent().evaluateTimeoutOf(this);

				time += (int) ((nowTime - time) / timeout) * timeout;
				if (time < nowTime)
					time += timeout;
			}

			scheduleAtTime(time);
		}
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalAPI
	@Override
	void execute() {
		super.execute();
		double savedRemainingTime = remainingTime;
		// reset or suspend during the action overwrite this 0.0, which suppresses the cyclic
		// reschedule below.
		remainingTime = 0.0;
		try {
			getAgent().executeActionOf(this);
		} finally {
			// For cyclic timeout, restart it if it wasn't reset
			if (getAgent().getModeOf(this) == Agent.EVENT_TIMEOUT_MODE_CYCLIC && remainingTime == 0.0)
				scheduleIn(getAgent().evaluateTimeoutOf(this));
			remainingTime = savedRemainingTime;
		}
	}
	
	/** do not use or override this class, it's for internal use only */
    @AnyLogicInternalCodegenAPI
	public enum Mode {

		/**  cyclic timeouts */
		EVENT_TIMEOUT_MODE_CYCLIC,

		/**
		 * timeouts that fire only once
		 */
		EVENT_TIMEOUT_MODE_ONCE,

		/**
		 * timeouts that are scheduled by user code
		 */
		EVENT_TIMEOUT_MODE_USER;
	}

}
