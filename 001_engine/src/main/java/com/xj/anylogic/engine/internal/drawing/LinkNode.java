package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.Presentation;

public final class LinkNode extends PresentedNode {
	
	public final Presentation target;
	
	public LinkNode(Presentation presentation, Presentation target) {
		super(presentation);
		this.target = target;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitLink(this);
	}
	
}
