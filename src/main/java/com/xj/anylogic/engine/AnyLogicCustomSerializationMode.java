package com.xj.anylogic.engine;

/**
 * Serialization modes for fields marked with {@link AnyLogicCustomSerialization}.
 */
@AnyLogicInternalAPI
public enum AnyLogicCustomSerializationMode {

    /**
     * The field is serialized as a reference.
     */
    REFERENCE(0);

    /**
     * The mode argument is not stored.
     */
    AnyLogicCustomSerializationMode(int mode) {
    }
}
