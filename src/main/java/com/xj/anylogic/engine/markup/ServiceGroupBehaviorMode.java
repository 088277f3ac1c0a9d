package com.xj.anylogic.engine.markup;

/**
 * Sets whether one group behavior applies to every group or differs per incoming group.
 */
public enum ServiceGroupBehaviorMode {
    /**
     * Defines to use same serving behavior for all groups.
     */
    SERVICE_GROUP_BEHAVIOR_SAME_FOR_ALL_GROUPS,

    /**
     * Defines to use different serving behavior based on the incoming group
     */
    SERVICE_GROUP_BEHAVIOR_DEPENDS_ON_INCOMING_GROUP
}
