/*
 * Turns a triangulation into a mesh of polygon cells linked by gate edges. build first registers
 * one MPoint per triangulation vertex and then makes one mesh vertex per triangle. Two triangles
 * are merged into one four-point cell when their shared diagonal splits an axis-aligned rectangle.
 * Last, it adds a mesh edge across each shared triangle edge that is not a boundary and joins two
 * different cells. Points must be added before vertices, because addVertex rejects a contour whose
 * points are not already in the mesh.
 */
package com.xj.anylogic.engine.internal.mesh.builders;

import com.xj.anylogic.engine.internal.mesh2.AbstractMeshEdge;
import com.xj.anylogic.engine.internal.mesh2.AbstractMeshVertex;
import com.xj.anylogic.engine.internal.mesh2.GeoGraph;
import com.xj.anylogic.engine.internal.mesh2.Triangle2;
import com.xj.anylogic.engine.internal.mesh.IMMeshFactory;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractEdge;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractMesh;
import com.xj.anylogic.engine.internal.mesh.impl.MAbstractVertex;
import com.xj.anylogic.engine.internal.mesh.impl.MPoint;
import com.xj.anylogic.engine.internal.mesh.impl.MUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTriangulationMeshBuilder<TG extends GeoGraph<TG, TV, TE, TT>, TV extends AbstractMeshVertex<TG, TV, TE, TT>, TE extends AbstractMeshEdge<TG, TV, TE, TT>, TT extends Triangle2<TG, TV, TE, TT>> {

	private TG triangulation;

	public MTriangulationMeshBuilder(TG triangulation) {
		this.triangulation = triangulation;
	}

	public TG getTriangulation() {
		return triangulation;
	}

	/**
	 * minEdgeLength and optEdgeLength only shape the gate endpoints on sides touching boundary
	 * vertices. A minEdgeLength of exactly 0 makes every gate span its whole shared edge.
	 */
	public <MG extends MAbstractMesh<MG, MV, ME>, MV extends MAbstractVertex<MG, MV, ME>, ME extends MAbstractEdge<MG, MV, ME>> void build(MG mesh, IMMeshFactory<MG, MV, ME> factory, double minEdgeLength, double optEdgeLength) {
		// Create points
		Map<TV, MPoint> pointMap = new HashMap<>();
		for (TV vertex:triangulation.getVertices()) {
			MPoint point = new MPoint(vertex.getX(), vertex.getY());
			pointMap.put(vertex, point);
			mesh.addPoint(point);
		}
		// Create mesh vertices
		Map<TT, MV> vertexMap = new HashMap<>();
		for (TT face:triangulation.getTriangles()) {
			// This face was already absorbed into an earlier rectangle cell, so it must not get a
			// second vertex.
			if (vertexMap.containsKey(face)) continue;
			MV vertex = factory.createVertex();
			List<MPoint> contour = new ArrayList<>(4);
			vertexMap.put(face, vertex);
			for (TT faceFace:face.getFaces()) {
				// A neighbour that already has a cell cannot be merged again, so each triangle
				// belongs to at most one cell.
				if (vertexMap.containsKey(faceFace)) continue;
				TE commonEdge = face.findSharedEdge(faceFace);
				TV oppositeVertex1 = face.findOppositeVertex(commonEdge);
				TV oppositeVertex2 = faceFace.findOppositeVertex(commonEdge);
				TV v0 = commonEdge.getSource();
				TV v1 = commonEdge.getTarget();
				// If the shared edge is horizontal or vertical, it cannot be the diagonal of an
				// axis-aligned rectangle.
				if ((v0.getX() == v1.getX()) || (v0.getY() == v1.getY())) continue;
				// Merge both triangles when they form an axis-aligned rectangle over the shared diagonal
				if ((oppositeVertex1.getX() == v0.getX()) && (oppositeVertex1.getY() == v1.getY()) && (oppositeVertex2.getX() == v1.getX()) && (oppositeVertex2.getY() == v0.getY())) {
					contour.add(pointMap.get(v0));
					contour.add(pointMap.get(oppositeVertex1));
					contour.add(pointMap.get(v1));
					contour.add(pointMap.get(oppositeVertex2));
					vertexMap.put(faceFace, vertex);
					// Only one merge is allowed per face, so the search stops once a rectangle
					// partner is found.
					break;
				}
				// This is the mirrored layout. For v0=(0,0) and v1=(2,1), the opposite vertices
				// are (2,0) and (0,1), and the contour v0, opp1, v1, opp2 walks the rectangle's
				// four corners in order.
				if ((oppositeVertex1.getX() == v1.getX()) && (oppositeVertex1.getY() == v0.getY()) && (oppositeVertex2.getX() == v0.getX()) && (oppositeVertex2.getY() == v1.getY())) {
					contour.add(pointMap.get(v0));
					contour.add(pointMap.get(oppositeVertex1));
					contour.add(pointMap.get(v1));
					contour.add(pointMap.get(oppositeVertex2));
					vertexMap.put(faceFace, vertex);
					break;
				}
			}
			// If no rectangle partner was found, the cell is just the triangle's own three points.
			if (contour.isEmpty())
				for (TV faceVertex:face.getVertices())
					contour.add(pointMap.get(faceVertex));
			mesh.addVertex(vertex, contour);
		}
		// Create mesh edges (gates)		
		for (TT face:triangulation.getTriangles()) {
			MV vertex0 = vertexMap.get(face);
			for (TT faceFace:face.getFaces()) {
				MV vertex1 = vertexMap.get(faceFace);
				// Both triangles of a merged rectangle map to the same vertex, so their internal
				// diagonal gets no edge.
				if (vertex0 == vertex1) continue;
				TE commonEdge = face.findSharedEdge(faceFace);
				// Each non-boundary shared edge is reached once from each side, so every adjacent
				// pair of cells gets one edge in each direction.
				if (commonEdge.isBoundary()) continue;				
				MPoint gate0 = null, gate1 = null;
				MPoint p0 = pointMap.get(commonEdge.getSource());
				MPoint p1 = pointMap.get(commonEdge.getTarget());
				// New MPoint copies keep the gate endpoints separate objects from the mesh's
				// registered points.
				if (minEdgeLength == 0.0) {
					gate0 = new MPoint(p0);
					gate1 = new MPoint(p1);
				} else {
					double distance = MUtilities.getDistance(p0, p1);					
					boolean constraint0 = commonEdge.getSource().isBoundary();
					boolean constraint1 = commonEdge.getTarget().isBoundary();
					double gateWidth = optEdgeLength;
					// For min=1 and opt=2, a distance of 1.5 gives a gateWidth of 1.0, a distance
					// of 3 gives 1, and a distance of 5 keeps 2.
					if (distance <= minEdgeLength * 2)
						gateWidth = distance - distance / 3;
					else if (distance <= optEdgeLength * 2)
						gateWidth = minEdgeLength;
					// An endpoint on the boundary is moved gateWidth along the edge toward the
					// other end and flagged as a constraint. An interior endpoint stays where it
					// is.
					if (constraint0) {
						gate0 = MUtilities.getLinePointByOffset(p0, p1, gateWidth);
						gate0.setConstraint(true);
					}
					else
						gate0 = new MPoint(p0);
					if (constraint1) {
						gate1 = MUtilities.getLinePointByOffset(p1, p0, gateWidth);
						gate1.setConstraint(true);
					}
					else
						gate1 = new MPoint(p1);
				}
				mesh.addEdge(factory.createEdge(), vertex0, vertex1, gate0, gate1);
			}
		}
	}

}
