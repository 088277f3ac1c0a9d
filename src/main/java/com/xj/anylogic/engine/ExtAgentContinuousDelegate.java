/*
 * Adapts an agent's continuous-space extension to the ExtAgentContinuous interface by forwarding
 * calls to it. The constructor looks up the extension of the requested class from the agent once
 * and keeps it in a final field. After that, every network, movement, connection, messaging,
 * animation and distance call is passed unchanged to that object, and any result is returned as
 * is. Apart from that one reference the delegate holds no state of its own, so all behaviour,
 * checks and side effects come from the wrapped extension.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;

import java.util.List;

/**
 * Wrapper for ExtAgentContinuous objects.
 * All methods forward the calls to the agent's extension of the given class.
 * @param <E> Movable type
 */
@AnyLogicInternalAPI
public class ExtAgentContinuousDelegate<E extends ExtAgentContinuous> extends AgentExtensionImpl
        implements ExtAgentContinuous
{
    private static final long serialVersionUID = 6629807529359312685L;
    /**
     * The wrapped extension is public and final, so it is fixed at construction and callers may
     * reach it directly instead of going through the forwarding methods.
     */
    public final E e;

    /**
     * The extension is looked up only once, here. None of the methods below checks e, so if
     * agent.ext(cls) yields null, each of them throws NullPointerException when called.
     */
    public ExtAgentContinuousDelegate(Agent agent, Class<E> cls) {
        super(agent);
        e = agent.ext(cls);
    }

    @Override
    public Network getNetwork() {
        return e.getNetwork();
    }

    @Override
    public void setNetwork(Network network) {
        e.setNetwork(network);
    }

    @Override
    public Node getNetworkNode() {
        return e.getNetworkNode();
    }

    /**
     * Node and point are forwarded unchanged, and the overload is kept, so the wrapped extension
     * sees whether the two-argument or the single-node form was called.
     */
    @Override
    public void setNetworkNode(Node node, Point point) {
        e.setNetworkNode(node, point);
    }

    @Override
    public void setNetworkNode(Node node) {
        e.setNetworkNode(node);
    }

    @Override
    public void setNetworkNode(Attractor attractor) {
        e.setNetworkNode(attractor);
    }

    /**
     * The space type is whatever the wrapped extension reports; the delegate supplies no value of
     * its own.
     */
    @Override
    public SpaceType getSpaceType() {
        return e.getSpaceType();
    }

    @Override
    public double getAnimationX() {
        return e.getAnimationX();
    }

    @Override
    public double getAnimationY() {
        return e.getAnimationY();
    }

    @Override
    public double getAnimationZ() {
        return e.getAnimationZ();
    }

    /**
     * The caller's position holder is passed through, so whether it is filled and returned or
     * another object comes back is decided by the wrapped extension.
     */
    @Override
    public Position getAnimationPosition(Position where) {
        return e.getAnimationPosition(where);
    }

    @Override
    public Agent getSpace() {
        return e.getSpace();
    }

    @Override
    public void setSpace(Agent space) {
        e.setSpace(space);
    }

    @Override
    public Agent getEnvironment() {
        return e.getEnvironment();
    }

    /**
     * The element type T is chosen by the caller and not checked here; the list is returned
     * exactly as e supplies it.
     */
    @Override
    public <T extends Agent> List<T> getConnections() {
        return e.getConnections();
    }

    @Override
    public int getConnectionsNumber() {
        return e.getConnectionsNumber();
    }

    /**
     * The index is forwarded without a range check, so any bounds handling is whatever the wrapped
     * extension does.
     */
    @Override
    public Agent getConnectedAgent(int connectionIndex) {
        return e.getConnectedAgent(connectionIndex);
    }

    @Override
    public Agent getRandomConnectedAgent() {
        return e.getRandomConnectedAgent();
    }

    @Override
    public boolean isConnectedTo(Agent agent) {
        return e.isConnectedTo(agent);
    }

    @Override
    public void updatePosition() {
        e.updatePosition();
    }

    /**
     * This single override satisfies stop() as declared in both ExtAgentContinuous and
     * ExtAgentWithSpatialMetrics.
     */
    @Override
    public void stop() {
        e.stop();
    }

    @Override
    public boolean connectTo(Agent agent) {
        return e.connectTo(agent);
    }

    @Override
    public boolean disconnectFrom(Agent agent) {
        return e.disconnectFrom(agent);
    }

    @Override
    public void disconnectFromAll() {
        e.disconnectFromAll();
    }

    @Override
    public void send(Object message, Agent agent) {
        e.send(message, agent);
    }

    @Override
    public void send(Object message, MessageDeliveryType mode) {
        e.send(message, mode);
    }

    /**
     * This one two-argument jumpTo serves every interface here that declares it.
     */
    @Override
    public void jumpTo(double destX, double destY) {
        e.jumpTo(destX, destY);
    }

    @Override
    public void deliver(Object message, Agent agent) {
        e.deliver(message, agent);
    }

    @Override
    public void deliver(Object message, MessageDeliveryType mode) {
        e.deliver(message, mode);
    }

    @Override
    public void jumpTo(Point point) {
        e.jumpTo(point);
    }

    @Override
    public void jumpTo(Node networkNode, Point point) {
        e.jumpTo(networkNode, point);
    }

    @Override
    public void jumpTo(double destX, double destY, double destZ) {
        e.jumpTo(destX, destY, destZ);
    }

    @Override
    public void receive(Object message) {
        e.receive(message);
    }

    @Override
    public String agentInfo() {
        return e.agentInfo();
    }

    /**
     * This internal hook, like addConnection_xjal, removeConnection_xjal and
     * restoreConnections_xjal, is forwarded too, so the wrapped extension's connection bookkeeping
     * stays the only copy.
     */
    @AnyLogicInternalAPI
    @Override
    public void setEnvironment_xjal(Agent environment) {
        e.setEnvironment_xjal(environment);
    }

    @Override
    public void setArrivalCallback(ArrivalCallback callback) {
        e.setArrivalCallback(callback);
    }

    @Override
    public void moveTo(double destX, double destY) {
        e.moveTo(destX, destY);
    }

    /**
     * The time argument is forwarded without validation, as are the coordinates in all the
     * movement methods.
     */
    @Override
    public void moveToInTime(double destX, double destY, double time) {
        e.moveToInTime(destX, destY, time);
    }

    @Override
    public void moveToStraight(double destX, double destY, double destZ) {
        e.moveToStraight(destX, destY, destZ);
    }

    /**
     * Velocity is passed with each call here, while the three-argument form leaves the velocity to
     * the wrapped extension.
     */
    @Override
    public void moveToStraight(double destX, double destY, double destZ, double velocity) {
        e.moveToStraight(destX, destY, destZ, velocity);
    }

    @AnyLogicInternalAPI
    @Override
    public void addConnection_xjal(Agent agent) {
        e.addConnection_xjal(agent);
    }

    @Override
    public void moveTo(Point destPoint) {
        e.moveTo(destPoint);
    }

    @Override
    public void moveToInTime(Point destPoint, double time) {
        e.moveToInTime(destPoint, time);
    }

    @Override
    public void moveTo(Node networkNode, Point point) {
        e.moveTo(networkNode, point);
    }

    @Override
    public void moveToInTime(Node networkNode, Point point, double time) {
        e.moveToInTime(networkNode, point, time);
    }

    @Override
    public void moveTo(Attractor attractor) {
        e.moveTo(attractor);
    }

    @Override
    public void moveToInTime(Attractor attractor, double time) {
        e.moveToInTime(attractor, time);
    }

    @AnyLogicInternalAPI
    @Override
    public void removeConnection_xjal(Agent agent) {
        e.removeConnection_xjal(agent);
    }

    @Override
    public void moveTo(double destX, double destY, double destZ) {
        e.moveTo(destX, destY, destZ);
    }

    @Override
    public void moveToInTime(double destX, double destY, double destZ, double time) {
        e.moveToInTime(destX, destY, destZ, time);
    }

    @AnyLogicInternalAPI
    @Override
    public void restoreConnections_xjal(List<?> connections) {
        e.restoreConnections_xjal(connections);
    }

    @Override
    public void moveTo(double destX, double destY, Path2D path2D) {
        e.moveTo(destX, destY, path2D);
    }

    @Override
    public void moveToInTime(double destX, double destY, Path2D path2D, double time) {
        e.moveToInTime(destX, destY, path2D, time);
    }

    @Override
    public void moveTo(Point destPoint, Path3D path3D) {
        e.moveTo(destPoint, path3D);
    }

    @Override
    public void moveToInTime(Point destPoint, Path3D path3D, double time) {
        e.moveToInTime(destPoint, path3D, time);
    }

    @Override
    public void moveTo(double destX, double destY, double destZ, Path3D path3D) {
        e.moveTo(destX, destY, destZ, path3D);
    }

    @Override
    public void moveToInTime(double destX, double destY, double destZ, Path3D path3D, double time) {
        e.moveToInTime(destX, destY, destZ, path3D, time);
    }

    /**
     * Both nearest-agent overloads forward the iterable as given; the extra R parameter of the
     * second comes from ExtAgentWithSpatialMetrics.
     */
    @Override
    public void moveToNearestAgent(Iterable<? extends Agent> collection) {
        e.moveToNearestAgent(collection);
    }

    @Override
    public void moveToNearestAgent(Iterable<? extends Agent> collection, double R) {
        e.moveToNearestAgent(collection, R);
    }

    @Override
    public <T extends Agent> T getNearestAgent(Iterable<T> collection) {
        return e.getNearestAgent(collection);
    }

    /**
     * R is forwarded as is, so a zero or negative radius is handled, if at all, by e.
     */
    @Override
    public <T extends Agent> List<T> agentsInRange(Iterable<T> collection, double R) {
        return e.agentsInRange(collection, R);
    }

    @Override
    public void setAutomaticHorizontalRotation(boolean automaticRotation) {
        e.setAutomaticHorizontalRotation(automaticRotation);
    }

    @Override
    public boolean isAutomaticHorizontalRotation() {
        return e.isAutomaticHorizontalRotation();
    }

    @Override
    public void setAutomaticVerticalRotation(boolean automaticVerticalRotation) {
        e.setAutomaticVerticalRotation(automaticVerticalRotation);
    }

    @Override
    public boolean isAutomaticVerticalRotation() {
        return e.isAutomaticVerticalRotation();
    }

    @Override
    public double getTargetX() {
        return e.getTargetX();
    }

    @Override
    public double getTargetY() {
        return e.getTargetY();
    }

    @Override
    public double getTargetZ() {
        return e.getTargetZ();
    }

    @Override
    public double distanceTo(Agent target) {
        return e.distanceTo(target);
    }

    /**
     * Squared distances skip the square root but rank candidates the same way as distanceTo. For
     * example, distances 3 and 4 become 9 and 16, so comparisons may use either form.
     */
    @Override
    public double distanceToSq(Agent target) {
        return e.distanceToSq(target);
    }

    @Override
    public double distanceTo(double x, double y) {
        return e.distanceTo(x, y);
    }

    @Override
    public double distanceToSq(double x, double y) {
        return e.distanceToSq(x, y);
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        return e.distanceTo(x, y, z);
    }

    @Override
    public double distanceToSq(double x, double y, double z) {
        return e.distanceToSq(x, y, z);
    }

    @Override
    public boolean isMoving() {
        return e.isMoving();
    }

    @Override
    public void setVelocity(double velocity) {
        e.setVelocity(velocity);
    }

    @Override
    public double getVelocity() {
        return e.getVelocity();
    }

    /**
     * The delegate caches nothing, so this getter and every other one reflect e's state at the
     * moment of the call.
     */
    @Override
    public double timeToArrival() {
        return e.timeToArrival();
    }
}
