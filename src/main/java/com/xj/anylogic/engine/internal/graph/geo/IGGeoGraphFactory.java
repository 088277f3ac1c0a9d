/*
 * Narrows the factory contract to geometric graphs, vertices and edges, without adding any methods
 * to the base factory.
 */
package com.xj.anylogic.engine.internal.graph.geo;

import com.xj.anylogic.engine.internal.graph.IGGraphFactory;

@SuppressWarnings("unused")
public interface IGGeoGraphFactory<G extends IGGeoGraph<G, V, E>, V extends IGGeoVertex<G, V, E>, E extends IGGeoEdge<G, V, E>>
		extends IGGraphFactory<G, V, E> {

}
