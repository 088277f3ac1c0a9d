package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public abstract class VertexGeometry extends Geometry {
    private float[] vertices;
    private int vertexCount;

    public void setVertices(int type, float[] coords, int count) { vertices = coords; vertexCount = count; }

    public void setVertices(int type, float[] coords) { setVertices(type, coords, coords == null ? 0 : coords.length / type); }

    public float[] getVertices() { return vertices; }

    public int getValidVertexCount() { return vertexCount; }

    public void setNormals(float[] normals) { }

    public void setTextureCoordinates(int[] types, float[][] coords) { }

    /** No per-vertex colours are ever set here. */
    public boolean isColorSet_xjal() { return false; }
}
