package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Texture2D extends Texture {
    public void setSources(int mipMode, int format, TextureSource[] sources, int num) { }
}
