package com.xj.anylogic.engine.connectivity;

import com.xj.anylogic.engine.internal.support.Messages;

/**
 * The base class for any named object of connectivity libraries.
 * 
 */
abstract class NamedComponent extends ConnectivityBase {
	private static final long serialVersionUID = -8305985076036232734L;

	private final String name;

	protected NamedComponent(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Returns the object description.
	 * 
	 * @return the description
	 */
	private String describe() {
		return name + " : " + getDescription();
	}

	protected abstract String getDescription();

	/**
	 * Destroys the component.
	 */
	public final void destroy() {
		// Idempotent: onDestroy runs at most once. The flag is set only after onDestroy returns,
		// so if onDestroy throws, the component stays undestroyed and a later call runs it again.
		if (!destroyed) {
			onDestroy();
			destroyed = true;
		}
	}

	/**
	 * Performs additional actions when the component is destroyed.
	 */
	protected void onDestroy() {
	}

	/**
	 * Checks that the component is not destroyed.
	 * 
	 * @throws RuntimeException
	 *             if the component is destroyed.
	 */
	protected final void checkNotDestroyed() {
		// Guard for operations that must not run after destroy(); the message names the component
		// through describe().
		if (destroyed) {
			throw new RuntimeException(String.format(Messages.COMPONENT_DESTROYED, describe()));
		}
	}

	@Override
	public String toString() {
		return describe();
	}

	private boolean destroyed = false;
}
