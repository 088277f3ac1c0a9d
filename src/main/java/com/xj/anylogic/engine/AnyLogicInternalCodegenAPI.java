package com.xj.anylogic.engine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes classes, methods, and fields of internal API used by the code generated for models.
 * <p>
 * Internal API denoted by this mark may be changed significantly without prior notice.
 * </p>
 */
@Target(value = {ElementType.TYPE, ElementType.METHOD, ElementType.FIELD,
                 ElementType.CONSTRUCTOR})
@Retention(value = RetentionPolicy.CLASS)
@AnyLogicInternalAPI
public @interface AnyLogicInternalCodegenAPI {

}
