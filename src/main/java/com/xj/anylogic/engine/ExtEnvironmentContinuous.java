package com.xj.anylogic.engine;

/**
 * <b>For AnyLogic internal use only.</b>
 */
public interface ExtEnvironmentContinuous extends
    ExtEnvironmentInteractive, ExtEnvironmentWithLayout, ExtEnvironmentWithMetrics {

    /**
     * Sets the dimensions of the XYZ agents' world.
     */
    void setupSpace(double width, double height);

    /**
     * Sets the dimensions of the XYZ agents' world.
     */
    void setupSpace(double width, double height, double zHeight);

    /**
     * Returns the width of the XYZ agents' world.
     */
    double spaceWidth();

    /**
     * Returns the height of the XYZ agents' world.
     */
    double spaceHeight();

    /**
     * Returns Z dimension of the XYZ agents' world.
     */
    double spaceZHeight();

    /**
     * Returns the random point inside the environment.
     */
    Point randomPointOfSpace();
}
