/*
 * Carries an axis order and a reverse flag as plain data.
 */
package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.Object3DAxisOrder;

public final class AxisOrderNode extends RenderNode {
	
	public final Object3DAxisOrder axisOrder;
	public final boolean reverse;
	
	public AxisOrderNode(Object3DAxisOrder axisOrder, boolean reverse) {
		this.axisOrder = axisOrder;
		this.reverse = reverse;
	}
	
	/**
	 * Both accept and dispatch are empty, so passing this node to a visitor calls nothing; whoever
	 * holds the node reads its fields directly.
	 */
	@Override
	final void accept(RenderVisitor visitor) {}
	
	//Never dispatched
	@Override
	public final void dispatch(RenderVisitor visitor) {}
	
}
