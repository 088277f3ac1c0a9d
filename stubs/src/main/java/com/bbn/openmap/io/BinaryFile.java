package com.bbn.openmap.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the map library's data file access: a path names a file, or else a class path
 * resource.
 */
public final class BinaryFile {

	private BinaryFile() {
	}

	public static boolean exists(String path) {
		return path != null && (new File(path).isFile() || resource(path) != null);
	}

	/** Opens the file or class path resource. */
	public static InputStream open(String path) throws IOException {
		final File file = new File(path);
		if (file.isFile()) {
			return new BufferedInputStream(new FileInputStream(file));
		}
		final URL url = resource(path);
		if (url == null) {
			throw new FileNotFoundException(path);
		}
		return new BufferedInputStream(url.openStream());
	}

	private static URL resource(String path) {
		final String name = path.startsWith("/") ? path.substring(1) : path;
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader != null ? loader.getResource(name) : null;
		if (url == null) {
			url = BinaryFile.class.getClassLoader().getResource(name);
		}
		return url;
	}
}
