package com.xj.anylogic.engine;

/**
 * <b>For AnyLogic internal use only.</b>
 */
public interface ExtEnvironmentWithLayout extends ExtEnvironmentInteractive {

    /**
     * applyLayout takes no argument and acts on the type set here.
     */
    public void setLayoutType(LayoutType type);
    public LayoutType getLayoutType();
    
    /**
     * Applies a specific spatial layout to the agents in this population.
     */
    public void applyLayout();
}
