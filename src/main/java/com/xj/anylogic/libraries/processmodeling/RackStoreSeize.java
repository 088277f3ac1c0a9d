/*
 * A Seize block whose entire resource logic is supplied by the owning RackStore. This covers which
 * pools to seize from, whether units are sent to or attached to the agent, and the request
 * priority and preemption. It also covers which units qualify, where terminated tasks go, which
 * Release frees canceled units, and callbacks on exit and on task termination, suspension and
 * resumption. Every override forwards the store, this block and its own arguments to a distinct
 * static RackStore method and returns the result unchanged.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreSeize extends Seize {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133251400656L;
    
    RackStoreSeize(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    /**
     * Returns a two-level array of pools whose contents are decided entirely by RackStore.
     */
    @Override
    public final ResourcePool[][] resourceSets(Agent agent) {
        return RackStore.access$800(this.store, this, agent);
    }
    
    @Override
    public final boolean sendResources(Agent agent, Agent resourceUnit) {
        return RackStore.access$900(this.store, this, agent, resourceUnit);
    }
    
    @Override
    public final boolean attachResources(Agent agent, Agent resourceUnit) {
        return RackStore.access$1000(this.store, this, agent, resourceUnit);
    }
    
    @Override
    public final double priority(Agent agent) {
        return RackStore.access$1100(this.store, this, agent);
    }
    
    @Override
    public final boolean taskMayPreemptOtherTasks(Agent agent) {
        return RackStore.access$1200(this.store, this, agent);
    }
    
    @Override
    public final TaskPreemptionPolicy taskPreemptionPolicy(Agent agent) {
        return RackStore.access$1300(this.store, this, agent);
    }
    
    @Override
    public final Enter terminatedTasksEnter(Agent agent, Agent resource) {
        return RackStore.access$1400(this.store, this, agent, resource);
    }
    
    /**
     * Receives the offering pool as well as the unit, so the store can judge the same unit
     * differently depending on the pool it comes from.
     */
    @Override
    public final boolean resourceChoiceCondition(Agent agent, Agent resourceUnit, ResourcePool pool) {
        return RackStore.access$1500(this.store, this, agent, resourceUnit, pool);
    }
    
    /**
     * Returns a Release block rather than a value, so canceled units are handed to whichever block
     * RackStore names.
     */
    @Override
    public final Release canceledUnitsRelease(Agent agent, Agent resource) {
        return RackStore.access$1600(this.store, this, agent, resource);
    }
    
    @Override
    public final void onExit(Agent agent) {
        RackStore.access$1700(this.store, this, agent);
    }
    
    @Override
    public final void onTaskTerminated(Agent agent, Agent resource) {
        RackStore.access$1800(this.store, this, agent, resource);
    }
    
    @Override
    public final void onTaskSuspended(Agent agent, Agent resource) {
        RackStore.access$1900(this.store, this, agent, resource);
    }
    
    @Override
    public final void onTaskResumed(Agent agent, Agent resource) {
        RackStore.access$2000(this.store, this, agent, resource);
    }
}
