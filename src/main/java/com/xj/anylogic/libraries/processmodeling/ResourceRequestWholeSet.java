package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;

/**
 * Resource request that can request one or more units at once.
 * 
 */
@AnyLogicInternalAPI
public class ResourceRequestWholeSet extends ResourceRequestGeneral
{

	/**
	 * Create a resource request which needs whole set of units at once.
	 * @param seize Owning block
	 * @param agent Owning agent
	 * @param priorityValue Priority for resources/resource requests
	 * @param preemptive Whether task may preempt other active tasks
	 * @param preemption What happens to other active tasks on preemption
	 * @param resourcePools Resource pools that can fulfill
	 * @param resourceSets Sets of units, tested ordered by set index, first fully satisfiable one is taken
	 */
	public ResourceRequestWholeSet(Seize seize, Agent agent, double priorityValue, boolean preemptive, TaskPreemptionPolicy preemption, ResourcePool[] resourcePools, int[][] resourceSets) {
		super(seize, agent, priorityValue, preemptive, preemption, resourcePools, resourceSets);
	}

	@Override
	public TransmitResult offer(ResourcePool pool, Agent unit) {

		for (int i = 0; i < pools.length; i++) {
			if (pools[i] == pool) {

				// agents[i].length is the per-pool maximum over all sets.
				if (isFulfilled() || counts[i] >= agents[i].length) {
					return TransmitResult.NO_POOL_DONE;
				}

				if (seize.isResourceChoiceAllowed(agent, unit, pool)) {
					pool.assignRequest(unit, this);
					agents[i][counts[i]++] = unit;

					// test whether some set is complete now
					if (tryFulfill()) {
						return TransmitResult.YES_POOL_DONE;
					}

					// Otherwise the pool is told it is done only when that maximum is reached.
					if (counts[i] == agents[i].length) {
						// no more units of this pool are needed by the request
						return TransmitResult.YES_POOL_DONE;
					}

					return TransmitResult.YES;
				} else {
					return TransmitResult.NO;
				}
			}
		}

		return TransmitResult.NO_POOL_DONE;
	}

	@Override
	final boolean tryFulfill() {
		nextSet:
		for (int k = 0; k < resourceSets.length; k++) {
			int[] set = resourceSets[k];

			int first = 0;
			// set has enough units of all classes?
			for (int i = 0; i < set.length; i++) {
				// satisfiedSet is the sum of the chosen set, e.g. {2,1} gives 3.
				if (counts[i] >= set[i]) {
					first += set[i];
				} else {
					continue nextSet;
				}
			}

			// yes! satisfiable set found!
			// store the total number of its units
			satisfiedSet = first;

			// keep the units of the set, release the others
			for (int i = 0; i < set.length; i++) {
				// Units beyond the set's need are returned to their pools as idle, keeping the
				// first set[i] of each pool.
				for (int j = set[i]; j < counts[i]; j++) {
					pools[i].markUnitIdle(agents[i][j]);
					agents[i][j] = null;
				}
				counts[i] = set[i];
			}

			// notify to initiate service
			Seize.startWholeSetPolicy(this);

			break;
		}

		// test if request is fulfilled
		return isFulfilled();
	}
	
	private static final long serialVersionUID = 1L;
}
