/*
 * OutPort is the sending side of a flowchart link: it resolves its one connected InPort on first
 * use, flags entities as ready to leave, hands them to that InPort, and counts each departure. The
 * first getInPort call issues send(this), and connectTo stores the peer. The ready bookkeeping
 * (readyCount, readyTime and entity flag 4) checks that entities flagged ready leave at the same
 * model time. checkImmediateLoop and analyzeLoop walk the port graph through InPort.analyzeGraph,
 * sharing a visited set and an ordered trace of ports.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Port;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/** Depending on configuration, may perform transition and flags the entity as
 * ready to leave.
 */
public abstract class OutPort extends DEPort {

    /**
     * When true, enterPort marks the entity ready if this is its first out port, and transmit
     * receives the first out port's value of this flag.
     */
    private boolean instant;
    /**
     * When true, an unconnected port makes requireInPort return null without raising a model
     * error.
     */
    private boolean connectionOptional = false;
    private boolean reserved = false;

    private InPort connectedInPort;
    /**
     * Set after the first send(this), so the peer is requested only once; a null result stays
     * cached as disconnected until connectTo runs.
     */
    private boolean inPortResolved = false;

    /**
     * Number of entities carrying flag 4 that were marked ready at readyTime; it must drop to zero
     * before model time advances.
     */
    private int readyCount = 0;
    private double readyTime;

    private static final long serialVersionUID = 1L;

    public OutPort(FlowchartBlock block, boolean instant) {
        this(block, instant, false);
    }

    public OutPort(FlowchartBlock parent, boolean instant, boolean connectionOptional) {
        super(parent);
        this.instant = instant;
        this.connectionOptional = connectionOptional;
    }

    /**
     * Can be overridden by subclasses; returns {@code false} by default.
     */
    public boolean hasReadyEntities() {
        return false;
    }

    final void setInstant(boolean instant) {
        this.instant = instant;
    }

    final void setConnectionOptional(boolean connectionOptional) {
        this.connectionOptional = connectionOptional;
    }


    private InPort getInPort() {
        if (!inPortResolved) {
            send(this);
            inPortResolved = true;
        }
        return connectedInPort;
    }

    private InPort requireInPort() {
        InPort inPort = getInPort();
        // Both the optional and the required case return null when unconnected; readyFor and
        // enterPort check for it and stop.
        if (inPort == null && !connectionOptional) {
            markError();
            Port parentPort = getRootPort();
            parentPort.getAgent().error(
                "Entity can't leave the port %s: it has no connections.",
                parentPort.getFullName());
        }
        return inPort;
    }


    final void connectTo(InPort inPort) {
        // Connecting again to the same InPort is accepted; a second, different InPort marks all
        // three ports as errors and keeps the first link.
        if (connectedInPort != null && connectedInPort != inPort) {
            markError();
            connectedInPort.markError();
            inPort.markError();
            Port port = getRootPort();
            port.getAgent().error(
                "Out Port %s can't be connected with more than one In Port.%n"
                + "Currently it has at least two connections: %s and %s.",
                getRootPort().getFullName(),
                connectedInPort.getRootPort().getFullName(),
                inPort.getRootPort().getFullName());
            return;
        }
        connectedInPort = inPort;
    }

    /** the connected in port is busy taking an entity */
    final boolean isBusy() {
        InPort inPort = getInPort();
        // A disconnected port is never busy.
        return inPort != null && inPort.isBusy();
    }

    final boolean isDisconnected() {
        InPort inPort = getInPort();
        if (inPort == null)
            return true;
        else
            return false;
    }

    /** returns the entity to pass to the given in port, or {@code null} if there is none */
    abstract Agent pickAgent(
        InPort inPort, OutPort[] combinedOut, int combinedSize, boolean peek);

    /** returns {@code null} if there was no suitable entity */
    final Agent takeAgent(InPort inPort, OutPort[] combinedOut, int combinedSize, boolean chose) {
        // The last argument is passed straight to pickAgent as its peek flag; counters change only
        // when an agent is actually returned.
        Agent agent = pickAgent(inPort, combinedOut, combinedSize, chose);
        if (agent != null) {
            updateCounters(agent);
        }
        return agent;
    }

    final void deliverAgent(InPort inPort, Agent agent) {
        // The agent is transferred first, then this port's counters are updated, then the
        // connected InPort counts the arrival.
        transferAgent(inPort, agent);
        updateCounters(agent);
        requireInPort().countAgent(agent);
    }

    private void updateCounters(Agent agent) {
        ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
        // Readiness is released only by the entity's first out port, matching enterPort, which
        // marks readiness only there; counter grows for every agent taken or delivered.
        if (entity.getFirstOutPort() == this) {
            releaseReady(entity);
        }
        counter++;
    }

    abstract void transferAgent(InPort inPort, Agent agent);

    final void checkTransmitted(Agent target, Agent source) {
        // The transmitted agent must be the same object as the one requested; identity, not
        // equality, is compared.
        if (source != target) {
            markError();
            throw new IllegalStateException(String.format(
                "Internal error: instant transmission of entity %s from %s "
                + "failed: block has no such entity.", target, getFullName()));
        }
    }

    private void reportError(String message) {
        markError();
        getAgent().error(message);
    }

    final void readyFor(Agent agent) {
        InPort nextIn = requireInPort();
        if (nextIn == null)
            return;
        ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
        // A non-zero outPortCount means the entity already has a path recorded, which is reported
        // as an error.
        if (entity.outPortCount != 0) {
            markError();
            reportError(String.format(
                "Entity %s already has path when 'ready' on out port %s",
                agent, getFullName()));
        }
        registerReady(agent);
    }

    final void registerReady(Agent agent) {
        ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
        // The port is appended to the entity's path before the tracker records the arrival.
        entity.appendOutPort(this);
        getTracker().arrive(entity);
    }

    final void enterPort(ProcessEntity entity) {
        // Readiness is recorded before the connection is checked, so it is counted even when the
        // port turns out to be unconnected.
        if (instant && this == entity.getFirstOutPort()) {
            markReady(entity);
        }
        InPort nextIn = requireInPort();
        if (nextIn == null)
            return;
        entity.inPort = nextIn;
        // The instant flag sent along is taken from the entity's first out port, not from this
        // port.
        nextIn.transmit(entity.getAgent(), entity.getFirstOutPort().instant);
    }

    /**
     * Clears the entity's path.
     */
    void resetPath(Agent agent) {
        ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
        entity.resetPath();
    }

    /** Subclasses may add their own restrictions */
    boolean accepts(Agent agent) {
        return true;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    final void checkImmediateLoop(Set<OutPort> visited, GraphAnalysisData data) {
        // The visited set is shared across calls, so each port starts an analysis at most once.
        if (!visited.add(this))
            return;
        Set<OutPort> loopPorts = new LinkedHashSet<>();
        loopPorts.add(this);
        // analyzeGraph returns true when no loop is found; the trace starts with this port and
        // index 1.
        if (getInPort() == null
            || getInPort().analyzeGraph(visited, loopPorts, data,
            1)) { // no loops
            return;
        }

        // loopPorts now holds the ports forming the loop
        StringBuilder loops = new StringBuilder();
        for (OutPort loopPort : loopPorts) {
            loopPort.markError();
            loops.append(String.format("%n    ")).append(
                loopPort.getAgent().getFullName());
        }
        getAgent().error(String.format(
            "Found immediate object loop: %s.", loops));
    }

    final boolean analyzeLoop(Set<OutPort> visited, Set<OutPort> tracePorts,
                              GraphAnalysisData data, int index) {
        // tracePorts keeps insertion order; when this port is already in it, the entries before it
        // are removed so only the cycle remains, e.g. trace A, B, C meeting B again leaves B, C.
        if (!tracePorts.add(this)) { // loop found
            for (Iterator<OutPort> it = tracePorts.iterator(); it.hasNext();) {
                if (it.next() == this)
                    break;
                it.remove();
            }
            return false; // indicate loop found to earlier analyzeLoop call
        }

        boolean noLoop =
            getInPort() == null
            || getInPort().analyzeGraph(visited, tracePorts, data,
            index);
        // With no loop, this port and every later entry are removed as the walk backtracks, e.g.
        // A, B, C returning at B leaves A.
        if (noLoop) {
            boolean thisFound = false;
            for (Iterator<OutPort> it = tracePorts.iterator(); it.hasNext();) {
                if (it.next() == this)
                    thisFound = true;
                if (thisFound)
                    it.remove();
            }
        }
        return noLoop;
    }

    final void checkReachable(Set<OutPort> visited, GraphAnalysisData data) {
        if (!visited.add(this))
            return;
        if (getInPort() != null) {
            // Only connected ports pass the capacity check on to their InPort.
            getInPort().ensureCapacity(visited, data);
        }
    }

    final void resetStaleReady() {
        // Entities still flagged ready from an earlier model time did not leave, so the count is
        // cleared and a not-leave error is raised.
        if (readyCount > 0 && readyTime != getAgent().time()) {
            readyCount = 0;
            reportNotLeave();
        }
    }

    private void markReady(ProcessEntity entity) {
        // Stale readiness from an earlier time is cleared and reported before the new time is
        // stored.
        resetStaleReady();
        readyTime = getAgent().time();
        entity.setFlag(4);
        readyCount++;
    }

    private void releaseReady(ProcessEntity entity) {
        if (readyCount > 0) {
            if (readyTime != getAgent().time()) {
                reportNotLeave();
            }
            // Only entities carrying flag 4 lower the count, and the flag is cleared so the same
            // entity is not counted twice.
            if (entity.hasFlag(4)) {
                readyCount--;
                entity.clearFlag(4);
            }
        }
    }

    private void reportNotLeave() {
        markError();
        Port port = getRootPort();
        String message = Messages.getFormattedMessage(Messages.portNotLeaveError,
            port.getFullName());
        // For a ResourceTaskStart block the message gets an extra hint about limited-capacity
        // blocks downstream.
        if (port.getAgent() instanceof ResourceTaskStart) {
            message += String.format("%n%n"
                + "Resource unit can't leave ResourceTaskStart block.%n"
                + "This usually happens when there is some Delay, Queue, etc. block with limited capacity");
        }
        port.getAgent().errorInModel(message);
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
    	oos.defaultWriteObject();
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the peer on destroy stops the destroyed port from holding a reference to the
		// InPort.
		connectedInPort = null;
	}

    private static void noop() {}

    public void receive(Object o) {
        // Anything other than an InPort is reported as a connection error.
        if (!(o instanceof InPort)) {
            reportError(Messages.getFormattedMessage(Messages.outPortConnectError));
        }
        InPort inPort = (InPort) o;
        // Registers this out port with the InPort that answered the connection request.
        inPort.addConnection(this);
    }

}
