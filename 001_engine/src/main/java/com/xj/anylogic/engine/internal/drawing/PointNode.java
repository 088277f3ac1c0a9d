package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.Presentation;

public final class PointNode extends PresentedNode {
	
	public final double offsetX, offsetY;
	
	public PointNode(Presentation presentation, double offsetX, double offsetY) {
		super(presentation);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitPoint(this);
	}
	
}
