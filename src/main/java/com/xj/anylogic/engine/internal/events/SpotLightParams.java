/*
 * Extends the point-light settings with a cone cutoff angle, a drop-off exponent and two turning
 * angles. toDirection builds it for SpotLight2 nodes, which is the first type it checks.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import java.awt.Color;

/**
 * Spot light: a point light with a cone, turned by azimuth and rotation.
 */
public class SpotLightParams extends PointLightParams {
    public final double cutOffAngle, azimuth, rotation;
    /**
     * Stored as a float while the three angles are doubles. No value is converted or range-checked
     * here.
     */
    public final float dropOffRateExponent;

    public SpotLightParams(Element3DHolder element, Color ambient, Color diffuse, Color specular, boolean globalOnly, boolean materialEnabled,
            float x, float y, float z, float constantAttenuation, float linearAttenuation, float quadraticAttenuation,
            double cutOffAngle, float dropOffRateExponent, double azimuth, double rotation) {
        // Position and attenuation go to PointLightParams, and colours and flags go on to
        // Direction, so one instance carries the whole chain of settings.
        super(element, ambient, diffuse, specular, globalOnly, materialEnabled, x, y, z, constantAttenuation, linearAttenuation, quadraticAttenuation);
        this.cutOffAngle = cutOffAngle;
        this.dropOffRateExponent = dropOffRateExponent;
        this.azimuth = azimuth;
        this.rotation = rotation;
    }
}
