/*
 * Base for service locations holding a start coordinate, an orientation and an optional queue
 * choice policy for the unit, owned by a ServiceBase. Z is not known at construction;
 * updateElevation reads it from the owner's ground. Queue lookups and the suspension flag are
 * delegated to the owner with this unit as the argument, and a ClassCastException during such a
 * call becomes an owner error saying queues are unsupported. Subclasses say whether they are
 * points and how they draw themselves.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public abstract class ServiceUnit<Q extends QueueUnit> extends AbstractMarkupSubunit<ServiceBase<?, Q>> {

    private static final long serialVersionUID = 2463089950977171113L;

    /**
     * Null when a unit is built without a policy; getCustomQueueChoicePolicy returns it unchanged,
     * null included.
     */
    private ServiceQueueChoicePolicy queueChoicePolicy;

    final double startX;
    final double startY;
    /**
     * Not final, unlike the other coordinates, because it is set from the ground after
     * construction.
     */
    double startZ;
    final double orientation;

    ServiceUnit(double startX, double startY, double orientation, ServiceQueueChoicePolicy queueChoicePolicy) {
        this.startX = startX;
        this.startY = startY;
        this.orientation = orientation;
        this.queueChoicePolicy = queueChoicePolicy;
    }

    abstract boolean isPoint();

    /**
     * Requires the owner and its ground to be set; subclasses extend this to fill further heights.
     */
    void updateElevation() {
        startZ = ((ServiceBase<?, ?>) owner).getGround().getZ(startX, startY);
    }

    public ServiceQueueChoicePolicy getCustomQueueChoicePolicy() {
        return queueChoicePolicy;
    }

    /**
     * Throws an owner error unless a subclass overrides it; the CUSTOM queue choice policy relies
     * on it.
     */
    @AnyLogicInternalCodegenAPI
    public Q customSelectQueue() {
        throw ((ServiceBase<?, ?>) owner).createError("Error: customSelectQueue() function should be overridden for CUSTOM queue choice policy");
    }

    /**
     * Throws an owner error unless overridden; used to rank queues under the PRIORITY policy.
     */
    @AnyLogicInternalCodegenAPI
    public int queuePriority(Q queue) {
        throw ((ServiceBase<?, ?>) owner).createError("Error: queuePriority() function should be overridden for PRIORITY queue choice policy");
    }

    /**
     * Because of erasure the cast does not check Q, so any ClassCastException comes from inside
     * the owner's call and is reported as unsupported queues; the methods below follow the same
     * pattern.
     */
    public Q getClosestQueue() {
        try {
            return ((ServiceBase<?, Q>) owner).getClosestQueue(this);
        } catch (ClassCastException e) {
            throw ((ServiceBase<?, ?>) owner).createError("Queues are not supported by this service");
        }
    }

    public Q getClosestQueueNotEmpty() {
        try {
            return ((ServiceBase<?, Q>) owner).getClosestQueueNotEmpty(this);
        } catch (ClassCastException e) {
            throw ((ServiceBase<?, ?>) owner).createError("Queues are not supported by this service");
        }
    }

    public Q getLongestQueue() {
        try {
            return ((ServiceBase<?, Q>) owner).getLongestQueue(this);
        } catch (ClassCastException e) {
            throw ((ServiceBase<?, ?>) owner).createError("Queues are not supported by this service");
        }
    }

    public boolean isSuspended() {
        try {
            return ((ServiceBase<?, Q>) owner).isServiceSuspended(this);
        } catch (ClassCastException e) {
            throw ((ServiceBase<?, ?>) owner).createError("Queues are not supported by this service");
        }
    }

    public void setSuspended(boolean value) {
        try {
            ((ServiceBase<?, Q>) owner).setServiceSuspended(this, value);
        } catch (ClassCastException e) {
            throw ((ServiceBase<?, ?>) owner).createError("Queues are not supported by this service");
        }
    }

    /**
     * Drawn by the owner's draw method, which passes its own transform.
     */
    abstract void drawUnit(Graphics2D g, AffineTransform transform);
}
