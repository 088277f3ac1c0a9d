/*
 * SelectOutput block whose routing test belongs to the owning Seize. For each arriving agent,
 * condition asks isMovingResourceSend, and the boolean answer decides which of the two outputs the
 * agent takes.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class SeizeSelectOutput extends SelectOutput<Agent>
{
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6914712762529521721L;

	private Seize seize;

	SeizeSelectOutput(Seize owner,Engine _e, Agent _agent, AgentList _al)
	{
		super(_e, _agent, null);
		this.seize=owner;
	}

	@Override
	public final boolean condition(final Agent _caller)
	{
		// The Seize's answer is returned unchanged, so any change to routing belongs in
		// isMovingResourceSend.
		return seize.isMovingResourceSend(_caller);
	}

}
