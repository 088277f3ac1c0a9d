/*
 * Holds an edge's owning graph and its two endpoints, which GAbstractGraph sets when it adds the
 * edge and clears when it removes it; every endpoint check compares vertices by identity, not
 * equals.
 */
package com.xj.anylogic.engine.internal.graph.impl;

import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.internal.graph.IGEdge;

import java.io.Serializable;

public abstract class GAbstractEdge<G extends GAbstractGraph<G, V, E>, V extends GAbstractVertex<G, V, E>, E extends GAbstractEdge<G, V, E>>
		implements IGEdge<G, V, E>, Serializable {

	private static final long serialVersionUID = 1L;

	@AnyLogicCustomSerialization
	protected transient G graph;
	@AnyLogicCustomSerialization
	protected transient V source;
	@AnyLogicCustomSerialization
	protected transient V target;

	public G getGraph() {
		return graph;
	}

	@Override
	public V getSource() {
		return source;
	}

	@Override
	public V getTarget() {
		return target;
	}

	@Override
	public V getOpposite(V vertex) {
		// Source is checked first, so for a loop edge the passed vertex comes back as its own
		// opposite.
		if (vertex == source) {
			return target;
		}
		if (vertex == target) {
			return source;
		}
		return null;
	}

	@Override
	public V getSharedVertex(E edge) {
		// Example: this edge runs A to B and the other runs B to C; the other has no opposite for
		// A but gives C for B, so B is returned. If both ends are shared, source wins; null means
		// the edges do not touch.
		if (edge.getOpposite(source) != null) {
			return source;
		}
		if (edge.getOpposite(target) != null) {
			return target;
		}
		return null;
	}

	@Override
	public boolean isLoop() {
		if (source == target) {
			return true;
		} else {
			return false;
		}
	}

	protected void setGraph(G graph) {
		this.graph = graph;
	}

	/**
	 * Only the graph should call this, and only in step with the vertices' edge lists, since
	 * vertices file and unfile the edge by reading these fields.
	 */
	protected void set(V source, V target) {
		this.source = source;
		this.target = target;
	}

}
