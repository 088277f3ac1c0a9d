/*
 * Wraps one float value and hands it to the visitor through visitFloatValue.
 */
package com.xj.anylogic.engine.internal.drawing;

public final class FloatValueNode extends RenderNode {
	
	public final float value;
	
	public FloatValueNode(float value) {
		this.value = value;
	}
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitFloatValue(this);
	}
	
}
