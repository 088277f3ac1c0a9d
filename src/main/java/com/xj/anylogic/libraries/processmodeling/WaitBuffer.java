/*
 * Buffer embedded in a Wait block that hands control back to it: on each agent exit
 * Wait.finishExit is called, and after each transmission Wait.refreshTimeouts runs.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class WaitBuffer extends Buffer_xjal{

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -9079079194408443881L;

	private Wait owner;
	WaitBuffer(Wait owner, Engine engine_, Agent owner_,AgentList population_) {
		super(engine_, owner_, null);
		this.owner = owner; 
	}
	
	@Override
	public final void onExit(Agent agent){
		owner.finishExit(agent);
	}
	
	@Override
	public final void onAfterTransmission(Agent agent){
		owner.refreshTimeouts();
	}
	
}
