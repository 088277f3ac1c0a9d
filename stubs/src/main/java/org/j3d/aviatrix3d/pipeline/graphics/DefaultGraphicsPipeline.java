package org.j3d.aviatrix3d.pipeline.graphics;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class DefaultGraphicsPipeline {
    public void setCuller(NullCullStage culler) {
    }

    public void setSorter(StateAndTransparencyDepthSortStage sorter) {
    }

    public void setGraphicsOutputDevice(GraphicsOutputDevice device) {
    }

    public void halt() {
    }
}
