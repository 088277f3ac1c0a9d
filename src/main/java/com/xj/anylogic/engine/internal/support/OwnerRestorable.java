package com.xj.anylogic.engine.internal.support;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;

/**
 * Interface for objects whose owner reference can be restored from outside.
 */
@AnyLogicInternalAPI
public interface OwnerRestorable
{
	/**
	 * Restores the owner of this object.
	 * @param owner The owner object to assign.
	 */
	@Deprecated
	@AnyLogicInternalCodegenAPI
	void restoreOwner(Object owner);
}
