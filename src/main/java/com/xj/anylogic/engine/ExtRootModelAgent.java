package com.xj.anylogic.engine;

/**
 * <b>For AnyLogic internal use only.</b>
 */
public interface ExtRootModelAgent extends AgentExtension {

    /**
     * Provides access to the default agent list, which represents the top-level
     * population of the model.
     */
    public AgentList<Agent> getDefaultPopulation();

    /**
     * Adds agent destroy listener to this agent.
     */
    @AnyLogicInternalAPI
    public void addDestroyListener(AgentDestroyListener listener);

    /**
     * Removes agent destroy listener from this agent.
     */
    @AnyLogicInternalAPI
    public void removeDestroyListener(AgentDestroyListener listener);
    
    /**
     * Returns custom object assigned to agent. Those objects allow adding
     * custom cross-platform fields to agents.
     * 
     * @param key AgentExtension that uses given object
     * @return assigned custom object or null of not assigned yet
     */
    @AnyLogicInternalAPI
    <T> T getCustomObject(Object key);
    
    /**
     * Assigns custom object to agent. Those objects allow adding
     * custom cross-platform fields to agents.
     * 
     * @param key AgentExtension that uses given object
     * @param value custom object to assign
     * @return the old value or null
     */
    @AnyLogicInternalAPI
    <T> T setCustomObject(Object key, T value);
    
}
