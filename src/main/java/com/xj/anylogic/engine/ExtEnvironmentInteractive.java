package com.xj.anylogic.engine;

import java.util.Collection;

/**
 * Extends the functionality of the {@link Environment} class.
 * 
 */
public interface ExtEnvironmentInteractive extends AgentExtension {

    /**
     * Returns agents in this environment.
     */
    Collection<Agent> agents();

    /**
     * Returns the number of agents in this environment.
     */
    int size();

    // Communication methods.

    /**
     * Returns a randomly-selected agent in this environment.
     */
    Agent randomAgentInside();
    
    /**
     * Takes the agent to skip, unlike randomAgentInside.
     */
    @AnyLogicInternalAPI
    Agent randomAgentExcept(Agent agent);

    /**
     * Sends a message to all the agents in this environment.
     */
    void deliverToAllAgentsInside(Object arg);

    /**
     * Sends a message to a randomly selected agent in this environment.
     */
    void deliverToRandomAgentInside(Object arg);

    void applyNetwork();

    void disableSteps();

    void enableSteps(double stepTime);

    boolean areStepsEnabled();

    void setNetworkUserDefined();

    /**
     * Each setNetwork method takes its own parameter set. The matching getters below read those
     * values back, and getNetworkType reports which was chosen.
     */
    void setNetworkRandom(double m);

    void setNetworkRingLattice(int k);

    void setNetworkSmallWorld(int k, double beta);

    void setNetworkScaleFree(int m0);

    NetworkType getNetworkType();

    double getNetworkConnectionsPerAgent();

    double getNetworkNeighborLinkProbability();

    int getNetworkScaleFreeM();

    // Service methods

    @AnyLogicInternalAPI
    void register_xjal(AgentList<?> agentList);

    /**
     * Single-agent overload; the one above registers a whole AgentList.
     */
    @AnyLogicInternalAPI
    void register_xjal(Agent agent);

    @AnyLogicInternalAPI
    void unregister_xjal(Agent agent);

    @AnyLogicInternalAPI
    String toStringNetwork_xjal();

    /**
     * Not marked internal, unlike the toString and setter helpers around it.
     */
    SpaceType getSpaceType();

    @AnyLogicInternalAPI
    String toStringSpace_xjal();

    @AnyLogicInternalAPI
    void setNetworkType_xjal(NetworkType networkToSet);

}
