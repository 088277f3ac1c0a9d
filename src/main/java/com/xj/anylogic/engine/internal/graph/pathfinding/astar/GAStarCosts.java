package com.xj.anylogic.engine.internal.graph.pathfinding.astar;

import com.xj.anylogic.engine.internal.graph.IGEdge;
import com.xj.anylogic.engine.internal.graph.IGGraph;
import com.xj.anylogic.engine.internal.graph.IGVertex;

/**
 * Costs definition for {@link GAStar}'s graph path algorithm.</br>
 * Implement this interface in order to define a user costs for Vertices and Edges
 *
 * @param <G> the Graph type this Path relates to
 * @param <V> the Vertex type of the Graph this Path relates to
 * @param <E> the Edge type of the Graph this Path relates to
 */
public interface GAStarCosts<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> {
  /**
   * Calculates Edge cost of moving through this Edge
   *
   * @param edge             Edge being considered
   * @param isSourceToTarget Whether the Edge is traversed from its source to its target vertex
   * @return Move-Through cost of the Edge
   */
  double getEdgeGCost(E edge, boolean isSourceToTarget);

  /**
   * Calculates cost from one Vertex to another
   *
   * @param fromVertex Vertex to move from
   * @param toVertex   Vertex we try to reach
   * @return From-To cost of the Vertex
   */
  double getVertexHCost(V fromVertex, V toVertex);
}
