package com.xj.anylogic.engine;

/**
 * This extension allows performing some extra operations related to a space
 * available to the agent.
 *
 */
public interface ExtSpace extends AgentExtension {
    
    /**
     * Plain agents and AgentMovement objects are tracked through separate add/remove pairs. Only
     * removeMovingAgent reports a result.
     */
    @AnyLogicInternalAPI
    void addAgent(Agent agent);

    @AnyLogicInternalAPI
    void removeAgent(Agent agent);
    
    @AnyLogicInternalAPI
    void addMovingAgent(AgentMovement am);

    @AnyLogicInternalAPI
    boolean removeMovingAgent(AgentMovement am);
    
}
