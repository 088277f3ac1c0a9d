/*
 * Wraps a single color for visitColor; this node is dispatched even without any presentation.
 */
package com.xj.anylogic.engine.internal.drawing;

import java.awt.Color;

public final class ColorNode extends RenderNode {
	
	public final Color color;
	
	public ColorNode(Color color) {
		this.color = color;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitColor(this);
	}
	
}
