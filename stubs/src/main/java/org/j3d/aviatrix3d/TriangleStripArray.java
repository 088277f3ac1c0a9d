package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class TriangleStripArray extends VertexGeometry {
    private int[] stripCounts;
    private int numStrips;

    public void setStripCount(int[] counts, int num) { stripCounts = counts; numStrips = num; }

    public int getValidStripCount() { return numStrips; }
}
