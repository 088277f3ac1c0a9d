package com.xj.anylogic.engine.internal.graph;

import java.util.Set;

/**
 * Vertices must be in the graph before edges use them. Removing a vertex also removes its edges,
 * while removing an edge keeps its vertices.
 */
public interface IGGraph<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> {

	/**
	 * Returns the vertices in this graph. Cannot be modified.
	 */
	public Set<V> getVertices();

	/**
	 * Returns the edges in this graph. Cannot be modified. 
	 */
	public Set<E> getEdges();

	/**
	 * Adds 'vertex' to this graph.
	 */
	public void addVertex(V vertex);

	/**
	 * Removes 'vertex' from this graph.
	 */
	public void removeVertex(V vertex);

	/**
	 * Adds 'edge' to the graph and connects it to 'source' vertex and 'target' vertex.
	 */
	public void addEdge(E edge, V source, V target);

	/**
	 * Removes 'edge' from this graph. Vertices that were incident to the edge are not removed; they become disconnected.
	 */
	public void removeEdge(E edge);

}
