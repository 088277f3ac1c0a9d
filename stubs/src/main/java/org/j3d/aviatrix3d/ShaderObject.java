package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class ShaderObject extends NodeComponent {
    public ShaderObject(boolean vertexShader) { }

    public void setSourceStrings(String[] sources, int num) { }

    public void compile() {
    }

    public void markForDeletion() {
    }

    /** There is no GL context here, so shaders are never available. */
    public static boolean isAvailable_xjal() { return false; }

    public static boolean isAvailabilityKnown_xjal() { return true; }
}
