package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Material extends NodeComponent {
    private final float[] ambientColor = new float[3];
    private final float[] diffuseColor = new float[3];
    private final float[] specularColor = new float[3];
    private float transparency = 1;

    public void setAmbientColor(float[] c) { System.arraycopy(c, 0, ambientColor, 0, 3); }

    public void setDiffuseColor(float[] c) { System.arraycopy(c, 0, diffuseColor, 0, 3); }

    public void getDiffuseColor(float[] c) { System.arraycopy(diffuseColor, 0, c, 0, 3); }

    public void setSpecularColor(float[] c) { System.arraycopy(c, 0, specularColor, 0, 3); }

    public void setTransparency(float transparency) { this.transparency = transparency; }

    public float getTransparency() { return transparency; }

    public void setLightingEnabled(boolean enabled) { }
}
