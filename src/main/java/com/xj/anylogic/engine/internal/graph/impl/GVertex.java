/*
 * Concrete plain vertex binding the types to GGraph and GEdge.
 */
package com.xj.anylogic.engine.internal.graph.impl;

public class GVertex extends GAbstractVertex<GGraph, GVertex, GEdge> {

	private static final long serialVersionUID = 1L;

}
