/*
 * A Delay block whose delay length and entry and exit callbacks are all decided by the owning
 * RackStore. Each override passes the store, this block and the agent to its own static RackStore
 * method and returns that result unchanged.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreDelay extends Delay {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133247271900L;
    
    /**
     * The population argument is not used; the superclass always receives null.
     */
    RackStoreDelay(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    @Override
    public final double delayTime(Agent agent) {
        return RackStore.access$2200(this.store, this, agent);
    }
    
    @Override
    public final void onEnter(Agent agent, double time) {
        RackStore.access$2300(this.store, this, agent, time);
    }
    
    @Override
    public final void onExit(Agent agent) {
        RackStore.access$2400(this.store, this, agent);
    }
}
