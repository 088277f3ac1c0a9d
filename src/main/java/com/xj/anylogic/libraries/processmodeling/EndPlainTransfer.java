/*
 * Passes each agent entering a RestrictedAreaEnd block's embedded transfer to that block's onEnter
 * code, then frees one place in its RestrictedAreaStart block. If no start block is set, it
 * reports an error first.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class EndPlainTransfer extends PlainTransfer {
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 180180506431107188L;
    /**
     * The owning block, kept apart from the Agent owner passed to super.
     */
    private RestrictedAreaEnd owner;
    
    EndPlainTransfer(RestrictedAreaEnd o, Engine engine, Agent owner, AgentList population) {
    	// The population argument is ignored, and the transfer is always given null.
    	super(engine, owner, null);
    	this.owner = o;
    }
    
    @Override
    public final void onEnter(final Agent agent) {
    	// onEnter runs before the place is freed, so the agent still counts as inside.
    	owner.onEnter(agent);
    	if (owner.restrictedAreaStart() == null) {
    		owner.error(Messages.getMessage(Messages.restrictedAreaStartError));
    	}
    	owner.restrictedAreaStart().exitAgent();
    }
}
