package com.xj.anylogic.engine.internal.graph.pathfinding.astar;

import com.xj.anylogic.engine.internal.graph.IGEdge;
import com.xj.anylogic.engine.internal.graph.IGFilter;
import com.xj.anylogic.engine.internal.graph.IGGraph;
import com.xj.anylogic.engine.internal.graph.IGVertex;
import com.xj.anylogic.engine.internal.graph.pathfinding.GPath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A* Graph Path Algorithm finds shortest Path between two Vertices
 * <br>A classical, efficient algorithm in graph searching
 *
 * @param <G> the Graph type this Path relates to
 * @param <V> the Vertex type of the Graph this Path relates to
 * @param <E> the Edge type of the Graph this Path relates to
 */
public class GAStar<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> {
  /**
   * Graph to search in
   */
  private G graph;

  /**
   * Costs definition
   */
  private GAStarCosts<G, V, E> costs;

  /**
   * Initialize a new instance of {@link GAStar} class.
   *
   * @param graph (never null)<br>
   *              graph to search path in
   * @param costs (never null)<br>
   *              costs definition
   */
  public GAStar(G graph, GAStarCosts<G, V, E> costs) {
    if (graph == null) {
      throw new IllegalArgumentException("Argument 'graph' is null");
    }

    if (costs == null) {
      throw new IllegalArgumentException("Argument 'costs' is null");
    }

    this.graph = graph;
    this.costs = costs;
  }

  /**
   * Gets Graph on which the path is computed.
   *
   * @return Graph on which the path is computed
   */
  public G getGraph() {
    return graph;
  }

  /**
   * Gets costs definition that is used
   *
   * @return costs definition that is used
   */
  public GAStarCosts<G, V, E> getCosts() {
    return costs;
  }

  /**
   * Computes Path in the graph between two Vertices
   * <br>The Path is the shortest one
   *
   * @param source (not null)<br>
   *               source Vertex
   * @param target (not null)<br>
   *               target Vertex
   * @return the shortest Path, or null if none was found
   */
  public GPath<G, V, E> compute(V source, V target) {
    return compute(source, target, null);
  }

  /**
   * Computes Path in the graph between two Vertices
   * <br>The Path is the shortest one
   *
   * @param source      (not null)<br>
   *                    source Vertex
   * @param target      (not null)<br>
   *                    target Vertex
   * @param pathFilter Filter to select usable Vertices and Edges only. Can be null, in which case all Vertices and Edges, from the graph, will be considered, otherwise the filter is applied.
   * @return the shortest Path, or null if none was found
   */
  public GPath<G, V, E> compute(V source, V target, IGFilter<G, V, E> pathFilter) {
    // Membership is checked before the identical-vertex shortcut, so an unknown vertex fails even
    // when source equals target.
    if (!graph.getVertices().contains(source)) {
      throw new RuntimeException("Cannot found 'source' in graph");
    }

    if (!graph.getVertices().contains(target)) {
      throw new RuntimeException("Cannot found 'target' in graph");
    }

    // When source and target are the same instance, the result has no vertices or edges, and its
    // source and target are null.
    if (source == target) {
      return new GPath<G, V, E>(graph, new ArrayList<V>());
    }

    Map<V, Double> gCosts = new HashMap<V, Double>();
    Map<V, Double> hCosts = new HashMap<V, Double>();

    Map<V, V> cameFrom = new HashMap<V, V>();

    Set<V> openedVertices = new HashSet<V>();
    Set<V> closedVertices = new HashSet<V>();

    // The queue is ordered by accumulated g cost from the source, read live from gCosts. Every
    // vertex must have its g cost put before it is added, or the comparator fails unboxing a
    // missing value.
    PriorityQueue<V> vertexSet = new PriorityQueue<V>(graph.getVertices().size(), new VertexCostComparator(gCosts));

    GPath<G, V, E> path = null;

    gCosts.put(source, 0.0);

    openedVertices.add(source);

    vertexSet.add(source);

    while (!vertexSet.isEmpty()) {
      V current = vertexSet.poll();

      // skip current if doesn't accept Vertex
      if (!acceptsVertex(pathFilter, current)) {
        continue;
      }

      // The target is recognised when it is polled, not when it is first reached as a neighbour.
      if (current == target) {
        path = reconstructPath(source, target, cameFrom);
        break;
      }

      openedVertices.remove(current);

      closedVertices.add(current);

      List<E> edges = current.getEdges();

      for (E neighbourEdge : edges) {
        // skip neighbourEdge if doesn't accept it
        if (!acceptsEdge(pathFilter, neighbourEdge)) {
          continue;
        }

        V neighbourVertex = neighbourEdge.getOpposite(current);

        // skip neighbourVertex if doesn't accept it
        if (!acceptsVertex(pathFilter, neighbourVertex)) {
          continue;
        }

        // A closed vertex is never reopened or rerouted.
        if (closedVertices.contains(neighbourVertex)) {
          continue;
        }

        double costThrough = costThrough(neighbourEdge, neighbourVertex, gCosts);

        if (!openedVertices.contains(neighbourVertex)) {
          double neighbourGCost = costThrough;
          double neighbourHCost = heuristicCost(neighbourVertex, target);

          // The g cost must be stored before the add below, because the comparator reads it during
          // the add.
          gCosts.put(neighbourVertex, neighbourGCost);
          hCosts.put(neighbourVertex, neighbourHCost);

          openedVertices.add(neighbourVertex);

          vertexSet.add(neighbourVertex);

          cameFrom.put(neighbourVertex, current);
        }
        else {
          // Keeps cameFrom pointing at the predecessor with the lowest known g cost.
          if (gCosts.get(neighbourVertex) > costThrough) {
            vertexSet.remove(neighbourVertex);
            gCosts.put(neighbourVertex, costThrough);
            vertexSet.add(neighbourVertex);

            cameFrom.put(neighbourVertex, current);
          }
        }
      }
    }

    // Null when the queue runs out without polling the target.
    return path;
  }

  /**
   * Checks whether filter accepts a Vertex
   *
   * @param pathFilter Filter to select usable Vertices and Edges only. Can be null, in which case all Vertices and Edges, from the graph, will be considered, otherwise the filter is applied.
   * @param vertex   Vertex to test
   * @return true if filter accepts the Vertex, false otherwise
   */
  private static <VERTEX extends IGVertex<?, VERTEX, ?>> boolean acceptsVertex(IGFilter<?, VERTEX, ?> pathFilter, VERTEX vertex) {
    if (pathFilter == null) {
      return true;
    }

    return pathFilter.accept(vertex);
  }

  /**
   * Checks whether filter accepts an Edge
   *
   * @param pathFilter Filter to select usable Vertices and Edges only. Can be null, in which case all Vertices and Edges, from the graph, will be considered, otherwise the filter is applied.
   * @param edge     Edge to test
   * @return true if filter accepts the Edge, false otherwise
   */
  private static <EDGE extends IGEdge<?, ?, EDGE>> boolean acceptsEdge(IGFilter<?, ?, EDGE> pathFilter, EDGE edge) {
    if (pathFilter == null) {
      return true;
    }

    return pathFilter.accept(edge);
  }

  /**
   * Cost of reaching fromVertex over edge. The opposite end is the vertex being expanded and must
   * already have a g cost. Example: a g cost of 4.0 plus an edge cost of 2.5 gives 6.5.
   */
  private double costThrough(E edge, V fromVertex, Map<V, Double> gCosts) {
    // determinate cost of vertex 'opposite' to 'vertex' through 'linkedEdge' aka costThrough
    double costOfCurrEdge = gCosts.get(edge.getOpposite(fromVertex));

    // True when fromVertex is the edge's target, meaning the edge is traversed from its source to
    // its target.
    boolean isSourceToTargetEdge = edge.getTarget() == fromVertex;
    double costOfNeighbourEdge = costs.getEdgeGCost(edge, isSourceToTargetEdge);

    return costOfCurrEdge + costOfNeighbourEdge;
  }

  private double heuristicCost(V fromVertex, V toVertex) {
    return costs.getVertexHCost(fromVertex, toVertex);
  }

  /**
   * Reconstruct path from came from set
   */
  private GPath<G, V, E> reconstructPath(V source, V target, Map<V, V> cameFrom) {
    // Walks cameFrom back from the target, prepending each vertex. With cameFrom {c: b, b: a},
    // source a and target c, the result is [a, b, c]. A missing link gives null.
    LinkedList<V> pathVertices = new LinkedList<V>();

    V currVertex = target;

    do {
      if (currVertex == null) {
        return null;
      }

      pathVertices.addFirst(currVertex);

      currVertex = cameFrom.get(currVertex);
    }
    while (currVertex != source);

    // The loop stops on reaching source without adding it, so source is prepended here.
    pathVertices.addFirst(source);

    return new GPath<G, V, E>(graph, pathVertices);
  }

  /**
   * Vertex Comparator, used to sort vertices in opened Vertices set
   */
  final class VertexCostComparator implements Comparator<V> {
    /**
     * This is the same map instance that compute fills, so comparisons see current costs.
     */
    private Map<V, Double> gCosts;

    /**
     * Initialize a new instance of {@link VertexCostComparator} class
     *
     * @param gCosts (not null)<br>
     *               G cost of Vertices
     */
    public VertexCostComparator(Map<V, Double> gCosts) {
      this.gCosts = gCosts;
    }

    /**
     * Compares costs of two Vertices (this instance costs and a new one candidate cost)
     *
     * @param fromVertex Vertex to be queued
     * @param toVertex   Vertex already in the queue
     * @return negative, zero or positive as the first cost is lower, equal or higher
     */
    private int compareCosts(V fromVertex, V toVertex) {
      if (fromVertex == null) {
        return 1;
      }
      else if (toVertex == null) {
        return -1;
      }
      else if (fromVertex == toVertex) {
        return 0;
      }
      else {
        double fCostFrom = gCosts.get(fromVertex);
        double fCostTo = gCosts.get(toVertex);

        if (fCostFrom > fCostTo) {
          return 1;
        }
        else if (fCostFrom < fCostTo) {
          return -1;
        }
        else // (fCostFrom == fCostTo)
        {
          return 0;
        }
      }
    }

    /**
     * Compares costs of two Vertices
     *
     * @param vertex1 Vertex to be queued
     * @param vertex2   Vertex to be queued
     */
    @Override
    public final int compare(V vertex1, V vertex2) {
      V fromVertex = vertex1;
      V toVertex = vertex2;

      // Null vertices sort after all others, and the same instance compares equal without a
      // lookup.
      if (fromVertex == null) {
        return 1;
      }
      else if (toVertex == null) {
        return -1;
      }
      else if (fromVertex == toVertex) {
        return 0;
      }
      else {
        double fCostFrom = gCosts.get(fromVertex);
        double fCostTo = gCosts.get(toVertex);

        if (fCostFrom > fCostTo) {
          return 1;
        }
        else if (fCostFrom < fCostTo) {
          return -1;
        }
        else // (fCostFrom == fCostTo)
        {
          return 0;
        }
      }
    }
  }
}
