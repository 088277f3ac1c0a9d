package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Hold whose entry callback goes to the Assembler's seizeBlocks, shared with AssemblerQueueSeize.
 * Passing this lets the assembler tell the two apart.
 */
final class AssemblerHoldSeize extends Hold {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2921324746045277348L;
	private Assembler assembler;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	AssemblerHoldSeize(Assembler mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		assembler = mine;
	}

	/* (non-Javadoc)	 
	 * @see Hold#onEnter(Agent)
	 */
	public final void onEnter(Agent unit) {
		assembler.dispatchEnter2(unit);
	}
}
