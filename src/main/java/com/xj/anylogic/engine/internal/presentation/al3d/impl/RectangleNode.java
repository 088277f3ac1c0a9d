package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.internal.events.RectangleEvent;

import org.j3d.aviatrix3d.Shape3D;
import org.j3d.aviatrix3d.TriangleStripArray;

/**
 * 3D rectangle: a box from the origin to (width, height) with the given depth along z; a zero
 * depth gives the flat rectangle only. Painted with the base colour.
 */
final class RectangleNode extends LightingElement {

    private final Shape3D shape = new Shape3D();
    private final TriangleStripArray strips = new TriangleStripArray();
    private final float[] vertices = new float[14 * 3];
    private final float[] normals = new float[14 * 3];
    private final int[] stripCounts = new int[2];
    private int stripCount;
    private int vertexCount;

    RectangleNode() {
        shape.setGeometry(strips);
        addChild(shape);
    }

    /**
     * The top face is one strip of 4 vertices; with depth, the side walls are a closed strip of 10
     * vertices (bottom, top per corner). Y is negated into scene space.
     */
    final void update(RectangleEvent event, TextureLoader loader) {
        float w = (float) event.width;
        float h = (float) -event.height;
        float d = (float) Math.max(0, event.depth);
        float[] cx = { 0, w, w, 0, 0 };
        float[] cy = { 0, 0, h, h, 0 };
        vertexCount = 0;
        stripCount = 0;
        // top face
        put(0, 0, d, 0, 0, 1);
        put(w, 0, d, 0, 0, 1);
        put(0, h, d, 0, 0, 1);
        put(w, h, d, 0, 0, 1);
        stripCounts[stripCount++] = 4;
        if (d > 0) {
            for (int i = 0; i < 5; i++) {
                float nx = i == 1 || i == 2 ? Math.signum(w) : i == 3 || i == 4 || i == 0 ? -Math.signum(w) : 0;
                put(cx[i], cy[i], 0, nx, 0, 0);
                put(cx[i], cy[i], d, nx, 0, 0);
            }
            stripCounts[stripCount++] = 10;
        }
        notifyGeometryChanged(strips);
        notifyDataChanged(strips);
    }

    private void put(float x, float y, float z, float nx, float ny, float nz) {
        int o = vertexCount * 3;
        vertices[o] = x;
        vertices[o + 1] = y;
        vertices[o + 2] = z;
        normals[o] = nx;
        normals[o + 1] = ny;
        normals[o + 2] = nz;
        vertexCount++;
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
        if (userData == strips) {
            strips.setVertices(3, vertices, vertexCount);
            strips.setStripCount(stripCounts, stripCount);
        }
        super.updateNodeBoundsChanges(userData);
    }

    @Override
    public final void updateNodeDataChanges(Object userData) {
        if (userData == strips) {
            strips.setNormals(normals);
        } else if (userData == shape && lightSource != null) {
            shape.setAppearance(lightSource.getAppearance());
        }
        super.updateNodeDataChanges(userData);
    }
}
