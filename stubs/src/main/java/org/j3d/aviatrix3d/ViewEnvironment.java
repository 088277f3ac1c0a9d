package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class ViewEnvironment {
    private double fieldOfView;
    private double nearClip;
    private double farClip;

    public void setFieldOfView(double fov) { fieldOfView = fov; }

    public double getFieldOfView() { return fieldOfView; }

    public void setNearClipDistance(double d) { nearClip = d; }

    public void setFarClipDistance(double d) { farClip = d; }
}
