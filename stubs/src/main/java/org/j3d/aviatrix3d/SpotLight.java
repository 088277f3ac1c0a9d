package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class SpotLight extends PointLight {
    private final float[] direction = new float[3];
    private float cutOffAngle;

    public void setDirection(float x, float y, float z) { direction[0] = x; direction[1] = y; direction[2] = z; }

    public void setCutOffAngle(float angle) { cutOffAngle = angle; }

    public float getCutOffAngle() { return cutOffAngle; }

    public void setDropOffRateExponent(float exponent) { }
}
