/*
 * Supplies A* costs for geometric graphs: crossing an edge costs its length, and the estimate from
 * a vertex to the target is the distance between their coordinates, computed with the same
 * Utilities.getDistance call that edge lengths use.
 */
package com.xj.anylogic.engine.internal.graph.geo.pathfinding.astar;

import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.graph.geo.IGGeoEdge;
import com.xj.anylogic.engine.internal.graph.geo.IGGeoGraph;
import com.xj.anylogic.engine.internal.graph.geo.IGGeoVertex;
import com.xj.anylogic.engine.internal.graph.pathfinding.astar.GAStarCosts;

public class GGeoAStarCosts<
		G extends IGGeoGraph<G, V, E>,
		V extends IGGeoVertex<G, V, E>,
		E extends IGGeoEdge<G, V, E>>
		implements GAStarCosts<G, V, E> {

	@Override
	public double getEdgeGCost(E edge, boolean oppositeVertex) {
		// The direction flag is ignored, so an edge costs the same whichever way it is traversed.
		return edge.length();
	}

	@Override
	public double getVertexHCost(V thisVertex, V targetVertex) {
		return Utilities.getDistance(thisVertex.getX(), thisVertex.getY(), targetVertex.getX(), targetVertex.getY());
	}

}
