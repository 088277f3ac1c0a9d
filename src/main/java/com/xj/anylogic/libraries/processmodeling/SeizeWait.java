/*
 * Wait block that hands all of its decisions to the owning Seize. On entry the Seize performs the
 * seizing for the agent. The Seize also supplies the waiting timeout and judges preemption between
 * agents. Each of the three ways out (normal exit, timeout, preemption) calls its own Seize
 * method, so the release logic for every case lives in the Seize.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class SeizeWait extends Wait
{
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6914712964662554942L;

	private Seize seize;

	SeizeWait(Seize owner,Engine _e, Agent _agent, AgentList _al)
	{
		super(_e, _agent, null);
		this.seize=owner;
	}

	@Override
	public final double timeout(final Agent _caller)
	{
		return seize.timeoutFor(_caller);
	}

	@Override
	public final boolean comparisonForPreemption(final Agent asource, final Agent atarget)
	{
		// Both agents are forwarded in the same order, source first and target second.
		return seize.canPreemptTask(asource,atarget);
	}

	@Override
	public final void onEnter(final Agent _caller)
	{
		seize.enterAndSeize(_caller);
	}

	@Override
	public final void onExit(final Agent _caller)
	{
		seize.onExitRelease(_caller);
	}

	@Override
	public final void onExitTimeout(final Agent _caller)
	{
		seize.releaseAndNotifyTimeout(_caller);
	}

	@Override
	public final void onExitPreempted(final Agent _caller)
	{
		seize.releaseAndNotifyPreempted(_caller);
	}

}
