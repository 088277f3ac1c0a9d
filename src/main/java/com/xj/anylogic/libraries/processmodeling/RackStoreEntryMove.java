/*
 * A MoveTo block whose target point is computed by the owning RackStore. The X, Y and Z
 * destinations each come from a separate static RackStore method, which is given the store, this
 * block and the moving agent.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreEntryMove extends MoveTo {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133031986908L;
    
    RackStoreEntryMove(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    /**
     * Each coordinate is a separate call, and nothing here caches or combines the three into one
     * point.
     */
    @Override
    public final double destinationX(Agent agent) {
        return RackStore.access$3200(this.store, this, agent);
    }
    
    @Override
    public final double destinationY(Agent agent) {
        return RackStore.access$3300(this.store, this, agent);
    }
    
    @Override
    public final double destinationZ(Agent agent) {
        return RackStore.access$3400(this.store, this, agent);
    }
}
