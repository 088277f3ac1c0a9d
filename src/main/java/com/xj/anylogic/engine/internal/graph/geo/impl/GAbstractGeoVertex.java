/*
 * Graph vertex that stores plain x and y coordinates: the getters return the stored fields, and
 * each setter overwrites them, setXY both at once, without updating anything else. toString prints
 * only the coordinates, as "x, y".
 */
package com.xj.anylogic.engine.internal.graph.geo.impl;

import com.xj.anylogic.engine.internal.graph.geo.IGGeoVertex;
import com.xj.anylogic.engine.internal.graph.impl.GAbstractVertex;

/**
 * Vertex with planar coordinates. Edge lengths and A* estimates read them on every call.
 */
public abstract class GAbstractGeoVertex<G extends GAbstractGeoGraph<G, V, E>, V extends GAbstractGeoVertex<G, V, E>, E extends GAbstractGeoEdge<G, V, E>>
		extends GAbstractVertex<G, V, E> implements IGGeoVertex<G, V, E> {

	private static final long serialVersionUID = 1L;

	protected double x;
	protected double y;

	@Override
	public double getX() {
		return x;
	}

	@Override
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public void setY(double y) {
		this.y = y;
	}

	@Override
	public void setXY(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return x + ", " + y;
	}

}
