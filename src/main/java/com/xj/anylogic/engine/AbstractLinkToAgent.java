package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * A link from its owner agent to other agents.
 *
 * @param <T> the type of the linked agents
 * @param <A> the type of the agent that owns the link
 */
public interface AbstractLinkToAgent<T extends Agent, A extends Agent> extends Serializable {
    @AnyLogicInternalAPI
    void doConnect_xjal(T peer);

    @AnyLogicInternalAPI
    void doDisconnect_xjal(T peer);

    @AnyLogicInternalCodegenAPI
    void onReceive(java.lang.Object message, Agent sender);

    LinkToAgentAnimationSettings getLinkToAgentMyAnimationSettings();
    LinkToAgentAnimationSettings getLinkToAgentCommonAnimationSettings();

    /**
     * The peer's link has the type parameters swapped: it is owned by a T and links back to agents
     * of type A.
     */
    @AnyLogicInternalCodegenAPI
    AbstractLinkToAgent<A, T> getBidirectionalPeer_xjal(T peer);

    @AnyLogicInternalCodegenAPI
    boolean isDeliverToAgent_xjal();

    A getOwner();

    @AnyLogicInternalCodegenAPI
    void onDestroy();
}
