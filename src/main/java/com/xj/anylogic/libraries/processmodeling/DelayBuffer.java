/*
 * Ready buffer inside Delay that passes its exit callbacks to the owning Delay. After each
 * transmission it admits one waiting entry, if Delay has room and is not suspended.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class DelayBuffer extends Buffer_xjal {
	private Delay owner;
	
	DelayBuffer(Delay owner, Engine engine, Agent bufferOwner, AgentList<? extends Buffer_xjal> population) {
		// The population argument is ignored; null is passed instead.
		super(engine, bufferOwner, null);
		this.owner = owner;
	}
	
	@Override
	public final void onAtExit(Agent entity) {
		owner.onAtExit(entity);
	}
	
	@Override
	public final void onExit(Agent entity) {
		owner.handleEnter(entity);
		owner.onExit(entity);
	}
	
	@Override
	public final void onAfterTransmission(Agent entity) {
		// Admits at most one entry per transmission.
		if(owner.pendingEnterCount > 0) {
			if((owner.size() < owner.capacity || owner.maximumCapacity) && !owner.isSuspended()) {
				owner.pendingEnterCount--;
				owner.acceptEntity(null);
			}
		}
	}
	
	@AnyLogicInternalCodegenAPI private static final long serialVersionUID = -6872342186448604186L;
}
