/*
 * Creates fresh geometric graph, vertex and edge objects; it is how code outside this package
 * obtains GGeoVertex instances, whose constructor is protected.
 */
package com.xj.anylogic.engine.internal.graph.geo.impl;

import com.xj.anylogic.engine.internal.graph.geo.IGGeoGraphFactory;

public class GGeoGraphFactory implements IGGeoGraphFactory<GGeoGraph, GGeoVertex, GGeoEdge> {

	@Override
	public GGeoGraph createGraph() {
		return new GGeoGraph();
	}

	@Override
	public GGeoVertex createVertex() {
		return new GGeoVertex();
	}

	@Override
	public GGeoEdge createEdge() {
		return new GGeoEdge();
	}

}
