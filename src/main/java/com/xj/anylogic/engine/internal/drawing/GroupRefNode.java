package com.xj.anylogic.engine.internal.drawing;

import com.xj.anylogic.engine.presentation.ShapeGroup;

public final class GroupRefNode extends RenderNode {
	
	public final ShapeGroup group;
	
	public GroupRefNode(ShapeGroup group) {
		this.group = group;
	}
	
	//Nothing to visit - it's marker node only
	@Override
	final void accept(RenderVisitor visitor) {}
	
	//Never dispatched
	@Override
	public final void dispatch(RenderVisitor visitor) {}
	
}
