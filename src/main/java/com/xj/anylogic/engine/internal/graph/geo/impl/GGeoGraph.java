/*
 * Concrete geometric graph binding the types to GGeoVertex and GGeoEdge.
 */
package com.xj.anylogic.engine.internal.graph.geo.impl;

public class GGeoGraph extends GAbstractGeoGraph<GGeoGraph, GGeoVertex, GGeoEdge> {

	private static final long serialVersionUID = 1L;

}
