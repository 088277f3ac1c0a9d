/*
 * Attaches a 3D navigation type to a presentation and passes it to visitNavigation3D; like every
 * PresentedNode, it is skipped if the presentation is null.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.presentation.Navigation3DType;

public final class Navigation3DNode extends PresentedNode {

	public final Navigation3DType navigationType;

	public Navigation3DNode(ShapePresentation presentation, Navigation3DType navigationType) {
		super(presentation);
		this.navigationType = navigationType;
	}

	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitNavigation3D(this);
	}

}
