/*
 * Builds a triangle mesh from constraint segments. buildGraph creates one MeshVertex per endpoint,
 * looked up through a HashMap keyed by the Point, and joins the two vertices of each segment with
 * an edge marked as constrained. It can then add free grid vertices and runs ConstrainedDelaunay
 * over the whole graph. MTriangulationMeshBuilder finally writes the result into the caller's mesh
 * through the factory, with the minimum angle and maximum area limits.
 */
package com.xj.anylogic.engine.internal.mesh.builders;

import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.triangulation.ConstrainedDelaunay;
import com.xj.anylogic.engine.internal.mesh.IMMeshFactory;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh2.MeshEdge;
import com.xj.anylogic.engine.internal.mesh2.MeshFactory;
import com.xj.anylogic.engine.internal.mesh2.MeshGraph;
import com.xj.anylogic.engine.internal.mesh2.MeshVertex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MConstraintMeshBuilder
{
    /**
     * Kept as given and read on each build.
     */
    private List<Point[]> segments;

    public MConstraintMeshBuilder(List<Point[]> segments)
    {
        this.segments = segments;
    }

    public <MG extends MAbstractMesh<MG, MV, ME>, MV extends MAbstractVertex<MG, MV, ME>, ME extends MAbstractEdge<MG, MV, ME>> void build(MG _mesh, IMMeshFactory<MG, MV, ME> meshFactory, double minAngle, double maxArea)
    {
        // A grid step of 0 makes addGridVertices return at once, so no grid vertices are added.
        build(_mesh, meshFactory, minAngle, maxArea, 0.0D);
    }

    public <MG extends MAbstractMesh<MG, MV, ME>, MV extends MAbstractVertex<MG, MV, ME>, ME extends MAbstractEdge<MG, MV, ME>> void build(MG _mesh, IMMeshFactory<MG, MV, ME> meshFactory, double minAngle, double maxArea, double gridStep)
    {
        MeshGraph mesh = buildGraph(this.segments, gridStep);

        MTriangulationMeshBuilder mmb = new MTriangulationMeshBuilder(mesh);
        mmb.build(_mesh, meshFactory, minAngle, maxArea);
    }

    /**
     * Edges must be added before grid vertices, since the grid spacing test measures distance to
     * the existing edges.
     */
    private static MeshGraph buildGraph(List<Point[]> segments, double gridStep)
    {
        MeshGraph mesh = new MeshGraph();
        MeshFactory meshFactory = new MeshFactory();

        // Shares one vertex between segments that meet at the same point
        Map map = new HashMap();

        for (Point[] e : segments)
        {
            MeshVertex v0 = (MeshVertex)map.get(e[0]);
            if (v0 == null)
            {
                v0 = addVertexAt(mesh, meshFactory, e[0]);

                map.put(e[0], v0);
            }

            MeshVertex v1 = (MeshVertex)map.get(e[1]);
            if (v1 == null)
            {
                v1 = addVertexAt(mesh, meshFactory, e[1]);

                map.put(e[1], v1);
            }

            addEdgeBetween(mesh, meshFactory, v0, v1);
        }

        addGridVertices(mesh, meshFactory, gridStep);

        // Triangulates the vertices, using the constrained edges as fixed edges.
        ConstrainedDelaunay cdl = new ConstrainedDelaunay(mesh, meshFactory);
        cdl.retriangulateAll();
        return mesh;
    }

    // Adds free vertices on a regular grid, skipping points closer than one step to any edge.
    private static void addGridVertices(MeshGraph mesh, MeshFactory meshFactory, double gridStep)
    {
        // Double.MAX_VALUE or a non-positive step turns the grid off.
        if (gridStep == 1.7976931348623157E+308D || gridStep <= 0.0D)
        {
            return;
        }
        double minX = 1.7976931348623157E+308D;
        double minY = 1.7976931348623157E+308D;
        double maxX = -1.7976931348623157E+308D;
        double maxY = -1.7976931348623157E+308D;

        // Bounding box of all vertices; with no vertices the bounds stay inverted and the loops
        // below do not run.
        for (MeshVertex mv : mesh.getVertices())
        {
            if (mv.getX() < minX)
            {
                minX = mv.getX();
            }
            if (mv.getY() < minY)
            {
                minY = mv.getY();
            }
            if (mv.getX() > maxX)
            {
                maxX = mv.getX();
            }
            if (mv.getY() > maxY)
            {
                maxY = mv.getY();
            }
        }
        // Strict comparison against the maximum, so no grid point falls on the box's right or top
        // side. Example: x from 0 to 10 with step 4 tries 0, 4 and 8.
        for (double x = minX; x < maxX; x += gridStep)
        {
            for (double y = minY; y < maxY; y += gridStep)
            {
                boolean isValid = true;
                // Each candidate is checked against every edge, and one edge closer than a full
                // step rejects it.
                for (MeshEdge me : mesh.getEdges())
                {
                    double dist = Utilities.getDistanceFromPointToSegment(me.getSource().getX(), me.getSource().getY(), me.getTarget().getX(), me.getTarget().getY(), x, y);

                    if (dist < gridStep)
                    {
                        isValid = false;
                        break;
                    }
                }

                if (!isValid)
                {
                    continue;
                }

                // Grid vertices get no edges; they only feed the triangulation.
                MeshVertex mv = new MeshVertex();
                mv.setXY(x, y);
                mesh.addVertex(mv);
            }
        }
    }

    /**
     * Adds one constrained edge per segment, reusing a vertex when the same Point key comes up
     * again.
     */
    private static void addSegmentEdges(MeshGraph mesh, MeshFactory meshFactory, List<Point[]> segments)
    {
        Map map = new HashMap();

        for (Point[] e : segments)
        {
            MeshVertex v0 = (MeshVertex)map.get(e[0]);
            if (v0 == null)
            {
                v0 = addVertexAt(mesh, meshFactory, e[0]);

                map.put(e[0], v0);
            }

            MeshVertex v1 = (MeshVertex)map.get(e[1]);
            if (v1 == null)
            {
                v1 = addVertexAt(mesh, meshFactory, e[1]);

                map.put(e[1], v1);
            }

            addEdgeBetween(mesh, meshFactory, v0, v1);
        }
    }

    private static MeshVertex addVertexAt(MeshGraph mesh, MeshFactory meshFactory, Point point)
    {
        MeshVertex mv = new MeshVertex();
        mv.setXY(point.x, point.y);
        mesh.addVertex(mv);
        return mv;
    }

    /**
     * Marking the edge as constrained keeps it as an edge in the triangulation.
     */
    private static MeshEdge addEdgeBetween(MeshGraph mesh, MeshFactory meshFactory, MeshVertex v1, MeshVertex v2)
    {
        MeshEdge me = new MeshEdge();
        mesh.addEdge(me, v1, v2);
        mesh.setConstrained(me, true);
        return me;
    }
}
