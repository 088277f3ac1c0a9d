package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * Name and value of one argument of a random distribution function. The value starts as the
 * default text converted by {@link #valueOf(String)}.
 */
@AnyLogicInternalAPI
public abstract class RandomDistributionParameterDescriptor<T> {

	private final String name;
	protected T value;

	public RandomDistributionParameterDescriptor(String name, String defaultValue) {
		this.name = name;
		this.value = valueOf(defaultValue);
	}

	public abstract T valueOf(String value);

	public String getName() {
		return name;
	}

	public T getValue() {
		return value;
	}

	public String getStringValue() {
		return String.valueOf(value);
	}
}
