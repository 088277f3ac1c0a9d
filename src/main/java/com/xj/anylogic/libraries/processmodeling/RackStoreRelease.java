/*
 * A Release block whose per-unit choices are made by the owning RackStore. These are the go-home
 * decision, the wrap-up policy, its priority and preemption policy, and the release callback. Each
 * of the five overrides passes the store, this block, the agent and the resource unit to a
 * distinct static RackStore method and returns its result.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreRelease extends Release {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133247203231L;
    
    RackStoreRelease(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    @Override
    public final boolean movingGoHome(Agent agent, Agent resource) {
        return RackStore.access$2600(this.store, this, agent, resource);
    }
    
    @Override
    public final WrapUpPolicy wrapUpTaskPolicyType(Agent agent, Agent resource) {
        return RackStore.access$2700(this.store, this, agent, resource);
    }
    
    @Override
    public final double wrapUpTaskPriority(Agent agent, Agent resource) {
        return RackStore.access$2800(this.store, this, agent, resource);
    }
    
    @Override
    public final ResourcePreemptionPolicy wrapUpTaskPreemptionPolicy(Agent agent, Agent resource) {
        return RackStore.access$2900(this.store, this, agent, resource);
    }
    
    /**
     * Returns nothing, so whatever happens on release takes place in RackStore.
     */
    @Override
    public final void onReleaseUnit(Agent agent, Agent resource) {
        RackStore.access$3000(this.store, this, agent, resource);
    }
}
