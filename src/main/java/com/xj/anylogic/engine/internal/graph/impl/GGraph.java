/*
 * Concrete plain graph binding the types to GVertex and GEdge.
 */
package com.xj.anylogic.engine.internal.graph.impl;

public class GGraph extends GAbstractGraph<GGraph, GVertex, GEdge> {

	private static final long serialVersionUID = 1L;

}
