/*
 * Keeps the space-level state of an agent that contains other agents: which contained agents are
 * drawn, how links between them are animated, and when moving agents arrive. The constructor
 * places three groups (front links, agents, back links) into the agent's top-level presentation,
 * around its embedded-object shapes. Moving agents register an AgentMovement, which is held in a
 * priority queue. A single MovementTimeout is restarted to the arrival time at the head of the
 * queue whenever the head may change, and reset when the queue is empty. On each dynamic update
 * the two LinkShapeGroups rebuild their line shapes from the links that agents report through
 * drawLinksToAgents.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Camera3D;
import com.xj.anylogic.engine.presentation.Light3D;
import com.xj.anylogic.engine.presentation.LineArrowStyle;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.LinkToAgentAnimator;
import com.xj.anylogic.engine.presentation.ReplicatedShape;
import com.xj.anylogic.engine.presentation.Shape;
import com.xj.anylogic.engine.presentation.ShapeAgentGroup_xjal;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeEmbeddedObjectPresentation;
import com.xj.anylogic.engine.presentation.ShapeGroup;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapeTopLevelPresentationGroup;
import com.xj.anylogic.engine.presentation.ShapeType;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.PriorityQueue;
import java.util.Set;

class ExtSpaceImpl extends AgentExtensionImpl implements ExtSpace {

  private static final long serialVersionUID = -3966326517375008408L;

  static {
    AgentExtensionFactory.register(ExtSpace.class, new AgentExtensionFactory() {
      @Override
      public AgentExtension create(Agent agent) {
        return new ExtSpaceImpl(agent);
      }
    });
  }

  /**
   * One timeout per space serves all moving agents, firing at the arrival time of the movement at
   * the head of movementQueue.
   */
  private final class MovementTimeout extends EventTimeout {
    MovementTimeout() {
      super(ExtSpaceImpl.this.agent);
    }

    @Override
    public String getName() {
      return Messages.MOVEMENT_EVENT_NAME;
    }

    @AnyLogicInternalAPI
    @Override
    public void execute() {
      super.execute();
      // The head is removed before arrive is called, so the queue no longer holds it while the
      // arrival is handled.
      AgentMovement movement = movementQueue.poll();
      finishMovement(movement);
      rescheduleNext();
    }

    /**
     * Restarts to the new head's arrival time, or resets when no movement is queued. Called every
     * time the head may have changed.
     */
    void rescheduleNext() {
      AgentMovement next = movementQueue.peek();
      if (next != null) {
        restartTo(next.getArrivalTime());
      } else {
        reset();
      }
    }

    private static final long serialVersionUID = -3160661886590153426L;
  }

  /**
   * Agents with a public presentation that were not put into agentGroup; the link groups still ask
   * them to draw their links. The LinkedHashSet keeps insertion order for drawing and ignores
   * duplicates.
   */
  private final Set<Agent> externalAgents = new LinkedHashSet<Agent>();

  private final MovementTimeout movementTimeout = new MovementTimeout();
  /**
   * Ordered by AgentMovement's natural ordering; its head determines when movementTimeout fires.
   */
  private final PriorityQueue<AgentMovement> movementQueue = new PriorityQueue<AgentMovement>();

  /**
   * Group of agent shapes.
   */
  private final ShapeAgentGroup_xjal agentGroup;

  /**
   * Front group of dynamic links between agents.
   */
  private final LinkShapeGroup frontLinks;

  /**
   * Back group of dynamic links between agents.
   */
  private final LinkShapeGroup backLinks;

  private static final Set<Class<?>> supportedInterfaces = getSupportedInterfaces_xjal(ExtSpaceImpl.class);

  @AnyLogicInternalAPI
  @Override
  public boolean supportsInterface_xjal(Class<?> type) {
    return supportedInterfaces.contains(type);
  }

  public ExtSpaceImpl(Agent agent) {
    super(agent);
    // Initialize fields in this order
    frontLinks = new LinkShapeGroup(agent, true);
    agentGroup = new ShapeAgentGroup_xjal(agent);
    backLinks = new LinkShapeGroup(agent, false);

    // Scans from the end for the last embedded-object shape and puts the agent group and back
    // links right after it, then scans from the start for the first one and puts the front links
    // before it. Example: [A, E1, B, E2, C] becomes [A, E1, B, E2, agents, back, C], then [A,
    // front, E1, B, E2, agents, back, C]. With no embedded-object shape, all three groups are
    // appended in front, agents, back order.
    ShapeTopLevelPresentationGroup presentation = getPresentationGroup();
    int agentGroupIndex = -1;
    for (int i = presentation.size() - 1; i >= 0; --i) {
      if (isLinkShape(presentation.get(i))) {
        agentGroupIndex = i + 1;
        // Insert agent group and back links after the last embedded object shape
        presentation.insert(agentGroupIndex, agentGroup);
        presentation.insert(agentGroupIndex + 1, backLinks);
        break;
      }
    }
    if (agentGroupIndex >= 0) {
      // Only indices below agentGroupIndex are scanned. The last embedded-object shape sits at
      // agentGroupIndex - 1, so this loop always finds a match.
      for (int i = 0; i < agentGroupIndex; ++i) {
        if (isLinkShape(presentation.get(i))) {
          // Insert front links before the first embedded object shape
          presentation.insert(i, frontLinks);
          break;
        }
      }
    } else {
      // Add all three groups to the end
      presentation.add(frontLinks);
      presentation.add(agentGroup);
      presentation.add(backLinks);
    }
  }

  /**
   * True for an embedded-object presentation, a replicated shape of that class, or an Integer
   * shape index that the agent resolves to SHAPE_EMBEDDED_OBJECT.
   */
  private boolean isLinkShape(Object shape) {
    if (shape instanceof ShapeEmbeddedObjectPresentation
        || (shape instanceof ReplicatedShape<?> && ((ReplicatedShape<?>)shape).getShapeClass() == ShapeEmbeddedObjectPresentation.class)) {
      return true;
    }
    if (shape instanceof Integer && agent.getShapeType((Integer)shape) == ShapeType.SHAPE_EMBEDDED_OBJECT) {
      return true;
    }
    return false;
  }

  private ShapeTopLevelPresentationGroup getPresentationGroup() {
    // Persistent shape 0 must be the top-level group; anything else throws
    // ERROR_NO_TOP_LEVEL_PRESENTATION.
    final Object shape = agent.getPersistentShape(0);
    if (shape instanceof ShapeTopLevelPresentationGroup) {
      return (ShapeTopLevelPresentationGroup)shape;
    }
    throw error(Messages.ERROR_NO_TOP_LEVEL_PRESENTATION);
  }

  @AnyLogicInternalAPI
  @Override
  public void addAgent(Agent agent) {
    // Agents without a public presentation are ignored here and in removeAgent.
    if (!agent.isPublicPresentationDefined()) {
      return;
    }
    // The agent goes to agentGroup when it has no owner shape but belongs to a RootPopulation, or
    // when its owner shape presents some other agent. Otherwise it goes to externalAgents: that
    // covers no owner shape in another population, or an owner shape presenting this space agent.
    ShapeEmbeddedObjectPresentation owner = agent.getOwnerShape();
    if (owner == null) {
      Agent ownerAgent = agent;
      if (agent.getPopulation() instanceof RootPopulation) {
        agentGroup.add(agent);
        return;
      }
    } else if (owner.getPresentable() != this.agent) {
      agentGroup.add(agent);
      return;
    }
    externalAgents.add(agent);
  }

  private static boolean isInPresentationPopulation(Agent agent) {
    return agent.getPopulation() instanceof RootPopulation;
  }

  @AnyLogicInternalAPI
  @Override
  public void removeAgent(Agent agent) {
    if (!agent.isPublicPresentationDefined()) {
      return;
    }
    // addAgent puts an agent into one of the two collections, so externalAgents is tried only when
    // agentGroup did not hold it.
    boolean removed = agentGroup.remove(agent);
    if (!removed) {
      externalAgents.remove(agent);
    }
  }

  @AnyLogicInternalAPI
  @Override
  public void addMovingAgent(AgentMovement movement) {
    // A NaN arrival time is reported as ERROR_INVALID_VALUE before queueing.
    if (Double.isNaN(movement.getArrivalTime())) {
      error(Messages.ERROR_INVALID_VALUE, "arrival time", movement.getArrivalTime());
    }
    movementQueue.add(movement);
    // Only a new head changes when the timeout must fire; later arrivals are picked up by
    // rescheduleNext after the earlier ones.
    if (movement == movementQueue.peek()) {
      movementTimeout.rescheduleNext();
    }
  }

  @AnyLogicInternalAPI
  @Override
  public boolean removeMovingAgent(AgentMovement movement) {
    // The head is remembered before removal, so the timeout is restarted only if the removed
    // movement was the one it was waiting for. Returns false when the movement was not queued.
    AgentMovement old = movementQueue.peek();
    if (movementQueue.remove(movement)) {
      if (movement == old) {
        movementTimeout.rescheduleNext();
      }
      return true;
    }
    return false;
  }

  static void finishMovement(AgentMovement movement) {
    movement.arrive();
  }

  /**
   * Drawing of simple lines showing links between agents.
   */
  private final class LinkShapeGroup extends ShapeGroup implements LinkToAgentAnimator {

    /**
     * Shared scratch position for both link ends; coordinates are copied into locals before it is
     * reused for the second end.
     */
    private final Position tempPosition = new Position();

    /** Index of the currently free slot in this shape group */
    private int linkIndex;

    /** Indicates whether this group is front or back */
    private final boolean front;

    /**
     * front is passed to drawLinksToAgents to pick the links.
     */
    public LinkShapeGroup(Agent agent, boolean front) {
      super(agent);
      this.front = front;
    }

    /**
     * All public add and insert overloads throw, so the only lines in this group are the
     * ShapeLines that drawLineSegment adds through super.add.
     */
    @Override
    public final void add(Light3D light) { throw new UnsupportedOperationException(); }

    @Override
    public final void add(Camera3D camera) { throw new UnsupportedOperationException(); }

    @Override
    public final void add(int shapeIndex) { throw new UnsupportedOperationException(); }

    @Override
    public final void add(Shape shape) { throw new UnsupportedOperationException(); }

    @Override
    public final void add(ReplicatedShape<?> shape) { throw new UnsupportedOperationException(); }

    @Override
    public final void insert(int index, Shape shape) { throw new UnsupportedOperationException(); }

    @Override
    public final void insert(int index, int shapeIndex) { throw new UnsupportedOperationException(); }

    @Override
    public final void insert(int index, ReplicatedShape<?> shapeIndex) { throw new UnsupportedOperationException(); }

    @AnyLogicCustomProposalPriority(-2)
    @Override
    public final void updateDynamicProperties(boolean force) {
      // Nothing is redrawn when the group is not interactable for this update.
      if (!isInteractable(force)) {
        return;
      }

      linkIndex = 0;
      // Agents shown in the agent group
      for (Agent a : agentGroup.getAgents_xjal()) {
        a.drawLinksToAgents(front, this);
      }
      // Agents not shown in the agent group
      for (Agent a : externalAgents) {
        a.drawLinksToAgents(front, this);
      }

      // Hide the lines left unused
      for (; linkIndex < size(); ++linkIndex) {
        ((ShapeLine)get(linkIndex)).setVisible(false);
      }

      super.updateDynamicProperties(force);
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public final void drawLink(final Agent source, final LinkToAgent<? extends Agent, ? extends Agent> l, boolean front, boolean includeBackward) {
      // Skips links whose animation is off, and connections that are null or in a different space.
      LinkToAgentAnimationSettings animationSettings = l.getLinkToAgentMyAnimationSettings();
      if (!animationSettings.isVisible()) {
        return;
      }
      Agent connection = l.getConnectedAgent();
      if (connection == null || connection.getSpace() != source.getSpace()) {
        return;
      }
      // For links drawn both ways, only the end whose hash code is greater than or equal to the
      // other's draws. Example: with hashes 7 and 3, agent 7 draws and agent 3 skips.
      if (includeBackward && source.hashCode() < connection.hashCode()) {
        // Draw a bidirectional link only once
        return;
      }

      // x1, y1 and z1 are copied out because connection.animatedPosition below is given the same
      // tempPosition.
      Position firstPos = source.animatedPosition(tempPosition);
      double x1 = firstPos.x;
      double y1 = firstPos.y;
      double z1 = firstPos.z;
      ShapeEmbeddedObjectPresentation shape = source.getOwnerShape();
      // When the owner shape does not have a zero origin, its x, y and z are added as an offset to
      // the agent's position.
      if (shape != null && !shape.isZeroOrigin_xjal()) {
        x1 += shape.getX();
        y1 += shape.getY();
        z1 += shape.getZ();
      }

      Position secondPos = connection.animatedPosition(tempPosition);
      double x2 = secondPos.x;
      double y2 = secondPos.y;
      double z2 = secondPos.z;
      shape = connection.getOwnerShape();
      if (shape != null && !shape.isZeroOrigin_xjal()) {
        x2 += shape.getX();
        y2 += shape.getY();
        z2 += shape.getZ();
      }

      drawLineSegment(
          x1, y1, z1, x2, y2, z2,
          animationSettings.getLineColor(),
          animationSettings.getLineWidth(),
          animationSettings.getLineStyle(),
          animationSettings.getArrowStyle(),
          animationSettings.getArrowLocation(),
          includeBackward
      );
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public final void drawLink(
        final Agent source, final LinkToAgentCollection<? extends Agent, ? extends Agent> links, boolean front, boolean includeBackward) {
      // The settings and the source end are read once and reused for every connection in the
      // collection.
      LinkToAgentAnimationSettings animationSettings = links.getLinkToAgentMyAnimationSettings();
      if (!animationSettings.isVisible()) {
        return;
      }
      Color lineColor = animationSettings.getLineColor();
      double lineWidth = animationSettings.getLineWidth();
      LineStyle lineStyle = animationSettings.getLineStyle();
      LineArrowStyle arrowStyle = animationSettings.getArrowStyle();
      double arrowLocation = animationSettings.getArrowLocation();
      Agent space = source.getSpace();
      int h = source.hashCode();
      Position firstPos = source.animatedPosition(tempPosition);
      double x1 = firstPos.x;
      double y1 = firstPos.y;
      double z1 = firstPos.z;
      ShapeEmbeddedObjectPresentation shape = source.getOwnerShape();
      if (shape != null && !shape.isZeroOrigin_xjal()) {
        x1 += shape.getX();
        y1 += shape.getY();
        z1 += shape.getZ();
      }

      for (Agent connection : links.getConnections()) {
        // Same once-only rule as for a single link, using the source hash computed once into h.
        if (includeBackward && h < connection.hashCode()) {
          // Draw a bidirectional link only once
          continue;
        }
        if (connection.getSpace() != space) {
          continue;
        }

        Position secondPos = connection.animatedPosition(tempPosition);
        double x2 = secondPos.x;
        double y2 = secondPos.y;
        double z2 = secondPos.z;
        shape = connection.getOwnerShape();
        if (shape != null && !shape.isZeroOrigin_xjal()) {
          x2 += shape.getX();
          y2 += shape.getY();
          z2 += shape.getZ();
        }

        drawLineSegment(
            x1, y1, z1, x2, y2, z2,
            lineColor,
            lineWidth,
            lineStyle,
            arrowStyle,
            arrowLocation,
            includeBackward
        );
      }
    }

    /**
     * Animates a single line segment
     */
    private void drawLineSegment(
        final double x1, final double y1, final double z1,
        final double x2, final double y2, final double z2,
        final Color lineColor,
        final double lineWidth,
        final LineStyle lineStyle,
        final LineArrowStyle arrowStyle,
        final double arrowLocation,
        final boolean includeBackward) {
      // Reuse existing shape lines or create new ones
      while (size() <= linkIndex) {
        // The pool only grows: new 2D/3D lines are appended until index linkIndex exists, so lines
        // created during a busy update remain for later ones.
        final ShapeLine shapeLine = new ShapeLine();
        shapeLine.setDrawMode(ShapeDrawMode.SHAPE_DRAW_2D3D);
        super.add(shapeLine);
      }
      final ShapeLine shapeLine = (ShapeLine)get(linkIndex);
      // The line is stored as a start point plus dx, dy and dz to the other end.
      shapeLine.setPos(x1, y1, z1);
      shapeLine.setDx(x2 - x1);
      shapeLine.setDy(y2 - y1);
      shapeLine.setDz(z2 - z1);
      shapeLine.setColor(lineColor);
      shapeLine.setLineWidth(lineWidth);
      shapeLine.setLineStyle(lineStyle);
      shapeLine.setEndArrowStyle(arrowStyle);
      shapeLine.setEndArrowOffset(arrowLocation);
      // The end arrow is always set; the begin arrow only for links drawn in both directions. Both
      // ends use the same offset.
      shapeLine.setBeginArrowStyle(includeBackward ?  arrowStyle : LineArrowStyle.ARROW_NONE);
      shapeLine.setBeginArrowOffset(arrowLocation);
      shapeLine.setVisible(true);
      // Advances to the next free slot; updateDynamicProperties hides every line from here on.
      linkIndex++;
    }

    private static final long serialVersionUID = -5782298455259353259L;
  }

  @AnyLogicInternalAPI
  @Override
  public void onDestroy() {
    // Cancels the pending arrival event, then empties the agent group and detaches it from the
    // presentation before the base cleanup.
    movementTimeout.onDestroy();
    agentGroup.clear();
    getPresentationGroup().remove(agentGroup);
    super.onDestroy();
  }
}
