package com.xj.anylogic.engine.internal.graph;

import java.util.List;

/**
 * G, V and E refer to each other, so a concrete family returns its own types without casts. The
 * find methods match on the far end of each edge. The incoming and outcoming variants also
 * restrict direction.
 */
public interface IGVertex<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> {

	/**
	 * Returns the edges incident to this vertex. Cannot be modified.
	 */
	public List<E> getEdges();

	/**
	 * Returns the outcoming edges of this vertex. Cannot be modified.
	 */
	public List<E> getOutcomingEdges();

	/**
	 * Returns the incoming edges of this vertex. Cannot be modified.
	 */
	public List<E> getIncomingEdges();

	/**
	 * Returns one of the edges that connects this vertex to 'vertex'.
	 */
	public E findEdge(V vertex);

	/**
	 * Returns one of the incoming edges that connects this vertex from 'vertex'.
	 */
	public E findIncomingEdge(V vertex);

	/**
	 * Returns one of the outcoming edges that connects this vertex to 'vertex'.
	 */
	public E findOutcomingEdge(V vertex);

	/**
	 * Returns all the edges that connect this vertex to 'vertex'.
	 */
	public List<E> findAllEdges(V vertex);

	/**
	 * Returns all the incoming edges that connect this vertex from 'vertex'.
	 */
	public List<E> findAllIncomingEdges(V vertex);

	/**
	 * Returns all the outcoming edges that connect this vertex to 'vertex'.
	 */
	public List<E> findAllOutcomingEdges(V vertex);

}
