package com.xj.anylogic.engine.internal.graph;

/**
 * Direction is fixed by source and target, and getOpposite lets callers walk an edge either way.
 * For a loop, both ends are one vertex.
 */
public interface IGEdge<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> {

	/**
	 * Returns the source vertex of the edge. The edge goes from its source to its target.
	 */
	public V getSource();

	/**
	 * Returns the target vertex of the edge. The edge goes from its source to its target.
	 */
	public V getTarget();

	/**
	 * Returns the opposite vertex for 'vertex'. Returns null if 'vertex' is neither the source nor the target of this edge.
	 */
	public V getOpposite(V vertex);

	/**
	 * Returns the vertex that is shared between this edge and 'edge'.
	 */
	public V getSharedVertex(E edge);

	/**
	 * Verifies if this edge is a loop: source == target.
	 */
	public boolean isLoop();

}
