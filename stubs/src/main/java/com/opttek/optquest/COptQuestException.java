package com.opttek.optquest;

/**
 * Stand-in for the optimizer library's exception (the library is not available from any
 * registry): carries an error number and a description.
 */
public class COptQuestException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorNumber;

	public COptQuestException(int errorNumber, String description) {
		super(description);
		this.errorNumber = errorNumber;
	}

	public int ErrorNumber() {
		return errorNumber;
	}

	public String Description() {
		return getMessage();
	}
}
