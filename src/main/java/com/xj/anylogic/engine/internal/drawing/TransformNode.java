/*
 * Render node that shifts, scales and fades the presentation beneath it, and is dispatched through
 * visitTransform.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class TransformNode extends PresentedNode {
	
	public final float offsetX, offsetY, offsetZ;
	public final double widthScale, heightScale, depthScale, opacity;
	
	public TransformNode(ShapePresentation presentation, double x, double y, double z, double width, double height, double depth, double opacity) {
		super(presentation);
		// Offsets are narrowed to float, while the scales and opacity stay double.
		this.offsetX = (float)x;
		this.offsetY = (float)y;
		this.offsetZ = (float)z;
		this.widthScale = width;
		this.heightScale = height;
		this.depthScale = depth;
		this.opacity = opacity;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitTransform(this);
	}
	
}
