/*
 * Gives an agent a position in free continuous 3D space and can also bind it to a network, with a
 * path listener holding the network, the current node and the network position. Every move request
 * passes through a few private helpers that jump when the time is zero, stop any current move, do
 * nothing when velocity is zero and no time was given, and then hand the target to the movement
 * object. That object is created lazily and rebuilt from the previous one as linear or network
 * movement whenever the binding changes. Velocity and the automatic rotation flags live on it, so
 * until it exists they read as 10, true and false.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PathPositionListener;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.NetworkMarkupElement;
import com.xj.anylogic.engine.markup.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Continuous-space extension. Position is free x/y/z. The agent may also be bound to a Network
 * through pathListener, and while it is, movement runs as NetworkMovement instead of
 * LinearMovement.
 */
class ContinuousAgentExtension extends SpatialAgentExtension implements ExtAgentContinuous {
  //region Extension registration
  static {
    // A single factory instance is registered below under four keys. Each key therefore resolves
    // to this continuous extension.
    AgentExtensionFactory ef = new AgentExtensionFactory() {
      @Override
      public final AgentExtension create(Agent agent) {
        // Reports a space-type conflict when the agent already has an interactive extension. The
        // error names that extension's space type and the continuous one.
        ExtAgentInteractive intExt;
        if ((intExt = agent.tryExt(EXT_AGENT_INTERACTIVE)) != null)
          agent.error(Messages.SPACE_TYPE_CONFLICT, intExt.getSpaceType().formatName(), SPACE_CONTINUOUS.formatName());

        return new ContinuousAgentExtension(agent);
      }

      private static ContinuousAgentExtension createChecked(Agent agent) {
        ExtAgentInteractive intExt;
        if ((intExt = agent.tryExt(EXT_AGENT_INTERACTIVE)) != null)
          agent.error(Messages.SPACE_TYPE_CONFLICT, intExt.getSpaceType().formatName(), SPACE_CONTINUOUS.formatName());

        return new ContinuousAgentExtension(agent);
      }
    };

    AgentExtensionFactory.register(EXT_AGENT_CONTINUOUS, ef);

    AgentExtensionFactory.register(ExtAnimationParams.class, ef);

    AgentExtensionFactory.register(ExtAgentWithSpatialMetrics.class, ef);

    AgentExtensionFactory.register(EXT_AGENT_INTERACTIVE, ef);
  }
  //endregion

  private static final long serialVersionUID = -6777260159304037025L;

  //region Field declarations
  private static final Set<Class<?>> supportedInterfaces = getSupportedInterfaces_xjal(ContinuousAgentExtension.class);
  /**
   * Membership is tested against a set that is computed once for the class and shared by all
   * instances.
   */
  @Override
  @AnyLogicInternalAPI
  public boolean supportsInterface_xjal(Class<?> api) {
    return supportedInterfaces.contains(api);
  }

  /**
   * Seed for choosing a point inside a node. It stays fixed, so placing the agent into the same
   * node again picks the same point. Only resetRandom draws a new seed. The initializer runs
   * after super(agent), so agent is already set.
   */
  private int randomSeed = agent.uniform_discr(Integer.MAX_VALUE - 1);

  //region State
  private PathPositionListener pathListener;
  /**
   * Null until a move, velocity or rotation setting first needs it. After that it is either a
   * LinearMovement or a NetworkMovement, matching whether the agent is bound to a network.
   */
  private Movement movement;
  private double storedValue;
  //endregion
  //endregion

  public ContinuousAgentExtension(Agent agent) {
    super(agent);
  }

  void resetRandom() {
    randomSeed = agent.uniform_discr(Integer.MAX_VALUE - 1);
  }

  //region Public ContinuousAgent API
  //region 'SpaceType getSpaceType()' method
  @Override
  public SpaceType getSpaceType() {
    return SPACE_CONTINUOUS;
  }
  //endregion

  //region Space attachment methods
  @Override
  public Network getNetwork() {
    if (pathListener != null)
      return pathListener.getNetwork();

    return null;
  }

  @Override
  public void setNetwork(Network network) {
    // Leaving a network is handled as clearing the node binding. That detaches the listener and
    // turns the movement back into linear movement.
    if (network == null) {
      setNetworkNode(null, null);
      return;
    }

    // Entering a network from free space stops any linear move in progress and rebuilds the
    // movement as network movement. When no movement exists yet, ensureMovement later creates the
    // network kind, because getNetwork is then non-null.
    if (getNetwork() == null && movement instanceof LinearMovement) {
      if (movement.isActive())
        movement.stop();

      movement = new NetworkMovement((LinearMovement) movement);
    }

    ensureNetworkState();

    // This runs before attach. If the agent is still bound to a network in a different space,
    // setSpace drops that binding first.
    setSpace(network.getSpace());

    Node startNode = null;

    // Takes the first node in index order whose area contains the agent's x and y, and z is not
    // checked. If no node matches, startNode stays null and the agent is attached to the network
    // without a node.
    for (int i = 0; i < network.getNodeCount(); i++) {
      Node n = network.getNode(i);

      if (n.contains(agent.getX(), agent.getY())) {
        startNode = n;
        break;
      }
    }

    pathListener.attach(network, startNode, null);
  }

  @Override
  public void setSpace(Agent space) {
    // The binding is dropped only when the space really changes. Setting the same space again
    // keeps the network.
    if (space != getSpace() && getNetwork() != null)
      setNetwork(null);

    super.setSpace(space);
  }

  @Override
  public Node getNetworkNode() {
    if (pathListener != null)
      return pathListener.getNode();

    return null;
  }

  @Override
  public void setNetworkNode(Node node, Point pt) {
    // A null node only unbinds. The listener object is kept for reuse, and a network move in
    // progress is stopped and rebuilt as linear movement.
    if (node == null) {
      if (pathListener != null)
        pathListener.detach();

      if (movement instanceof NetworkMovement) {
        if (movement.isActive())
          movement.stop();

        movement = new LinearMovement(movement);
      }

      return;
    }

    ensureNetworkState();

    Network target = node.getNetwork();

    // A node that belongs to no network sends the agent back to linear movement. The listener is
    // still attached below, with a null network and this node.
    if (target == null) {
      if (pathListener != null)
        pathListener.detach();

      if (movement instanceof NetworkMovement) {
        if (movement.isActive())
          movement.stop();

        movement = new LinearMovement(movement);
      }
    } else if (getNetwork() == null && movement instanceof LinearMovement) {
      if (movement.isActive())
        movement.stop();

      movement = new NetworkMovement((Movement) movement);
    }

    // Done before attach so that a binding in another space is cleared by setSpace first, not
    // after the new one is made.
    setSpace(node.getSpace());

    pathListener.attach(target, node, null);

    // With an explicit point, a Position supplies its own rotations, while a plain Point clears
    // both rotations to NaN. Rotations are cleared again for any axis whose automatic rotation is
    // off, and the agent then takes the listener's position.
    if (pt != null) {
      if (pt instanceof Position) {
        pathListener.setLocation((Position) pt);
      } else {
        pathListener.setLocation(pt);
        pathListener.rotation = Double.NaN;
        pathListener.verticalRotation = Double.NaN;
      }

      pathListener.alignWith(agent);

      if (!isAutomaticHorizontalRotation())
        pathListener.rotation = Double.NaN;

      if (!isAutomaticVerticalRotation())
        pathListener.verticalRotation = Double.NaN;

      agent.setPosition(pathListener);

      return;
    }

    // Node does not contain the agent
    if (!node.contains(agent.getX(), agent.getY())) {
      Position newPos = node.getPosition(randomSeed, Integer.MAX_VALUE, null);

      pathListener.setLocation(newPos);

      if (!isAutomaticHorizontalRotation())
        pathListener.rotation = Double.NaN;

      if (!isAutomaticVerticalRotation())
        pathListener.verticalRotation = Double.NaN;

      agent.setPosition(pathListener);
    }
  }

  @Override
  public void setNetworkNode(Node node) {
    setNetworkNode(node, null);
  }

  @Override
  public void setNetworkNode(Attractor attractor) {
    // Binds the agent to the attractor's owner node and places it at the attractor's position.
    Position pos = attractor.getPosition((Position) null);

    setNetworkNode(attractor.getOwner(), pos);
  }
  //endregion

  //region Position and movement
  @Override
  public void updatePosition() {
    // Only an active movement is advanced, so an agent that has never moved, or has arrived or
    // been stopped, is left unchanged.
    if (movement != null && movement.isActive())
      movement.update();
  }

  @Override
  public void stop() {
    if (movement != null)
      movement.stop();
  }

  @Override
  public void jumpTo(double x, double y) {
    this.jumpTo(x, y, agent.getZ());
  }

  @Override
  public void jumpTo(Point pt) {
    this.jumpTo(pt.x, pt.y, pt.z);
  }

  @Override
  public void jumpTo(double x, double y, double z) {
    // Any active move ends before the coordinates are set, so the jump is not mixed with a move in
    // progress.
    this.stop();
    this.agent.setXYZ(x, y, z);
  }

  @Override
  public void jumpTo(Node node, Point position) {
    // For a node outside any network, a missing point is drawn fresh from the agent's random
    // stream on every call, unlike randomSeed, and the agent does a plain jump. A node in a
    // network uses the fixed randomSeed and ends up bound through setNetworkNode.
    if (node.getNetwork() == null) {
      if (position == null)
        position = node.getPosition(agent.uniform_discr(Integer.MAX_VALUE - 1), Integer.MAX_VALUE, null);

      this.jumpTo(position);
      return;
    }

    this.ensureNetworkState();

    this.stop();

    if (position == null)
      position = node.getPosition(this.randomSeed, Integer.MAX_VALUE, null);

    this.setNetworkNode(node, position);
  }

  /**
   * The position of the agent on its network: a network movement evaluates its positions into it,
   * so it follows the node or path the agent is in
   */
  final PathPositionListener getPathListener() {
    return pathListener;
  }

  private void ensureNetworkState() {
    if (pathListener == null)
      pathListener = new PathPositionListener();
  }

  /**
   * Creates the movement lazily to match the current binding: NetworkMovement when in a network,
   * otherwise LinearMovement.
   */
  private Movement ensureMovement() {
    if (movement == null)
      movement = getNetwork() != null ? new NetworkMovement(agent) : new LinearMovement(agent);
    return movement;
  }

  /**
   * Moves along a path use linear movement. When the agent is in a network it is detached first,
   * and the listener must then exist because getNetwork returned non-null. The current movement is
   * then reused if already linear, created if null, or rebuilt from the old one.
   */
  private LinearMovement ensureLinearMovement() {
    if (getNetwork() != null)
      pathListener.detach();

    if (movement instanceof LinearMovement)
      return (LinearMovement) movement;

    if (movement == null)
      return (LinearMovement) (movement = new LinearMovement(agent));

    return (LinearMovement) (movement = new LinearMovement(movement));
  }

  /**
   * Only the movement kind is settled here. Attaching to the network and to a start node is done
   * beforehand by checkNetworkElement.
   */
  private NetworkMovement ensureNetworkMovement() {
    if (movement instanceof NetworkMovement)
      return (NetworkMovement) movement;

    if (movement == null)
      return (NetworkMovement) (movement = new NetworkMovement(agent));

    return (NetworkMovement) (movement = new NetworkMovement(movement));
  }

  //region 'void setArrivalCallback(ArrivalCallback)' method
  @Override
  public void setArrivalCallback(ArrivalCallback callback) {
    ensureMovement().setArrivalCallback(callback);
  }
  //endregion

  @Override
  public void moveTo(double x, double y) {
    this.moveTo(x, y, agent.getZ());
  }

  @Override
  public void moveToInTime(double x, double y, double timeToArrival) {
    this.moveToInTime(x, y, agent.getZ(), timeToArrival);
  }

  @Override
  public void moveTo(Point pt) {
    this.moveTo(pt.x, pt.y, pt.z);
  }

  @Override
  public void moveToInTime(Point pt, double timeToArrival) {
    if (pt instanceof Position) {
      Position pos = (Position) pt;
      this.moveInTime(pt.x, pt.y, pt.z, pos.rotation, pos.verticalRotation, timeToArrival);
    } else
      this.moveToInTime(pt.x, pt.y, pt.z, timeToArrival);
  }

  @Override
  public void moveTo(double x, double y, double z) {
    this.moveToInTime(x, y, z, -1.0);
  }

  @Override
  public void moveToInTime(double x, double y, double z, double timeToArrival) {
    this.moveInTime(x, y, z, Double.NaN, Double.NaN, timeToArrival);
  }

  /**
   * A ttwl of 0 means jump, and a negative value means no time was given. For example, moveTo(5,
   * 5) reaches here with ttwl -1 and NaN yaw and pitch. It stops, returns if velocity is 0, and
   * otherwise starts a move. A positive time starts the move even at zero velocity.
   */
  private void moveInTime(double x, double y, double z, double yaw, double pitch, double ttwl) {
    if (ttwl == 0.0) {
      this.jumpTo(x, y, z);
      return;
    }

    this.ensureSpace();

    this.stop();

    if (this.hasZeroVelocity() && ttwl < 0.0)
      return;

    this.ensureMovement().moveTo(x, y, z, yaw, pitch, ttwl);

    // Keep the current network but drop the node binding
    if (this.pathListener != null)
      this.pathListener.attach(this.pathListener.getNetwork(), null, null);
  }

  @Override
  public void moveToStraight(double x, double y, double z) {
    this.moveToStraight(x, y, z, -1.0);
  }

  /**
   * Follows the same rules as moveInTime: 0 jumps, a negative value with zero velocity leaves the
   * agent stopped, and otherwise the move goes straight to the point.
   */
  @Override
  public void moveToStraight(double x, double y, double z, double timeToWaitIfNoRoute) {
    if (timeToWaitIfNoRoute == 0.0) {
      this.jumpTo(x, y, z);
      return;
    }

    this.ensureSpace();

    this.stop();

    if (this.hasZeroVelocity() && timeToWaitIfNoRoute < 0.0)
      return;

    this.ensureMovement().moveToStraight(x, y, z, timeToWaitIfNoRoute);

    // Keep the current network but drop the node binding
    if (this.pathListener != null)
      this.pathListener.attach(this.pathListener.getNetwork(), null, null);
  }

  @Override
  public void moveTo(double x, double y, Path2D path) {
    this.moveAlongPath2D(x, y, agent.getZ(), path, -1.0);
  }

  @Override
  public void moveToInTime(double x, double y, Path2D path, double timeToArrival) {
    this.moveAlongPath2D(x, y, agent.getZ(), path, timeToArrival);
  }

  @Override
  public void moveTo(double x, double y, double z, Path3D path) {
    this.moveAlongPath2D(x, y, z, path, -1.0);
  }

  @Override
  public void moveToInTime(double x, double y, double z, Path3D path, double timeToArrival) {
    this.moveAlongPath2D(x, y, z, path, timeToArrival);
  }

  /**
   * Serves both the Path2D and the Path3D overloads. It always uses linear movement, so any
   * network binding is dropped before moving along the path.
   */
  private void moveAlongPath2D(double x, double y, double z, Path2D path, double timeToWaitIfNoRoute) {
    if (timeToWaitIfNoRoute == 0.0) {
      this.jumpTo(x, y, z);
      return;
    }

    this.ensureSpace();

    this.stop();

    if (this.hasZeroVelocity() && timeToWaitIfNoRoute < 0.0)
      return;

    this.ensureLinearMovement().moveAlongPath(x, y, z, path, timeToWaitIfNoRoute);
  }

  @Override
  public void moveTo(Point p, Path3D path) {
    this.moveAlongPath2D(p.x, p.y, p.z, path, -1.0);
  }

  @Override
  public void moveToInTime(Point p, Path3D path, double timeToArrival) {
    this.moveAlongPath2D(p.x, p.y, p.z, path, timeToArrival);
  }

  @Override
  public void moveTo(Node node, Point dp) {
    this.moveToInTime(node, dp, -1.0);
  }

  /**
   * The checks run in this order: a null node is an error; a node outside any network becomes a
   * plain point move, to a fresh random point if dp is null; a time of 0 jumps to the node;
   * everything else becomes a routed network move.
   */
  @Override
  public void moveToInTime(Node node, Point dp, double timeToArrival) {
    if (node == null)
      this.error(Messages.NULL_ARGUMENT, "node");

    if (node.getNetwork() == null) {
      if (dp == null)
        dp = node.getPosition(agent.uniform_discr(Integer.MAX_VALUE - 1), Integer.MAX_VALUE, null);

      this.moveToInTime(dp, timeToArrival);
      return;
    }

    if (timeToArrival == 0.0) {
      this.jumpTo(node, dp);
      return;
    }

    // May adopt the node's space and attach the agent to the node nearest to it. The route
    // therefore has a start node before moveToNode runs.
    checkNetworkElement(node);

    checkPresentable(node.getPresentable());

    this.stop();

    if (this.hasZeroVelocity() && timeToArrival < 0.0)
      return;

    this.ensureNetworkMovement().moveToNode(node, dp, timeToArrival);

    // Keep the current network but drop the node binding
    if (this.pathListener != null)
      this.pathListener.attach(this.pathListener.getNetwork(), null, null);
  }

  @Override
  public void moveTo(Attractor attractor) {
    this.moveToInTime(attractor, -1.0);
  }

  @Override
  public void moveToInTime(Attractor attractor, double timeToWaitIfNoRoute) {
    // Delegates with the attractor's owner node and position, so the node rules of moveToInTime
    // apply.
    if (attractor == null)
      error(Messages.NULL_ARGUMENT, "attractor");

    this.moveToInTime(attractor.getOwner(), attractor.getPosition((Position) null), timeToWaitIfNoRoute);
  }

  //region 'void checkNetworkElement(NetworkMarkupElement)' method
  private void checkNetworkElement(NetworkMarkupElement networkElement) {
    // An agent with no space takes the element's space. A different non-null space is an error.
    if (getSpace() != networkElement.getSpace()) {
      if (getSpace() == null)
        setSpace(networkElement.getSpace());
      else
        error(Messages.DIFFERENT_SPACE, getSpace(), networkElement.getSpace());
    }

    Network network = getNetwork();

    // An agent not yet in a network joins the element's network at the node nearest to it, if that
    // network has one.
    if (network == null && networkElement.getNetwork() != null) {
      attachToNetwork(networkElement.getNetwork());
      network = getNetwork();
    }

    if (network == null)
      error(Messages.NOT_IN_NETWORK);

    Node currentNode = getNetworkNode();

    // In a network but without a node, for example after a free move that kept the network and
    // dropped the node, the agent is re-attached at the nearest node.
    if (currentNode == null) {
      attachToNetwork(network);
      currentNode = getNetworkNode();
    }

    // The element must belong to the very network the agent is in, compared by identity.
    if (network != networkElement.getNetwork())
      error(Messages.DIFFERENT_NETWORK, EngineHelpers.formatValue(currentNode), EngineHelpers.formatValue(networkElement));
  }
  //endregion

  //region 'void attachToNetwork(Network)' method
  private void attachToNetwork(Network network) {
    // Attaches to the nearest node, and only when getNearestNode returns a node.
    Node nearestNode = network.getNearestNode(agent.getX(), agent.getY(), agent.getZ());

    if (nearestNode != null) {
      ensureNetworkState();
      pathListener.attach(network, nearestNode, null);
    }
  }
  //endregion
  //endregion

  //region Nearest agents
  @Override
  public <T extends Agent> T getNearestAgent(Iterable<T> population) {
    // Compares squared distances, which gives the same order as real distances without square
    // roots. The strict < keeps the first of tied agents in iteration order. The agent itself is
    // skipped, so an empty population, or one holding only this agent, gives null.
    T result = null;
    double d2Nearest = Double.POSITIVE_INFINITY;

    for (T other : population) {
      double d2 = distanceToSq(other);

      if (d2 < d2Nearest && other != agent) {
        result = other;
        d2Nearest = d2;
      }
    }

    return result;
  }

  @Override
  public <T extends Agent> List<T> agentsInRange(Iterable<T> population, double distance) {
    List<T> agentsInRange = new ArrayList<>();

    // Compares squared values and includes the boundary. With distance 3, d2max is 9, and an agent
    // exactly 3 away is included.
    double d2max = Utilities.sqr(distance);

    for (T other : population) {
      double d2 = distanceToSq(other);

      if (d2 <= d2max && other != agent)
        agentsInRange.add(other);
    }

    return agentsInRange;
  }

  @Override
  public void moveToNearestAgent(Iterable<? extends Agent> agents) {
    this.moveToNearestAgent(agents, -1.0);
  }

  @Override
  public void moveToNearestAgent(Iterable<? extends Agent> agents, double timeToWaitIfNoRoute) {
    // Stopping first means that when no other agent is found, the agent stands still instead of
    // continuing its old move.
    stop();

    Agent nearest = this.getNearestAgent(agents);

    if (nearest != null)
      moveToInTime(nearest.getX(), nearest.getY(), nearest.getZ(), timeToWaitIfNoRoute);
  }
  //endregion

  //region 'void setAutomaticHorizontalRotation(boolean)' method
  @Override
  public void setAutomaticHorizontalRotation(boolean enabled) {
    // An unchanged value returns early, so no movement object is created just to store the
    // default.
    if (enabled == isAutomaticHorizontalRotation())
      return;

    ensureMovement().automaticHorizontalRotation = enabled;
  }
  //endregion

  //region 'boolean isAutomaticHorizontalRotation()' method
  @Override
  public boolean isAutomaticHorizontalRotation() {
    // Without a movement, horizontal rotation reads as on, while vertical rotation below reads as
    // off.
    if (movement != null)
      return movement.automaticHorizontalRotation;

    return true;
  }
  //endregion

  //region 'void setAutomaticVerticalRotation(boolean)' method
  @Override
  public void setAutomaticVerticalRotation(boolean enabled) {
    if (enabled == isAutomaticVerticalRotation())
      return;

    ensureMovement().automaticVerticalRotation = enabled;
  }
  //endregion

  //region 'boolean isAutomaticVerticalRotation()' method
  @Override
  public boolean isAutomaticVerticalRotation() {
    if (movement != null)
      return movement.automaticVerticalRotation;

    return false;
  }
  //endregion

  //region Targets and distances
  @Override
  public double getTargetX() {
    // When not moving, the target is the agent's own position, and the same holds for y and z
    // below.
    if (isMoving())
      return movement.getTargetX();

    return agent.getX();
  }

  @Override
  public double getTargetY() {
    if (isMoving())
      return movement.getTargetY();

    return agent.getY();
  }

  @Override
  public double getTargetZ() {
    if (isMoving())
      return movement.getTargetZ();

    return agent.getZ();
  }

  @Override
  public double distanceTo(Agent other) {
    other.ext(EXT_AGENT_CONTINUOUS);
    return Utilities.getDistance(agent.getX(), agent.getY(), agent.getZ(), other.getX(), other.getY(), other.getZ());
  }

  @Override
  public double distanceToSq(Agent other) {
    other.ext(EXT_AGENT_CONTINUOUS);
    return Utilities.getDistanceSq(agent.getX(), agent.getY(), agent.getZ(), other.getX(), other.getY(), other.getZ());
  }

  @Override
  public double distanceTo(double x, double y) {
    // A planar distance: z is ignored in both of these two-argument forms.
    return Utilities.getDistance(agent.getX(), agent.getY(), x, y);
  }

  @Override
  public double distanceToSq(double x, double y) {
    return Utilities.getDistanceSq(agent.getX(), agent.getY(), x, y);
  }

  @Override
  public double distanceTo(double x, double y, double z) {
    return Utilities.getDistance(agent.getX(), agent.getY(), agent.getZ(), x, y, z);
  }

  @Override
  public double distanceToSq(double x, double y, double z) {
    return Utilities.getDistanceSq(agent.getX(), agent.getY(), agent.getZ(), x, y, z);
  }
  //endregion

  //region 'boolean isMoving()' method
  @Override
  public boolean isMoving() {
    if (movement != null && movement.isActive())
      return true;

    return false;
  }
  //endregion

  //region 'void setVelocity(double)' method
  @Override
  public void setVelocity(double velocity) {
    // The check !(velocity >= 0) also rejects NaN. An unchanged value, including the default 10
    // before any movement exists, returns before a movement is created.
    if (velocity == getVelocity())
      return;

    if (!(velocity >= 0.0))
      error(Messages.INVALID_VELOCITY);

    ensureMovement().setVelocity(velocity);
  }
  //endregion

  //region 'double getVelocity()' method
  @Override
  public double getVelocity() {
    if (movement != null)
      return movement.velocity;

    return 10.0;
  }
  //endregion

  private boolean hasZeroVelocity() {
    // False when no movement exists, because the default velocity then is 10.
    return this.movement != null && this.movement.velocity == 0.0;
  }

  @Override
  public final double timeToArrival() {
    // Reports 0 when the agent has no movement.
    if (movement != null)
      return movement.timeToArrival();

    return 0.0;
  }

  //region Other methods
  @Override
  final void appendInfo(StringBuilder sb) {
    // Writes position, rotations and velocity on separate lines, then the target coordinates while
    // a move is active or the no-target text otherwise.
    sb.append(Messages.X_LABEL).append(Utilities.format(agent.getX())).append(EngineHelpers.lineSeparator);
    sb.append(Messages.Y_LABEL).append(Utilities.format(agent.getY())).append(EngineHelpers.lineSeparator);
    sb.append(Messages.Z_LABEL).append(Utilities.format(agent.getZ())).append(EngineHelpers.lineSeparator);
    sb.append(Messages.ROTATION_LABEL).append(Utilities.format(agent.getRotation())).append(EngineHelpers.lineSeparator);
    sb.append(Messages.VERTICAL_ROTATION_LABEL).append(Utilities.format(agent.getVerticalRotation())).append(EngineHelpers.lineSeparator);
    sb.append(Messages.VELOCITY_LABEL).append(getVelocity());
    sb.append(EngineHelpers.lineSeparator);
    sb.append(Messages.TARGET_LABEL);
    if (movement != null && movement.isActive())
      sb.append(
          String.format(Messages.TARGET_FORMAT, Utilities.format(getTargetX()), Utilities.format(getTargetY()), Utilities.format(getTargetZ()))
      );
    else
      sb.append(Messages.NO_TARGET);
    sb.append(EngineHelpers.lineSeparator);
  }

  @Override
  public double getAnimationX() {
    return agent.getX();
  }

  @Override
  public double getAnimationY() {
    return agent.getY();
  }

  @Override
  public double getAnimationZ() {
    return agent.getZ();
  }

  @Override
  public Position getAnimationPosition(Position position) {
    return this.agent.getPosition(position);
  }

  @Override
  @AnyLogicInternalAPI
  public void onDestroy() {
    // The movement is disposed before the superclass cleanup runs.
    if (movement != null)
      movement.dispose();

    super.onDestroy();
  }
  //endregion
}
