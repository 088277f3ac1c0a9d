package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public abstract class VertexGeometry extends Geometry {
    private float[] vertices;
    private int vertexCount;
    private float[] normals;
    private float[][] texCoords;

    public void setVertices(int type, float[] coords, int count) { vertices = coords; vertexCount = count; }

    public void setVertices(int type, float[] coords) { setVertices(type, coords, coords == null ? 0 : coords.length / type); }

    public float[] getVertices() { return vertices; }

    public int getValidVertexCount() { return vertexCount; }

    public void setNormals(float[] normals) { this.normals = normals; }

    public float[] getNormals() { return normals; }

    public void setTextureCoordinates(int[] types, float[][] coords) { texCoords = coords; }

    /** No per-vertex colours are ever set here. */
    public boolean isColorSet_xjal() { return false; }
}
