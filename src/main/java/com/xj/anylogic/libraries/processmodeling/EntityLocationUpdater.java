package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * Entity location implementers should implement this interface
 */
@AnyLogicInternalAPI
public interface EntityLocationUpdater {
    /**
     * Updates coordinates for flowchart entity based on its current state and location
     *
     * @param entity - entity
     * @param force - whether to force update
     * @return true if update occurred
     */
    @AnyLogicInternalAPI
    boolean updateCoordinates(ProcessEntity entity, boolean force);
}
