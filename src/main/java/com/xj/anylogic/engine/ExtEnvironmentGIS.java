/*
 * Declares a GIS environment whose space is set up from a map, with in-range networking redeclared
 * here.
 */
package com.xj.anylogic.engine;

/**
 * <b>For AnyLogic internal use only.</b>
 */
public interface ExtEnvironmentGIS extends
    ExtEnvironmentInteractive, ExtEnvironmentWithMetrics {

    void setupSpace(AbstractShapeGISMap gisMap);

    AbstractShapeGISMap getGISMap();

    @Override
    void setNetworkAllInRange(double range);

    @Override
    double getNetworkConnectionRange();

}
