package org.j3d.aviatrix3d.management;

import org.j3d.aviatrix3d.ApplicationUpdateObserver;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public interface RenderManager {
    void setMinimumFrameInterval(int ms);

    void setApplicationObserver(ApplicationUpdateObserver observer);

    void addDisplay(DisplayCollection display);

    void removeDisplay(DisplayCollection display);

    void setEnabled(boolean enabled);

    void shutdown();
}
