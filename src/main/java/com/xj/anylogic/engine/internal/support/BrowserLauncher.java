package com.xj.anylogic.engine.internal.support;

import java.lang.reflect.Method;

/**
 * A utility class that can be used, on any platform, for opening a URL in the
 * default web browser.
 */
public final class BrowserLauncher
{
	private static final String WINDOWS_OS = "Windows";
	private static final String RUNDLL32 = "rundll32";
	private static final String URL_DLL_HANDLER = "url.dll,FileProtocolHandler";
	private static final String NETSCAPE = "netscape";
	private static final String REMOTE_OPEN_URL = "-remote openURL";

	/**
	 * Opens the specified web page in a web browser.
	 * @param url A web address (URL) of a web page
	 */
	public static void openUrl(String url) throws Exception
	{
		boolean windows = isWindows();

		try {
			if (windows) {
				Runtime.getRuntime().exec(RUNDLL32 + ' '
						+ URL_DLL_HANDLER + ' ' + url);
				return;
			}

			String cmd = NETSCAPE + " " + REMOTE_OPEN_URL
					+ "(" + url + ")";
			Process p = Runtime.getRuntime().exec(cmd);

			// wait for exit code -- if it's 0, command worked,
			// otherwise we need to start the browser up.
			int exitCode = p.waitFor();
			if (exitCode == 0) {
				return;
			}
			Runtime.getRuntime().exec(NETSCAPE + " " + url);
			return;
		}
		catch (InterruptedException x) {
			System.err.println(
					String.format(
							Messages.BROWSER_OPEN_FAILED,
							x.getLocalizedMessage()));
			Thread.currentThread().interrupt();
			throw x;
		}
		catch (Throwable t) {
			EngineHelpers.rethrowIfThreadDeath(t);

			String osName = System.getProperty("os.name");
			try {
				if (osName.startsWith("Mac OS")) {
					Class fileMgr = Class
							.forName("com.apple.eio.FileManager");
					Method openURL = fileMgr.getDeclaredMethod(
							"openURL",
							new Class[] { String.class });
					openURL.invoke(null, new Object[] { url });
					return;
				}

				if (osName.startsWith("Windows")) {
					Runtime.getRuntime().exec(RUNDLL32
										   + ' ' + URL_DLL_HANDLER
										   + ' ' + url);
					return;
				}

				// assume Unix
				// Build a list of browsers to try, in this order.
				final String[] browsers = { "firefox", "opera",
						"konqueror", "epiphany", "mozilla",
						NETSCAPE };

				// open the URL with the first browser that "which" finds
				String browser = null;
				for (int i = 0; i < browsers.length; i++) {
					if (browser != null) {
						return;
					}
					if (Runtime.getRuntime().exec(new String[] { "which", browsers[i] }).waitFor() == 0) {
						browser = browsers[i];
						if (browser == null) {
							throw new Exception(Messages.NO_WEB_BROWSER);
						}
						Runtime.getRuntime().exec(new String[] { browser, url });
					}
				}
				if (browser == null) {
					throw new Exception(Messages.NO_WEB_BROWSER);
				}
				return;
			}
			catch (Throwable t2) {
				EngineHelpers.rethrowIfThreadDeath(t2);
				throw new RuntimeException(
						String.format(Messages.BROWSER_OPEN_FAILED,
								t2.getLocalizedMessage()));
			}
		}
	}

	private static boolean isWindows()
	{
		String osName = System.getProperty("os.name");
		if (osName != null && osName.startsWith(WINDOWS_OS)) {
			return true;
		}
		return false;
	}

}
