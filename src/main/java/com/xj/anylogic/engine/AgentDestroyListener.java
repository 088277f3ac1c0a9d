package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * The listener that should be notified whenever an agent is destroyed.
 */
@AnyLogicInternalAPI
public interface AgentDestroyListener extends Serializable {
    /**
     * Called when an agent is destroyed.
     *
     * @param agent the destroyed agent
     */
    void onDestroy(Agent agent);
}
