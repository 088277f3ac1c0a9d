/*
 * Builds a Delaunay triangulation over the vertices already in the graph by inserting them one at
 * a time (Bowyer–Watson). getGraph first clears every triangle, every self-loop and every edge not
 * flagged as boundary. It then encloses all vertices in one large super triangle and inserts each
 * remaining vertex in turn. For each vertex, findCircumcircleTriangles collects the triangles
 * whose circumcircle holds it. The outer edges of that cavity are found by discarding edges shared
 * between two cavity triangles, and replaceCavity swaps the cavity for a fan of triangles from the
 * vertex to those edges.
 */
package com.xj.anylogic.engine.internal.triangulation;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.MeshFactory;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The four type parameters tie graph, vertex, edge and triangle together so that the raw-typed
 * casts below yield the concrete kinds the graph and MeshBuilder expect.
 */
public final class DelaunayTriangulator
        <G extends GeoGraph<G, V, E, T>, V extends AbstractMeshVertex<G, V, E, T>, E extends AbstractMeshEdge<G, V, E, T>, T extends Triangle2<G, V, E, T>>
        extends MeshBuilder<G, V, E, T> {
    /**
     * Tolerance with two uses: it treats two y values as equal when choosing the circumcentre
     * formula, and it counts a point near the circle as inside. The second use compares squared
     * distances, so its slack is in squared units.
     */
    private static final double EPSILON = 0.001;
    private static final boolean DEBUG = false;

    public DelaunayTriangulator(final G graph, final MeshFactory<G, V, E, T> mf) {
        super(graph, mf);
    }

    /**
     * Clears the old mesh, builds the super triangle and inserts every other vertex. Returns the
     * three super-triangle vertices, which stay in the graph together with their triangles. An
     * empty graph throws NoSuchElementException, because createSuperTriangle reads a first vertex
     * without checking.
     */
    public final List<V> getGraph() {
        // Copied to a list first so that removing triangles does not modify the collection being
        // iterated.
        final ArrayList<T> triList = new ArrayList<>(this.graph.getTriangles());
        for (T aTriList : triList) {
            this.graph.removeTriangle(aTriList);
        }

        final ArrayList<E> edgeList = new ArrayList<>(this.graph.getEdges());
        for (E anEdgeList : edgeList) {
            // Self-loops and every edge not flagged as boundary are dropped, so only boundary
            // edges survive into the rebuild.
            if (anEdgeList.getSource().equals(anEdgeList.getTarget())) {
                this.graph.removeEdge(anEdgeList);
            }
            if (!anEdgeList.isBoundary()) {
                this.graph.removeEdge(anEdgeList);
            }
        }

        final List<V> superTri = this.createSuperTriangle();

        this.insertVertices(superTri);

        return superTri;
    }

    /**
     * Performs the same clearing step as the start of getGraph.
     */
    private void removeTrianglesAndInnerEdges() {
        final ArrayList<T> triList = new ArrayList<>(this.graph.getTriangles());
        for (T aTriList : triList) {
            this.graph.removeTriangle(aTriList);
        }

        final ArrayList<E> edgeList = new ArrayList<>(this.graph.getEdges());
        for (E anEdgeList : edgeList) {
            if (anEdgeList.getSource().equals(anEdgeList.getTarget())) {
                this.graph.removeEdge(anEdgeList);
            }
            if (!anEdgeList.isBoundary()) {
                this.graph.removeEdge(anEdgeList);
            }
        }

    }

    private void insertVertices(final List<V> superTri) {
        // Iterates over all graph vertices; the do-while below skips the super-triangle vertices
        // so they are not inserted into their own triangle.
        final Iterator i = this.graph.getVertices().iterator();

        while (true) {
            AbstractMeshVertex vertex;
            // Advances to the next vertex that is not a super-triangle vertex and ends the method
            // once none remain.
            do {
                if (!i.hasNext()) {
                    return;
                }

                vertex = (AbstractMeshVertex) i.next();
            }
            while (superTri.contains(vertex));

            final AbstractMeshVertex v = vertex;

            // invalidTriangles is the cavity, sharedEdges the edges inside it, edges every edge of
            // the cavity triangles, and newTriangles the vertex triples that will refill it.
            final Set<T> invalidTriangles = new LinkedHashSet();
            final Set<E> sharedEdges = new LinkedHashSet();
            final Set<E> edges = new LinkedHashSet();
            final List<List<V>> newTriangles = new LinkedList();

            //外接圆包含该顶点的三角形
            final Set circumcircleTriangles = findCircumcircleTriangles(this.graph.getTriangles(), v);
            final Iterator i1 = circumcircleTriangles.iterator();

            while (i1.hasNext()) {
                final Triangle2 t = (Triangle2) i1.next();
                invalidTriangles.add((T) t);
                edges.addAll(t.getEdges());
                // An edge between two cavity triangles lies inside the cavity, so it is recorded
                // as shared; both neighbours add it and the set keeps one copy.
                final Iterator i12 = t.getFaces().iterator();

                while (i12.hasNext()) {
                    final Triangle2 s = (Triangle2) i12.next();
                    if (circumcircleTriangles.contains(s)) {
                        sharedEdges.add((E) t.findSharedEdge(s));
                    }
                }
            }

            //找到被删除三角形的外边
            edges.removeAll(sharedEdges);
            final Iterator i2 = edges.iterator();

            AbstractMeshEdge b;
            // Each outer edge joined to the new vertex gives one triangle. For example, a cavity
            // of two triangles forming a quadrilateral leaves four outer edges and yields four
            // triangles.
            while (i2.hasNext()) {
                b = (AbstractMeshEdge) i2.next();
                final List<V> list = new ArrayList<>(3);
                list.add((V) v);
                list.add((V) b.getSource());
                list.add((V) b.getTarget());
                newTriangles.add(list);
            }

            this.replaceCavity(invalidTriangles, sharedEdges, newTriangles);
        }
    }

    /**
     * Single-vertex form of the loop body in insertVertices, working on the graph's current
     * triangles.
     */
    private void insertVertex(final V v) {
        final Set<T> invalidTriangles = new LinkedHashSet();
        final Set<E> sharedEdges = new LinkedHashSet();
        final Set<E> edges = new LinkedHashSet();
        final List<List<V>> newTriangles = new LinkedList();

        final Set circumcircleTriangles = findCircumcircleTriangles(this.graph.getTriangles(), v);
        final Iterator i1 = circumcircleTriangles.iterator();

        while (i1.hasNext()) {
            final Triangle2 t = (Triangle2) i1.next();
            invalidTriangles.add((T) t);
            edges.addAll(t.getEdges());
            final Iterator i12 = t.getFaces().iterator();

            while (i12.hasNext()) {
                final Triangle2 s = (Triangle2) i12.next();
                if (circumcircleTriangles.contains(s)) {
                    sharedEdges.add((E) t.findSharedEdge(s));
                }
            }
        }

        edges.removeAll(sharedEdges);
        final Iterator i2 = edges.iterator();

        while (i2.hasNext()) {
            final AbstractMeshEdge b = (AbstractMeshEdge) i2.next();
            final List<V> list = new ArrayList<>(3);
            list.add(v);
            list.add((V) b.getSource());
            list.add((V) b.getTarget());
            newTriangles.add(list);
        }

        this.replaceCavity(invalidTriangles, sharedEdges, newTriangles);
    }

    /**
     * The order matters: old triangles are removed first, then inner edges not flagged as
     * boundary, and only then are the new triangles created from the stored vertex triples.
     */
    private void replaceCavity(final Collection<T> invalidTriangles, final Collection<E> sharedEdges, final Collection<List<V>> newTriangles) {
        final Iterator i = invalidTriangles.iterator();

        while (i.hasNext()) {
            final T a = (T) i.next();
            this.graph.removeTriangle(a);
        }

        final Iterator i1 = sharedEdges.iterator();

        while (i1.hasNext()) {
            final E a = (E) i1.next();
            if (!a.isBoundary()) {
                this.graph.removeEdge(a);
            }
        }

        final Iterator i2 = newTriangles.iterator();

        while (i2.hasNext()) {
            final List<V> list1 = (List) i2.next();
            this.createTriangle((V) list1.get(0), (V) list1.get(1), (V) list1.get(2));
        }
    }

    /**
     * Builds a triangle around the bounding box of all vertices, large enough to hold them all.
     * Example: x in 0..10 and y in 0..4 give dMax 10 and centre (5,2), so the corners are
     * (-15,-8), (5,22) and (25,-8).
     */
    private List<V> createSuperTriangle() {
        final Iterator i = this.graph.getVertices().iterator();
        AbstractMeshVertex vertex = (AbstractMeshVertex) i.next();
        double xMin = vertex.getX();
        double yMin = vertex.getY();
        double xMax = xMin;
        double yMax = yMin;
        while (i.hasNext()) {
            vertex = (AbstractMeshVertex) i.next();
            final double x = vertex.getX();
            final double y = vertex.getY();
            if (x < xMin) {
                xMin = x;
            }

            if (x > xMax) {
                xMax = x;
            }

            if (y < yMin) {
                yMin = y;
            }

            if (y > yMax) {
                yMax = y;
            }
        }

        final double dx = xMax - xMin;
        final double dy = yMax - yMin;
        // dMax is the longer side of the box; if all vertices coincide it is 0 and the three
        // corners collapse to one point.
        final double dMax = dx > dy ? dx : dy;
        final double xMid = (xMax + xMin) * 0.5F;
        final double yMid = (yMax + yMin) * 0.5F;
        final AbstractMeshVertex a = this.createVertex(xMid - 2.0F * dMax, yMid - dMax);
        final AbstractMeshVertex b = this.createVertex(xMid, yMid + 2.0F * dMax);
        final AbstractMeshVertex c = this.createVertex(xMid + 2.0F * dMax, yMid - dMax);
        this.createTriangle((V) a, (V) b, (V) c);
        final List<V> superTri = new ArrayList();
        superTri.add((V) a);
        superTri.add((V) b);
        superTri.add((V) c);
        return superTri;
    }

    //返回外接圆包含（或在边界上经过）顶点 v 的三角形
    private static Set findCircumcircleTriangles(final Collection triList, final AbstractMeshVertex v) {
        // Each triangle's vertices are read by index 0..2. Example: a(0,0), b(2,0), c(0,2) takes
        // the first branch and gives centre (1,1) with squared radius 2; v at (1,1) has squared
        // distance 0 and is included.
        final Set result = new LinkedHashSet();
        final double vX = v.getX();
        final double vY = v.getY();
        final Iterator i = triList.iterator();

        while (i.hasNext()) {
            final Triangle2 t = (Triangle2) i.next();
            boolean inCircumcircle = false;
            final double aX = ((AbstractMeshVertex) t.getVertices().get(0)).getX();
            final double aY = ((AbstractMeshVertex) t.getVertices().get(0)).getY();
            final double bX = ((AbstractMeshVertex) t.getVertices().get(1)).getX();
            final double bY = ((AbstractMeshVertex) t.getVertices().get(1)).getY();
            final double cX = ((AbstractMeshVertex) t.getVertices().get(2)).getX();
            final double cY = ((AbstractMeshVertex) t.getVertices().get(2)).getY();
            double yA;
            double yB;
            double xC;
            double yC;
            // When all three y values agree within EPSILON the triangle is treated as flat and
            // never matches.
            if (Math.abs(aY - bY) < EPSILON && Math.abs(bY - cY) < EPSILON) {
                inCircumcircle = false;
            } else {
                //外接圆圆心 (xC, yC)：两条边的中垂线交点
                if (Math.abs(bY - aY) < EPSILON) {
                    // Here ab is horizontal, so its bisector is the vertical line x = xC; yA is
                    // the slope of the bisector of bc, which passes through bc's midpoint (yB, yC)
                    // and is evaluated at xC.
                    yA = -(cX - bX) / (cY - bY);
                    yB = (bX + cX) * 0.5F;
                    yC = (bY + cY) * 0.5F;
                    xC = (bX + aX) * 0.5F;
                    yC = yA * (xC - yB) + yC;
                } else if (Math.abs(cY - bY) < EPSILON) {
                    // Here bc is horizontal: its vertical bisector fixes xC, and the bisector of
                    // ab, through ab's midpoint, gives yC.
                    yA = -(bX - aX) / (bY - aY);
                    yB = (aX + bX) * 0.5F;
                    yC = (aY + bY) * 0.5F;
                    xC = (cX + bX) * 0.5F;
                    yC = yA * (xC - yB) + yC;
                } else {
                    // General case: yA and yB are the slopes of the bisectors of ab and bc.
                    // Setting yA(x - midAB.x) + midAB.y equal to yB(x - midBC.x) + midBC.y is
                    // solved for x, and x is then substituted back to get y.
                    yA = -(bX - aX) / (bY - aY);
                    yB = -(cX - bX) / (cY - bY);
                    yC = (aX + bX) * 0.5F;
                    final double xB = (bX + cX) * 0.5F;
                    final double yAB = (aY + bY) * 0.5F;
                    final double yBC = (bY + cY) * 0.5F;
                    xC = (yA * yC - yB * xB + yBC - yAB) / (yA - yB);
                    yC = yA * (xC - yC) + yAB;
                }

                // Variables are reused here: rSqr is the squared distance from the centre to b,
                // and yB becomes the squared distance from v to the centre.
                yA = bX - xC;
                yB = bY - yC;
                final double rSqr = yA * yA + yB * yB;
                xC = vX - xC;
                yA = vY - yC;
                yB = xC * xC + yA * yA;
                // A point on the circle, or within EPSILON of it in squared distance, counts as
                // inside.
                if (yB <= rSqr || Math.abs(yB - rSqr) < EPSILON) {
                    inCircumcircle = true;
                }
            }

            if (inCircumcircle) {
                result.add(t);
            }
        }

        return result;
    }

    /**
     * Runs TriangulationValidator over the current graph; it throws on the first illegal or
     * duplicate edge or triangle.
     */
    private void validateTriangulation() {
        TriangulationValidator validator = new TriangulationValidator(this.graph);
        validator.validate();
    }
}
