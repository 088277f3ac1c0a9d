package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime on method parameters so reflection can read each argument's name, default text
 * and checks. Several validators may be listed. The default runs none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@AnyLogicInternalAPI
public @interface Parameter {
	
	/**
	 * Readable name of parameter
	 * 
	 * @return readable name of parameter
	 */
	public String name() default "";
	
	/**
	 * Default value of parameter
	 * 
	 * @return default value of parameter.
	 */
	public String defaultValue() default "";
	
	/**
	 * Validator, that should be applied to parameter
	 * 
	 * @return Validator, that should be applied to parameter
	 */
	public ValidatorEnum[] validator() default ValidatorEnum.NO_VALIDATE;

}
