/*
 * Base for light nodes: it holds main, ambient and specular colors plus enabled and shadow flags,
 * and its final accept sends every subclass to visitLight.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.Light3D;

import java.awt.Color;

public abstract class LightNode extends PresentedNode {
	
	public final Color color, ambientColor, specularColor;
	public final boolean enabled, castsShadows;
	
	public LightNode(Light3D presentation, Color color, Color ambientColor, Color specularColor, boolean enabled, boolean castsShadows) {
		super(presentation);
		// Null colors become black, so visitors never see a null light color.
		this.color = color != null ? color : Color.BLACK;
		this.ambientColor = ambientColor != null ? ambientColor : Color.BLACK;
		this.specularColor = specularColor != null ? specularColor : Color.BLACK;
		this.enabled = enabled;
		this.castsShadows = castsShadows;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitLight(this);
	}
	
}
