/*
 * Holds the child nodes as one array; the visitor receives the composite through visitComposite
 * and decides how its children are walked.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

/**
 * Groups several child nodes under one presentation.
 */
public final class CompositeNode extends PresentedNode {
	
	public final RenderNode[] children;
	
	public CompositeNode(ShapePresentation presentation, RenderNode... children) {
		super(presentation);
		// The varargs array is kept as passed, not copied.
		this.children = children;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitComposite(this);
	}
	
}
