/*
 * Inserts constraint edges into a Delaunay triangulation: after the unconstrained mesh is built,
 * each edge of the graph that has no triangle is treated as a constraint, the triangles it crosses
 * are removed, and the two polygons left on either side of it are refilled with triangles that use
 * it as their base. intersecting finds the crossing edges, findPath turns the hole's outline into
 * one vertex chain per side, and fillPolygon consumes each chain from both ends, with canFlip and
 * hasBlockingEdge deciding which new edges are legal. All changes go through the shared graph and
 * the vertex, edge and triangle helpers inherited from MeshBuilder.
 */
package com.xj.anylogic.engine.internal.triangulation;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.MeshFactory;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;
import com.xj.anylogic.engine.internal.topology.GeoMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class ConstrainedDelaunay<G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>> extends MeshBuilder<G,V,E,T>{
  /**
   * Distance tolerance, in the graph's coordinate units, below which a vertex counts as lying on a
   * segment in intersecting and hasBlockingEdge.
   */
  private static final double EPSILON = 0.001;
  private static final boolean DEBUG = false;
  public ConstrainedDelaunay(final G graph, final MeshFactory<G,V,E,T> factory){
    super(graph,factory);
  }
  /**
   * A constraint that cannot be inserted throws to the caller, leaving the mesh part rebuilt.
   */
  public final void retriangulateAll(){
    // The vertices this returns are removed again by removeVertices once every constraint has been
    // inserted.
    final List<V> superVertices = new DelaunayTriangulator<>(this.graph,this.factory).getGraph();
    for(final E dangling : this.graph.getAllEdges()){
      // An edge with no faces is a constraint the triangulation did not reproduce; edges already
      // covered by triangles are left alone, and a constraint crossed by no edge needs no work.
      if (dangling.getFaces().isEmpty()){
        final List<E> intersecting = intersecting(this.graph.getEdges(), dangling);
        if (!intersecting.isEmpty()){
          final Set<T> facesToDestroy = new LinkedHashSet<>();
          final Set<E> polyEdges = new LinkedHashSet<>();
          for (final E edge : intersecting){
            // The triangles on either side of every crossing edge make up the hole, and their
            // edges, collected here, include its outline.
            for (final T triangle : edge.getFaces()){
              facesToDestroy.add(triangle);
              polyEdges.addAll(triangle.getEdges());
            }
          }
          // Dropping the crossing edges leaves only the hole's outline, which is all findPath may
          // walk.
          polyEdges.removeAll(intersecting);
          polyEdges.remove(dangling);
          // Triangles are removed before their edges, so the crossing edges no longer carry faces
          // when they are deleted; crossing edges marked boundary stay in the graph.
          for (final T t : facesToDestroy){
            this.graph.removeTriangle(t);
          }
          for (final E edge : intersecting){
            if (!edge.isBoundary()){
              this.graph.removeEdge(edge);
            }
          }
          // the second walk follows the other side of the polygon, since the first marks its edges as used
          final Set<E> usedEdges = new HashSet<>();
          // Marking the constraint as used keeps both walks from taking it as a shortcut from
          // source to target.
          usedEdges.add(dangling);
          final LinkedList<V> left = findPath(dangling,polyEdges,usedEdges);
          final LinkedList<V> right = findPath(dangling,polyEdges,usedEdges);
          // Each chain runs from the source side to the target side, the order fillPolygon relies
          // on for its first and last vertex.
          fillPolygon(dangling,left);
          fillPolygon(dangling,right);
        }
      }
    }
    removeVertices(superVertices);
  }
  /**
   * Same constraint insertion as retriangulateAll, but on the mesh as it stands: no Delaunay pass
   * first and no vertices removed afterwards.
   */
  @SuppressWarnings("unused")
  private void retriangulateEdges(){
    for(final E dangling : this.graph.getAllEdges()){
      if (dangling.getFaces().isEmpty()){
        final List<E> intersecting = intersecting(this.graph.getEdges(), dangling);
        if (!intersecting.isEmpty()){
          final Set<T> facesToDestroy = new LinkedHashSet<>();
          final Set<E> polyEdges = new LinkedHashSet<>();
          for (final E edge : intersecting){
            for (final T triangle : edge.getFaces()){
              facesToDestroy.add(triangle);
              polyEdges.addAll(triangle.getEdges());
            }
          }
          polyEdges.removeAll(intersecting);
          polyEdges.remove(dangling);
          for (final T t : facesToDestroy){
            this.graph.removeTriangle(t);
          }
          for (final E edge : intersecting){
            if (!edge.isBoundary()){
              this.graph.removeEdge(edge);
            }
          }
          final Set<E> usedEdges = new HashSet<>();
          usedEdges.add(dangling);
          final LinkedList<V> left = findPath(dangling,polyEdges,usedEdges);
          final LinkedList<V> right = findPath(dangling,polyEdges,usedEdges);
          fillPolygon(dangling,left);
          fillPolygon(dangling,right);
        }
      }
    }
  }
  /**
   * Inserts a single constraint the same way; an edge that already has a triangle is returned from
   * untouched, and one crossed by no edge changes nothing.
   */
  @SuppressWarnings("unused")
  private void retriangulateEdge(final E dangling){
    if (!dangling.getFaces().isEmpty()){
      return;
    }
    final List<E> intersecting = intersecting(this.graph.getEdges(), dangling);
    if (!intersecting.isEmpty()){
      final Set<T> facesToDestroy = new LinkedHashSet<>();
      final Set<E> polyEdges = new LinkedHashSet<>();
      for (final E edge : intersecting){
        for (final T triangle : edge.getFaces()){
          facesToDestroy.add(triangle);
          polyEdges.addAll(triangle.getEdges());
        }
      }
      polyEdges.removeAll(intersecting);
      polyEdges.remove(dangling);
      for (final T t : facesToDestroy){
        this.graph.removeTriangle(t);
      }
      for (final E edge : intersecting){
        if (!edge.isBoundary()){
          this.graph.removeEdge(edge);
        }
      }
      final Set<E> usedEdges = new HashSet<>();
      usedEdges.add(dangling);
      final LinkedList<V> left = findPath(dangling,polyEdges,usedEdges);
      final LinkedList<V> right = findPath(dangling,polyEdges,usedEdges);
      fillPolygon(dangling,left);
      fillPolygon(dangling,right);
    }
  }
  /**
   * Returns the vertices strictly between FROM's source and target along one side of the hole, in
   * walking order, and adds each edge it takes to USED so a second call walks the other side. Each
   * step takes the first unused edge in IN touching the current vertex; for a side S-P1-P2-T the
   * walk records P1, P2, T and then drops T, giving [P1, P2].
   */
  private static <G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>> LinkedList<V> findPath(final E from, final Collection<E> in, final Collection<E> used){
    // walk along unused polygon edges from the source of FROM until its target is reached
    LinkedList<V> outbound = new LinkedList<>();
    V cur = from.getSource();
    // At most one step per outline edge plus two; running out means the walk never reached the
    // target, and it throws.
    int guard = in.size() + 2;
    do{
      if (guard == 0){
        throw new RuntimeException(); // avoid infinite loops, just in case...
      }
      --guard;
      E move = null;
      for (final E candidate : in){
        final V s = candidate.getSource();
        final V t = candidate.getTarget();
        if (cur == s || cur == t){
          if (!used.contains(candidate)){
            move = candidate;
            break;
          }
        }
      }
      if (move != null){
        cur = move.getOpposite(cur);
        used.add(move);
      }
      outbound.add(cur);
    } while(cur != from.getTarget());
    // remove destination vertex
    outbound.remove(outbound.size() - 1);
    return outbound;
  }
  /**
   * Fills one side by repeatedly laying a triangle on the base edge a-b: taking the chain's first
   * vertex moves a onto it, taking the last moves b onto it, so the base slides along the chain
   * until one vertex is left. With IN empty nothing is created.
   */
  private void fillPolygon(final E initial, final LinkedList<V> in){
    // build triangles on the edge, taking polygon vertices from either end of the chain
    LinkedList<V> buffer = new LinkedList<>(in);
    V a = initial.getSource();
    V b = initial.getTarget();
    while (!buffer.isEmpty()){
      final V c_min = buffer.getFirst();
      final V c_max = buffer.getLast();
      // A single vertex left closes the polygon with the final triangle.
      if (c_min == c_max){
        createTriangle(a, b, c_min);
        return;
      }
      // Taking c_min adds the new edge b-c_min and taking c_max adds a-c_max; each flag says
      // whether that edge may be drawn.
      final boolean cmin_ok = canFlip(buffer,a,b,true);
      final boolean cmax_ok = canFlip(buffer,a,b,false);
      final boolean takeMin;
      if (cmin_ok && cmax_ok){
        // With both allowed, the shorter new edge wins and ties take c_min; e.g. distance c_min-b
        // of 5 against c_max-a of 3 gives takeMin false, so a-c_max is drawn.
        if (GeoMath.distance(c_min,b) > GeoMath.distance(c_max,a)){
          takeMin = false;
        } else{
          takeMin = true;
        }
      } else{
        takeMin = cmin_ok;
      }
      if (cmin_ok && takeMin){
        createTriangle(a, b, c_min);
        buffer.removeFirst();
        a = c_min;
      } else if (cmax_ok){
        createTriangle(a, b, c_max);
        b = c_max;
        buffer.removeLast();
      } else{
        // Neither end can reach the far base vertex, so an ear is cut off one end of the chain
        // instead, leaving a and b unchanged.
        if (buffer.size() < 3){
          // list has to have at least 3 elements for this code to do anything meaningful
          throw new RuntimeException();
        }
        final V c_min_plus_one = buffer.get(1);
        final V c_max_minus_one = buffer.get(buffer.size() - 2);
        // The ear at a is triangle a, c_min, next vertex, which adds the edge from a to that next
        // vertex; the ear at b mirrors it at the chain's end.
        final boolean mpo_ok = !hasBlockingEdge(this.graph.getEdges(), a, c_min_plus_one);
        final boolean ppo_ok = !hasBlockingEdge(this.graph.getEdges(), b, c_max_minus_one);
        if (mpo_ok){
          createTriangle(a, c_min, c_min_plus_one);
          buffer.removeFirst();
        } else if (ppo_ok){
          createTriangle(b, c_max, c_max_minus_one);
          buffer.removeLast();
        } else{
          throw new RuntimeException();
        }
      }
    }
  }
  /**
   * Tells whether the edge from the far base vertex to one end of the chain may be drawn: with
   * fromStart it checks b to the first vertex, otherwise a to the last.
   */
  private boolean canFlip(final LinkedList<V> buffer, final V a, final V b, final boolean fromStart){
    final V a_ = fromStart ? b : a;
    final V c_ = fromStart ? buffer.getFirst() : buffer.getLast();
    // A chain of one vertex has nothing else to compare against, so only the blocking-edge test
    // applies.
    if (buffer.size() > 1){
      // check to see if C_ is not collinear with A_ and any other vertex of the chain
      final Iterator<V> vI = buffer.iterator();
      while (vI.hasNext()){
        final V v = vI.next();
        if (c_ != v){
          if (GeoMath.arePointsCollinear(a_, c_, v)){
            return false;
          }
        }
      }
    }
    if (hasBlockingEdge(this.graph.getEdges(), a_, c_)){
      return false;
    }
    return true;
  }
  private void removeVertices(final List<V> verts){
    for (final V v : verts){
      this.graph.removeVertex(v);
    }
  }
  /**
   * Collects the edges of EDGES that properly cross MATCHER: an edge sharing an endpoint with it,
   * or with an endpoint within EPSILON of it, is left out, so edges that merely touch the
   * constraint survive.
   */
  private static <G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>> List<E> intersecting(final Collection<E> edges, final E matcher){
    final List<E> intersecting = new ArrayList<>();
    for (final E edge : edges){
      // Both the getOpposite tests and the equality tests exclude edges that meet the constraint
      // at one of its vertices.
      if (edge.getOpposite(matcher.getSource()) == null && edge.getOpposite(matcher.getTarget()) == null){
        if (!edge.getSource().equals(matcher.getSource()) && !edge.getSource().equals(matcher.getTarget())){
          if (!edge.getTarget().equals(matcher.getSource()) && !edge.getTarget().equals(matcher.getTarget())){
            if (GeoMath.segmentsIntersect(matcher.getSource(), matcher.getTarget(), edge.getSource(), edge.getTarget())){
              if (!(GeoMath.distanceToEdge(matcher, edge.getSource()) < ConstrainedDelaunay.EPSILON)){
                if (!(GeoMath.distanceToEdge(matcher, edge.getTarget()) < ConstrainedDelaunay.EPSILON)){
                  intersecting.add(edge);
                }
              }
            }
          }
        }
      }
    }
    return intersecting;
  }
  /**
   * True when drawing a-b would cross an existing edge or pass within EPSILON of a vertex other
   * than a and b. Boundary edges without faces, such as constraints not yet inserted, and the edge
   * a-b itself are ignored.
   */
  private static <G extends GeoGraph<G,V,E,T>, V extends AbstractMeshVertex<G,V,E,T>, E extends AbstractMeshEdge<G,V,E,T>, T extends Triangle2<G,V,E,T>> boolean hasBlockingEdge(final Collection<E> edges, final V a, final V b){
    for (final E e : edges){
      if ((e.isBoundary() && (e.getFaces().isEmpty())) || (e.getSource().equals(a) && e.getTarget().equals(b)) || (e.getSource().equals(b) && e.getTarget().equals(a))){
        continue;
      }
      if (GeoMath.distanceToSegment(a, b, e.getSource()) < ConstrainedDelaunay.EPSILON){
        if (!e.getSource().equals(a) && !e.getSource().equals(b)){
          return true;
        }
      }
      if (GeoMath.distanceToSegment(a, b, e.getTarget()) < ConstrainedDelaunay.EPSILON){
        if (!e.getTarget().equals(a) && !e.getTarget().equals(b)){
          return true;
        }
      }
      // An edge sharing an endpoint with a-b can only meet it there, so the crossing test is
      // skipped for it.
      if (e.getSource().equals(a) || e.getSource().equals(b) || e.getTarget().equals(a) || e.getTarget().equals(b)){
        continue;
      }
      final boolean intersect = GeoMath.segmentsIntersect(a, b, e.getSource(), e.getTarget());
      if (intersect){
        return true;
      }
    }
    return false;
  }
  private void smooth(){
    // Runs a TriangulationValidator over the current graph.
    final TriangulationValidator<G,V,E,T> tv = new TriangulationValidator<>(this.graph);
    tv.validate();
  }
}
