package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.io.Serializable;

/**
 * Resource task that prepares for serving by binding resources.
 * 
 */
@AnyLogicInternalAPI
public class ResourceEntityServiceTask implements Serializable
{
	/**
	 * Transient, so default serialization skips it; it is marked for the engine's custom
	 * serialization instead.
	 */
	@AnyLogicCustomSerialization
	final transient Agent agent;
	
	@AnyLogicCustomSerialization
	final transient Seize seize;
	
	final double priority;
	final boolean mayPreempt;
	final TaskPreemptionPolicy preemptionPolicy;

	boolean waiting = false;
	/**
	 * Only the first subtaskCount entries are live. In the one-by-one subclass the array can be
	 * longer and is filled as units arrive.
	 */
	protected ResourceUnitEntityServiceSubtask[] subtasks;
	protected int subtaskCount = 0;

	/**
	 * Creates a resource task copying the entity, seize block and priority settings of the given request.
	 */
	public ResourceEntityServiceTask(ResourceRequest request) {
		this.agent = request.agent;
		this.seize = request.seize;
		this.priority = request.priorityValue;
		this.mayPreempt = request.preemptive;
		this.preemptionPolicy = request.preemption;
	}

	/**
	 * Checks if all units are prepared and, in affirmative case, starts the service.
	 * 
	 * @return true, if all needed resources are prepared and service has been started
	 */
	boolean allUnitsReady() {
		// Only live subtasks are checked. With zero subtasks, service starts at once.
		for (int i = 0; i < subtaskCount; i++) {
			if (!subtasks[i].prepared) {
				return false;
			}
		}

		// Service starts on every successful check. The one-by-one subclass blocks repeat starts
		// with its PREPARED state.
		seize.freeTaskEntity(this);

		return true;
	}

	/**
	 * Withdraw a no longer prepared resource.
	 */
	final void withdraw(ResourceUnitEntityServiceSubtask subtask) {
		ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
		Agent unitAgent = subtask.unitAgent;

		entity.releaseResource(unitAgent);
		subtask.setUnit(null);

		// The waiting flag makes the seize block hear one suspension per outage, however many
		// units are withdrawn.
		if (!waiting) {
			waiting = true;
			seize.suspendTask(agent, unitAgent);
		}
	}

	/**
	 * Accepts a resource unit of the given subtask back into the entity.
	 */
	final void unitReleased(ResourceUnitEntityServiceSubtask subtask) {
		Agent unitAgent = subtask.unitAgent;
		ProcessEntity entity = subtask.getEntity().ext(ProcessModelingHelpers.extensionClass);

		entity.seizeResource(unitAgent);

		// When not waiting, this is a first seizure rather than a return after a withdrawal.
		if (!waiting) {
			seize.onUnitSeized(subtask);
			return;
		}

		seize.queueSubtaskStart(subtask);

		// all units back?
		boolean allUnitsReady = true;
		// Service resumes only when every live subtask holds a unit again.
		for (int i = 0; i < subtaskCount; i++) {
			if (subtasks[i].unit() == null) {
				allUnitsReady = false;
				break;
			}
		}

		if (allUnitsReady) {
			waiting = false;
			seize.resumeTask(agent, unitAgent);
		}
	}

	final void preempt(ResourceUnitEntityServiceSubtask subtask) {
		ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);

		switch (preemptionPolicy) {
			case PP_CONTINUE_WITHOUT_RESOURCE:
				entity.releaseResource(subtask.unitAgent);

				// remove the preempted unit
				ResourceUnitEntityServiceSubtask[] newSubtasks = ProcessModelingHelpers.removeElement(subtasks, subtask);
				// The count shrinks by the length difference, e.g. 3 subtasks with one removed
				// gives 2. An unchanged array leaves the count as is.
				if (newSubtasks != subtasks) {
					subtaskCount += newSubtasks.length - subtasks.length;
					subtasks = newSubtasks;
				}

				subtask.setUnit(null);
				break;

			case PP_TERMINATE_SERVING:
				Agent unitAgent = subtask.unitAgent;

				for (int i = 0; i < subtaskCount; i++) {
					ResourceUnitEntityServiceSubtask currentSubtask = subtasks[i];
					Agent currentUnitAgent = subtasks[i].unitAgent;

					// The preempted subtask's own unit is not asked to remove its task here; only
					// the other units are.
					if (currentSubtask != subtask) {
						ResourceUnitExtension unit = currentUnitAgent
								.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
						unit.removeTask(currentSubtask);
					}

					entity.releaseResource(currentUnitAgent);

					currentSubtask.setUnit(null);
				}

				seize.terminateTask(agent, unitAgent);
				break;

			// Only the two policies above are handled; any other value throws.
			default:
				throw new IllegalStateException();
		}
	}

	private static final long serialVersionUID = 1L;
}
