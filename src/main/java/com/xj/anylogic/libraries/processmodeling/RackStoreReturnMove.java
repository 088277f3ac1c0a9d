/*
 * A MoveTo block whose destination point is supplied by the owning RackStore. The X, Y and Z
 * coordinates are each fetched through a separate static RackStore method, which is given the
 * store, this block and the agent.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreReturnMove extends MoveTo {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133032067739L;
    
    RackStoreReturnMove(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    /**
     * Rotation, movement type and trip time are not overridden here and stay as MoveTo defines
     * them.
     */
    @Override
    public final double destinationX(Agent agent) {
        return RackStore.access$4500(this.store, this, agent);
    }
    
    @Override
    public final double destinationY(Agent agent) {
        return RackStore.access$4600(this.store, this, agent);
    }
    
    @Override
    public final double destinationZ(Agent agent) {
        return RackStore.access$4700(this.store, this, agent);
    }
}
