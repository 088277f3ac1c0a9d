/*
 * Markup owned by a Ground, which is told once that ground finishes initialize().
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.AnyLogicInternalAPI;

public interface GroundMarkup {

    Ground getGround();

    @AnyLogicInternalAPI
    void onGroundInitialized();

}
