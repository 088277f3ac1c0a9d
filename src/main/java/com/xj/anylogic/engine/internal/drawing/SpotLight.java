/*
 * A light with inner and outer angles on top of the common light settings. Its constructor takes
 * the inner angle before the outer one, the reverse of the field declaration.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.Light3D;

import java.awt.Color;

public final class SpotLight extends LightNode {
	
	public final double outerAngle, innerAngle;
	
	public SpotLight(Light3D presentation, Color color, Color ambientColor, Color specularColor, boolean enabled, double innerAngle, double outerAngle, boolean castsShadows) {
		super(presentation, color, ambientColor, specularColor, enabled, castsShadows);
		this.innerAngle = innerAngle;
		this.outerAngle = outerAngle;
	}
	
}
