package org.j3d.aviatrix3d.output.graphics;

import javax.media.opengl.GLCapabilities;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class SimpleAWTSurface extends BaseSurface {
    /** A plain lightweight component standing where the GL canvas would be. */
    private final JComponent component = new JPanel();

    public SimpleAWTSurface(GLCapabilities caps, Object chooser, BaseSurface sharedWith) {
    }

    @Override
    public Object getSurfaceObject() { return component; }

    @Override
    public void dispose() {
    }
}
