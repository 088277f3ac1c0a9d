package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

/**
 * Service whose per-entity parameters and callbacks all come from the owning Assembler. Each call
 * passes this block first so the assembler can answer for this particular embedded service.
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
		return assembler.serviceTaskResourceSets(this, unit);
	}

	/* (non-Javadoc)
	 * @see Service#resourcePool(agent entity)
	 */
	public final ResourcePool resourcePool(Agent unit) {
		return assembler.serviceTaskResourcePool(this, unit);
	}

	/* (non-Javadoc)
	 * @see Service#resourceQuantity(agent entity)
	 */
	public final int resourceQuantity(Agent unit) {
		return assembler.serviceTaskQuantity(this, unit);
	}

	/* (non-Javadoc)
	 * @see Service#delayTime(agent entity)
	 */
	public final double delayTime(Agent unit) {
		return assembler.serviceTaskDelayTime(this, unit);
	}

	/* (non-Javadoc)
	 * @see Service#priority(agent entity)
	 */
	public final double priority(Agent unit) {
		return assembler.serviceTaskPriority(this, unit);
	}

	/* (non-Javadoc)
	 * @see Service#taskMayPreemptOtherTasks(agent entity)
	 */
	public final boolean taskMayPreemptOtherTasks(Agent unit) {
		// The may-preempt flag and the preemption policy are separate questions here, each
		// answered per entity by the assembler.
		return assembler.serviceTaskTaskMayPreemptOtherTasks(this, unit);
	}

	/* (non-Javadoc)
	 * @see Service#taskPreemptionPolicy(agent entity)
	 */
	public final TaskPreemptionPolicy taskPreemptionPolicy(Agent unit) {
		return assembler.serviceTaskTaskPreemptionPolicy(this, unit);
	}

	/* (non-Javadoc)
	 * @see Service#terminatedTasksEnter(agent entity, agent)
	 */
	public final Enter terminatedTasksEnter(Agent unit,Agent source) {
		// The Enter block receiving terminated tasks is chosen per entity and per source agent.
		return assembler.serviceTaskTerminatedTasksEnter(this, unit, source);
	}

	/* (non-Javadoc)
	 * @see Service#resourceChoiceCondition(agent entity, agent, resource pool)
	 */
	public final boolean resourceChoiceCondition(Agent unit,Agent  resource,ResourcePool pool) {
		return assembler.serviceTaskResourceChoiceCondition(this, unit, resource, pool);
	}

	/* (non-Javadoc)	 
	 * @see Service#onEnterDelay(agent entity, double)
	 */
	public final void onEnterDelay(Agent unit,double delay) {
		// The delay computed for this entry is passed on so the assembler sees the same value the
		// Service uses.
		assembler.serviceTaskOnEnterDelay(this, unit, delay);
	}

	/* (non-Javadoc)	 
	 * @see Service#onAtExit(agent entity)
	 */
	public final void onAtExit(Agent unit) {
		assembler.serviceTaskOnAtExit(this, unit);
	}

	/* (non-Javadoc)	 
	 * @see Service#onExit(agent entity)
	 */
	public final void onExit(Agent unit) {
		assembler.serviceTaskOnExit(this, unit);
	}

	/* (non-Javadoc)	 
	 * @see Service#onTaskTerminated(agent entity, agent)
	 */
	public final void onTaskTerminated(Agent unit, Agent source) {
		assembler.serviceTaskOnTaskTerminated(this, unit, source);
	}

	/* (non-Javadoc)	 
	 * @see Service#onTaskSuspended(agent entity, agent)
	 */
	public final void onTaskSuspended(Agent unit, Agent source) {
		assembler.serviceTaskOnTaskSuspended(this, unit, source);
	}

	/* (non-Javadoc)	 
	 * @see Service#onTaskResumed(agent entity, agent)
	 */
	public final void onTaskResumed(Agent unit, Agent source) {
		assembler.serviceTaskOnTaskResumed(this, unit, source);
	}
}
