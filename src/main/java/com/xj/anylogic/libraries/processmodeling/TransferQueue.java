/*
 * Queues agents whose process entities are ready to move on and feeds them, one at a time, into
 * each entity's last out port. Entity flag bit 1 marks an agent as queued. Bit 2 makes the next
 * arrive or enqueue remove the agent's queued entry instead of adding one, and takeState clears
 * both bits on dequeue. dispatching blocks re-entry, so agents made ready while entering a port
 * are appended and handled by the loop already running. The deque is not serialized and is
 * recreated empty when the object is read.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Queue of agents waiting to be passed on to their out ports.
 * Not thread safe, external synchronization required
 */

/* package */ final class TransferQueue implements Serializable {

    /**
     * Transient: after deserialization readObject puts an empty deque here, so queued agents are
     * not restored.
     */
    private transient Deque<Agent> agents;
    /**
     * True when no dispatch loop is running; dispatch clears it while it loops.
     */
    private boolean dispatching = true;
    private int holdCount = 0;

    private static final long serialVersionUID = 1L;

    TransferQueue() {
        createQueue();
    }

    final void hold() {
        ++this.holdCount;
    }

    final void release() {
        // An unbalanced release is rejected, so the count never drops below zero.
        if (this.holdCount == 0) {
            throw new IllegalStateException();
        } else {
            --this.holdCount;
        }
    }

    final boolean isUnheld() {
        return this.holdCount == 0;
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    private static int takeState(ProcessEntity entity) {
        // Reads the two low flag bits and clears them. For example, flags 0b101 give state 1 and
        // leave 0b100.
        int state = entity.flags & 3;
        entity.clearFlag(3);
        return state;
    }

    final void arrive(ProcessEntity entity) {
        // Already queued, so a second arrival is ignored.
        if (entity.hasFlag(1)) {
            return;
        }

        // With bit 2 set, the arrival cancels out: the bit is cleared and the agent's first queued
        // entry is removed.
        if (entity.hasFlag(2)) {
            entity.clearFlag(2);
            agents.removeFirstOccurrence(entity.getAgent());
            return;
        }

        entity.setFlag(1);
        // arrive queues at the tail and dispatches at once, so entities made ready during a
        // running dispatch leave in the order they became ready. enqueue queues at the tail
        // without dispatching.
        agents.addLast(entity.getAgent());
        this.dispatch();
    }

    /**
     * Follows the same rules as arrive but does not dispatch; a later dispatch call handles the
     * entry.
     */
    final void enqueue(ProcessEntity entity, boolean grid) {
        if (entity.hasFlag(1)) {
            return;
        }

        if (entity.hasFlag(2)) {
            entity.clearFlag(2);
            agents.removeFirstOccurrence(entity.getAgent());
            return;
        }

        entity.setFlag(1);
        agents.addLast(entity.getAgent());
    }

    final void removeReady(ProcessEntity entity) {
        // Only a queued entity with no in port and exactly one out port can be taken back;
        // otherwise the queue and the flags disagree.
        if (!entity.hasFlag(1) || entity.inPort != null || entity.outPortCount != 1 || !agents.removeFirstOccurrence(entity.getAgent())) {
            throw new IllegalStateException("Internal error: couldn't remove just-ready notification for entity: " + entity.getAgent());
        }

        entity.clearFlag(1);
        entity.resetPath();
    }

    final void withdraw(ProcessEntity entity) {
        // A queued entity is taken off the queue; otherwise its path is unwound instead.
        if (entity.hasFlag(1)) {
            entity.clearFlag(1);
            agents.removeFirstOccurrence(entity.getAgent());
        } else {
            entity.unwindPath();
        }
    }

    /**
     * Works like withdraw, but needs a known in port and removes the agent's most recent queue
     * entry rather than its first.
     */
    final void withdrawLast(ProcessEntity entity, boolean grid) {
        if (entity.inPort == null) {
            throw new IllegalStateException("Internal error: cancelling entity with unknown destination: " + entity.getAgent());
        }

        if (entity.hasFlag(1)) {
            entity.clearFlag(1);
            agents.removeLastOccurrence(entity.getAgent());
        } else {
            entity.unwindPath();
        }
    }

    final void dispatch() {
        // A nested call made from inside enterPort returns at once; the running loop picks up
        // anything queued meanwhile.
        if (this.dispatching) {
            this.dispatching = false;
            ProcessEntity lastMovedEntity = null;
            // loopCounter counts back-to-back moves of the same entity, and longestLoopRoot is the
            // port recorded once that count passes 100.
            int loopCounter = 0;
            OutPort longestLoopRoot = null;

            try {
                while (!this.agents.isEmpty()) {
                    Agent ready;
                    ProcessEntity entity = (ready = this.agents.removeFirst()).ext(ProcessModelingHelpers.extensionClass);
                    OutPort out = entity.getLastOutPort();
                    // A dequeued entity should carry state 1 (queued only); any other value of the
                    // two low bits is an error.
                    int state = takeState(entity);
                    switch (state) {
                        case 1:
                            // the same entity leaving again and again without delay means a zero-delay loop
                            if (entity == lastMovedEntity && ++loopCounter > 100) {
                                if (longestLoopRoot == null) {
                                    longestLoopRoot = out;
                                } else if (longestLoopRoot == out) {
                                    out.getAgent().error(String.format(
                                            "Detected looped entity '%s' at the port '%s'.%n" +
                                                    "Entity tries to leave the port again (the second time) within one transmission.%n" +
                                                    "This happens when loop contains no objects which keep the entity delayed inside%n" +
                                                    "(or all the objects in the loop have zero delay for this entity).",
                                            entity.getAgent(), out.getFullName()));
                                }
                            }
                            if (out == null) {
                                throw new IllegalStateException(String.format("Empty path for entity '%s'", entity.getAgent()));
                            }
                            out.enterPort(entity);
                            // A different entity resets the loop tracking.
                            if (entity != lastMovedEntity) {
                                lastMovedEntity = entity;
                                loopCounter = 0;
                                longestLoopRoot = null;
                            }
                            break;
                        default:
                            throw new IllegalStateException(String.valueOf(state));
                    }
                }
            } finally {
                // Restored in finally, so an exception from enterPort does not leave dispatch
                // disabled for good.
                this.dispatching = true;
            }

        }
    }

    private void createQueue() {
        this.agents = new ArrayDeque<>();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
    }

    /**
     * Recreates the transient deque, which default deserialization leaves null.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        this.createQueue();
    }
}
