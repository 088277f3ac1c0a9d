/*
 * An Enter block that Release builds as unitWrapUpEnter. Release.enterWrapUp passes units to its
 * take method, and its out port feeds goHome.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// ___________________________________________________________________________________________
final class UnitWrapUpEnterBlock extends Enter<Agent> {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8637328365440616737L;

	private Release owner;

	UnitWrapUpEnterBlock(final Release owner, final Engine engine, final Agent owner0, final AgentList population) {
		super(engine, owner0, null);
	}
}
