/*
 * Tracks the timing of an agent's move in its space: an arrival time, a velocity and an optional
 * callback. A NaN arrival time means the move is not scheduled. scheduleArrival sets a finite time
 * and registers the movement with the space's ExtSpace, while cancel, destroy and arrive end the
 * move and put the time back to NaN. Subclasses supply onReset and the distance, speed and
 * acceleration computations, and compareTo orders movements by arrival time.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.io.Serializable;

/**
 * Represents a scheduled movement of an agent in its space.
 */
@AnyLogicInternalAPI
public abstract class AgentMovement implements Serializable, Comparable<AgentMovement> {

    private static final long serialVersionUID = -3598170597322404775L;

    final Agent agent;
    /**
     * isScheduled tests only this field, so NaN is the sole "not scheduled" marker.
     */
    private double arrivalTime = Double.NaN;

    private ArrivalCallback arrivalCallback;

    double velocity = 10;
    boolean enabled = true;
    boolean suspended = false;

    /**
     * copy constructor, the source movement must not be scheduled
     *
     * @param origin movement to copy
     */
    AgentMovement(AgentMovement origin) {
        // arrivalTime is not copied, so the copy always starts unscheduled.
        if (origin.isScheduled()) {
            throw new IllegalStateException();
        }
        this.agent = origin.agent;
        this.velocity = origin.velocity;
        this.enabled = origin.enabled;
        this.suspended = origin.suspended;
        this.arrivalCallback = origin.arrivalCallback;
    }

    AgentMovement(Agent agent) {
        this.agent = agent;
    }

    private Agent getAgent() {
        return agent;
    }

    final void scheduleArrival(double arrivalTime) {
        // The two comparisons reject NaN as well as both infinities.
        if (!(arrivalTime > Double.NEGATIVE_INFINITY && arrivalTime < Double.POSITIVE_INFINITY)) {
            agent.error(Messages.INVALID_NUMBER, "arrivalTime", arrivalTime);
        }
        this.arrivalTime = arrivalTime;
        requireSpace().ext(ExtSpace.class).addMovingAgent(this);
    }

    private Agent requireSpace() {
        Agent space = agent.getSpace();
        if (space == null) {
            agent.error(agent == agent.getRootAgent() ? Messages.NO_SPACE_ROOT : Messages.NO_SPACE);
        }
        return space;
    }

    final void cancel() {
        stop(false);
    }

    private void stop(boolean destroy) {
        if (!isScheduled()) {
            return;
        }
        // The callback fires only if the space really held this movement, and it is cleared so
        // that it fires at most once.
        boolean removed = requireSpace().ext(ExtSpace.class).removeMovingAgent(this);
        if (removed) {
            if (arrivalCallback != null) {
                if (destroy) {
                    arrivalCallback.onDestroy(agent);
                } else {
                    arrivalCallback.onCancel(agent);
                }
                arrivalCallback = null;
            }
            resetState();
        }
        // Reset for reuse.
        arrivalTime = Double.NaN;
    }

    void resetState() {
        onReset();
    }

    final boolean isScheduled() {
        return !Double.isNaN(arrivalTime);
    }

    final double getArrivalTime() {
        return arrivalTime;
    }

    final double getRemainingTime() {
        double movingTime = 0;
        if (isScheduled()) {
            // Remaining time is arrival time minus the current time, and 0 when unscheduled.
            movingTime += arrivalTime - agent.time();
        }
        return movingTime;
    }

    void setVelocity(double velocity) {
        if (!(velocity > Double.NEGATIVE_INFINITY && velocity < Double.POSITIVE_INFINITY)) {
            agent.error(Messages.INVALID_NUMBER, "velocity", velocity);
        }
        if (velocity == this.velocity) {
            return;
        }
        if (isScheduled()) {
            // keep the remaining distance and recompute the arrival time
            double time = agent.time();
            // Example: arrival at 10, time now 4 and velocity 10 leave 6 time units or 60
            // distance; at a new velocity of 20 the arrival moves to 4 + 60 / 20 = 7.
            double remainingTime = arrivalTime - time;
            double dist = remainingTime * this.velocity;

            ExtSpace ext = requireSpace().ext(ExtSpace.class);
            // The movement is removed and added again so the space holds it under its new time; it
            // is re-added only if the space had it before.
            boolean scheduled = ext.removeMovingAgent(this);
            this.velocity = velocity;
            this.arrivalTime = time + dist / this.velocity;
            if (!scheduled) {
                return;
            }
            ext.addMovingAgent(this);
        } else {
            this.velocity = velocity;
        }
    }

    final void setArrivalCallback(ArrivalCallback callback) {
        // A callback can be attached only before scheduling, and only once.
        if (isScheduled()) {
            agent.error(Messages.MOVEMENT_ALREADY_SCHEDULED);
        }
        if (arrivalCallback != null) {
            agent.error(Messages.CALLBACK_ALREADY_SET, arrivalCallback);
        }
        arrivalCallback = callback;
    }

    private ArrivalCallback getArrivalCallback() {
        return arrivalCallback;
    }

    abstract void onReset();

    @Override
    public final int compareTo(AgentMovement o) {
        // Double.compare places NaN, an unscheduled movement, after every finite arrival time.
        return Double.compare(arrivalTime, o.arrivalTime);
    }

    final void destroy() {
        stop(true);
    }

    final void arrive() {
        // the state is reset with the arrival time set to the current time
        arrivalTime = agent.time();
        resetState();
        arrivalTime = Double.NaN;

        agent.onArrival();
        if (arrivalCallback != null) {
            arrivalCallback.onArrival(agent);
            arrivalCallback = null;
        }
    }

    abstract double computeDistance();
    abstract double computeSpeed();
    abstract double computeAcceleration();
}
