package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.io.Serializable;
import java.util.Date;

/**
 * This is an abstract base to build custom event classes on.
 */
public abstract class EventOriginator implements Serializable {

	private static final long serialVersionUID = 1202986965789539700L;

	/**
	 * Not serialized; restored later through setAgent or restoreOwner.
	 */
	@AnyLogicCustomSerialization
	private transient Agent agent;
	
	/**
	 * Non-null exactly while the event is scheduled; isActive and getRest rely on this.
	 */
	private EventNode scheduledEntry;
	
	public abstract String getName();
	
	public String getFullName() {
		return agent.getFullName() + '.' + getName();
	}
	
	@Override
	public String toString() {
		return getFullName() + (isActive() ?
				Messages.EVENT_ACTIVE_REST_PREFIX + Utilities.format(getRest()) + "]"
				: Messages.EVENT_NOT_SCHEDULED);
	}
	
	public Agent getAgent() {
		return agent;
	}
	
	@Deprecated
	public Agent getActiveObject() {
		return agent;
	}
	
	public boolean isActive() {
		if (scheduledEntry != null)
			return true;
		return false;
	}

	public double getRest() {
		if (scheduledEntry != null) {
			// Time left until firing. For example, scheduled at 10 with the current time 7.5 gives
			// 2.5.
			return scheduledEntry.time - engine().time();
		}
		return Double.POSITIVE_INFINITY;
	}
	
	/** do not use or override this method, it's for internal purpose only */
	protected EventOriginator(Agent agent) {
		this.agent = agent;
	}

	/**
	 * Schedules this event for execution at a particular model time.
	 *
	 * @param time time at which this event needs to be executed.
	 */ 
	protected void scheduleAtTime(double time) {
		if (scheduledEntry != null) {
			engine().error(getFullName() + Messages.EVENT_ALREADY_SCHEDULED);
		}
		// An infinite time means never, so the event stays unscheduled without an error.
		if (time == Double.POSITIVE_INFINITY)
			return;
		// Written as a negated comparison so that NaN is also reported as a time in the past.
		if (!(time >= engine().time()))
			engine().error(getFullName() + Messages.EVENT_SCHEDULED_IN_PAST + (time - engine().time()));
		scheduledEntry = engine().scheduleEvent(this, time);
	}
	
	/**
	 * Schedules this event for execution to the simulated date.
	 *
	 */
	protected void scheduleAt(Date date) {
		scheduleAtTime(engine().dateToTime(date));
	}

	/**
	 * Schedules this event for execution with relative delay of
	 * the model's time.
	 */
	protected final void scheduleIn(double delay) {
		// An infinite delay leaves the event unscheduled; a negative delay is reported as
		// scheduling in the past.
		scheduleAtTime(engine().time() + delay);
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalCodegenAPI
	@Deprecated
	public void cancel() {
		cancelScheduled();
	}
	
	/** do not use or override this method, it's for internal purpose only */
	protected final void cancelScheduled() {
		if (scheduledEntry != null) {
			engine().releaseEventNode(scheduledEntry);
			scheduledEntry = null;
		}
	}
	
	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalAPI
	void execute() {
		// Cleared before the subclass action runs, so the action sees the event as inactive and
		// can reschedule it without the already-scheduled error.
		scheduledEntry = null;
	}
	
	
	Engine engine() {
		return agent.getEngine();
	}
	
	/** do not use or override this method, it's for internal purpose only */
  @AnyLogicInternalCodegenAPI
	public void onDestroy() {
		if (scheduledEntry != null) {
			engine().releaseEventNode(scheduledEntry);
			scheduledEntry = null;
		}
	}
	
	final void setAgent(Agent agent) {
		this.agent = agent;
	}

}
