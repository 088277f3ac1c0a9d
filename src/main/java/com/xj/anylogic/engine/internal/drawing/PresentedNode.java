package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

/**
 * Linked to a presentation object - this node will be dispatched only if the presentation is set.
 */
public abstract class PresentedNode extends RenderNode {
	
	private ShapePresentation presentation;
	
	PresentedNode(ShapePresentation presentation) {
		this.presentation = presentation;
	}
	
	public final ShapePresentation getPresentation() {
		return presentation;
	}
	
	private void clearPresentation() {
		this.presentation = null;
	}
	
	@Override
	public final void dispatch(RenderVisitor visitor) {
		if (presentation != null) {
			super.dispatch(visitor);
		}
	}
	
}
