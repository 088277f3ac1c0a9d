package com.xj.anylogic.engine;

/**
 * Common part of the links to agents: animation settings, the mirror link of a bidirectional
 * connection, destroy notifications from the linked agents and message delivery.
 */
public abstract class LinkToAgentBase<T extends Agent, A extends Agent> implements AbstractLinkToAgent<T, A>, AgentDestroyListener {

	private static final long serialVersionUID = 3107924187512380951L;

	final LinkToAgentAnimationSettings animationSettings;

	LinkToAgentBase(LinkToAgentAnimationSettings animationSettings) {
		this.animationSettings = animationSettings;
	}

	@Override
	public LinkToAgentAnimationSettings getLinkToAgentMyAnimationSettings() {
		return animationSettings;
	}

	@Override
	public LinkToAgentAnimationSettings getLinkToAgentCommonAnimationSettings() {
		return animationSettings == null ? null : animationSettings.getLinkToAgentCommonAnimationSettings();
	}

	/**
	 * Messages arriving through this link also go to the agent's <code>onReceive</code>
	 */
	@AnyLogicInternalCodegenAPI
	@Override
	public boolean isDeliverToAgent_xjal() {
		return true;
	}

	/**
	 * Called after the agent is connected: the mirror link of the agent (if any) connects back to
	 * the owner, and the link learns when the agent is destroyed
	 */
	final void linkConnected(T agent) {
		AbstractLinkToAgent<A, T> peer = getBidirectionalPeer_xjal(agent);
		if (peer != null) {
			peer.doConnect_xjal(getOwner());
		}
		agent.addDestroyListener(this);
		refreshLink(agent);
	}

	/**
	 * Called when the agent is disconnected: the mirror link of the agent (if any) disconnects from
	 * the owner
	 */
	final void linkDisconnected(T agent) {
		AbstractLinkToAgent<A, T> peer = getBidirectionalPeer_xjal(agent);
		if (peer != null) {
			peer.doDisconnect_xjal(getOwner());
		}
		agent.removeDestroyListener(this);
	}

	/**
	 * Copies the animation settings of this link to the mirror link of the agent
	 */
	final void refreshLink(T agent) {
		AbstractLinkToAgent<A, T> peer = getBidirectionalPeer_xjal(agent);
		if (peer != null && animationSettings != null && peer.getLinkToAgentMyAnimationSettings() != null) {
			peer.getLinkToAgentMyAnimationSettings().copyFrom_xjal(animationSettings);
		}
	}

	/**
	 * Refreshes the animation settings of all links
	 */
	abstract void refreshLinks();

	/**
	 * Hands the message to the recipient: to its mirror link and, unless that link keeps it, to
	 * the recipient agent, with the owner as the sender
	 */
	final void scheduleDelivery(Object message, T recipient) {
		AbstractLinkToAgent<A, T> peer = getBidirectionalPeer_xjal(recipient);
		if (peer != null) {
			peer.onReceive(message, getOwner());
		}
		if (peer == null || peer.isDeliverToAgent_xjal()) {
			recipient.notifyReceived(message, getOwner());
		}
	}

	/**
	 * A link that keeps no connections of its own ignores destroyed agents
	 */
	@AnyLogicInternalAPI
	@Override
	public void onDestroy(Agent agent) {
	}

}
