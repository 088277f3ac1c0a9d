/*
 * A PlainTransfer block whose only customization is its entry callback. The callback passes the
 * store, this block and the entering agent to a static RackStore method.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class RackStoreTransfer extends PlainTransfer {
    @AnyLogicInternalCodegenAPI private static final long serialVersionUID = -8644649133313016796L;
    
    RackStoreTransfer(RackStore store, Engine engine, Agent owner, AgentList populationToJoinOrNull) {
        super(engine, owner, null);
        this.store = store;
    }
    
    private RackStore store;
    
    /**
     * No value is returned, so the effect of entry lies wholly in RackStore.
     */
    @Override
    public final void onEnter(Agent agent) {
        RackStore.access$3100(this.store, this, agent);
    }
}
