/*
 * Concrete geometric edge binding the types to GGeoGraph, GGeoVertex and itself.
 */
package com.xj.anylogic.engine.internal.graph.geo.impl;

public class GGeoEdge extends GAbstractGeoEdge<GGeoGraph, GGeoVertex, GGeoEdge> {

	private static final long serialVersionUID = 1L;

}
