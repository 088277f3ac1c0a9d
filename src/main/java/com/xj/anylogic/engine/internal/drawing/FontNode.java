/*
 * Carries a font and a separate double size to visitFont, and is dispatched only while its
 * presentation is set.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

import java.awt.Font;

public final class FontNode extends PresentedNode {
	
	public final Font font;
	
	public final double size;
	
	public FontNode(ShapePresentation presentation, Font font, double size) {
		super(presentation);
		this.font = font;
		this.size = size;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitFont(this);
	}
	
}
