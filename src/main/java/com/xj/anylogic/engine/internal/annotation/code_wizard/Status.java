package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * Outcome of a field check: a severity code (0 is OK, 4 is an error) and a message.
 */
@AnyLogicInternalAPI
public final class Status {

	public static final Status OK_STATUS = new Status(0, "");

	private final int severity;
	private final String message;

	public Status(int severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public int getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
}
