/*
 * Marks a graph built from the geometric vertex and edge types; it adds no methods of its own.
 */
package com.xj.anylogic.engine.internal.graph.geo;

import com.xj.anylogic.engine.internal.graph.IGGraph;

public interface IGGeoGraph<G extends IGGeoGraph<G, V, E>, V extends IGGeoVertex<G, V, E>, E extends IGGeoEdge<G, V, E>>
		extends IGGraph<G, V, E> {

}
