/*
 * Keeps a multi-agent link's connections in an IndexedLinkedHashSet owned by the link, so each
 * agent appears once and can be looked up by index. connectTo and disconnectFrom change the set
 * and report the change through linkConnected and linkDisconnected. The _xjal and onDestroy
 * variants change the set without that report. The send methods create a CollectionDeliveryEvent
 * that later calls the matching deliver method, and the deliver methods call scheduleDelivery for
 * each recipient. Random choices use the owner's uniform_discr.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.IndexedLinkedHashSet;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.List;

public class LinkToAgentCollectionImpl<T extends Agent, A extends Agent> extends LinkToAgentBase<T, A> implements LinkToAgentCollection<T, A> {
	
	private static final long serialVersionUID = -401270537286377128L;

	@AnyLogicCustomSerialization
	private transient IndexedLinkedHashSet<T> connections = new IndexedLinkedHashSet<T>();

	private final A owner;

	public LinkToAgentCollectionImpl(A owner, LinkToAgentAnimationSettings animationSettings) {
		super(animationSettings);
		this.owner = owner;
	}
	
	@AnyLogicInternalAPI
	@SuppressWarnings("unchecked")
	public void restoreConnections_xjal(List<?> deserializedConnections) {
		// The argument must be an IndexedLinkedHashSet, or the cast fails with a
		// ClassCastException.
		this.connections = (IndexedLinkedHashSet<T>)deserializedConnections;
	}
	

	@Override
	public List<T> getConnections() {
		// Returns the set itself, not a copy.
		return connections;
	}
	
	@Override
	public int getConnectionsNumber() {
		return connections.size();
	}
	
	@Override
	public T getConnectedAgent(int index) {
		return connections.get(index);
	}
	
	@Override
	public T getRandomConnectedAgent() {
		if (connections.isEmpty())
			return null;
		// The bounds are 0 and size - 1, e.g. 0 and 2 for three connections, covering every valid
		// index. The empty check above keeps the upper bound from going negative.
		int randomIndex = owner.uniform_discr(0, connections.size() - 1);
		return connections.get(randomIndex);
	}

	@Override
	@AnyLogicInternalAPI
	public void doConnect_xjal(T agent) {
		connections.add(agent);
	}

	@Override
	@AnyLogicInternalAPI
	public void doDisconnect_xjal(T agent) {
	    connections.remove(agent);
	}
	
	@AnyLogicInternalCodegenAPI	
	@Override
	public void onReceive(Object parameter, Agent sender) {
	}

	@Override
	public boolean connectTo(T agent) {
		if (agent == owner)
			throw owner.error(Messages.connectToSelfError);
		// add returns false for an agent that is already present, so a duplicate connect neither
		// changes the set nor fires linkConnected.
		if (connections.add(agent)) {
			linkConnected(agent);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isConnectedTo(Agent agent) {
		return connections.contains(agent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean disconnectFrom(Agent agent) {
		if (!connections.remove(agent))
			return false;
		linkDisconnected((T)agent);
		return true;
	}

	@Override
	public void disconnectFromAll() {
		// Each agent is reported before the set is cleared.
		for (Agent connection: connections)
			linkDisconnected((T)connection);
		connections.clear();
	}
	
	@Override
	public void send(Object parameter, T recipient) {
		if (recipient == null)
			owner.error(Messages.nullRecipientError);
		new CollectionDeliveryEvent(owner, null, parameter, recipient);
	}
	
	@Override
	public void sendToAllConnected(Object parameter) {
		new CollectionDeliveryEvent(owner, SendTarget.ALL_CONNECTED, parameter, null);
	}
	
	@Override
	public void sendToRandomConnected(Object parameter) {
		new CollectionDeliveryEvent(owner, SendTarget.RANDOM_CONNECTED, parameter, null);
	}

	@Override
	public void deliver(Object parameter, T recipient) {
		scheduleDelivery(parameter, recipient);
	}
	
	@Override
	public void deliverToAllConnected(Object parameter) {
		for (Agent agent: connections)
			deliver(parameter, (T)agent);
	}
	
	@Override
	public void deliverToRandomConnected(Object parameter) {
		if (connections.isEmpty())
			return;
		int randomIndex = owner.uniform_discr(0, connections.size() - 1);
		deliver(parameter, connections.get(randomIndex));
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
		for (T agent: connections)
			refreshLink(agent);
	}
	
	@AnyLogicInternalCodegenAPI	
	@Override
	public void onDestroy() {
		disconnectFromAll();
	}

	@AnyLogicInternalAPI
	@Override
	public void onDestroy(Agent agent) {
		// Removes the destroyed agent silently, without linkDisconnected, unlike disconnectFrom.
		connections.remove(agent);
	}
	
	private enum SendTarget {
		ALL_CONNECTED, RANDOM_CONNECTED
	}

	private final class CollectionDeliveryEvent extends DynamicEvent {
		
		private static final long serialVersionUID = 5689540646762116888L;

		private SendTarget target;
		private Object parameter;
		@AnyLogicCustomSerialization
		private transient T recipient;
		
		CollectionDeliveryEvent(Agent agent, SendTarget target, Object parameter, T recipient) {
			super(agent, 0);
			this.target = target;
			this.parameter = parameter;
			this.recipient = recipient;
		}
		
		@AnyLogicInternalAPI
		@Override
		public final void execute() {
			super.execute();
			// A null target means a send to the single recipient stored in the event. Otherwise
			// the target picks all connections, or one random connection, at execution time.
			if (target == null)
				deliver(parameter, recipient);
			else switch (target) {
				case ALL_CONNECTED:
					deliverToAllConnected(parameter);
					break;
				case RANDOM_CONNECTED:
					deliverToRandomConnected(parameter);
					break;
			}
		}
	}
}
