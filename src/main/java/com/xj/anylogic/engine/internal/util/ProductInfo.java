package com.xj.anylogic.engine.internal.util;

/**
 * Name shown in the titles of the launcher's own dialogs.
 */
public final class ProductInfo {

	public static final String name = "Model";

	private ProductInfo() {
	}
}
