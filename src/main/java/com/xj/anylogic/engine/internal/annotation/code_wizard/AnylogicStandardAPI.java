/*
 * Runtime-visible marker for methods, carrying a truncated flag that defaults to false and a
 * readable name that defaults to the empty string.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@AnyLogicInternalAPI
public @interface AnylogicStandardAPI {

	boolean truncated() default false;
	
	String readableName() default "";
	
}
