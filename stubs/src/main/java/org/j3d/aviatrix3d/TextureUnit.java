package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class TextureUnit extends NodeComponent {
    private Texture texture;

    public void setTexture(Texture texture) { this.texture = texture; }

    public Texture getTexture() { return texture; }
}
