package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class PointLight extends Light {
    private final float[] position = new float[3];
    private final float[] attenuation = new float[3];

    public void setPosition(float x, float y, float z) { position[0] = x; position[1] = y; position[2] = z; }

    public void getPosition(float[] p) { System.arraycopy(position, 0, p, 0, 3); }

    public void setAttenuation(float c, float l, float q) { attenuation[0] = c; attenuation[1] = l; attenuation[2] = q; }
}
