/*
 * A ResourceTaskEnd block for agents whose decisions come from the owning RackStore. Both the
 * choice of moving the unit to its home location and the exit callback go through static RackStore
 * methods, which are given the store and this block.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreTaskEnd extends ResourceTaskEnd<Agent> {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133032067804L;
    
    RackStoreTaskEnd(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    @Override
    public final boolean moveToHomeLocation(Agent agent) {
        return RackStore.access$4300(this.store, this, agent);
    }
    
    /**
     * The task is passed along with the agent, so the store sees both.
     */
    @Override
    public final void onExit(Agent agent, Agent task) {
        RackStore.access$4400(this.store, this, agent, task);
    }
}
