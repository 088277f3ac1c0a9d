package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Queue whose entry callback is forwarded to the Assembler's waitForBlocks. Note that
 * AssemblerQueueWait goes to waitBlocks instead.
 */
final class AssemblerQueueWaiting extends Queue {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2921324746045277364L;
	private Assembler assembler;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	AssemblerQueueWaiting(Assembler mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		assembler = mine;
	}

	/* (non-Javadoc)	 
	 * @see Queue#onEnter(Agent)
	 */
	public final void onEnter(Agent unit) {
		assembler.checkQueue1Complete();
	}
}
