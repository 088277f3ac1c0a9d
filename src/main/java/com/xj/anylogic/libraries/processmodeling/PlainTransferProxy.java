/*
 * Adapts the transfer embedded in a TimeMeasureStart block: when an agent enters, its entry time
 * is stored in the owner's enterTimes map, keyed by agent, and the owner's onEnter hook is then
 * called.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class PlainTransferProxy extends PlainTransfer {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 3072160019278123665L;
	private TimeMeasureStart owner;

	PlainTransferProxy(TimeMeasureStart owner, Engine engine_, Agent owner_, AgentList population_) {
		super(engine_, owner_, null);
		this.owner = owner;
	}
	
	// records the entry time in the owning block, then runs its onEnter action
	@Override
	public final void onEnter(Agent agent){
		// An agent already in the map is reported through owner.error before the new time is
		// written.
		if(owner.enterTimes.containsKey(agent)){
    		owner.error(Messages.getMessage(Messages.timeMeasureAlreadyPassed));
    	} 
    	owner.enterTimes.put(agent, owner.time());
    
    	owner.onEnter(agent);
	}
}
