/*
 * Carries an arbitrary payload object for a presentation to visitObject, and leaves the payload's
 * meaning to the visitor.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class ObjectNode extends PresentedNode {
	
	public final Object payload;
	
	public ObjectNode(ShapePresentation presentation, Object payload) {
		super(presentation);
		this.payload = payload;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitObject(this);
	}
	
}
