/*
 * Builds a vertical wall mesh as one triangle strip from a geometry event's points, with a bottom
 * and a top vertex per point. update fills reusable vertex and normal arrays and flags the strip
 * as changed. The scene-graph callbacks then copy those arrays into the strip and give the shape
 * the light source's appearance.
 */
package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.GeometryEvent;

import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.TriangleStripArray;

/**
 * 3D polyline or polygon: a wall of the given height along the points (one strip, closed for a
 * polygon), painted with the base colour.
 */
final class PolylineNode extends LightingElement {

    private final Shape3D shape = new Shape3D();
    private final TriangleStripArray strip = new TriangleStripArray();
    private float[] vertices = new float[0];
    private float[] normals = new float[0];
    private final int[] stripCounts = new int[1];
    private int vertexCount;

    PolylineNode() {
        shape.setGeometry(strip);
        addChild(shape);
    }

    /**
     * Two vertices (bottom, top) per point; a closed polyline repeats its first point at the end.
     * Y is negated into scene space.
     */
    final void update(GeometryEvent event, TextureLoader loader) {
        // A closed shape appends its first point again, so 4 closed points give 5 strip points and
        // 10 vertices; zero points give an empty strip.
        int points = event.closed && event.pointCount > 0 ? event.pointCount + 1 : event.pointCount;
        vertexCount = points * 2;
        // Arrays only grow, and vertexCount marks how much of them is in use.
        if (vertices.length < vertexCount * 3) {
            vertices = new float[vertexCount * 3];
            normals = new float[vertexCount * 3];
        }
        // The wall is never lower than the line width.
        float height = (float) Math.max(event.height, event.lineWidth);
        for (int i = 0; i < points; i++) {
            int p = i % event.pointCount;
            float x = (float) event.xs[p];
            float y = (float) -event.ys[p];
            float z = event.zs != null ? (float) event.zs[p] : 0;
            // Normal across the segment that ends (or, for the first point, starts) here.
            int q = i == 0 ? Math.min(1, event.pointCount - 1) : (i - 1) % event.pointCount;
            // For i == 0 the difference runs from the second point back to the first, so the sign
            // flip below keeps the normal on the same side as the later segments.
            float nx = (float) (event.ys[p] - event.ys[q]);
            float ny = (float) (event.xs[p] - event.xs[q]);
            if (i == 0) {
                nx = -nx;
                ny = -ny;
            }
            float len = (float) Math.sqrt(nx * nx + ny * ny);
            // A single point or repeated points give zero length, and the normal then stays zero
            // instead of dividing by zero.
            if (len > 0) {
                nx /= len;
                ny /= len;
            }
            // Each point takes six floats: bottom x, y, z and then top x, y, z.
            int o = i * 6;
            vertices[o] = vertices[o + 3] = x;
            vertices[o + 1] = vertices[o + 4] = y;
            vertices[o + 2] = z;
            vertices[o + 5] = z + height;
            normals[o] = normals[o + 3] = nx;
            normals[o + 1] = normals[o + 4] = ny;
            normals[o + 2] = normals[o + 5] = 0;
        }
        stripCounts[0] = vertexCount;
        notifyGeometryChanged(strip);
        notifyDataChanged(strip);
    }

    @Override
    final void initLight() {
        notifyDataChanged(shape);
    }

    @Override
    final void onChildCreated() {
        notifyDataChanged(shape);
    }

    @Override
    public final void updateNodeBoundsChanges(Object userData) {
        if (userData == strip) {
            strip.setVertices(3, vertices, vertexCount);
            // An empty polyline is given no strips.
            strip.setStripCount(stripCounts, vertexCount > 0 ? 1 : 0);
        }
        super.updateNodeBoundsChanges(userData);
    }

    @Override
    public final void updateNodeDataChanges(Object userData) {
        if (userData == strip) {
            strip.setNormals(normals);
        } else if (userData == shape && lightSource != null) {
            shape.setAppearance(lightSource.getAppearance());
        }
        super.updateNodeDataChanges(userData);
    }
}
