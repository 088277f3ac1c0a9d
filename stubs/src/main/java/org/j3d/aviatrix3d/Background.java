package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public abstract class Background extends Leaf {
    private final float[] color = new float[4];

    public void setColor(float[] c) { System.arraycopy(c, 0, color, 0, Math.min(c.length, 4)); }

    public void getColor(float[] c) { System.arraycopy(color, 0, c, 0, Math.min(c.length, 4)); }
}
