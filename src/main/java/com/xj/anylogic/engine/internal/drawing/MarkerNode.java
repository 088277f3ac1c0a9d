/*
 * Carries only its presentation and reaches the visitor through visitMarker when that presentation
 * is not null.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class MarkerNode extends PresentedNode {
	
	public MarkerNode(ShapePresentation presentation) {
		super(presentation);
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitMarker(this);
	}
	
}
