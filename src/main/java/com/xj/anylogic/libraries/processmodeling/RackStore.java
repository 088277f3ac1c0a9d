package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.markup.PalletRackAccess;
import com.xj.anylogic.engine.markup.PalletRackLocation;
import com.xj.anylogic.engine.presentation.ShapeRectangle;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stores agents into the cells of a pallet rack or {@link RackSystem}.
 * <p>
 * On entry a cell is chosen by {@link #cell(Agent)} and reserved. The agent then moves to the
 * cell on its own, or, if {@link #useResources} is set, the resource units given by
 * {@link #resourceSets(Agent)} are seized, come to the agent, and carry it along the aisle to the
 * cell, rising to the cell level with {@link #elevationSpeed}. After the load time
 * {@link #delayTime(Agent)} the units are detached and released, the agent is put into the cell
 * and leaves via <code>out</code>; the released units come back down to the aisle. The agent stays
 * in the cell until it is taken out, e.g. by a {@link RackPick}.
 * </p>
 */
public class RackStore<T extends Agent> extends DEBlock {

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 1L;

  /**
   * The rack system or rack the agents are stored into.
   */
  public PalletRackAccess<T> palletRack;

  @AnyLogicInternalCodegenAPI
  public PalletRackAccess<T> _palletRack_DefaultValue_xjal() {
    return null;
  }

  public void set_palletRack(PalletRackAccess<T> value) {
    if (value == palletRack) return;
    palletRack = value;
    onChange();
  }

  /**
   * Whether resource units carry the agents to the cells.
   */
  public boolean useResources;

  @AnyLogicInternalCodegenAPI
  public boolean _useResources_DefaultValue_xjal() {
    return false;
  }

  public void set_useResources(boolean value) {
    if (value == useResources) return;
    useResources = value;
    onChange();
  }

  /**
   * Vertical speed of the resource units while they rise to the cell level.
   */
  public double elevationSpeed;

  @AnyLogicInternalCodegenAPI
  public double _elevationSpeed_DefaultValue_xjal() {
    return 1.0;
  }

  public void set_elevationSpeed(double value) {
    if (value == elevationSpeed) return;
    elevationSpeed = value;
    onChange();
  }

  /**
   * Returns the cell the agent is stored into. By default the first free cell.
   */
  public PalletRackLocation cell(T agent) {
    return palletRack.getFreeCell(true);
  }

  /**
   * Returns the sets of resource pools to seize units from, when {@link #useResources} is set.
   */
  public ResourcePool[][] resourceSets(T agent) {
    return null;
  }

  /**
   * Returns the time the agent spends at the cell before it is put into it.
   */
  public double delayTime(T agent) {
    return 0.0;
  }

  /**
   * Whether the released moving units, back down in the aisle, return to their home location.
   */
  public boolean movingGoHome(T agent, Agent unit) {
    return true;
  }

  /**
   * Called when the agent enters the block, after its cell has been reserved.
   */
  public void onEnter(T agent) {
  }

  /**
   * Called when the agent has been put into the cell, just before it leaves the block.
   */
  public void onExit(T agent) {
  }

  public FlowchartMappedPort in;
  public FlowchartMappedPort out;

  public RackStoreThirdSelect entrySelect;
  public RackStoreMove move;
  public RackStoreSeize seize;
  public RackStoreSecondSelect secondSelect;
  public RackStoreDelay delay;
  public RackStoreFirstSelect releaseSelect;
  public RackStoreRelease release;
  public RackStoreTransfer transfer;
  public RackStoreEntryMove entryMove;
  public RackStoreTripMove tripMove;
  public RackStoreFifthSelect fifthSelect;
  public RackStoreSixthSelect sixthSelect;
  public RackStoreFourthSelect fourthSelect;
  public RackStoreTaskEnd taskEnd;
  public RackStoreReturnMove returnMove;
  public RackStoreFinalRelease finalRelease;
  public RackStoreDetach detach;

  private ShapeRectangle unloadShape;
  private ShapeRectangle loadShape;
  private ShapeRectangle statusShape;

  /**
   * The cell reserved for each agent inside the block.
   */
  private final Map<Agent, PalletRackLocation> cells = new LinkedHashMap<>();

  private Position scratch = new Position();

  public RackStore(Engine engine, Agent owner, AgentList<? extends RackStore> population) {
    super(engine, owner, population);
    createPorts();
    if (isTopLevelClass_xjal(RackStore.class)) {
      instantiateBaseStructure_xjal();
    }
  }

  public RackStore() {
    super();
    createPorts();
  }

  private void createPorts() {
    in = new FlowchartMappedPort(this);
    out = new FlowchartMappedPort(this);
    unloadShape = new RackStoreUnloadShape(this, SHAPE_DRAW_2D, true, 76.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    loadShape = new RackStoreLoadShape(this, SHAPE_DRAW_2D, true, 78.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    statusShape = new RackStoreStatusShape(this, SHAPE_DRAW_2D, true, 80.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
  }

  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    palletRack = _palletRack_DefaultValue_xjal();
    useResources = _useResources_DefaultValue_xjal();
    elevationSpeed = _elevationSpeed_DefaultValue_xjal();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void instantiateBaseStructure_xjal() {
    super.instantiateBaseStructure_xjal();
    entrySelect = new RackStoreThirdSelect(this, getEngine(), this, null);
    move = new RackStoreMove(this, getEngine(), this, null);
    seize = new RackStoreSeize(this, getEngine(), this, null);
    secondSelect = new RackStoreSecondSelect(this, getEngine(), this, null);
    delay = new RackStoreDelay(this, getEngine(), this, null);
    releaseSelect = new RackStoreFirstSelect(this, getEngine(), this, null);
    release = new RackStoreRelease(this, getEngine(), this, null);
    transfer = new RackStoreTransfer(this, getEngine(), this, null);
    entryMove = new RackStoreEntryMove(this, getEngine(), this, null);
    tripMove = new RackStoreTripMove(this, getEngine(), this, null);
    fifthSelect = new RackStoreFifthSelect(this, getEngine(), this, null);
    sixthSelect = new RackStoreSixthSelect(this, getEngine(), this, null);
    fourthSelect = new RackStoreFourthSelect(this, getEngine(), this, null);
    taskEnd = new RackStoreTaskEnd(this, getEngine(), this, null);
    returnMove = new RackStoreReturnMove(this, getEngine(), this, null);
    finalRelease = new RackStoreFinalRelease(this, getEngine(), this, null);
    detach = new RackStoreDetach(this, getEngine(), this, null);
  }

  /**
   * Configures and creates the inner blocks and wires the storing path:
   * entry -&gt; (seize) -&gt; (move | entry move -&gt; trip move) -&gt; delay -&gt; (detach) -&gt; (release)
   * -&gt; transfer, and the released units' path: return move -&gt; task end.
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void create() {
    super.create();
    RackBlocks.setDefaults(parts());
    move.destinationType = MoveTo.DEST_XYZ;
    move.destinationUseRotation = true;
    entryMove.destinationType = MoveTo.DEST_XYZ;
    tripMove.destinationType = MoveTo.DEST_XYZ;
    returnMove.destinationType = MoveTo.DEST_XYZ;
    delay.maximumCapacity = true;
    seize.maximumCapacity = true;
    release.releaseMode = Release.ALL_FROM_SEIZES;
    release.seizeBlocks = new Seize[]{seize};
    finalRelease.releaseMode = Release.ALL_FROM_SEIZES;
    finalRelease.seizeBlocks = new Seize[]{seize};
    detach.detachMode = ResourceDetach.ALL_FROM_SEIZES;
    detach.seizeBlocks = new Seize[]{seize};
    for (DEBlock block : parts()) {
      block.create();
    }
    entrySelect.outF.connect(secondSelect.in);
    entrySelect.outT.connect(seize.in);
    seize.out.connect(secondSelect.in);
    secondSelect.outF.connect(move.in);
    secondSelect.outT.connect(entryMove.in);
    move.out.connect(delay.in);
    entryMove.out.connect(tripMove.in);
    tripMove.out.connect(delay.in);
    delay.out.connect(fourthSelect.in);
    fourthSelect.outT.connect(detach.in);
    fourthSelect.outF.connect(releaseSelect.in);
    detach.out.connect(releaseSelect.in);
    releaseSelect.outT.connect(release.in);
    releaseSelect.outF.connect(transfer.in);
    release.out.connect(transfer.in);
    // the released units come down to the aisle before their task ends
    release.wrapUp.connect(returnMove.in);
    returnMove.out.connect(taskEnd.in);
    in.map(entrySelect.in);
    out.map(transfer.out);
    setupInitialConditions_xjal(RackStore.class);
    if (isTopLevelClass_xjal(RackStore.class)) {
      onCreate();
    }
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void start() {
    super.start();
    for (DEBlock block : parts()) {
      block.start();
    }
    if (isTopLevelClass_xjal(RackStore.class)) {
      onStartup();
    }
  }

  private DEBlock[] parts() {
    return new DEBlock[]{entrySelect, move, seize, secondSelect, delay, releaseSelect, release, transfer,
      entryMove, tripMove, fifthSelect, sixthSelect, fourthSelect, taskEnd, returnMove, finalRelease, detach};
  }

  @Override
  public List<Object> getEmbeddedObjects() {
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
    return cells.size();
  }

  @Override
  public String toString() {
    return getFullName() + ": RackStore\n" + Messages.getMessage(Messages.containsLabel) + size();
  }

  private PalletRackLocation cellOf(Agent agent) {
    PalletRackLocation cell = cells.get(agent);
    if (cell == null) {
      throw error("The agent %s has no cell reserved in %s", agent, getFullName());
    }
    return cell;
  }

  private Position aislePosition(Agent agent) {
    PalletRackLocation cell = cellOf(agent);
    return palletRack.getPositionInAisle(cell.row, cell.position, true, scratch);
  }

  private Position cellEntryPosition(Agent agent) {
    PalletRackLocation cell = cellOf(agent);
    return palletRack.getPositionAtCellEntry(cell.row, cell.position, cell.level, true, scratch);
  }

  // Handlers of the inner blocks, in the order of their access$N00 bridges below; the fixed
  // answers of the inner Seize, Delay and Release are shared in RackBlocks.

  private boolean entryUsesResources(T agent) {
    return useResources;
  }

  private void entryOnEnter(T agent) {
    if (palletRack == null) {
      error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "palletRack"));
    }
    PalletRackLocation cell = cell(agent);
    if (cell == null) {
      error(Messages.getFormattedMessage(Messages.noEmptyCellsError, ProcessModelingHelpers.getRackName(palletRack)));
    }
    palletRack.reserve(cell.row, cell.position, cell.level, false);
    cells.put(agent, cell);
    onEnter(agent);
  }

  private double moveX(T agent) {
    return cellEntryPosition(agent).x;
  }

  private double moveY(T agent) {
    return cellEntryPosition(agent).y;
  }

  private double moveZ(T agent) {
    return cellEntryPosition(agent).z;
  }

  private double moveRotation(T agent) {
    return cellEntryPosition(agent).rotation;
  }

  private double moveVerticalRotation(T agent) {
    return cellEntryPosition(agent).verticalRotation;
  }

  private ResourcePool[][] seizeResourceSets(T agent) {
    return resourceSets(agent);
  }

  private boolean seizeSendResources(T agent, Agent unit) {
    return true;
  }

  private boolean seizeAttachResources(T agent, Agent unit) {
    return true;
  }

  private boolean secondSelectCondition(T agent) {
    return useResources;
  }

  private double delayTimeOf(T agent) {
    return delayTime(agent);
  }

  private boolean releaseUsesResources(T agent) {
    return useResources;
  }

  /**
   * The released units come down to the aisle first; the task end then takes them home.
   */
  private boolean releaseMovingGoHome(T agent, Agent unit) {
    return false;
  }

  private void releaseOnReleaseUnit(T agent, Agent unit) {
  }

  /**
   * Puts the agent into its reserved cell.
   */
  private void transferOnEnter(T agent) {
    PalletRackLocation cell = cells.remove(agent);
    palletRack.put(cell.row, cell.position, cell.level, false, agent);
    onExit(agent);
  }

  private double entryMoveX(T agent) {
    return aislePosition(agent).x;
  }

  private double entryMoveY(T agent) {
    return aislePosition(agent).y;
  }

  private double entryMoveZ(T agent) {
    return aislePosition(agent).z;
  }

  private double tripMoveX(T agent) {
    return cellEntryPosition(agent).x;
  }

  private double tripMoveY(T agent) {
    return cellEntryPosition(agent).y;
  }

  private double tripMoveZ(T agent) {
    return cellEntryPosition(agent).z;
  }

  private MoveTo.MovementType tripMovementType(T agent) {
    return MoveTo.MOVE_TRIP_TIME;
  }

  /**
   * The time to rise (or descend) from the aisle to the level of the cell.
   */
  private double tripTime(T agent) {
    return Math.abs(cellEntryPosition(agent).z - agent.getZ()) / elevationSpeed;
  }

  private boolean fifthSelectCondition(T agent) {
    return useResources;
  }

  private boolean sixthSelectCondition(T agent) {
    return useResources;
  }

  private boolean fourthSelectCondition(T agent) {
    return useResources;
  }

  private boolean taskEndMoveToHomeLocation(Agent unit) {
    return movingGoHome(ProcessModelingHelpers.getEntityOf(unit), unit);
  }

  private void taskEndOnExit(Agent unit, Agent task) {
  }

  /**
   * Where a released unit comes down to: the aisle at the cell its agent has been put into.
   */
  private Position returnPosition(Agent unit) {
    PalletRackLocation cell = palletRack.getCellOf(ProcessModelingHelpers.getEntityOf(unit));
    return palletRack.getPositionInAisle(cell.row, cell.position, true, scratch);
  }

  private double returnMoveX(T agent) {
    return returnPosition(agent).x;
  }

  private double returnMoveY(T agent) {
    return returnPosition(agent).y;
  }

  private double returnMoveZ(T agent) {
    return returnPosition(agent).z;
  }

  private void updateUnloadShape(ShapeRectangle shape) {
    RackBlocks.updateShape(shape, size(), 1);
  }

  private void updateLoadShape(ShapeRectangle shape) {
    RackBlocks.updateShape(shape, size(), 2);
  }

  private void updateStatusShape(ShapeRectangle shape) {
    RackBlocks.updateShape(shape, size(), 3);
  }

  // Bridges for the part blocks and shapes, numbered in the order of the parts' calls: each passes
  // the part's arguments on to the handler above, unchanged.

  static boolean access$100(RackStore store, RackStoreThirdSelect part, Agent a) { return store.entryUsesResources(a); }
  static void access$200(RackStore store, RackStoreThirdSelect part, Agent a) { store.entryOnEnter(a); }
  static double access$300(RackStore store, RackStoreMove part, Agent a) { return store.moveX(a); }
  static double access$400(RackStore store, RackStoreMove part, Agent a) { return store.moveY(a); }
  static double access$500(RackStore store, RackStoreMove part, Agent a) { return store.moveZ(a); }
  static double access$600(RackStore store, RackStoreMove part, Agent a) { return store.moveRotation(a); }
  static double access$700(RackStore store, RackStoreMove part, Agent a) { return store.moveVerticalRotation(a); }
  static ResourcePool[][] access$800(RackStore store, RackStoreSeize part, Agent a) { return store.seizeResourceSets(a); }
  static boolean access$900(RackStore store, RackStoreSeize part, Agent a, Agent u) { return store.seizeSendResources(a, u); }
  static boolean access$1000(RackStore store, RackStoreSeize part, Agent a, Agent u) { return store.seizeAttachResources(a, u); }
  static double access$1100(RackStore store, RackStoreSeize part, Agent a) { return RackBlocks.seizePriority(a); }
  static boolean access$1200(RackStore store, RackStoreSeize part, Agent a) { return RackBlocks.seizeTaskMayPreemptOtherTasks(a); }
  static TaskPreemptionPolicy access$1300(RackStore store, RackStoreSeize part, Agent a) { return RackBlocks.seizeTaskPreemptionPolicy(a); }
  static Enter access$1400(RackStore store, RackStoreSeize part, Agent a, Agent u) { return RackBlocks.seizeTerminatedTasksEnter(a, u); }
  static boolean access$1500(RackStore store, RackStoreSeize part, Agent a, Agent u, ResourcePool pool) { return RackBlocks.seizeResourceChoiceCondition(a, u, pool); }
  static Release access$1600(RackStore store, RackStoreSeize part, Agent a, Agent u) { return RackBlocks.seizeCanceledUnitsRelease(a, u); }
  static void access$1700(RackStore store, RackStoreSeize part, Agent a) { RackBlocks.seizeOnExit(a); }
  static void access$1800(RackStore store, RackStoreSeize part, Agent a, Agent u) { RackBlocks.seizeOnTaskTerminated(a, u); }
  static void access$1900(RackStore store, RackStoreSeize part, Agent a, Agent u) { RackBlocks.seizeOnTaskSuspended(a, u); }
  static void access$2000(RackStore store, RackStoreSeize part, Agent a, Agent u) { RackBlocks.seizeOnTaskResumed(a, u); }
  static boolean access$2100(RackStore store, RackStoreSecondSelect part, Agent a) { return store.secondSelectCondition(a); }
  static double access$2200(RackStore store, RackStoreDelay part, Agent a) { return store.delayTimeOf(a); }
  static void access$2300(RackStore store, RackStoreDelay part, Agent a, double time) { RackBlocks.delayOnEnter(a, time); }
  static void access$2400(RackStore store, RackStoreDelay part, Agent a) { RackBlocks.delayOnExit(a); }
  static boolean access$2500(RackStore store, RackStoreFirstSelect part, Agent a) { return store.releaseUsesResources(a); }
  static boolean access$2600(RackStore store, RackStoreRelease part, Agent a, Agent u) { return store.releaseMovingGoHome(a, u); }
  static WrapUpPolicy access$2700(RackStore store, RackStoreRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPolicyType(a, u); }
  static double access$2800(RackStore store, RackStoreRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPriority(a, u); }
  static ResourcePreemptionPolicy access$2900(RackStore store, RackStoreRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPreemptionPolicy(a, u); }
  static void access$3000(RackStore store, RackStoreRelease part, Agent a, Agent u) { store.releaseOnReleaseUnit(a, u); }
  static void access$3100(RackStore store, RackStoreTransfer part, Agent a) { store.transferOnEnter(a); }
  static double access$3200(RackStore store, RackStoreEntryMove part, Agent a) { return store.entryMoveX(a); }
  static double access$3300(RackStore store, RackStoreEntryMove part, Agent a) { return store.entryMoveY(a); }
  static double access$3400(RackStore store, RackStoreEntryMove part, Agent a) { return store.entryMoveZ(a); }
  static double access$3500(RackStore store, RackStoreTripMove part, Agent a) { return store.tripMoveX(a); }
  static double access$3600(RackStore store, RackStoreTripMove part, Agent a) { return store.tripMoveY(a); }
  static double access$3700(RackStore store, RackStoreTripMove part, Agent a) { return store.tripMoveZ(a); }
  static MoveTo.MovementType access$3800(RackStore store, RackStoreTripMove part, Agent a) { return store.tripMovementType(a); }
  static double access$3900(RackStore store, RackStoreTripMove part, Agent a) { return store.tripTime(a); }
  static boolean access$4000(RackStore store, RackStoreFifthSelect part, Agent a) { return store.fifthSelectCondition(a); }
  static boolean access$4100(RackStore store, RackStoreSixthSelect part, Agent a) { return store.sixthSelectCondition(a); }
  static boolean access$4200(RackStore store, RackStoreFourthSelect part, Agent a) { return store.fourthSelectCondition(a); }
  static boolean access$4300(RackStore store, RackStoreTaskEnd part, Agent a) { return store.taskEndMoveToHomeLocation(a); }
  static void access$4400(RackStore store, RackStoreTaskEnd part, Agent a, Agent task) { store.taskEndOnExit(a, task); }
  static double access$4500(RackStore store, RackStoreReturnMove part, Agent a) { return store.returnMoveX(a); }
  static double access$4600(RackStore store, RackStoreReturnMove part, Agent a) { return store.returnMoveY(a); }
  static double access$4700(RackStore store, RackStoreReturnMove part, Agent a) { return store.returnMoveZ(a); }
  static boolean access$4800(RackStore store, RackStoreFinalRelease part, Agent a, Agent u) { return store.releaseMovingGoHome(a, u); }
  static WrapUpPolicy access$4900(RackStore store, RackStoreFinalRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPolicyType(a, u); }
  static double access$5000(RackStore store, RackStoreFinalRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPriority(a, u); }
  static ResourcePreemptionPolicy access$5100(RackStore store, RackStoreFinalRelease part, Agent a, Agent u) { return RackBlocks.releaseWrapUpTaskPreemptionPolicy(a, u); }
  static void access$5200(RackStore store, RackStoreFinalRelease part, Agent a, Agent u) { store.releaseOnReleaseUnit(a, u); }
  static void access$5300(RackStore store, RackStoreUnloadShape part) { store.updateUnloadShape(part); }
  static void access$5400(RackStore store, RackStoreLoadShape part) { store.updateLoadShape(part); }
  static void access$5500(RackStore store, RackStoreStatusShape part) { store.updateStatusShape(part); }

  @Override
  public AgentList<? extends RackStore> getPopulation() {
    return (AgentList<? extends RackStore>) super.getPopulation();
  }

  @Override
  public List<? extends RackStore> agentsInRange(double distance) {
    return (List<? extends RackStore>) super.agentsInRange(distance);
  }
}
