package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Shape3D extends Leaf {
    private Geometry geometry;
    private Appearance appearance;

    public void setGeometry(Geometry geometry) { this.geometry = geometry; }

    public Geometry getGeometry() { return geometry; }

    public void setAppearance(Appearance appearance) { this.appearance = appearance; }

    public Appearance getAppearance() { return appearance; }
}
