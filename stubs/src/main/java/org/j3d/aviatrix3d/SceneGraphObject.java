package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public abstract class SceneGraphObject {
    private Object userData;

    public void setUserData(Object data) { userData = data; }

    public Object getUserData() { return userData; }

    /** Nothing is ever attached to a live render pipeline here. */
    public boolean isLive() { return false; }

    /** Calls the listener straight away, as there is no render cycle to wait for. */
    public void dataChanged(NodeUpdateListener listener) { listener.updateNodeDataChanges(this); }
}
