/*
 * Visited through visitTopGroup; the public presentation field holds the first argument, while
 * dispatch is gated by the second, which goes to PresentedNode.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;

public final class TopGroupNode extends PresentedNode {

	/**
	 * This field is separate from the value returned by getPresentation(), which is the second
	 * constructor argument.
	 */
	public final ShapePresentation presentation;

	public TopGroupNode(ShapeTopLevelPresentationGroup presentation, ShapeTopLevelPresentationGroup shapeTopLevelPresentationGroup) {
		super(shapeTopLevelPresentationGroup);
		this.presentation = presentation;
	}

	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitTopGroup(this);
	}

}
