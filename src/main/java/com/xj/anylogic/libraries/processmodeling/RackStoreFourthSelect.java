/*
 * A SelectOutput block whose condition is computed by the owning RackStore. The store, this block
 * and the agent go to a static RackStore method, and its boolean decides the route unchanged.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreFourthSelect extends SelectOutput {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133032063947L;
    
    RackStoreFourthSelect(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    /**
     * This is the only override; the rest is inherited from SelectOutput.
     */
    @Override
    public final boolean condition(Agent agent) {
        return RackStore.access$4200(this.store, this, agent);
    }
}
