package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Appearance extends NodeComponent {
    private Material material;
    private Shader shader;
    private TextureUnit[] units;
    private int numUnits;
    private boolean visible = true;

    public void setMaterial(Material material) { this.material = material; }

    public Material getMaterial() { return material; }

    public void setShader(Shader shader) { this.shader = shader; }

    public Shader getShader() { return shader; }

    public void setTextureUnits(TextureUnit[] units, int num) { this.units = units; numUnits = units == null ? 0 : num; }

    public int numTextureUnits() { return numUnits; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }
}
