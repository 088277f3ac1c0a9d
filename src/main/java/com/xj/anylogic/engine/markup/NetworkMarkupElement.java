/*
 * Markup element that can belong to a Network. It stores the network and the element's index in
 * it, and limits its draw mode to the modes the network also allows. For visibility, it uses the
 * network's ground as the aggregator, or the network itself when there is no ground. Random-point
 * and nearest-point queries are left to subclasses. The randomPointInside overloads fill in the
 * engine's default generator or a null reuse point. Positions and Z values are raised by the
 * network's Z when a network is set.
 */
package com.xj.anylogic.engine.markup;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;

import java.util.Random;

@AnyLogicInternalAPI
public abstract class NetworkMarkupElement extends MarkupShape3D {
    private static final long serialVersionUID = 5005435759762400565L;
    /**
     * Transient, so standard serialization does not write the network link.
     */
    @AnyLogicCustomSerialization
    transient Network network;
    int networkIndex;

    public NetworkMarkupElement() {
    }

    public NetworkMarkupElement(Agent agent, ShapeDrawMode drawMode, boolean enabled) {
        super(agent, drawMode, enabled);
    }

    /**
     * With a network, the result is the intersection of both modes; without one, it is the shape's
     * own mode.
     */
    @Override
    public ShapeDrawMode getDrawMode() {
        var mode = super.getDrawMode();
        return network != null ? network.getDrawMode().intersection(mode) : mode;
    }

    public abstract Point randomPointInside(Random rng, Point reuse);

    public final Point randomPointInside() {
        return this.randomPointInside((Point) null);
    }

    /**
     * Takes the default random generator from the owner's engine, so this overload throws when
     * there is no owner.
     */
    public final Point randomPointInside(Point reuse) {
        Presentable owner = this.owner;
        if (owner == null) {
            throw new RuntimeException(Messages.NO_OWNER);
        }
        return this.randomPointInside(owner.getEngine().getDefaultRandomGenerator(), reuse);
    }

    public final Point randomPointInside(Random rng) {
        return this.randomPointInside(rng, null);
    }

    public abstract double getNearestPoint(double x, double y, Point result);

    public abstract double getNearestPoint(double x, double y, double z, Point result);

    public Network getNetwork() {
        return this.network;
    }

    /**
     * The ground takes precedence over the network. With no network the result is null, and
     * visibility then rests on the element's own flags.
     */
    @Override
    protected final AbstractMarkupAggregator getAggregator() {
        return this.network != null && this.network.getGround() != null ? this.network.getGround() : this.network;
    }

    /**
     * Stores the network together with the element's index within it.
     */
    final void attachToNetwork(Network network, int networkIndex) {
        this.requireInitialized();
        if (network == null) {
            this.createFormattedError(Messages.ARGUMENT_IS_NULL, "network");
        }
        if (this.network != null) {
            this.createFormattedError("This space markup element is already contained in some network: %s", network.getName());
        }
        this.network = network;
        this.networkIndex = networkIndex;
    }

    /**
     * An element joins a network only once it is initialized, as in attachToNetwork.
     */
    final void checkModifiable() {
        this.requireInitialized();
    }

    final void throwError(String format, String arg) {
        throw this.createFormattedError(format, arg);
    }

    void onAttach() {
    }

    /**
     * A null point is ignored. Otherwise the network's Z is added to z, which adds 0 when the
     * element has no network.
     */
    final void offsetByNetworkZ(Point result) {
        if (result != null) {
            result.z += this.getNetworkZ();
        }
    }

    /**
     * Base Z of the element's presentation group: the network's Z here; area nodes on a ground
     * take the ground's.
     */
    protected double createGroupPart() {
        return this.getNetworkZ();
    }

    /**
     * 0.0 when the element is not attached to a network.
     */
    double getNetworkZ() {
        return this.network != null
                ? this.network.getZ() : 0.0;
    }
}
