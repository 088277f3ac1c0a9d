/*
 * Unchecked exception, since it extends RuntimeException, raised when a probability distribution
 * is created with illegal arguments. Each constructor passes its arguments straight to the
 * matching RuntimeException constructor.
 */
package com.xj.anylogic.engine;

/**
 * Thrown on attempted probability distribution creation with illegal arguments.
 */
@AnyLogicInternalAPI
public class ProbabilityDistributionIllegalArgumentException extends RuntimeException{

	private static final long serialVersionUID = 7683212944550107344L;

	public ProbabilityDistributionIllegalArgumentException() {
		super();
	}

	public ProbabilityDistributionIllegalArgumentException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProbabilityDistributionIllegalArgumentException(String message) {
		super(message);
	}

	public ProbabilityDistributionIllegalArgumentException(Throwable cause) {
		super(cause);
	}

}
