package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class ViewEnvironment {
    public void setFieldOfView(double fov) { }

    public void setNearClipDistance(double d) { }

    public void setFarClipDistance(double d) { }
}
