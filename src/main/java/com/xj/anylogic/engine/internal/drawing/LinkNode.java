/*
 * Points from one presentation to a target presentation, and is handed to visitLink only when the
 * source presentation is set.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class LinkNode extends PresentedNode {
	
	public final ShapePresentation target;
	
	public LinkNode(ShapePresentation presentation, ShapePresentation target) {
		super(presentation);
		this.target = target;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitLink(this);
	}
	
}
