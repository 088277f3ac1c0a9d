package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Service whose per-entity parameters and callbacks all come from the owning Assembler.
 */
final class AssemblerServiceTask extends Service {

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 2921324746045277413L;
	private Assembler assembler;

	/**
	 * @param mine block's agent
	 * @param p engine
	 * @param owner   agent block is assigned to
	 * @param population   ignored, the block is created without a population
	 */
	AssemblerServiceTask(Assembler mine,  Engine p,
			Agent owner, AgentList population) {
		super(p, owner, null);
		assembler = mine;
	}

	/* (non-Javadoc)
	 * @see Service#resourceSets(agent entity)
	 */
	public final ResourcePool[ ][ ] resourceSets(Agent unit) {
		// Resource sets, pool and quantity are all asked of the assembler per entity. Which of
		// them the Service actually uses is decided by Service.
		return assembler.resolveResourceSets(unit);
	}

	/* (non-Javadoc)
	 * @see Service#resourcePool(agent entity)
	 */
	public final ResourcePool resourcePool(Agent unit) {
		return assembler.resolveResourcePool(unit);
	}

	/* (non-Javadoc)
	 * @see Service#resourceQuantity(agent entity)
	 */
	public final int resourceQuantity(Agent unit) {
		return assembler.resolveResourceQuantity(unit);
	}

	/* (non-Javadoc)
	 * @see Service#delayTime(agent entity)
	 */
	public final double delayTime(Agent unit) {
		return assembler.resolveDelayTime(unit);
	}

	/* (non-Javadoc)
	 * @see Service#priority(agent entity)
	 */
	public final double priority(Agent unit) {
		return assembler.resolvePriority(unit);
	}

	/* (non-Javadoc)
	 * @see Service#taskMayPreemptOtherTasks(agent entity)
	 */
	public final boolean taskMayPreemptOtherTasks(Agent unit) {
		// The may-preempt flag and the preemption policy are separate questions here, each
		// answered per entity by the assembler.
		return assembler.resolveTaskMayPreemptOtherTasks(unit);
	}

	/* (non-Javadoc)
	 * @see Service#taskPreemptionPolicy(agent entity)
	 */
	public final TaskPreemptionPolicy taskPreemptionPolicy(Agent unit) {
		return assembler.resolveTaskPreemptionPolicy(unit);
	}

	/* (non-Javadoc)
	 * @see Service#terminatedTasksEnter(agent entity, agent)
	 */
	public final Enter terminatedTasksEnter(Agent unit,Agent source) {
		// The Enter block receiving terminated tasks is chosen per entity and per source agent.
		return assembler.resolveTerminatedTasksEnter(unit, source);
	}

	/* (non-Javadoc)
	 * @see Service#resourceChoiceCondition(agent entity, agent, resource pool)
	 */
	public final boolean resourceChoiceCondition(Agent unit,Agent  resource,ResourcePool pool) {
		return assembler.resolveResourceChoiceCondition(unit, resource, pool);
	}

	/* (non-Javadoc)	 
	 * @see Service#onEnterDelay(agent entity, double)
	 */
	public final void onEnterDelay(Agent unit,double delay) {
		assembler.handleEnterDelay(unit);
	}

	/* (non-Javadoc)	 
	 * @see Service#onAtExit(agent entity)
	 */
	public final void onAtExit(Agent unit) {
		assembler.handleAtExit(unit);
	}

	/* (non-Javadoc)	 
	 * @see Service#onExit(agent entity)
	 */
	public final void onExit(Agent unit) {
		assembler.handleExit(unit);
	}

	/* (non-Javadoc)	 
	 * @see Service#onTaskTerminated(agent entity, agent)
	 */
	public final void onTaskTerminated(Agent unit, Agent source) {
		assembler.handleTaskTerminated(unit, source);
	}

	/* (non-Javadoc)	 
	 * @see Service#onTaskSuspended(agent entity, agent)
	 */
	public final void onTaskSuspended(Agent unit, Agent source) {
		assembler.handleTaskSuspended(unit, source);
	}

	/* (non-Javadoc)	 
	 * @see Service#onTaskResumed(agent entity, agent)
	 */
	public final void onTaskResumed(Agent unit, Agent source) {
		assembler.handleTaskResumed(unit, source);
	}
}
