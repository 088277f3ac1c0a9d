package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Hold whose entry callback is forwarded to the Assembler's serviceBlocks, passing itself so the
 * assembler knows which block the unit reached.
 */
final class AssemblerHoldService extends Hold {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2921324746045277360L;
	private Assembler assembler;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	AssemblerHoldService(Assembler mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		assembler = mine;
	}

	/* (non-Javadoc)	 
	 * @see Hold#onEnter(Agent)
	 */
	public final void onEnter(Agent unit) {
		assembler.dispatchEnter1(unit);
	}
}
