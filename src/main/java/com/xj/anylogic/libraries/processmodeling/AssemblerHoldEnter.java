package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Hold whose entry callback is forwarded to the owning Assembler's enterBlocks. It passes itself
 * so the assembler can tell which hold fired.
 */
final class AssemblerHoldEnter extends Hold {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2921324746045277409L;
	private Assembler assembler;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	AssemblerHoldEnter(Assembler mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		assembler = mine;
	}

	/* (non-Javadoc)	 
	 * @see Hold#onEnter(Agent)
	 */
	public final void onEnter(Agent unit) {
		assembler.dispatchEnter5(unit);
	}
}
