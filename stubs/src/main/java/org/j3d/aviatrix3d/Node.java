package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public abstract class Node extends SceneGraphObject {
    /** Calls the listener straight away, as there is no render cycle to wait for. */
    public void boundsChanged(NodeUpdateListener listener) { listener.updateNodeBoundsChanges(this); }
}
