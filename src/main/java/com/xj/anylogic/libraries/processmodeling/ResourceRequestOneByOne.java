package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Utilities;

/**
 * Resource request that requires one unit at a time.
 * 
 */
@AnyLogicInternalAPI
public class ResourceRequestOneByOne extends ResourceRequestGeneral
{
	private ResourceEntityServiceTaskOneByOnePolicy policy = null;
	/**
	 * Per-pool number of units still allowed. It shrinks as sets are discarded and is 0 for
	 * dropped pools.
	 */
	private int[] capacity;

	/**
	 * Create a resource request which gets its units one at a time.
	 * @param seize Owning block
	 * @param agent Owning agent
	 * @param priorityValue Priority for resources/resource requests
	 * @param preemptive Whether task may preempt other active tasks
	 * @param preemption What happens to other active tasks on preemption
	 * @param resourcePools Resource pools that can fulfill
	 * @param resourceSets Sets of numbers of units needed from each pool
	 */
	public ResourceRequestOneByOne(Seize seize, Agent agent, double priorityValue, boolean preemptive, TaskPreemptionPolicy preemption, ResourcePool[] resourcePools, int[][] resourceSets) {
		super(seize, agent, priorityValue, preemptive, preemption, resourcePools, resourceSets);
		
		// Starts as the per-pool maximum over all sets.
		this.capacity = new int[agents.length];
		for (int i = 0; i < capacity.length; i++) {
			capacity[i] = agents[i].length;
		}
	}

	/**
	 * @return the largest total number of units over the remaining sets
	 */
	final int maxUnitCount() {
		int max = 0;
		for (int[] perEntity : resourceSets) {
			if (perEntity == null) {
				continue;
			}

			int totalNeeded = 0;
			for (int num : perEntity) {
				totalNeeded += num;
			}

			max = Math.max(max, totalNeeded);
		}
		return max;
	}

	final ResourceEntityServiceTaskOneByOnePolicy getPolicy() {
		// Created once, on first need, and then reused.
		if (policy == null) {
			policy = new ResourceEntityServiceTaskOneByOnePolicy(this);
		}
		return policy;
	}

	@Override
	public TransmitResult offer(ResourcePool pool, Agent unit) {

		for (int i = 0; i < pools.length; i++) {
			if (pools[i] == pool) {

				// The request is fulfilled or the pool is already full for this request, so it is
				// told to stop offering.
				if (isFulfilled() || counts[i] >= capacity[i]) {
					return TransmitResult.NO_POOL_DONE;
				}

				if (seize.isResourceChoiceAllowed(agent, unit, pool)) {
					pool.assignRequest(unit, this);
					agents[i][counts[i]++] = unit;

					// discard sets that need fewer units of this pool than already reserved
					boolean resourcesAreDiscarded = false;
					// A set needing fewer units of this pool than are now reserved can no longer
					// match, so it is nulled. E.g. a second unit discards a set needing 1.
					for (int s = 0; s < resourceSets.length; s++) {
						if (resourceSets[s] == null) {
							continue;
						}

						if (counts[i] > resourceSets[s][i]) {
							resourceSets[s] = null;
							resourcesAreDiscarded = true;
						}
					}

					// recompute capacities and drop pools no longer needed
					if (resourcesAreDiscarded) {
						// Each remaining pool's capacity is recomputed over the live sets. A pool
						// that drops to 0 is unsubscribed and nulled, so its later offers get
						// NO_POOL_DONE.
						for (int elemClassID = 0; elemClassID < pools.length; elemClassID++) {
							if (pools[elemClassID] == null) {
								continue;
							}

							int newCapacity = 0;
							for (int k = 0; k < resourceSets.length; k++) {
								if (resourceSets[k] == null) {
									continue;
								}

								newCapacity = Math.max(newCapacity, resourceSets[k][elemClassID]);
							}

							capacity[elemClassID] = newCapacity;
							if (newCapacity == 0) {
								if (counts[elemClassID] != 0) {
									seize.error("Internal error: there are reserved units in one-by-one request while pool %s is being discarded: %s", Utilities.getFullName(pools[elemClassID]), this);
								}

								pools[elemClassID].removeRequest(this);
								pools[elemClassID] = null;
							}
						}
					}

					Seize.assignOneByOneTask(this, unit);

					// This may unbind the request and mark the policy staffed before the result is
					// returned.
					tryFulfill();

					// Reaching capacity ends offers from this pool, and its entry is nulled.
					TransmitResult result = counts[i] == capacity[i] ? TransmitResult.YES_CONSUMED_POOL_DONE : TransmitResult.YES_CONSUMED;
					if(result.isPoolDone()) {
						pool.removeRequest(this);
						pools[i] = null;
					}
					return result;

				} else {
					return TransmitResult.NO;
				}
			}
		}
		// The pool is unknown or has already been dropped.
		return TransmitResult.NO_POOL_DONE;
	}

	@Override
	final boolean tryFulfill() {
		for (int[] set : resourceSets) {
			if (set == null) {
				continue;
			}

			boolean fulfilled = true;
			int units = 0;
			for (int i = 0; i < set.length; i++) {
				// A set is met once each reserved count reaches that set's entry; surplus units do
				// not disqualify it.
				if (counts[i] < set[i]) {
					fulfilled = false;
					break;
				}
				units += set[i];
			}

			if (fulfilled) {
				satisfiedSet = units;
				// unbind here also marks the policy staffed.
				unbind();
				break;
			}
		}

		return isFulfilled();
	}

	@Override
	final void unbind() {
		super.unbind();
		getPolicy().markStaffed();
	}

	private static final long serialVersionUID = 1L;
}
