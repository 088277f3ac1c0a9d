/*
 * Base class for mesh vertices that own a polygon contour and a centroid. setContour must run
 * first, because it creates the centroid object that updateCentroid later changes in place.
 * Callers holding getCentroid() therefore see the updates.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.graph.impl.GAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.IMVertex;

import java.util.ArrayList;
import java.util.List;

public abstract class MAbstractVertex<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> extends GAbstractVertex<G, V, E> implements IMVertex<G, V, E> {

	private static final long serialVersionUID = 1L;

	protected MPoint centroid;
	
	/**
	 * Transient, so default serialization skips it; the annotation marks it for custom handling.
	 */
	@AnyLogicCustomSerialization
	protected transient List<MPoint> contour = new ArrayList<>(0);
	
	@Override
	public MPoint getCentroid() {
		return centroid;
	}										

	@Override
	public List<MPoint> getContour() {
		return contour;
	}

	protected void setContour(List<MPoint> contour) {
		// Appends to the existing list instead of replacing it.
		this.contour.addAll(contour);
		this.centroid = MUtilities.getPolygonCentroid(contour);
	}

	protected void updateCentroid() {
		// With exactly two outgoing edges, the centroid is the midpoint of the two gate midpoints.
		// For example, midpoints (0,0) and (4,2) give (2,1). Any other count falls back to the
		// polygon centroid.
		if (getOutcomingEdges().size() == 2) {
			MAbstractEdge<G,V,E> e0 = getOutcomingEdges().get(0);
			MAbstractEdge<G,V,E> e1 = getOutcomingEdges().get(1);
			double x0 = e0.getCentroid().x;
			double x1 = e1.getCentroid().x;
			this.centroid.setX((x1 + x0) / 2);
			double y0 = e0.getCentroid().y;
			double y1 = e1.getCentroid().y;
			this.centroid.setY((y1 + y0) / 2);
		} else {
			final MPoint centroid = MUtilities.getPolygonCentroid(contour);
			this.centroid.setX(centroid.x);
			this.centroid.setY(centroid.y);
		}
	}
	
	@Override
	public boolean contains(MPoint point) {
		return contains(point.getX(), point.getY());		
	}

	@Override
	public boolean contains(double x, double y) {
		return MUtilities.isInPolygon(contour, x, y);
	}

}
