package com.xj.anylogic.engine;

@AnyLogicInternalCodegenAPI
public interface AgentExtension {
    /**
     * Extensions of one agent form a chain; next_xjal reads and setNext_xjal sets the link to the
     * following one.
     */
    @AnyLogicInternalAPI
    AgentExtension next_xjal();

    @AnyLogicInternalAPI
    void setNext_xjal(AgentExtension next);

    /**
     * Returns agent extension is attached to.
     */
    Agent getAgent();

    /**
     * Callback method used to release resources when the agent is destroyed.
     */
    @AnyLogicInternalAPI
    void onDestroy();

    /**
     * Checks if the given class or interface is implemented by this extension.
     */
    @AnyLogicInternalAPI
    boolean supportsInterface_xjal(Class<?> type);

}
