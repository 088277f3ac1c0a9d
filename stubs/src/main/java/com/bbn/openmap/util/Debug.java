package com.bbn.openmap.util;

/**
 * Stand-in for the map library's debug output: a token is on when the system property
 * {@code debug.<token>} is set.
 */
public final class Debug {

	private Debug() {
	}

	public static boolean debugging(String token) {
		return System.getProperty("debug." + token) != null;
	}

	public static void error(String message) {
		System.err.println(message);
	}

	public static void output(String message) {
		System.out.println(message);
	}

	public static void message(String token, String message) {
		if (debugging(token)) {
			output(message);
		}
	}
}
