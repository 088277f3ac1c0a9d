package com.xj.anylogic.engine.internal.presentation;

/**
 * Static 2D drawing helpers shared by the shapes, controls, charts and model elements.
 */
public final class GraphicsUtils {

    private GraphicsUtils() {}
}
