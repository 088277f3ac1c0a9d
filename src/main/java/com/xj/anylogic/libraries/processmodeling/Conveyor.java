/*
 * Models a conveyor belt block in a discrete-event flowchart. Entities arrive through the in port
 * and are placed on a ConveyorBase_xjal structure that moves them; handleAtExit then offers them
 * to the out port. The in port either puts an arriving entity on the belt at once or counts it in
 * pendingEntries, and admitPendingEntries pulls those entities later whenever canEnter() holds.
 * Between chained conveyors, inConveyor, outConveyor and conveyorByEntity record the neighbours,
 * so that grabBehaviour can choose the speed at which an entity passes from one belt to the next.
 * Parameters come from the defaults or a constructor, and create() copies them to the base before
 * start(); stop/resume and suspend/resume share speedBeforeStop and suspendedEntities.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Point;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.Path;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic over the entity type T. One instance is the container of its entities, the updater of
 * their locations along entityLocation, and an iterable over the belt in base.agents order, index
 * 0 first.
 */
public class Conveyor<T extends Agent> extends DEBlock implements EntityContainer<T>, EntityLocationUpdater, Iterable<T> {
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -6916777951247467382L;

  /**
   * Determines if the conveyor's length is taken from the length of the animation path ({@link #entityLocation}).
   */
  public boolean lengthDefinedByPath;

  /**
   * Default used by setParametersToDefaultValues: the belt length comes from the length parameter,
   * not from the path.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _lengthDefinedByPath_DefaultValue_xjal() {
    return false;
  }

  /**
   * An equal value returns at once. Any different value goes to validateLengthDefinedByPath, which
   * reports the parameterDynamicError message for this parameter, so a run-time change is reported
   * as an error.
   */
  public void set_lengthDefinedByPath(boolean lengthDefinedByPath) {
    if (lengthDefinedByPath == this.lengthDefinedByPath) return;
    this.lengthDefinedByPath = lengthDefinedByPath;
    validateLengthDefinedByPath();
    onChange();
  }

  /**
   * Repeats the setter's check for the current value; for this parameter the check always reports
   * the dynamic-change error.
   */
  private void revalidateLengthDefinedByPath() {
    validateLengthDefinedByPath();
  }

  @AnyLogicInternalCodegenAPI
  private void validateLengthDefinedByPath() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "lengthDefinedByPath"));
  }

  /**
   * The conveyor's length.
   */
  public double length;

  /**
   * Default belt length of 100 length units, used unless lengthDefinedByPath takes the length from
   * the path.
   */
  @AnyLogicInternalCodegenAPI
  public double _length_DefaultValue_xjal() {
    return 100;
  }

  /**
   * An equal value returns early; a new value goes to validateLength, which reports a
   * dynamic-change error naming "length".
   */
  public void set_length(double length) {
    if (length == this.length) return;
    this.length = length;
    validateLength();
    onChange();
  }

  private void revalidateLength() {
    validateLength();
  }

  @AnyLogicInternalCodegenAPI
  private void validateLength() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "length"));
  }

  /**
   * The conveyor's belt speed, in units of length per time unit.
   */
  public double speed;

  /**
   * Default belt speed of 10 length units per time unit.
   */
  @AnyLogicInternalCodegenAPI
  public double _speed_DefaultValue_xjal() {
    return 10;
  }

  /**
   * Clearing speedBeforeStop means that after an explicit speed change resume() has nothing to
   * restore and reports an error. For that reason stop() writes speedBeforeStop only after it has
   * called this setter.
   */
  public void set_speed(double speed) {
    if (speed == this.speed) return;
    this.speed = speed;
    speedBeforeStop = Double.NaN;
    validateSpeed();
    onChange();
  }

  private void revalidateSpeed() {
    validateSpeed();
  }

  /**
   * Rejects negative and NaN speeds, then pushes the new speed to the base. A positive speed also
   * lets waiting entities enter, because canEnter() requires speed > 0. Setting lastUpdateTime to
   * NaN makes the next updateCoordinates call place entities even at the same simulation time,
   * since time() == NaN is never true.
   */
  @AnyLogicInternalCodegenAPI
  private void validateSpeed() {
    if (!(speed >= 0.0) /* NaN fails this check too */) {
      error(Messages.getFormattedMessage(Messages.speedNegativeError, speed));
    }

    base.setSpeed(speed);

    if (speed > 0.0) admitPendingEntries();

    lastUpdateTime = Double.NaN; // force coordinates update
  }

  /**
   * Defines if entities should be tightly placed on the conveyor's belt. Only the accumulating mode is supported.
   */
  public boolean accumulating;

  /**
   * Default is the accumulating mode; onStartup reports an error when this is false.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _accumulating_DefaultValue_xjal() {
    return true;
  }

  /**
   * As with length, a different value is reported through validateAccumulating as a dynamic
   * parameter change.
   */
  public void set_accumulating(boolean accumulating) {
    if (accumulating == this.accumulating) return;
    this.accumulating = accumulating;
    validateAccumulating();
    onChange();
  }

  private void revalidateAccumulating() {
    validateAccumulating();
  }

  @AnyLogicInternalCodegenAPI
  private void validateAccumulating() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "accumulating"));

    base.set_accumulating(accumulating);
  }

  /**
   * Path on which animation of agents takes place. If the parameter is set to null, the positions of the entities
   * are not updated by the conveyor.
   */
  public Path entityLocation;

  /**
   * No path by default. With a null path, updateCoordinates returns false and takeExitAgent leaves
   * the exiting entity where it is.
   */
  @AnyLogicInternalCodegenAPI
  public Path _entityLocation_DefaultValue_xjal() {
    return null;
  }

  /**
   * Uses reference comparison, so only a different Path object counts as a change. No validation
   * runs and length isn't recomputed here, so updateCoordinates then scales the existing length
   * onto the new path.
   */
  public void set_entityLocation(Path entityLocation) {
    if (entityLocation == this.entityLocation) return;
    this.entityLocation = entityLocation;
    onChange();
  }

  private void onEntityLocationChange() {
  }

  @AnyLogicInternalCodegenAPI
  private static void onStaticEntityLocationSetup() {
  }

  /**
   * Defines how the conveyor takes over an entity coming from a previous conveyor: smoothly, at the moment of enter,
   * or after the entity has fully entered. Default value is <code>GRAB_SMOOTHLY</code>.
   */
  public GrabBehaviour grabBehaviour;

  /**
   * Default grab behaviour is GRAB_SMOOTHLY.
   */
  @AnyLogicInternalCodegenAPI
  public GrabBehaviour _grabBehaviour_DefaultValue_xjal() {
    return GRAB_SMOOTHLY;
  }

  /**
   * A different value is reported as a dynamic-change error through validateGrabBehaviour.
   */
  public void set_grabBehaviour(GrabBehaviour grabBehaviour) {
    if (grabBehaviour == this.grabBehaviour) return;
    this.grabBehaviour = grabBehaviour;
    validateGrabBehaviour();
    onChange();
  }

  private void revalidateGrabBehaviour() {
    validateGrabBehaviour();
  }

  @AnyLogicInternalCodegenAPI
  private void validateGrabBehaviour() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "grabBehaviour"));
  }

  /**
   * Defines whether the length of an entity that enters the conveyor should be explicitly changed. When the parameter
   * is set to <code>true</code>, the length is taken from {@link #entityLength(Agent)}.
   */
  public boolean changeLengthOfEntity;

  /**
   * Default keeps each entering entity's own length.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _changeLengthOfEntity_DefaultValue_xjal() {
    return false;
  }

  /**
   * No validation runs, so this flag may change while running; enterEntity reads it for each
   * entity that enters.
   */
  public void set_changeLengthOfEntity(boolean changeLengthOfEntity) {
    if (changeLengthOfEntity == this.changeLengthOfEntity) return;
    this.changeLengthOfEntity = changeLengthOfEntity;
    onChange();
  }

  private void onChangeLengthOfEntityChanged() {
  }

  @AnyLogicInternalCodegenAPI
  private static void onStaticChangeLengthSetup() {
  }

  /**
   * Returns the length of a {@code newEntity} entering the conveyor. Used when {@link #changeLengthOfEntity} is set.
   */
  public double entityLength(T newEntity) {
    // Default of 10. enterEntity calls this only when changeLengthOfEntity is set; it rejects
    // results that are not positive and results that are not shorter than length.
    return 10;
  }

  /**
   * Determines whether the entity keeps its original location when it leaves the conveyor. If not set, the entity is
   * placed at the end of {@link #entityLocation} on exit.
   */
  public boolean restoreEntityLocationOnExit;

  /**
   * Default moves an exiting entity to the end of the path.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() {
    return false;
  }

  /**
   * No validation runs; the flag is read each time an entity enters, exits or is removed, so a
   * change applies from the next such event.
   */
  public void set_restoreEntityLocationOnExit(boolean restoreEntityLocationOnExit) {
    if (restoreEntityLocationOnExit == this.restoreEntityLocationOnExit) return;
    this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    onChange();
  }

  private void onRestoreLocationChanged() {
  }

  @AnyLogicInternalCodegenAPI
  private static void onStaticRestoreSetup() {
  }

  /**
   * Invoked every time an entity enters the conveyor.
   */
  public void onEnter(T enteredEntity) {
  }

  /**
   * Invoked when an entity reaches the exit of the conveyor.
   */
  public void onAtExit(T agentAtExit) {
  }

  /**
   * Invoked every time an entity exits the conveyor.
   */
  public void onExit(T exitedEntity) {
  }

  /**
   * Writes the fields directly, bypassing the setters, so no validation or onChange happens. The
   * superclass defaults are set first.
   */
  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    this.lengthDefinedByPath = _lengthDefinedByPath_DefaultValue_xjal();
    this.length = _length_DefaultValue_xjal();
    this.speed = _speed_DefaultValue_xjal();
    this.accumulating = _accumulating_DefaultValue_xjal();
    this.entityLocation = _entityLocation_DefaultValue_xjal();
    this.grabBehaviour = _grabBehaviour_DefaultValue_xjal();
    this.changeLengthOfEntity = _changeLengthOfEntity_DefaultValue_xjal();
    this.restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
  }

  /**
   * Maps a parameter name to its field. With fireEvents the matching setter runs, with its
   * validation and onChange; without it the field is written raw. Numeric parameters accept any
   * Number and widen it to double. Booleans must arrive as Boolean, because a null fails on
   * unboxing. Unknown names fall through to the superclass.
   */
  @Override
  public boolean setParameter(String parameterName, Object value, boolean fireEvents) {
    if ("lengthDefinedByPath".equals(parameterName)) {
      if (fireEvents) set_lengthDefinedByPath((Boolean) value);
      else lengthDefinedByPath = (Boolean) value;
      return true;
    }
    if ("length".equals(parameterName)) {
      if (fireEvents) set_length(((Number) value).doubleValue());
      else length = ((Number) value).doubleValue();
      return true;
    }
    if ("speed".equals(parameterName)) {
      if (fireEvents) set_speed(((Number) value).doubleValue());
      else speed = ((Number) value).doubleValue();
      return true;
    }
    if ("accumulating".equals(parameterName)) {
      if (fireEvents) set_accumulating((Boolean) value);
      else accumulating = (Boolean) value;
      return true;
    }
    if ("entityLocation".equals(parameterName)) {
      if (fireEvents) set_entityLocation((Path) value);
      else entityLocation = (Path) value;
      return true;
    }
    if ("grabBehaviour".equals(parameterName)) {
      if (fireEvents) set_grabBehaviour((GrabBehaviour) value);
      else grabBehaviour = (GrabBehaviour) value;
      return true;
    }
    if ("changeLengthOfEntity".equals(parameterName)) {
      if (fireEvents) set_changeLengthOfEntity((Boolean) value);
      else changeLengthOfEntity = (Boolean) value;
      return true;
    }
    if ("restoreEntityLocationOnExit".equals(parameterName)) {
      if (fireEvents) set_restoreEntityLocationOnExit((Boolean) value);
      else restoreEntityLocationOnExit = (Boolean) value;
      return true;
    }
    return super.setParameter(parameterName, value, fireEvents);
  }

  /**
   * Gives the embedded base object the name "base"; all other agents are named by the superclass.
   */
  @Override
  public String getNameOf(Agent agent) {
    if (agent == base) return "base";
    return super.getNameOf(agent);
  }

  @Override
  public String getNameOf(AgentList<?> list) {
    return super.getNameOf(list);
  }

  /**
   * The conveyor the currently entering entity has come from, or null.
   */
  public Conveyor<?> inConveyor;

  /**
   * The entity located at the conveyor's exit, or null if there is none.
   */
  public T entityAtExit;

  /**
   * The structure that moves the entities along the conveyor.
   */
  public ConveyorBase_xjal<T> base;

  /**
   * The only place a base is built; instantiateBaseStructure_xjal calls it.
   */
  private ConveyorBase_xjal<T> newBase() {
    return new ConveyorMotion(this, getEngine(), this, null);
  }

  /**
   * Copies length and accumulating onto the base; speed is copied later in onStartup. When
   * lengthDefinedByPath is set, a path is required, and its length overwrites the length
   * parameter. Later readers such as updateCoordinates then see a scale of 1: a 250-unit path
   * gives length 250 and k = 250 / 250. Otherwise the parameter must be positive, and 0, negative
   * values and NaN are reported.
   */
  private void applyParametersToBase(ConveyorBase_xjal<T> base) {
    Conveyor<T> it = this;

    // Length
    double baseLen = it.length;
    boolean baseLenSet = it.lengthDefinedByPath;
    if (baseLenSet) {
      if (it.entityLocation == null)
        it.error(Messages.getMessage(Messages.animationPathRequiredError));
      baseLen = it.entityLocation.length();

      // save the result
      it.length = baseLen;
    } else if (!(baseLen > 0)/* NaN fails this check too */)
      it.error(Messages.getMessage(Messages.lengthParameterError));

    base.length = baseLen;

    base.accumulating = this.accumulating;
  }

  /**
   * Builds the base's internal structure; create() calls it only after applyParametersToBase, so
   * the base already has its final length.
   */
  private static void createBaseStructure(ConveyorBase_xjal conveyorBase_xjal) {
    conveyorBase_xjal.create();
  }

  /**
   * While an entity is handed over smoothly, this passes a speed to the upstream conveyor's exit.
   * With another grab behaviour, or with no upstream conveyor, nothing happens.
   */
  void updateInConveyorSpeed(double speed) {
    if (grabBehaviour == GRAB_SMOOTHLY && inConveyor != null)
      inConveyor.base.setExitSpeed(speed);
  }

  /**
   * Reopens the entrance. If the last entity came from another conveyor, that conveyor's exit
   * speed is lifted to infinity unless the grab was GRAB_ON_AT_ENTER. The link is then cleared, so
   * updateInConveyorSpeed stops reaching that conveyor. Waiting entities are admitted afterwards,
   * and enterEntity closes the input again for the next one.
   */
  @SuppressWarnings("unused")
  void openInput() {
    if (inConveyor != null) {
      if (grabBehaviour != GRAB_ON_AT_ENTER)
        inConveyor.base.setExitSpeed(Double.POSITIVE_INFINITY);

      inConveyor = null;
    }

    isInputOpen = true;
    admitPendingEntries();
  }

  /**
   * onAtExit runs before entityAtExit is set, so inside the callback the field still holds its
   * previous value. The out port is offered the entity last.
   */
  void handleAtExit(T ag) {
    onAtExit(ag);

    entityAtExit = ag;
    out.readyFor(ag);
  }

  /**
   * Asks the downstream conveyor's base for an entrance speed for distance d; -1 means there is no
   * downstream conveyor.
   */
  double distanceFromOutConveyor(double d) {
    return outConveyor != null ? outConveyor.base.computeEntranceSpeed(d) : -1.0;
  }

  /**
   * Drops the downstream link; distanceFromOutConveyor then returns -1 until takeExitAgent sets
   * the link again.
   */
  void clearOutConveyor() {
    outConveyor = null;
  }

  /**
   * Whether the input of the conveyor is open for the next entity.
   */
  public boolean isInputOpen;

  // number of entities waiting at the input port
  private int pendingEntries;

  /**
   * Simulation time of the last placement along the path; NaN forces the next update, because NaN
   * never equals time().
   */
  private double lastUpdateTime;

  /**
   * The conveyor that receives the entity leaving this one, or null.
   */
  Conveyor<?> outConveyor;

  /**
   * Set while an entity is entering the conveyor.
   */
  private boolean isEntering;

  /**
   * Set when an entity coming back from this very conveyor cannot enter it.
   */
  public boolean selfBlocked;

  /**
   * Records the conveyor each arriving entity came from. The in port writes an entry at transmit
   * time, and the entry is removed when the entity enters, where it becomes inConveyor, or when
   * its entry is cancelled. initPlainVariables recreates the map empty.
   */
  public Map<Agent /* entity */, Conveyor<?>> conveyorByEntity;

  /**
   * Speed saved by stop(); NaN means resume() has nothing to restore.
   */
  private double speedBeforeStop;

  /**
   * Entities suspended on this belt. The first addition stops the belt, and removing the last one
   * resumes it.
   */
  private ArrayList<Object> suspendedEntities = new ArrayList<>();

  @AnyLogicInternalCodegenAPI
  private static short codegenRevision = 0;

  /**
   * One small font shared by all three counters; the static block points the in and size counter
   * fonts at it.
   */
  @AnyLogicInternalCodegenAPI
  private static Font smallFont = new Font("SansSerif", Font.PLAIN, 8);

  @AnyLogicInternalCodegenAPI
  private static Font inCounterFont;
  @AnyLogicInternalCodegenAPI
  private static Font sizeCounterFont;
  static {
    inCounterFont = smallFont;
    sizeCounterFont = smallFont;
  }

  /**
   * Ids of the icon shapes. The switch statements below use the same numbers as literals, so
   * renumbering means changing both.
   */
  private static int rectFillShapeId = 1;
  private static int lineShapeId = 2;
  private static int line1ShapeId = 3;
  private static int textOutCountShapeId = 4;
  private static int textInCountShapeId = 5;
  private static int textSizeShapeId = 6;
  private static int clickSensitiveAreaShapeId = 7;
  private static int polyShapeId = 8;
  private static int decoratorInShapeId = 9;
  private static int decoratorOutShapeId = 10;
  private static int arcShapeId = 11;
  private static int polylineShapeId = 12;
  private static int ovalShapeId = 13;
  private static int oval1ShapeId = 14;
  private static int oval2ShapeId = 15;
  /**
   * Ids 16 to 18 belong to the persistent rectangles that getPersistentShape returns.
   */
  @AnyLogicInternalCodegenAPI
  private static int firstPersistentShapeId = 16;
  @AnyLogicInternalCodegenAPI
  private static int secondPersistentShapeId = 17;
  @AnyLogicInternalCodegenAPI
  private static int thirdPersistentShapeId = 18;
  private static int rectFill1ShapeId = 19;
  private static int rectFill2ShapeId = 20;
  private static int line4ShapeId = 21;
  private static int line5ShapeId = 22;
  @AnyLogicInternalCodegenAPI
  private static int shapeId23 = 23;

  /**
   * Group 0, the root, lists no shapes, while group -1 lists ids 1 to 22; id 23 is in neither
   * group.
   */
  @AnyLogicInternalCodegenAPI
  private static int[] emptyShapeGroup = new int[0];
  private static int rootShapeGroupId = 0;
  @AnyLogicInternalCodegenAPI
  private static int[] allShapeIds = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
          20, 21, 22 };
  private static int allShapesGroupId = -1;
  /**
   * Relative points (0,0), (2,2), (0,4) of the small triangle that shows only when the belt is
   * empty.
   */
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDx = new double[] { 0.0, 2.0, 0.0 };
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDy = new double[] { 0.0, 2.0, 4.0 };
  /**
   * Relative points (0,0), (1,-7), (6,-3) of the red mark that is drawn with the arc while
   * selfBlocked is set.
   */
  @AnyLogicInternalCodegenAPI
  private static double[] polylinePointsDx = new double[] { 0.0, 1.0, 6.0 };
  @AnyLogicInternalCodegenAPI
  private static double[] polylinePointsDy = new double[] { 0.0, -7.0, -3.0 };
  /**
   * Created in createPersistentShapes and returned by getPersistentShape for ids 16, 17 and 18.
   */
  private ShapeRectangle firstRectangle;
  private ShapeRectangle secondRectangle;
  private ShapeRectangle thirdRectangle;

  /**
   * A port for entities to enter the conveyor.
   */
  public InPort in;
  /**
   * A port for entities leaving the conveyor.
   */
  public OutPort out;

  /**
   * Input port of the conveyor.
   */
  private class ConveyorInPort extends InPort {
    /**
     * Both port classes carry the same serial version id.
     */
    private static final long serialVersionUID = 3899672731155574296L;

    ConveyorInPort(Conveyor<T> conveyor) {
      super(conveyor);
    }

    /**
     * Called for each entity offered to this conveyor. If the entity's current block is a
     * conveyor, that conveyor is recorded in conveyorByEntity so that enterEntity can find the
     * upstream belt. The entity enters at once only when canEnter() holds and the port isn't busy;
     * otherwise it is counted in pendingEntries and pulled later by admitPendingEntries.
     */
    @Override
    final void transmit(Agent newX, boolean immediately) {
      FlowchartBlock f = newX.ext(ProcessModelingHelpers.extensionClass).currentBlock();
      if (f instanceof Conveyor) {
        Conveyor.this.conveyorByEntity.put(newX, (Conveyor<?>)f);
      }

      if (f == Conveyor.this) {
        if (Conveyor.this.canEnter() && !isBusy())
          Conveyor.this.enterEntity(newX);
        else {
          // An entity returning to the conveyor that is still its current block can't be placed
          // while frontIndex equals the agent count; the flag drives the red icon marks and the
          // toString banner.
          if (Conveyor.this.base.frontIndex == Conveyor.this.base.agents.size()) {
            Conveyor.this.selfBlocked = true; // the entity comes back from this conveyor and cannot be pushed forward
          }
          ++Conveyor.this.pendingEntries;
        }
      } else {
        if (Conveyor.this.canEnter() && !isBusy())
          Conveyor.this.enterEntity(newX);
        else
          ++Conveyor.this.pendingEntries;
      }
    }

    /**
     * Undoes one transmit that ended in the waiting count: the recorded upstream conveyor is
     * dropped and pendingEntries goes down by one.
     */
    @Override
    final void cancelEntry(Agent ex) {
      super.cancelEntry(ex);

      Conveyor.this.conveyorByEntity.remove(ex);

      --Conveyor.this.pendingEntries;
    }

    /**
     * Graph analysis ends at this block, returning true, after the maximum for this index is
     * raised; from the out port, only immediate loops are checked.
     */
    @Override
    final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
      data.raiseMax(index);

      Conveyor.this.out.checkImmediateLoop(visited, data);

      return true;
    }

    /**
     * After the superclass check, the out port's reachability is checked with the same visited
     * set.
     */
    @Override
    final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
      super.ensureCapacity(visited, data);
      Conveyor.this.out.checkReachable(visited, data);
    }
  }

  /**
   * Output port of the conveyor.
   */
  private class ConveyorOutPort extends OutPort {
    private static final long serialVersionUID = 3899672731155574296L;

    ConveyorOutPort(Conveyor<T> conveyor, boolean shared) {
      super(conveyor, shared);
    }

    /**
     * Push-style exit: takes the front entity, passes it to checkTransmitted together with newX,
     * then runs the onExit callback.
     */
    @Override
    final void transferAgent(InPort port, Agent newX) {
      T x = takeExitAgent(port);

      checkTransmitted(newX, x);

      Conveyor.this.onExit(x);
    }

    /**
     * Pull-style exit. It returns null for a shared request, for an empty belt, or when the front
     * entity's path doesn't match the requesting port. Otherwise it removes the front entity, runs
     * onExit and returns the entity.
     */
    @Override
    final Agent pickAgent(InPort port, OutPort[] forbidden, int fn, boolean shared) {
      if (shared) return null;

      if (Conveyor.this.isEmpty()) return null;
      ProcessEntity x = Conveyor.this.base.agents.getFirst().ext(ProcessModelingHelpers.extensionClass);

      if (!x.pathMatches(port, forbidden, fn)) return null;

      T ret = takeExitAgent(port);

      Conveyor.this.onExit(ret);

      return ret;
    }

    /**
     * Shared by both exit routes. When the receiving block is a conveyor it becomes outConveyor,
     * and grabSpeedOf turns its grab behaviour into the speed handed to exitFirst. Unless
     * restoreEntityLocationOnExit is set, the entity is detached from any network node and placed
     * at the end of the path. The exit slot and the self-block flag are cleared last.
     */
    @SuppressWarnings("unchecked")
    private T takeExitAgent(InPort port) {
      Agent ag = port.getAgent();
      Conveyor.this.outConveyor = ag instanceof Conveyor ? (Conveyor<?>)ag : null;

      double speed = grabSpeedOf(ag);
      Agent ret = Conveyor.this.base.exitFirst(speed);

      if (Conveyor.this.entityLocation != null && !Conveyor.this.restoreEntityLocationOnExit) {
        // The cast selects the Node overload of setNetworkNode.
        ret.setNetworkNode((com.xj.anylogic.engine.markup.Node) null);
        ProcessModelingHelpers.applyPosition(ret, Conveyor.this.entityLocation.getEndPosition());
      }

      Conveyor.this.handleEnter(ret);
      Conveyor.this.entityAtExit = null;
      Conveyor.this.selfBlocked = false;

      return (T) ret;
    }
  }

  /**
   * The ways a conveyor takes over an entity from a previous conveyor.
   */
  public static enum GrabBehaviour {
    /**
     * grabSpeedOf maps each value to a speed for the upstream exit: GRAB_SMOOTHLY gives the
     * receiving conveyor's speed, GRAB_ON_FULL_ENTER gives 0 and GRAB_ON_AT_ENTER gives infinity.
     */
    GRAB_SMOOTHLY,
    GRAB_ON_AT_ENTER,
    GRAB_ON_FULL_ENTER
  }

  /**
   * The entity enters with the speed of the incoming conveyor.
   */
  public static final GrabBehaviour GRAB_SMOOTHLY = GrabBehaviour.GRAB_SMOOTHLY;
  /**
   * The conveyor takes over the entity at the moment of entry.
   */
  public static final GrabBehaviour GRAB_ON_AT_ENTER = GrabBehaviour.GRAB_ON_AT_ENTER;
  /**
   * The conveyor takes over the entity after it has fully entered.
   */
  public static final GrabBehaviour GRAB_ON_FULL_ENTER = GrabBehaviour.GRAB_ON_FULL_ENTER;

  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined() {
    return false;
  }

  /**
   * These four methods return new arrays with the same points as the static point fields.
   */
  @AnyLogicInternalCodegenAPI
  @SuppressWarnings("unused")
  private static double[] createPolyDxShape8() {
    return new double[] { 0.0, 2.0, 0.0 };
  }

  @AnyLogicInternalCodegenAPI
  @SuppressWarnings("unused")
  private static double[] createPolyDyShape8() {
    return new double[] { 0.0, 2.0, 4.0 };
  }

  @AnyLogicInternalCodegenAPI
  @SuppressWarnings("unused")
  private static double[] createPolylineDx() {
    return new double[] { 0.0, 1.0, 6.0 };
  }

  @AnyLogicInternalCodegenAPI
  @SuppressWarnings("unused")
  private static double[] createPolylineDy() {
    return new double[] { 0.0, -7.0, -3.0 };
  }

  /**
   * Clicks on the click-sensitive area (id 7) are consumed; clicks on any other shape go to the
   * superclass.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onShapeClick(int shapeId, int it, double x, double y) {
    switch (shapeId) {

      case 7:// Click Sensitive Area
        return true;
    }
    return super.onShapeClick(shapeId, it, x, y);
  }

  /**
   * Group -1 returns the shared allShapeIds array itself, so callers must not modify it.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public int[] getShapeGroupContent(int groupId) {
    switch (groupId) {

      case -1:// All Shapes
        return allShapeIds;
      case 0:// <Root>
        return emptyShapeGroup;
    }
    return super.getShapeGroupContent(groupId);
  }

  /**
   * Ids 16 to 18 aren't named here; getNameOfShape_xjal names them.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape(int shapeId) {
    switch (shapeId) {

      case 1:// rectFill
        return "rectFill";
      case 2:// line
        return "line";
      case 3:// line1
        return "line1";
      case 4:// textOutCount
        return "textOutCount";
      case 5:// textInCount
        return "textInCount";
      case 6:// textSize
        return "textSize";
      case 7:// clickSensitiveArea
        return "clickSensitiveArea";
      case 8:// poly
        return "poly";
      case 9:// decoratorIn
        return "decoratorIn";
      case 10:// decoratorOut
        return "decoratorOut";
      case 11:// arc
        return "arc";
      case 12:// polyline
        return "polyline";
      case 13:// oval
        return "oval";
      case 14:// oval1
        return "oval1";
      case 15:// oval2
        return "oval2";
      case 19:// rectFill1
        return "rectFill1";
      case 20:// rectFill2
        return "rectFill2";
      case 21:// line4
        return "line4";
      case 22:// line5
        return "line5";
    }
    return super.getNameOfShape(shapeId);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public ShapeType getShapeType(int shapeId) {
    switch (shapeId) {

      case -1:// All Shapes
        return SHAPE_GROUP;
      case 0:// <Root>
        return SHAPE_GROUP;
      case 1:// rectFill
        return SHAPE_RECTANGLE;
      case 2:// line
        return SHAPE_LINE;
      case 3:// line1
        return SHAPE_LINE;
      case 4:// textOutCount
        return SHAPE_TEXT;
      case 5:// textInCount
        return SHAPE_TEXT;
      case 6:// textSize
        return SHAPE_TEXT;
      case 7:// clickSensitiveArea
        return SHAPE_ROUNDED_RECTANGLE;
      case 8:// poly
        return SHAPE_POLYLINE;
      case 9:// decoratorIn
        return SHAPE_RECTANGLE;
      case 10:// decoratorOut
        return SHAPE_RECTANGLE;
      case 11:// arc
        return SHAPE_ARC;
      case 12:// polyline
        return SHAPE_POLYLINE;
      case 13:// oval
        return SHAPE_OVAL;
      case 14:// oval1
        return SHAPE_OVAL;
      case 15:// oval2
        return SHAPE_OVAL;
      case 19:// rectFill1
        return SHAPE_RECTANGLE;
      case 20:// rectFill2
        return SHAPE_RECTANGLE;
      case 21:// line4
        return SHAPE_LINE;
      case 22:// line5
        return SHAPE_LINE;
    }
    return super.getShapeType(shapeId);
  }

  /**
   * Counters follow the showCountersAtBlocks setting. The triangle shows only on an empty belt,
   * and the dots (ids 14, 15, 13) appear from 1, 2 and 3 entities. The red arc and mark show while
   * selfBlocked is set. The input decorator shows while the input is closed; the output one needs
   * base.frontIndex > 0, a negative exitBlockLength and an exitSpeed of 0.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean isShapeVisible(int shapeId) {
    switch (shapeId) {

      case 4:// textOutCount
        return getSettings().showCountersAtBlocks;
      case 5:// textInCount
        return getSettings().showCountersAtBlocks;
      case 6:// textSize
        return getSettings().showCountersAtBlocks;
      case 8:// poly
        return size() == 0;
      case 9:// decoratorIn
        return getSettings().animatePortStates && !isInputOpen;
      case 10:// decoratorOut
        return getSettings().animatePortStates && base.frontIndex > 0
                && base.exitBlockLength < 0.0
                && base.exitSpeed == 0.0;
      case 11:// arc
        return selfBlocked;
      case 12:// polyline
        return selfBlocked;
      case 13:// oval
        return size() >= 3;
      case 14:// oval1
        return size() >= 1;
      case 15:// oval2
        return size() >= 2;
    }
    return super.isShapeVisible(shapeId);
  }

  /**
   * The moving marks scroll with simulation time: x = base + (offset + 8 * time() / real-time
   * scale) mod 26, which keeps them in a 26-unit window. For example, the triangle at time 2 with
   * scale 1 on a moving belt gets (14 + 16) mod 26 = 4, so x = 64; on a stopped belt it stays at
   * 60 + 14 = 74.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeX(int shapeId, int it) {
    switch (shapeId) {

      case 1:// rectFill
        return 60.0;
      case 2:// line
        return 55.0;
      case 3:// line1
        return 90.0;
      case 4:// textOutCount
        return 90.0;
      case 5:// textInCount
        return 60.0;
      case 6:// textSize
        return 75.0;
      case 7:// clickSensitiveArea
        return 55.0;
      case 8:// poly
        return 60.0
                + (14.0 + (isMoving() ? 8.0 * time() / getEngine().getRealTimeScale() : 0.0)) % 26.0;
      case 9:// decoratorIn
        return 45.0;
      case 10:// decoratorOut
        return 95.0;
      case 11:// arc
        return 75.0;
      case 12:// polyline
        return 64.0;
      case 13:// oval
        return 62.0
                + (4.0 + (isMoving() ? 8.0 * time() / getEngine().getRealTimeScale() : 0.0)) % 26.0;
      case 14:// oval1
        return 62.0
                + (24.0 + (isMoving() ? 8.0 * time() / getEngine().getRealTimeScale() : 0.0)) % 26.0;
      case 15:// oval2
        return 62.0
                + (18.0 + (isMoving() ? 8.0 * time() / getEngine().getRealTimeScale() : 0.0)) % 26.0;
      case 19:// rectFill1
        return 60.0;
      case 20:// rectFill2
        return 86.0;
      case 21:// line4
        return 91.0;
      case 22:// line5
        return 91.0;
    }
    return super.getShapeX(shapeId, it);
  }

  /**
   * Fixed positions in the icon frame; the belt marks sit on the line at y 48 to 50.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeY(int shapeId, int it) {
    switch (shapeId) {

      case 1:// rectFill
        return 46.0;
      case 2:// line
        return 50.0;
      case 3:// line1
        return 50.0;
      case 4:// textOutCount
        return 56.0;
      case 5:// textInCount
        return 56.0;
      case 6:// textSize
        return 33.0;
      case 7:// clickSensitiveArea
        return 40.0;
      case 8:// poly
        return 48.0;
      case 9:// decoratorIn
        return 45.0;
      case 10:// decoratorOut
        return 45.0;
      case 11:// arc
        return 58.0;
      case 12:// polyline
        return 66.0;
      case 13:// oval
        return 50.0;
      case 14:// oval1
        return 50.0;
      case 15:// oval2
        return 50.0;
      case 19:// rectFill1
        return 46.0;
      case 20:// rectFill2
        return 46.0;
      case 21:// line4
        return 46.0;
      case 22:// line5
        return 54.0;
    }
    return super.getShapeY(shapeId, it);
  }

  /**
   * Red outlines the self-block marks and the input decorator, and gold outlines the output
   * decorator.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeLineColor(int shapeId, int it) {
    switch (shapeId) {

      case 1:// rectFill
        return null;
      case 2:// line
        return UtilitiesColor.steelBlue;
      case 3:// line1
        return UtilitiesColor.steelBlue;
      case 7:// clickSensitiveArea
        return null;
      case 8:// poly
        return UtilitiesColor.black;
      case 9:// decoratorIn
        return UtilitiesColor.RED;
      case 10:// decoratorOut
        return UtilitiesColor.gold;
      case 11:// arc
        return UtilitiesColor.red;
      case 12:// polyline
        return UtilitiesColor.red;
      case 13:// oval
        return null;
      case 14:// oval1
        return null;
      case 15:// oval2
        return null;
      case 19:// rectFill1
        return null;
      case 20:// rectFill2
        return null;
      case 21:// line4
        return UtilitiesColor.steelBlue;
      case 22:// line5
        return UtilitiesColor.steelBlue;
    }
    return super.getShapeLineColor(shapeId, it);
  }

  /**
   * The three belt rectangles share one rule: white when empty, light steel blue when canEnter()
   * holds, orange otherwise. With 3 entities and the input closed, all three are orange.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeFillColor(int shapeId, int it) {
    switch (shapeId) {

      case 1:// rectFill
        return size() == 0
                ? UtilitiesColor.white
                : canEnter() ? UtilitiesColor.lightSteelBlue : UtilitiesColor.orange;
      case 4:// textOutCount
        return UtilitiesColor.royalBlue;
      case 5:// textInCount
        return UtilitiesColor.royalBlue;
      case 6:// textSize
        return UtilitiesColor.green;
      case 13:// oval
        return UtilitiesColor.navy;
      case 14:// oval1
        return UtilitiesColor.navy;
      case 15:// oval2
        return UtilitiesColor.navy;
      case 19:// rectFill1
        return size() == 0
                ? UtilitiesColor.white
                : canEnter() ? UtilitiesColor.lightSteelBlue : UtilitiesColor.orange;
      case 20:// rectFill2
        return size() == 0
                ? UtilitiesColor.white
                : canEnter() ? UtilitiesColor.lightSteelBlue : UtilitiesColor.orange;
    }
    return super.getShapeFillColor(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public LineStyle getShapeLineStyle(int shapeId, int it) {
    switch (shapeId) {

      case 1:// rectFill
        return LINE_STYLE_SOLID;
      case 2:// line
        return LINE_STYLE_SOLID;
      case 3:// line1
        return LINE_STYLE_SOLID;
      case 7:// clickSensitiveArea
        return LINE_STYLE_SOLID;
      case 8:// poly
        return LINE_STYLE_SOLID;
      case 9:// decoratorIn
        return LINE_STYLE_SOLID;
      case 10:// decoratorOut
        return LINE_STYLE_SOLID;
      case 11:// arc
        return LINE_STYLE_SOLID;
      case 12:// polyline
        return LINE_STYLE_SOLID;
      case 13:// oval
        return LINE_STYLE_SOLID;
      case 14:// oval1
        return LINE_STYLE_SOLID;
      case 15:// oval2
        return LINE_STYLE_SOLID;
      case 19:// rectFill1
        return LINE_STYLE_SOLID;
      case 20:// rectFill2
        return LINE_STYLE_SOLID;
      case 21:// line4
        return LINE_STYLE_SOLID;
      case 22:// line5
        return LINE_STYLE_SOLID;
    }
    return super.getShapeLineStyle(shapeId, it);
  }

  /**
   * Only the self-block arc and mark are drawn thicker than the default.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineWidth(int shapeId, int it) {
    switch (shapeId) {

      case 11:// arc
        return 2.0;
      case 12:// polyline
        return 2.0;
    }
    return super.getShapeLineWidth(shapeId, it);
  }

  /**
   * A line runs from its x, y by (dx, dy). The short lines go 5 units right from x 55 and x 90,
   * and the two long ones go 32 units left from x 91, covering 59 to 91.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDx(int shapeId, int it) {
    switch (shapeId) {

      case 2:// line
        return 5.0;
      case 3:// line1
        return 5.0;
      case 21:// line4
        return -32.0;
      case 22:// line5
        return -32.0;
    }
    return super.getShapeLineDx(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDy(int shapeId, int it) {
    switch (shapeId) {

      case 2:// line
        return 0.0;
      case 3:// line1
        return 0.0;
      case 21:// line4
        return 0.0;
      case 22:// line5
        return 0.0;
    }
    return super.getShapeLineDy(shapeId, it);
  }

  /**
   * rectFill spans x 60 to 90, and the 4-wide caps rectFill1 at 60 and rectFill2 at 86 sit at its
   * ends.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeWidth(int shapeId, int it) {
    switch (shapeId) {

      case 1:// rectFill
        return 30.0;
      case 7:// clickSensitiveArea
        return 40.0;
      case 9:// decoratorIn
        return 10.0;
      case 10:// decoratorOut
        return 10.0;
      case 11:// arc
        return 20.0;
      case 13:// oval
        return 4.0;
      case 14:// oval1
        return 4.0;
      case 15:// oval2
        return 4.0;
      case 19:// rectFill1
        return 4.0;
      case 20:// rectFill2
        return 4.0;
    }
    return super.getShapeWidth(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeHeight(int shapeId, int it) {
    switch (shapeId) {

      case 1:// rectFill
        return 8.0;
      case 7:// clickSensitiveArea
        return 20.0;
      case 9:// decoratorIn
        return 10.0;
      case 10:// decoratorOut
        return 10.0;
      case 11:// arc
        return 20.0;
      case 13:// oval
        return 80.0;
      case 14:// oval1
        return 80.0;
      case 15:// oval2
        return 80.0;
      case 19:// rectFill1
        return 8.0;
      case 20:// rectFill2
        return 8.0;
    }
    return super.getShapeHeight(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusX(int shapeId, int it) {
    switch (shapeId) {

      case 7:// clickSensitiveArea
        return 5.0;
      case 11:// arc
        return 10.0;
      case 13:// oval
        return 2.0;
      case 14:// oval1
        return 2.0;
      case 15:// oval2
        return 2.0;
    }
    return super.getShapeRadiusX(shapeId, it);
  }

  /**
   * Radius Y mirrors radius X for the arc and the dots, so they stay circular and a change to
   * getShapeRadiusX changes both.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusY(int shapeId, int it) {
    switch (shapeId) {

      case 7:// clickSensitiveArea
        return 5.0;
      case 11:// arc
        return getShapeRadiusX(shapeId, it);
      case 13:// oval
        return getShapeRadiusX(shapeId, it);
      case 14:// oval1
        return getShapeRadiusX(shapeId, it);
      case 15:// oval2
        return getShapeRadiusX(shapeId, it);
    }
    return super.getShapeRadiusY(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeArcAngle(int shapeId, int it) {
    switch (shapeId) {

      case 11:// arc
        return 2.792526803190927;
    }
    return super.getShapeArcAngle(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeArcStartAngle(int shapeId, int it) {
    switch (shapeId) {

      case 11:// arc
        return 0.17453292519943295;
    }
    return super.getShapeArcStartAngle(shapeId, it);
  }

  /**
   * Both polylines have 3 points, matching their point arrays.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public int getShapeNPoints(int shapeId, int it) {
    switch (shapeId) {

      case 8:// poly
        return 3;
      case 12:// polyline
        return 3;
    }
    return super.getShapeNPoints(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDx(int shapeId, int it) {
    switch (shapeId) {

      case 8:// poly
        return polyPointsDx;
      case 12:// polyline
        return polylinePointsDx;
    }
    return super.getShapePointsDx(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDy(int shapeId, int it) {
    switch (shapeId) {

      case 8:// poly
        return polyPointsDy;
      case 12:// polyline
        return polylinePointsDy;
    }
    return super.getShapePointsDy(shapeId, it);
  }

  /**
   * Counter texts: out.count() and in.count() for the ports and size() for the belt, each passed
   * through format.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public Object getShapeText(int shapeId, int it) {
    switch (shapeId) {

      case 4:// textOutCount
        return format(out.count());
      case 5:// textInCount
        return format(in.count());
      case 6:// textSize
        return format(size());
    }
    return super.getShapeText(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Font getShapeFont(int shapeId, int it) {
    switch (shapeId) {

      case 4:// textOutCount
        return smallFont;
      case 5:// textInCount
        return inCounterFont;
      case 6:// textSize
        return sizeCounterFont;
    }
    return super.getShapeFont(shapeId, it);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public TextAlignment getShapeTextAlignment(int shapeId, int it) {
    switch (shapeId) {

      case 4:// textOutCount
        return ALIGNMENT_LEFT;
      case 5:// textInCount
        return ALIGNMENT_RIGHT;
      case 6:// textSize
        return ALIGNMENT_CENTER;
    }
    return super.getShapeTextAlignment(shapeId, it);
  }

  /**
   * Shown only with four or more entities, which adds to the three dots. The x position scrolls
   * like the dots, with offsets 12, 10 and 8 in the three methods.
   */
  @AnyLogicInternalCodegenAPI
  void animateFirstRectangle(ShapeRectangle shape) {
    boolean visible = size() >= 4;
    shape.setVisible(visible);
    if (!visible) return;

    shape.setX(62.0
            + (12.0 + (isMoving() ? 8.0 * time() / getEngine().getRealTimeScale() : 0.0)) % 26.0);
    shape.setFillColor(UtilitiesColor.navy);
  }

  @AnyLogicInternalCodegenAPI
  void animateSecondRectangle(ShapeRectangle shape) {
    boolean visible = size() >= 4;
    shape.setVisible(visible);
    if (!visible) return;

    shape.setX(62.0
            + (10.0 + (isMoving() ? 8.0 * time() / getEngine().getRealTimeScale() : 0.0)) % 26.0);
    shape.setFillColor(UtilitiesColor.navy);
  }

  @AnyLogicInternalCodegenAPI
  void animateThirdRectangle(ShapeRectangle shape) {
    boolean visible = size() >= 4;
    shape.setVisible(visible);
    if (!visible) return;

    shape.setX(62.0
            + (8.0 + (isMoving() ? 8.0 * time() / getEngine().getRealTimeScale() : 0.0)) % 26.0);
    shape.setFillColor(UtilitiesColor.navy);
  }

  /**
   * Creates the three rectangles that the animate methods update; every constructor calls it
   * before creating the ports.
   */
  @AnyLogicInternalCodegenAPI
  private void createPersistentShapes() {
    firstRectangle = new ConveyorEntryShape(this, SHAPE_DRAW_2D, true, 72.0, 50.0, 0.0, 0.0,
            null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    secondRectangle = new ConveyorExitShape(this, SHAPE_DRAW_2D, true, 70.0, 50.0, 0.0, 0.0,
            null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    thirdRectangle = new ConveyorSegmentShape(this, SHAPE_DRAW_2D, true, 68.0, 50.0, 0.0, 0.0,
            null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
  }

  @AnyLogicInternalCodegenAPI
  private static void onStaticShapeInit() {
  }

  /**
   * Maps persistent ids 16, 17 and 18 to the rectangles; id 0 has no shape.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public Object getPersistentShape(int n) {
    switch (n) {

      case 0:
        return null;
      case 16:
        return firstRectangle;
      case 17:
        return secondRectangle;
      case 18:
        return thirdRectangle;
    }
    return super.getPersistentShape(n);
  }

  /**
   * Compares the shape with each rectangle in turn and returns its name. Any exception during the
   * comparison gives null rather than the superclass answer.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape_xjal(Object persistentShape) {
    if (persistentShape == null) return null;

    String ret;
    try {

      if ((ret = checkNameOfShape_xjal(persistentShape, firstRectangle, "rectangle8")) != null) return ret;

      if ((ret = checkNameOfShape_xjal(persistentShape, secondRectangle, "rectangle9")) != null) return ret;

      if ((ret = checkNameOfShape_xjal(persistentShape, thirdRectangle, "rectangle10")) != null) return ret;

    } catch (Exception ex) {
      return null;
    }

    return super.getNameOfShape_xjal(persistentShape);
  }

  /**
   * Skipped only when both ports and data shapes are hidden; the in port is drawn at (50,50) and
   * the out port at (100,50).
   */
  @AnyLogicInternalCodegenAPI
  private void drawPorts(Panel panel, Graphics2D g, boolean portsHidden, boolean dataShapesHidden) {
    if (portsHidden && dataShapesHidden) return;

    drawPort(panel, g, 50, 50, -10, -20, null, in);
    drawPort(panel, g, 100, 50, -10, -20, null, out);
  }

  /**
   * Each parameter gets a label at a fixed position, and addParameterInspect uses the same
   * coordinates to find what was clicked, so the two must change together. The method-valued
   * entries (entityLength, onEnter, onAtExit, onExit) pass null as the value and 4096 as the last
   * argument.
   */
  @AnyLogicInternalCodegenAPI
  private void drawParameters(Panel panel, Graphics2D g, boolean dataShapesHidden) {

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 200, 10, 0, "lengthDefinedByPath", lengthDefinedByPath, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 250, 10, 0, "length", length, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 350, 10, 0, "speed", speed, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 400, 10, 0, "accumulating", accumulating, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 600, 10, 0, "entityLocation", entityLocation, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 100, 10, 0, "grabBehaviour", grabBehaviour, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 300, 10, 0, "changeLengthOfEntity", changeLengthOfEntity, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 370, 320, 10, 0, "entityLength", null, 4096);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 370, 620, 10, 0, "restoreEntityLocationOnExit", restoreEntityLocationOnExit, 0);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 450, 10, 0, "onEnter", null, 4096);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 500, 10, 0, "onAtExit", null, 4096);
    }

    if (!dataShapesHidden) {
      drawParameter(panel, g, 350, 550, 10, 0, "onExit", null, 4096);
    }
  }

  /**
   * Label positions here match those in addPlainVariableInspect; the three GRAB_ constants pass
   * true as the last argument.
   */
  @AnyLogicInternalCodegenAPI
  private void drawPlainVariables(Panel panel, Graphics2D g, boolean dataShapesHidden) {

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 50, -80, 10, 0, "inConveyor", inConveyor, false);
    }

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 100, 280, 10, 0, "entityAtExit", entityAtExit, false);
    }

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 360, 120, 10, 0, "GRAB_SMOOTHLY", GRAB_SMOOTHLY, true);
    }

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 360, 140, 10, 0, "GRAB_ON_AT_ENTER", GRAB_ON_AT_ENTER, true);
    }

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 50, -100, 10, 0, "conveyorByEntity", conveyorByEntity, false);
    }

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 50, -60, 10, 0, "isInputOpen", isInputOpen, false);
    }

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 50, -30, 10, 0, "selfBlocked", selfBlocked, false);
    }

    if (!dataShapesHidden) {
      drawPlainVariable(panel, g, 360, 160, 10, 0, "GRAB_ON_FULL_ENTER", GRAB_ON_FULL_ENTER, true);
    }
  }

  /**
   * Overloaded methods (distanceFromExit, remove, resume) each get a label at a separate position.
   */
  @AnyLogicInternalCodegenAPI
  private void drawFunctions(Panel panel, Graphics2D g, boolean dataShapesHidden) {

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 50, 10, 0, "canEnter");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 250, 10, 0, "remove");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 150, 10, 0, "get");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 550, 10, 0, "toString");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 100, 10, 0, "size");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 400, 10, 0, "distanceFromExit");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 350, 10, 0, "spaceAhead");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 300, 10, 0, "isMoving");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 450, 10, 0, "distanceFromExit");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 600, 10, 0, "iterator");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 750, 100, 10, 0, "isEmpty");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 750, 250, 10, 0, "remove");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 500, 10, 0, "getSpeed");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 200, 10, 0, "indexOf");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 650, 10, 0, "stop");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 700, 10, 0, "resume");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 750, 10, 0, "suspend");
    }

    if (!dataShapesHidden) {
      drawFunction(panel, g, 650, 800, 10, 0, "resume");
    }
  }

  /**
   * The superclass always receives true for agent coordinates. The flags are passed under other
   * names: drawInAgentCoordinates becomes portsHidden for drawPorts, and isExternalAnimator
   * becomes dataShapesHidden for all four helpers.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator,
          boolean drawInAgentCoordinates)
  {
    super.drawModelElements(panel, g, isExternalAnimator, true);

    drawPorts(panel, g, drawInAgentCoordinates, isExternalAnimator);
    drawParameters(panel, g, isExternalAnimator);
    drawPlainVariables(panel, g, isExternalAnimator);
    drawFunctions(panel, g, isExternalAnimator);
  }

  /**
   * Tests the click against each parameter label, in the order used by drawParameters. The first
   * hit adds an inspect at that label and returns true.
   */
  @AnyLogicInternalCodegenAPI
  private boolean addParameterInspect(Panel panel, double x, double y, boolean dataShapesHidden) {
    if (!dataShapesHidden && modelElementContains(x, y, 350, 200)) {
      panel.addInspect(350, 200, this, "lengthDefinedByPath");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 350, 250)) {
      panel.addInspect(350, 250, this, "length");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 350, 350)) {
      panel.addInspect(350, 350, this, "speed");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 350, 400)) {
      panel.addInspect(350, 400, this, "accumulating");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 350, 600)) {
      panel.addInspect(350, 600, this, "entityLocation");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 350, 100)) {
      panel.addInspect(350, 100, this, "grabBehaviour");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 350, 300)) {
      panel.addInspect(350, 300, this, "changeLengthOfEntity");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 370, 620)) {
      panel.addInspect(370, 620, this, "restoreEntityLocationOnExit");
      return true;
    }

    return false;
  }

  /**
   * Same scheme for the plain variables, with the coordinates from drawPlainVariables.
   */
  @AnyLogicInternalCodegenAPI
  private boolean addPlainVariableInspect(Panel panel, double x, double y, boolean dataShapesHidden) {
    if (!dataShapesHidden && modelElementContains(x, y, 50, -80)) {
      panel.addInspect(50, -80, this, "inConveyor");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 100, 280)) {
      panel.addInspect(100, 280, this, "entityAtExit");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 360, 120)) {
      panel.addInspect(360, 120, this, "GRAB_SMOOTHLY");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 360, 140)) {
      panel.addInspect(360, 140, this, "GRAB_ON_AT_ENTER");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 50, -100)) {
      panel.addInspect(50, -100, this, "conveyorByEntity");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 50, -60)) {
      panel.addInspect(50, -60, this, "isInputOpen");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 50, -30)) {
      panel.addInspect(50, -30, this, "selfBlocked");
      return true;
    }

    if (!dataShapesHidden && modelElementContains(x, y, 360, 160)) {
      panel.addInspect(360, 160, this, "GRAB_ON_FULL_ENTER");
      return true;
    }

    return false;
  }

  /**
   * The two port positions are checked only unless both ports and data shapes are hidden.
   */
  @AnyLogicInternalCodegenAPI
  private boolean addPortInspect(Panel panel, double x, double y, boolean dataShapesHidden,
          boolean portsHidden)
  {
    if (portsHidden && dataShapesHidden) return false;

    if (modelElementContains(x, y, 50, 50)) {
      panel.addInspect(50, 50, this, "in");
      return true;
    }

    if (modelElementContains(x, y, 100, 50)) {
      panel.addInspect(100, 50, this, "out");
      return true;
    }

    return false;
  }

  /**
   * Tries parameters first, then variables, then ports, and stops at the first match.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton,
          boolean isExternalAnimator, boolean computeDistanceToMouse)
  {
    if (addParameterInspect(panel, xmouse, ymouse, isExternalAnimator)) return true;
    if (addPlainVariableInspect(panel, xmouse, ymouse, isExternalAnimator)) return true;
    if (addPortInspect(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
    // Ports are already handled above, so the superclass gets computeDistanceToMouse set to true.
    return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
  }

  /**
   * Port names match the labels used by addPortInspect.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOf(Port<?, ?> port) {
    if (port == in) return "in";
    if (port == out) return "out";
    return super.getNameOf(port);
  }

  /**
   * Builds the icon rectangles and both ports. The base is built only when
   * isTopLevelClass_xjal(Conveyor.class) holds.
   */
  public Conveyor(Engine engine, Agent owner, AgentList<? extends Conveyor> population) {
    super(engine, owner, population);

    createPersistentShapes();

    in = new ConveyorInPort(this);
    out = new ConveyorOutPort(this, false);
    // Every method that reads base, from create() on, needs this to have run.
    if (isTopLevelClass_xjal(Conveyor.class)) instantiateBaseStructure_xjal();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onOwnerChanged_xjal() {
    super.onOwnerChanged_xjal();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void instantiateBaseStructure_xjal() {
    super.instantiateBaseStructure_xjal();

    // Replaces any previous base with a new one built by newBase.
    this.base = newBase();
  }

  @AnyLogicInternalCodegenAPI
  private static void onStaticConstructor() {
  }

  /**
   * Builds the icon rectangles and ports but no base; the parameters keep their Java default
   * values until they are set.
   */
  public Conveyor() {
    createPersistentShapes();

    in = new ConveyorInPort(this);
    out = new ConveyorOutPort(this, false);
  }

  /**
   * Marks the parameters as set, then writes the fields directly, so no setter validation or
   * onChange runs. Length is checked later in applyParametersToBase, accumulating in onStartup and
   * speed in enterEntity.
   */
  public Conveyor(boolean lengthDefinedByPath, double length, double speed, boolean accumulating,
          Path entityLocation, GrabBehaviour grabBehaviour, boolean changeLengthOfEntity, boolean restoreEntityLocationOnExit)
  {
    createPersistentShapes();

    in = new ConveyorInPort(this);
    out = new ConveyorOutPort(this, false);

    markParametersAreSet();

    this.lengthDefinedByPath = lengthDefinedByPath;
    this.length = length;
    this.speed = speed;
    this.accumulating = accumulating;
    this.entityLocation = entityLocation;
    this.grabBehaviour = grabBehaviour;
    this.changeLengthOfEntity = changeLengthOfEntity;
    this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
  }

  /**
   * The order matters. Plain variables are reset before the base is configured, and parameters are
   * copied to the base before its structure is built. onCreate runs only when Conveyor itself is
   * the concrete class.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void create() {
    super.create();

    initPlainVariables();

    ConveyorBase_xjal<T> base = this.base;
    applyParametersToBase(base);

    createBaseStructure(base);

    setupInitialConditions_xjal(Conveyor.class);

    if (isTopLevelClass_xjal(Conveyor.class)) {
      onCreate();
    }
  }

  /**
   * The base starts after the superclass, and onStartup runs only for a top-level Conveyor.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void start() {
    super.start();
    this.base.start();
    if (isTopLevelClass_xjal(Conveyor.class)) {
      onStartup();
    }
  }

  /**
   * Copies speed straight to base.speed, bypassing set_speed, so no validation or admission of
   * waiting entities happens here. An accumulating value of false is reported as an error.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void onStartup() {
    super.onStartup();

    base.speed = speed;

    if (!accumulating) {
      error("Non-accumulating mode of conveyor isn't supported in this version");
    }
  }

  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal() {
    initPlainVariables();
  }

  /**
   * Resets the run-time state: no waiting entities, an empty upstream map, an open input, no
   * self-block and nothing to resume. The NaN update time makes the first placement always run.
   * suspendedEntities, inConveyor, outConveyor and entityAtExit are not reset here.
   */
  @AnyLogicInternalCodegenAPI
  private void initPlainVariables() {
    pendingEntries = 0;

    conveyorByEntity = new HashMap<>();
    lastUpdateTime = Double.NaN;
    isEntering = false;
    isInputOpen = true;
    selfBlocked = false;

    speedBeforeStop = Double.NaN;
  }

  /**
   * Starts a new list when the superclass returns null, then adds base to it.
   */
  @Override
  public List<Object> getEmbeddedObjects() {
    List<Object> ret = super.getEmbeddedObjects();
    ret = ret != null ? ret : new LinkedList<Object>();
    ret.add(base);
    return ret;
  }

  @Override
  @SuppressWarnings("rawtypes")
  public AgentList<? extends Conveyor> getPopulation() {
    return (AgentList<? extends Conveyor>) super.getPopulation();
  }

  @Override
  @SuppressWarnings("rawtypes")
  public List<? extends Conveyor> agentsInRange(double distance) {
    return (List<? extends Conveyor>) super.agentsInRange(distance);
  }

  /**
   * Ports and base are destroyed first, the superclass last.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void onDestroy() {
    in.onDestroy();
    out.onDestroy();

    base.onDestroy();

    super.onDestroy();
  }

  /**
   * Returns the number of agents currently on the conveyor.
   */
  @Override
  public int size() {
    return base.agents.size();
  }

  /**
   * Returns the distance of the entity with the given index from the exit of the conveyor.
   */
  public double distanceFromExit(int index) {
    // Passes the index to base.getCumulativeLength; unlike get and remove(int), this method does
    // no range check.
    return base.getCumulativeLength(index);
  }

  /**
   * Returns the space ahead of the entity with the given index.
   */
  public double spaceAhead(int index) {
    // Passes the index to base.getItemPosition; toString prints this value for each entity, and
    // updateCoordinates adds it up.
    return base.getItemPosition(index);
  }

  /**
   * Returns <code>true</code> if the conveyor is currently moving.
   */
  @Override
  public boolean isMoving() {
    return base.isMoving();
  }

  /**
   * Returns <code>true</code> if a new entity can enter the conveyor: the input is open, the base structure accepts
   * an entity and the speed is positive.
   */
  public boolean canEnter() {
    // All three conditions must hold: isInputOpen (cleared by enterEntity, set by openInput), the
    // base's isEntranceClosed() check, and a positive speed. A stopped belt therefore admits
    // nothing, and transmit counts new arrivals as pending.
    return isInputOpen && base.isEntranceClosed() && speed > 0.0;
  }

  /**
   * Removes the given entity from the conveyor, if it is there.
   *
   * @return the removed entity, or <code>null</code> if it is not on the conveyor
   */
  @Override
  @SuppressWarnings("unchecked")
  public T remove(Agent agent) {
    // An agent that isn't on the belt gives a negative indexOf, so the result is null with no
    // error.
    Agent removed = null;
    int index;
    if ((index = indexOf(agent)) >= 0) {
      removed = remove(index);
    }
    return (T) removed;
  }

  /**
   * Returns the entity with the given index.
   */
  @SuppressWarnings("unchecked")
  public T get(int index) {
    // The index must lie in [0, size() - 1]; on an empty belt the message shows the range [0..-1].
    if (index < 0 || index >= size()) {
      error("Invalid index value: %d (expected value in [0..%d])", index, size() - 1);
    }
    return base.agents.get(index);
  }

  /**
   * Takes an entity from the input port (or the given one) and puts it on the conveyor.
   */
  @SuppressWarnings("unchecked")
  final void enterEntity(Agent newcomer) {
    ProcessEntity k;
    double d;
    T ag;

    // A given newcomer, coming from transmit, is received at once. With null, coming from
    // admitPendingEntries, the port hands over any waiting entity.
    if (newcomer != null) {
      in.receiveImmediately(newcomer);
      ag = (T)newcomer;
    } else {
      ag = (T)in.receiveAnyEntity(false);
    }
    // d starts as the entity's current length and is replaced by entityLength(ag) when
    // changeLengthOfEntity is set.
    d = (k = ag.ext(ProcessModelingHelpers.extensionClass)).length;

    // Original length, to detect a change during smooth transmission
    double L0 = d;
    if (changeLengthOfEntity) {
      d = entityLength(ag);
      if (!(d > 0.0) /* NaN fails this check too */) {
        error("Invalid entity length value: %f (for %s)", d, ag);
      }

      k.length = d;
    }

    // The entity must be strictly shorter than the belt: a belt of length 100 rejects an entity of
    // length 100, and it also rejects NaN.
    if (!(d < length)) { // would instantly jam at the entrance
      error("Conveyor length %f should be capable to hold at least one entity (%s with length %f)", length, ag, d);
    }
    if (!(speed > 0.0) /* NaN fails this check too */) {
      error(Messages.getMessage(Messages.enteringZeroSpeedError));
    }

    // Taking the entry out of conveyorByEntity both finds the upstream belt and keeps the map from
    // growing. A smooth grab from a conveyor enters at that conveyor's speed; every other case
    // enters with infinite speed.
    inConveyor = conveyorByEntity.remove(ag);
    base.enterConveyor(ag, grabBehaviour == GRAB_SMOOTHLY && inConveyor != null ? inConveyor.speed
            : Double.POSITIVE_INFINITY);

    // A smooth handover needs the length to stay L0, so a changed length is reported after
    // enterConveyor has run.
    if (grabBehaviour == GRAB_SMOOTHLY && inConveyor != null) {
      if (d != L0) {
        error("Cannot change the length (%s --> %s) of the entity during transmission to conveyor with 'Smooth' grab behaviour.%nConsider changing 'grabBehavior' of this conveyor to 'GRAB_ON_FULL_ENTER'.%nOccurred for entity: %s",
                L0, d, ag);
      }
    }

    // The input closes for this entity and is reopened by openInput. isEntering marks that the
    // entity hasn't been released from its source yet. If onEnter removes an entity, remove(int)
    // clears the flag, which sends control to the branch that reopens the input.
    isInputOpen = false;
    try {
      isEntering = true;

      onEnter(ag);

      ProcessModelingHelpers.applyMarkupShape(k, entityLocation, restoreEntityLocationOnExit);
    } catch (Throwable e) {
      // On failure the same two cases as below are handled before the exception is rethrown, so
      // neither the source release nor the reopening is skipped.
      if (isEntering) {
        ag.ext(ProcessModelingHelpers.extensionClass).releaseFromSource();
        isEntering = false;
      } else {
        // Make sure the input is reopened even on error
        isInputOpen = true;
        admitPendingEntries();
      }
      throw e;
    }

    // A normal entry releases the entity from its source block. If isEntering was cleared during
    // onEnter, the input reopens and waiting entities may enter.
    if (isEntering) {
      ag.ext(ProcessModelingHelpers.extensionClass).releaseFromSource();
      isEntering = false;
    } else {
      isInputOpen = true;
      admitPendingEntries();
    }
  }

  /**
   * Lets waiting entities enter while the conveyor can accept them.
   */
  final void admitPendingEntries() {
    // Each pass uses up one waiting count and pulls one entity. Because enterEntity closes the
    // input, the loop stops after that entity unless the entry reopened the input. With speed 0 or
    // a closed input nothing happens, and the count is kept.
    while (pendingEntries > 0 && canEnter()) {
      --pendingEntries;

      enterEntity(null);
    }
  }

  /**
   * Returns the distance of the given entity from the exit of the conveyor.
   */
  public double distanceFromExit(T a) {
    // Looks the entity up through base.getAgentPosition.
    return base.getAgentPosition(a);
  }

  /**
   * Returns an iterator over the agents on the conveyor.
   */
  @Override
  public Iterator<T> iterator() {
    // Iterates base.agents from index 0, the entity that pickAgent offers at the exit.
    return new ChainedIterator2<>(base.agents);
  }

  /**
   * Places the entities along {@link #entityLocation} according to their positions on the conveyor.
   */
  @Override
  @AnyLogicInternalAPI
  public boolean updateCoordinates(ProcessEntity entity, boolean force) {
    // Maps belt distances onto the path using k = path length / belt length. An entity whose front
    // is s1 from the exit sits at offset (length - s1) * k from the path start, clamped to [0, L].
    // s starts at the exit block length and grows by each entity's gap and length, so entities are
    // placed front to back.
    if (entityLocation == null) return false;

    // Unless forced, entities are placed at most once per simulation time; repeated calls at the
    // same time return true at once.
    if (!force && time() == lastUpdateTime) return true;
    lastUpdateTime = time();

    double s = base.getExitBlockLength();
    Position aP = new Position();
    Point start = new Point(), cur = new Point(), next = new Point();
    // Example: a 100-long belt on a 50-long path gives k = 0.5. The front entity, with exit block
    // 0 and 10 of space ahead, has s1 = 10 and is drawn at offset 45. If it is 5 long, the next
    // entity with 5 of space ahead has s1 = 20 and is drawn at 40.
    double L = entityLocation.length(), k = L / length;

    start = entityLocation.getStartPoint();

    // Step used to find a heading for an entity at the path start; taking the minimum keeps it
    // within very short paths.
    double minStep = Math.min(0.1, L);

    for (int i = 0, n = base.agents.size(); i < n; ++i) {
      Agent a = base.agents.get(i);
      ProcessEntity e = a.ext(ProcessModelingHelpers.extensionClass);
      double s1 = s + base.getItemPosition(i);
      double D = e.length;
      double ll = this.length - s1, l = 0.0;

      l = ll * k;
      l = limit(0.0, l, L);

      // The heading points from the front point cur toward the rear point next, and adding pi
      // turns it to face forward.
      if (e.isAutomaticHorizontalRotation()) {
        cur = entityLocation.getPointAtOffset(l, cur);
        a.setXYZ(cur);

        if (l > 0.0) {
          // The rear offset is ll - D; a rear that falls before the path start uses the start
          // point.
          double l2 = ll - D;
          if (l2 > 0.0) {
            l2 *= k;
            l2 = limit(0.0, l2, L);

            next = entityLocation.getPointAtOffset(l2, next);
          } else {
            next = start.clone(next);
          }
        } else {
          // For a front at the path start, the rear takes the front point and cur moves minStep
          // along the path, so a direction still exists; the entity was already placed at the
          // original point.
          next = cur.clone(next);
          cur = entityLocation.getPointAtOffset(l + minStep, cur);
        }

        a.setRotation(Math.PI + Math.atan2(next.y - cur.y, next.x - cur.x));

        if (e.isAutomaticVerticalRotation()) {
          // Pitch is asin(dz / distance) between the two points; equal heights give exactly 0 and
          // never divide by a zero distance.
          a.setVerticalRotation(cur.z == next.z ? 0.0 : Math.asin((next.z - cur.z) / cur.distance(next)));
        }
      } else {
        a.setXYZ(entityLocation.getPointAtOffset(l, cur));
      }

      // The next entity's front distance starts where this entity's rear ends.
      s = s1 + D;
    }

    return true;
  }

  /**
   * Returns <code>true</code> if the conveyor doesn't contain any agents currently, and <code>false</code> otherwise.
   */
  public boolean isEmpty() {
    return base.agents.isEmpty();
  }

  /**
   * Removes the entity with the given index from the conveyor.
   */
  @SuppressWarnings("unchecked")
  public T remove(int index) {
    // An out-of-range index is reported as in get. onLeave updates the network location while the
    // entity is still on the base.
    if (index < 0 || index >= size()) {
      error("Invalid index value: %d (expected value in [0..%d])", index, size() - 1);
    }

    onLeave(base.getAgent(index));
    // If an entity is still entering, the last agent on the belt is released from its source and
    // isEntering is cleared; enterEntity reads the cleared flag as a removal during onEnter.
    if (isEntering) {
      isEntering = false;
      base.agents.get(size() - 1).ext(ProcessModelingHelpers.extensionClass).releaseFromSource();
    }
    Agent a = base.removeAt(index);

    // The removed entity was waiting at the exit
    if (index == 0 && a == entityAtExit) {
      entityAtExit = null;
      selfBlocked = false;

      a.ext(ProcessModelingHelpers.extensionClass).releaseAllResources();
    }

    // A removed entity is dropped from suspendedEntities, and the belt resumes when it was the last
    // one.
    if (suspendedEntities.remove(a) && suspendedEntities.isEmpty()) resume();

    // Clearing the current block detaches the entity from this conveyor before it is returned.
    a.ext(ProcessModelingHelpers.extensionClass).setCurrentBlock(null);
    // The freed space may let waiting entities enter
    admitPendingEntries();

    return (T) a;
  }

  /**
   * Returns the speed of the entity with the given index.
   */
  public double getSpeed(int index) {
    // Passes the index to base.getItemSpeed; toString compares neighbouring values of it.
    return base.getItemSpeed(index);
  }

  /**
   * Checks and returns the conveyor's length, taking it from the path if {@link #lengthDefinedByPath} is set.
   */
  private double computeLength() {
    // Applies the same rule as applyParametersToBase and also writes a path length into length.
    if (lengthDefinedByPath) {
      if (entityLocation == null)
        error(Messages.getMessage(Messages.animationPathRequiredError));
      length = entityLocation.length();
    } else if (!(length > 0)/* NaN fails this check too */)
      error(Messages.getMessage(Messages.lengthParameterError));

    return length;
  }

  /**
   * ag is the block behind the receiving port, not the entity. A receiving conveyor with
   * GRAB_SMOOTHLY yields its own speed, and one with GRAB_ON_FULL_ENTER yields 0.
   */
  private static double grabSpeedOf(Agent ag) {
    if (ag instanceof Conveyor) {
      Conveyor<?> in = (Conveyor<?>) ag;

      switch (in.grabBehaviour) {
        case GRAB_SMOOTHLY:
          return in.speed;
        case GRAB_ON_FULL_ENTER:
          return 0;
        default:
          break;
      }
    }

    return Double.POSITIVE_INFINITY; // GRAB_ON_AT_ENTER or not a conveyor
  }

  @Override
  public String toString() {
    // Builds a multi-line dump: parameters, ports, the count, a self-block banner and, when
    // exitBlockLength >= 0, the exit block length, starred if exitSpeed > 0. Up to 100 entities
    // follow with their space ahead. A star marks the front entity while chaseTarget is active, or
    // the last entity when isEntranceClosed() is false, it lies past frontIndex and its speed
    // differs from the one ahead.
    String ret = getFullName() + ": Conveyor\n";
    ret += Messages.getMessage(Messages.lengthLabel) + format(length) + "\n";
    ret += Messages.getMessage(Messages.speedLabel) + format(speed) + "\n";
    ret += Messages.getMessage(Messages.accumulatingLabel) + (accumulating ? Messages.getMessage(Messages.yesText) : Messages.getMessage(Messages.noText)) + "\n";
    ret += Messages.getMessage(Messages.inLabel) + in + "\n";
    ret += Messages.getMessage(Messages.outLabel) + out + "\n";
    ret += Messages.getMessage(Messages.containsLabel) + format(size()) + "\n";
    if (selfBlocked) ret += "*** SELF-BLOCKED (looped) ***\n";
    if (base.exitBlockLength >= 0.0) {
      ret += base.exitSpeed > 0 ? " *" : " ";
      ret += format(base.getExitBlockLength()) + "\t>>>\n";
    }

    for (int i = 0, n = Math.min(size(), 100); i < n; ++i) {
      ret += i == base.frontIndex && base.chaseTarget.isActive()
              || i == size() - 1 && !base.isEntranceClosed()
              && i > base.frontIndex && base.getItemSpeed(i) != base.getItemSpeed(i - 1) ? " *" : "  ";
      ret += format(spaceAhead(i)) + "\t" + base.agents.get(i) + "\n";
    }
    if (size() > 100) {
      ret += "  ...";
    }

    return ret;
  }

  /**
   * A negative result means absent; remove(Agent) and suspend rely on this.
   */
  public int indexOf(Agent ex) {
    return base.agents.indexOf(ex);
  }

  /**
   * See {@link #distanceFromOutConveyor}.
   */
  private double spaceToOutConveyor(double maxLength) {
    // Gives the same value as distanceFromOutConveyor for the given maximum length.
    if (outConveyor != null) {
      double v = outConveyor.base.computeEntranceSpeed(maxLength);
      return v;
    } else {
      return -1;
    }
  }

  /**
   * Stops the conveyor by setting its speed to zero. The speed is remembered so that {@link #resume()} can restore
   * it.
   */
  @Override
  public void stop() {
    // The order matters: set_speed clears speedBeforeStop, so the old speed is stored afterwards.
    // If the speed is already 0, set_speed returns early and 0 is stored.
    double v = this.speed;
    set_speed(0.0);

    speedBeforeStop = v;
  }

  /**
   * Restores the speed the conveyor had before the last call to {@link #stop()}. Raises an error if the conveyor
   * hasn't been stopped, or its speed has been changed after the stop.
   */
  public void resume() {
    // Restores the saved speed and then clears it, so a second resume() without a new stop()
    // reports the error.
    if (!Double.isNaN(speedBeforeStop)) {
      set_speed(speedBeforeStop);
      speedBeforeStop = Double.NaN;
    } else {
      throw error("Error when trying to resume Conveyor: it hasn't been stopped before, or its speed has been explicitly changed after the last stop() operation");
    }
  }

  @Override
  final void onLeave(Agent a) {
    // Lets the helper update the entity's network location from the path and the restore flag.
    ProcessModelingHelpers.updateNetworkLocation(this, a, entityLocation, restoreEntityLocationOnExit);
  }

  /**
   * Suspends the given entity on the conveyor; the conveyor is stopped.
   *
   * @return the suspended agent, or <code>null</code> if the agent isn't on the conveyor or is already suspended
   */
  @Override
  public Agent suspend(Agent agent) {
    // Unknown or already suspended agents give null. Suspending the exit entity releases its
    // resources. Only the first suspension stops the belt; later ones just join the list, so one
    // resume serves them all.
    int index;
    if ((index = indexOf(agent)) < 0) return null;
    if (suspendedEntities.contains(agent)) return null;
    suspendedEntities.add(agent);
    if (index == 0 && agent == entityAtExit) {
      agent.ext(ProcessModelingHelpers.extensionClass).releaseAllResources();
    }

    // Suspending the first entity stops the whole belt.
    if (suspendedEntities.size() == 1) stop();

    return agent;
  }

  /**
   * Resumes the given suspended entity; the conveyor is resumed when no suspended entities remain.
   *
   * @return the resumed agent, or <code>null</code> if the agent hasn't been suspended
   */
  @Override
  public Agent resume(Agent agent) {
    // An agent that isn't suspended gives null. When the last one is resumed the belt restarts,
    // and an entity at the exit is offered to the out port again.
    if (!suspendedEntities.remove(agent)) return null;

    if (suspendedEntities.isEmpty()) {
      resume();

      if (agent == entityAtExit) out.readyFor(agent);
    }

    return agent;
  }

  @Override
  final void handleEnter(Agent a) {
    // takeExitAgent also calls this for the leaving entity. A suspended entity that passes through
    // here is dropped from the list, and the belt resumes when no suspended entities remain.
    super.handleEnter(a);

    if (suspendedEntities.remove(a) && suspendedEntities.isEmpty()) resume();
  }
}
