/*
 * A SelectOutput block whose routing test is delegated to the owning RackStore through a static
 * RackStore method given the store, this block and the agent.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreThirdSelect extends SelectOutput {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133313279648L;
    
    RackStoreThirdSelect(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    @Override
    public final boolean condition(Agent agent) {
        return RackStore.access$100(this.store, this, agent);
    }
    
    /**
     * Unlike the other select blocks of the store, this one also forwards entry to RackStore, not
     * only the routing test.
     */
    @Override
    public final void onEnter(Agent agent) {
        RackStore.access$200(this.store, this, agent);
    }
}
