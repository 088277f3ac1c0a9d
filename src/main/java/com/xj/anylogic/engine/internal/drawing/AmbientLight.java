/*
 * A light node that adds no settings of its own; its colors, flags and visitLight dispatch all
 * come from LightNode.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.Light3D;

import java.awt.Color;

public final class AmbientLight extends LightNode {
	
	public AmbientLight(Light3D presentation, Color color, Color ambientColor, Color specularColor, boolean enabled, boolean castsShadows) {
		super(presentation, color, ambientColor, specularColor, enabled, castsShadows);
	}
	
}
