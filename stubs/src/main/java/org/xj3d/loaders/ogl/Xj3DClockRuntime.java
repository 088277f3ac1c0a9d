package org.xj3d.loaders.ogl;

import org.j3d.renderer.aviatrix3d.loader.AVRuntimeComponent;

/**
 * Stand-in for the 3D renderer library (Xj3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class Xj3DClockRuntime implements AVRuntimeComponent {

    public void setClockScaleFactor(float factor) { }

    @Override
    public void executeModelBehavior() {
    }
}
