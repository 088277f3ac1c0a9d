/*
 * A wrap-up task a unit performs after release, counting toward the usage state passed in. On
 * start, it hands the unit to the Release block's wrap-up, and termination does nothing. Its
 * entity is that of the originating service subtask, or null when there is none.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;

import java.io.Serializable;

public class ResourceUnitWrapUpTask extends ResourceUnitBasicTask implements ResourceUnitEntityTask, ResourceUnitTask, Serializable
{
	private final Release release;
	private final ResourceUnitEntityServiceSubtask serviceSubtask;
	private final ResourceUsageState usage;

	private static final long serialVersionUID = 1L;

	
	
	public ResourceUnitWrapUpTask(Release release, Agent unit, double priory, ResourcePreemptionPolicy preemption, ResourceUnitEntityServiceSubtask serviceSubtask, ResourceUsageState usage)
	{
		// The block-level preemption setting is converted to a task-level policy.
		super(unit, priory, false, preemption.getTaskPreemptionPolicy());
		this.release = release;
		this.serviceSubtask = serviceSubtask;
		this.usage = usage;
	}


	@Override
	public ResourceTaskType taskType()
	{
		return ResourceTaskType.TASK_WRAP_UP;
	}
	
	
	@Override
	public ResourceUsageState usageState()
	{
		return usage;
	}
	
	
	@Override
	public void onStart()
	{
		release.enterWrapUp(unitAgent);
	}


	@Override
	public void onTerminate()
	{
	}


	@Override
	public Agent getEntity()
	{
		// Null when there is no originating service subtask.
		return serviceSubtask != null ? serviceSubtask.getEntity() : null;
	}
	
	
	@Override
	public String toString()
	{
		return super.toString() + ":" + release.getFullName();
	}	
	
}
