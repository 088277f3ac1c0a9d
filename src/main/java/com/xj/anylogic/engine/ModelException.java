/*
 * Unchecked exception whose four constructors pass an optional message and cause straight to
 * RuntimeException.
 */
package com.xj.anylogic.engine;

public class ModelException extends RuntimeException {

	private static final long serialVersionUID = 3706356419149304539L;

	public ModelException() {
	}

	public ModelException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModelException(String message) {
		super(message);
	}

	public ModelException(Throwable cause) {
		super(cause);
	}
}
