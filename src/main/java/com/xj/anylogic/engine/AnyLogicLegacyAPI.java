package com.xj.anylogic.engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes classes, methods, and fields implementing legacy API.
 */
@Target(value = {ElementType.TYPE, ElementType.METHOD, ElementType.FIELD,
                 ElementType.CONSTRUCTOR})
@Retention(value = RetentionPolicy.CLASS)
@AnyLogicLegacyAPI
public @interface AnyLogicLegacyAPI {

}
