/*
 * Gives an agent placed in a GIS environment its geographic behaviour: the agent's x and y are
 * read as longitude and latitude, and distances, nearest-agent search and animation coordinates
 * all go through the environment's GIS map. Movement is handed to one GISMovement that is created
 * lazily when first needed. Until then the getters return defaults: not moving, heading 0,
 * velocity 10 and automatic rotation on. Many entry points first call getEnvironmentGIS, so an
 * agent with no environment fails with an error before any movement work happens.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class ExtAgentGISImpl extends AgentInteractiveExtension implements ExtAgentGIS {

  /**
   * Created lazily by ensureMovement from the agent and its environment. While it is null, the
   * getters below report the default state instead of reading it.
   */
  private GISMovement movement;

  private static final long serialVersionUID = -1907413971104002697L;

  static {
    // Registers the factory that builds this extension for ExtAgentGIS. If the agent already has
    // an interactive extension, ERROR_SPACE_TYPE_ALREADY_SET is reported, naming the existing
    // space type and the GIS one.
    AgentExtensionFactory.register(ExtAgentGIS.class, new AgentExtensionFactory() {
      @Override
      public AgentExtension create(Agent agent) {
        ExtAgentInteractive cont = agent.tryExt(EXT_AGENT_INTERACTIVE);
        if (cont != null) {
          agent.error(Messages.ERROR_SPACE_TYPE_ALREADY_SET, cont.getSpaceType().formatName(), SPACE_GIS.formatName());
        }
        return new ExtAgentGISImpl(agent);
      }
    });
  }

  /**
   * Computed once per class and looked up by supportsInterface_xjal.
   */
  private static final Set<Class<?>> supportedInterfaces = getSupportedInterfaces_xjal(ExtAgentGISImpl.class);

  @AnyLogicInternalAPI
  @Override
  public boolean supportsInterface_xjal(Class<?> type) {
    return supportedInterfaces.contains(type);
  }

  public ExtAgentGISImpl(Agent agent) {
    super(agent);
  }

  private static void deliveryTypeOrdinals() {
  }

  @Override
  public SpaceType getSpaceType() {
    return SPACE_GIS;
  }

  @Override
  void appendInfo(StringBuilder builder) {
    // Writes one labelled line each for longitude, latitude, rotation, GIS heading and velocity,
    // then a movement line that shows the normalised target while moving.
    builder.append(Messages.LONGITUDE_LABEL)
        .append(Utilities.formatLongitude(agent.getX()))
        .append(EngineHelpers.lineSeparator);
    builder.append(Messages.LATITUDE_LABEL)
        .append(Utilities.formatLatitude(agent.getY()))
        .append(EngineHelpers.lineSeparator);
    builder.append(Messages.ROTATION_LABEL)
        .append(Utilities.format(agent.getRotation()))
        .append(EngineHelpers.lineSeparator);
    builder.append(Messages.HEADING_LABEL)
        .append(Utilities.formatGeoHeading(getGISHeading()))
        .append(EngineHelpers.lineSeparator);
    builder.append(Messages.VELOCITY_LABEL)
        .append(getVelocity())
        .append(Messages.VELOCITY_UNITS)
        .append(EngineHelpers.lineSeparator);

    builder.append(Messages.MOVEMENT_LABEL);
    if (isMoving()) {
      builder.append(String.format(Messages.MOVING_TO_FORMAT, Utilities.formatLongitude(getTargetX()), Utilities.formatLatitude(getTargetY())));
    } else {
      builder.append(Messages.NOT_MOVING_TEXT);
    }
    builder.append(EngineHelpers.lineSeparator);
  }

  @Override
  public double getAnimationX() {
    return getAnimationPoint().x;
  }

  @Override
  public double getAnimationY() {
    return getAnimationPoint().y;
  }

  /**
   * agent.getXYZ gives longitude and latitude in x and y. convertForward overwrites them in place
   * with map coordinates, and the point is then passed through GraphicsUtils.adjustForMap. The map
   * lookup throws if the agent has no environment.
   */
  private Point getAnimationPoint() {
    Point p = agent.getXYZ();
    AbstractShapeGISMap map = getGISMap();
    map.convertForward(p.x, p.y, p);
    return GraphicsUtils.adjustForMap(map, p);
  }

  @Override
  public double getAnimationZ() {
    return agent.getZ();
  }

  @Override
  public Position getAnimationPosition(Position dest) {
    // Applies the same conversion as getAnimationPoint, but to the agent's full position, which is
    // filled into dest.
    Position p = agent.getPosition(dest);
    AbstractShapeGISMap map = getGISMap();
    map.convertForward(p.x, p.y, p);
    return GraphicsUtils.adjustForMap(map, p);
  }

  @AnyLogicInternalAPI
  @Override
  public boolean isAnimationVisible_xjal() {
    // The agent is hidden whenever its current longitude and latitude lie outside the map's
    // projection.
    return getGISMap().projectionContains(agent.getX(), agent.getY());
  }

  @Override
  public double getLon() {
    return agent.getX();
  }

  @Override
  public double getLat() {
    return agent.getY();
  }

  @Override
  public double getGISHeading() {
    // Called only for its check, which throws when the agent has no environment, even though the
    // heading itself comes from movement.
    getEnvironmentGIS();
    if (movement == null) {
      return 0;
    }
    return movement.getHeading();
  }

  @Override
  public void setAutomaticHorizontalRotation(boolean automatic) {
    ensureMovement();
    movement.automaticRotation = automatic;
  }

  @Override
  public boolean isAutomaticHorizontalRotation() {
    // With no movement object yet, automatic rotation is reported as on.
    if (movement == null || movement.automaticRotation) {
      return true;
    }
    return false;
  }

  @Override
  public double distanceTo(Agent agent) {
    return getGISMap().getDistance(this.agent.getX(), this.agent.getY(), agent.getX(), agent.getY());
  }

  @Override
  public double distanceTo(double x, double y) {
    return getGISMap().getDistance(agent.getX(), agent.getY(), x, y);
  }

  @Override
  public <T extends Agent> T getNearestAgent(Iterable<T> agentIterator) {
    // Keeps the first agent with a strictly smaller distance and skips this agent itself. Ties
    // keep the earlier agent, and an empty iterable gives null. Example: distances 5, 3, 3 pick
    // the second agent.
    T nearestAgent = null;
    double minDistance = Double.POSITIVE_INFINITY;
    for (T a : agentIterator) {
      double dist = distanceTo(a);
      if (dist < minDistance && a != agent) {
        minDistance = dist;
        nearestAgent = a;
      }
    }
    return nearestAgent;
  }

  @Override
  public void moveToNearestAgent(Iterable<? extends Agent> agentIterator) {
    moveToNearestAgent(agentIterator, -1);
  }

  @Override
  public void moveToNearestAgent(Iterable<? extends Agent> agentIterator, double time) {
    // Any current movement is stopped even when no target is found, so an empty or self-only
    // iterable leaves the agent standing.
    stop();

    Agent a = getNearestAgent(agentIterator);
    if (a != null) {
      moveToInTime(a.getX(), a.getY(), time);
    }
  }

  @Override
  public <T extends Agent> List<T> agentsInRange(Iterable<T> source, double range) {
    List<T> result = new ArrayList<T>();
    for (T a : source) {
      final double distance = distanceTo(a);
      // The range is inclusive, and this agent is excluded even though its distance of 0 is within
      // range.
      if (distance <= range && a != agent) {
        result.add(a);
      }
    }
    return result;
  }

  @Override
  public void jumpTo(double x, double y) {
    // Checks for an environment before stopping and setting the position.
    getEnvironmentGIS();

    stop();

    agent.setXY(x, y);
  }

  @Override
  public void stop() {
    if (isMoving()) {
      movement.stop();
    }
  }

  @Override
  public void setArrivalCallback(ArrivalCallback callback) {
    getMovement().setArrivalCallback(callback);
  }

  @Override
  public void moveTo(double x, double y) {
    moveToInTime(x, y, -1);
  }

  @Override
  public void moveToInTime(double x, double y, double time) {
    // A time of exactly 0 becomes a jump. moveTo passes -1, which is forwarded unchanged to
    // GISMovement.moveToInTime.
    if (time == 0) {
      jumpTo(x, y);
      return;
    }

    getEnvironmentGIS();

    // The previous movement is stopped before the new one starts on the same GISMovement object.
    stop();
    ensureMovement();
    movement.moveToInTime(x, y, time);
  }

  @Override
  public boolean isMoving() {
    if (movement == null) {
      return false;
    }

    return movement.isMoving();
  }

  @Override
  public void setVelocity(double velocity) {
    // Comparing first avoids creating a movement object when the value does not change. For
    // example, setting 10 on an agent that has never moved returns here, because getVelocity
    // already reports 10.
    if (velocity == getVelocity()) {
      return;
    }

    if (velocity < 0) {
      error(Messages.ERROR_NEGATIVE_VELOCITY);
    }

    getMovement().setVelocity(velocity);
  }

  @Override
  public double getVelocity() {
    getEnvironmentGIS();
    if (movement == null) {
      // Default velocity reported before any movement object exists.
      return 10.0;
    }
    return movement.velocity;
  }

  @Override
  public double getTargetX() {
    getEnvironmentGIS();
    // While moving, the target is the movement's destination; otherwise it is the current
    // position. Either way it is passed through AbstractShapeGISMap.normalizeLongitude.
    if (isMoving()) {
      return AbstractShapeGISMap.normalizeLongitude(movement.getTargetX());
    }
    return AbstractShapeGISMap.normalizeLongitude(agent.getX());
  }

  @Override
  public double getTargetY() {
    getEnvironmentGIS();
    if (isMoving()) {
      return AbstractShapeGISMap.normalizeLongitude(movement.getTargetY());
    }
    return AbstractShapeGISMap.normalizeLongitude(agent.getY());
  }

  @Override
  public double getTargetLon() {
    return getTargetX();
  }

  @Override
  public double getTargetLat() {
    return getTargetY();
  }

  @Override
  public final double timeToArrival() {
    getEnvironmentGIS();
    // Without a movement object the agent is not travelling, so no time remains.
    if (movement != null) {
      return movement.timeToArrival();
    }
    return 0;
  }

  @AnyLogicInternalAPI
  @Override
  public void onDestroy() {
    // Stops the movement first, then lets the movement run its own destruction before the base
    // cleanup.
    stop();
    if (movement != null) {
      movement.onDestroy();
    }
    super.onDestroy();
  }

  private ExtEnvironmentGIS getEnvironmentGIS() {
    // The shared no-environment check: with no environment it throws ERROR_NO_ENVIRONMENT,
    // otherwise it returns the environment's GIS extension.
    if (environment == null) {
      throw error(Messages.ERROR_NO_ENVIRONMENT);
    }
    return environment.ext(EXT_ENVIRONMENT_GIS);
  }

  private GISMovement getMovement() {
    ensureMovement();
    return movement;
  }

  private void ensureMovement() {
    if (movement == null) {
      movement = new GISMovement(agent, environment);
    }
  }

  private AbstractShapeGISMap getGISMap() {
    return getEnvironmentGIS().getGISMap();
  }

  @Override
  public void updatePosition() {
    if (isMoving()) {
      movement.updatePosition();
    }
  }

  /**
   * Points the interactive base class at the GIS environment extension, so it goes through the
   * same no-environment check.
   */
  @Override
  final ExtEnvironmentInteractive findEnvironmentInteractive() {
    return getEnvironmentGIS();
  }
}
