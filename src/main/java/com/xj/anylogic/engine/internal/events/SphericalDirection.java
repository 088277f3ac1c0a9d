/*
 * Adds a tilt and an elevation to the basic light settings in Direction. toDirection builds it for
 * SpotLight nodes when no more specific light type matched first. It defines no apply of its own.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Color;

/**
 * Directional light: tilt and elevation of its direction.
 */
public class SphericalDirection extends Direction {
    public final double tilt, elevation;

    public SphericalDirection(Element3DHolder element, Color ambient, Color diffuse, Color specular, boolean globalOnly, boolean materialEnabled,
            double tilt, double elevation) {
        super(element, ambient, diffuse, specular, globalOnly, materialEnabled);
        this.tilt = tilt;
        this.elevation = elevation;
    }
}
