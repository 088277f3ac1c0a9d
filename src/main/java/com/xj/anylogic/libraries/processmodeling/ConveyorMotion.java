package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Motion part of a Conveyor. Every callback is forwarded to the owning Conveyor with this block as
 * the first argument.
 */
final class ConveyorMotion extends ConveyorBase_xjal {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6916777938576216933L;
	private Conveyor conveyor;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	ConveyorMotion(Conveyor mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		conveyor = mine;
	}

	/* (non-Javadoc)	 
	 * @see ConveyorBase_xjal#onEnterSpeedChanged(double)
	 */
	public final void onEnterSpeedChanged(double speed) {
		conveyor.updateInConveyorSpeed(speed);
	}

	/* (non-Javadoc)	 
	 * @see ConveyorBase_xjal#onEntranceOpened()
	 */
	public final void onEntranceOpened() {
		conveyor.openInput();
	}

	/* (non-Javadoc)	 
	 * @see ConveyorBase_xjal#onAtExit(com.xj.anylogic.engine.Agent)
	 */
	public final void onAtExit(Agent element) {
		conveyor.handleAtExit(element);
	}

	/* (non-Javadoc)	 
	 * @see ConveyorBase_xjal#verifyExitSpeedLimitChange(double)
	 */
	public final double verifyExitSpeedLimitChange(double newMaxSpeed) {
		// Returns whatever the Conveyor returns for the requested limit, not newMaxSpeed itself.
		return conveyor.distanceFromOutConveyor(newMaxSpeed);
	}

	/* (non-Javadoc)	 
	 * @see ConveyorBase_xjal#onFullExit()
	 */
	public final void onFullExit() {
		conveyor.clearOutConveyor();
	}
}
