package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Utilities;

import java.io.Serializable;

/**
 * Request of a single service subtask for one unit of a given pool.
 */

@AnyLogicInternalAPI
public class ResourceRequestOneUnit extends ResourceRequest implements Serializable
{
	private final ResourceUnitEntityServiceSubtask subtask;

	// pool to take the unit from
	private final ResourcePool pool;

	/**
	 * A unit Agent that fulfilled the request or null if still unfulfilled.
	 * 
	 * @see #isFulfilled()
	 */
	private Agent holder = null;

	public ResourceRequestOneUnit(ResourceUnitEntityServiceSubtask subtask, ResourcePool pool) {
		// Priority and preemption are copied from the subtask, so this request competes exactly as
		// its task does.
		super(subtask.serviceTask.seize, subtask.getEntity(), subtask.priority(), subtask.mayPreempt(), subtask.preemptionPolicy());
		this.subtask = subtask;

		if (pool == null) {
			seize.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "pool"));
		}

		this.pool = pool;
	}

	final ResourceUnitEntityServiceSubtask getSubtask() {
		return subtask;
	}

	@Override
	public TransmitResult offer(ResourcePool pool, Agent unit) {

		// Any other pool is told to stop offering.
		if (pool != this.pool) {
			return TransmitResult.NO_POOL_DONE;
		}

		if (seize.isResourceChoiceAllowed(agent, unit, pool)) {
			// One unit fulfills the request, so it reserves the unit and unbinds at once.
			pool.assignRequest(unit, this);
			holder = unit;

			Seize.assignUnitTask(this, unit);

			// holder must be set first, because unbind clears the holder's reservation.
			unbind();
			return TransmitResult.YES_CONSUMED_POOL_DONE;
		}

		return TransmitResult.NO;
	}
	
	@Override
	public void release(Agent unit) {

		// Releasing any other unit is ignored.
		if (unit != holder) {
			// not our unit: ignore
		} else {
			holder = null;
		}
	}
	
	/**
	 * return true if the request has already been fulfilled.
	 */
	@Override
	final boolean isFulfilled() {
		// holder is set in offer and cleared in release.
		return holder != null;
	}

	/**
	 * Clears the reservation of the held unit and detaches from the pool.
	 */
	@Override
	final void unbind() {
		ResourceUnitExtension resourceUnit = holder.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
		resourceUnit.reservation = null;

		// de-bind from pool: we wouldn't need notifications
		pool.removeRequest(this);
	}

	@Override
	public String toString() {
		return String.format("Request %s from %s (at %s) for resource %s",
				ProcessModelingHelpers.describePriority(this),
				agent.getFullName(), seize.getFullName(),
				Utilities.getName(pool));
	}

	private static final long serialVersionUID = 1L;
}
