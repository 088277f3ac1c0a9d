/*
 * Root of every drawing node: dispatch calls accept, which subclasses override to call one visitor
 * method.
 */
package com.xj.anylogic.engine.internal.drawing;

public abstract class RenderNode {
	
	abstract void accept(RenderVisitor visitor);
	
	//Subclasses may suppress dispatching
	public void dispatch(RenderVisitor visitor) {
		accept(visitor);
	}
	
}
