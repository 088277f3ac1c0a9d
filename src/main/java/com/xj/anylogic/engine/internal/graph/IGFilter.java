/*
 * Lets callers decide, one vertex or one edge at a time, whether each is accepted.
 */
package com.xj.anylogic.engine.internal.graph;

@SuppressWarnings("unused")
public interface IGFilter<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> {

	public boolean accept(V vertex);

	public boolean accept(E edge);

}
