/*
 * Adds nothing beyond the generic graph storage and wiring; it only ties the type parameters to
 * the geometric vertex and edge bases.
 */
package com.xj.anylogic.engine.internal.graph.geo.impl;

import com.xj.anylogic.engine.internal.graph.geo.IGGeoGraph;
import com.xj.anylogic.engine.internal.graph.impl.GAbstractGraph;

public abstract class GAbstractGeoGraph<G extends GAbstractGeoGraph<G, V, E>, V extends GAbstractGeoVertex<G, V, E>, E extends GAbstractGeoEdge<G, V, E>>
		extends GAbstractGraph<G, V, E> implements IGGeoGraph<G, V, E> {

	private static final long serialVersionUID = 1L;

}
