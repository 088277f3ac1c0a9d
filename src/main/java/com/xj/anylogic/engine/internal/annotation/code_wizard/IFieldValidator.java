/*
 * Checks a value against its owning entity and returns a Status.
 */
package com.xj.anylogic.engine.internal.annotation.code_wizard;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

@AnyLogicInternalAPI
public interface IFieldValidator<E, T> {

	Status validate(E entity, T value);

}
