package com.bbn.openmap;

/**
 * Stand-in for the map library's math helpers.
 */
public final class MoreMath {

	private MoreMath() {
	}

	/** Inverse hyperbolic sine. */
	public static double asinh(double x) {
		return x < 0 ? -asinh(-x) : Math.log(x + Math.sqrt(x * x + 1));
	}
}
