package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

import java.io.Serializable;

/**
 * Request of an entity at a seize block for resource units.
 * 
 */
@AnyLogicInternalAPI
public abstract class ResourceRequest implements ResourceTaskPrioritySettings, Serializable, Comparable<ResourceRequest>
{
	final Seize seize;
	final Agent agent;
	final double priorityValue;
	final TaskPreemptionPolicy preemption;
	final boolean preemptive;
	
	ResourceRequest(Seize seize, Agent agent, double priorityValue, boolean preemptive, TaskPreemptionPolicy preemption) {
		this.seize = seize;
		this.agent = agent;

		// NaN compares false with everything, which would break priority ordering, so it is
		// rejected up front.
		if (Double.isNaN(priorityValue)) {
			throw seize.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "priority", priorityValue));
		}
		// A null policy would fail later when switched on during preemption, so it is rejected
		// here.
		if (preemption == null) {
			throw seize.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "preemptionPolicy"));
		}

		this.priorityValue = priorityValue;
		this.preemptive = preemptive;
		this.preemption = preemption;
	}

	@Override
	public double priority() {
		return priorityValue;
	}

	@Override
	public boolean mayPreempt() {
		return preemptive;
	}

	@Override
	public TaskPreemptionPolicy preemptionPolicy() {
		return preemption;
	}

	/**
	 * Offer a unit of the pool to this request. Returns whether the unit was taken and whether the pool is done
	 * with this request.
	 */
	public abstract TransmitResult offer(ResourcePool pool, Agent unit);

	/**
	 * Removes the given unit from this request.
	 */
	public abstract void release(Agent unit);

	/**
	 * return true if and only if the request has already been fulfilled.
	 */
	abstract boolean isFulfilled();

	/**
	 * Detaches this request from its units and pools. Does nothing by default.
	 */
	void unbind() {}
	
	/**
	 * Ordering is defined entirely by ProcessModelingHelpers.comparePriority.
	 */
	@Override
	public int compareTo(ResourceRequest o) {
		return ProcessModelingHelpers.comparePriority(this, o);
	}
	
	private static final long serialVersionUID = 1L;
}
