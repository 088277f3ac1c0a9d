/*
 * Records a create, destroy or resize action for a presentation, together with a TimedNode of
 * timing details, dispatched through visitLifecycle.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class LifecycleNode extends PresentedNode {
	
	public static enum LifecycleAction {
		CREATE, DESTROY, RESIZE
	}
	
	public final LifecycleAction action;
	/**
	 * Holds the timing for the action, the same pairing of action and details that
	 * RenderVisitor.render accepts.
	 */
	public final TimedNode details;
	
	public LifecycleNode(ShapePresentation presentation, LifecycleAction action, TimedNode details) {
		super(presentation);
		this.action = action;
		this.details = details;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitLifecycle(this);
	}
	
}
