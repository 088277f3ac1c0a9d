/*
 * Creates new graph, vertex and edge instances of one matching family of types.
 */
package com.xj.anylogic.engine.internal.graph;

@SuppressWarnings("unused")
public interface IGGraphFactory<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> {

	public G createGraph();

	public V createVertex();

	public E createEdge();

}
