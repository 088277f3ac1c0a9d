package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.OwnerRestorable;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Ports are used to establish connections between agents.
 *
 * @param <InMessageType> input message type
 * @param <OutMessageType> output message type
 */
public class Port<InMessageType, OutMessageType> implements OwnerRestorable, Serializable {

	private static final long serialVersionUID = 6949707144945160129L;

	/**
	 * Owner agent
	 */
	@AnyLogicCustomSerialization
	private transient Agent agent;

	/**
	 * These lists and the owner are transient, so default Java serialization leaves them null; the
	 * owner comes back through restoreOwner. Link lists are created lazily, and null means no link
	 * of that kind was ever made. Flat peers have the reversed type because a peer's input is this
	 * port's output.
	 */
	@AnyLogicCustomSerialization
	private transient List<Port<OutMessageType, InMessageType>> flatLinks;
	@AnyLogicCustomSerialization
	private transient List<Port<InMessageType, OutMessageType>> upLinks;
	@AnyLogicCustomSerialization
	private transient List<Port<InMessageType, OutMessageType>> downLinks;
	@AnyLogicCustomSerialization
	private transient List<Statechart> statechartLinks;

	/**
	 * Returns the name of this port
	 */
	public String getName(){
		// The port stores no name of its own; the owner resolves it.
		return agent.getNameOf(this);
	}

	/**
	 * Returns the full name of this port, i.e. "[owner].[name]"
	 */
	public String getFullName(){
		// String.valueOf turns a null owner name into "null" instead of throwing.
		return new StringBuilder(String.valueOf(agent.getFullName())).append('.').append(getName()).toString();
	}

	@Override
	public String toString() {
		return getFullName();
	}

	/**
	 * Returns the owning agent.
	 */
	public Agent getAgent() {
		return agent;
	}

	/**
	 * Returns the owning active object.
	 * @deprecated use {@link #getAgent()}
	 */
	@Deprecated
	public Agent getActiveObject() {
		return agent;
	}

	/**
	 * Create a connection to the specified port.
	 * The connection is bidirectional, messages will flow in both directions
	 * @param port the port to connect to
	 */
	@SuppressWarnings("unchecked")
	public void connect(Port<OutMessageType, InMessageType> port){
		// The duplicate check is only needed when the list already existed. Both sides are always
		// updated, so a flat link is symmetric.
		if(flatLinks == null){
			createFlatLinks();
		}else if(flatLinks.contains(port)){
			return;
		}
		if(port.flatLinks == null) port.createFlatLinks();
		flatLinks.add(port);
		port.flatLinks.add(this);
	}

	/**
	 * Removes a connection to the specified port.
	 */
	@SuppressWarnings("unchecked")
	public void disconnect(Port<OutMessageType, InMessageType> port){
		// Precondition: both ports must already have a flat list. Calling this on a port that was
		// never connected throws NullPointerException.
		flatLinks.remove(port);
		port.flatLinks.remove(this);
	}

	/**
	 * Creates a "forwarding" mapping to the specified more "private" (deeper level) port.
	 * Messages received by this port will be passed to the mapped port.
	 * Messages sent by the mapped port will also be sent from this port (up-wards).
	 */
	public void map(Port<InMessageType, OutMessageType> port) {
		// Unlike connect, there is no duplicate check. Mapping the same port twice adds it twice,
		// and each message is then forwarded once per entry.
		if (downLinks == null)
			createDownLinks();
		if (port.upLinks == null)
			port.createUpLinks();
		downLinks.add(port);
		port.upLinks.add(this);
	}

	/**
	 * Unmaps the more private port from this port, created via {@link #map(Port)}.
	 */
	public void unmap(Port<InMessageType, OutMessageType> port) {
		downLinks.remove(port);
		port.upLinks.remove(this);
	}

	/**
	 * Creates a mapping to the specified statechart.
	 * Messages received by this port will be passed to the statechart.
	 */
	public void map(Statechart statechart) {
		if (statechartLinks == null) {
			createStatechartLinks();
		}
		statechartLinks.add(statechart);
	}

	/**
	 * Unmaps the given statechart from this port.
	 */
	public void unmap(Statechart statechart) {
		statechartLinks.remove(statechart);
	}

	/**
	 * Removes all existing connections/mapping from this port.
	 */
	public void disconnectAndUnmapAll() {
		// Each peer's reverse entry is removed before the own list is cleared, so no peer keeps a
		// reference to this port.
		if (flatLinks != null) {
			for (Port<OutMessageType, InMessageType> link : flatLinks) {
				link.flatLinks.remove(this);
			}
			flatLinks.clear();
		}
		if (upLinks != null) {
			for (Port<InMessageType, OutMessageType> link : upLinks) {
				link.downLinks.remove(this);
			}
			upLinks.clear();
		}
		if (downLinks != null) {
			for (Port<InMessageType, OutMessageType> link : downLinks) {
				link.upLinks.remove(this);
			}
			downLinks.clear();
		}
		if (statechartLinks != null) {
			// Statecharts hold no back-reference, so clearing the local list is enough.
			statechartLinks.clear();
		}
	}

	/**
	 * Sends a message via this port.
	 * The message is sent via all up-wards mapped ports and received by all directly connected ports.
	 * Nothing is passed on if the agent's send action returns false.
	 * @param message the message to be passed
	 */
	public void send(OutMessageType message){
		// The owner's send action can stop the message. Upward ports each run their own send, with
		// their own action and forwarding, before flat peers receive it.
		if (!agent.executeOnSendActionOf(this, message))
			return;
		if(upLinks != null){
			//send up
			for(Port<InMessageType, OutMessageType> link : upLinks){
				link.send(message);
			}
		}
		if(flatLinks != null){
			//send flat (i.e. to connected ports on this level)
			for(Port<OutMessageType, InMessageType> link : flatLinks){
				link.receive(message);
			}
		}
	}

	/**
	 * Called when a message is received.
	 * The message is passed to down-wards mapped ports and mapped statecharts
	 * unless the agent's receive action returns false.
	 */
	@SuppressWarnings("unchecked")
	public void receive(InMessageType message){
		boolean okToContinue = agent.executeOnReceiveActionOf(this, message);
		// onChange runs even when the receive action stops the message, so every received message
		// triggers a change notification.
		agent.onChange();
		if(!okToContinue)
			return;
		if(downLinks != null){
			//send down
			for(Port<InMessageType, OutMessageType> link : downLinks){
				link.receive(message);
			}
		}
		if(statechartLinks != null){
			for(Statechart link : statechartLinks){
				link.receiveMessage(message);
			}
		}
	}

	/**
	 * Returns an <b>unmodifiable</b> list of all flat-connected ports.
	 */
	public List<Port<OutMessageType, InMessageType>> getFlatLinks(){
		// This is a read-only view, so later links show up in it. An empty list is returned when
		// no link was ever made.
		if(flatLinks != null){
			return Collections.unmodifiableList(flatLinks);
		}else{
			return Collections.emptyList();
		}
	}

	/**
	 * Returns an <b>unmodifiable</b> list of all up-wards mapped (the more outer) ports.
	 */
	public List<Port<InMessageType, OutMessageType>> getUpLinks(){
		if(upLinks != null){
			return Collections.unmodifiableList(upLinks);
		}else{
			return Collections.emptyList();
		}
	}

	/**
	 * Returns an <b>unmodifiable</b> list of all down-wards (the more inner) mapped ports.
	 */
	public List<Port<InMessageType, OutMessageType>> getDownLinks(){
		if(downLinks != null){
			return Collections.unmodifiableList(downLinks);
		}else{
			return Collections.emptyList();
		}
	}

	/**
	 * Returns an <b>unmodifiable</b> list of all mapped statecharts.
	 */
	public List<Statechart> getStatechartLinks(){
		if(statechartLinks != null){
			return Collections.unmodifiableList(statechartLinks);
		}else{
			return Collections.emptyList();
		}
	}

	public Port(Agent agent){
		this.agent = agent;
	}

	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		// Detaches this port from every peer so that destroyed agents are not reached by later
		// messages.
		disconnectAndUnmapAll();
	}

	private void createFlatLinks(){
		flatLinks = new LinkedList<>();
	}

	private void createUpLinks(){
		upLinks = new LinkedList<>();
	}

	private void createDownLinks(){
		downLinks = new LinkedList<>();
	}

	private void createStatechartLinks(){
		statechartLinks = new LinkedList<>();
	}

	/**
	 * Sets {@link #agent} if the given object is an agent
	 */
	@AnyLogicInternalCodegenAPI
	@Deprecated
	@Override
	public void restoreOwner(Object restored) {
		// A non-Agent argument is ignored and leaves the owner unchanged.
		if (restored instanceof Agent) {
			agent = (Agent) restored;
		}
	}
}
