/*
 * Picks stored agents out of pallet rack cells by passing each one through a chain of inner
 * blocks, which call back into this class through the static access$ bridges and the private
 * handlers behind them. The constructor that takes an engine builds the inner blocks when RackPick
 * is the top-level class, create configures them, then creates them and connects their ports, and
 * start starts each of them. The cells map is the shared state: enterOnEnter records the agent's
 * cell on entry, the position handlers read it for the agent and for its seized units, and
 * afterReleaseCondition drops it on exit. size() and the three rectangles count the entries in
 * that map.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.markup.PalletRackAccess;
import com.xj.anylogic.engine.markup.PalletRackLocation;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Picks agents out of the cells of a pallet rack or {@link RackSystem}, e.g. agents stored there by
 * a {@link RackStore}.
 * <p>
 * The entering agent must be stored in {@link #palletRack}. If {@link #useResources} is set, the
 * resource units given by {@link #resourceSets(Agent)} are seized first; they come along the aisle
 * to the cell and up to its entry. After the pick time
 * {@link #delayTime(Agent)} the agent is removed from its cell; with the units attached, it comes
 * down to the aisle at {@link #elevationSpeed}. It moves to the destination given
 * by {@link #destinationType} (a node, attractor, agent or x, y, z point); then the units are
 * released and the agent leaves via <code>out</code>.
 * </p>
 */
public class RackPick<T extends Agent> extends DEBlock {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 1L;

  /**
   * The rack system or rack the agents are picked from.
   */
  public PalletRackAccess<T> palletRack;

  /**
   * setParametersToDefaultValues reads this; with a null rack, enterOnEnter calls error for the
   * first agent that enters.
   */
  @AnyLogicInternalCodegenAPI
  public PalletRackAccess<T> _palletRack_DefaultValue_xjal() {
    return null;
  }

  /**
   * Uses a reference comparison, so onChange runs only for a different rack object; cells already
   * recorded in the map are not looked up again.
   */
  public void set_palletRack(PalletRackAccess<T> value) {
    if (value == palletRack) return;
    palletRack = value;
    onChange();
  }

  /**
   * Whether resource units are seized for the pick.
   */
  public boolean useResources;

  @AnyLogicInternalCodegenAPI
  public boolean _useResources_DefaultValue_xjal() {
    return false;
  }

  /**
   * The entry, seize, release, move, attach and gate conditions all read this field at the moment
   * they are asked, not a copy taken in create.
   */
  public void set_useResources(boolean value) {
    if (value == useResources) return;
    useResources = value;
    onChange();
  }

  /**
   * Vertical speed used when descending from the cell level.
   */
  public double elevationSpeed;

  @AnyLogicInternalCodegenAPI
  public double _elevationSpeed_DefaultValue_xjal() {
    return 1.0;
  }

  /**
   * With ==, a NaN value never equals the stored one, so setting NaN always calls onChange.
   */
  public void set_elevationSpeed(double value) {
    if (value == elevationSpeed) return;
    elevationSpeed = value;
    onChange();
  }

  /**
   * Where the picked agent moves to.
   */
  public MoveTo.DestinationType destinationType;

  @AnyLogicInternalCodegenAPI
  public MoveTo.DestinationType _destinationType_DefaultValue_xjal() {
    return MoveTo.DEST_XYZ;
  }

  /**
   * create copies this value into moveToDestination once; this setter changes only the field here.
   */
  public void set_destinationType(MoveTo.DestinationType value) {
    if (value == destinationType) return;
    destinationType = value;
    onChange();
  }

  /**
   * Destination hooks answer null or zero unless overridden; moveToDestination reaches them
   * through the destination handlers, and targetX, targetY and targetZ reuse the three coordinate
   * hooks.
   */
  public Node destinationNode(T agent) {
    return null;
  }

  public Attractor destinationAttractor(T agent) {
    return null;
  }

  public ResourcePool destinationResource(T agent) {
    return null;
  }

  public Agent destinationAgent(T agent) {
    return null;
  }

  public double destinationX(T agent) {
    return 0;
  }

  public double destinationY(T agent) {
    return 0;
  }

  public double destinationZ(T agent) {
    return 0;
  }

  /**
   * Returns the sets of resource pools to seize units from, when {@link #useResources} is set.
   */
  public ResourcePool[][] resourceSets(T agent) {
    // seizeResourceSets hands this result to the inner seize unchanged; it is asked only for
    // agents routed to the seize.
    return null;
  }

  /**
   * Returns the time the pick takes at the cell.
   */
  public double delayTime(T agent) {
    // delayTimeOf hands this value to the inner delay, which holds the agent this long before the
    // pick.
    return 0.0;
  }

  /**
   * Whether the released moving units return to their home location.
   */
  public boolean movingGoHome(T agent, Agent unit) {
    // releaseMovingGoHome passes this answer to the inner release for each unit it frees.
    return true;
  }

  /**
   * Called when the agent enters the block.
   */
  public void onEnter(T agent) {
  }

  /**
   * Called when the agent has been removed from its cell.
   */
  public void onPick(T agent) {
  }

  /**
   * create maps in onto enterSelect.in and out onto the true port of afterReleaseSelect.
   */
  public FlowchartMappedPort in;
  public FlowchartMappedPort out;

  /**
   * Built in instantiateBaseStructure_xjal with this block as owner; each one must also be listed
   * in parts() so that it is given defaults, created, started and reported as embedded.
   */
  public RackPickSelectOutputEnter enterSelect;
  public RackPickMoveToDestination moveToDestination;
  public RackPickSeize seize;
  public RackPickSelectOutputAfterSeize afterSeizeSelect;
  public RackPickDelay delay;
  public RackPickSelectOutputCondition releaseSelect;
  public RackPickRelease release;
  public RackPickSelectOutputAfterRelease afterReleaseSelect;
  public RackPickPlainTransfer pick;
  public RackPickMoveToRotation moveToAisle;
  public RackPickMoveToPosition moveToCell;
  public RackPickSelectOutputAfterMove afterMoveSelect;
  public RackPickMoveToMovement moveDown;
  public RackPickSelectOutputWithEnter withEnterSelect;
  public RackPickSelectOutputGate gateSelect;
  public RackPickMoveToTarget moveToTarget;
  public RackPickResourceAttach attach;
  public RackPickResourceTaskStart taskStart;

  /**
   * Stacked rectangles at the same origin, 80, 78 and 76 wide; they show while the block holds at
   * least one, two and three agents.
   */
  private ShapeRectangle primaryRectangle;
  private ShapeRectangle secondaryRectangle;
  private ShapeRectangle tertiaryRectangle;

  /**
   * The cell each agent inside the block was picked from, or is about to be picked from.
   */
  private final Map<Agent, PalletRackLocation> cells = new LinkedHashMap<>();

  /**
   * Passed as the output argument of every rack position query, so each handler reads a single
   * coordinate right after its query, before the next query reuses the object.
   */
  private Position scratch = new Position();

  /**
   * Creates ports and shapes first; the inner blocks are built here only when RackPick is the
   * top-level class.
   */
  public RackPick(Engine engine, Agent owner, AgentList<? extends RackPick> population) {
    super(engine, owner, population);
    createPorts();
    if (isTopLevelClass_xjal(RackPick.class)) {
      instantiateBaseStructure_xjal();
    }
  }

  /**
   * This constructor creates only the ports and shapes and builds no inner blocks.
   */
  public RackPick() {
    super();
    createPorts();
  }

  /**
   * Also builds the three count rectangles, since they belong to every instance regardless of
   * which constructor ran.
   */
  private void createPorts() {
    in = new FlowchartMappedPort(this);
    out = new FlowchartMappedPort(this);
    primaryRectangle = new RackPickPrimaryRectangle(this, SHAPE_DRAW_2D, true, 80.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    secondaryRectangle = new RackPickSecondaryRectangle(this, SHAPE_DRAW_2D, true, 78.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    tertiaryRectangle = new RackPickTertiaryRectangle(this, SHAPE_DRAW_2D, true, 76.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
  }

  /**
   * The superclass resets its own parameters first, then the four parameters of this block are
   * reset from their _DefaultValue_xjal methods.
   */
  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    palletRack = _palletRack_DefaultValue_xjal();
    useResources = _useResources_DefaultValue_xjal();
    elevationSpeed = _elevationSpeed_DefaultValue_xjal();
    destinationType = _destinationType_DefaultValue_xjal();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void instantiateBaseStructure_xjal() {
    // Each inner block receives this block as both its handler owner and its agent owner, with no
    // population.
    super.instantiateBaseStructure_xjal();
    enterSelect = new RackPickSelectOutputEnter(this, getEngine(), this, null);
    moveToDestination = new RackPickMoveToDestination(this, getEngine(), this, null);
    seize = new RackPickSeize(this, getEngine(), this, null);
    afterSeizeSelect = new RackPickSelectOutputAfterSeize(this, getEngine(), this, null);
    delay = new RackPickDelay(this, getEngine(), this, null);
    releaseSelect = new RackPickSelectOutputCondition(this, getEngine(), this, null);
    release = new RackPickRelease(this, getEngine(), this, null);
    afterReleaseSelect = new RackPickSelectOutputAfterRelease(this, getEngine(), this, null);
    pick = new RackPickPlainTransfer(this, getEngine(), this, null);
    moveToAisle = new RackPickMoveToRotation(this, getEngine(), this, null);
    moveToCell = new RackPickMoveToPosition(this, getEngine(), this, null);
    afterMoveSelect = new RackPickSelectOutputAfterMove(this, getEngine(), this, null);
    moveDown = new RackPickMoveToMovement(this, getEngine(), this, null);
    withEnterSelect = new RackPickSelectOutputWithEnter(this, getEngine(), this, null);
    gateSelect = new RackPickSelectOutputGate(this, getEngine(), this, null);
    moveToTarget = new RackPickMoveToTarget(this, getEngine(), this, null);
    attach = new RackPickResourceAttach(this, getEngine(), this, null);
    taskStart = new RackPickResourceTaskStart(this, getEngine(), this, null);
  }

  /**
   * Configures and creates the inner blocks and wires the picking path:
   * entry -&gt; (seize) -&gt; delay -&gt; pick -&gt; (attach) -&gt; (move down) -&gt; move to destination
   * -&gt; (release) -&gt; exit,
   * and the seized units' path: task start -&gt; move to the aisle -&gt; move to the cell entry -&gt; seize.
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void create() {
    super.create();
    // Defaults go first, because setDefaults would overwrite the settings below; it also makes
    // every select output follow its condition.
    RackBlocks.setDefaults(parts());
    // Copied once at create time; units moving to the aisle, the cell entry or down use explicit
    // x, y, z points.
    moveToDestination.destinationType = destinationType;
    moveToAisle.destinationType = MoveTo.DEST_XYZ;
    // Only the move to the aisle turns the unit to the rotation given by aisleRotation.
    moveToAisle.destinationUseRotation = true;
    moveToCell.destinationType = MoveTo.DEST_XYZ;
    moveDown.destinationType = MoveTo.DEST_XYZ;
    moveToTarget.destinationType = MoveTo.DEST_XYZ;
    // Both are set to maximum capacity, so several agents can be seized for or picked at once.
    delay.maximumCapacity = true;
    seize.maximumCapacity = true;
    // Release and attach both act on all units taken by this seize, and by no other seize.
    release.releaseMode = Release.ALL_FROM_SEIZES;
    release.seizeBlocks = new Seize[]{seize};
    attach.attachMode = ResourceAttach.ALL_FROM_SEIZES;
    attach.seizeBlocks = new Seize[]{seize};
    seize.taskStartBlocksAreConnected = true;
    // the units' blocks stand for themselves, as the seize walks them back to the task start
    taskStart.insideEnabled = false;
    moveToAisle.insideEnabled = false;
    moveToCell.insideEnabled = false;
    // Parts are created only after all settings above are made, and before any port is connected.
    for (DEBlock block : parts()) {
      block.create();
    }
    // A true entry condition, meaning useResources is set, sends the agent to the seize; otherwise
    // it goes straight to the delay.
    enterSelect.outT.connect(seize.in);
    enterSelect.outF.connect(delay.in);
    seize.out.connect(delay.in);
    delay.out.connect(pick.in);
    // the seized units go to the aisle at the cell and up to the cell entry before the pick
    taskStart.out.connect(moveToAisle.in);
    moveToAisle.out.connect(moveToCell.in);
    moveToCell.out.connect(seize.preparedUnits);
    // Attach runs only when units were used, and both branches meet at afterMoveSelect.
    pick.out.connect(withEnterSelect.in);
    withEnterSelect.outT.connect(attach.in);
    withEnterSelect.outF.connect(afterMoveSelect.in);
    attach.out.connect(afterMoveSelect.in);
    // When useResources is set the agent, still at cell level, goes down to the aisle first;
    // otherwise it goes straight to moveToDestination.
    afterMoveSelect.outT.connect(moveDown.in);
    afterMoveSelect.outF.connect(moveToDestination.in);
    moveDown.out.connect(moveToDestination.in);
    // Release runs only when useResources is set; both branches reach afterReleaseSelect, whose
    // true port is the block's out.
    moveToDestination.out.connect(releaseSelect.in);
    releaseSelect.outT.connect(release.in);
    releaseSelect.outF.connect(afterReleaseSelect.in);
    release.out.connect(afterReleaseSelect.in);
    in.map(enterSelect.in);
    out.map(afterReleaseSelect.outT);
    // Runs after all wiring is done and before onCreate.
    setupInitialConditions_xjal(RackPick.class);
    if (isTopLevelClass_xjal(RackPick.class)) {
      onCreate();
    }
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void start() {
    // Inner blocks start after this block's superclass start and before onStartup.
    super.start();
    for (DEBlock block : parts()) {
      block.start();
    }
    if (isTopLevelClass_xjal(RackPick.class)) {
      onStartup();
    }
  }

  /**
   * Returns a new array on each call; its order is the order in which the parts get defaults, are
   * created and are started.
   */
  private DEBlock[] parts() {
    return new DEBlock[]{enterSelect, moveToDestination, seize, afterSeizeSelect, delay, releaseSelect, release,
      afterReleaseSelect, pick, moveToAisle, moveToCell, afterMoveSelect, moveDown, withEnterSelect, gateSelect,
      moveToTarget, attach, taskStart};
  }

  @Override
  public List<Object> getEmbeddedObjects() {
    // The superclass may return null, in which case a new list holds only the parts.
    List<Object> list = super.getEmbeddedObjects();
    if (list == null) {
      list = new LinkedList<Object>();
    }
    for (DEBlock block : parts()) {
      list.add(block);
    }
    return list;
  }

  /**
   * Returns the number of agents inside the block.
   */
  public int size() {
    // Counts agents from entry, when enterOnEnter records them, until afterReleaseCondition
    // removes them, including agents still waiting for units.
    return cells.size();
  }

  @Override
  public String toString() {
    return getFullName() + ": RackPick\n" + Messages.getMessage(Messages.containsLabel) + size();
  }

  /**
   * Throws when neither the agent nor the agent a unit serves has a recorded cell.
   */
  private PalletRackLocation cellOf(Agent agent) {
    PalletRackLocation cell = cells.get(agent);
    if (cell == null) {
      throw error("The agent %s is not stored in %s", agent, ProcessModelingHelpers.getRackName(palletRack));
    }
    return cell;
  }

  /**
   * Resolves the served agent first, so the same query answers both the units moving to the aisle
   * and the agent coming down.
   */
  private Position aislePosition(Agent agent) {
    PalletRackLocation cell = cellOf(servedAgent(agent));
    return palletRack.getPositionInAisle(cell.row, cell.position, true, scratch);
  }

  private Position cellEntryPosition(Agent agent) {
    PalletRackLocation cell = cellOf(servedAgent(agent));
    return palletRack.getPositionAtCellEntry(cell.row, cell.position, cell.level, true, scratch);
  }

  /**
   * The agent itself, or the agent a seized unit works for.
   */
  private Agent servedAgent(Agent agent) {
    // A key in cells is a picked agent itself; any other agent is treated as a unit and mapped to
    // its agent by ProcessModelingHelpers.getEntityOf.
    return cells.containsKey(agent) ? agent : ProcessModelingHelpers.getEntityOf(agent);
  }

  // Handlers of the inner blocks, in the order of their access$N00 bridges below; the fixed
  // answers of the inner Seize, Delay and Release are shared in RackBlocks.

  private boolean enterUsesResources(T agent) {
    return useResources;
  }

  /**
   * The cell is recorded on entry, before the seize and the pick, because the unit moves and the
   * pick look it up through cellOf.
   */
  private void enterOnEnter(T agent) {
    if (palletRack == null) {
      error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "palletRack"));
    }
    PalletRackLocation cell = palletRack.getCellOf(agent);
    if (cell == null) {
      error(Messages.getFormattedMessage(Messages.storageNoEntityError, ProcessModelingHelpers.getRackName(palletRack)));
    }
    cells.put(agent, cell);
    onEnter(agent);
  }

  private Node destinationNodeOf(T agent) {
    return destinationNode(agent);
  }

  private Attractor destinationAttractorOf(T agent) {
    return destinationAttractor(agent);
  }

  private ResourcePool destinationResourceOf(T agent) {
    return destinationResource(agent);
  }

  private Agent destinationAgentOf(T agent) {
    return destinationAgent(agent);
  }

  private double destinationXOf(T agent) {
    return destinationX(agent);
  }

  private double destinationYOf(T agent) {
    return destinationY(agent);
  }

  private double destinationZOf(T agent) {
    return destinationZ(agent);
  }

  private void moveToDestinationOnEnter(T agent) {
  }

  private ResourcePool[][] seizeResourceSets(T agent) {
    return resourceSets(agent);
  }

  private boolean afterSeizeCondition(T agent) {
    return useResources;
  }

  private double delayTimeOf(T agent) {
    return delayTime(agent);
  }

  private boolean releaseUsesResources(T agent) {
    return useResources;
  }

  private boolean releaseMovingGoHome(T agent, Agent unit) {
    return movingGoHome(agent, unit);
  }

  /**
   * Every agent leaves the block here, whether resources were used or not.
   */
  private boolean afterReleaseCondition(T agent) {
    // The condition does the bookkeeping: it drops the agent's cell and always answers true, so
    // every agent leaves through out.
    cells.remove(agent);
    return true;
  }

  /**
   * Takes the agent out of its cell.
   */
  private void pickOnEnter(T agent) {
    // The cell comes from the map recorded on entry, not from a new rack lookup; onPick runs only
    // after removeFromCell.
    PalletRackLocation cell = cellOf(agent);
    palletRack.removeFromCell(cell, false);
    onPick(agent);
  }

  /**
   * Used by moveToAisle for seized units; each call asks the rack again, so all four values come
   * from the same cell.
   */
  private double aisleX(T agent) {
    return aislePosition(agent).x;
  }

  private double aisleY(T agent) {
    return aislePosition(agent).y;
  }

  private double aisleZ(T agent) {
    return aislePosition(agent).z;
  }

  private double aisleRotation(T agent) {
    return aislePosition(agent).rotation;
  }

  /**
   * Used by moveToCell, which takes the units from the aisle up to the cell entry before they
   * reach seize.preparedUnits.
   */
  private double cellEntryX(T agent) {
    return cellEntryPosition(agent).x;
  }

  private double cellEntryY(T agent) {
    return cellEntryPosition(agent).y;
  }

  private double cellEntryZ(T agent) {
    return cellEntryPosition(agent).z;
  }

  private boolean afterMoveCondition(T agent) {
    return useResources;
  }

  /**
   * moveDown targets the same aisle point that the units went to, so the agent and the attached
   * units end at the aisle below the cell.
   */
  private double downX(T agent) {
    return aislePosition(agent).x;
  }

  private double downY(T agent) {
    return aislePosition(agent).y;
  }

  private double downZ(T agent) {
    return aislePosition(agent).z;
  }

  /**
   * A trip-time movement, so the duration of the move comes from downTripTime.
   */
  private MoveTo.MovementType downMovementType(T agent) {
    return MoveTo.MOVE_TRIP_TIME;
  }

  /**
   * The time to descend from the level of the cell to the aisle.
   */
  private double downTripTime(T agent) {
    // Vertical distance over speed: at z 6 with the aisle at z 0 and a speed of 1.5, the descent
    // takes 4 time units; a zero speed gives infinity, or NaN when the distance is also zero.
    return Math.abs(agent.getZ() - aislePosition(agent).z) / elevationSpeed;
  }

  private boolean withEnterCondition(T agent) {
    return useResources;
  }

  private void withEnterOnEnter(T agent) {
  }

  private boolean gateCondition(T agent) {
    return useResources;
  }

  private double targetX(T agent) {
    return destinationX(agent);
  }

  private double targetY(T agent) {
    return destinationY(agent);
  }

  private double targetZ(T agent) {
    return destinationZ(agent);
  }

  /**
   * The primary rectangle shows from one agent, the secondary from two and the tertiary from
   * three, each filled navy.
   */
  private void updatePrimaryRectangle(ShapeRectangle shape) {
    RackBlocks.updateShape(shape, size(), 1);
  }

  private void updateSecondaryRectangle(ShapeRectangle shape) {
    RackBlocks.updateShape(shape, size(), 2);
  }

  private void updateTertiaryRectangle(ShapeRectangle shape) {
    RackBlocks.updateShape(shape, size(), 3);
  }

  // Bridges for the part blocks and shapes, numbered in the order of the parts' calls: each passes
  // the part's arguments on to the handler above, unchanged.

  static boolean access$100(RackPick owner, RackPickSelectOutputEnter part, Agent a) { return owner.enterUsesResources(a); }
  static void access$200(RackPick owner, RackPickSelectOutputEnter part, Agent a) { owner.enterOnEnter(a); }
  static Node access$300(RackPick owner, RackPickMoveToDestination part, Agent a) { return owner.destinationNodeOf(a); }
  static Attractor access$400(RackPick owner, RackPickMoveToDestination part, Agent a) { return owner.destinationAttractorOf(a); }
  static ResourcePool access$500(RackPick owner, RackPickMoveToDestination part, Agent a) { return owner.destinationResourceOf(a); }
  static Agent access$600(RackPick owner, RackPickMoveToDestination part, Agent a) { return owner.destinationAgentOf(a); }
  static double access$700(RackPick owner, RackPickMoveToDestination part, Agent a) { return owner.destinationXOf(a); }
  static double access$800(RackPick owner, RackPickMoveToDestination part, Agent a) { return owner.destinationYOf(a); }
  static double access$900(RackPick owner, RackPickMoveToDestination part, Agent a) { return owner.destinationZOf(a); }
  static void access$1000(RackPick owner, RackPickMoveToDestination part, Agent a) { owner.moveToDestinationOnEnter(a); }
  static ResourcePool[][] access$1100(RackPick owner, RackPickSeize part, Agent a) { return owner.seizeResourceSets(a); }
  /**
   * The seize's priority, preemption and task callbacks bypass this block's handlers and return
   * the fixed answers in RackBlocks.
   */
  static double access$1200(RackPick owner, RackPickSeize part, Agent a) { return RackBlocks.seizePriority(a); }
  static boolean access$1300(RackPick owner, RackPickSeize part, Agent a) { return RackBlocks.seizeTaskMayPreemptOtherTasks(a); }
  static TaskPreemptionPolicy access$1400(RackPick owner, RackPickSeize part, Agent a) { return RackBlocks.seizeTaskPreemptionPolicy(a); }
  static Enter access$1500(RackPick owner, RackPickSeize part, Agent a, Agent u) { return RackBlocks.seizeTerminatedTasksEnter(a, u); }
  static boolean access$1600(RackPick owner, RackPickSeize part, Agent a, Agent u, ResourcePool pool) { return RackBlocks.seizeResourceChoiceCondition(a, u, pool); }
  static Release access$1700(RackPick owner, RackPickSeize part, Agent a, Agent u) { return RackBlocks.seizeCanceledUnitsRelease(a, u); }
  static void access$1800(RackPick owner, RackPickSeize part, Agent a) { RackBlocks.seizeOnExit(a); }
  static void access$1900(RackPick owner, RackPickSeize part, Agent a, Agent u) { RackBlocks.seizeOnTaskTerminated(a, u); }
  static void access$2000(RackPick owner, RackPickSeize part, Agent a, Agent u) { RackBlocks.seizeOnTaskSuspended(a, u); }
  static void access$2100(RackPick owner, RackPickSeize part, Agent a, Agent u) { RackBlocks.seizeOnTaskResumed(a, u); }
  static boolean access$2200(RackPick owner, RackPickSelectOutputAfterSeize part, Agent a) { return owner.afterSeizeCondition(a); }
  static double access$2300(RackPick owner, RackPickDelay part, Agent a) { return owner.delayTimeOf(a); }
  static void access$2400(RackPick owner, RackPickDelay part, Agent a, double time) { RackBlocks.delayOnEnter(a, time); }
  static void access$2500(RackPick owner, RackPickDelay part, Agent a) { RackBlocks.delayOnExit(a); }
  static boolean access$2600(RackPick owner, RackPickSelectOutputCondition part, Agent a) { return owner.releaseUsesResources(a); }
  static boolean access$2700(RackPick owner, RackPickRelease part, Agent a, Agent u) { return owner.releaseMovingGoHome(a, u); }
  static WrapUpPolicy access$2800(RackPick owner, RackPickRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPolicyType(a, u); }
  static double access$2900(RackPick owner, RackPickRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPriority(a, u); }
  static ResourcePreemptionPolicy access$3000(RackPick owner, RackPickRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPreemptionPolicy(a, u); }
  /**
   * Through this bridge the exit condition also removes the agent's recorded cell.
   */
  static boolean access$3100(RackPick owner, RackPickSelectOutputAfterRelease part, Agent a) { return owner.afterReleaseCondition(a); }
  static void access$3200(RackPick owner, RackPickPlainTransfer part, Agent a) { owner.pickOnEnter(a); }
  /**
   * Bridges for moveToAisle and moveToCell receive unit agents, which the position handlers map to
   * their agents.
   */
  static double access$3300(RackPick owner, RackPickMoveToRotation part, Agent a) { return owner.aisleX(a); }
  static double access$3400(RackPick owner, RackPickMoveToRotation part, Agent a) { return owner.aisleY(a); }
  static double access$3500(RackPick owner, RackPickMoveToRotation part, Agent a) { return owner.aisleZ(a); }
  static double access$3600(RackPick owner, RackPickMoveToRotation part, Agent a) { return owner.aisleRotation(a); }
  static double access$3700(RackPick owner, RackPickMoveToPosition part, Agent a) { return owner.cellEntryX(a); }
  static double access$3800(RackPick owner, RackPickMoveToPosition part, Agent a) { return owner.cellEntryY(a); }
  static double access$3900(RackPick owner, RackPickMoveToPosition part, Agent a) { return owner.cellEntryZ(a); }
  static boolean access$4000(RackPick owner, RackPickSelectOutputAfterMove part, Agent a) { return owner.afterMoveCondition(a); }
  static double access$4100(RackPick owner, RackPickMoveToMovement part, Agent a) { return owner.downX(a); }
  static double access$4200(RackPick owner, RackPickMoveToMovement part, Agent a) { return owner.downY(a); }
  static double access$4300(RackPick owner, RackPickMoveToMovement part, Agent a) { return owner.downZ(a); }
  static MoveTo.MovementType access$4400(RackPick owner, RackPickMoveToMovement part, Agent a) { return owner.downMovementType(a); }
  static double access$4500(RackPick owner, RackPickMoveToMovement part, Agent a) { return owner.downTripTime(a); }
  static boolean access$4600(RackPick owner, RackPickSelectOutputWithEnter part, Agent a) { return owner.withEnterCondition(a); }
  static void access$4700(RackPick owner, RackPickSelectOutputWithEnter part, Agent a) { owner.withEnterOnEnter(a); }
  static boolean access$4800(RackPick owner, RackPickSelectOutputGate part, Agent a) { return owner.gateCondition(a); }
  static double access$4900(RackPick owner, RackPickMoveToTarget part, Agent a) { return owner.targetX(a); }
  static double access$5000(RackPick owner, RackPickMoveToTarget part, Agent a) { return owner.targetY(a); }
  static double access$5100(RackPick owner, RackPickMoveToTarget part, Agent a) { return owner.targetZ(a); }
  static void access$5200(RackPick owner, RackPickPrimaryRectangle part) { owner.updatePrimaryRectangle(part); }
  static void access$5300(RackPick owner, RackPickSecondaryRectangle part) { owner.updateSecondaryRectangle(part); }
  static void access$5400(RackPick owner, RackPickTertiaryRectangle part) { owner.updateTertiaryRectangle(part); }

  @Override
  public AgentList<? extends RackPick> getPopulation() {
    // Narrows the superclass result with an unchecked cast, as does agentsInRange below.
    return (AgentList<? extends RackPick>) super.getPopulation();
  }

  @Override
  public List<? extends RackPick> agentsInRange(double distance) {
    return (List<? extends RackPick>) super.agentsInRange(distance);
  }
}
