package com.xj.anylogic.engine.internal.numerics;

/**
 * Carries an exception thrown by the model code while a solver evaluates the equations, so the
 * solver can tell it from its own failures and pass it on unchanged.
 */
public class IntegrationException extends RuntimeException {

	private static final long serialVersionUID = 2218437403982634270L;

	public IntegrationException(RuntimeException cause) {
		super(cause);
	}

	/**
	 * Returns the exception thrown by the model code
	 */
	public RuntimeException unwrap() {
		return (RuntimeException) getCause();
	}
}
