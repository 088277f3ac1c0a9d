package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class TriangleFanArray extends VertexGeometry {
    private int numFans;

    public void setFanCount(int[] counts, int num) { numFans = num; }

    public int getValidFanCount() { return numFans; }
}
