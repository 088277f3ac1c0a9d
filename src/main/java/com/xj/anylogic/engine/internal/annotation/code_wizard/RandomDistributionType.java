/*
 * Classifies a distribution by its result kind: discrete, boolean or continuous.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

@AnyLogicInternalAPI
public enum RandomDistributionType {

	DISCRETE, BOOLEAN, CONTINUOUS;
	
}
