/*
 * Adds a length to the edge contract, for graphs whose vertices carry x and y coordinates.
 */
package com.xj.anylogic.engine.internal.graph.geo;

import com.xj.anylogic.engine.internal.graph.IGEdge;

@SuppressWarnings("unused")
public interface IGGeoEdge<G extends IGGeoGraph<G, V, E>, V extends IGGeoVertex<G, V, E>, E extends IGGeoEdge<G, V, E>>
		extends IGEdge<G, V, E> {

	public double length();

}
