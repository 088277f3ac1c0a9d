/*
 * Usage states for a unit's time; busy and idle accumulate, while not-counted yields zero.
 */
package com.xj.anylogic.libraries.processmodeling;

public enum ResourceUsageState
{
	USAGE_BUSY,
	USAGE_IDLE,
	USAGE_NOT_COUNTED
}
