package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class SimpleLayer extends Layer {
    private Viewport viewport;

    public void setViewport(Viewport viewport) { this.viewport = viewport; }

    public Viewport getViewport() { return viewport; }
}
