/*
 * A MoveTo block whose destination, movement type and trip time are all supplied by the owning
 * RackStore. Each comes through its own static RackStore method, which is given the store, this
 * block and the agent.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreTripMove extends MoveTo {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133031983004L;
    
    RackStoreTripMove(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    @Override
    public final double destinationX(Agent agent) {
        return RackStore.access$3500(this.store, this, agent);
    }
    
    @Override
    public final double destinationY(Agent agent) {
        return RackStore.access$3600(this.store, this, agent);
    }
    
    @Override
    public final double destinationZ(Agent agent) {
        return RackStore.access$3700(this.store, this, agent);
    }
    
    /**
     * Unlike RackStoreMove, RackStoreEntryMove and RackStoreReturnMove, this block also lets the
     * store choose the movement type and trip time.
     */
    @Override
    public final MovementType movementType(Agent agent) {
        return RackStore.access$3800(this.store, this, agent);
    }
    
    @Override
    public final double tripTime(Agent agent) {
        return RackStore.access$3900(this.store, this, agent);
    }
}
