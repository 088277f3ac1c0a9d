/*
 * Contract of a task occupying a unit: its type, the usage state it counts toward, whether it may
 * be preempted, and the hooks the unit calls.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;

public interface ResourceUnitTask extends ResourceTaskPrioritySettings
{
	ResourceTaskType taskType();
	boolean mayBePreemptedBy(ResourceTaskPrioritySettings otherPrioritySettings);
	
	// Unit occupied with this task.
	Agent unit();
	void setUnit(Agent unit);
	
	ResourceUsageState usageState();
	void onStart();
	void onTerminate();
	void finish();
}
