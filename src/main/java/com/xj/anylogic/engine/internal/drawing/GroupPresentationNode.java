/*
 * Links a presentation to a group or embedded-object presentation, stored in one ShapePresentation
 * field and passed to visitGroupPresentation.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.ShapeEmbeddedObjectPresentation;
import com.xj.anylogic.engine.presentation.ShapeGroup;

public final class GroupPresentationNode extends PresentedNode {
	
	public final ShapePresentation group;
	
	public GroupPresentationNode(ShapePresentation presentation, ShapeGroup group) {
		// The cast selects the private constructor; passing the ShapeGroup uncast would resolve
		// back to this same constructor.
		this(presentation, (ShapePresentation)group);
	}
	
	public GroupPresentationNode(ShapePresentation presentation, ShapeEmbeddedObjectPresentation embeddedPresentation) {
		this(presentation, (ShapePresentation)embeddedPresentation);
	}
	
	/**
	 * Kept private so that the public constructors limit callers to the two accepted group types.
	 */
	private GroupPresentationNode(ShapePresentation presentation, ShapePresentation shapeGroup) {
		super(presentation);
		this.group = shapeGroup;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitGroupPresentation(this);
	}
	
}
