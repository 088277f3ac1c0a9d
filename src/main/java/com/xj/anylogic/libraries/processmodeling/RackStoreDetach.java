/*
 * A ResourceDetach block for agents, built for a RackStore. It overrides nothing, so it behaves
 * exactly as the base class does.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreDetach extends ResourceDetach<Agent> {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133031981728L;
    
    /**
     * Only engine and owner reach the superclass.
     */
    RackStoreDetach(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
    }
    
    private RackStore store;
}
