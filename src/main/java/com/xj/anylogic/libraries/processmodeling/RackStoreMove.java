/*
 * A MoveTo block whose full destination pose comes from the owning RackStore. X, Y, Z, rotation
 * and vertical rotation are each obtained from a separate static RackStore method, which is given
 * the store, this block and the agent.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreMove extends MoveTo {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133313331932L;
    
    RackStoreMove(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    @Override
    public final double destinationX(Agent agent) {
        return RackStore.access$300(this.store, this, agent);
    }
    
    @Override
    public final double destinationY(Agent agent) {
        return RackStore.access$400(this.store, this, agent);
    }
    
    @Override
    public final double destinationZ(Agent agent) {
        return RackStore.access$500(this.store, this, agent);
    }
    
    /**
     * Unlike RackStoreEntryMove, RackStoreReturnMove and RackStoreTripMove, this block also
     * overrides both rotation hooks, so the store sets the end angles too.
     */
    @Override
    public final double destinationRotation(Agent agent) {
        return RackStore.access$600(this.store, this, agent);
    }
    
    @Override
    public final double destinationVerticalRotation(Agent agent) {
        return RackStore.access$700(this.store, this, agent);
    }
}
