/*
 * Base class for meshes built from a registered point set, polygon vertices and gate edges. Edges
 * are only added with their gate. Adding or removing an edge recomputes both end vertices'
 * centroids. findVertex narrows the search through the spatial grid when the subclass creates one.
 */
package com.xj.anylogic.engine.internal.mesh.impl;

import com.xj.anylogic.engine.internal.graph.impl.GAbstractGraph;
import com.xj.anylogic.engine.internal.mesh.IMMesh;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class MAbstractMesh<G extends MAbstractMesh<G, V, E>, V extends MAbstractVertex<G, V, E>, E extends MAbstractEdge<G, V, E>> extends GAbstractGraph<G, V, E> implements IMMesh<G, V, E> {

	private static final long serialVersionUID = 1L;

	private Set<MPoint> points = new LinkedHashSet<>();
	
	protected MMeshGrid<G, V, E> grid;
	
	public MAbstractMesh() {
		// initializeGrid runs inside the superclass constructor, before any subclass field
		// initializers have run.
		initializeGrid();
	}
	
	protected abstract void initializeGrid();

	@Override
	public Set<MPoint> getPoints() {
		return points;
	}

	@Override
	public void addPoint(MPoint point) {
		// Points are compared by coordinates only, so a second point at the same position is
		// rejected.
		if (points.contains(point))
			throw new RuntimeException("'point' exists in mesh");
		points.add(point);		
	}

	@Override
	public void addVertex(V vertex, List<MPoint> contours) {
		super.addVertex(vertex);
		// The vertex is already added to the graph when this check fails.
		if (!points.containsAll(contours))
			throw new RuntimeException("Cannot found 'contour' in mesh");
		vertex.setContour(contours);
	}

	@Override
	public void addEdge(E edge, V source, V target, MPoint p0, MPoint p1) {
		super.addEdge(edge, source, target);
		edge.setGate(p0, p1);
		// Centroids are updated after setGate, since updateCentroid reads the gate midpoints.
		source.updateCentroid();
		target.updateCentroid();
	}

	@Override
	public void addEdge(E edge, V source, V target) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void removeEdge(E edge) {
		// Save source and target
		MAbstractVertex<G, V, E> v0 = edge.getSource();
		MAbstractVertex<G, V, E> v1 = edge.getTarget();
		super.removeEdge(edge);
		// Update centroids
		v0.updateCentroid();
		v1.updateCentroid();
	}

	@Override
	public V findVertex(MPoint point) {
		return findVertex(point.getX(), point.getY());
	}

	@Override
	public V findVertex(double x, double y) {
		Collection<V> vertices = getVertices();
		// With a grid, only the vertices listed in the cell at (x,y) are tested, and a point
		// outside the grid finds nothing. The first vertex whose contour contains the point is
		// returned.
		if (grid != null) vertices = grid.getVertices(x, y);
		for (V vertex:vertices) {
			if (((MAbstractVertex<?,?,?>)vertex).contains(x, y))
				return vertex;
		}
		return null;
	}
	
	public void generateGrid(double cellSize, int cellPadding) {
		// Has no effect for a mesh whose initializeGrid left the grid unset.
		if (grid == null) return;
		grid.generateGrid(cellSize, cellPadding);
	}

}
