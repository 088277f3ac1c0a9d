/*
 * MoveTo block whose destination the owning Seize computes for each moving agent. Each destination
 * query (node, attractor, target agent, X/Y/Z coordinates and X offset) is forwarded to the Seize
 * with the moving agent as argument. As a result, the Seize alone decides where and how the unit
 * moves.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;

final class SeizeMoveTo extends MoveTo<Agent>
{
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6914712762529521725L;

	private Seize seize;

	SeizeMoveTo(Seize owner,Engine _e, Agent _agent, AgentList _al)
	{
		super(_e, _agent, null);
		this.seize=owner;
	}

	@Override
	public final Node destinationNode(final Agent _caller)
	{
		return seize.unitDestinationNode(_caller);
	}

	@Override
	public final Attractor destinationAttractor(final Agent _caller)
	{
		return seize.unitDestinationAttractor(_caller);
	}

	@Override
	public final Agent destinationAgent(final Agent _caller)
	{
		return seize.unitDestinationEntity(_caller);
	}

	@Override
	public final double destinationX(final Agent _caller)
	{
		return seize.unitDestinationX(_caller);
	}

	@Override
	public final double destinationY(final Agent _caller)
	{
		return seize.unitDestinationY(_caller);
	}

	@Override
	public final double destinationZ(final Agent _caller)
	{
		return seize.unitDestinationZ(_caller);
	}

	/**
	 * Unlike the other overrides, this one calls the static Seize.unitHomeRotation. It depends
	 * only on the agent and does not read the stored seize field.
	 */
	@Override
	public final double destinationRotation(final Agent _caller)
	{
		return Seize.unitHomeRotation(_caller);
	}

	/**
	 * Only the X offset is supplied by the Seize. Any other offset queries keep the MoveTo
	 * defaults.
	 */
	@Override
	public final double offsetX(final Agent _caller)
	{
		return seize.attachedUnitOffset(_caller);
	}

}
