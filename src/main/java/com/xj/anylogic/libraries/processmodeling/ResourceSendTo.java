/*
 * A process-modeling block that holds each incoming entity in an embedded manual Delay (wait)
 * while the resource units the entity has seized travel to a destination, and releases the entity
 * once every sent unit has arrived. On entry, sendResourceUnits matches the entity's seized units
 * to the pools returned by resources(entity), queues them in unitsToSend and counts them in
 * unitCounts. sendUnitsEvent then feeds the queued units one per zero-delay firing into the chain
 * enter → move → exit. Each arrival at exit lowers the entity's count, and at zero the entity is
 * released through wait.stopDelay. destinationType picks the MoveTo destination mode and which
 * callback (node, attractor, entity, seized unit or home) supplies the target. Most of the
 * remaining code describes the block's icon shapes and editor presentation.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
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

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Flowchart block parameterized by the entity type T. Entities flow in → wait → out through mapped
 * ports, and resource units flow separately through enter, move and exit.
 */
public class ResourceSendTo<T extends Agent> extends DEBlockResCompatible
{
  /**
   * Each constant pairs the block's own destination choice with the MoveTo destination type given
   * to the embedded move block. DEST_ENTITY and DEST_RESOURCE both map to MoveTo.DEST_AGENT, and
   * the block tells them apart in moveDestinationAgent and computeOffsetX. DEST_RESOURCE_HOME maps
   * to DEST_NODE_XYZ, fed by the static moveDestinationX/Y/Z/Rotation helpers.
   */
  public static enum DestinationType
  {
    /** primary destination is a Node */
    DEST_NODE (MoveTo.DEST_NODE, false),
    /** primary destination is an Attractor */
    DEST_ATTRACTOR (MoveTo.DEST_ATTRACTOR, true),
    /** primary destination is current location of the Entity that seized the unit */
    DEST_ENTITY (MoveTo.DEST_AGENT, true),
    /** primary destination is current location of physical resource unit that is seized, not entity */
    DEST_RESOURCE (MoveTo.DEST_AGENT, false),
    /** primary destination is static home location of physical resource unit that is seized */
    DEST_RESOURCE_HOME (MoveTo.DEST_NODE_XYZ, false);

    /**
     * Read by applyDestinationType and configureMove to set move.destinationType and to decide
     * move.useOffsets.
     */
    private final MoveTo.DestinationType moveType;
    private boolean usesOffsets;

    /**
     * Enum constructor; it keeps the MoveTo destination type for the constant being built.
     */
    private DestinationType(MoveTo.DestinationType moveType, boolean usesOffsets) {
      this.moveType = moveType;
    }

  };

  /** normal block input */
  public FlowchartMappedPort in;
  /** normal block output */
  public FlowchartMappedPort out;

  /** method that returns the array of resources that must be possessed to perform the "send" operation. This parameter is mandatory for all resources */
  public ResourcePool[] resources(T entity) { return null; }

  /** Defines destination type of units sendTo */
  public DestinationType destinationType;

  /**
   * Default used by setParametersToDefaultValues, so a freshly defaulted block sends units to a
   * node.
   */
  @AnyLogicInternalCodegenAPI
public DestinationType _destinationType_DefaultValue_xjal() {
    return DEST_NODE;
  }

  /**
   * Returns early on an unchanged value, so onChange fires only on a real change. Otherwise the
   * new type is pushed into the move block right away, which requires move to exist already.
   */
  public void set_destinationType(final DestinationType __value) {
    if (__value == destinationType) return;
    destinationType = __value;
    applyDestinationType();
    onChange();
  }

  /**
   * Re-applies the current destination type to move without calling onChange.
   */
  private void refreshDestinationType() {
    applyDestinationType();
  }

  @AnyLogicInternalCodegenAPI
  private void applyDestinationType() {
    // The move block's mode must follow this block's type. Without this call, a changed
    // destinationType would only reach move through configureMove at create().
    move.set_destinationType(destinationType.moveType);
    // Offsets are on only for MoveTo.DEST_AGENT. For example, DEST_ENTITY and DEST_RESOURCE give
    // true, while DEST_NODE, DEST_ATTRACTOR and DEST_RESOURCE_HOME give false.
    move.set_useOffsets(destinationType.moveType == MoveTo.DEST_AGENT);
  }


  /**
   * Class-level aliases of the enum constants, used in this block's comparisons and in
   * drawPlainVariables and inspectPlainVariables.
   */
  public static final DestinationType DEST_NODE = DestinationType.DEST_NODE;
  public static final DestinationType DEST_ENTITY = DestinationType.DEST_ENTITY;
  public static final DestinationType DEST_RESOURCE = DestinationType.DEST_RESOURCE;
  public static final DestinationType DEST_RESOURCE_HOME = DestinationType.DEST_RESOURCE_HOME;
  public static final DestinationType DEST_ATTRACTOR = DestinationType.DEST_ATTRACTOR;

  /**
   * Destination Node of units. If null, wait at the ResourceSendTo block
   */
  public Node destinationNode(T entity, Agent unit) { return null; }
  /**
   * Destination Attractor of units. If null, wait at the ResourceSendTo block
   */
  public Attractor destinationAttractor(T entity, Agent unit) { return null; }

  /** Destination resource */
  public ResourcePool destinationResource(T entity, Agent unit) { return null; }

  /** Action on enter */
  public void onEnter(T entity) {  }

  /** Action on exit */
  public void onExit(T entity) {  }

  /**
   * Base-class defaults are applied first, then this block's own parameter is reset.
   */
  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    destinationType = _destinationType_DefaultValue_xjal();
  }

  /**
   * Handles only the "destinationType" name and hands every other name to the superclass.
   */
  @Override
  public boolean setParameter(String parameterName, Object parameterValue, boolean callOnChange) {
    if ("destinationType".equals(parameterName)) {
      // With callOnChange true the setter also updates move and fires onChange. With false only
      // the field changes, so move picks up the value later, through configureMove at create() or
      // through applyDestinationType.
      if (callOnChange) {
        set_destinationType((DestinationType) parameterValue);
      }
      else {
        destinationType = (DestinationType) parameterValue;
      }
      return true;
    }
    return super.setParameter(parameterName, parameterValue, callOnChange);
  }

  /**
   * Marks the embedded blocks as not standalone
   */
  @Override
public void onCreate(){
    // Only the three unit-handling blocks are switched; wait keeps its own setting.
    enter.insideEnabled = false;
    move.insideEnabled = false;
    exit.insideEnabled = false;
  }

  /** number of units still expected to arrive, per entity */
  LinkedHashMap<Agent, IntBox> unitCounts = new LinkedHashMap<>();

  /**
   * FIFO of seized units waiting to be taken by enter. queueUnits adds units at the tail, and
   * sendUnitsEvent removes one from the head per firing.
   */
  public ArrayDeque<Agent> unitsToSend = new ArrayDeque<Agent>();

  /**
   * Zero-delay timeout that drains unitsToSend. queueUnits restarts it only when the queue was
   * empty before new units were added.
   */
  public EventTimeout sendUnitsEvent = new EventTimeout(this);

  @Override
  @AnyLogicInternalCodegenAPI
public String getNameOf(EventTimeout eventTimeout) {
    if (eventTimeout == sendUnitsEvent) return "sendUnitsEvent";
    return super.getNameOf(eventTimeout);
  }

  @Override
  @AnyLogicInternalCodegenAPI
public EventTimeout.Mode getModeOf(EventTimeout eventTimeout) {
    // User-controlled mode, so the event fires only when restarted, by queueUnits or by its own
    // action.
    if (eventTimeout == sendUnitsEvent) return EVENT_TIMEOUT_MODE_USER;
    return super.getModeOf(eventTimeout);
  }

  @Override
  @AnyLogicInternalCodegenAPI
public double getFirstOccurrenceTime(EventTimeout eventTimeout) {
    // Both the first occurrence and each timeout are zero, so every firing happens at the current
    // model time.
    if (eventTimeout == sendUnitsEvent) return 0.0;
    return super.getFirstOccurrenceTime(eventTimeout);
  }

  @Override
  @AnyLogicInternalCodegenAPI
public double evaluateTimeoutOf(EventTimeout eventTimeout) {
    if (eventTimeout == sendUnitsEvent) return 0.0;
    return super.evaluateTimeoutOf(eventTimeout);
  }

  @Override
  @AnyLogicInternalCodegenAPI
public void executeActionOf(EventTimeout eventTimeout) {
    // Sends exactly one unit per firing and schedules the next firing at the same time. For
    // example, three queued units take three consecutive zero-delay firings rather than one loop.
    if (eventTimeout == sendUnitsEvent) {
      ResourceSendTo<T> mb = this;
      EventTimeout _t = eventTimeout;
      {
    	// removeFirst needs a non-empty queue. queueUnits restarts the event only after adding at
    	// least one unit, and the finally block restarts it only while units remain.
    	Agent u = mb.unitsToSend.removeFirst();
    	try {
      enter.take(u);
    	} finally {
      // Placed in finally so that the remaining units still get a firing even when enter.take
      // throws for the current unit.
      if (!mb.unitsToSend.isEmpty()) _t.restart(0.0);
    	}

      }
      return;
    }
    super.executeActionOf(eventTimeout);
  }

  /**
   * Holds the entities. It is configured as a MANUAL delay, so entities leave only through the
   * stopDelay calls in sendResourceUnits, queueUnits and unitArrived.
   */
  public Delay<T> wait;

  /**
   * Entry point of the unit chain; its out port is connected to move.in in create().
   */
  public Enter<Agent> enter;

  /**
   * End of the unit chain; its in port is connected to move.out in create(). Arrivals are counted
   * by exitOnExit → unitArrived.
   */
  public Exit<Agent> exit;

  /**
   * Moves each sent unit. Its destination mode and offsets follow destinationType through
   * configureMove and applyDestinationType.
   */
  public MoveTo<Agent> move;

  /**
   * Reports the field names of the four embedded blocks; any other agent is resolved by the
   * superclass.
   */
  @Override
public String getNameOf(Agent agent) {
    if (agent == wait) return "wait";
    if (agent == enter) return "enter";
    if (agent == exit) return "exit";
    if (agent == move) return "move";
    return super.getNameOf(agent);
  }

  @Override
public String getNameOf(AgentList<?> agentList) {
    return super.getNameOf(agentList);
  }

  @AnyLogicInternalCodegenAPI
private Delay<T> newDelay() {
    // The delay is built as a ResourceSendToDelay bound to this block, with this block as the
    // enclosing agent.
    return new ResourceSendToDelay(this, getEngine(), this, null);
  }

  @AnyLogicInternalCodegenAPI
private static void configureDelay(final Delay _agent){
    // MANUAL type leaves the release time to this block's logic. The other explicit settings fix
    // an unlimited capacity and push protocol, and the rest take the Delay defaults.
    _agent.type = Delay.MANUAL;
    _agent.capacity = _agent._capacity_DefaultValue_xjal();
    _agent.maximumCapacity = true;
    _agent.entityLocation = _agent._entityLocation_DefaultValue_xjal();
    _agent.pushProtocol = true;
    _agent.restoreEntityLocationOnExit = _agent._restoreEntityLocationOnExit_DefaultValue_xjal();
    _agent.forceStatisticsCollection = _agent._forceStatisticsCollection_DefaultValue_xjal();
  }

  @AnyLogicInternalCodegenAPI
  private static void createDelay(final Delay _agent){
    _agent.create();
  }

  @AnyLogicInternalCodegenAPI
private Enter<Agent> newEnter() {
    // The enter block is built as a ResourceSendToEnter bound to this block.
    return new ResourceSendToEnter(this, getEngine(), this, null);
  }

  @AnyLogicInternalCodegenAPI
private static void configureEnter(final Enter _agent){
    // Only defaults are applied here; all other enter settings stay untouched.
    _agent.addToCustomPopulation = _agent._addToCustomPopulation_DefaultValue_xjal();
    _agent.pushProtocol = _agent._pushProtocol_DefaultValue_xjal();
  }

  @AnyLogicInternalCodegenAPI
  private static void createEnter(final Enter _agent){
    _agent.create();
  }

  @AnyLogicInternalCodegenAPI
private Exit<Agent> newExit() {
    // The exit block is built as a ResourceSendToExit bound to this block.
    return new ResourceSendToExit(this, getEngine(), this, null);
  }

  @AnyLogicInternalCodegenAPI
private static void noopInit(){}

  @AnyLogicInternalCodegenAPI
  private static void createExit(final Exit _agent){
    _agent.create();
  }

  @AnyLogicInternalCodegenAPI
private MoveTo<Agent> newMove() {
    // The move block is built as a ResourceSendToMover bound to this block.
    return new ResourceSendToMover(this, getEngine(), this, null);
  }

  @AnyLogicInternalCodegenAPI
private void configureMove(final MoveTo _agent){
    _agent.mode = _agent._mode_DefaultValue_xjal();
    _agent.destinationType = destinationType.moveType;
    // Rotation is taken from the destination, which for DEST_RESOURCE_HOME comes from
    // moveDestinationRotation.
    _agent.destinationUseRotation = true;
    _agent.destinationXYZInNetwork = _agent._destinationXYZInNetwork_DefaultValue_xjal();
    _agent.destinationXYZNotInNetwork = _agent._destinationXYZNotInNetwork_DefaultValue_xjal();
    // Same rule as applyDestinationType: offsets only when the MoveTo mode is DEST_AGENT.
    _agent.useOffsets = destinationType.moveType == MoveTo.DEST_AGENT;
    _agent.restoreSpeedOnArrival = _agent._restoreSpeedOnArrival_DefaultValue_xjal();
  }

  @AnyLogicInternalCodegenAPI
  private static void createMove(final MoveTo _agent){
    _agent.create();
  }

  /** entity entered the wait block */
  void waitOnEnter(T entity) {
    // The user action runs before units are dispatched. This matters because sendResourceUnits may
    // release the entity at once through stopDelay when it has nothing to send.
    onEnter(entity);
    sendResourceUnits(entity);
  }

  /** entity left the wait block */
  void waitOnExit(T entity) {
    // Only the user exit action runs; no unit bookkeeping is needed here, since unitArrived
    // already removed the entity's count before releasing it.
    onExit(entity);
  }

  /** resource unit reached its destination */
  void exitOnExit(Agent unit) {
    // Every unit that leaves the exit block is counted against the entity it serves.
    unitArrived(unit);
  }

  Node moveDestinationNode(Agent unit) {
    // Only DEST_NODE asks the user callback. Every other type falls back to the unit's home
    // location.
    if (destinationType == DEST_NODE) {
      // The entity is recovered from the unit through ProcessModelingHelpers and cast to T, so
      // destinationNode sees the entity that seized the unit.
      return destinationNode((T) ProcessModelingHelpers.getEntityOf(unit), unit);
    }
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeLocation();
  }

  Attractor moveDestinationAttractor(Agent unit) {
    // The user callback receives the entity served by the unit and the unit itself.
    return destinationAttractor((T) ProcessModelingHelpers.getEntityOf(unit), unit);
  }

  Agent moveDestinationAgent(Agent unit) {
    // DEST_ENTITY targets the entity that seized the unit. Any other type targets the seized unit
    // of the pool chosen by destinationResource, which may be null.
    if (destinationType == DEST_ENTITY) {
      return ProcessModelingHelpers.getEntityOf(unit);
    }
    return destinationResourceUnit(unit);
  }

  /**
   * Home coordinates and rotation supply the XYZ target used for DEST_RESOURCE_HOME, whose MoveTo
   * mode is DEST_NODE_XYZ.
   */
  static double moveDestinationX(Agent unit) {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeX();
  }

  static double moveDestinationY(Agent unit) {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeY();
  }

  static double moveDestinationZ(Agent unit) {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeZ();
  }

  static double moveDestinationRotation(Agent unit) {
    return unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).getHomeRotation();
  }

  private static double moveOffsetX() {
    return 0.0;
  }

  /**
   * The Y offset is always zero; only the X offset varies, through computeOffsetX.
   */
  static double moveOffsetY() {
    return 0.0;
  }

  @Override
  public String toString() {
    // Multi-line description: full name, then localized destination label with the type text, then
    // the in and out ports.
    return getFullName() + ": NetworkSendTo\n"
        + Messages.getMessage(Messages.destinationLabel) + getDestinationTypeText() + "\n"
        + Messages.getMessage(Messages.inLabel) + in + "\n"
        + Messages.getMessage(Messages.outLabel) + out;
  }

  private String getDestinationTypeText() {
    // Maps each of the five destination types to its localized label. An unmatched value raises
    // the invalid-parameter error naming destinationType.
    switch (destinationType) {
      case DEST_NODE: return Messages.getMessage(Messages.nodeText);
      case DEST_ATTRACTOR: return Messages.getMessage(Messages.attractorText);
      case DEST_ENTITY: return Messages.getMessage(Messages.entityLocationText);
      case DEST_RESOURCE: return Messages.getMessage(Messages.seizedUnitText);
      case DEST_RESOURCE_HOME: return Messages.getMessage(Messages.seizedUnitHomeText);
      default:
        throw error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "destinationType", destinationType));
    }
  }

  public int size() {
    // Counts only the entities held in wait, not the units travelling in move. The icon's dots and
    // colors are driven by this value.
    return wait.size();
  }

  /** finds the seized units of the entity that must be sent and queues them */
  private void sendResourceUnits(T entity) {
    // The entity's process extension supplies both its network and its list of seized units.
    ProcessEntity extension = entity.ext(ProcessModelingHelpers.extensionClass);
    Network network = extension.getNetwork();
    // An entity outside any network triggers the entity-not-in-network error.
    if (network == null) {
      error(Messages.getMessage(Messages.entityNotInNetworkError));
    }
    ResourcePool[] pools = resources(entity);
    // A null or empty pool array skips all unit handling and falls through to release the entity
    // at once.
    if (pools != null && pools.length != 0) {
      // Parallel to pools: slot i receives the seized unit of pools[i], and found counts the
      // filled slots.
      Agent[] units = new Agent[pools.length];
      int found = 0;
      for (int i = 0; i < pools.length; i++) {
        // A null pool needs no unit. Its slot is filled with this block as a marker and counted as
        // found, and queueUnits later skips it.
        if (pools[i] == null) {
          // no resource required at this position: marked with the block itself
          units[i] = this;
          found++;
        } else if (pools[i].type == ResourceType.RESOURCE_STATIC) {
          error(Messages.getMessage(Messages.staticSendError));
        }
      }
      // Each seized unit fills at most one slot, namely the first empty slot of its own pool, so a
      // pool listed twice needs two distinct units. For example, pools [A, null, A] with seized
      // units u1(A), u2(B) and u3(A) give found=1 from the null slot, then u1 fills slot 0, u2
      // matches nothing, and u3 fills slot 2, making found=3.
      for (Agent unit : extension.seizedUnits) {
        ResourceUnitExtension unitExtension = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        for (int i = 0; i < pools.length; i++) {
          if (units[i] == null && unitExtension.resourcePool() == pools[i]) {
            units[i] = unit;
            // Any attachment of the unit to an agent is cleared before the unit is queued for
            // sending.
            if (unitExtension.getAttachedAgent() != null) {
              unitExtension.setAttached(null);
            }
            found++;
            break;
          }
        }
        // Stops scanning seized units once every slot is filled.
        if (found == pools.length) {
          break;
        }
      }
      // Fewer matched units than pools raises the units-not-seized model error.
      if (found < pools.length) {
        errorInModel(Messages.getMessage(Messages.unitsNotSeizedError));
      }
      queueUnits(units, entity);
      return;
    }
    // Reached only when there are no pools, so there is nothing to send and the entity is released
    // immediately.
    wait.stopDelay(entity);
  }

  @Override
  @AnyLogicInternalAPI
  public InPort getInPort(Port<?, ?> port) {
    // The out port is mapped onto wait.out, so a lookup for out is answered through wait's own out
    // port; other ports are passed through to wait unchanged.
    if (port == out) {
      port = (Port) wait.out;
    }
    return wait.getInPort(port);
  }

  /** the seized unit of the destination resource pool for the entity served by the given unit */
  final Agent destinationResourceUnit(Agent unit) {
    // The unit's current task tells which entity the unit is serving.
    ResourceUnitTask task = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass).currentTask();
    if (task instanceof ResourceUnitEntityServiceSubtask) {
      Agent entity = ((ResourceUnitEntityServiceSubtask) task).getEntity();
      // The user picks the destination pool for that entity and unit, and the entity's extension
      // then returns the matching unit, given the pool and the moving unit.
      ResourcePool pool = destinationResource((T) entity, unit);
      return entity.ext(ProcessModelingHelpers.extensionClass).otherUnitOfPool(pool, unit);
    }
    // A unit that is not in an entity-service subtask has no destination unit.
    return null;
  }

  /** shifts to the left until a place not occupied by the entity or its units is found */
  double computeOffsetX(Agent unit) {
    // The base position is the entity for DEST_ENTITY, otherwise the destination resource unit.
    // The candidate spot moves left from there.
    Agent entity = ProcessModelingHelpers.getEntityOf(unit);
    Position position = (destinationType == DEST_ENTITY ? entity : destinationResourceUnit(unit)).getPosition();
    double step = getSettings().offsetForAttachedUnits;
    double offset = 0.0;
    Collection<? extends Agent> units = entity.ext(ProcessModelingHelpers.extensionClass).seizedUnits;
    // A candidate spot counts as occupied when it lies closer than half a step to the entity or to
    // any of its seized units; squared distances avoid square roots.
    double minDistanceSq = sqr(step / 2.0);
    // Each pass moves the candidate one step further left and returns the negative total offset at
    // the first free spot. For example, with step 2 the threshold is 1 squared; if a seized unit
    // sits exactly at base x−2, the first candidate is occupied and the next one, at x−4, returns
    // −4.
    while (true) {
      offset -= step;
      position.x -= step;
      // Skips candidates too close to the entity itself.
      if (position.distanceSq2D(entity.getPosition(null)) < minDistanceSq) {
        continue;
      }
      // With no seized-unit collection, the first candidate clear of the entity is accepted.
      if (units == null) {
        return offset;
      }
      boolean occupied = false;
      for (Agent other : units) {
        if (position.distanceSq2D(other.getPosition(null)) < minDistanceSq) {
          occupied = true;
          break;
        }
      }
      if (!occupied) {
        return offset;
      }
    }
  }

  private void unitArrived(Agent unit) {
    Agent entity = ProcessModelingHelpers.getEntityOf(unit);
    // A unit whose entity has no count registered raises the unit-not-expected error.
    IntBox box = unitCounts.get(entity);
    if (box == null) {
      error(Messages.getMessage(Messages.unitNotExpectedError));
    }
    // The entity is released only when its last expected unit arrives. For example, three sent
    // units start a box at 3, and the third arrival brings it to 0, which removes the box and
    // calls stopDelay.
    box.value--;
    if (box.value <= 0) {
      unitCounts.remove(entity);
      wait.stopDelay((T) entity);
    }
  }

  private void queueUnits(Agent[] units, T entity) {
    // Captured before adding units. A non-empty queue already has sendUnitsEvent pending, so
    // restarting it would not be needed.
    boolean wasEmpty = unitsToSend.isEmpty();
    int count = 0;
    for (Agent unit : units) {
      // Slots holding this block are null-pool markers, not real units.
      if (unit != this) {
        unitsToSend.add(unit);
        count++;
      }
    }
    // Counts are registered when units are queued, before any of them can arrive, so unitArrived
    // always finds the entity's box. Entities without a required unit get no box and are released
    // right away.
    if (count == 0) {
      wait.stopDelay(entity);
      return;
    }
    // The count is added before the event can send any unit.
    addExpectedUnits(entity, count);
    // Starts draining only when the queue was idle. Otherwise the running event chain picks up the
    // new units after the older ones.
    if (wasEmpty) {
      sendUnitsEvent.restart(0.0);
    }
  }

  /**
   * Creates the entity's box on first use and adds count to it, so repeated calls for the same
   * entity accumulate.
   */
  private void addExpectedUnits(T entity, int count) {
    IntBox box = unitCounts.get(entity);
    if (box == null) {
      box = new IntBox();
      unitCounts.put(entity, box);
    }
    box.value += count;
  }

  /**
   * Returns false when the entity has no outstanding units. Otherwise it drops the entity's count
   * and removes those of its seized units that are currently inside move.
   */
  private boolean removeAgentUnits(Agent entity) {
    if (unitCounts.remove(entity) == null) {
      return false;
    }
    for (Agent unit : entity.ext(ProcessModelingHelpers.extensionClass).seizedUnits) {
      // Only units whose current block is move are removed from it.
      if (unit.currentBlock() == move) {
        move.remove(unit);
      }
    }
    return true;
  }

  @Override
  public T remove(final Agent agent){
    final ResourceSendTo<T> _this = this;
    final boolean found = _this.removeAgentUnits(agent);
    if(found)
      return _this.wait.remove(agent);
    return null;
  }

  @Override
  public T suspend(final Agent agent){
    final ResourceSendTo<T> _this = this;
    return _this.wait.suspend(agent);
  }

  @Override
  public T resume(final Agent agent){
    final ResourceSendTo<T> _this = this;
    return _this.wait.resume(agent);
  }

  @AnyLogicInternalCodegenAPI
public boolean isPublicPresentationDefined() {
    return false;
  }

  /**
   * Point offsets relative to each polyline's own x and y, returned directly by getShapePointsDx
   * and getShapePointsDy; their lengths match getShapeNPoints.
   */
  @AnyLogicInternalCodegenAPI
private static double[] polyline2Dx = { 0.0, 3.0, -3.0 };
  @AnyLogicInternalCodegenAPI
private static double[] polyline2Dy = { 0.0, 2.0, 2.0 };
  @AnyLogicInternalCodegenAPI
private static double[] polyline1Dx = { 0.0, 6.0, 4.0, 2.0 };
  @AnyLogicInternalCodegenAPI
private static double[] polyline1Dy = { 0.0, 0.0, 2.0, 2.0 };
  @AnyLogicInternalCodegenAPI
private static double[] poly1Dx = { 0.0, 3.0, -3.0 };
  @AnyLogicInternalCodegenAPI
private static double[] poly1Dy = { 0.0, -5.0, -5.0 };
  @AnyLogicInternalCodegenAPI
private static double[] polylineDx = { 0.0, 6.0, 6.0, 4.0, 6.0, 6.0, 0.0, 0.0, 2.0, 0.0 };
  @AnyLogicInternalCodegenAPI
private static double[] polylineDy = { 0.0, 0.0, 2.0, 4.0, 6.0, 8.0, 8.0, 6.0, 4.0, 2.0 };

  /**
   * Fresh copies of the same point offsets; each call builds a new array.
   */
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolyline2Dx(){ return new double[] { 0.0, 3.0, -3.0 }; };
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolyline2Dy(){ return new double[] { 0.0, 2.0, 2.0 }; };
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolyline1Dx(){ return new double[] { 0.0, 6.0, 4.0, 2.0 }; };
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolyline1Dy(){ return new double[] { 0.0, 0.0, 2.0, 2.0 }; };
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolyDx(){ return new double[] { 0.0, 3.0, -3.0 }; };
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolyDy(){ return new double[] { 0.0, -5.0, -5.0 }; };
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolylineDx(){ return new double[] { 0.0, 6.0, 6.0, 4.0, 6.0, 6.0, 0.0, 0.0, 2.0, 0.0 }; };
  @AnyLogicInternalCodegenAPI
private static double[] defaultPolylineDy(){ return new double[] { 0.0, 0.0, 2.0, 4.0, 6.0, 8.0, 8.0, 6.0, 4.0, 2.0 }; };

  @AnyLogicInternalCodegenAPI
public boolean onShapeClick(int _shape_id, int _shape_index, final double _mouse_x, final double _mouse_y){
    switch(_shape_id){
      case 6: // Click Sensitive Area
        return true;
      default:
        return super.onShapeClick(_shape_id, _shape_index, _mouse_x, _mouse_y);
    }
  }

  @AnyLogicInternalCodegenAPI
public int[] getShapeGroupContent(int _group_id){
    switch(_group_id){
      case -1: return allShapeIds;
      case 0: return hiddenRectGroup;
      default:
      return super.getShapeGroupContent(_group_id);
    }
  }

  /**
   * line5 -- used
   * polyline2 -- used
   * polyline1 -- used
   * line -- used
   * line2 -- used
   * clickSensitiveArea -- used
   * cannotExitIndicator -- used
   * poly1 -- used
   * textSize -- used
   * decoratorOut -- used
   * decoratorIn -- used
   * oval1 -- used
   * oval2 -- used
   * outerRect -- persistent
   * middleRect -- persistent
   * innerRect -- persistent
   * oval3 -- used
   * arc -- used
   * line1 -- used
   * line3 -- used
   * line4 -- used
   * oval -- used
   * oval4 -- used
   * textInCount -- used
   * textOutCount -- used
   * oval5 -- used
   * polyline -- used
   * line6 -- used
   * hiddenRect -- persistent
   * textSizeUnits -- used
   */
    @AnyLogicInternalCodegenAPI
private static final int line5Shape = 1;
    /**
     * Shape ids run from 1 to 30 and serve as the switch keys in every getShape* method below.
     */
    @AnyLogicInternalCodegenAPI
private static final int polyline2Shape = 2;
    @AnyLogicInternalCodegenAPI
private static final int polyline1Shape = 3;
    @AnyLogicInternalCodegenAPI
private static final int lineShape = 4;
    @AnyLogicInternalCodegenAPI
private static final int line2Shape = 5;
    @AnyLogicInternalCodegenAPI
private static final int clickAreaShape = 6;
    @AnyLogicInternalCodegenAPI
private static final int cannotExitShape = 7;
    @AnyLogicInternalCodegenAPI
private static final int poly1Shape = 8;
    @AnyLogicInternalCodegenAPI
private static final int textSizeShape = 9;
    @AnyLogicInternalCodegenAPI
private static final int decoratorOutShape = 10;
    @AnyLogicInternalCodegenAPI
private static final int decoratorInShape = 11;
    @AnyLogicInternalCodegenAPI
private static final int oval1Shape = 12;
    @AnyLogicInternalCodegenAPI
private static final int oval2Shape = 13;
    @AnyLogicInternalCodegenAPI
private static final int outerRectShape = 14;
    @AnyLogicInternalCodegenAPI
private static final int middleRectShape = 15;
    @AnyLogicInternalCodegenAPI
private static final int innerRectShape = 16;
    @AnyLogicInternalCodegenAPI
private static final int oval3Shape = 17;
    @AnyLogicInternalCodegenAPI
private static final int arcShape = 18;
    @AnyLogicInternalCodegenAPI
private static final int line1Shape = 19;
    @AnyLogicInternalCodegenAPI
private static final int line3Shape = 20;
    @AnyLogicInternalCodegenAPI
private static final int line4Shape = 21;
    @AnyLogicInternalCodegenAPI
private static final int ovalShape = 22;
    @AnyLogicInternalCodegenAPI
private static final int oval4Shape = 23;
    @AnyLogicInternalCodegenAPI
private static final int textInCountShape = 24;
    @AnyLogicInternalCodegenAPI
private static final int textOutCountShape = 25;
    @AnyLogicInternalCodegenAPI
private static final int oval5Shape = 26;
    @AnyLogicInternalCodegenAPI
private static final int polylineShape = 27;
    @AnyLogicInternalCodegenAPI
private static final int line6Shape = 28;
    @AnyLogicInternalCodegenAPI
private static final int hiddenRectShape = 29;
    @AnyLogicInternalCodegenAPI
private static final int textSizeUnitsShape = 30;
    /**
     * First id not used by any shape.
     */
    @AnyLogicInternalCodegenAPI
private static final int spareShapeId = 31;
    /**
     * Sole member of group 0, returned by getShapeGroupContent.
     */
    @AnyLogicInternalCodegenAPI
private static int hiddenRectGroup[] = new int[] { hiddenRectShape };
  /**
   * Ids 0 and −1 are reported as SHAPE_GROUP by getShapeType.
   */
  @AnyLogicInternalCodegenAPI
private static final int zeroId = 0;
  /**
   * Every shape id except hiddenRectShape (29) and spareShapeId; returned for group −1.
   */
  @AnyLogicInternalCodegenAPI
private static int allShapeIds[] = new int[] { line5Shape, polyline2Shape, polyline1Shape, lineShape, line2Shape, clickAreaShape, cannotExitShape, poly1Shape, textSizeShape, decoratorOutShape, decoratorInShape, oval1Shape, oval2Shape, outerRectShape, middleRectShape, innerRectShape, oval3Shape, arcShape, line1Shape, line3Shape, line4Shape, ovalShape, oval4Shape, textInCountShape, textOutCountShape, oval5Shape, polylineShape, line6Shape, textSizeUnitsShape };
  @AnyLogicInternalCodegenAPI
private static final int noneId = -1;

  @AnyLogicInternalCodegenAPI
public String getNameOfShape(final int _shape_id){
    switch(_shape_id){
      case line5Shape: return "line5";
      case polyline2Shape: return "polyline2";
      case polyline1Shape: return "polyline1";
      case lineShape: return "line";
      case line2Shape: return "line2";
      case clickAreaShape: return "clickSensitiveArea";
      case cannotExitShape: return "cannotExitIndicator";
      case poly1Shape: return "poly1";
      case textSizeShape: return "textSize";
      case decoratorOutShape: return "decoratorOut";
      case decoratorInShape: return "decoratorIn";
      case oval1Shape: return "oval1";
      case oval2Shape: return "oval2";
      case oval3Shape: return "oval3";
      case arcShape: return "arc";
      case line1Shape: return "line1";
      case line3Shape: return "line3";
      case line4Shape: return "line4";
      case ovalShape: return "oval";
      case oval4Shape: return "oval4";
      case textInCountShape: return "textInCount";
      case textOutCountShape: return "textOutCount";
      case oval5Shape: return "oval5";
      case polylineShape: return "polyline";
      case line6Shape: return "line6";
      case textSizeUnitsShape: return "textSizeUnits";
      default:
        return super.getNameOfShape(_shape_id);
    }
  }

  @AnyLogicInternalCodegenAPI
public ShapeType getShapeType(int _shape_id){
    // Maps each id to its drawing primitive; the two group ids −1 and 0 are groups.
    switch(_shape_id){
      case line5Shape: return SHAPE_LINE;
      case polyline2Shape: return SHAPE_POLYLINE;
      case polyline1Shape: return SHAPE_POLYLINE;
      case lineShape: return SHAPE_LINE;
      case line2Shape: return SHAPE_LINE;
      case clickAreaShape: return SHAPE_ROUNDED_RECTANGLE;
      case cannotExitShape: return SHAPE_OVAL;
      case poly1Shape: return SHAPE_POLYLINE;
      case textSizeShape: return SHAPE_TEXT;
      case decoratorOutShape: return SHAPE_RECTANGLE;
      case decoratorInShape: return SHAPE_RECTANGLE;
      case oval1Shape: return SHAPE_OVAL;
      case oval2Shape: return SHAPE_OVAL;
      case oval3Shape: return SHAPE_OVAL;
      case arcShape: return SHAPE_ARC;
      case line1Shape: return SHAPE_LINE;
      case line3Shape: return SHAPE_LINE;
      case line4Shape: return SHAPE_LINE;
      case ovalShape: return SHAPE_OVAL;
      case oval4Shape: return SHAPE_OVAL;
      case textInCountShape: return SHAPE_TEXT;
      case textOutCountShape: return SHAPE_TEXT;
      case oval5Shape: return SHAPE_OVAL;
      case polylineShape: return SHAPE_POLYLINE;
      case line6Shape: return SHAPE_LINE;
      case textSizeUnitsShape: return SHAPE_TEXT;
      case noneId: return SHAPE_GROUP;
      case zeroId: return SHAPE_GROUP;
      default:
        return super.getShapeType(_shape_id);
    }
  }

  @AnyLogicInternalCodegenAPI
public boolean isShapeVisible(int _shape_id){
    ResourceSendTo<T> _this = this;
    switch(_shape_id){
      case cannotExitShape: return _this.wait.isShapeVisible(2);
      case textSizeShape: return _this.wait.isShapeVisible(8);
      case decoratorOutShape: return _this.wait.isShapeVisible(20);
      case decoratorInShape: return _this.wait.isShapeVisible(21);
      case oval1Shape: return _this.size() >= 2;
      case oval2Shape: return _this.size() >= 3;
      case oval3Shape: return _this.size() >= 1;
      case textInCountShape: return _this.wait.isShapeVisible(7);
      case textOutCountShape: return _this.wait.isShapeVisible(6);
      case oval5Shape: return _this.size() >= 1;
      // The units counter appears only when block counters are enabled in settings and at least
      // one unit is in move.
      case textSizeUnitsShape: return _this.getSettings().showCountersAtBlocks && _this.move.size() > 0;
      default:
        return super.isShapeVisible(_shape_id);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeX(final int _shape_id, int _index){
    switch(_shape_id){
      case line5Shape: return 60.0;
      case polyline2Shape: return 60.0;
      case polyline1Shape: return 57.0;
      case lineShape: return 89.0;
      case line2Shape: return 54.0;
      case clickAreaShape: return 55.0;
      case cannotExitShape: return 100.0;
      case poly1Shape: return 72.0;
      case textSizeShape: return 75.0;
      case decoratorOutShape: return 95.0;
      case decoratorInShape: return 45.0;
      case oval1Shape: return 72.0;
      case oval2Shape: return 77.0;
      case oval3Shape: return 67.0;
      case arcShape: return 69.0;
      case line1Shape: return 84.0;
      case line3Shape: return 80.0;
      case line4Shape: return 88.0;
      case ovalShape: return 84.0;
      case oval4Shape: return 84.0;
      case textInCountShape: return 60.0;
      case textOutCountShape: return 94.0;
      case oval5Shape: return 63.0;
      case polylineShape: return 57.0;
      case line6Shape: return 61.0;
      case textSizeUnitsShape: return 75.0;
      default:
        return super.getShapeX(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeY(final int _shape_id, int _index){
    switch(_shape_id){
      case line5Shape: return 41.0;
      case polyline2Shape: return 43.0;
      case polyline1Shape: return 39.0;
      case lineShape: return 50.0;
      case line2Shape: return 50.0;
      case clickAreaShape: return 40.0;
      case cannotExitShape: return 50.0;
      case poly1Shape: return 65.0;
      case textSizeShape: return 34.0;
      case decoratorOutShape: return 45.0;
      case decoratorInShape: return 45.0;
      case oval1Shape: return 46.0;
      case oval2Shape: return 46.0;
      case oval3Shape: return 46.0;
      case arcShape: return 58.0;
      case line1Shape: return 61.0;
      case line3Shape: return 58.0;
      case line4Shape: return 58.0;
      case ovalShape: return 59.0;
      case oval4Shape: return 59.0;
      case textInCountShape: return 57.0;
      case textOutCountShape: return 57.0;
      case oval5Shape: return 55.0;
      case polylineShape: return 37.0;
      case line6Shape: return 50.0;
      case textSizeUnitsShape: return 65.0;
      default:
        return super.getShapeY(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
  public Color getShapeLineColor(int _shape_id, int _index){
    final ResourceSendTo<T> _this = this;
    switch(_shape_id){
      case line5Shape: return UtilitiesColor.lightSteelBlue;
      case polyline2Shape: return null;
      case polyline1Shape: return null;
      case lineShape: return UtilitiesColor.steelBlue;
      case line2Shape: return UtilitiesColor.steelBlue;
      case clickAreaShape: return null;
      case cannotExitShape: return UtilitiesColor.red;
      case poly1Shape: return null;
      case decoratorOutShape: return UtilitiesColor.gold;
      case decoratorInShape: return UtilitiesColor.RED;
      case oval1Shape: return null;
      case oval2Shape: return null;
      case oval3Shape: return null;
      // The arc turns green once any entity waits in the block.
      case arcShape: return (_this.size() == 0 ? UtilitiesColor.steelBlue : UtilitiesColor.green);
      case line1Shape: return UtilitiesColor.dodgerBlue;
      case line3Shape: return UtilitiesColor.dodgerBlue;
      case line4Shape: return UtilitiesColor.dodgerBlue;
      // The value 2·time/realTimeScale mod 2 decides the color. For example, with scale 1, time
      // 0.3 gives 0.6, which is below 1 and so orange, while time 0.7 gives 1.4 and so dodger
      // blue.
      case ovalShape:
        // blinks while units are in the block
        return (_this.size() > 0 && 2.0 * _this.time() / _this.getEngine().getRealTimeScale() % 2.0 < 1.0
            ? UtilitiesColor.orange
            : UtilitiesColor.dodgerBlue);
      case oval4Shape: return null;
      case oval5Shape: return null;
      case polylineShape: return UtilitiesColor.steelBlue;
      case line6Shape: return UtilitiesColor.steelBlue;
      default:
        return super.getShapeLineColor(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
  public Color getShapeFillColor(int _shape_id, int _index){
    final ResourceSendTo<T> _this = this;
    switch(_shape_id){
      case polyline2Shape: return UtilitiesColor.lightSteelBlue;
      case polyline1Shape: return UtilitiesColor.lightSteelBlue;
      case poly1Shape: return (_this.size() == 0 ? UtilitiesColor.steelBlue : UtilitiesColor.green);
      case textSizeShape: return UtilitiesColor.green;
      case oval1Shape: return UtilitiesColor.navy;
      case oval2Shape: return UtilitiesColor.navy;
      case oval3Shape: return UtilitiesColor.navy;
      case oval4Shape: return UtilitiesColor.deepPink;
      case textInCountShape: return UtilitiesColor.royalBlue;
      case textOutCountShape: return UtilitiesColor.royalBlue;
      case oval5Shape: return UtilitiesColor.deepPink;
      case textSizeUnitsShape: return UtilitiesColor.green;
      default:
        return super.getShapeFillColor(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
  public LineStyle getShapeLineStyle(int _shape_id, int _index){
    switch(_shape_id){
      case line5Shape: return LINE_STYLE_SOLID;
      case polyline2Shape: return LINE_STYLE_SOLID;
      case polyline1Shape: return LINE_STYLE_SOLID;
      case lineShape: return LINE_STYLE_SOLID;
      case line2Shape: return LINE_STYLE_SOLID;
      case clickAreaShape: return LINE_STYLE_SOLID;
      case cannotExitShape: return LINE_STYLE_SOLID;
      case poly1Shape: return LINE_STYLE_SOLID;
      case decoratorOutShape: return LINE_STYLE_SOLID;
      case decoratorInShape: return LINE_STYLE_SOLID;
      case oval1Shape: return LINE_STYLE_SOLID;
      case oval2Shape: return LINE_STYLE_SOLID;
      case oval3Shape: return LINE_STYLE_SOLID;
      case arcShape: return LINE_STYLE_SOLID;
      case line1Shape: return LINE_STYLE_SOLID;
      case line3Shape: return LINE_STYLE_SOLID;
      case line4Shape: return LINE_STYLE_SOLID;
      case ovalShape: return LINE_STYLE_SOLID;
      case oval4Shape: return LINE_STYLE_SOLID;
      case oval5Shape: return LINE_STYLE_SOLID;
      case polylineShape: return LINE_STYLE_SOLID;
      case line6Shape: return LINE_STYLE_DOTTED;
      default:
        return super.getShapeLineStyle(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeLineWidth(final int _shape_id, int _index){
    switch(_shape_id){
      case cannotExitShape: return 3.0;
      case arcShape: return 2.0;
      default:
        return super.getShapeLineWidth(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeLineDx(final int _shape_id, int _index){
    switch(_shape_id){
      case line5Shape: return 0.0;
      case lineShape: return 7.0;
      case line2Shape: return 7.0;
      case line1Shape: return 7.0;
      case line3Shape: return -6.0;
      case line4Shape: return 6.0;
      case line6Shape: return 28.0;
      default:
        return super.getShapeLineDx(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeLineDy(final int _shape_id, int _index){
    switch(_shape_id){
      case line5Shape: return 3.0;
      case lineShape: return 0.0;
      case line2Shape: return 0.0;
      case line1Shape: return 4.0;
      case line3Shape: return -2.0;
      case line4Shape: return -2.0;
      case line6Shape: return 0.0;
      default:
        return super.getShapeLineDy(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeWidth(final int _shape_id, int _index){
    switch(_shape_id){
      case clickAreaShape: return 40.0;
      case cannotExitShape: return 20.0;
      case decoratorOutShape: return 10.0;
      case decoratorInShape: return 10.0;
      case oval1Shape: return 4.0;
      case oval2Shape: return 4.0;
      case oval3Shape: return 4.0;
      case arcShape: return 10.0;
      case ovalShape: return 10.0;
      case oval4Shape: return 4.0;
      case oval5Shape: return 4.0;
      default:
        return super.getShapeWidth(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeHeight(final int _shape_id, int _index){
    switch(_shape_id){
      case clickAreaShape: return 20.0;
      case cannotExitShape: return 20.0;
      case decoratorOutShape: return 10.0;
      case decoratorInShape: return 10.0;
      case oval1Shape: return 80.0;
      case oval2Shape: return 80.0;
      case oval3Shape: return 80.0;
      case arcShape: return 12.0;
      case ovalShape: return 4.0;
      case oval4Shape: return 2.0;
      case oval5Shape: return 80.0;
      default:
        return super.getShapeHeight(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeRadiusX(final int _shape_id, int _index){
    switch(_shape_id){
      case clickAreaShape: return 5.0;
      case cannotExitShape: return 10.0;
      case oval1Shape: return 2.0;
      case oval2Shape: return 2.0;
      case oval3Shape: return 2.0;
      case arcShape: return 5.0;
      case ovalShape: return 5.0;
      case oval4Shape: return 2.0;
      case oval5Shape: return 2.0;
      default:
        return super.getShapeRadiusX(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeRadiusY(final int _shape_id, int _index){
    switch(_shape_id){
      case clickAreaShape: return 5.0;
      case cannotExitShape: return getShapeRadiusX(_shape_id, _index);
      case oval1Shape: return getShapeRadiusX(_shape_id, _index);
      case oval2Shape: return getShapeRadiusX(_shape_id, _index);
      case oval3Shape: return getShapeRadiusX(_shape_id, _index);
      case arcShape: return getShapeRadiusX(_shape_id, _index);
      case ovalShape: return 2.0;
      case oval4Shape: return 1.0;
      case oval5Shape: return getShapeRadiusX(_shape_id, _index);
      default:
        return super.getShapeRadiusY(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeArcAngle(int _shape_id, int _index){
    switch(_shape_id){
      case arcShape: return 1.9198621771937625;
      default:
        return super.getShapeArcAngle(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double getShapeArcStartAngle(int _shape_id, int _index){
    switch(_shape_id){
      case arcShape: return 1.0471975511965976;
      default:
        return super.getShapeArcStartAngle(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public int getShapeNPoints(int _shape_id, int _index){
    switch(_shape_id){
      case polyline2Shape: return 3;
      case polyline1Shape: return 4;
      case poly1Shape: return 3;
      case polylineShape: return 10;
      default:
        return super.getShapeNPoints(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public boolean isShapeClosed(int _shape_id, int _index){
    switch(_shape_id){
      case polylineShape: return true;
      default:
        return super.isShapeClosed(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double[] getShapePointsDx(int _shape_id, int _index){
    switch(_shape_id){
      case polyline2Shape: return polyline2Dx;
      case polyline1Shape: return polyline1Dx;
      case poly1Shape: return poly1Dx;
      case polylineShape: return polylineDx;
      default:
        return super.getShapePointsDx(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public double[] getShapePointsDy(int _shape_id, int _index){
    switch(_shape_id){
      case polyline2Shape: return polyline2Dy;
      case polyline1Shape: return polyline1Dy;
      case poly1Shape: return poly1Dy;
      case polylineShape: return polylineDy;
      default:
        return super.getShapePointsDy(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public Object getShapeText(final int _shape_id, final int _index){
    final ResourceSendTo<T> _this = this;
    switch(_shape_id){
      case textSizeShape: return _this.wait.getShapeText(8);
      case textInCountShape: return _this.wait.getShapeText(7);
      case textOutCountShape: return _this.wait.getShapeText(6);
      case textSizeUnitsShape: return "(" + _this.move.size() + ")";
      default:
        return super.getShapeText(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public java.awt.Font getShapeFont(final int _shape_id, final int _index){
    switch(_shape_id){
      case textSizeShape: return smallFont;
      case textInCountShape: return inCountFont;
      case textOutCountShape: return outCountFont;
      case textSizeUnitsShape: return unitsCountFont;
      default:
        return super.getShapeFont(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
public TextAlignment getShapeTextAlignment(final int _shape_id, final int _index){
    switch(_shape_id){
      case textSizeShape: return ALIGNMENT_CENTER;
      case textInCountShape: return ALIGNMENT_RIGHT;
      case textOutCountShape: return ALIGNMENT_LEFT;
      case textSizeUnitsShape: return ALIGNMENT_CENTER;
      default:
        return super.getShapeTextAlignment(_shape_id, _index);
    }
  }

  @AnyLogicInternalCodegenAPI
void updateOuterRect(final ShapeRectangle rect){
    final ResourceSendTo<T> _this = this;
    {

        boolean visible = _this.size() >= 4;
        rect.setVisible(visible);
        if(visible){
            rect.setFillColor(UtilitiesColor.navy);
        }

    }
  }

  @AnyLogicInternalCodegenAPI
void updateMiddleRect(final ShapeRectangle rect){
    final ResourceSendTo<T> _this = this;
    {

        boolean visible = _this.size() >= 4;
        rect.setVisible(visible);
        if(visible){
            rect.setFillColor(UtilitiesColor.navy);
        }

    }
  }

  @AnyLogicInternalCodegenAPI
void updateInnerRect(final ShapeRectangle rect){
    final ResourceSendTo<T> _this = this;
    {

        boolean visible = _this.size() >= 4;
        rect.setVisible(visible);
        if(visible){
            rect.setFillColor(UtilitiesColor.navy);
        }

    }
  }

private ShapeRectangle outerRect; // Outer Rect -- persistent, named
private ShapeRectangle middleRect; // Middle Rect -- persistent, named
private ShapeRectangle innerRect; // Inner Rect -- persistent, named
/**
 * Unlike the other three rectangles, this one is a plain ShapeRectangle that initShapes hides.
 */
private ShapeRectangle hiddenRect; // Hidden Rect -- persistent, named
  @AnyLogicInternalCodegenAPI
private static Font smallFont = new Font("SansSerif", Font.PLAIN, 8);
  @AnyLogicInternalCodegenAPI
private static Font inCountFont = smallFont;
  @AnyLogicInternalCodegenAPI
private static Font outCountFont = smallFont;
  @AnyLogicInternalCodegenAPI
private static Font unitsCountFont = smallFont;

  @AnyLogicInternalCodegenAPI
private void initShapes(){
    ResourceSendTo<T> _this = this;
    outerRect = new ResourceSendToRectangleThree(_this,
          SHAPE_DRAW_2D,
          true,
          84.0, // dx
          47.0, // dy
          0.0,
          0.0,
          null, // line color
          null, // fill color
          1.0, // width
          1.0, // height
          10.0,
          1.0,
          LINE_STYLE_SOLID);
    middleRect = new ResourceSendToRectangleTwo(_this,
          SHAPE_DRAW_2D,
          true,
          82.0, // dx
          47.0, // dy
          0.0,
          0.0,
          null, // line color
          null, // fill color
          1.0, // width
          1.0, // height
          10.0,
          1.0,
          LINE_STYLE_SOLID);
    innerRect = new ResourceSendToRectangleOne(_this,
          SHAPE_DRAW_2D,
          true,
          80.0, // dx
          47.0, // dy
          0.0,
          0.0,
          null, // line color
          null, // fill color
          1.0, // width
          1.0, // height
          10.0,
          1.0,
          LINE_STYLE_SOLID);
    hiddenRect = new ShapeRectangle(
          SHAPE_DRAW_2D,
          false,
          -230.0, // dx
          280.0, // dy
          0.0,
          0.0,
          UtilitiesColor.black, // line color
          UtilitiesColor.yellow, // fill color
          180.0, // width
          90.0, // height
          10.0,
          1.0,
          LINE_STYLE_SOLID);
    // The hidden rectangle is created and then explicitly hidden, so it never shows on the icon.
    hiddenRect.setVisible(false);
  }

  @AnyLogicInternalCodegenAPI
private static void resetShapes(){
  }

  @Override public Object getPersistentShape(final int _shape_id){
    // Id 0 has no persistent shape; the four rectangle ids map to their fields.
    switch(_shape_id){
      case 0: return null;
      case outerRectShape: return outerRect;
      case middleRectShape: return middleRect;
      case innerRectShape: return innerRect;
      case hiddenRectShape: return hiddenRect;
      default:
        return super.getPersistentShape(_shape_id);
    }
  }

  @Override public String getNameOfShape_xjal(final Object shape){
    // A null shape has no name, and any exception while matching also yields null. Shapes not
    // matched here are named by the superclass.
    if(shape == null)
      return null;
    try {
      String name;
        name = checkNameOfShape_xjal(shape,outerRect,"rectangle9"); if(name != null) return name;
        name = checkNameOfShape_xjal(shape,middleRect,"rectangle10"); if(name != null) return name;
        name = checkNameOfShape_xjal(shape,innerRect,"rectangle11"); if(name != null) return name;
        name = checkNameOfShape_xjal(shape,hiddenRect,"rectangle5"); if(name != null) return name;
        } catch (Exception __e3rt) {
          return null;
        }
    return super.getNameOfShape_xjal(shape);
  }

  @AnyLogicInternalCodegenAPI
private void drawPorts(final Panel _panel, final Graphics2D _gr, boolean _is_icon, boolean _drawAll){
    ResourceSendTo<T> _this = this;
    if(_drawAll && _is_icon)
      return;
    _this.drawPort(_panel, _gr, 50, 50, -10, -20, null, (Port)_this.in); // in
    _this.drawPort(_panel, _gr, 100, 50, -10, -20, null, (Port)_this.out); // out
  }

  @AnyLogicInternalCodegenAPI
private void drawParameters(final Panel _panel, final Graphics2D _gr, boolean _is_icon){
    ResourceSendTo<T> _this = this;
    if(!_is_icon) // draw property unless it is hidden
      _this.drawParameter(_panel, _gr, 350, 50, 10, 0, "resources", null, 4096); // resources
    if(!_is_icon) // draw property unless it is hidden
      _this.drawParameter(_panel, _gr, 350, 150, 10, 0, "destinationType", _this.destinationType, 0); // destinationType
    if(!_is_icon) // draw property unless it is hidden
      _this.drawParameter(_panel, _gr, 400, 190, 10, 0, "destinationNode", null, 4096); // destinationNode
    if(!_is_icon) // draw property unless it is hidden
      _this.drawParameter(_panel, _gr, 400, 230, 10, 0, "destinationAttractor", null, 4096); // destinationAttractor
    if(!_is_icon) // draw property unless it is hidden
      _this.drawParameter(_panel, _gr, 400, 290, 10, 0, "destinationResource", null, 4096); // destinationResource
    if(!_is_icon) // draw property unless it is hidden
      _this.drawParameter(_panel, _gr, 350, 400, 15, 0, "onEnter", null, 4096); // onEnter
    if(!_is_icon) // draw property unless it is hidden
      _this.drawParameter(_panel, _gr, 350, 450, 15, 0, "onExit", null, 4096); // onExit
  }

  @AnyLogicInternalCodegenAPI
private void drawPlainVariables(final Panel _panel, final Graphics2D _gr, boolean _is_icon){
    ResourceSendTo<T> _this = this;
    if(!_is_icon) // draw property unless it is hidden
      _this.drawPlainVariable(_panel, _gr, 370, 170, 10, 0, "DEST_NODE", DEST_NODE, true); // DEST_NODE
    if(!_is_icon) // draw property unless it is hidden
      _this.drawPlainVariable(_panel, _gr, 370, 250, 10, 0, "DEST_ENTITY", DEST_ENTITY, true); // DEST_ENTITY
    if(!_is_icon) // draw property unless it is hidden
      _this.drawPlainVariable(_panel, _gr, 370, 270, 10, 0, "DEST_RESOURCE", DEST_RESOURCE, true); // DEST_RESOURCE
    if(!_is_icon) // draw property unless it is hidden
      _this.drawPlainVariable(_panel, _gr, 370, 310, 10, 0, "DEST_RESOURCE_HOME", DEST_RESOURCE_HOME, true); // DEST_RESOURCE_HOME
    if(!_is_icon) // draw property unless it is hidden
      _this.drawPlainVariable(_panel, _gr, 370, 210, 10, 0, "DEST_ATTRACTOR", DEST_ATTRACTOR, true); // DEST_ATTRACTOR
  }

  @AnyLogicInternalCodegenAPI
private void drawCollections(final Panel _panel, final Graphics2D _gr, boolean _is_icon){
    ResourceSendTo<T> _this = this;
    if(!_is_icon) // draw property unless it is hidden
      _this.drawCollection(_panel, _gr, -200, 520, 10, 0, "unitsToSend", _this.unitsToSend); // unitsToSend
  }

  @AnyLogicInternalCodegenAPI
private void drawFunctions(final Panel _panel, final Graphics2D _gr, boolean _is_icon){
    ResourceSendTo<T> _this = this;
    if(!_is_icon) // draw function unless it is hidden
      _this.drawFunction(_panel, _gr, 650, 50, 10, 0, "toString"); // toString
    if(!_is_icon) // draw function unless it is hidden
      _this.drawFunction(_panel, _gr, 550, 50, 10, 0, "size"); // size
    if(!_is_icon) // draw function unless it is hidden
      _this.drawFunction(_panel, _gr, -200, 200, 10, 0, "onCreate"); // onCreate
    if(!_is_icon) // draw function unless it is hidden
      _this.drawFunction(_panel, _gr, 50, 400, 10, 0, "remove"); // remove
    if(!_is_icon) // draw function unless it is hidden
      _this.drawFunction(_panel, _gr, 50, 420, 10, 0, "suspend"); // suspend
    if(!_is_icon) // draw function unless it is hidden
      _this.drawFunction(_panel, _gr, 50, 440, 10, 0, "resume"); // resume
  }

  @Override
  @AnyLogicInternalCodegenAPI
public void drawModelElements(final Panel panel, final Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates){
    // The superclass always receives true for its last argument, while drawPorts receives the
    // caller's drawInAgentCoordinates value as its draw-all flag.
    super.drawModelElements(panel, g, isExternalAnimator, true);
    // ports are drawn explicitly
    drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
    drawParameters(panel, g, isExternalAnimator);
    drawPlainVariables(panel, g, isExternalAnimator);
    drawCollections(panel, g, isExternalAnimator);
    drawFunctions(panel, g, isExternalAnimator);
  }

  @AnyLogicInternalCodegenAPI
private boolean inspectParameter(final Panel _panel, final double _x, final double _y, boolean _is_icon){
    ResourceSendTo<T> _this = this;
    if(!_is_icon && _this.modelElementContains(_x, _y, 350.0, 150.0)){ // destinationType
      _panel.addInspect(350.0, 150.0, _this, "destinationType");
      return true;
    }
    return false;
  }

  @AnyLogicInternalCodegenAPI
private boolean inspectPlainVariables(final Panel _panel, final double _x, final double _y, boolean _is_icon){
    ResourceSendTo<T> _this = this;
    if(!_is_icon && _this.modelElementContains(_x, _y, 370.0, 170.0)){ // DEST_NODE
      _panel.addInspect(370.0, 170.0, _this, "DEST_NODE");
      return true;
    }
    if(!_is_icon && _this.modelElementContains(_x, _y, 370.0, 250.0)){ // DEST_ENTITY
      _panel.addInspect(370.0, 250.0, _this, "DEST_ENTITY");
      return true;
    }
    if(!_is_icon && _this.modelElementContains(_x, _y, 370.0, 270.0)){ // DEST_RESOURCE
      _panel.addInspect(370.0, 270.0, _this, "DEST_RESOURCE");
      return true;
    }
    if(!_is_icon && _this.modelElementContains(_x, _y, 370.0, 310.0)){ // DEST_RESOURCE_HOME
      _panel.addInspect(370.0, 310.0, _this, "DEST_RESOURCE_HOME");
      return true;
    }
    if(!_is_icon && _this.modelElementContains(_x, _y, 370.0, 210.0)){ // DEST_ATTRACTOR
      _panel.addInspect(370.0, 210.0, _this, "DEST_ATTRACTOR");
      return true;
    }
    return false;
  }

  @AnyLogicInternalCodegenAPI
private boolean inspectCollection(final Panel _panel, final double _x, final double _y, boolean _is_icon){
    ResourceSendTo<T> _this = this;
    if(!_is_icon && _this.modelElementContains(_x, _y, -200.0, 520.0)){ // unitsToSend
      _panel.addInspect(-200.0, 520.0, _this, "unitsToSend");
      return true;
    }
    return false;
  }

  @AnyLogicInternalCodegenAPI
private boolean inspectPorts(final Panel _panel, final double _x, final double _y, boolean _is_icon, boolean _drawAll){
    ResourceSendTo<T> _this = this;
    if(_drawAll && _is_icon)
      return false;
    if(_this.modelElementContains(_x, _y, 50.0, 50.0)){ // inPort -- 'in'
      _panel.addInspect(50.0, 50.0, _this, "in");
      return true;
    }
    if(_this.modelElementContains(_x, _y, 100.0, 50.0)){ // outPort -- 'out'
      _panel.addInspect(100.0, 50.0, _this, "out");
      return true;
    }
    return false;
  }

  @Override
  @AnyLogicInternalCodegenAPI
public boolean onClickModelAt(final Panel panel, final double xmouse, final double ymouse, final int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse){
    if(inspectParameter(panel, xmouse, ymouse, isExternalAnimator)) return true;
    if(inspectPlainVariables(panel, xmouse, ymouse, isExternalAnimator)) return true;
    if(inspectCollection(panel, xmouse, ymouse, isExternalAnimator)) return true;
    if(inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
    return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
  }

  @AnyLogicInternalCodegenAPI
public String getNameOf(Port<?, ?> _port) {
    ResourceSendTo<T> _this = this;
    if(_port == _this.in)
      return "in";
    if(_port == _this.out)
      return "out";
    return super.getNameOf(_port);
  }

public ResourceSendTo(Engine engine,
      Agent __constructor_enclosingAgent,
      AgentList<? extends ResourceSendTo> owner) {
    // Shapes and ports are created here. The embedded blocks are built only in
    // instantiateBaseStructure_xjal, so wait, enter, exit and move are null until it runs.
    super(engine, __constructor_enclosingAgent, owner);
    initShapes();
    ResourceSendTo<T> _this = this;
    _this.in = new FlowchartMappedPort(_this);
    _this.out = new FlowchartMappedPort(_this);
    if(_this.isTopLevelClass_xjal(ResourceSendTo.class)){ /* instantiate base structure for derived agent */
      _this.instantiateBaseStructure_xjal();
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
public void onOwnerChanged_xjal() {
    super.onOwnerChanged_xjal();
  }

  @Override
  @AnyLogicInternalCodegenAPI
public void instantiateBaseStructure_xjal(){
    // The superclass structure is built first, then the four embedded blocks in the order wait,
    // enter, exit, move.
    super.instantiateBaseStructure_xjal();
    wait = newDelay();
    enter = newEnter();
    exit = newExit();
    move = newMove();
  }

  @AnyLogicInternalCodegenAPI
private static void resetStatics(){
  }

public ResourceSendTo() {
    // Builds shapes and ports only; the embedded blocks are not created by this constructor.
    super();
    initShapes();
    ResourceSendTo<T> _this = this;
    _this.in = new FlowchartMappedPort(_this);
    _this.out = new FlowchartMappedPort(_this);
  }

  /**
   * Construct an agent with required parameters but no population and no root.
   */
public ResourceSendTo(final DestinationType p_destinationType) {
    this();
    // Parameters are marked as set before destinationType is assigned directly, bypassing the
    // setter, since move does not exist yet.
    markParametersAreSet();
    this.destinationType = p_destinationType;
  }

  @Override
  @AnyLogicInternalCodegenAPI
public void create() {
    final ResourceSendTo<T> _this = this;
    // After the superclass is created, each embedded block is configured and then created, and
    // only then wired.
    super.create();
    {
      Delay _agent = (Delay) _this.wait;
      ResourceSendTo.configureDelay(_agent);
      ResourceSendTo.createDelay(_agent);
      Enter _agent2 = (Enter) _this.enter;
      ResourceSendTo.configureEnter(_agent2);
      ResourceSendTo.createEnter(_agent2);
      Exit _agent3 = (Exit) _this.exit;
      ResourceSendTo.noopInit();
      ResourceSendTo.createExit(_agent3);
      MoveTo _agent4 = (MoveTo) _this.move;
      _this.configureMove(_agent4);
      ResourceSendTo.createMove(_agent4);
      // The block's own ports are mapped onto wait, so entities pass in → wait → out.
      _this.in.map((Port)_this.wait.in);
      _this.out.map((Port)_this.wait.out);
      // Units travel enter → move → exit, separately from the entity path.
      _this.move.in.connect((Port)_this.enter.out);
      _this.exit.in.connect((Port)_this.move.out);
      _this.setupInitialConditions_xjal(ResourceSendTo.class);
      // onCreate runs only when ResourceSendTo is the top-level class being created.
      if(_this.isTopLevelClass_xjal(ResourceSendTo.class)){
        _this.onCreate();
      }
    };
  }

  @Override
  @AnyLogicInternalCodegenAPI
public void start() {
    final ResourceSendTo<T> _this = this;
    // The event and the four embedded blocks are started after the superclass; onStartup runs only
    // for the top-level class.
    super.start();
    {
      _this.sendUnitsEvent.start();
      _this.wait.start();
      _this.enter.start();
      _this.exit.start();
      _this.move.start();
      if(_this.isTopLevelClass_xjal(ResourceSendTo.class)){
        _this.onStartup();
      }
    };
  }

  @AnyLogicInternalCodegenAPI
public void setupPlainVariables_xjal(){
  }

  @AnyLogicInternalCodegenAPI
private static void resetStaticState() {
  }

  @Override
public List<Object> getEmbeddedObjects() {
    // Adds the four embedded blocks to the superclass list, creating a new list when the
    // superclass returns null.
    List<Object> list = super.getEmbeddedObjects();
    if (list == null)
        list = new LinkedList<Object>();
    final ResourceSendTo<T> _this = this;
    list.add(_this.wait);
    list.add(_this.enter);
    list.add(_this.exit);
    list.add(_this.move);
    return list;
  }

  @Override
  @SuppressWarnings("unchecked")
public AgentList<? extends ResourceSendTo> getPopulation() {
    // Narrows the superclass population to this block's type with an unchecked cast.
    return (AgentList<? extends ResourceSendTo>)super.getPopulation();
  }

  @Override
  @SuppressWarnings("unchecked")
public List<? extends ResourceSendTo> agentsInRange(double _range) {
    // Narrows the superclass result with an unchecked cast.
    return (List<? extends ResourceSendTo>)super.agentsInRange(_range);
  }

  @Override
  @AnyLogicInternalCodegenAPI
public void onDestroy() {
    final ResourceSendTo<T> _this = this;
    _this.sendUnitsEvent.onDestroy();
    _this.in.onDestroy();
    _this.out.onDestroy();
    _this.wait.onDestroy();
    _this.enter.onDestroy();
    _this.exit.onDestroy();
    _this.move.onDestroy();
    super.onDestroy();
  }

  /**
   * Fixed serialization id for this class.
   */
  @AnyLogicInternalCodegenAPI
private static final long serialVersionUID = -6908332804351690609L;
}
