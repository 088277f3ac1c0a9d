package org.j3d.renderer.aviatrix3d.nodes;

import org.j3d.aviatrix3d.Geometry;

/**
 * Stand-in for the 3D renderer library (j3d.org), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public abstract class BufferGeometry extends Geometry {
    /** No per-vertex colours are ever set here. */
    public boolean isColorSet_xjal() { return false; }
}
