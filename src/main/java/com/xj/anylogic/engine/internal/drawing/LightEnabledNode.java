/*
 * Carries a Light3D presentation and an enabled flag to visitLightEnabled, and is skipped when the
 * presentation is null.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.Light3D;

public final class LightEnabledNode extends PresentedNode {
	
	public final boolean enabled;
	
	public LightEnabledNode(Light3D presentation, boolean enabled) {
		super(presentation);
		this.enabled = enabled;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitLightEnabled(this);
	}
	
}
