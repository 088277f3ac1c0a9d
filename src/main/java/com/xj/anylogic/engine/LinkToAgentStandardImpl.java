/*
 * Presents the owner agent's built-in connections as a link collection by passing every query,
 * connect, send and deliver call to the owner's method of the same name. It keeps no connections
 * of its own, so the doConnect_xjal, doDisconnect_xjal and onReceive hooks do nothing.
 * refreshLinks instead pushes this link's animation settings to the standard link of each
 * connected agent.
 */
package com.xj.anylogic.engine;

import java.util.List;

public class LinkToAgentStandardImpl<T extends Agent, A extends Agent> extends LinkToAgentBase<T, A> implements LinkToAgentCollection<T, A> {
	
	private static final long serialVersionUID = -8118407452016796909L;

    private final A owner;
    
    public LinkToAgentStandardImpl(A owner, LinkToAgentAnimationSettings animationSettings) {
        super(animationSettings);
        this.owner = owner;
    }

    @Override
    public List<T> getConnections() {
        // Returns whatever list the owner returns; this link holds none itself.
        return owner.<T>getConnections();
    }
    
    @Override
	public int getConnectionsNumber() {
		return owner.getConnectionsNumber();
	}
    
    @Override
    public T getConnectedAgent(int index) {
        return (T) owner.getConnectedAgent(index);
    }

    @Override
    public T getRandomConnectedAgent() {
        return (T) owner.getRandomConnectedAgent();
    }

    @Override
    public boolean connectTo(T agent) {
        return owner.connectTo(agent);
    }

    @Override
    public boolean isConnectedTo(Agent agent) {
        return owner.isConnectedTo(agent);
    }

    @Override
    public boolean disconnectFrom(Agent agent) {
        return owner.disconnectFrom(agent);
    }

    @Override
    public void disconnectFromAll() {
        owner.disconnectFromAll();
    }

    @Override
    public void send(Object parameter, T recipient) {
        owner.send(parameter, recipient);
    }

    @Override
    public void sendToAllConnected(Object parameter) {
        owner.sendToAllConnected(parameter);
    }

    @Override
    public void sendToRandomConnected(Object parameter) {
        owner.sendToRandomConnected(parameter);
    }

    @Override
    public void deliver(Object parameter, T recipient) {
        owner.deliver(parameter, recipient);
    }

    @Override
    public void deliverToAllConnected(Object parameter) {
        owner.deliverToAllConnected(parameter);
    }

    @Override
    public void deliverToRandomConnected(Object parameter) {
        owner.deliverToRandomConnected(parameter);
    }
    
    @AnyLogicInternalAPI
    @Override
    public void doConnect_xjal(T agent) {
        // just a stub
    }
    
    @AnyLogicInternalAPI
    @Override
    public void doDisconnect_xjal(T agent) {
        // just a stub
    }
    
    @AnyLogicInternalCodegenAPI 
    @Override
    public void onReceive(Object parameter, Agent sender) {
        // just a stub
    }

    @AnyLogicInternalCodegenAPI     
    @Override
    public AbstractLinkToAgent< A, T > getBidirectionalPeer_xjal( T agent ) {
        // No peer link is reported for any agent.
        return null;
    }

    @Override
	public A getOwner() {
		return owner;
	}

    @Override
	final void refreshLinks() {
		// For each connected peer, the peer's standard link gets its own settings overwritten with
		// this link's settings, so the peer's end takes the same visibility, line and arrow
		// values.
		for ( T peer : owner.<T>getConnections() ) {
			LinkToAgentCollection<A,T> mirrorLink = (LinkToAgentCollection<A,T>) peer.getLinkToAgentStandard_xjal();
			// Peers whose getLinkToAgentStandard_xjal returns null are skipped.
			if ( mirrorLink != null )
				mirrorLink.getLinkToAgentMyAnimationSettings().copyFrom_xjal( animationSettings );
		}
	}
    
    @AnyLogicInternalCodegenAPI 
    @Override
    public void onDestroy() {
        // Destroying the link calls the owner's disconnectFromAll through this link's delegate.
        disconnectFromAll();
    }

}
