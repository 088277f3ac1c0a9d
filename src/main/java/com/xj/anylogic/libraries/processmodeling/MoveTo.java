/*
 * Provides a flowchart block that moves or instantly places each incoming agent at a destination,
 * then lets it leave. Agents arriving at the in port pass into an inner Delay set to manual mode,
 * and the outer in and out ports are mapped onto that Delay. When an agent enters,
 * moveToDestination works out a target node and/or position from destinationType. It then either
 * starts a movement whose ArrivalHandler callback ends the delay, or jumps the agent and ends the
 * delay at once. The destPosition and scratchPosition buffers are shared by all agents of one
 * block and are overwritten on each call, while savedSpeeds keeps per-agent velocities to restore
 * after timed trips. The rest of the class draws the block icon, its parameters and its ports, and
 * lets them be clicked for inspection.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.ArrivalCallback;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no agents of its own: size, iterator, remove, suspend and resume all delegate to the inner
 * delay. Movement is driven through the agent's ProcessEntity extension.
 */
public class MoveTo<T extends Agent>
    extends DEBlockResCompatible implements EntityContainer<T>, ResourceCompatibleBlock, Iterable<T> {
  /**
   * Movement mode of a block
   */
  public static enum Mode {
    /**
     * MODE_MOVE_TO lets the agent travel to the destination. MODE_PLACE_TO always jumps it there
     * with no travel time.
     */
    MODE_MOVE_TO, MODE_PLACE_TO
  }

  /**
   * Defines the movement type
   */
  public static enum MovementType {
    /**
     * Read per agent through movementType(T). It is only consulted in move-to mode, where it
     * decides between moving at a velocity and finishing in a given trip time.
     */
    MOVE_VELOCITY, MOVE_TRIP_TIME
  }

  /**
   * Type of the movement destination
   */
  public static enum DestinationType {
    /**
     * Each value selects one branch of moveToDestination's switch, which fills destNode, dest or
     * both. The OTHER_RESOURCE and POSSESSING_ENTITY kinds expect the moving agent itself to be a
     * resource unit serving some entity.
     */
    DEST_NODE, DEST_ATTRACTOR, DEST_RESOURCE, DEST_RESOURCE_HOME, DEST_AGENT, DEST_XYZ, DEST_NODE_XYZ, DEST_POSSESSING_ENTITY, DEST_OTHER_RESOURCE, DEST_OTHER_RESOURCE_HOME
  }

  /**
   * Read on every moveToDestination call. set_mode rejects changes, so the value normally comes
   * from the defaults, the parameter constructor or setParameter without propagation.
   */
  public Mode mode;

  public DestinationType destinationType;

  /**
   * Only the DEST_XYZ and DEST_NODE_XYZ branches read this flag. When it is false, the rotations
   * stay NaN.
   */
  public boolean destinationUseRotation;

  /**
   * Only used in place-to mode with DEST_XYZ: the agent is first put into destinationNetwork
   * before the jump.
   */
  public boolean destinationXYZInNetwork;

  /**
   * Only honoured for DEST_XYZ, not for DEST_NODE_XYZ. It makes the agent move in a straight line
   * instead of through a network.
   */
  public boolean destinationXYZNotInNetwork;

  /**
   * Offsets are added to dest only for kinds other than DEST_XYZ and DEST_NODE_XYZ, because those
   * branches clear transformNeeded.
   */
  public boolean useOffsets;

  /**
   * Only acts for trip-time movement. The velocity saved before the trip is put back by
   * restoreSpeed on arrival, cancel or destroy.
   */
  public boolean restoreSpeedOnArrival;

  /**
   * Aliases of the enum values, so that parameter expressions and the inspect panel can name them
   * without the enum prefix.
   */
  public static final MovementType MOVE_VELOCITY = MovementType.MOVE_VELOCITY;

  public static final MovementType MOVE_TRIP_TIME = MovementType.MOVE_TRIP_TIME;

  public static final DestinationType DEST_NODE = DestinationType.DEST_NODE;

  public static final DestinationType DEST_RESOURCE = DestinationType.DEST_RESOURCE;

  public static final DestinationType DEST_XYZ = DestinationType.DEST_XYZ;

  /**
   * A buffer for the destination, shared by every agent of this block. Its rotations are reset to
   * NaN at the start of each moveToDestination call, so a rotation set for one agent is not
   * carried over to the next.
   */
  private Position destPosition;

  /**
   * A single callback instance is registered on every moving agent. It tells the agents apart by
   * the Agent argument it receives.
   */
  private final ArrivalCallback arrivalCallback = new ArrivalHandler();

  /**
   * Created with NaN rotations by initPositions. Node and attractor positions are written into it
   * instead of into destPosition.
   */
  private Position scratchPosition;

  public static final DestinationType DEST_AGENT = DestinationType.DEST_AGENT;

  public static final DestinationType DEST_ATTRACTOR = DestinationType.DEST_ATTRACTOR;

  public static final DestinationType DEST_NODE_XYZ = DestinationType.DEST_NODE_XYZ;

  /**
   * Movement mode to move-to
   */
  public static final Mode MODE_MOVE_TO = Mode.MODE_MOVE_TO;

  /**
   * Movement mode to place-to
   */
  public static final Mode MODE_PLACE_TO = Mode.MODE_PLACE_TO;

  public static final DestinationType DEST_RESOURCE_HOME = DestinationType.DEST_RESOURCE_HOME;

  public static final DestinationType DEST_POSSESSING_ENTITY = DestinationType.DEST_POSSESSING_ENTITY;

  public static final DestinationType DEST_OTHER_RESOURCE = DestinationType.DEST_OTHER_RESOURCE;

  public static final DestinationType DEST_OTHER_RESOURCE_HOME = DestinationType.DEST_OTHER_RESOURCE_HOME;

  /**
   * Keyed by agent, so each agent has at most one saved velocity. An entry is added only when a
   * nonzero trip-time move starts with restoreSpeedOnArrival set, and restoreSpeed removes it.
   */
  private LinkedHashMap<Agent, Double> savedSpeeds = new LinkedHashMap<>();

  /**
   * The manual-mode Delay that actually holds the agents. It is created in
   * instantiateBaseStructure_xjal, and create() configures it and maps the ports onto it.
   */
  public Delay<T> delay;

  @Override
  @AnyLogicInternalCodegenAPI
  public int getViewAreas(Map<String, ViewArea> viewAreas) {
    // A null map is allowed: then nothing is stored and only the count is returned.
    if (viewAreas != null) viewAreas.put("_origin_VA", _origin_VA);
    // Adds this block's single view area to whatever the superclass reports.
    return 1 + super.getViewAreas(viewAreas);
  }

  public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0.0D, 0.0D, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1.0D, 100.0D, 100.0D);

  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined() {
    return false;
  }

  /**
   * All three counter texts share one 8-point font; style 0 is Font.PLAIN.
   */
  @AnyLogicInternalCodegenAPI
  private static Font inFont = new Font("SansSerif", 0, 8);

  @AnyLogicInternalCodegenAPI
  private static Font sizeFont = inFont;

  @AnyLogicInternalCodegenAPI
  private static Font outFont = inFont;

  /**
   * Shape indices used by every getShape* switch below. Indices 13 to 15 are the persistent
   * rectangles returned by getPersistentShape.
   */
  private static int shapeLine = 1;

  private static int shapeTextInCount = 2;

  private static int shapeLine2 = 3;

  private static int shapeClickArea = 4;

  private static int shapeCannotExitIndicator = 5;

  private static int shapePoly = 6;

  private static int shapeTextSize = 7;

  private static int shapeTextOutCount = 8;

  private static int shapeDecoratorOut = 9;

  private static int shapeDecoratorIn = 10;

  private static int shapeOval1 = 11;

  private static int shapeOval2 = 12;

  @AnyLogicInternalCodegenAPI
  private static int shapeOuterRect = 13;

  @AnyLogicInternalCodegenAPI
  private static int shapeMiddleRect = 14;

  @AnyLogicInternalCodegenAPI
  private static int shapeInnerRect = 15;

  private static int shapeOval3 = 16;

  private static int shapeArc = 17;

  private static int shapeLine1 = 18;

  private static int shapeLine3 = 19;

  private static int shapeLine4 = 20;

  private static int shapeOval = 21;

  private static int shapeOval4 = 22;

  @AnyLogicInternalCodegenAPI
  private static int shapeExtra = 23;

  /**
   * Returned for group id 0, which has no members.
   */
  @AnyLogicInternalCodegenAPI
  private static int[] noShapeIndices = new int[0];

  private static int emptyGroupId = 0;

  /**
   * Returned for group id -1 and lists indices 1 through 22. shapeExtra (23) is not included.
   */
  @AnyLogicInternalCodegenAPI
  private static int[] allShapeIndices = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};

  private static int allShapesGroupId = -1;

  /**
   * The x offsets of the three vertices of polyline shape 6. pointsDy supplies the matching y
   * offsets, giving vertices (0,0), (-4,6) and (2,6) relative to its anchor at (79,38).
   */
  @AnyLogicInternalCodegenAPI
  private static double[] pointsDx = MoveTo.createPointsDx();

  @AnyLogicInternalCodegenAPI
  private static double[] createPointsDx() {
    return new double[]{0.0D, -4.0D, 2.0D};
  }

  @AnyLogicInternalCodegenAPI
  private static double[] pointsDy = MoveTo.createPointsDy();

  @AnyLogicInternalCodegenAPI
  private static double[] createPointsDy() {
    return new double[]{0.0D, 6.0D, 6.0D};
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onShapeClick(int shapeClicked, int modifiers, double xml, double yml) {
    // A click on the click-sensitive area (index 4) is consumed here. Every other index is passed
    // to the superclass.
    switch (shapeClicked) {
      case 4 :
        return true;
    }
    return super.onShapeClick(shapeClicked, modifiers, xml, yml);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public int[] getShapeGroupContent(int shapeGroupId) {
    // Group -1 means all of this block's own shapes and group 0 means none. Other ids go to the
    // superclass.
    switch (shapeGroupId) {
      case -1 :
        return allShapeIndices;
      case 0 :
        return noShapeIndices;
    }
    return super.getShapeGroupContent(shapeGroupId);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape(int _index) {
    // Indices 13 to 15 and 23 have no case here and fall through to the superclass.
    switch (_index) {
      case 1 :
        return "line";
      case 2 :
        return "textInCount";
      case 3 :
        return "line2";
      case 4 :
        return "clickSensitiveArea";
      case 5 :
        return "cannotExitIndicator";
      case 6 :
        return "poly1";
      case 7 :
        return "textSize";
      case 8 :
        return "textOutCount";
      case 9 :
        return "decoratorOut";
      case 10 :
        return "decoratorIn";
      case 11 :
        return "oval1";
      case 12 :
        return "oval2";
      case 16 :
        return "oval3";
      case 17 :
        return "arc";
      case 18 :
        return "line1";
      case 19 :
        return "line3";
      case 20 :
        return "line4";
      case 21 :
        return "oval";
      case 22 :
        return "oval4";
    }
    return super.getNameOfShape(_index);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public ShapeType getShapeType(int _index) {
    // Groups -1 and 0 are reported as SHAPE_GROUP. Each other index matches the type expected by
    // the geometry getters below.
    switch (_index) {
      case -1 :
      case 0 :
        return SHAPE_GROUP;
      case 1 :
      case 3 :
      case 18 :
      case 19 :
      case 20 :
        return SHAPE_LINE;
      case 2 :
      case 7 :
      case 8 :
        return SHAPE_TEXT;
      case 4 :
        return SHAPE_ROUNDED_RECTANGLE;
      case 5 :
      case 16 :
      case 21 :
      case 22 :
        return SHAPE_OVAL;
      case 6 :
        return SHAPE_POLYLINE;
      case 9 :
      case 10 :
        return SHAPE_RECTANGLE;
      case 11 :
      case 12 :
        return SHAPE_OVAL;
      case 17 :
        return SHAPE_ARC;
    }
    return super.getShapeType(_index);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean isShapeVisible(int _index) {
    // Counter texts follow the global showCountersAtBlocks setting. Indicators 5, 9 and 10 mirror
    // the inner delay's shapes 2, 20 and 21.
    switch (_index) {
      case 2 :
        return getSettings().showCountersAtBlocks;
      case 5 :
        return delay.isShapeVisible(2);
      case 7 :
        return getSettings().showCountersAtBlocks;
      case 8 :
        return getSettings().showCountersAtBlocks;
      case 9 :
        return delay.isShapeVisible(20);
      case 10 :
        return delay.isShapeVisible(21);
      case 11 :
        // The navy dots form a fill gauge: oval3 shows from one agent, oval1 from two and oval2
        // from three. The three rectangles appear from four. With two agents, for example, oval3
        // and oval1 are shown and oval2 is hidden.
        if (size() >= 2) return true;
        return false;
      case 12 :
        if (size() >= 3) return true;
        return false;
      case 16 :
        if (size() >= 1) return true;
        return false;
    }
    return super.isShapeVisible(_index);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeX(int _index, int commandIndex) {
    switch (_index) {
      case 1 :
        return 89.0D;
      case 2 :
        return 60.0D;
      case 3 :
        return 54.0D;
      case 4 :
        return 55.0D;
      case 5 :
        return 100.0D;
      case 6 :
        return 79.0D;
      case 7 :
        return 75.0D;
      case 8 :
        return 90.0D;
      case 9 :
        return 95.0D;
      case 10 :
        return 45.0D;
      case 11 :
        return 70.0D;
      case 12 :
        return 64.0D;
      case 16 :
        return 67.0D;
      case 17 :
        return 74.0D;
      case 18 :
        return 82.0D;
      case 19 :
        return 77.0D;
      case 20 :
        return 86.0D;
      case 21 :
        return 82.0D;
      case 22 :
        return 82.0D;
    }
    return super.getShapeX(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeY(int _index, int commandIndex) {
    switch (_index) {
      case 1 :
        return 50.0D;
      case 2 :
        return 56.0D;
      case 3 :
        return 50.0D;
      case 4 :
        return 40.0D;
      case 5 :
        return 50.0D;
      case 6 :
        return 38.0D;
      case 7 :
        return 30.0D;
      case 8 :
        return 56.0D;
      case 9 :
        return 45.0D;
      case 10 :
        return 45.0D;
      case 11 :
        return 52.0D;
      case 12 :
        return 52.0D;
      case 16 :
        return 47.0D;
      case 17 :
        return 45.0D;
      case 18 :
        return 49.0D;
      case 19 :
        return 47.0D;
      case 20 :
        return 46.0D;
      case 21 :
        return 47.0D;
      case 22 :
        return 47.0D;
    }
    return super.getShapeY(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRotation(int _index, int commandIndex) {
    // Only the arc (index 17) is rotated.
    switch (_index) {
      case 17 :
        return 5.759586531581287D;
    }
    return super.getShapeRotation(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeLineColor(int _index, int commandIndex) {
    switch (_index) {
      case 1 :
        return UtilitiesColor.steelBlue;
      case 3 :
        return UtilitiesColor.steelBlue;
      case 4 :
        return null;
      case 5 :
        return UtilitiesColor.red;
      case 6 :
        return null;
      case 9 :
        return UtilitiesColor.gold;
      case 10 :
        return UtilitiesColor.RED;
      case 11 :
        return null;
      case 12 :
        return null;
      case 16 :
        return null;
      case 17 :
        // The arc turns green while any agent is inside the block.
        if (size() == 0) return UtilitiesColor.steelBlue;
        return UtilitiesColor.green;
      case 18 :
        return UtilitiesColor.dodgerBlue;
      case 19 :
        return UtilitiesColor.dodgerBlue;
      case 20 :
        return UtilitiesColor.dodgerBlue;
      case 21 :
        // The oval blinks orange while the block is non-empty. With a real-time scale of 1, the
        // expression is below 1 for time in [0, 0.5), giving orange, and at or above 1 for [0.5,
        // 1), giving dodger blue. The cycle lasts one scale unit of model time.
        if ((size() > 0) && (((2 * time() / getEngine().getRealTimeScale()) % 2) < 1)) return UtilitiesColor.orange;
        return UtilitiesColor.dodgerBlue;
      case 22 :
        return null;
    }
    return super.getShapeLineColor(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeFillColor(int _index, int commandIndex) {
    switch (_index) {
      case 2 :
        return UtilitiesColor.royalBlue;
      case 6 :
        // The triangle shares the arc's colour rule: steel blue when empty, green when occupied.
        if (size() == 0) return UtilitiesColor.steelBlue;
        return UtilitiesColor.green;
      case 7 :
        return UtilitiesColor.green;
      case 8 :
        return UtilitiesColor.royalBlue;
      case 11 :
        return UtilitiesColor.navy;
      case 12 :
        return UtilitiesColor.navy;
      case 16 :
        return UtilitiesColor.navy;
      case 22 :
        return UtilitiesColor.deepPink;
    }
    return super.getShapeFillColor(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public LineStyle getShapeLineStyle(int _index, int commandIndex) {
    // Every drawn non-text shape uses a solid line.
    switch (_index) {
      case 1 :
      case 3 :
      case 4 :
      case 5 :
      case 6 :
      case 9 :
      case 10 :
      case 11 :
      case 12 :
      case 16 :
      case 17 :
      case 18 :
      case 19 :
      case 20 :
      case 21 :
      case 22 :
        return LINE_STYLE_SOLID;
    }
    return super.getShapeLineStyle(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineWidth(int _index, int commandIndex) {
    switch (_index) {
      case 5 :
        return 3.0D;
      case 17 :
        return 2.0D;
    }
    return super.getShapeLineWidth(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDx(int _index, int commandIndex) {
    // A line runs from its (x,y) to (x+dx, y+dy). Line1, for example, goes from (82,49) to
    // (89,53).
    switch (_index) {
      case 1 :
      case 3 :
        return 7.0D;
      case 18 :
        return 7.0D;
      case 19 :
        return -5.0D;
      case 20 :
        return 6.0D;
    }
    return super.getShapeLineDx(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDy(int _index, int commandIndex) {
    switch (_index) {
      case 1 :
      case 3 :
        return 0.0D;
      case 18 :
        return 4.0D;
      case 19 :
        return 1.0D;
      case 20 :
        return -2.0D;
    }
    return super.getShapeLineDy(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeWidth(int _index, int commandIndex) {
    // The three navy ovals are 4 wide and 80 high, while RadiusX and RadiusY give them a radius of
    // 2.
    switch (_index) {
      case 4 :
        return 40.0D;
      case 5 :
        return 20.0D;
      case 9 :
        return 10.0D;
      case 10 :
        return 10.0D;
      case 11 :
        return 4.0D;
      case 12 :
        return 4.0D;
      case 16 :
        return 4.0D;
      case 17 :
        return 10.0D;
      case 21 :
        return 10.0D;
      case 22 :
        return 4.0D;
    }
    return super.getShapeWidth(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeHeight(int _index, int commandIndex) {
    switch (_index) {
      case 4 :
        return 20.0D;
      case 5 :
        return 20.0D;
      case 9 :
        return 10.0D;
      case 10 :
        return 10.0D;
      case 11 :
        return 80.0D;
      case 12 :
        return 80.0D;
      case 16 :
        return 80.0D;
      case 17 :
        return 12.0D;
      case 21 :
        return 4.0D;
      case 22 :
        return 2.0D;
    }
    return super.getShapeHeight(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusX(int _index, int commandIndex) {
    switch (_index) {
      case 4 :
        return 5.0D;
      case 5 :
        return 10.0D;
      case 11 :
        return 2.0D;
      case 12 :
        return 2.0D;
      case 16 :
        return 2.0D;
      case 17 :
        return 5.0D;
      case 21 :
        return 5.0D;
      case 22 :
        return 2.0D;
    }
    return super.getShapeRadiusX(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusY(int _index, int commandIndex) {
    // The indicator, dots and arc reuse their RadiusX value, so both radii are equal.
    switch (_index) {
      case 4 :
        return 5.0D;
      case 5 :
        return this.getShapeRadiusX(_index, commandIndex);
      case 11 :
        return this.getShapeRadiusX(_index, commandIndex);
      case 12 :
        return this.getShapeRadiusX(_index, commandIndex);
      case 16 :
        return this.getShapeRadiusX(_index, commandIndex);
      case 17 :
        return this.getShapeRadiusX(_index, commandIndex);
      case 21 :
        return 2.0D;
      case 22 :
        return 1.0D;
    }
    return super.getShapeRadiusY(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeArcAngle(int _index, int commandIndex) {
    switch (_index) {
      case 17 :
        return 2.0943951023931953D;
    }
    return super.getShapeArcAngle(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeArcStartAngle(int _index, int commandIndex) {
    switch (_index) {
      case 17 :
        return -2.356194490192345D;
    }
    return super.getShapeArcStartAngle(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public int getShapeNPoints(int _index, int commandIndex) {
    switch (_index) {
      // Must match the length of pointsDx and pointsDy.
      case 6 :
        return 3;
    }
    return super.getShapeNPoints(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDx(int _index, int commandIndex) {
    switch (_index) {
      case 6 :
        return pointsDx;
    }
    return super.getShapePointsDx(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDy(int _index, int commandIndex) {
    switch (_index) {
      case 6 :
        return pointsDy;
    }
    return super.getShapePointsDy(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Object getShapeText(int _index, int commandIndex) {
    switch (_index) {
      // The in and out counters show cumulative counts taken from the ports, while the middle text
      // shows how many agents the delay holds now.
      case 2 :
        return format(in.count());
      case 7 :
        return format(delay.size());
      case 8 :
        return format(out.count());
    }
    return super.getShapeText(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Font getShapeFont(int _index, int commandIndex) {
    switch (_index) {
      case 2 :
        return inFont;
      case 7 :
        return sizeFont;
      case 8 :
        return outFont;
    }
    return super.getShapeFont(_index, commandIndex);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public TextAlignment getShapeTextAlignment(int _index, int commandIndex) {
    // Right, centre and left alignment keep the in count, size and out count from overlapping
    // around their anchors.
    switch (_index) {
      case 2 :
        return ALIGNMENT_RIGHT;
      case 7 :
        return ALIGNMENT_CENTER;
      case 8 :
        return ALIGNMENT_LEFT;
    }
    return super.getShapeTextAlignment(_index, commandIndex);
  }

  /**
   * Kept as fields so getPersistentShape and getNameOfShape_xjal can return and identify them.
   */
  private ShapeRectangle outerRectangle;

  private ShapeRectangle middleRectangle;

  private ShapeRectangle innerRectangle;

  @AnyLogicInternalCodegenAPI
  void updateOuterRectangle(ShapeRectangle shape) {
    // Each rectangle is shown only when the block holds four or more agents, and then it is filled
    // navy. Below four, the ovals alone show the level.
    boolean visible = this.size() >= 4;
    shape.setVisible(visible);
    if (visible) shape.setFillColor(UtilitiesColor.navy);
  }

  @AnyLogicInternalCodegenAPI
  void updateMiddleRectangle(ShapeRectangle shape) {
    boolean visible = this.size() >= 4;
    shape.setVisible(visible);
    if (visible) shape.setFillColor(UtilitiesColor.navy);
  }

  @AnyLogicInternalCodegenAPI
  void updateInnerRectangle(ShapeRectangle shape) {
    boolean visible = this.size() >= 4;
    shape.setVisible(visible);
    if (visible) shape.setFillColor(UtilitiesColor.navy);
  }

  @AnyLogicInternalCodegenAPI
  private void createShapes() {
    // The three rectangles are placed at x 77, 75 and 73 on the same y, 53.
    outerRectangle = new MoveToShapeA(this, SHAPE_DRAW_2D, true, 77.0D, 53.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
    middleRectangle = new MoveToShapeC(this, SHAPE_DRAW_2D, true, 75.0D, 53.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
    innerRectangle = new MoveToShapeB(this, SHAPE_DRAW_2D, true, 73.0D, 53.0D, 0.0D, 0.0D, null, null, 1.0D, 1.0D, 10.0D, 1.0D, LINE_STYLE_SOLID);
  }

  @AnyLogicInternalCodegenAPI
  private static void resetShapeStatics() {
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Object getPersistentShape(int _index) {
    // Maps persistent-shape indices 13 to 15 onto the rectangle fields. Index 0 yields null.
    switch (_index) {
      case 0 :
        return null;
      case 13 :
        return outerRectangle;
      case 14 :
        return middleRectangle;
      case 15 :
        return innerRectangle;
    }
    return super.getPersistentShape(_index);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape_xjal(Object shape) {
    // A null shape has no name.
    try {
      if (shape == null) return null;
      String name;
      if ((name = checkNameOfShape_xjal(shape, outerRectangle, "rectangle9")) != null) return name;
      if ((name = checkNameOfShape_xjal(shape, middleRectangle, "rectangle10")) != null) return name;
      if ((name = checkNameOfShape_xjal(shape, innerRectangle, "rectangle11")) != null) return name;
    } catch (Exception ignored) {
      return null;
    }
    return super.getNameOfShape_xjal(shape);
  }

  @AnyLogicInternalCodegenAPI
  private void drawPorts(Panel panel, Graphics2D g, boolean design, boolean select) {
    // Ports are skipped when both flags are set. The positions must stay equal to those tested in
    // inspectPorts.
    if (select && design) return;
    drawPort(panel, g, 100, 50, -10, -20, null, (Port) this.out);
    drawPort(panel, g, 50, 50, -10, -20, null, (Port) this.in);
  }

  @AnyLogicInternalCodegenAPI
  private void drawParameters(Panel panel, Graphics2D g, boolean design) {
    // Boolean and enum parameters pass their current value. Function-valued parameters pass null
    // and a flag value, since they have no single stored value.
    if (!design) drawParameter(panel, g, 250, 50, 10, 0, "mode", mode, 0);
    if (!design) drawParameter(panel, g, 250, 130, 10, 0, "destinationType", destinationType, 0);
    if (!design) drawParameter(panel, g, 290, 180, 10, 0, "destinationNode", null, 4096);
    if (!design) drawParameter(panel, g, 290, 220, 10, 0, "destinationAttractor", null, 4096);
    if (!design) drawParameter(panel, g, 290, 260, 10, 0, "destinationResource", null, 4096);
    if (!design) drawParameter(panel, g, 290, 340, 10, 0, "destinationAgent", null, 4096);
    if (!design) drawParameter(panel, g, 290, 380, 10, 0, "destinationX", null, 4096);
    if (!design) drawParameter(panel, g, 290, 400, 10, 0, "destinationY", null, 4096);
    if (!design) drawParameter(panel, g, 290, 420, 10, 0, "destinationZ", null, 4096);
    if (!design) drawParameter(panel, g, 290, 440, 10, 0, "destinationUseRotation", destinationUseRotation, 0);
    if (!design) drawParameter(panel, g, 320, 460, 10, 0, "destinationRotation", null, 4096);
    if (!design) drawParameter(panel, g, 320, 480, 10, 0, "destinationVerticalRotation", null, 4096);
    if (!design) drawParameter(panel, g, 290, 500, 10, 0, "destinationXYZInNetwork", destinationXYZInNetwork, 0);
    if (!design) drawParameter(panel, g, 290, 540, 10, 0, "destinationXYZNotInNetwork", destinationXYZNotInNetwork, 0);
    if (!design) drawParameter(panel, g, 320, 520, 10, 0, "destinationNetwork", null, 4096);
    if (!design) drawParameter(panel, g, 250, 800, 10, 0, "useOffsets", useOffsets, 0);
    if (!design) drawParameter(panel, g, 280, 820, 10, 0, "offsetX", null, 4096);
    if (!design) drawParameter(panel, g, 280, 840, 10, 0, "offsetY", null, 4096);
    if (!design) drawParameter(panel, g, 280, 860, 10, 0, "offsetZ", null, 4096);
    if (!design) drawParameter(panel, g, 250, 650, 10, 0, "movementType", null, 4096);
    if (!design) drawParameter(panel, g, 250, 750, 10, 0, "setSpeed", null, 4096);
    if (!design) drawParameter(panel, g, 270, 770, 10, 0, "speed", null, 4096);
    if (!design) drawParameter(panel, g, 290, 710, 10, 0, "tripTime", null, 4096);
    if (!design) drawParameter(panel, g, 290, 730, 10, 0, "restoreSpeedOnArrival", restoreSpeedOnArrival, 0);
    if (!design) drawParameter(panel, g, 250, 890, 10, 0, "onEnter", null, 4096);
    if (!design) drawParameter(panel, g, 250, 940, 10, 0, "onExit", null, 4096);
  }

  @AnyLogicInternalCodegenAPI
  private void drawPlainVariables(Panel panel, Graphics2D g, boolean design) {
    // The enum aliases are drawn as constants. Their positions must match inspectPlainVariables.
    if (!design) drawPlainVariable(panel, g, 270, 670, 10, 0, "MOVE_VELOCITY", MOVE_VELOCITY, true);
    if (!design) drawPlainVariable(panel, g, 270, 690, 10, 0, "MOVE_TRIP_TIME", MOVE_TRIP_TIME, true);
    if (!design) drawPlainVariable(panel, g, 270, 160, 10, 0, "DEST_NODE", DEST_NODE, true);
    if (!design) drawPlainVariable(panel, g, 270, 240, 10, 0, "DEST_RESOURCE", DEST_RESOURCE, true);
    if (!design) drawPlainVariable(panel, g, 270, 360, 10, 0, "DEST_XYZ", DEST_XYZ, true);
    if (!design) drawPlainVariable(panel, g, 270, 320, 10, 0, "DEST_AGENT", DEST_AGENT, true);
    if (!design) drawPlainVariable(panel, g, 270, 200, 10, 0, "DEST_ATTRACTOR", DEST_ATTRACTOR, true);
    if (!design) drawPlainVariable(panel, g, 270, 560, 10, 0, "DEST_NODE_XYZ", DEST_NODE_XYZ, true);
    if (!design) drawPlainVariable(panel, g, 270, 70, 10, 0, "MODE_MOVE_TO", MODE_MOVE_TO, true);
    if (!design) drawPlainVariable(panel, g, 270, 90, 10, 0, "MODE_PLACE_TO", MODE_PLACE_TO, true);
    if (!design) drawPlainVariable(panel, g, 270, 280, 10, 0, "DEST_RESOURCE_HOME", DEST_RESOURCE_HOME, true);
    if (!design) drawPlainVariable(panel, g, 270, 580, 10, 0, "DEST_POSSESSING_ENTITY", DEST_POSSESSING_ENTITY, true);
    if (!design) drawPlainVariable(panel, g, 270, 600, 10, 0, "DEST_OTHER_RESOURCE", DEST_OTHER_RESOURCE, true);
    if (!design) drawPlainVariable(panel, g, 270, 620, 10, 0, "DEST_OTHER_RESOURCE_HOME", DEST_OTHER_RESOURCE_HOME, true);
  }

  @AnyLogicInternalCodegenAPI
  private void drawFunctions(Panel panel, Graphics2D g, boolean design) {
    // Only the labels of these functions are drawn.
    if (!design) drawFunction(panel, g, 500, 50, 10, 0, "size");
    if (!design) drawFunction(panel, g, -200, 300, 10, 0, "toString");
    if (!design) drawFunction(panel, g, 500, 160, 10, 0, "remove");
    if (!design) drawFunction(panel, g, 500, 120, 10, 0, "iterator");
    if (!design) drawFunction(panel, g, 500, 190, 10, 0, "suspend");
    if (!design) drawFunction(panel, g, 500, 220, 10, 0, "resume");
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
    // Draws the superclass elements first, then ports, parameters, constants and functions. Each
    // helper receives isExternalAnimator as its design flag.
    super.drawModelElements(panel, g, isExternalAnimator, true);
    drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
    drawParameters(panel, g, isExternalAnimator);
    drawPlainVariables(panel, g, isExternalAnimator);
    drawFunctions(panel, g, isExternalAnimator);
  }

  @AnyLogicInternalCodegenAPI
  private boolean inspectParameters(Panel panel, double xml, double yml, boolean design) {
    if (!design && modelElementContains(xml, yml, 250.0D, 50.0D)) {
      panel.addInspect(250.0D, 50.0D, this, "mode");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 250.0D, 130.0D)) {
      panel.addInspect(250.0D, 130.0D, this, "destinationType");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 290.0D, 440.0D)) {
      panel.addInspect(290.0D, 440.0D, this, "destinationUseRotation");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 290.0D, 500.0D)) {
      panel.addInspect(290.0D, 500.0D, this, "destinationXYZInNetwork");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 290.0D, 540.0D)) {
      panel.addInspect(290.0D, 540.0D, this, "destinationXYZNotInNetwork");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 250.0D, 800.0D)) {
      panel.addInspect(250.0D, 800.0D, this, "useOffsets");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 290.0D, 730.0D)) {
      panel.addInspect(290.0D, 730.0D, this, "restoreSpeedOnArrival");
      return true;
    }
    return false;
  }

  @AnyLogicInternalCodegenAPI
  private boolean inspectPlainVariables(Panel panel, double xml, double yml, boolean design) {
    if (!design && modelElementContains(xml, yml, 270.0D, 670.0D)) {
      panel.addInspect(270.0D, 670.0D, this, "MOVE_VELOCITY");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 690.0D)) {
      panel.addInspect(270.0D, 690.0D, this, "MOVE_TRIP_TIME");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 160.0D)) {
      panel.addInspect(270.0D, 160.0D, this, "DEST_NODE");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 240.0D)) {
      panel.addInspect(270.0D, 240.0D, this, "DEST_RESOURCE");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 360.0D)) {
      panel.addInspect(270.0D, 360.0D, this, "DEST_XYZ");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 320.0D)) {
      panel.addInspect(270.0D, 320.0D, this, "DEST_AGENT");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 200.0D)) {
      panel.addInspect(270.0D, 200.0D, this, "DEST_ATTRACTOR");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 560.0D)) {
      panel.addInspect(270.0D, 560.0D, this, "DEST_NODE_XYZ");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 70.0D)) {
      panel.addInspect(270.0D, 70.0D, this, "MODE_MOVE_TO");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 90.0D)) {
      panel.addInspect(270.0D, 90.0D, this, "MODE_PLACE_TO");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 280.0D)) {
      panel.addInspect(270.0D, 280.0D, this, "DEST_RESOURCE_HOME");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 580.0D)) {
      panel.addInspect(270.0D, 580.0D, this, "DEST_POSSESSING_ENTITY");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 600.0D)) {
      panel.addInspect(270.0D, 600.0D, this, "DEST_OTHER_RESOURCE");
      return true;
    }
    if (!design && modelElementContains(xml, yml, 270.0D, 620.0D)) {
      panel.addInspect(270.0D, 620.0D, this, "DEST_OTHER_RESOURCE_HOME");
      return true;
    }
    return false;
  }

  @AnyLogicInternalCodegenAPI
  private boolean inspectPorts(Panel panel, double xml, double yml, boolean design, boolean select) {
    if (select && design) return false;
    if (modelElementContains(xml, yml, 100.0D, 50.0D)) {
      panel.addInspect(100.0D, 50.0D, this, "out");
      return true;
    }
    if (modelElementContains(xml, yml, 50.0D, 50.0D)) {
      panel.addInspect(50.0D, 50.0D, this, "in");
      return true;
    }
    return false;
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
    // Checks hits in the order parameters, constants, then ports. The first match opens an inspect
    // window and stops the search. Anything unmatched goes to the superclass.
    boolean wasInspected = false;
    if (inspectParameters(panel, xmouse, ymouse, isExternalAnimator)) wasInspected = true;
    if (wasInspected) return true;
    if (inspectPlainVariables(panel, xmouse, ymouse, isExternalAnimator)) wasInspected = true;
    if (wasInspected) return true;
    if (inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) wasInspected = true;
    if (wasInspected) return true;
    return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
  }

  public FlowchartMappedPort out;

  public FlowchartMappedPort in;

  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOf(Port<?, ?> port) {
    // Ports are matched by identity, not by equality.
    if (port == this.out) return "out";
    if (port == this.in) return "in";
    return super.getNameOf(port);
  }

  @AnyLogicInternalCodegenAPI
  private static short injectionFlags = 0;

  /**
   * The delay is built here only when MoveTo itself is the concrete class, through
   * instantiateBaseStructure_xjal. The shapes and port objects exist before that call.
   */
  public MoveTo(Engine engine1, Agent owner1, AgentList<? extends MoveTo> population) {
    super(engine1, owner1, population);
    this.createShapes();
    this.out = new FlowchartMappedPort(this);
    this.in = new FlowchartMappedPort(this);
    if (this.isTopLevelClass_xjal(MoveTo.class)) {
      this.instantiateBaseStructure_xjal();
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onOwnerChanged_xjal() {
    super.onOwnerChanged_xjal();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void instantiateBaseStructure_xjal() {
    // Creates the inner delay after the superclass structure. create() later configures it and
    // maps the ports onto it.
    super.instantiateBaseStructure_xjal();
    this.delay = newDelay_xjal();
  }

  @AnyLogicInternalCodegenAPI
  public Mode _mode_DefaultValue_xjal() {
    return MODE_MOVE_TO;
  }

  public void set_mode(Mode value) {
    // Assigning the same value is a no-op. Any different value is stored and then reported as an
    // error by validateMode, since this parameter cannot change during a run.
    if (value == this.mode) return;
    this.mode = value;
    // this parameter cannot be changed at runtime
    this.validateMode();
    this.onChange();
  }

  private void revalidateMode() {
    this.validateMode();
  }

  @AnyLogicInternalCodegenAPI
  private void validateMode() {
    // Raises an error unconditionally; it is reached only through set_mode and revalidateMode.
    this.error(Messages.getFormattedMessage(Messages.parameterDynamicError, "mode"));
  }

  @AnyLogicInternalCodegenAPI
  public DestinationType _destinationType_DefaultValue_xjal() {
    return DEST_NODE;
  }

  public void set_destinationType(DestinationType value) {
    // Same rule as set_mode: a real change is stored and then reported as an error.
    if (value == this.destinationType) return;
    this.destinationType = value;
    // this parameter cannot be changed at runtime
    this.validateDestinationType();
    this.onChange();
  }

  private void revalidateDestinationType() {
    this.validateDestinationType();
  }

  @AnyLogicInternalCodegenAPI
  private void validateDestinationType() {
    this.error(Messages.getFormattedMessage(Messages.parameterDynamicError, "destinationType"));
  }

  /**
   * Returns null here. moveToDestination reports a missing destinationNode for DEST_NODE and
   * DEST_NODE_XYZ when it gets null.
   */
  public Node destinationNode(T _self) {
    return null;
  }

  public Attractor destinationAttractor(T _self) {
    return null;
  }

  public ResourcePool destinationResource(T _self) {
    return null;
  }

  public Agent destinationAgent(T _self) {
    return null;
  }

  /**
   * The X, Y and Z values are copied straight into destPosition for the XYZ destination kinds, and
   * no offsets are added to them.
   */
  public double destinationX(T _self) {
    return 0;
  }

  public double destinationY(T _self) {
    return 0;
  }

  public double destinationZ(T _self) {
    return 0;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _destinationUseRotation_DefaultValue_xjal() {
    return false;
  }

  public void set_destinationUseRotation(boolean value) {
    // The early return means onChange only fires on an actual change. The other boolean setters
    // follow the same pattern.
    if (value == this.destinationUseRotation) return;
    this.destinationUseRotation = value;
    this.onChange();
  }

  private void onDestinationUseRotationChange() {
  }

  @AnyLogicInternalCodegenAPI
  private static void resetDestinationUseRotation() {
  }

  /**
   * Read only when destinationUseRotation is set; otherwise the destination rotation stays NaN.
   */
  public double destinationRotation(T _self) {
    return 0;
  }

  public double destinationVerticalRotation(T _self) {
    return 0;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _destinationXYZInNetwork_DefaultValue_xjal() {
    return false;
  }

  public void set_destinationXYZInNetwork(boolean value) {
    if (value == this.destinationXYZInNetwork) return;
    this.destinationXYZInNetwork = value;
    this.onChange();
  }

  private void onDestinationXYZInNetworkChange() {
  }

  @AnyLogicInternalCodegenAPI
  private static void resetDestinationXYZInNetwork() {
  }

  @AnyLogicInternalCodegenAPI
  public boolean _destinationXYZNotInNetwork_DefaultValue_xjal() {
    return false;
  }

  public void set_destinationXYZNotInNetwork(boolean value) {
    if (value == this.destinationXYZNotInNetwork) return;
    this.destinationXYZNotInNetwork = value;
    this.onChange();
  }

  private void onDestinationXYZNotInNetworkChange() {
  }

  @AnyLogicInternalCodegenAPI
  private static void resetDestinationXYZNotInNetwork() {
  }

  /**
   * Only read in place-to mode with DEST_XYZ and destinationXYZInNetwork set.
   */
  public Network destinationNetwork(T _self) {
    return null;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _useOffsets_DefaultValue_xjal() {
    return false;
  }

  public void set_useOffsets(boolean value) {
    if (value == this.useOffsets) return;
    this.useOffsets = value;
    this.onChange();
  }

  private void onUseOffsetsChange() {
  }

  @AnyLogicInternalCodegenAPI
  private static void resetUseOffsets() {
  }

  /**
   * Added to the computed destination's x, y and z when useOffsets is set, but never for the XYZ
   * destination kinds.
   */
  public double offsetX(T _self) {
    return 0;
  }

  public double offsetY(T _self) {
    return 0;
  }

  public double offsetZ(T _self) {
    return 0;
  }

  /**
   * Evaluated per agent when a move starts, and again by restoreSpeed when it ends.
   */
  public MovementType movementType(T _self) {
    return MOVE_VELOCITY;
  }

  /**
   * When this returns true and the move is velocity-based or a placement, speed(agent) replaces
   * the agent's velocity before it moves.
   */
  public boolean setSpeed(T _self) {
    return false;
  }

  /**
   * Must be positive; moveToDestination reports an error for zero, negative or NaN values.
   */
  public double speed(T _self) {
    return 10.0D;
  }

  /**
   * Drawn at random from a triangular distribution on each call, so each agent gets its own trip
   * time.
   */
  public double tripTime(T _self) {
    return triangular(0.5D, 1.0D, 1.5D);
  }

  @AnyLogicInternalCodegenAPI
  public boolean _restoreSpeedOnArrival_DefaultValue_xjal() {
    return false;
  }

  public void set_restoreSpeedOnArrival(boolean value) {
    if (value == this.restoreSpeedOnArrival) return;
    this.restoreSpeedOnArrival = value;
    this.onChange();
  }

  private void onRestoreSpeedOnArrivalChange() {
  }

  @AnyLogicInternalCodegenAPI
  private static void resetRestoreSpeedOnArrival() {
  }

  /**
   * Runs before the agent starts moving, from handleEnter. onExit runs from handleExit.
   */
  public void onEnter(T _self) {
  }

  public void onExit(T _self) {
  }

  @AnyLogicInternalCodegenAPI
  private static void resetStatics() {
  }

  /**
   * Builds shapes and ports but not the delay; parameters are then expected from
   * setParametersToDefaultValues or setParameter.
   */
  public MoveTo() {
    this.createShapes();
    this.out = new FlowchartMappedPort(this);
    this.in = new FlowchartMappedPort(this);
  }

  @Override
  public void setParametersToDefaultValues() {
    // Assigns the fields directly instead of through the set_ methods, so the runtime checks on
    // mode and destinationType are not triggered.
    super.setParametersToDefaultValues();
    this.mode = _mode_DefaultValue_xjal();
    this.destinationType = _destinationType_DefaultValue_xjal();
    this.destinationUseRotation = _destinationUseRotation_DefaultValue_xjal();
    this.destinationXYZInNetwork = _destinationXYZInNetwork_DefaultValue_xjal();
    this.destinationXYZNotInNetwork = _destinationXYZNotInNetwork_DefaultValue_xjal();
    this.useOffsets = _useOffsets_DefaultValue_xjal();
    this.restoreSpeedOnArrival = _restoreSpeedOnArrival_DefaultValue_xjal();
  }

  public MoveTo(Mode mode, MoveTo.DestinationType destinationType, boolean destinationUseRotation, boolean destinationXYZInNetwork, boolean destinationXYZNotInNetwork, boolean useOffsets, boolean restoreSpeedOnArrival) {
    this.createShapes();
    this.out = new FlowchartMappedPort(this);
    this.in = new FlowchartMappedPort(this);
    // Marks the parameters as supplied before they are assigned, so defaults are not applied over
    // them.
    this.markParametersAreSet();
    this.mode = mode;
    this.destinationType = destinationType;
    this.destinationUseRotation = destinationUseRotation;
    this.destinationXYZInNetwork = destinationXYZInNetwork;
    this.destinationXYZNotInNetwork = destinationXYZNotInNetwork;
    this.useOffsets = useOffsets;
    this.restoreSpeedOnArrival = restoreSpeedOnArrival;
  }

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 38854083437936975L;

  @Override
  public boolean setParameter(String name, Object val, boolean propagate) {
    // With propagate set, the set_ method runs, which for mode and destinationType reports an
    // error on any actual change. Without it, only the field is written. Names not handled here go
    // to the superclass.
    if ("mode".equals(name)) {
      if (propagate) this.set_mode((Mode)val); else mode = (Mode)val;
      return true;
    }
    if ("destinationType".equals(name)) {
      if (propagate) this.set_destinationType((DestinationType)val); else destinationType = (DestinationType)val;
      return true;
    }
    if ("destinationUseRotation".equals(name)) {
      if (propagate) this.set_destinationUseRotation((Boolean)val); else destinationUseRotation = (Boolean)val;
      return true;
    }
    if ("destinationXYZInNetwork".equals(name)) {
      if (propagate) this.set_destinationXYZInNetwork((Boolean)val); else destinationXYZInNetwork = (Boolean)val;
      return true;
    }
    if ("destinationXYZNotInNetwork".equals(name)) {
      if (propagate) this.set_destinationXYZNotInNetwork((Boolean)val); else destinationXYZNotInNetwork = (Boolean)val;
      return true;
    }
    if ("useOffsets".equals(name)) {
      if (propagate) this.set_useOffsets((Boolean)val); else useOffsets = (Boolean)val;
      return true;
    }
    if ("restoreSpeedOnArrival".equals(name)) {
      if (propagate) this.set_restoreSpeedOnArrival((Boolean)val); else restoreSpeedOnArrival = (Boolean)val;
      return true;
    }
    return super.setParameter(name, val, propagate);
  }

  @Override
  public String getNameOf(Agent agent) {
    // Gives the embedded delay its name for lookups and display.
    if (agent == this.delay) return "delay";
    return super.getNameOf(agent);
  }

  @Override
  public String getNameOf(AgentList<?> agents) {
    return super.getNameOf(agents);
  }

  private Delay<T> newDelay_xjal() {
    // This block is passed as the delay's owner and also as a separate argument, presumably so it
    // can call back into handleEnter and handleExit.
    return new MoveToDelay(this, this.getEngine(), this, null);
  }

  private static void configureDelay(Delay delay) {
    // MANUAL type means the delay never ends on a timer. Each agent stays until stopDelay is
    // called by moveToDestination or the arrival callback, or until it is removed.
    delay.type = Delay.MANUAL;
    delay.capacity = delay._capacity_DefaultValue_xjal();
    delay.maximumCapacity = true;
    delay.entityLocation = delay._entityLocation_DefaultValue_xjal();
    delay.pushProtocol = true;
    delay.restoreEntityLocationOnExit = delay._restoreEntityLocationOnExit_DefaultValue_xjal();
    delay.forceStatisticsCollection = delay._forceStatisticsCollection_DefaultValue_xjal();
  }

  private static void createDelay(Delay _delay) {
    _delay.create();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void create() {
    // Order matters: the position buffers exist before any agent can enter, the delay is
    // configured before it is created, and the ports are mapped before initial conditions and
    // onCreate run.
    super.create();
    this.initPositions();
    configureDelay(this.delay);
    createDelay(this.delay);
    // After mapping, agents arriving at this block's in port enter the delay, and agents leaving
    // the delay appear at this block's out port.
    this.in.map(this.delay.in);
    this.out.map((Port) this.delay.out);
    this.setupInitialConditions_xjal(MoveTo.class);
    if (this.isTopLevelClass_xjal(MoveTo.class)) {
      this.onCreate();
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void start() {
    // The inner delay is started after the superclass and before the user's onStartup.
    super.start();
    this.delay.start();
    if (this.isTopLevelClass_xjal(MoveTo.class)) {
      this.onStartup();
    }
  }

  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal() {
    // Rebuilds the shared position buffers.
    this.initPositions();
  }

  @AnyLogicInternalCodegenAPI
  private void initPositions() {
    // The destination buffer starts at default values. The scratch buffer starts at the origin
    // with NaN rotations.
    this.destPosition = new Position();
    this.scratchPosition = new Position(0.0D, 0.0D, 0.0D, Double.NaN, Double.NaN);
  }

  void handleEnter(MoveToDelay delay, T agent, double delayTime) {
    // onEnter runs first, so user code sees the agent still at its entry point. delayTime is not
    // used.
    this.onEnter(agent);
    this.moveToDestination(agent);
  }

  void handleExit(MoveToDelay delay, T agent) {
    this.onExit(agent);
  }

  @Override
  public int size() {
    // Agents are held by the delay, so its size is this block's size.
    return this.delay.size();
  }

  @Override
  public String toString() {
    // Lists the block name, both ports and the current content count on separate lines.
    String result = getFullName() + ": NetworkMoveTo\n";
    result += Messages.getFormattedMessage(Messages.inLabel) + this.in + "\n";
    result += Messages.getFormattedMessage(Messages.outLabel) + this.out + "\n";
    result += Messages.getFormattedMessage(Messages.containsLabel) + format(this.size());
    return result;
  }

  /**
   * Resolves the destination for one agent and starts its movement, or places it at once. When a
   * movement starts, the method returns early and the ArrivalHandler ends the delay later. Every
   * other path ends with jumpTo followed by delay.stopDelay, so the agent leaves the block at
   * once.
   */
  final void moveToDestination(T agent) {
    Node destNode = null;
    Position dest = null;
    // All movement calls go through this per-agent extension. It also holds the seized units used
    // by the resource destination kinds.
    ProcessEntity processEntity = agent.ext(ProcessModelingHelpers.extensionClass);
    boolean transformNeeded = true;
    // destPosition is shared across agents, so its rotations are cleared here. A rotation set for
    // an earlier DEST_XYZ agent would otherwise be reused.
    this.destPosition.verticalRotation = Double.NaN;
    this.destPosition.rotation = Double.NaN;
    switch (this.destinationType) {
      case DEST_NODE :
        destNode = this.destinationNode(agent);
        if (destNode == null) error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "destinationNode"));
        // The node fills the scratch buffer with a position derived from the entity's id.
        dest = destNode.getPosition(processEntity.getId(), 100, this.scratchPosition);
      break;
      case DEST_ATTRACTOR :
        Attractor destAttractor = this.destinationAttractor(agent);
        if (destAttractor == null) error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "destinationAttractor"));
        // The attractor's owner is used as the network node, and the attractor supplies the exact
        // point inside it.
        destNode = (Node) (Object) destAttractor.getOwner();
        dest = destAttractor.getPosition(this.scratchPosition);
      break;
      case DEST_RESOURCE :
        // Uses the first unit of destinationResource found among the units this agent has seized;
        // findSeizedUnit raises an error when there is none.
        Agent destUnit = findSeizedUnit(this.destinationResource(agent), processEntity, null);
        destNode = destUnit.getNetworkNode();
        dest = destUnit.getPosition(this.destPosition);
      break;
      case DEST_RESOURCE_HOME :
        // The destination is the seized unit's home binding, written out through destPosition.
        NodePosition2 destHomeLocation = findHomeLocation(this.destinationResource(agent), processEntity, null);
        destNode = destHomeLocation.node;
        dest = destHomeLocation.clone(this.destPosition);
      break;
      case DEST_AGENT :
        Agent destAgent = this.destinationAgent(agent);
        destNode = destAgent.getNetworkNode();
        dest = destAgent.getPosition(this.destPosition);
      break;
      case DEST_NODE_XYZ :
        // DEST_NODE_XYZ takes its node from destinationNode and its coordinates from the XYZ
        // parameters below.
        destNode = this.destinationNode(agent);
        if (destNode == null) error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "destinationNode"));
        // falls through: coordinates are taken as for DEST_XYZ
      case DEST_XYZ :
        this.destPosition.x = this.destinationX(agent);
        this.destPosition.y = this.destinationY(agent);
        this.destPosition.z = this.destinationZ(agent);
        if (this.destinationUseRotation) {
          this.destPosition.rotation = this.destinationRotation(agent);
          this.destPosition.verticalRotation = this.destinationVerticalRotation(agent);
        }
        dest = this.destPosition;
        // Explicit coordinates are used as given, so offsets are never applied to either XYZ kind.
        transformNeeded = false;
      break;
      case DEST_POSSESSING_ENTITY :
        // The moving agent must be a resource unit. It goes to the entity it serves; destNode
        // stays null, so that entity's position is used without a node.
        dest = findServicedEntity(agent).getPosition(this.destPosition);
      break;
      case DEST_OTHER_RESOURCE :
        // The serviced entity's seized units are searched for a unit of destinationResource other
        // than the moving agent itself. This lets one resource go to another resource held by the
        // same entity.
        Agent destOtherResourceUnit = findSeizedUnit(this.destinationResource(agent), findServicedEntity(agent).ext(ProcessModelingHelpers.extensionClass), agent);
        destNode = destOtherResourceUnit.getNetworkNode();
        dest = destOtherResourceUnit.getPosition(this.destPosition);
      break;
      case DEST_OTHER_RESOURCE_HOME :
        NodePosition2 destOtherResourceHomeLocation = findHomeLocation(this.destinationResource(agent), findServicedEntity(agent).ext(ProcessModelingHelpers.extensionClass), agent);
        destNode = destOtherResourceHomeLocation.node;
        dest = destOtherResourceHomeLocation.clone(this.destPosition);
      break;
      default :
        error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "destinationType", this.destinationType));
    }
    if (destNode == null && dest == null) error(Messages.getFormattedMessage(Messages.destinationNotSpecifiedError));
    boolean usingOffsets;
    // Offsets apply only when both transformNeeded and useOffsets are true. With an offset of
    // (5,0,0) and a computed x of 20, for example, the agent is sent to x 25.
    if (usingOffsets = transformNeeded & this.useOffsets) {
      dest.x += this.offsetX(agent);
      dest.y += this.offsetY(agent);
      dest.z += this.offsetZ(agent);
    }
    MovementType movementType = this.movementType(agent);
    // Velocity is changed only for placements or velocity-based moves. Trip-time moves set their
    // own pace, so speed is not applied to them.
    if ((this.mode == MODE_PLACE_TO || movementType == MOVE_VELOCITY) && this.setSpeed(agent)) {
      double velocity;
      // Written as !(v > 0) so that NaN is rejected as well as zero and negatives.
      if (!((velocity = this.speed(agent)) > 0.0D)) error("Velocity should be a positive number: %s", velocity);
      agent.setVelocity(velocity);
    }
    // Applies only to DEST_XYZ. DEST_NODE_XYZ always stays in the network of its node.
    boolean notInNetwork = this.destinationType == DestinationType.DEST_XYZ && this.destinationXYZNotInNetwork;
    switch (this.mode) {
      case MODE_MOVE_TO :
        switch (movementType) {
          case MOVE_VELOCITY :
            // An infinite velocity means the agent cannot travel, so the code falls through to the
            // instant jump below.
            if (agent.getVelocity() != Double.POSITIVE_INFINITY) {
              // The callback is set before the move starts, so the arrival, cancel or destroy
              // notice returns to this block.
              processEntity.setArrivalCallback(this.arrivalCallback);
              if (notInNetwork) {
                processEntity.moveToStraight(dest.x, dest.y, dest.z);
              } else if (destNode != null) {
                processEntity.moveTo(destNode, dest);
              } else {
                processEntity.moveTo(dest);
              }
              // The delay is ended later by ArrivalHandler.onArrival, not here.
              return;
            }
          break;
          case MOVE_TRIP_TIME :
            double tripTime = this.tripTime(agent);
            // Negated comparisons reject NaN as well as negative and infinite times.
            if (!(tripTime >= 0.0D) || !(tripTime < Double.POSITIVE_INFINITY)) error("Trip time should be a non-negative, finite number: %s", tripTime);
            // A zero trip time skips the move: the agent jumps, the delay ends, and no speed is
            // saved.
            if (tripTime != 0) {
              if (this.restoreSpeedOnArrival) {
                // The saved velocity is keyed by agent and restored by restoreSpeed when the
                // movement ends.
                this.savedSpeeds.put(agent, agent.getVelocity());
              }
              processEntity.setArrivalCallback(this.arrivalCallback);
              if (notInNetwork) {
                processEntity.moveToStraight(dest.x, dest.y, dest.z, tripTime);
              } else if (destNode != null) {
                processEntity.moveToInTime(destNode, dest, tripTime);
              } else {
                processEntity.moveToInTime(dest, tripTime);
              }
              return;
            }
          break;
          default :
            error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "movementType", movementType));
        }
      break;
      case MODE_PLACE_TO :
        // Only explicit coordinates need a network assigned before jumping; the other kinds carry
        // their node in destNode.
        if (this.destinationType == DEST_XYZ && this.destinationXYZInNetwork) {
          processEntity.setNetwork(this.destinationNetwork(agent));
        }
      break;
    }
    // Reached by placements and by moves that cannot take time. A node, when known, is passed so
    // the agent is placed inside it.
    if (destNode != null) {
      processEntity.jumpTo(destNode, dest);
    } else if (dest != null) {
      processEntity.jumpTo(dest);
    }
    // Ends the manual delay immediately, so the agent proceeds to the out port within this same
    // call.
    this.delay.stopDelay(agent);
  }

  @Override
  public T remove(Agent agent) {
    Agent agent1;
    // Removing an agent that is still travelling also stops its movement, so it does not keep
    // moving after leaving the block.
    if ((agent1 = this.delay.remove(agent)) != null && agent.isMoving()) agent.stop();
    return (T)agent1;
  }

  @Override
  public Iterator<T> iterator() {
    // Iterates the delay's agents.
    return this.delay.iterator();
  }

  @Override
  @AnyLogicInternalAPI
  public InPort getInPort(Port<?, ?> port) {
    // Requests about this block's out port are translated to the delay's out port, which the
    // mapping in create() links to it.
    if (port == this.out) port = (Port) this.delay.out;
    return this.delay.getInPort(port);
  }

  @Override
  public T suspend(Agent agent) {
    Agent agent1;
    // Suspending halts any movement. The agent stays inside the delay until resume or remove.
    if ((agent1 = this.delay.suspend(agent)) != null && agent.isMoving()) agent.stop();
    return (T)agent1;
  }

  @Override
  public T resume(Agent agent) {
    Agent agent1;
    // Resuming recomputes the destination from the agent's current place and starts a new
    // movement. onEnter is not called again, because moveToDestination is called directly.
    if ((agent1 = this.delay.resume(agent)) != null) this.moveToDestination((T)agent1);
    return (T)agent1;
  }

  private Agent findServicedEntity(Agent resourceUnit) {
    ResourceUnitExtension ext;
    // The agent must carry a resource-unit extension with a pool; otherwise an error names the
    // destination type that required it.
    if ((ext = resourceUnit.tryExt(ProcessModelingHelpers.resourceUnitExtensionClass)) == null || ext.resourcePool() == null) throw error("Resource unit is required for %s destination type", this.destinationType);
    Agent servicedEntity = ext.getServicedEntity();
    // A unit not currently serving any entity cannot resolve an entity-based destination.
    if (servicedEntity == null) throw error("Resource unit %s isn't possessed by any entity", resourceUnit);
    return servicedEntity;
  }

  private Agent findSeizedUnit(ResourcePool<?> resourcePool, ProcessEntity processEntity, Agent skipUnit) {
    // Returns the first match in seizedUnits order that belongs to the pool and is not skipUnit.
    // Passing null as skipUnit excludes nothing.
    for (Agent unit : processEntity.seizedUnits) {
      if (resourcePool.containsUnit(unit) && unit != skipUnit) return unit;
    }
    throw error("Unit %s not found in the units seized by %s", resourcePool.getFullName(), processEntity.getAgent());
  }

  private NodePosition2 findHomeLocation(ResourcePool<?> resourcePool, ProcessEntity processEntity, Agent skipUnit) {
    // The home binding must exist and have a node; a missing binding is an error, not a fallback.
    Agent unit = this.findSeizedUnit(resourcePool, processEntity, skipUnit);
    NodePosition2 homeBinding = (unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass)).homeBinding;
    if (homeBinding != null && homeBinding.node != null) return homeBinding;
    throw error("Unit %s has no home location", resourcePool.getFullName());
  }

  private void restoreSpeed(Agent agent) {
    // Only acts for trip-time moves with the restore flag set. Removing the entry keeps
    // savedSpeeds from growing, and a missing entry, for example after a zero trip time, leaves
    // the velocity unchanged.
    if (this.restoreSpeedOnArrival && this.movementType((T)agent) == MovementType.MOVE_TRIP_TIME) {
      Double savedSpeed = this.savedSpeeds.remove(agent);
      if (savedSpeed != null) {
        agent.setVelocity(savedSpeed);
      }
    }
  }

  /**
   * The callback registered on moving agents. Each event restores the saved speed first and then
   * settles the agent in the delay.
   */
  private final class ArrivalHandler
      implements ArrivalCallback, Serializable {
    private static final long serialVersionUID = 1L;

    private ArrivalHandler() {
    }

    /**
     * A destroyed agent is taken out of the delay rather than sent on to the out port.
     */
    public final void onDestroy(Agent agent) {
      MoveTo.this.restoreSpeed(agent);
      MoveTo.this.delay.remove(agent);
    }

    /**
     * A cancelled movement also removes the agent from the delay instead of letting it exit.
     */
    public final void onCancel(Agent agent) {
      MoveTo.this.restoreSpeed(agent);
      MoveTo.this.delay.remove(agent);
    }

    /**
     * Normal arrival ends the manual delay, so the agent leaves through the out port.
     */
    public final void onArrival(Agent agent) {
      MoveTo.this.restoreSpeed(agent);
      MoveTo.this.delay.stopDelay(agent);
    }
  }

  /**
   * Returns the owner when this block is embedded directly in a Seize, and null otherwise.
   */
  public Seize get_Seize() {
    Agent owner = getOwner();
    if (owner instanceof Seize) {
      return (Seize)owner;
    }
    return null;
  }

  /**
   * Looks first for a direct Release owner, then for a Release that encloses a ResourceTaskEnd
   * owner.
   */
  public Release get_Release() {
    Agent owner = getOwner();
    if (owner instanceof Release) {
      return (Release)owner;
    }
    ResourceTaskEnd ownerResourceTaskEnd;
    // The ResourceTaskEnd is queried once for the null check and again for the return value.
    if ((ownerResourceTaskEnd = this.get_ResourceTaskEnd()) != null && ownerResourceTaskEnd.get_Release() != null) {
      return ownerResourceTaskEnd.get_Release();
    }
    return null;
  }

  public ResourceTaskEnd get_ResourceTaskEnd() {
    Agent owner = getOwner();
    if (owner instanceof ResourceTaskEnd) {
      return (ResourceTaskEnd)owner;
    }
    return null;
  }

  /**
   * Tries a direct RackPick owner first, then a RackPick reached through a Seize, a Release or a
   * ResourceTaskEnd owner, in that order.
   */
  public RackPick get_RackPick() {
    Agent owner = getOwner();
    if (owner instanceof RackPick) {
      return (RackPick)owner;
    }
    Seize ownerSeize;
    if ((ownerSeize = this.get_Seize()) != null && ownerSeize.get_RackPick() != null) {
      return ownerSeize.get_RackPick();
    }
    Release ownerRelease;
    if ((ownerRelease = this.get_Release()) != null && ownerRelease.get_RackPick() != null) {
      return ownerRelease.get_RackPick();
    }
    ResourceTaskEnd ownerResourceTaskEnd;
    if ((ownerResourceTaskEnd = this.get_ResourceTaskEnd()) != null && ownerResourceTaskEnd.get_RackPick() != null) {
      return ownerResourceTaskEnd.get_RackPick();
    }
    return null;
  }

  public RackStore get_RackStore() {
    Agent owner = getOwner();
    if (owner instanceof RackStore) return (RackStore)owner;
    Seize ownerSeize;
    if ((ownerSeize = this.get_Seize()) != null && ownerSeize.get_RackStore() != null) return ownerSeize.get_RackStore();
    Release ownerRelease;
    if ((ownerRelease = this.get_Release()) != null && ownerRelease.get_RackStore() != null) return ownerRelease.get_RackStore();
    ResourceTaskEnd ownerResourceTaskEnd;
    if ((ownerResourceTaskEnd = this.get_ResourceTaskEnd()) != null && ownerResourceTaskEnd.get_RackStore() != null) return ownerResourceTaskEnd.get_RackStore();
    return null;
  }

  public ResourceSendTo get_ResourceSendTo() {
    Agent owner = getOwner();
    if (owner instanceof ResourceSendTo) return (ResourceSendTo)owner;
    return null;
  }

  /**
   * Unlike the rack lookups, there is no direct Service owner check; only the three intermediate
   * owners are asked.
   */
  public Service get_Service() {
    Seize ownerSeize;
    if ((ownerSeize = this.get_Seize()) != null && ownerSeize.get_Service() != null) return ownerSeize.get_Service();
    Release ownerRelease;
    if ((ownerRelease = this.get_Release()) != null && ownerRelease.get_Service() != null) return ownerRelease.get_Service();
    ResourceTaskEnd ownerResourceTaskEnd;
    if ((ownerResourceTaskEnd = this.get_ResourceTaskEnd()) != null && ownerResourceTaskEnd.get_Service() != null) return ownerResourceTaskEnd.get_Service();
    return null;
  }

  public Assembler get_Assembler() {
    Seize ownerSeize;
    if ((ownerSeize = this.get_Seize()) != null && ownerSeize.get_Assembler() != null) return ownerSeize.get_Assembler();
    Release ownerRelease;
    if ((ownerRelease = this.get_Release()) != null && ownerRelease.get_Assembler() != null) return ownerRelease.get_Assembler();
    ResourceTaskEnd ownerResourceTaskEnd;
    if ((ownerResourceTaskEnd = this.get_ResourceTaskEnd()) != null && ownerResourceTaskEnd.get_Assembler() != null) return ownerResourceTaskEnd.get_Assembler();
    return null;
  }

  /**
   * Only Release and ResourceTaskEnd owners are consulted for the settings.
   */
  public PMLSettings get_PMLSettings() {
    Release ownerRelease;
    if ((ownerRelease = this.get_Release()) != null && ownerRelease.get_PMLSettings() != null) return ownerRelease.get_PMLSettings();
    ResourceTaskEnd ownerResourceTaskEnd;
    if ((ownerResourceTaskEnd = this.get_ResourceTaskEnd()) != null && ownerResourceTaskEnd.get_PMLSettings() != null) return ownerResourceTaskEnd.get_PMLSettings();
    return null;
  }

  @Override
  public List<Object> getEmbeddedObjects() {
    // A null list from the superclass is replaced, so the delay is always reported as embedded.
    List<Object> agents = super.getEmbeddedObjects();
    if (agents == null) agents = new LinkedList<>();
    agents.add(this.delay);
    return agents;
  }

  @Override
  public AgentList<? extends MoveTo> getPopulation() {
    // Narrows the superclass result to a population of MoveTo blocks.
    return (AgentList<? extends MoveTo>)super.getPopulation();
  }

  @Override
  public List<? extends MoveTo> agentsInRange(double range) {
    return (List<? extends MoveTo>)super.agentsInRange(range);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onDestroy() {
    // Both ports and then the delay are destroyed before the superclass cleanup.
    this.out.onDestroy();
    this.in.onDestroy();
    this.delay.onDestroy();
    super.onDestroy();
  }
}
