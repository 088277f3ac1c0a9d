package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Hold whose entry callback is forwarded to the Assembler's delayBlocks, passing itself so the
 * assembler knows which block the unit reached.
 */
final class AssemblerHoldDelay extends Hold {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2921324746045277364L;
	private Assembler assembler;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	AssemblerHoldDelay(Assembler mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		assembler = mine;
	}

	/* (non-Javadoc)	 
	 * @see Hold#onEnter(Agent)
	 */
	public final void onEnter(Agent unit) {
		assembler.dispatchEnter3(unit);
	}
}
