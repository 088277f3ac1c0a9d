/*
 * Computes a geometric edge's length from the coordinates of its current source and target, and
 * prints the edge as its two endpoints, for example "Edge {a}, {b}".
 */
package com.xj.anylogic.engine.internal.graph.geo.impl;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.graph.geo.IGGeoEdge;
import com.xj.anylogic.engine.internal.graph.impl.GAbstractEdge;

public abstract class GAbstractGeoEdge<G extends GAbstractGeoGraph<G, V, E>, V extends GAbstractGeoVertex<G, V, E>, E extends GAbstractGeoEdge<G, V, E>>
		extends GAbstractEdge<G, V, E> implements IGGeoEdge<G, V, E> {

	private static final long serialVersionUID = 1L;

	@Override
	public double length() {
		// Both endpoints are read at call time, so the edge must still be attached: once a graph
		// removes it, source and target are null and this call throws NullPointerException.
		return Utilities.getDistance(getSource().getX(), getSource().getY(), getTarget().getX(), getTarget().getY());
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Edge {");
		buffer.append(getSource());
		buffer.append("}, {");
		buffer.append(getTarget());
		buffer.append("}");
		return buffer.toString();
	}

}
