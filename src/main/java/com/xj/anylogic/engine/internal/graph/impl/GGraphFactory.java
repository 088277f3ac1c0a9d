/*
 * Creates fresh plain graph, vertex and edge objects, none of them yet attached to a graph.
 */
package com.xj.anylogic.engine.internal.graph.impl;

import com.xj.anylogic.engine.internal.graph.IGGraphFactory;

public class GGraphFactory implements IGGraphFactory<GGraph, GVertex, GEdge> {

	@Override
	public GGraph createGraph() {
		return new GGraph();
	}

	@Override
	public GVertex createVertex() {
		return new GVertex();
	}

	@Override
	public GEdge createEdge() {
		return new GEdge();
	}

}
