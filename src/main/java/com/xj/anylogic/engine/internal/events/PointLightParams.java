/*
 * Adds a position and three attenuation factors to the basic light settings in Direction.
 * toDirection builds it for AttenuatedLight nodes and builds its SpotLightParams subclass for
 * SpotLight2 nodes. It defines no apply of its own.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Color;

/**
 * Point light: position and attenuation.
 */
public class PointLightParams extends Direction {
    public final float x, y, z;
    public final float constantAttenuation, linearAttenuation, quadraticAttenuation;

    public PointLightParams(Element3DHolder element, Color ambient, Color diffuse, Color specular, boolean globalOnly, boolean materialEnabled,
            float x, float y, float z, float constantAttenuation, float linearAttenuation, float quadraticAttenuation) {
        super(element, ambient, diffuse, specular, globalOnly, materialEnabled);
        this.x = x;
        this.y = y;
        this.z = z;
        this.constantAttenuation = constantAttenuation;
        this.linearAttenuation = linearAttenuation;
        // Colours and flags go to Direction unchanged, so handlers can read the whole light from
        // one object.
        this.quadraticAttenuation = quadraticAttenuation;
    }
}
