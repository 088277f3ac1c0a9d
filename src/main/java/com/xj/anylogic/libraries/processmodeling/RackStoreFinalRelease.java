/*
 * A Release block whose per-unit choices are made by the owning RackStore. These choices are
 * whether a released unit goes home, the wrap-up task policy, its priority and preemption policy,
 * and a callback for each released unit. Each override forwards the store, this block, the agent
 * and the resource unit to its own static RackStore method and returns that result.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreFinalRelease extends Release {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649110768878219L;
    
    RackStoreFinalRelease(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    @Override
    public final boolean movingGoHome(Agent agent, Agent resource) {
        return RackStore.access$4800(this.store, this, agent, resource);
    }
    
    @Override
    public final WrapUpPolicy wrapUpTaskPolicyType(Agent agent, Agent resource) {
        return RackStore.access$4900(this.store, this, agent, resource);
    }
    
    @Override
    public final double wrapUpTaskPriority(Agent agent, Agent resource) {
        return RackStore.access$5000(this.store, this, agent, resource);
    }
    
    @Override
    public final ResourcePreemptionPolicy wrapUpTaskPreemptionPolicy(Agent agent, Agent resource) {
        return RackStore.access$5100(this.store, this, agent, resource);
    }
    
    /**
     * The callback returns nothing, so any effect it has happens inside RackStore.
     */
    @Override
    public final void onReleaseUnit(Agent agent, Agent resource) {
        RackStore.access$5200(this.store, this, agent, resource);
    }
}
