/*
 * Holds proxy connection settings as an immutable value: an enabled flag, host, port, user name
 * and password. The property keys are built once from packed constants. putDefaults fills a
 * Properties table with a default for each of the four keys. The package-private constructor reads
 * the current values from the shared PropertyStore. save writes the four keyed values back and
 * persists the store only when flush is true.
 */
package com.xj.anylogic.engine.internal.dialog;

import com.xj.anylogic.engine.internal.support.PackedString;

import java.util.Properties;

final class ProxySettings {
	
	/**
	 * Each key is unpacked once, when the class loads, and the same key strings are used for
	 * reading, for defaults and for saving.
	 */
	private static final String keyEnabled = new PackedString(new long[]{6152989691258742791L, 5486763128408635617L}).toString();
	private static final String keyHost = new PackedString(new long[]{6124006368762885521L, -645618543332995307L}).toString();
	private static final String keyPort = new PackedString(new long[]{-5036025810917711580L, -3864421081447727871L, 894858511398071L}).toString();
	private static final String keyUser = new PackedString(new long[]{-6223769493107029939L, 4260374917766965463L, -5552965443127155150L}).toString();

	static void putDefaults(Properties defaults) {
		defaults.put(keyEnabled, String.valueOf(false));
		defaults.put(keyHost, new PackedString(new long[]{8397852084896443835L}).toString());
		// The port default is stored as text so the constructor's parseInt can read it back.
		defaults.put(keyPort, String.valueOf(8080));
		defaults.put(keyUser, new PackedString(new long[]{2998293878287469633L}).toString());
	}

	private final boolean enabled;
	private final String host;
	private final int port;
	private final String username;
	private final String password;
	
	ProxySettings() {
		// parseInt throws NumberFormatException if the stored port is not an integer; the password
		// comes from a packed constant, not the store.
		this(Boolean.parseBoolean(PropertyStore.getInstance().getProperty(keyEnabled)), PropertyStore.getInstance().getProperty(keyHost), Integer.parseInt(PropertyStore.getInstance().getProperty(keyPort)), PropertyStore.getInstance().getProperty(keyUser), new PackedString(new long[]{-7105835635600608538L}).toString());
	}
	
	private ProxySettings(boolean enabled, String host, int port, String username, String password) {
		this.enabled = enabled;
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	private boolean isEnabled() {
		return enabled;
	}

	private String getHost() {
		return host;
	}

	private int getPort() {
		return port;
	}

	private String getUsername() {
		return username;
	}

	private String getPassword() {
		return password;
	}

	private void save(boolean flush) {
		PropertyStore store = PropertyStore.getInstance();
		store.setProperty(keyEnabled, String.valueOf(enabled));
		store.setProperty(keyHost, host);
		store.setProperty(keyPort, String.valueOf(port));
		store.setProperty(keyUser, username);
		// Without flush, the values change only in the in-memory store.
		if (!flush) return;
		store.save();
	}

}
