/*
 * Keeps the graph's vertex and edge sets and is where edges get wired into vertices. Adding an
 * edge sets its graph and endpoints and then registers it with both vertices; removing it undoes
 * those steps in reverse. Vertices must be in the graph before an edge can join them, and removing
 * a vertex first removes every edge it touches. Callers see both sets only through live read-only
 * views.
 */
package com.xj.anylogic.engine.internal.graph.impl;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.graph.IGGraph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class GAbstractGraph<G extends GAbstractGraph<G, V, E>, V extends GAbstractVertex<G, V, E>, E extends GAbstractEdge<G, V, E>>
		implements IGGraph<G, V, E>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Insertion-ordered, so getVertices and getEdges iterate in the order in which items were
	 * added.
	 */
	protected Set<V> vertices = new LinkedHashSet<>();
	protected Set<E> edges = new LinkedHashSet<>();
	/**
	 * Read-only views created once over the two sets; they reflect every later addition and
	 * removal.
	 */
	@AnyLogicCustomSerialization
	protected transient Set<V> unmodifiableVertices = Collections.unmodifiableSet(vertices);
	@AnyLogicCustomSerialization
	protected transient Set<E> unmodifiableEdges = Collections.unmodifiableSet(edges);

	@Override
	public Set<V> getVertices() {
		return unmodifiableVertices;
	}

	@Override
	public Set<E> getEdges() {
		return unmodifiableEdges;
	}

	@Override
	public void addVertex(V vertex) {
		if (vertices.contains(vertex)) {
			throw new RuntimeException("'vertex' already exists in graph");
		}
		// The cast relies on G being the concrete graph class itself, as in GGraph.
		vertex.setGraph((G) this);
		vertices.add(vertex);
	}

	@Override
	public void removeVertex(V vertex) {
		// An absent vertex is an error. The vertex's edges are then copied before removal, because
		// unlinking each edge shrinks the very list that the live view would be iterating.
		if (vertices.contains(vertex) == false) {
			throw new RuntimeException("Cannot found 'vertex' in graph");
		}
		// remove edges
		removeEdges(new ArrayList<>(vertex.getEdges()));
		// remove vertex
		vertices.remove(vertex);
		vertex.setGraph(null);
	}

	public void removeVertices(Collection<V> vertices) {
		// A set collects the edges, so an edge joining two of the listed vertices is removed only
		// once.
		Set<E> edges = new HashSet<>();
		for (V vertex : vertices) {
			if (vertices.contains(vertex)) {
				edges.addAll(vertex.getEdges());
			}
		}
		// remove edges
		removeEdges(edges);
		// remove vertices
		for (V vertex : vertices) {
			// Only vertices that were actually in this graph are detached from it.
			if (this.vertices.remove(vertex)) {
				vertex.setGraph(null);
			}
		}
	}

	@Override
	public void addEdge(E edge, V source, V target) {
		// Both endpoints must already be in this graph and the edge must be new to it; otherwise
		// nothing is changed.
		if (!vertices.contains(source)) {
			throw new RuntimeException("Cannot found 'source' in graph");
		}
		if (!vertices.contains(target)) {
			throw new RuntimeException("Cannot found 'target' in graph");
		}
		if (edges.contains(edge)) {
			throw new RuntimeException("'edge' already exists in graph");
		}
		edge.setGraph((G) this);
		// Endpoints are set before the vertices register the edge, because each vertex reads
		// getSource and getTarget to file the edge as outgoing, incoming or both.
		edge.set(source, target);
		source.addEdge(edge);
		target.addEdge(edge);
		edges.add(edge);
	}

	@Override
	public void removeEdge(E edge) {
		// Unlike removeEdges, a null or missing edge is an error here.
		if (edge == null) {
			throw new IllegalArgumentException("Argument 'edge' is null");
		}
		if (!edges.contains(edge)) {
			throw new RuntimeException("Cannot found 'edge' in graph");
		}
		edges.remove(edge);
		unlink(edge);
	}

	/**
	 * Drops each edge of this graph from it and unlinks it from both endpoints and the graph.
	 */
	public void removeEdges(Collection<? extends E> edges) {
		if (edges == null) {
			throw new IllegalArgumentException("Argument 'edges' is null");
		}
		for (E edge : edges) {
			// Edges not in this graph are skipped silently. The argument must not be this.edges
			// itself, which is why removeAllEdges passes a copy.
			if (this.edges.remove(edge)) {
				unlink(edge);
			}
		}
	}

	/**
	 * Unlinks an edge already dropped from this graph from both endpoints and the graph.
	 */
	private void unlink(E edge) {
		// The vertices are detached before the endpoints are cleared, because a vertex's
		// removeEdge reads the edge's source and target.
		edge.getSource().removeEdge(edge);
		edge.getTarget().removeEdge(edge);
		edge.setGraph(null);
		edge.set(null, null);
	}

	public void removeAllEdges() {
		removeEdges(new ArrayList<>(edges));
	}

}
