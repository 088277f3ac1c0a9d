/*
 * Carries a fill color, a stroke color and a width together to visitColorPair, with no
 * presentation check before dispatch.
 */
package com.xj.anylogic.engine.internal.drawing;

import java.awt.Color;

public final class ColorPairNode extends RenderNode {
	
	public final Color fillColor, strokeColor;
	public final float width;
	
	public ColorPairNode(Color fillColor, Color strokeColor, float width) {
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.width = width;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitColorPair(this);
	}
	
}
