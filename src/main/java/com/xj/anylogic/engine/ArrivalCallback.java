package com.xj.anylogic.engine;

/**
 * Callback for movement completion.
 */
public interface ArrivalCallback {
    /**
     * called when the movement is stopped because it is destroyed
     */
    void onDestroy(Agent owner);

    /**
     * called when the movement is cancelled
     */
    void onCancel(Agent owner);

    /**
     * called when the agent arrives at its destination
     */
    void onArrival(Agent owner);

}
