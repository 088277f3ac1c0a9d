/*
 * Forwards every agent that enters this transfer to TimeMeasureEnd.onTransferEnter, together with
 * the end block that owns the transfer.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;

final class PlainTransferRelay<T extends Agent> extends PlainTransfer<T> {

    @AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -6185654597678624045L;

	private TimeMeasureEnd owner;

    /**
     * The agentList argument is not passed on; super always receives null for the list, with
     * engine and owner1 as given.
     */
    PlainTransferRelay(TimeMeasureEnd<T> owner, Engine engine, Agent owner1, AgentList<? extends PlainTransfer<T>> agentList) {

        super(engine, owner1, null);
        this.owner = owner;
    }

    @Override
    public final void onEnter(T agent) {
        TimeMeasureEnd.onTransferEnter(owner, this, agent);
    }
}
