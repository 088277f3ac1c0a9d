/*
 * Splits triangles of a triangulation in place. Each triangle whose centroid can be computed is
 * replaced by one fragment per edge, each fragment joining that edge to a new vertex at the
 * centroid. All centroid vertices are added first. Then each original triangle is removed and its
 * fragments are added, reusing spoke edges from the centroid so adjacent fragments share them. The
 * protected overload returns a map from each replaced triangle to its fragments, which the public
 * entry point discards; the factory supplies geometry for every new vertex and edge and must not
 * be null.
 */
package com.xj.anylogic.engine.graph.algorithms.triangulation;

import com.xj.anylogic.engine.graph.Edge;
import com.xj.anylogic.engine.graph.Vertex;
import com.xj.anylogic.engine.graph.algorithms.GeometryUtils;
import com.xj.anylogic.engine.graph.algorithms.IGeometryInfoFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TriangulationFragmentator {
    private IGeometryInfoFactory geometryInfoFactory;

    public TriangulationFragmentator(IGeometryInfoFactory geometryInfoFactory) {
        if (geometryInfoFactory == null) {
            throw new IllegalArgumentException("Argument 'geometryInfoFactory' is null");
        } else {
            this.geometryInfoFactory = geometryInfoFactory;
        }
    }

    public IGeometryInfoFactory getGeometryInfoFactory() {
        return this.geometryInfoFactory;
    }

    public void fragmentation(Triangulation triangulation) {
        if (triangulation == null) {
            throw new IllegalArgumentException("Argument 'triangulation' is null");
        } else {
            this.fragmentation(triangulation, triangulation.getTriangles());
        }
    }

    /**
     * Centroids for all given triangles are computed before any triangle is removed, so splitting
     * one triangle cannot change the centroid seen for another.
     */
    protected Map<Triangle, Set<Triangle>> fragmentation(Triangulation triangulation, Collection<Triangle> triangles) {
        Map<Triangle, Vertex> fragmentDictionary = this.createCentroidVertices(triangulation, triangles);
        return this.replaceTrianglesWithFragments(triangulation, fragmentDictionary);
    }

    private Map<Triangle, Vertex> createCentroidVertices(Triangulation triangulation, Collection<Triangle> triangles) {
        Map<Triangle, Vertex> result = new LinkedHashMap<>();
        for (Triangle triangle : triangles) {
            Vertex centroidVertex = this.createCentroidVertexIfPresent(triangulation, triangle);
            if (centroidVertex != null) {
                result.put(triangle, centroidVertex);
            }
        }

        return result;
    }

    private Map<Triangle, Set<Triangle>> replaceTrianglesWithFragments(Triangulation triangulation, Map<Triangle, Vertex> fragmentDictionary) {
        Map<Triangle, Set<Triangle>> result = new LinkedHashMap<>();
        // Iteration follows the LinkedHashMap insertion order, which is the order of the input
        // collection.
        for (Triangle trinagle : fragmentDictionary.keySet()) {
            Set<Triangle> fragments = new LinkedHashSet<>();
            result.put(trinagle, fragments);

            Vertex centroid = fragmentDictionary.get(trinagle);
            // The edges are copied before removeTriangle so the loop works from a fixed set that
            // does not depend on the removed triangle.
            Set<Edge> innerEdges = new LinkedHashSet<>(trinagle.getEdges());
            triangulation.removeTriangle(trinagle);
            // A triangle with edges A-B, B-C and C-A yields three fragments. For A-B the spokes
            // centroid-A and centroid-B are created. When C-A comes later, centroid-A is found by
            // findEdge and reused rather than duplicated.
            for (Edge boundedEdge : innerEdges) {
                Vertex source = boundedEdge.getSource();
                Vertex target = boundedEdge.getTarget();
                Edge centroidSource = centroid.findEdge(source, false);
                if (centroidSource == null) {
                    centroidSource = this.addEdge(triangulation, centroid, source);
                }

                Edge centroidTarget = centroid.findEdge(target, false);
                if (centroidTarget == null) {
                    centroidTarget = this.addEdge(triangulation, centroid, target);
                }

                // The original edge becomes the outer side of the fragment and the two spokes its
                // other sides.
                Triangle fragment = triangulation.addTriangle(boundedEdge, centroidSource, centroidTarget);
                fragments.add(fragment);
            }
        }

        return result;
    }

    private Vertex createCentroidVertexIfPresent(Triangulation triangulation, Triangle triangle) {
        GeometryUtils.Point centroid = TriangulationUtils.getCentroidPoint(triangle);
        // Triangles without a centroid stay untouched and get no entry in the result map.
        return centroid == null ? null : this.addCentroidVertex(triangulation, triangle, centroid.getX(), centroid.getY());
    }

    protected Vertex addCentroidVertex(Triangulation triangulation, Triangle triangle, double x, double y) {
        // Coordinates reach the factory under "X" and "Y"; the triangle parameter is not read here
        // and is available to overriding classes.
        Vertex vertex = triangulation.addVertex();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("X", x);
        arguments.put("Y", y);
        GeometryUtils.addGeometryInfo(vertex, this.geometryInfoFactory, arguments);
        return vertex;
    }

    protected Edge addEdge(Triangulation triangulation, Vertex begin, Vertex end) {
        Edge edge = triangulation.addEdge(begin, end);
        GeometryUtils.addGeometryInfo(edge, this.geometryInfoFactory, Collections.emptyMap());
        return edge;
    }

    public void dispose() {
        // Only the factory reference is released; the instance holds no other state.
        this.geometryInfoFactory = null;
    }
}
