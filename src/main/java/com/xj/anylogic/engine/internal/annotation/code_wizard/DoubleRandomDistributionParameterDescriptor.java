/*
 * Descriptor for a Double-valued distribution parameter that parses its text with Double.valueOf.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

@AnyLogicInternalAPI
public class DoubleRandomDistributionParameterDescriptor extends RandomDistributionParameterDescriptor<Double> {

	public DoubleRandomDistributionParameterDescriptor(String name, String defaultValue) {
		super(name, defaultValue);
	}

	@Override
	public Double valueOf(String value) {
		return Double.valueOf(value);
	}

	@Override
	public String getStringValue() {
		// Whole numbers print without a decimal part, so 3.0 gives "3", while 2.5 goes through
		// toString and gives "2.5".
		if (value.intValue() == value.doubleValue()) {
			return String.valueOf(value.intValue());
		}
		return value.toString();
	}

}
