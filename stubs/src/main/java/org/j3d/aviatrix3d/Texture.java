package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public abstract class Texture extends NodeComponent {

    public void setBoundaryModeS(int mode) { }

    public void setBoundaryModeT(int mode) { }
}
