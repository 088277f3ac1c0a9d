package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Source that has the Assembler build every new entity and pick, per entity, the population it is
 * added to. The super constructor gets no population.
 */
final class AssemblerSource extends Source {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2921324746028553648L;
	private Assembler assembler;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	AssemblerSource(Assembler mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		assembler = mine;
	}

	/* (non-Javadoc)
	 * @see Source#newEntity()
	 */
	public final Agent newEntity() {
		return assembler.createEntity();
	}

	/* (non-Javadoc)
	 * @see Source#population(agent entity)
	 */
	public final AgentList population(Agent unit) {
		return assembler.resolvePopulation(unit);
	}
}
