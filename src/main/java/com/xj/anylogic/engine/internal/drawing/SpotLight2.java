/*
 * Spot light description built from a Light3D source. Colors, attenuation terms, cutoff, exponent,
 * highlight scale and shadow flag are held by AttenuatedLight, and this class adds distance,
 * spread and inner and outer angles as immutable fields.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.Light3D;

import java.awt.Color;

public final class SpotLight2 extends AttenuatedLight {

    public SpotLight2(
            Light3D source,
            Color ambient, Color diffuse, Color specular,
            boolean orbit,
            float constantAttenuation, float linearAttenuation, float quadraticAttenuation,
            double distance, double spread, float innerAngle, float outerAngle,
            float spotCutoff, float spotExponent, float highlightScale, boolean castsShadows) {
        // The four geometry values are not passed to the superclass; they are kept only in the
        // fields below.
        super(source, ambient, diffuse, specular, orbit, constantAttenuation, linearAttenuation, quadraticAttenuation, spotCutoff, spotExponent, highlightScale, castsShadows);
        this.distance = distance;
        this.spread = spread;
        this.innerAngle = innerAngle;
        this.outerAngle = outerAngle;
    }

    public final double distance;

    public final double spread;

    public final float innerAngle;

    public final float outerAngle;
}
