package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.io.Serializable;

/**
 *  Base class for a task performed by a resource unit.
 */
@AnyLogicInternalAPI
public abstract class AbstractResourceUnitTask implements ResourceUnitTask, Serializable{
	Agent unitAgent;
	
	private static final long serialVersionUID = 1L;
	public AbstractResourceUnitTask() {
		super();
	}
	
	public AbstractResourceUnitTask(Agent unitAgent) {
		super();
		this.unitAgent = unitAgent;
	}
	
	/* (non-Javadoc)
	 * @see com.xj.anylogic.libraries.processmodeling.ResourceUnitTask#usageState()
	 */
	@Override
	public ResourceUsageState usageState() {
		return ResourceUsageState.USAGE_BUSY;
	}

	/* (non-Javadoc)
	 * @see com.xj.anylogic.libraries.processmodeling.ResourceTask#mayBePreemptedBy()
	 */
	@Override
	public boolean mayBePreemptedBy(ResourceTaskPrioritySettings taskPrioritySettings) {
		// Under PP_NO_PREEMPTION this task is never preempted. Under any other policy, only a task
		// that may preempt and has a strictly higher priority wins; equal priority does not
		// preempt.
		switch(preemptionPolicy()) {
		case PP_NO_PREEMPTION:
			return false;
		default:
			if(taskPrioritySettings.mayPreempt() && taskPrioritySettings.priority()>priority())
				return true;
			else
				return false;
		}
	}
	
	/* 
	 * (non-Javadoc)
	 * @see com.xj.anylogic.libraries.processmodeling.ResourceUnitTask#setUnit(com.xj.anylogic.engine.Agent)
	 */
	public void setUnit(Agent unit) {
		this.unitAgent = unit;
	}
	/* 
	 * (non-Javadoc)
	 * @see com.xj.anylogic.libraries.processmodeling.ResourceUnitTask#unit()
	 */
	@Override
	public Agent unit() {
		return unitAgent;
	}
	/* 
	 * (non-Javadoc)
	 * @see com.xj.anylogic.libraries.processmodeling.ResourceUnitTask#finish()
	 */
	@Override
	public void finish() {
		unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).dropTask(this);
	}	
	
	@Override
	public String toString() {		
		// Tolerates an unset unit by printing "<null>" for the pool name. Otherwise the agent is
		// read through its ResourceUnitExtension for the pool name.
		return unitAgent+"["+(unitAgent!=null?unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool().getName():"<null>")+"]."+getClass().getSimpleName();
	}

}
