/*
 * Tracks, for one graph edge, the triangles that use that edge, in the order they were added.
 * addTriangle and removeTriangle accept only triangles whose edge collection contains this edge,
 * which keeps the set consistent with its edge. dispose drops the edge and empties the set. Both
 * fields are transient and marked for the engine's custom serialization instead of default Java
 * serialization.
 */
package com.xj.anylogic.engine.graph.algorithms.triangulation.impl;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.algorithms.triangulation.IEdgeTriangulationInfo;
import com.xj.anylogic.engine.graph.algorithms.triangulation.Triangle;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class EdgeTriangulationInfoImpl implements IEdgeTriangulationInfo, Serializable {
	private static final long serialVersionUID = 1L;
	@AnyLogicCustomSerialization
	private transient Edge edge;
	@AnyLogicCustomSerialization
	private transient Set<Triangle> triangles;
	public EdgeTriangulationInfoImpl(final Edge edge) {
		this.edge = edge;
		this.triangles = new LinkedHashSet<Triangle>();
	}
	public Edge getEdge() {
		return this.edge;
	}
	@Override
	public Set<Triangle> getTriangles() {
		 return this.triangles;
	}
	public void addTriangle(final Triangle triangle) {
		if (triangle == null) throw new IllegalArgumentException("Argument 'triangle' is null");
		// Membership is decided by the triangle's own edge collection. Adding a triangle that is
		// already present leaves the set unchanged.
		if (!triangle.getEdges().contains(edge)) throw new IllegalArgumentException("Incorrect 'triangle' state");
		this.triangles.add(triangle);
	}
	public void removeTriangle(final Triangle triangle) {
		if (triangle == null) throw new IllegalArgumentException("Argument 'triangle' is null");
		if (!triangle.getEdges().contains(edge)) throw new IllegalArgumentException("Incorrect 'triangle' state");
		// Removing a triangle that contains this edge but is not in the set does nothing, while
		// one without this edge still throws.
		this.triangles.remove(triangle);
	}
	@Override
	public void dispose() {
		this.edge = null;
		// Empties the same set instance rather than replacing it, so a caller still holding the
		// result of getTriangles sees it become empty.
		this.triangles.clear();
	}
}
