/*
 * A light node that adds distance attenuation terms, a spot cutoff and exponent, and an intensity
 * to the common light colors and flags. Like every LightNode it reaches the visitor through
 * visitLight, and all of its values are stored as given without checks.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.Light3D;

import java.awt.Color;

public class AttenuatedLight extends LightNode {
	
	public final float constantAttenuation, linearAttenuation, quadraticAttenuation;
	public final float spotCutoff, spotExponent;
	public final float intensity;
	
	public AttenuatedLight(Light3D presentation, Color color, Color ambientColor, Color specularColor, boolean enabled,
			float constantAttenuation, float linearAttenuation, float quadraticAttenuation, float spotCutoff, float spotExponent, float intensity,
			boolean castsShadows) {
		super(presentation, color, ambientColor, specularColor, enabled, castsShadows);
		this.constantAttenuation = constantAttenuation;
		this.linearAttenuation = linearAttenuation;
		this.quadraticAttenuation = quadraticAttenuation;
		this.spotCutoff = spotCutoff;
		this.spotExponent = spotExponent;
		this.intensity = intensity;
	}

}
