package com.xj.anylogic.engine.internal.platform;

import java.awt.GraphicsEnvironment;

/**
 * Facts about the platform the launcher runs on.
 */
public final class Environment {

	private Environment() {
	}

	/** True when windows can be shown, i.e. the JVM is not headless. */
	public static boolean isGuiAvailable() {
		return !GraphicsEnvironment.isHeadless();
	}
}
