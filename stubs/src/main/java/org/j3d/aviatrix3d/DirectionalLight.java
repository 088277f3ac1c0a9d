package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class DirectionalLight extends Light {
    private final float[] direction = new float[3];

    public void setDirection(float x, float y, float z) { direction[0] = x; direction[1] = y; direction[2] = z; }

    public void getDirection(float[] d) { System.arraycopy(direction, 0, d, 0, 3); }
}
