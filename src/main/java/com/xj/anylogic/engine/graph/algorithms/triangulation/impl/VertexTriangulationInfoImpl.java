/*
 * Tracks, for one graph vertex, the triangles that have that vertex as a corner, in the order they
 * were added. addTriangle and removeTriangle accept only triangles whose vertex collection
 * contains this vertex, and dispose drops the vertex and empties the set. Both fields are
 * transient and marked for the engine's custom serialization.
 */
package com.xj.anylogic.engine.graph.algorithms.triangulation.impl;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.triangulation.IVertexTriangulationInfo;
import com.xj.anylogic.engine.graph.algorithms.triangulation.Triangle;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

public class VertexTriangulationInfoImpl implements IVertexTriangulationInfo, Serializable {
	private static final long serialVersionUID = 1L;
	@AnyLogicCustomSerialization
	protected transient Vertex vertex;
	@AnyLogicCustomSerialization
	protected transient Set<Triangle> triangles;
	public VertexTriangulationInfoImpl(final Vertex vertex) {
		// Failing fast here means the membership checks below never run against a null vertex
		// before dispose.
		if (vertex == null) throw new IllegalArgumentException("Argument 'vertex' is null");
		this.vertex = vertex;
		this.triangles = new LinkedHashSet<Triangle>();
	}
	public Vertex getVertex() {
		return this.vertex;
	}
	@Override
	public Set<Triangle> getTriangles() {
		return this.triangles;
	}
	public void addTriangle(final Triangle triangle) {
		if (triangle == null) throw new IllegalArgumentException("Argument 'triangle' is null");
		if (!triangle.getVertices().contains(vertex)) throw new IllegalArgumentException("Incorrect 'triangle' state");
		this.triangles.add(triangle);
	}
	public void removeTriangle(final Triangle triangle) {
		if (triangle == null) throw new IllegalArgumentException("Argument 'triangle' is null");
		if (!triangle.getVertices().contains(vertex)) throw new IllegalArgumentException("Incorrect 'triangle' state");
		// Removing an absent triangle that still contains this vertex does nothing.
		this.triangles.remove(triangle);
	}
	@Override
	public void dispose() {
		this.vertex = null;
		// Clears the set in place, so views already returned by getTriangles become empty too.
		this.triangles.clear();
	}
}
