package org.j3d.aviatrix3d;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class SimpleScene extends Scene {
    private Group renderedGeometry;
    private Viewpoint activeView;
    private Background activeBackground;

    public void setRenderedGeometry(Group root) { renderedGeometry = root; }

    public Group getRenderedGeometry() { return renderedGeometry; }

    public void setActiveView(Viewpoint view) { activeView = view; }

    public void setActiveBackground(Background background) { activeBackground = background; }

    public Background getActiveBackground() { return activeBackground; }
}
