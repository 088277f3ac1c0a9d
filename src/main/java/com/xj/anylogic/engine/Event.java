package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.OwnerRestorable;

/**
 * Basic event class.
 * 
 * @see DynamicEvent
 */
public abstract class Event extends EventOriginator implements OwnerRestorable {

	private static final long serialVersionUID = -1520506063614898539L;

	/** do not use or override this method, it's for internal purpose only */
	@AnyLogicInternalCodegenAPI
	public abstract void start();

	/**
	 * Cancels this event
	 */
	public abstract void reset();
	
	/**
	 * The agent must be set before any scheduling, since the engine is reached through it.
	 */
	protected Event(Agent agent) {
		super(agent);
	}

	/** do not use or override this method, it's for internal purpose only */
	@Deprecated
	@Override
	@AnyLogicInternalCodegenAPI
	public void restoreOwner(Object owner) {
		// An owner that is not an Agent is ignored and leaves the current agent unchanged.
		if (owner instanceof Agent)
			setAgent((Agent) owner);
	}
	
	/**
	 * Resets the event and schedules it to execute again. See description of
	 * particular event class for details of default scheduling.
	 */
	public abstract void restart();
	
}
