package com.xj.anylogic.engine;

/**
 * Thrown when drawing a value from a probability distribution runs into an infinite loop.
 */
@AnyLogicInternalAPI
public class ProbabilityDistributionInfiniteLoopException extends RuntimeException {
	private static final long serialVersionUID = 7835010702998469482L;

	/**
	 * Unchecked, so callers need not declare it. The constructors mirror those of
	 * RuntimeException.
	 */
	public ProbabilityDistributionInfiniteLoopException() {
		super();
	}

	public ProbabilityDistributionInfiniteLoopException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProbabilityDistributionInfiniteLoopException(String message) {
		super(message);
	}

	public ProbabilityDistributionInfiniteLoopException(Throwable cause) {
		super(cause);
	}

}
