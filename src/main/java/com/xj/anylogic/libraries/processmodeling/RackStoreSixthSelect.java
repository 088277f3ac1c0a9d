/*
 * A SelectOutput block with its routing condition delegated to the owning RackStore. The store,
 * this block and the agent are passed to a static RackStore method whose boolean is returned as
 * is.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreSixthSelect extends SelectOutput {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133032068063L;
    
    RackStoreSixthSelect(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    /**
     * Nothing besides the condition is customized.
     */
    @Override
    public final boolean condition(Agent agent) {
        return RackStore.access$4100(this.store, this, agent);
    }
}
