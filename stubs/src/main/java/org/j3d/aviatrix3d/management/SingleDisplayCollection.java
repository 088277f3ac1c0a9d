package org.j3d.aviatrix3d.management;

import org.j3d.aviatrix3d.Layer;
import org.j3d.aviatrix3d.pipeline.graphics.DefaultGraphicsPipeline;

/**
 * Stand-in for the 3D renderer library (Aviatrix3D), which no registry serves.
 * It renders nothing; it only keeps what the project code reads back.
 */
public class SingleDisplayCollection extends DisplayCollection {
    private DefaultGraphicsPipeline pipeline;
    private Layer[] layers;

    public void addPipeline(DefaultGraphicsPipeline pipeline) { this.pipeline = pipeline; }

    public void setLayers(Layer[] layers, int num) { this.layers = layers; }

    public Layer[] getLayers() { return layers; }
}
