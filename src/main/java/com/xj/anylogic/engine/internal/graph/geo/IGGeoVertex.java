/*
 * Extends the vertex contract with mutable x and y coordinates, set one at a time or together
 * through setXY; geometric edge lengths and path costs read these values.
 */
package com.xj.anylogic.engine.internal.graph.geo;

import com.xj.anylogic.engine.internal.graph.IGVertex;

@SuppressWarnings("unused")
public interface IGGeoVertex<G extends IGGeoGraph<G, V, E>, V extends IGGeoVertex<G, V, E>, E extends IGGeoEdge<G, V, E>>
		extends IGVertex<G, V, E> {

	public double getX();

	public void setX(double x);

	public double getY();

	public void setY(double y);

	public void setXY(double x, double y);

}
