/*
 * Base class for mesh edges that carry a gate: two points, stored as left and right as seen from
 * the source vertex, plus their midpoint.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

import com.xj.anylogic.engine.internal.graph.impl.GAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.IMEdge;

import java.awt.geom.Line2D;

public abstract class MAbstractEdge<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> extends GAbstractEdge<G, V, E> implements IMEdge<G, V, E> {

	private static final long serialVersionUID = 1L;
	
	protected MPoint left;
	
	protected MPoint right;
	
	protected MPoint centroid;
	
	@Override
	public MPoint getLeft() {
		return left;
	}

	@Override
	public MPoint getRight() {
		return right;
	}

	@Override
	public MPoint getCentroid() {
		return centroid;
	}
	
	/**
	 * setGate reads the source's centroid, so it must run after the edge is attached. If the
	 * source centroid is counterclockwise of p0→p1, p0 becomes left. The reverse edge therefore
	 * gets the swapped order.
	 */
	protected void setGate(MPoint p0, MPoint p1) {
		if (p0 == null)
			throw new IllegalArgumentException("Argument 'p0' is null");
		if (p1 == null)
			throw new IllegalArgumentException("Argument 'p1' is null");
		if (Line2D.relativeCCW(p0.getX(), p0.getY(), p1.getX(), p1.getY(), ((MAbstractVertex<?, ?, ?>)source).getCentroid().getX(), ((MAbstractVertex<?, ?, ?>)source).getCentroid().getY()) > 0) {
			left = p0;
			right = p1;
		} else {
			left = p1;
			right = p0;
		}
		centroid = new MPoint((left.x + right.x) / 2, (left.y + right.y) / 2);
	}

}
