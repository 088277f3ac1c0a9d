/*
 * Two ways to acquire resources: the whole set at once, or units one by one.
 */
package com.xj.anylogic.libraries.processmodeling;

public enum SeizePolicy
{
	SEIZE_WHOLE_SET, SEIZE_UNITS_ONE_BY_ONE
}
