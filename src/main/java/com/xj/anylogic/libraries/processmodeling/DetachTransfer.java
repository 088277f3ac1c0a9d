/*
 * Flowchart transfer node embedded in a ResourceDetach block. Each agent entering it is handed to
 * that block's detachAgent, which runs the detach logic together with its hooks.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class DetachTransfer extends PlainTransfer {
	
	@Override
	public final void onEnter(final Agent entity) {
		detach.detachAgent(entity);
	}
	
	DetachTransfer(final ResourceDetach detach, final Engine engine, final Agent owner, final AgentList population) {
		super(engine, owner, null);
		this.detach = detach;
	}

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("all")
	private static final long serialVersionUID = -6879244717392253147L;

	/**
	 * The block that receives every entering agent. It is assigned once, in the constructor.
	 */
	private ResourceDetach detach;
}
