/*
 * Descriptor for an Integer-valued distribution parameter; valueOf parses text with
 * Integer.valueOf, so non-integer text such as "2.5" throws NumberFormatException.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

@AnyLogicInternalAPI
public class IntegerRandomDistributionParameterDescriptor extends RandomDistributionParameterDescriptor<Integer> {

	public IntegerRandomDistributionParameterDescriptor(String name, String defaultValue) {
		super(name, defaultValue);
	}

	@Override
	public Integer valueOf(String value) {
		return Integer.valueOf(value);
	}

}
