/*
 * Builds small geo graphs by hand and checks what GAStar.compute returns: the vertex list on fixed
 * layouts, null when the target cannot be reached, and on random graphs a route length equal to
 * the shortest distance from an all-pairs table. Every graph, vertex and edge comes from the one
 * factory, and a GAStar with GGeoAStarCosts is built only after the graph is complete. The filter
 * overload limits the search to the vertices and edges that the filter accepts.
 */
package com.xj.anylogic.engine.internal.graph.pathfinding.astar;

import com.xj.anylogic.engine.internal.graph.IGFilter;
import com.xj.anylogic.engine.internal.graph.geo.impl.GGeoEdge;
import com.xj.anylogic.engine.internal.graph.geo.impl.GGeoGraph;
import com.xj.anylogic.engine.internal.graph.geo.impl.GGeoGraphFactory;
import com.xj.anylogic.engine.internal.graph.geo.impl.GGeoVertex;
import com.xj.anylogic.engine.internal.graph.geo.pathfinding.astar.GGeoAStarCosts;
import com.xj.anylogic.engine.internal.graph.pathfinding.GPath;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * A* over a geo graph with Euclidean edge lengths and estimates.
 */
class GAStarTest {

    private final GGeoGraphFactory factory = new GGeoGraphFactory();

    private GGeoVertex vertex(GGeoGraph graph, double x, double y) {
        GGeoVertex v = factory.createVertex();
        v.setXY(x, y);
        graph.addVertex(v);
        return v;
    }

    private GGeoEdge edge(GGeoGraph graph, GGeoVertex a, GGeoVertex b) {
        GGeoEdge e = factory.createEdge();
        graph.addEdge(e, a, b);
        return e;
    }

    /**
     * A route's length is the sum of its edges' lengths; an empty edge list gives 0.
     */
    private static double length(GPath<GGeoGraph, GGeoVertex, GGeoEdge> path) {
        double sum = 0;
        for (GGeoEdge e : path.getEdges()) {
            sum += e.length();
        }
        return sum;
    }

    /**
     * The straight route a-b-c is 20 long. The detour a-d-c is 2 × √(10² + 30²) ≈ 63.25, so it is
     * taken only once b is filtered out.
     */
    @Test
    void shortestRouteAroundABlockedVertex() {
        GGeoGraph graph = factory.createGraph();
        GGeoVertex a = vertex(graph, 0, 0);
        GGeoVertex b = vertex(graph, 10, 0);
        GGeoVertex c = vertex(graph, 20, 0);
        GGeoVertex d = vertex(graph, 10, 30);
        edge(graph, a, b);
        edge(graph, b, c);
        edge(graph, a, d);
        edge(graph, d, c);
        GAStar<GGeoGraph, GGeoVertex, GGeoEdge> astar = new GAStar<>(graph, new GGeoAStarCosts<>());

        GPath<GGeoGraph, GGeoVertex, GGeoEdge> direct = astar.compute(a, c);
        assertEquals(Arrays.asList(a, b, c), direct.getVertices());
        assertEquals(20, length(direct), 1e-9);

        // Rejects only vertex b and accepts every edge, so the search must go around b.
        IGFilter<GGeoGraph, GGeoVertex, GGeoEdge> withoutB = new IGFilter<GGeoGraph, GGeoVertex, GGeoEdge>() {
            @Override
            public boolean accept(GGeoVertex vertex) {
                return vertex != b;
            }

            @Override
            public boolean accept(GGeoEdge edge) {
                return true;
            }
        };
        assertEquals(Arrays.asList(a, d, c), astar.compute(a, c, withoutB).getVertices());
    }

    @Test
    void disconnectedTargetHasNoRoute() {
        GGeoGraph graph = factory.createGraph();
        GGeoVertex a = vertex(graph, 0, 0);
        GGeoVertex b = vertex(graph, 10, 0);
        GGeoVertex c = vertex(graph, 20, 0);
        edge(graph, a, b);
        assertNull(new GAStar<>(graph, new GGeoAStarCosts<GGeoGraph, GGeoVertex, GGeoEdge>()).compute(a, c));
    }

    @Test
    void routeLengthMatchesExhaustiveShortestDistances() {
        Random random = new Random(7);
        for (int round = 0; round < 30; round++) {
            GGeoGraph graph = factory.createGraph();
            int n = 12;
            GGeoVertex[] vs = new GGeoVertex[n];
            for (int i = 0; i < n; i++) {
                // The offset i × 0.001 gives every vertex a different y fraction, so no two
                // vertices coincide and no edge has length zero.
                vs[i] = vertex(graph, random.nextInt(100), random.nextInt(100) + i * 0.001);
            }
            // The all-pairs table starts at infinity, with 0 on the diagonal, and receives each
            // edge's length before the shortest-path pass.
            double[][] d = new double[n][n];
            for (double[] row : d) {
                Arrays.fill(row, Double.POSITIVE_INFINITY);
            }
            for (int i = 0; i < n; i++) {
                d[i][i] = 0;
            }
            for (int k = 0; k < 2 * n; k++) {
                int i = random.nextInt(n);
                int j = random.nextInt(n);
                // Self-loops and pairs already joined are skipped. Before the relaxation pass a
                // finite entry means an edge exists, and the finite check comes first, so findEdge
                // is only asked about pairs that already have an entry.
                if (i == j || d[i][j] < Double.POSITIVE_INFINITY && vs[i].findEdge(vs[j]) != null) {
                    continue;
                }
                GGeoEdge e = edge(graph, vs[i], vs[j]);
                d[i][j] = d[j][i] = e.length();
            }
            // Floyd–Warshall. k must be the outermost loop, so that each pass allows one more
            // intermediate vertex.
            for (int k = 0; k < n; k++) {
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < n; j++) {
                        d[i][j] = Math.min(d[i][j], d[i][k] + d[k][j]);
                    }
                }
            }
            GAStar<GGeoGraph, GGeoVertex, GGeoEdge> astar = new GAStar<>(graph, new GGeoAStarCosts<>());
            for (int j = 1; j < n; j++) {
                GPath<GGeoGraph, GGeoVertex, GGeoEdge> path = astar.compute(vs[0], vs[j]);
                // An infinite table entry means vs[0] cannot reach vs[j], so compute must return
                // null.
                if (d[0][j] == Double.POSITIVE_INFINITY) {
                    assertNull(path);
                } else {
                    assertEquals(d[0][j], length(path), 1e-9, "round " + round + " target " + j);
                }
            }
        }
    }

    @Test
    void cheaperRouteToAQueuedVertexIsTaken() {
        GGeoGraph graph = factory.createGraph();
        // a-c-d-e costs √5 + 1 + √2 ≈ 4.65, and a-b-e costs √5 + √13 ≈ 5.84. The longer route
        // reaches e in fewer edges, so A* must keep the cheaper one.
        GGeoVertex a = vertex(graph, 4, 3);
        GGeoVertex b = vertex(graph, 2, 2);
        GGeoVertex c = vertex(graph, 5, 5);
        GGeoVertex d = vertex(graph, 4, 5);
        GGeoVertex e = vertex(graph, 5, 4);
        edge(graph, a, b);
        edge(graph, d, c);
        edge(graph, b, d);
        edge(graph, e, b);
        edge(graph, a, c);
        edge(graph, d, e);
        GAStar<GGeoGraph, GGeoVertex, GGeoEdge> astar = new GAStar<>(graph, new GGeoAStarCosts<>());
        assertEquals(Arrays.asList(a, c, d, e), astar.compute(a, e).getVertices());
    }
}
