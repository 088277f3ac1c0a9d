package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.Presentation;
import com.xj.anylogic.engine.presentation.ShapeEmbeddedObjectPresentation;
import com.xj.anylogic.engine.presentation.ShapeGroup;

public final class GroupPresentationNode extends PresentedNode {
	
	public final Presentation group;
	
	public GroupPresentationNode(Presentation presentation, ShapeGroup group) {
		this(presentation, (Presentation)group);
	}
	
	public GroupPresentationNode(Presentation presentation, ShapeEmbeddedObjectPresentation embeddedPresentation) {
		this(presentation, (Presentation)embeddedPresentation);
	}
	
	private GroupPresentationNode(Presentation presentation, Presentation shapeGroup) {
		super(presentation);
		this.group = shapeGroup;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitGroupPresentation(this);
	}
	
}
