/*
 * Carries no data; dispatching it calls the visitor's visitEnd.
 */
package com.xj.anylogic.engine.internal.drawing;

public final class FinishNode extends RenderNode {
	
	@Override
	final void accept(RenderVisitor visitor) {
		visitor.visitEnd();
	}
	
}
