/*
 * Adds range-based networking to an environment: a connection range setter, getter and connect
 * step.
 */
package com.xj.anylogic.engine;

/**
 * <b>For AnyLogic internal use only.</b>
 */
public interface ExtEnvironmentWithMetrics extends ExtEnvironmentInteractive {

    void setNetworkAllInRange(double range);

    double getNetworkConnectionRange();

    @AnyLogicInternalAPI
    void connectAllInRange_xjal();

}
