package com.xj.anylogic.engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies custom serialization mode of a field. See {@link AnyLogicCustomSerializationMode} for details.
 */
@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
@AnyLogicInternalAPI
public @interface AnyLogicCustomSerialization {

    // RUNTIME retention lets serialization code find marked fields by reflection. REFERENCE is the
    // default mode.
    AnyLogicCustomSerializationMode value() default AnyLogicCustomSerializationMode.REFERENCE;
}
