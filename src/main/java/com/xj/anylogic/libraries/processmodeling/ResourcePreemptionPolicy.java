package com.xj.anylogic.libraries.processmodeling;

/*
Resource preemption policy describes
what happens when a higher-prioritized entity tries to seize a resource needed by a lower-prioritized entity.
*/
public enum ResourcePreemptionPolicy {

	/*
	A lower-prioritized entity is not affected by a higher-prioritized entity seizing the resource it uses for itself.
	*/
	PP_NO_PREEMPTION(TaskPreemptionPolicy.PP_NO_PREEMPTION),

	/*
	The service of a lower-prioritized entity is terminated when a higher-prioritized entity seizes its resource.
	*/
	PP_TERMINATE(TaskPreemptionPolicy.PP_TERMINATE_SERVING); 

	/**
	 * This is the task-level policy each option maps to. No option here maps to continuing without
	 * the resource.
	 */
	private final TaskPreemptionPolicy taskPolicy;

	private ResourcePreemptionPolicy(TaskPreemptionPolicy taskPolicy) {
		this.taskPolicy = taskPolicy;
	}

	public final TaskPreemptionPolicy getTaskPreemptionPolicy() {
		return taskPolicy;
	}
}
