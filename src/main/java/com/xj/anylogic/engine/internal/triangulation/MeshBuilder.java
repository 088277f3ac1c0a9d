/*
 * Shared base for mesh construction: holds the graph and factory and offers helpers that add a
 * positioned vertex, or a triangle whose corners are joined by edges that are reused when they
 * already exist, so neighbouring triangles share edges.
 */
package com.xj.anylogic.engine.internal.triangulation;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.MeshFactory;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;
import com.xj.anylogic.engine.internal.mesh2.TriangleImpl;
import com.xj.anylogic.engine.internal.topology.GeoMath;

import java.util.ArrayList;
import java.util.List;

public class MeshBuilder<G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>>{
  protected G graph;
  protected MeshFactory<G,V,E,T> factory;
  protected MeshBuilder(final G graph, final MeshFactory<G,V,E,T> factory){
    this.graph = graph;
    this.factory = factory;
  }
  @SuppressWarnings("unused")
  private G getGraph(){
    return this.graph;
  }
  @SuppressWarnings("unused")
  private MeshFactory<G,V,E,T> getFactory(){
    return this.factory;
  }
  protected final V createVertex(final double x, final double y){
    // The factory's vertex gets its coordinates before it is added to the graph.
    final V v = (V) this.factory.createVertex();
    v.setX(x);
    v.setY(y);
    this.graph.addVertex(v);
    return v;
  }
  /**
   * Returns the edge already joining a and b if there is one; otherwise a new edge is added to the
   * graph and marked non-boundary.
   */
  private E getOrCreateEdge(final V a, final V b, final boolean boundary){
    E e;
    final AbstractMeshVertex<G, V, E, T> av = (AbstractMeshVertex<G, V, E, T>)a;
    e = (E) av.findEdge(b);
    if (e != null){
      return e;
    }
    e = (E) this.factory.createEdge();
    this.graph.addEdge(e, a, b);
    this.graph.setEdgeBoundary(e, false);
    return e;
  }
  /**
   * Rejects corners that already form a triangle or lie on one line, then joins them with shared
   * edges and adds a new triangle; a reused edge keeps its boundary flag.
   */
  protected final T createTriangle(final V a, final V b, final V c){
    // sanity checks
    if (!this.graph.findTriangles(a, b, c).isEmpty()){
      throw new RuntimeException("Cannot create triangle: {" + a + "}, {" + b + "}, {" + c + "}");
    }
    if (GeoMath.arePointsCollinear(a, b, c)){
      throw new RuntimeException("Cannot create triangle: {" + a + "}, {" + b + "}, {" + c + "}");
    }
    final E e1 = getOrCreateEdge(a, b, false);
    final E e2 = getOrCreateEdge(b, c, false);
    final E e3 = getOrCreateEdge(c, a, false);
    // A face common to all three edges would be this same triangle, so finding one throws.
    final List<T> overlap = new ArrayList<>(4);
    overlap.addAll(e1.getFaces());
    overlap.retainAll(e2.getFaces());
    overlap.retainAll(e3.getFaces());
    if (!overlap.isEmpty()){
      throw new RuntimeException();
    }
    final T triangle = (T) new TriangleImpl();
    this.graph.addTriangle(triangle, e1, e2, e3);
    return triangle;
  }
  /**
   * Adds a triangle over three given edges, with only the shared-face check and no collinearity
   * test.
   */
  private T createTriangleFromEdges(final E e1, final E e2, final E e3){
    final List<T> overlap = new ArrayList<>(4);
    overlap.addAll(e1.getFaces());
    overlap.retainAll(e2.getFaces());
    overlap.retainAll(e3.getFaces());
    if (!overlap.isEmpty()){
      throw new RuntimeException();
    }
    final T triangle = (T) new TriangleImpl();
    this.graph.addTriangle(triangle, e1, e2, e3);
    return triangle;
  }
}
