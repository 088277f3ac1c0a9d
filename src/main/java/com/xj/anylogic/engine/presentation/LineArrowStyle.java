package com.xj.anylogic.engine.presentation;

/**
 * Arrow style.
 */
public enum LineArrowStyle {
	/**
	 * No arrow.
	 */
	ARROW_NONE,
	/**
	 * Thin arrowhead.
	 */
	ARROW_THIN,
	/**
	 * Filled arrowhead.
	 */
    ARROW_FILLED
}
