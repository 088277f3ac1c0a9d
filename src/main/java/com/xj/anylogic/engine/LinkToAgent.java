/*
 * Declares a link to a single agent, with connect, disconnect, send and deliver operations.
 */
package com.xj.anylogic.engine;

public interface LinkToAgent<T extends Agent, A extends Agent> extends AbstractLinkToAgent<T, A> {

	T getConnectedAgent();
	boolean isConnected();
	
	void connectTo(T agent);
	boolean disconnect();

	void send(Object parameter);
	void deliver(Object parameter);
}
