/*
 * Holds a vertex's owning graph and three lists of incident edges, all, outgoing and incoming,
 * each exposed as a live read-only view. GAbstractGraph fills and empties these lists through
 * addEdge and removeEdge as edges are attached and detached. The find methods scan one of these
 * lists for edges whose far end is the given vertex.
 */
package com.xj.anylogic.engine.internal.graph.impl;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.graph.IGVertex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class GAbstractVertex<G extends GAbstractGraph<G, V, E>, V extends GAbstractVertex<G, V, E>, E extends GAbstractEdge<G, V, E>>
		implements IGVertex<G, V, E>, Serializable {

	private static final long serialVersionUID = 1L;

	@AnyLogicCustomSerialization
	protected transient G graph;
	/**
	 * A loop edge appears once here but also in both directional lists.
	 */
	@AnyLogicCustomSerialization
	protected transient List<E> edges = new ArrayList<>(0);
	@AnyLogicCustomSerialization
	protected transient List<E> outcomingEdges = new ArrayList<>(0);
	@AnyLogicCustomSerialization
	protected transient List<E> incomingEdges = new ArrayList<>(0);
	@AnyLogicCustomSerialization
	protected transient List<E> unmodifiableEdges = Collections.unmodifiableList(edges);
	@AnyLogicCustomSerialization
	protected transient List<E> unmodifiableOutcomingEdges = Collections.unmodifiableList(outcomingEdges);
	@AnyLogicCustomSerialization
	protected transient List<E> unmodifiableIncomingEdges = Collections.unmodifiableList(incomingEdges);

	public G getGraph() {
		return graph;
	}

	@Override
	public List<E> getEdges() {
		return unmodifiableEdges;
	}

	@Override
	public List<E> getOutcomingEdges() {
		return unmodifiableOutcomingEdges;
	}

	@Override
	public List<E> getIncomingEdges() {
		return unmodifiableIncomingEdges;
	}

	protected void setGraph(G graph) {
		this.graph = graph;
	}

	@Override
	public E findEdge(V vertex) {
		return findConnectingEdge(edges, vertex);
	}

	@Override
	public E findIncomingEdge(V vertex) {
		return findConnectingEdge(incomingEdges, vertex);
	}

	@Override
	public E findOutcomingEdge(V vertex) {
		return findConnectingEdge(outcomingEdges, vertex);
	}

	private E findConnectingEdge(Collection<? extends E> edges, V vertex) {
		for (E edge : edges) {
			// getOpposite returns this only when the edge joins the given vertex and this: for an
			// edge from B to this, findEdge(B) and findIncomingEdge(B) match, but
			// findOutcomingEdge(B) does not. The first match in list order wins, and null means no
			// match.
			if (edge.getOpposite(vertex) == this) {
				return edge;
			}
		}
		return null;
	}

	@Override
	public List<E> findAllEdges(V vertex) {
		return findAllConnectingEdges(edges, vertex);
	}

	@Override
	public List<E> findAllIncomingEdges(V vertex) {
		return findAllConnectingEdges(incomingEdges, vertex);
	}

	@Override
	public List<E> findAllOutcomingEdges(V vertex) {
		return findAllConnectingEdges(outcomingEdges, vertex);
	}

	private List<E> findAllConnectingEdges(Collection<? extends E> edges, V vertex) {
		// Returns an empty list, never null, when nothing matches; parallel edges are all included
		// in list order.
		List<E> result = new ArrayList<>(1);
		for (E edge : edges) {
			if (edge.getOpposite(vertex) == this) {
				result.add(edge);
			}
		}
		return result;
	}

	protected void addEdge(E edge) {
		// Both checks run, so a loop edge from this to this goes into the outgoing and the
		// incoming list, and once into edges.
		if (edge.getSource() == this) {
			outcomingEdges.add(edge);
		}
		if (edge.getTarget() == this) {
			incomingEdges.add(edge);
		}
		edges.add(edge);
	}

	protected void removeEdge(E edge) {
		if (edge.getSource() == this) {
			// List.remove drops the first equal entry only; the edge's endpoints must still be set
			// when this runs.
			outcomingEdges.remove(edge);
		}
		if (edge.getTarget() == this) {
			incomingEdges.remove(edge);
		}
		edges.remove(edge);
	}

}
