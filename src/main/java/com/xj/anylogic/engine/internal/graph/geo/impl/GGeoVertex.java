/*
 * Concrete geometric vertex; the protected constructor limits direct creation to this package,
 * such as its factory, and to subclasses.
 */
package com.xj.anylogic.engine.internal.graph.geo.impl;

@SuppressWarnings("unused")
public class GGeoVertex extends GAbstractGeoVertex<GGeoGraph, GGeoVertex, GGeoEdge> {

	private static final long serialVersionUID = 1L;

	protected GGeoVertex() {
	}

}
