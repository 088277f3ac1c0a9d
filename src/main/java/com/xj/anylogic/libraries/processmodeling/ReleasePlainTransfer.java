/*
 * Passes agents through a Release block and performs the release as each agent enters. onEnter
 * calls the owning Release's onEnter, releaseUnitsOf and onExit, in that order.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// ___________________________________________________________________________________________
final class ReleasePlainTransfer extends PlainTransfer {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8637328365640882466L;
	
	private Release owner;

	ReleasePlainTransfer(final Release owner, final Engine engine, final Agent owner0, final AgentList population) {
		// Registers with engine and owner0 but no population; owner keeps the Release whose
		// callbacks run.
		super(engine, owner0, null);
		this.owner = owner;
	}
    
	@Override
	@SuppressWarnings("unchecked")
    public final void onEnter(Agent agent) {
		owner.onEnter(agent);
		owner.releaseUnitsOf(agent);
		owner.onExit(agent);
	}
}
