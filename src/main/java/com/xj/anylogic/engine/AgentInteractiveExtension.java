/*
 * Implements an agent's interactive extension: a two-sided connection set, placement in a space,
 * membership in an environment, and message passing. Connections stay symmetric because connectTo
 * and disconnectFrom change this set and then call the other agent's addConnection_xjal or
 * removeConnection_xjal, which change only that agent's side. Each send wraps the message in a
 * DeliveryEvent whose execute calls back into deliver on the sender's extension, either for one
 * recipient or for a delivery type. onDestroy undoes space, connection and environment membership
 * before the base cleanup.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.IndexedLinkedHashSet;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.EngineHelpers;

import java.util.Collections;
import java.util.List;

/** Support for interactive agent functionality. Implementation of the {@code ext(ExtAgentInteractive.class)} object. */
abstract class AgentInteractiveExtension extends AgentExtensionImpl implements
    AgentConstants, EnvironmentConstants, ExtAgentInteractive {
  
  private static final long serialVersionUID = -3286545079411821095L;
  
  /**
   * Shared position that setSpace assigns whenever an agent's position has to be reset; nothing
   * here modifies it.
   */
  private static final Position defaultPosition = new Position();
  
  @AnyLogicCustomSerialization
  private transient Agent space;
  
  @AnyLogicCustomSerialization
  private transient IndexedLinkedHashSet connections;
  
  @AnyLogicCustomSerialization
  transient Agent environment;
  
  AgentInteractiveExtension(Agent agent) {
    super(agent);
  }
  
  @Override
  public void onDestroy() {
    // Leaves the space first, then drops every connection on both sides, then unregisters from the
    // environment, so no space, partner or environment keeps the destroyed agent.
    if (space != null) {
      space.ext(ExtSpace.class).removeAgent(agent);
    }
    disconnectFromAll();
    if (environment != null) {
      environment.ext(EXT_ENVIRONMENT_INTERACTIVE).unregister_xjal(agent);
    }
    super.onDestroy();
  }
  
  @Override
  public Agent getEnvironment() {
    return environment;
  }
  
  @Override
  @AnyLogicInternalAPI
  public void setEnvironment_xjal(Agent environment) {
    this.environment = environment;
  }
  
  @Deprecated
  @Override
  @AnyLogicInternalAPI
  public void restoreConnections_xjal(List<?> list) {
    // Replaces the connection set with the given list, which must be an IndexedLinkedHashSet or
    // the cast fails; the partners' sets are not touched.
    connections = (IndexedLinkedHashSet) list;
  }
  
  @Override
  public <T extends Agent> List<T> getConnections() {
    // Hands out the live set rather than a copy, so later connects and disconnects show through
    // it.
    return connections != null ? connections : Collections.emptyList();
  }
  
  @Override
  public int getConnectionsNumber() {
    return connections == null ? 0 : connections.size();
  }
  
  @Override
  public Agent getConnectedAgent(int index) {
    return (Agent) connections.get(index);
  }
  
  @Override
  public Agent getRandomConnectedAgent() {
    if (connections == null || connections.size() == 0) {
      return null;
    }
    
    int index = agent.uniform_discr(0, connections.size() - 1);
    return (Agent) connections.get(index);
  }
  
  @Override
  public boolean connectTo(Agent other) {
    if (other == agent) {
      throw error(Messages.CONNECT_TO_SELF);
    }
    
    if (connections == null) {
      connections = new IndexedLinkedHashSet<>();
    }
    
    // add returns false for an agent already in the set, so a duplicate connect returns false and
    // leaves the other side alone; otherwise the partner records this agent through
    // addConnection_xjal, which does not call back, so there is no loop.
    if (connections.add(other)) {
      other.ext(EXT_AGENT_INTERACTIVE).addConnection_xjal(agent);
      return true;
    }
    return false;
  }
  
  @Override
  @AnyLogicInternalAPI
  public void addConnection_xjal(Agent other) {
    if (connections == null) {
      connections = new IndexedLinkedHashSet<>();
    }
    
    // Changes only this side; the caller keeps the partner's set in step.
    connections.add(other);
  }
  
  @Override
  @AnyLogicInternalAPI
  public void removeConnection_xjal(Agent other) {
    if (connections != null) {
      connections.remove(other);
    }
  }
  
  @Override
  public boolean isConnectedTo(Agent other) {
    if (connections == null) {
      return false;
    }
    return connections.contains(other);
  }
  
  @Override
  public boolean disconnectFrom(Agent other) {
    if (connections == null) {
      return false;
    }
    
    // The partner is told to drop the link only when this side actually held it, so an agent that
    // was never connected gives false.
    if (!connections.remove(other)) {
      return false;
    }
    
    other.ext(EXT_AGENT_INTERACTIVE).removeConnection_xjal(agent);
    return true;
  }
  
  @Override
  public void disconnectFromAll() {
    if (connections == null) {
      return;
    }
    
    // Each partner drops this agent from its own set; this set is cleared only after the loop, so
    // it does not change while being iterated.
    for (Agent other : (IndexedLinkedHashSet<Agent>) connections) {
      other.ext(EXT_AGENT_INTERACTIVE).removeConnection_xjal(agent);
    }
    
    connections.clear();
  }
  
  @Override
  public void send(Object message, Agent toAgent) {
    if (toAgent == null) {
      error(Messages.SEND_TO_NULL_AGENT);
    }
    // The event is not stored; its null delivery type marks it as a direct delivery to toAgent.
    new DeliveryEvent(agent, null, message, toAgent);
  }
  
  @Override
  public void send(Object message, MessageDeliveryType type) {
    if (type == null) {
      // A null type is refused because DeliveryEvent reads a null type as direct delivery, which
      // would then go to a null recipient.
      throw error(String.format(Messages.UNSUPPORTED_DELIVERY_TYPE, type));
    }
    
    new DeliveryEvent(agent, type, message, null);
  }
  
  @Override
  public void deliver(Object message, Agent recepient) {
    recepient.notifyReceived(message, agent);
  }
  
  @Override
  public void deliver(Object message, MessageDeliveryType type) {
    switch (type) {
      case ALL: {
        // The loop variable shadows the agent field, so this.agent is the sender passed to
        // notifyReceived; every agent env.agents() yields is notified, whereas RANDOM asks
        // randomAgentExcept to leave the sender out.
        ExtEnvironmentInteractive env = findEnvironmentInteractive();
        for (Agent agent : env.agents()) {
          agent.notifyReceived(message, this.agent);
        }
        break;
      }
      case ALL_CONNECTED: {
        // With no connections nothing is sent and no error is raised.
        if (connections == null) {
          return;
        }
        for (Agent agent : (IndexedLinkedHashSet<Agent>) connections) {
          agent.notifyReceived(message, this.agent);
        }
        break;
      }
      case RANDOM: {
        ExtEnvironmentInteractive env = findEnvironmentInteractive();
        Agent randomAgent = env.randomAgentExcept(this.agent);
        if (randomAgent == null) {
          return;
        }
        randomAgent.notifyReceived(message, this.agent);
        break;
      }
      case RANDOM_CONNECTED: {
        if (connections == null || connections.size() == 0) {
          return;
        }
        // Walks the set in iteration order up to the drawn position; with three connections and
        // index 2, the third partner gets the message and the method returns.
        int index = agent.uniform_discr(0, connections.size() - 1);
        int i = 0;
        for (Agent agent : (IndexedLinkedHashSet<Agent>) connections) {
          if (i == index) {
            agent.notifyReceived(message, this.agent);
            return;
          }
          i++;
        }
        break;
      }
      default: {
        error(String.format(Messages.UNSUPPORTED_DELIVERY_TYPE, type));
      }
    }
  }
  
  ExtEnvironmentInteractive findEnvironmentInteractive() {
    ExtEnvironmentInteractive env;
    // Raises NO_ENVIRONMENT both when no environment is set and when the environment agent has no
    // ExtEnvironmentInteractive extension.
    if (environment == null || (env = environment.tryExt(ExtEnvironmentInteractive.class)) == null) {
      throw error(Messages.NO_ENVIRONMENT);
    }
    return env;
  }
  
  @Override
  public void receive(Object message) {
    this.agent.notifyReceived(message, null);
  }
  
  @Override
  public String agentInfo() {
    StringBuilder sb = new StringBuilder(Messages.INFO_ENVIRONMENT)
        .append(environment == null ? "null" : Messages.INFO_ENVIRONMENT_SET).append(EngineHelpers.lineSeparator);
    // Empty hook here, placed between the environment line and the connection count so subclasses
    // can insert their own lines.
    appendInfo(sb);
    sb.append(Messages.INFO_CONNECTIONS).append(getConnectionsNumber());
    return sb.toString();
  }
  
  void appendInfo(StringBuilder sb) {
    
  }
  
  /**
   * Default for agents that cannot move; setSpace checks it before changing space.
   */
  boolean isMoving() {
    return false;
  }
  
  final void initSpace() {
    if (space == null) {
      // Only has an effect while no space is set, and then uses the agent's owner as the space.
      setSpace(agent.getOwner());
    }
  }
  
  final void initSpaceWith(Agent anySpace) {
    if (space == null) {
      setSpace(anySpace);
    }
  }
  
  public void setSpace(Agent space) {
    // Setting the current space again returns at once, so the agent is not removed and re-added
    // and its position is kept.
    if (space == this.space) {
      return;
    }
    
    if (isMoving()) {
      error(Messages.SPACE_CHANGE_WHILE_MOVING);
    }
    
    if (this.space != null) {
      this.space.ext(ExtSpace.class).removeAgent(agent);
    }
    
    Agent oldSpace = this.space;
    this.space = space;
    if (this.space != null) {
      // The position survives only on a first placement into the owner when one is already set; a
      // move from space A to B has oldSpace A, so the position resets to defaultPosition before
      // the agent joins B.
      if (oldSpace != null || this.space != agent.getOwner() || !agent.isSpacePositionSet_xjal()) {
        agent.setPosition(defaultPosition);
      }
      this.space.ext(ExtSpace.class).addAgent(agent);
    }
  }
  
  public final Agent getSpace() {
    return space;
  }
  
  /**
   * Carries a message from send to deliver, holding the message and either a recipient or a
   * delivery type; on execute the sending agent's extension does the delivery.
   */
  private static final class DeliveryEvent extends DynamicEvent {
    
    private static final long serialVersionUID = 5689540646762116888L;
    
    private Object message;
    private MessageDeliveryType deliveryType;
    
    @AnyLogicCustomSerialization
    private Agent recipient;
    
    DeliveryEvent(Agent source, MessageDeliveryType deliveryType, Object message, Agent recipient) {
      // The sending agent given to DynamicEvent is what execute later reads back through getAgent.
      super(source, 0.0);
      this.deliveryType = deliveryType;
      this.message = message;
      this.recipient = recipient;
    }
    
    @AnyLogicInternalAPI
    @Override
    public final void execute() {
      super.execute();
      ExtAgentInteractive behavior = getAgent().ext(ExtAgentInteractive.class);
      // Mirrors the two send overloads: a direct send leaves the type null, and a broadcast send
      // leaves the recipient null.
      if (deliveryType == null) {
        behavior.deliver(message, recipient);
      } else {
        behavior.deliver(message, deliveryType);
      }
    }
  }
  
}
