/*
 * Leaf render node for a single point of a shape presentation, placed at the given offset and
 * dispatched through visitPoint.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class PointNode extends PresentedNode {
	
	public final double offsetX, offsetY;
	
	public PointNode(ShapePresentation presentation, double offsetX, double offsetY) {
		super(presentation);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitPoint(this);
	}
	
}
