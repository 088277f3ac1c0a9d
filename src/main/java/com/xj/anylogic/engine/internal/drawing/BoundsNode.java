/*
 * Holds a rectangle's left, top, right and bottom edges, sent to visitBounds when its presentation
 * is set.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class BoundsNode extends PresentedNode {
	
	/**
	 * These fields are not final, so a holder can change the bounds after construction.
	 */
	public double left, top, right, bottom;
	
	public BoundsNode(double left, double top, double right, double bottom, ShapePresentation presentation) {
		super(presentation);
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitBounds(this);
	}
	
}
