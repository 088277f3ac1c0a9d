package com.xj.anylogic.engine.internal.support;

/**
 * Markers written between the parts of the engine-specific data of a snapshot stream. They are
 * enum constants, so a marker read back is the same object and can be compared with ==.
 */
public enum StreamMarker {
    SPECIFIC_DATA_START,
    SPECIFIC_DATA_END_OF_ALL,
    CUSTOM_CHILD_END,
    CUSTOM_CHILDREN_END_OF_ALL,
    CUSTOM_PRESENTABLE_END,
    CUSTOM_PRESENTABLES_END_OF_ALL
}
