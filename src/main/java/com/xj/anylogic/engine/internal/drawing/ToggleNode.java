/*
 * Carries an enabled flag for a presentation to visitToggle, and is skipped entirely when the
 * presentation is null.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.internal.presentation.ShapePresentation;

public final class ToggleNode extends PresentedNode {
	
	public final boolean enabled;
	
	public ToggleNode(ShapePresentation presentation, boolean enabled) {
		super(presentation);
		this.enabled = enabled;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitToggle(this);
	}
	
}
