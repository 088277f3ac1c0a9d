package com.xj.anylogic.engine;

import java.util.List;

/**
 * Agent extension for connections and messaging between agents.
 */
public interface ExtAgentInteractive extends AgentExtension {
	// Connections
	/**
	 * @return environment this agent belongs to
	 */
	Agent getEnvironment();

	/**
	 * @return a list of agents this agent is currently connected with.
	 */
	<T extends Agent> List<T> getConnections();

	/**
	 * Number of agents in getConnections(). Valid getConnectedAgent indexes run from 0 to this
	 * value minus one, e.g. 0 to 2 for 3 connections.
	 */
	int getConnectionsNumber();

	/**
	 * @param connectionNumber index of a desired connected agent, counting from 0
	 */
	Agent getConnectedAgent(int connectionNumber);

	/**
	 * @return a randomly selected agent connected to this agent
	 */
	Agent getRandomConnectedAgent();

	/**
	 * @param candidate the potentially connected agent
	 * @return <code>true</code> if this agent is connected to the 'candidate'
	 * @see #getConnectionsNumber()
	 * @see #getEnvironment()
	 */
	boolean isConnectedTo(Agent candidate);

	/**
	 * Connects this agent with the target one.
	 * @param candidate a target agent to connect to
	 * @return <code>true</code> if the connection was successful
	 * @see #isConnectedTo(Agent)
	 * @see #disconnectFrom(Agent)
	 * @see #disconnectFromAll()
	 * @see #getConnectionsNumber()
	 * @see #getEnvironment()
	 */
	boolean connectTo(Agent candidate);

	/**
	 * Disconnects this agent from the target agent.
	 * @param candidate target agent to disconnect from
	 * @return <code>true</code> if the disconnection was successful
	 * @see #disconnectFromAll()
	 * @see #connectTo(Agent)
	 * @see #getConnectionsNumber()
	 * @see #getEnvironment()
	 */
	boolean disconnectFrom(Agent candidate);

	/**
	 * Disconnects this agent from all agents it is connected with.
	 * @see #disconnectFrom(Agent)
	 * @see #connectTo(Agent)
	 * @see #getConnectionsNumber()
	 * @see #getEnvironment()
	 */
	void disconnectFromAll();

	/**
	 * Sends the message to the target agent.
	 *
	 * @param message message to send
	 * @param to target agent to send message to
	 * @see #send(Object, MessageDeliveryType)
	 * @see #deliver(Object, Agent)
	 * @see #deliver(Object, MessageDeliveryType)
	 */
	void send(Object message, Agent to);

	/**
	 * Sends the message to the recipients specified by the delivery type.
	 *
	 * @param message message to send
	 * @param how strategy for message delivery
	 * @see #send(Object, Agent)
	 * @see #deliver(Object, Agent)
	 * @see #deliver(Object, MessageDeliveryType)
	 */
	void send(Object message, MessageDeliveryType how);

	/**
	 * Delivers the message to the target agent.
	 *
	 * @param message message to send
	 * @param to target agent to send message to
	 * @see #deliver(Object, MessageDeliveryType)
	 * @see #send(Object, Agent)
	 * @see #send(Object, MessageDeliveryType)
	 */
	void deliver(Object message, Agent to);

	/**
	 * Delivers the message to the recipients specified by the delivery type.
	 *
	 * @param message message to send
	 * @param whom strategy for message delivery
	 * @see #deliver(Object, Agent)
	 * @see #send(Object, Agent)
	 * @see #send(Object, MessageDeliveryType)
	 */
	void deliver(Object message, MessageDeliveryType whom);

	/**
	 * Called when a message is received by the agent.
	 * @param message message received by the agent
	 * @see #send(Object, Agent)
	 * @see #send(Object, MessageDeliveryType)
	 * @see #deliver(Object, Agent)
	 * @see #deliver(Object, MessageDeliveryType)
	 */
	void receive(Object message);

	/**
	 * @return string with the information about the agent
	 */
	String agentInfo();

	/**
	 * Kind of space the agent is located in. ExtAgentContinuousDelegate returns the wrapped
	 * extension's value.
	 */
	SpaceType getSpaceType();

	// internal API

	@AnyLogicInternalAPI
	void setEnvironment_xjal(Agent environment);

	/**
	 * Internal API; ExtAgentContinuousDelegate forwards it unchanged to its wrapped extension.
	 */
	@AnyLogicInternalAPI
	void addConnection_xjal(Agent candidate);

	/**
	 * Internal API; forwarded unchanged by ExtAgentContinuousDelegate.
	 */
	@AnyLogicInternalAPI
	void removeConnection_xjal(Agent target);

	/**
	 * Deprecated but still part of the contract; implementers must keep it.
	 */
	@Deprecated
	@AnyLogicInternalAPI
	void restoreConnections_xjal(List<?> connections);

}
