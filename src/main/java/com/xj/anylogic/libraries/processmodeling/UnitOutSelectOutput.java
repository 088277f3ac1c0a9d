/*
 * Routes units leaving the wrap-up sub-flowchart. condition returns the owning Release's
 * isWrapUpRequired, so units take the true branch, mapped to the wrapUp port, only when that
 * branch is connected, and otherwise go on to resourceEnd.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// ___________________________________________________________________________________________
final class UnitOutSelectOutput extends SelectOutput<Agent> {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8637328365369380150L;
	
	private Release owner;

	UnitOutSelectOutput(final Release owner, final Engine engine, final Agent owner0, final AgentList population) {
		super(engine, owner0, null);
		this.owner = owner;
	}
	@Override
	public final boolean condition(Agent agent) {
	    return owner.isWrapUpRequired();
	}
}
