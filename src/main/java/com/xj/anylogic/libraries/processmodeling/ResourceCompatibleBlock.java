/*
 * Contract for blocks that return an InPort for a given resource port.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Port;

@AnyLogicInternalAPI
public interface ResourceCompatibleBlock
{
    @AnyLogicInternalAPI
    InPort getInPort(Port<?, ?> resourcePort);
}
