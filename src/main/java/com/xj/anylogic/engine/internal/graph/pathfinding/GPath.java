package com.xj.anylogic.engine.internal.graph.pathfinding;

import com.xj.anylogic.engine.internal.graph.IGEdge;
import com.xj.anylogic.engine.internal.graph.IGGraph;
import com.xj.anylogic.engine.internal.graph.IGVertex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a Path over a Graph.</br>
 * A Graph Path is a collection of (from source to target vertex):</br>
 * - vertices (-> path vertices)</br>
 * - edges (-> path edges)</br>
 * <br>
 *
 * @param <G> the Graph type this Path relates to
 * @param <V> the Vertex type of the Graph this Path relates to
 * @param <E> the Edge type of the Graph this Path relates to
 */
public class GPath<G extends IGGraph<G, V, E>, V extends IGVertex<G, V, E>, E extends IGEdge<G, V, E>> implements Serializable {
  /**
   * Return shape for the comment below: a list of vertices and a list of edges, with no copies.
   */
  private static final long serialVersionUID = 1L;

  private G graph;

  private V source;

  private V target;

  /**
   * Holds the vertices in order from source to target. When this list is not empty, edges is
   * always one shorter, with one edge per consecutive pair.
   */
  private List<V> vertices;

  private List<E> edges;

  /**
   * Initialize a new instance of {@link GPath} class (empty)
   *
   * @param graph (never null)<br>
   *              Graph this Path relates to
   */
  private GPath(G graph) {
    if (graph == null) {
      throw new IllegalArgumentException("Argument 'graph' is null");
    }

    this.graph = graph;

    edges = new ArrayList<E>();

    vertices = new ArrayList<V>();
  }

  /**
   * Initialize a new instance of {@link GPath} class
   *
   * @param graph (never null)<br>
   *              Graph this Path relates to
   */
  public GPath(G graph, List<V> initialVertices) {
    this(graph);

    appendVertices(initialVertices);
  }

  /**
   * Append vertices (at last)
   *
   * @param verticesToAppend (can be null)<br>
   *                         vertices to append
   */
  private void appendVertices(List<V> verticesToAppend) {
    if (verticesToAppend == null) {
      return;
    }

    vertices.addAll(verticesToAppend);

    // Edges are added before the empty check. An empty list adds no edges and leaves source and
    // target null.
    edges.addAll(getPathEdges(verticesToAppend));

    if (verticesToAppend.isEmpty()) {
      return;
    }

    // Source and target come from the ends of the appended list, so a one-vertex list gives the
    // same vertex for both.
    source = verticesToAppend.get(0);
    target = verticesToAppend.get(verticesToAppend.size() - 1);
  }

  /**
   * Returns Edges in the Path
   *
   * @param pathVertices Graph Vertices in the Path
   * @return Edges in the Path
   */
  public List<E> getPathEdges(List<V> pathVertices) {
    // Pairs each vertex with the next one. For [a, b, c] the result is [a.findEdge(b),
    // b.findEdge(c)], so n vertices give n - 1 edges.
    LinkedList<E> edgesInPath = new LinkedList<E>();

    if (pathVertices == null) {
      return edgesInPath;
    }

    Iterator<V> pathVerticesIterator = pathVertices.iterator();
    Iterator<V> nextVertexIterator = pathVertices.iterator();

    if (!nextVertexIterator.hasNext()) {
      return edgesInPath;
    }

    // Moves the second iterator one ahead so the two iterators walk consecutive pairs.
    nextVertexIterator.next();

    for (; nextVertexIterator.hasNext(); ) {
      V vertex = pathVerticesIterator.next();

      edgesInPath.add(vertex.findEdge(nextVertexIterator.next()));
    }

    return edgesInPath;
  }

  /**
   * Returns Graph on which this Path is set
   *
   * @return Graph on which this Path is set
   */
  public G getGraph() {
    return graph;
  }

  /**
   * Gets the source Vertex of the Path
   *
   * @return The source Vertex of the Path
   */
  public V getSourceVertex() {
    return source;
  }

  /**
   * Gets the target Vertex
   *
   * @return The target Vertex
   */
  public V getTargetVertex() {
    return target;
  }

  /**
   * Gets the Path Vertices. This method does not return a copy of the internal Vertices collection.
   *
   * @return The Path Vertices
   */
  public List<V> getVertices() {
    return vertices;
  }

  /**
   * Gets the Path Edges. This method does not return a copy of the internal Edges collection.
   *
   * @return The Path Edges
   */
  public List<E> getEdges() {
    return edges;
  }

  /**
   * Inverts the orientation of this path. Source is target and vice-versa.
   *
   * @return a new instance of this Path
   */
  public GPath<G, V, E> inverse() {
    LinkedList<V> inverseVertices = new LinkedList<V>(vertices);
    Collections.reverse(inverseVertices);

    LinkedList<E> inverseEdges = new LinkedList<E>(edges);
    Collections.reverse(inverseEdges);

    // Uses the private constructor so edges are not rebuilt through findEdge. The reversed edge
    // list already matches the reversed vertex order.
    GPath<G, V, E> gpath = new GPath<G, V, E>(graph);

    gpath.vertices = inverseVertices;
    gpath.edges = inverseEdges;
    gpath.source = target;
    gpath.target = source;

    return gpath;
  }

  /**
   * Dispose Path instance (release objects in order to avoid memory leaks)
   */
  public void dispose() {
    graph = null;
    source = null;
    target = null;
    // Clears the lists in place, so any list obtained earlier from getVertices or getEdges is
    // emptied too. After this call getGraph returns null.
    vertices.clear();
    edges.clear();
  }
}
