package com.xj.anylogic.engine;

import java.awt.Color;
import java.util.List;

/**
 * Extends the functionality of the {@link Entity} class.
 * 
 */
public interface ExtEntity extends ExtAgentContinuous, ExtDefaultAnimationProvider {

    /**
     * Returns the time when the entity entered the flowchart.
     */
    double getFlowchartEntryTime();

    /**
     * Adds agent to contents.
     */
    void addEntityToContents(Agent item);

    /**
     * Removes an item from contents.
     */
    boolean removeEntityFromContents(Agent item);

    /**
     * Returns the length in the coordinate system of the current environment.
     */
    double getLength();

    /**
     * Sets the length.
     */
    void setLength(double aLength);

    /**
     * Returns a list of items inside this entity.
     */
    List<Agent> contents();

    /**
     * Returns a list of resource units. The per-block variants below take the seizing agent as an
     * argument; this one takes none.
     */
    List<Agent> resourceUnits();
    
    /**
     * In case if the entity has been seized by this agent, returns 
     * the resource units seized by the agent.
     */
    List<Agent> resourceUnitsOfSeize(Agent objectBlock);
    
    /**
     * In case if the entity has been seized by this agent, returns 
     * the resource units seized by the agent.
     */
    List<Agent> resourceUnitsOfPool(Agent objectBlock);
    
    /**
     * In case if the entity has been seized by this agent, returns the first
     * resource unit seized by the agent, otherwise returns null.
     */
    Agent resourceUnitOfPool(Agent objectBlock);

    /**
     * Returns the flowchart block in which this agent is currently
     * located (null if it is not located inside a flowchart).
     */
    FlowchartBlock currentBlock();

    /**
     * Returns the last time when the entity entered a flowchart block.
     */
    double getBlockEnterTime();

    /**
     * Sets entity color that is used to change color of its animation.
     * It also changes getColor() method return value.
     */
    void setColor(Color color);

    /**
     * Returns entity identifier which can be used for debugging.
     */
    int getId();

    /**
     * Returns entity color that is used for its animation.
     */
    Color getColor();
}
