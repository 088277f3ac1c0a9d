package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.io.Serializable;

/**
 * Resource task that prepares for serving by binding resources one unit at a time.
 * 
 */
@AnyLogicInternalAPI
public class ResourceEntityServiceTaskOneByOnePolicy extends ResourceEntityServiceTask implements Serializable
{
	/**
	 * FILLING while units arrive, STAFFED once some set is complete, and PREPARED once service has
	 * started.
	 */
	private OneByOneState state = OneByOneState.FILLING;
	
	/**
	 * Creates a resource task with room for the largest set of the given request; subtasks are added as units arrive.
	 */
	public ResourceEntityServiceTaskOneByOnePolicy(ResourceRequestOneByOne request)
	{
		super(request);

		// Room is the largest total over the request's remaining sets, e.g. sets {2,1} and {1,1}
		// give 3. Filled lazily as units arrive.
		this.subtasks = new ResourceUnitEntityServiceSubtask[request.maxUnitCount()];
		this.subtaskCount = 0;
	}
	
	/**
	 * Add a resource subtask for a newly reserved unit.
	 */
	final void addSubtask(Agent unitAgent) {
		ResourceUnitEntityServiceSubtask taskItem = new ResourceUnitEntityServiceSubtask(this,
				unitAgent);
		// There is no bounds check, so the request must never reserve more units than the largest
		// set total.
		subtasks[subtaskCount++] = taskItem;

		ResourceUnitExtension ru = taskItem.unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
		ru.addTask(taskItem);
	}

	final void markStaffed() {
		// Only the first call moves to STAFFED and checks readiness; later calls do nothing.
		if (state == OneByOneState.FILLING) {
			state = OneByOneState.STAFFED;
			allUnitsReady();
		}
	}

	@Override
	final boolean allUnitsReady() {
		switch (state) {
			case FILLING:
				// While filling, the task is never ready, even if every added subtask is prepared.
				return false;
			case STAFFED:
				boolean prepared = super.allUnitsReady();
				if (prepared) {
					state = OneByOneState.PREPARED;
				}
				return prepared;
			case PREPARED:
				return true;
			default:
				throw new RuntimeException("Internal error: " + state);
		}
	}

	private static enum OneByOneState {
		FILLING, STAFFED, PREPARED
	}
	
	private static final long serialVersionUID = 1L;
}
