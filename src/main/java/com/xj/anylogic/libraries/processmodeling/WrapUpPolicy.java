/*
 * Enumerates three wrap-up policies as plain constants with no fields or behavior.
 */
package com.xj.anylogic.libraries.processmodeling;

public enum WrapUpPolicy {
    WRAP_UP_ALWAYS,
    WRAP_UP_IF_NO_TASKS,
    WRAP_UP_PRIORITY_BASED
}
