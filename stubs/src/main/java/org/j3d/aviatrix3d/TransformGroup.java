package org.j3d.aviatrix3d;

import javax.vecmath.Matrix4f;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class TransformGroup extends Group {
    private final Matrix4f transform = new Matrix4f();

    public TransformGroup() { transform.setIdentity(); }

    public void setTransform(Matrix4f m) { transform.set(m); }

    public void getTransform(Matrix4f m) { m.set(transform); }
}
