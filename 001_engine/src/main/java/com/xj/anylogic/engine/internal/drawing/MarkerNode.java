package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.Presentation;

public final class MarkerNode extends PresentedNode {
	
	public MarkerNode(Presentation presentation) {
		super(presentation);
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitMarker(this);
	}
	
}
