/*
 * Declares a link to many agents: listing and indexed or random lookup of connections, connecting
 * and disconnecting, and sending or delivering a message to one, all or a random connected agent.
 */
package com.xj.anylogic.engine;

import java.util.List;

public interface LinkToAgentCollection<T extends Agent, A extends Agent> extends AbstractLinkToAgent<T, A> {

	<E extends T> List<E> getConnections();
	int getConnectionsNumber();

	T getConnectedAgent(int index);
	T getRandomConnectedAgent();
	
	boolean connectTo(T agent);
	boolean isConnectedTo(Agent agent);
	boolean disconnectFrom(Agent agent);
	void disconnectFromAll();
	
	void send(Object parameter, T recipient);
	void sendToAllConnected(Object parameter);
	void sendToRandomConnected(Object parameter);
	
	void deliver(Object parameter, T recipient);
	void deliverToAllConnected(Object parameter);
	void deliverToRandomConnected(Object parameter);
}
