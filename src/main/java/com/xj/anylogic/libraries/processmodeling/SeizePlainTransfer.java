/*
 * PlainTransfer block created for a Seize. It has no overrides, so agents pass through with the
 * default PlainTransfer behaviour, and the constructor passes null in place of the agent list.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class SeizePlainTransfer extends PlainTransfer<Agent>
{
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6914712758234571066L;

	@SuppressWarnings("unused")
    private Seize seize;

	SeizePlainTransfer(@SuppressWarnings("hiding") Seize seize, Engine _e, Agent _agent, AgentList _al)
	{
		super(_e, _agent, null);
	}

}
