package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Utilities;

import java.util.Arrays;

/**
 * A resource request for sets of units from several pools. Keeps per-pool counters
 * and the units reserved so far.
 *
 */
@AnyLogicInternalAPI
public abstract class ResourceRequestGeneral extends ResourceRequest
{
	/**
	 * pools, counts and agents share an index: agents[i] holds the counts[i] units reserved from
	 * pools[i], packed at the front.
	 */
	final ResourcePool[] pools;
	/**
	 * Each set has one entry per pool, in pool order.
	 */
	final int[][] resourceSets;
	final int[] counts;
	final Agent[][] agents;

	// total number of units in the satisfied set, or -1 while the request is not fulfilled
	int satisfiedSet = -1;

	/**
	 * @param seize The seize block to which the request has been launched.
	 * @param resourcePools Pools that can fulfill this request.
	 * @param resourceSets Sets of numbers of units needed from each pool.
	 */
	ResourceRequestGeneral(Seize seize, Agent agent, double priorityValue, boolean preemptive, TaskPreemptionPolicy preemption,
			ResourcePool[] resourcePools, int[][] resourceSets) {
		super(seize, agent, priorityValue, preemptive, preemption);

		if (resourcePools == null) {
			throw seize.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "resources"));
		}

		// At least one set is required, or the request could never be fulfilled.
		if (resourceSets == null || resourceSets.length == 0) {
			throw seize.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "resourceSets",
					resourceSets));
		}

		this.pools = resourcePools;
		this.resourceSets = resourceSets;

		// store requested number of units to know when we have enough
		int[] maxCounts;
		// With one set, that set's array is used as is for the per-pool capacities.
		if (resourceSets.length == 1) {
			// special case: 1 set, use it directly as units count
			maxCounts = resourceSets[0];
		} else {
			// find out maximum requested number of units for each resource class independently

			maxCounts = new int[resourcePools.length];

			// Takes the per-pool maximum over all sets, e.g. sets {2,0} and {1,3} give {2,3}.
			// Every set must have an entry per pool.
			for (int[] set : resourceSets) {
				for (int j = 0; j < maxCounts.length; j++) {
					maxCounts[j] = Math.max(maxCounts[j], set[j]);
				}
			}
		}

		// room for the units of each pool
		this.counts = new int[resourcePools.length];
		this.agents = new Agent[resourcePools.length][];
		// maxCounts needs one entry per pool, so a single set must be as long as pools.
		for (int i = 0; i < agents.length; i++) {
			agents[i] = new Agent[maxCounts[i]];
		}
	}

	@Override
	public void release(Agent unit) {
		ResourceUnitExtension resourceUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
		ResourcePool pool = resourceUnit.resourcePool();

		// Only the first matching pool is searched. A unit that is not found leaves counts
		// unchanged.
		for (int i = 0; i < pools.length; i++) {
			if (pools[i] == pool) {
				Agent[] poolAgents = agents[i];

				// remove the unit and shift the following ones left
				boolean found = false;
				int p;
				// Shifts each later unit left by one, e.g. releasing b from [a,b,c] gives
				// [a,c,null] with count 2.
				for (p = 0; p < counts[i]; p++) {
					if (found) {
						poolAgents[p - 1] = poolAgents[p];
					}
					if (poolAgents[p] == unit) {
						found = true;
					}
				}

				if (found) {
					counts[i]--;
					// After the loop p equals the old count, so p - 1 is the last old slot, which
					// now holds a duplicate.
					poolAgents[p - 1] = null;
				}
				return;
			}
		}
	}

	/**
	 * Offer this request to all given pools until it is fulfilled.
	 */
	final void offerToPools() {
		for (ResourcePool pool : pools) {
			// Null entries are pools the one-by-one request has already dropped.
			if (pool == null) {
				continue;
			}
			pool.addRequest(this);

			// Stops once fulfilled, so later pools are never offered this request.
			if (isFulfilled()) {
				return;
			}
		}
	}

	/**
	 * Returns true as soon as the request has been fulfilled.
	 */
	@Override
	final boolean isFulfilled() {
		return satisfiedSet != -1;
	}

	/**
	 * Checks whether some set is complete.
	 * 
	 * @return true if the request is fulfilled
	 */
	abstract boolean tryFulfill();

	@Override
	void unbind() {
		// clear reservations of the units
		for (Agent[] unitsByClass : agents) {
			// Clears the reservation on every held unit and then empties the arrays; counts are
			// left unchanged.
			for (Agent unit : unitsByClass) {
				if (unit != null) {
					ResourceUnitExtension resourceUnit = unit
							.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
					resourceUnit.reservation = null;
				}
			}

			Arrays.fill(unitsByClass, null);
		}

		// de-bind from pool: we wouldn't need notifications
		for (ResourcePool pool : pools) {
			// Null entries are pools the one-by-one request has already dropped.
			if (pool != null) {
				pool.removeRequest(this);
			}
		}
	}

	@Override
	public String toString() {
		return String.format("Request %s from %s (at %s) for resources %s with sets %s",
				ProcessModelingHelpers.describePriority(this),
				agent.getFullName(), seize.getFullName(),
				describeResources(),
				ProcessModelingHelpers.arrayToString2D(resourceSets));
	}

	private String describeResources() {
		if (pools == null) {
			return "null";
		} else {
			// An iMax of -1 means there are no pools.
			int iMax = pools.length - 1;
			if (iMax == -1) {
				return "[]";
			}

			StringBuilder b = new StringBuilder();
			b.append('[');
			for (int i = 0;; i++) {
				b.append(Utilities.getName(pools[i])).append(":").append(counts[i]);
				if (i == iMax) {
					return b.append(']').toString();
				}
				b.append(", ");
			}
		}
	}

	private static final long serialVersionUID = 1L;
}
