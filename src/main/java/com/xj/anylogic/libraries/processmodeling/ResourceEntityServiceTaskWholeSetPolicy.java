/*
 * Builds the service task for a fulfilled whole-set request with one subtask per reserved unit,
 * copied pool by pool in pool order. registerSubtasks attaches each subtask to its unit's resource
 * extension as a separate step after construction.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.io.Serializable;

@AnyLogicInternalAPI
public class ResourceEntityServiceTaskWholeSetPolicy extends ResourceEntityServiceTask implements Serializable
{
	/**
	 * Creates a resource task, including service subtasks for each unit in given
	 * request copying the priority.
	 * 
	 */
	public ResourceEntityServiceTaskWholeSetPolicy(ResourceRequestWholeSet request)
	{
		super(request);

		// Sized by the satisfied set's total. tryFulfill trims each counts[i] to that set, so the
		// loop below fills exactly this many slots; counts {2,1} give 3.
		this.subtasks = new ResourceUnitEntityServiceSubtask[request.satisfiedSet];

		int p = 0;
		for (int i = 0; i < request.pools.length; i++) {
			Agent[] poolUnits = request.agents[i];
			int s = request.counts[i];

			for (int j = 0; j < s; j++) {
				subtasks[p++] = new ResourceUnitEntityServiceSubtask(this, poolUnits[j]);
			}
		}

		subtaskCount = subtasks.length;
	}
	
	final void registerSubtasks() {
		for (ResourceUnitEntityServiceSubtask taskItem : subtasks) {
			ResourceUnitExtension ru = taskItem.unitAgent
					.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
			ru.addTask(taskItem);
		}
	}

	private static final long serialVersionUID = 1L;
}
