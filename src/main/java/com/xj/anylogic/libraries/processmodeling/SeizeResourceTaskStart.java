/*
 * ResourceTaskStart block created for a Seize. It overrides nothing, so it behaves as a plain
 * ResourceTaskStart, and the constructor hands the superclass the engine, the agent and null.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class SeizeResourceTaskStart extends ResourceTaskStart<Agent>
{
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6914712762525409581L;

	@SuppressWarnings("unused")
    private Seize seize;

	SeizeResourceTaskStart(@SuppressWarnings("hiding") Seize seize, Engine _e, Agent _agent, AgentList _al)
	{
		super(_e, _agent, null);
	}

}
