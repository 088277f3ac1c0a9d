package com.bbn.openmap;

import java.applet.Applet;
import java.util.Properties;

/**
 * Stand-in for the map library's runtime environment (the library is not available from any
 * registry): remembers the applet the maps run in and the environment properties.
 */
@SuppressWarnings("deprecation")
public final class Environment {

	private static Applet applet;
	private static Properties properties;

	private Environment() {
	}

	public static synchronized void init() {
		applet = null;
		properties = new Properties();
	}

	public static synchronized void init(Applet a) {
		applet = a;
		properties = new Properties();
	}

	public static synchronized Applet getApplet() {
		return applet;
	}

	public static synchronized Properties getProperties() {
		return properties;
	}
}
