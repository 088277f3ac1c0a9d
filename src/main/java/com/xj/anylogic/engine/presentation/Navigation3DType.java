package com.xj.anylogic.engine.presentation;

/**
 * Type of the 3D navigation
 */
public enum Navigation3DType {
	/**
	 * 3D navigation is not allowed.
	 */
	WINDOW_3D_NAVIGATION_NONE,
	/**
	 * Full 3D navigation.
	 */
	WINDOW_3D_NAVIGATION_FULL,
	/**
	 * 3D navigation in which camera height is limited above the zero-plane.
	 */
	WINDOW_3D_NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO,
	/**
	 * Only camera rotation is allowed.
	 */
	WINDOW_3D_NAVIGATION_ROTATION_ONLY
}
