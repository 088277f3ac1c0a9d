/*
 * A ResourceTaskEnd that Release builds as resourceEnd. It ends the false branch of unitOut_xjal,
 * which units take when wrap-up is not required.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

// ___________________________________________________________________________________________
final class ResourceEndBlock extends ResourceTaskEnd<Agent> {
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8637328365369362802L;
	
	private Release owner;

	ResourceEndBlock(final Release owner, final Engine engine, final Agent owner0, final AgentList population) {
		super(engine, owner0, null);
	}
}
