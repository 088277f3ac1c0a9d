package com.xj.anylogic.engine;

/**
 * Specifies a direction of message delivery over a network. 
 */
public enum MessageDeliveryType {

    /**
     * Deliver message: to all the agents residing on network
     */
	ALL,
	/**
     * Deliver message: to all the agents, which are connected to sending agent
     */
	ALL_CONNECTED,
	/**
     * Deliver message: to all the agents, which are near to sending agent
     */
	ALL_NEIGHBORS,
	/**
     * Deliver message: to one randomly chosen agent from those residing on network
     */
	RANDOM,
	/**
     * Deliver message: to one randomly chosen agent from those, which are connected to sending agent
     */
	RANDOM_CONNECTED,
	/**
     * Deliver message: to one randomly chosen agent from those, which are near to sending agent
     */
	RANDOM_NEIGHBOR
}
