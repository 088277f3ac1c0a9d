/*
 * Keeps a link to at most one agent in a single field, so connecting to a new agent first reports
 * the old one as disconnected. connectTo and disconnect report changes through linkConnected and
 * linkDisconnected, while doDisconnect_xjal and onDestroy(Agent) clear the field without
 * reporting. send creates a DeliveryEvent that later calls scheduleDelivery, and deliver calls it
 * at once. Both do nothing when no agent is connected.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

public class LinkToAgentImpl<T extends Agent, A extends Agent> extends LinkToAgentBase<T, A> implements LinkToAgent<T, A> {
	
	private static final long serialVersionUID = -3351202044413184336L;

	@AnyLogicCustomSerialization
	private transient T connectedAgent;
	
	private final A owner;

	public LinkToAgentImpl(A owner, LinkToAgentAnimationSettings animationSettings) {
		super(animationSettings);
		this.owner = owner;
	}

	@Override
	public T getConnectedAgent() {
		return connectedAgent;
	}

	@Override
	public boolean isConnected() {
		if (connectedAgent != null)
			return true;
		else
			return false;
	}

	@Override
	@AnyLogicInternalAPI
	public void doConnect_xjal(T agent) {
		// Reconnecting to the current agent returns early, so the old agent is not reported as
		// disconnected.
		if (connectedAgent == agent)
			return;
		if (connectedAgent != null)
			linkDisconnected(connectedAgent);
		if (agent == owner)
			owner.error(Messages.connectToSelfError);
		this.connectedAgent = agent;
	}
	
	@Override
	@AnyLogicInternalAPI
	public void doDisconnect_xjal(T agent) {
		if (connectedAgent == agent)
			connectedAgent = null;
	}	
	
	@AnyLogicInternalCodegenAPI	
	@Override
	public void onReceive(Object parameter, Agent sender) {
	}
	
	@Override
	public void connectTo(T agent) {
		// Same early return as in doConnect_xjal, so linkConnected fires only when the target
		// changes; e.g. calling connectTo(b) twice reports b once.
		if (connectedAgent == agent)
			return;	
		doConnect_xjal(agent);
		linkConnected(agent);		
	}

	@Override
	public boolean disconnect() {
		if (connectedAgent != null) {
			linkDisconnected(connectedAgent);
			connectedAgent = null;
			return true;
		}
		return false;
	}

	@Override
	public void send(Object parameter) {
		if (connectedAgent != null) {
			// The recipient is fixed now, so the event delivers to this agent even if the link is
			// reconnected before the event executes.
			new DeliveryEvent(owner, parameter, connectedAgent);
		}
	}
	
	@Override
	public void deliver(Object parameter) {
		if (connectedAgent != null) {
			deliverNow(parameter, connectedAgent);
		}
	}
	
	private void deliverNow(Object parameter, T recipient) {
		scheduleDelivery(parameter, recipient);
	}
	
	
	
	@AnyLogicInternalCodegenAPI		
	@Override
	public AbstractLinkToAgent< A, T > getBidirectionalPeer_xjal( T agent ) {
	    return null;
	}
	
	

	@Override
	public A getOwner() {
		return owner;
	}
	
	@Override
	final void refreshLinks() {
		if (connectedAgent != null)
			refreshLink(connectedAgent);
	}
	
	@AnyLogicInternalCodegenAPI	
	@Override
	public void onDestroy() {
		disconnect();
	}
	
	@AnyLogicInternalAPI
	@Override
	public void onDestroy(Agent agent) {
		if (connectedAgent == agent)
			connectedAgent = null;
	}

	private final class DeliveryEvent extends DynamicEvent {
		
		private static final long serialVersionUID = 5689540646762116888L;

		private Object parameter;
		private T recipient;
		
		DeliveryEvent(Agent agent, Object parameter, T recipient) {
			super(agent, 0);
			this.parameter = parameter;
			this.recipient = recipient;
		}
		
		@AnyLogicInternalAPI
		@Override
		public final void execute() {
			super.execute();
			deliverNow(parameter, recipient);
		}
	}
}
