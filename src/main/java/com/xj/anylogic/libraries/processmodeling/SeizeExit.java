/*
 * Exit block owned by a Seize. When an agent leaves through it, onExit passes that agent to the
 * owner's prepareEntityUnit, so the Seize does the work.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class SeizeExit extends Exit<Agent>
{
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6914712965663596857L;

	private Seize seize;

	SeizeExit(Seize owner,Engine _e, Agent _agent, AgentList _al)
	{
		// The _al argument is not forwarded. The superclass gets null as its third argument.
		super(_e, _agent, null);
		this.seize=owner;
	}

	@Override
	public final void onExit(final Agent _caller)
	{
		seize.prepareEntityUnit(_caller);
	}

}
