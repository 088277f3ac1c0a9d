/*
 * Builds a Delaunay triangulation over graph vertices by incremental insertion. A super triangle
 * enclosing all points is created first. Each vertex is then inserted by removing every triangle
 * whose circumcircle contains it and filling the resulting cavity with a fan of triangles to the
 * new vertex, and finally the three super vertices are removed. Structure edges are kept when they
 * fall inside a cavity, though the triangles around them are still removed. New edges get geometry
 * from the caller's factory, while the super vertices use a default factory created in the
 * constructor.
 */
package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.Graph;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.GeometryUtils;
import com.xj.anylogic.engine.graph.algorithms.IGeometryInfoFactory;
import com.xj.anylogic.engine.graph.algorithms.IVertexGeometryInfo;
import com.xj.anylogic.engine.graph.algorithms.impl.GeometryInfoFactoryImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Реализует триангуляцию Делоне по методу формирования вклиниваний.
 */
public class Triangulator {
    /**
     * A point closer than this to a vertex of the triangles it falls into is treated as a
     * duplicate and is not inserted.
     */
    private static final double DISTANCE_EPSILON = 1.0E-6;
    /**
     * Tolerance handed to the circumcircle test in findCircumcircleTriangles.
     */
    private static final double CIRCLE_EPSILON = 1.0E-6;
    private Graph graph;
    private IGeometryInfoFactory geometryInfoFactory;
    /**
     * Created in the constructor and used only for the super triangle's vertices in createVertex.
     */
    private IGeometryInfoFactory defaultGeometryInfoFactory;

    public Triangulator(Graph graph, IGeometryInfoFactory geometryInfoFactory) {
        if (graph == null) {
            throw new IllegalArgumentException("Argument 'graph' is null");
        } else if (geometryInfoFactory == null) {
            throw new IllegalArgumentException("Argument 'geometryInfoFactory' is null");
        } else {
            this.defaultGeometryInfoFactory = new GeometryInfoFactoryImpl();
            this.graph = graph;
            this.geometryInfoFactory = geometryInfoFactory;
        }
    }

    public Graph getGraph() {
        return this.graph;
    }

    public IGeometryInfoFactory getGeometryInfoFactory() {
        return this.geometryInfoFactory;
    }

    public Triangulation triangulate() {
        Set<Vertex> vertices = new LinkedHashSet<>();
        // Copied into a LinkedHashSet so duplicates are dropped and insertion keeps the graph's
        // vertex order.
        vertices.addAll(this.graph.getVertices());
        return this.triangulate(vertices);
    }

    public Triangulation triangulate(Collection<Vertex> vertices) {
        Set<Edge> structureEdges = new LinkedHashSet<>();
        // In this overload every existing graph edge is treated as a structure edge.
        structureEdges.addAll(this.graph.getEdges());
        return this.triangulate(vertices, structureEdges);
    }

    public Triangulation triangulate(Collection<Vertex> vertices, Collection<Edge> structureEdges) {
        if (vertices == null) {
            throw new IllegalArgumentException("Argument 'vertices' is null");
        } else if (structureEdges == null) {
            throw new IllegalArgumentException("Argument 'structureEdges' is null");
        } else {
            Triangulation triangulation = new Triangulation(this.graph);
            // The super triangle must come first, because insertion needs at least one existing
            // triangle whose circumcircle contains each new point.
            Triangle superTriangle = this.createSuperTriangle(triangulation, vertices);
            this.insertVertices(triangulation, vertices, structureEdges);
            // Runs only after every real vertex has been inserted against the enclosing triangle.
            this.removeSuperTriangleVertices(triangulation, superTriangle);
            return triangulation;
        }
    }

    private Triangle createSuperTriangle(Triangulation triangulation, Collection<Vertex> vertices) {
        // Определяется минимальный прямоугольник
        Iterator vertexIterator = vertices.iterator();
        // The first vertex seeds the bounds; an empty collection makes this next() throw
        // NoSuchElementException.
        IVertexGeometryInfo firstInfo = GeometryUtils.getGeometryInfo((Vertex) vertexIterator.next());
        double minX = firstInfo.getX();
        double minY = firstInfo.getY();
        double maxX = minX;
        double maxY = minY;

        while (vertexIterator.hasNext()) {
            Vertex vertex = (Vertex) vertexIterator.next();
            IVertexGeometryInfo info = GeometryUtils.getGeometryInfo(vertex);
            double x = info.getX();
            double y = info.getY();
            if (x < minX) {
                minX = x;
            }

            if (x > maxX) {
                maxX = x;
            }

            if (y < minY) {
                minY = y;
            }

            if (y > maxY) {
                maxY = y;
            }
        }

        // наибольшая сторона минимального прямоугольника
        double height = maxX - minX;
        double width = maxY - minY;
        // центр минимального прямоугольника
        double centerX = (minX + maxX) * 0.5D;
        double centerY = (minY + maxY) * 0.5D;
        // distance is the larger extent of the bounding box. For x in 0..10 and y in 0..4 the
        // extents are 10 and 4, the centre is (5, 2) and distance is 10. That gives vertices (-15,
        // -8), (5, 22) and (25, -8), well outside the box. If all points coincide, distance is 0
        // and the three vertices coincide too.
        double distance = height > width ? height : width;
        Vertex v1 = this.createVertex(triangulation, centerX - distance * 2.0D, centerY - distance);
        Vertex v2 = this.createVertex(triangulation, centerX, centerY + distance * 2.0D);
        Vertex v3 = this.createVertex(triangulation, centerX + distance * 2.0D, centerY - distance);
        return this.createTriangle(triangulation, v1, v2, v3);
    }

    private Set<Triangle> insertVertices(Triangulation triangulation, Collection<Vertex> insertedVertices, Collection<Edge> constraintEdges) {
        // Holds triangles created during insertion, minus those destroyed by later insertions;
        // triangulate ignores the returned set.
        Set<Triangle> result = new LinkedHashSet<>();

        for (Vertex vertex : insertedVertices) {
            Set<Edge> outerEdges = new LinkedHashSet<>();
            Set<Edge> innerEdges = new LinkedHashSet<>();
            // Ищут треугольники, чья описанная окружность включает новую точку
            Set<Triangle> triangles = findCircumcircleTriangles(triangulation.getTriangles(), vertex);
            // Only vertices of the triangles found are compared with the new point in the
            // duplicate test.
            Set<Vertex> badTriangleVertices = new LinkedHashSet<>();
            for (Triangle badTriangle : triangles) {
                badTriangleVertices.addAll(badTriangle.getVertices());
            }

            // точку, совпадающую с вершиной найденных треугольников, не добавляют
            if (!hasCoincidentVertex(badTriangleVertices, vertex)) {
                // Все найденные треугольники удаляют, общие границы между ними считаются внутренними
                for (Triangle badTriangle : triangles) {
                    // An edge met a second time is shared by two removed triangles and lies inside
                    // the cavity, while edges met once form its boundary. For removed triangles
                    // ABC and ACD, AC becomes inner and AB, BC, CD and DA stay outer.
                    for (Edge edge : badTriangle.getEdges()) {
                        if (outerEdges.contains(edge)) {
                            innerEdges.add(edge);
                        } else {
                            outerEdges.add(edge);
                        }
                    }

                    triangulation.removeTriangle(badTriangle);
                    // A triangle created for an earlier vertex may be destroyed here and must not
                    // remain in the result.
                    result.remove(badTriangle);
                }

                // Inner edges were also put into outerEdges when first seen, so they are
                // subtracted here to leave only the cavity boundary.
                outerEdges.removeAll(innerEdges);
                // Удаляют границы, лежащие внутри многоугольника, кроме структурных
                for (Edge edge : innerEdges) {
                    if (!constraintEdges.contains(edge)) {
                        // Structure edges stay in the graph even though the triangles on both
                        // sides of them are gone.
                        triangulation.removeEdge(edge);
                    }
                }

                // Образовавшийся многоугольник закрывают треугольниками с вершиной в новой точке
                for (Edge edge : outerEdges) {
                    // In the ABCD example with new point P, this adds triangles P-A-B, P-B-C,
                    // P-C-D and P-D-A. Each edge to P is created once by getOrCreateEdge and
                    // shared by the two triangles that use it.
                    Triangle newTriangle = this.createTriangle(triangulation, vertex, edge.getSource(), edge.getTarget());
                    result.add(newTriangle);
                }
            }
        }

        return result;
    }

    private static boolean hasCoincidentVertex(Collection<Vertex> vertices, Vertex vertex) {
        boolean result = false;
        Iterator vertexIterator = vertices.iterator();

        while (vertexIterator.hasNext()) {
            Vertex other = (Vertex) vertexIterator.next();
            // Linear scan that stops at the first vertex within DISTANCE_EPSILON.
            double distance = GeometryUtils.getDistance(other, vertex);
            if (distance < DISTANCE_EPSILON) {
                result = true;
                break;
            }
        }

        return result;
    }

    private static Set<Triangle> findCircumcircleTriangles(Collection<Triangle> triangles, Vertex vertex) {
        Set<Triangle> result = new LinkedHashSet<>();
        IVertexGeometryInfo vertexInfo = GeometryUtils.getGeometryInfo(vertex);
        double x = vertexInfo.getX();
        double y = vertexInfo.getY();
        Iterator triangleIterator = triangles.iterator();

        while (triangleIterator.hasNext()) {
            Triangle triangle = (Triangle) triangleIterator.next();
            // Only the first three vertices returned by the triangle are read, so each triangle
            // must yield at least three.
            Iterator vertexIterator = triangle.getVertices().iterator();
            Vertex v1 = (Vertex) vertexIterator.next();
            IVertexGeometryInfo s1 = GeometryUtils.getGeometryInfo(v1);
            double x1 = s1.getX();
            double y1 = s1.getY();
            Vertex v2 = (Vertex) vertexIterator.next();
            IVertexGeometryInfo s2 = GeometryUtils.getGeometryInfo(v2);
            double x2 = s2.getX();
            double y2 = s2.getY();
            Vertex v3 = (Vertex) vertexIterator.next();
            IVertexGeometryInfo s3 = GeometryUtils.getGeometryInfo(v3);
            double x3 = s3.getX();
            double y3 = s3.getY();
            // A triangle is collected when inCircumcircle reports the point inside its
            // circumcircle, with CIRCLE_EPSILON as tolerance.
            if (TriangulationUtils.inCircumcircle(x, y, x1, y1, x2, y2, x3, y3, CIRCLE_EPSILON)) {
                result.add(triangle);
            }
        }

        return result;
    }

    private static void removeSuperTriangleVertices(Triangulation triangulation, Triangle superTriangle) {
        // Copied first so the loop does not iterate the triangle's own vertex collection while
        // vertices are being removed from the triangulation.
        Set<Vertex> superVertices = new LinkedHashSet<>(superTriangle.getVertices());
        Iterator vertexIterator = superVertices.iterator();

        while (vertexIterator.hasNext()) {
            Vertex vertex = (Vertex) vertexIterator.next();
            triangulation.removeVertex(vertex);
        }

    }

    /**
     * For each constraint edge that crosses other triangulation edges, this removes the triangles
     * on those crossing edges and deletes the crossing edges that are not constraints. It then
     * refills the region by joining the constraint's source vertex to each remaining boundary
     * edge. The do-while skips constraints that cross nothing and returns once the iterator is
     * exhausted.
     */
    private void recoverConstraintEdges(Triangulation triangulation, Collection<Edge> constraintEdges) {
        Iterator constraintIterator = constraintEdges.iterator();

        while (true) {
            Edge edge;
            Set intersectingEdges;
            do {
                if (!constraintIterator.hasNext()) {
                    return;
                }

                edge = (Edge) constraintIterator.next();
                Collection<Edge> triangulationEdges = triangulation.getGraph().getEdges();
                intersectingEdges = findIntersectingEdges(triangulationEdges, edge);
                // The constraint itself is among the graph edges and could match its own test, so
                // it is dropped from the crossing set.
                intersectingEdges.remove(edge);
            } while (intersectingEdges.isEmpty());

            Set<Triangle> triangles = new LinkedHashSet<>();
            Iterator intersectingIterator = intersectingEdges.iterator();

            while (intersectingIterator.hasNext()) {
                Edge intersectingEdge = (Edge) intersectingIterator.next();
                triangles.addAll(TriangulationUtils.getTriangulationInfo(intersectingEdge).getTriangles());
            }

            Set<Edge> polygonEdges = new LinkedHashSet<>();
            Iterator iterator = triangles.iterator();

            while (iterator.hasNext()) {
                Triangle triangle = (Triangle) iterator.next();
                polygonEdges.addAll(triangle.getEdges());
            }

            // What remains are the edges of the removed triangles that do not cross the
            // constraint, which form the boundary of the region being refilled.
            polygonEdges.removeAll(intersectingEdges);
            iterator = triangles.iterator();

            while (iterator.hasNext()) {
                Triangle triangle = (Triangle) iterator.next();
                triangulation.removeTriangle(triangle);
            }

            iterator = intersectingEdges.iterator();

            while (iterator.hasNext()) {
                Edge intersectingEdge = (Edge) iterator.next();
                if (!constraintEdges.contains(intersectingEdge)) {
                    triangulation.removeEdge(intersectingEdge);
                }
            }

            iterator = polygonEdges.iterator();

            while (iterator.hasNext()) {
                Edge polygonEdge = (Edge) iterator.next();
                Vertex polygonSource = polygonEdge.getSource();
                Vertex polygonTarget = polygonEdge.getTarget();
                // Boundary edges already touching the constraint's source vertex are skipped,
                // since a triangle cannot use that vertex twice.
                if (edge.getSource() != polygonSource && edge.getSource() != polygonTarget) {
                    Edge source = polygonSource.findEdge(edge.getSource(), false);
                    if (source == null) {
                        source = this.getOrCreateEdge(triangulation, edge.getSource(), polygonSource);
                    }

                    Edge target = polygonTarget.findEdge(edge.getSource(), false);
                    if (target == null) {
                        target = this.getOrCreateEdge(triangulation, edge.getSource(), polygonTarget);
                    }

                    // A triangle is added only when findTriangles returns nothing for the two
                    // spokes together with the constraint edge.
                    if (triangulation.findTriangles(source, target, edge).isEmpty()) {
                        triangulation.addTriangle(source, target, polygonEdge);
                    }
                }
            }
        }
    }

    private static Set<Edge> findIntersectingEdges(Collection<Edge> graphEdges, Edge edge) {
        Set<Edge> result = new LinkedHashSet<>();
        Iterator edgeIterator = graphEdges.iterator();

        while (edgeIterator.hasNext()) {
            Edge other = (Edge) edgeIterator.next();
            // Every graph edge is tested against the given one, including that edge itself if it
            // is in the collection.
            if (GeometryUtils.isIntersectedLine(other, edge, false)) {
                result.add(other);
            }
        }

        return result;
    }

    private Triangle createTriangle(Triangulation triangulation, Vertex v1, Vertex v2, Vertex v3) {
        // A triangle already spanning these three vertices raises a RuntimeException, so callers
        // must not recreate an existing triangle.
        if (!triangulation.findTriangles(v1, v2, v3).isEmpty()) {
            throw new RuntimeException();
        } else {
            Edge e1 = this.getOrCreateEdge(triangulation, v1, v2);
            Edge e2 = this.getOrCreateEdge(triangulation, v2, v3);
            Edge e3 = this.getOrCreateEdge(triangulation, v3, v1);
            return triangulation.addTriangle(e1, e2, e3);
        }
    }

    private Edge getOrCreateEdge(Triangulation triangulation, Vertex from, Vertex to) {
        // Existing edges are reused so neighbouring triangles share one edge object; a new edge
        // receives geometry from the caller's factory with an empty argument map.
        Edge edge = from.findEdge(to, false);
        if (edge != null) {
            return edge;
        } else {
            Edge result = triangulation.addEdge(from, to);
            GeometryUtils.addGeometryInfo(result, this.geometryInfoFactory, Collections.emptyMap());
            return result;
        }
    }

    private Vertex createVertex(Triangulation triangulation, double x, double y) {
        Vertex vertex = triangulation.addVertex();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("X", x);
        arguments.put("Y", y);
        // Vertices made here get geometry from the default factory rather than the caller's, with
        // coordinates under "X" and "Y".
        GeometryUtils.addGeometryInfo(vertex, this.defaultGeometryInfoFactory, arguments);
        return vertex;
    }

    public void dispose() {
        this.graph = null;
        this.geometryInfoFactory = null;
        this.defaultGeometryInfoFactory = null;
    }
}
