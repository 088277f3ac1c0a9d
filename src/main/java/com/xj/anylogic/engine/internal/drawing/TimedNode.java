/*
 * Holds a start position, a delay, a duration and a long timestamp for a presentation, and is
 * visited through visitTimed.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class TimedNode extends PresentedNode {
	
	public final float startX, startY, startZ;
	public final double delay, duration;
	public final long timestamp;
	
	/**
	 * Duration comes before delay in the parameters, unlike the field order, so callers must pass
	 * them in this order.
	 */
	public TimedNode(ShapePresentation presentation, float startX, float startY, float startZ, double duration, double delay, long timestamp) {
		super(presentation);
		this.startX = startX;
		this.startY = startY;
		this.startZ = startZ;
		this.delay = delay;
		this.duration = duration;
		this.timestamp = timestamp;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitTimed(this);
	}
	
}
