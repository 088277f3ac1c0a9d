/*
 * CUSTOM makes getResultString append a new Random() argument; DEFAULT adds none.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

@AnyLogicInternalAPI
public enum RandomGeneratorType {

	DEFAULT, CUSTOM;
	
}
