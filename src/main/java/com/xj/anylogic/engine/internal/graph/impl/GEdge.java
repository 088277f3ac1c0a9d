/*
 * Concrete plain edge binding the types to GGraph, GVertex and itself.
 */
package com.xj.anylogic.engine.internal.graph.impl;

public class GEdge extends GAbstractEdge<GGraph, GVertex, GEdge> {

	private static final long serialVersionUID = 1L;

}
