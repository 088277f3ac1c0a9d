/*
 * Pulls agents into a flowchart block from the out ports linked to it, and pushes agents on to the
 * out ports recorded for them. The linked ports are gathered once, on first use, by broadcasting
 * this port while addConnection fills a list; the list is then made read-only. Pulls walk those
 * ports in round-robin order and write the path of ports they take into a buffer that
 * ensureCapacity sizes. A busy flag rejects a new receive on the same port while another one is
 * running.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.FlowchartBlock;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public abstract class InPort extends DEPort {

  /**
   * Zero-length starting buffer; a pull that reaches a linked port writes slot 0, so
   * ensureCapacity must have grown the buffer before that.
   */
  private static final OutPort[] EMPTY_PORTS = new OutPort[] { };
  
  /**
   * Null means the ports have not been collected yet. addConnection works only while this is the
   * plain ArrayList built in getConnectedOutPorts.
   */
  private List<OutPort> connectedOutPorts = null;
  /**
   * Slot in the linked list where the next pull starts; it becomes the slot after the port that
   * last gave up an agent.
   */
  private int nextPortIndex = 0;
  /**
   * Path of out ports taken by a pull, one slot per depth; the top-level call passes this array
   * on, and deeper steps write at index plus one.
   */
  private OutPort[] portBuffer = EMPTY_PORTS;
  /**
   * True only while a receive call runs on this port, so a nested receive on it throws.
   */
  private boolean busy = false;
  /**
   * When true, finding no linked out ports is not reported as an error.
   */
  private boolean connectionOptional = false;
  private static final long serialVersionUID = 1L;

  public InPort(FlowchartBlock owner) {
    super(owner);
  }

  
  final void setConnectionOptional(boolean value) {
    this.connectionOptional = value;
  }
  
  
  // Collects the connected out ports on first use and reports an error if none is connected
  final List<OutPort> getConnectedOutPorts() {
    // The mutable list goes into the field before send(this) because addConnection writes to it
    // during the broadcast; it is wrapped read-only only after the broadcast ends.
    if (connectedOutPorts == null) {
      connectedOutPorts = new ArrayList<OutPort>();
      send(this);
      if (connectedOutPorts.isEmpty() && !connectionOptional) {
        markError();
        getAgent().error(String.format("In Port %s should be connected with at least one Out Port", getFullName()));
      }
      connectedOutPorts = Collections.unmodifiableList(connectedOutPorts);
    }
    return connectedOutPorts;
  }

  /**
   * Works only while collection is running, since the field is null before it and read-only after
   * it. A port that is already listed is skipped, so a repeated link is stored once.
   */
  final void addConnection(OutPort outPort) {
    if (!connectedOutPorts.contains(outPort)) {
      connectedOutPorts.add(outPort);
    }
  }

  abstract void transmit(Agent entity, boolean immediately);

  /**
   * Starts a pull at depth 0, with this port as root and with its own buffer.
   */
  public final Agent receiveAnyEntity(boolean immediately) {
    return receiveAnyEntity(this, portBuffer, 0, immediately);
  }

  // Polls the connected out ports round-robin, starting after the last successful one
  public final Agent receiveAnyEntity(InPort root, OutPort[] portBuffer, int index, boolean immediately) {
    // The check runs before busy is set, so a pull that loops back to this port throws instead of
    // recursing.
    if (isBusy()) {
      throw getAgent().error("Port is already busy while trying to transmit agent. Please use isBusy() check.");
    }
    busy = true;
    try {
      List<OutPort> list = getConnectedOutPorts();
      if (list.isEmpty()) {
        return null;
      }
      // With three ports and nextPortIndex 1, the loop tries 1, 2, 0; if port 2 yields an agent,
      // nextPortIndex becomes 0. If no port yields, i returns to 1 and the index stays as it was.
      int i = nextPortIndex;
      do {
        OutPort oport = list.get(i);
        // The step is recorded before the port is asked, and the port continues the path at index
        // + 1.
        portBuffer[index] = oport;
        Agent entity = oport.takeAgent(root, portBuffer, index + 1, immediately);
        i = (i + 1) % list.size();
        if (entity != null) {
          counter++;
          // The agent is counted and tagged with this block only when a port yields it.
          entity.ext(ProcessModelingHelpers.extensionClass).setCurrentBlock(getFlowchartBlockRepresentative());
          nextPortIndex = i;
          return entity;
        }
      } while (i != nextPortIndex);
    } finally {
      // Runs even when a port throws, so the port can receive again.
      busy = false;
    }
    return null;
  }

  /**
   * Hands the agent to each out port in its extension up to outPortCount, with this port as the
   * source, under the same busy guard.
   */
  public final void receiveImmediately(Agent entity) {
    if (isBusy()) {
      throw getAgent().error("Port is already busy while trying to transmit agent. Please use isBusy() check.");
    }
    busy = true;
    try {
      for (int i = 0; i < entity.ext(ProcessModelingHelpers.extensionClass).outPortCount; ++i) {
        entity.ext(ProcessModelingHelpers.extensionClass).outPorts[i].deliverAgent(this, entity);
      }
    } finally {
      busy = false;
    }
  }

  /**
   * Same bookkeeping as a successful pull, for an agent that arrives without one.
   */
  final void countAgent(Agent entity) {
    counter++;
    entity.ext(ProcessModelingHelpers.extensionClass).setCurrentBlock(getFlowchartBlockRepresentative());
  }

  void cancelEntry(Agent entity) {
    // An agent with no recorded out port marks this port in error and throws; otherwise only its
    // inPort link is cleared.
    if (entity.ext(ProcessModelingHelpers.extensionClass).outPortCount == 0) {
      markError();
      throw new IllegalStateException(String.format("Internal error: Entity '%s' has no source. Occurred at block '%s'.", this, getAgent().getFullName()));
    }
    entity.ext(ProcessModelingHelpers.extensionClass).inPort = null;
  }

  @Override
  public String toString() {
    return super.toString();
  }
  
  public boolean isBusy() {
    return busy;
  }

  abstract boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index);

  void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
    // Grows only, so the buffer is sized to the largest data.max seen.
    if (portBuffer.length < data.max) {
      portBuffer = new OutPort[data.max];
    }
  }

  
  private void writeObject(ObjectOutputStream s) throws IOException {
    // Stale path entries are blanked so that default serialization writes no out ports from
    // earlier pulls; the array keeps its length.
    clearPortBuffer();
    s.defaultWriteObject();
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null makes the next getConnectedOutPorts call gather the links again.
    connectedOutPorts = null;
    clearPortBuffer();
  }


  private void clearPortBuffer() {
    Arrays.fill(portBuffer, null);
  }

  public void receive(Object o) {
    // An OutPort that arrives here links itself to this port through connectTo; any other object
    // is reported as a connection error.
    if (!(o instanceof OutPort)) {
      getAgent().error(Messages.getMessage(Messages.inPortConnectError));
    }
    final OutPort outPort = (OutPort) o;
    outPort.connectTo(this);
  }
}
