/*
 * Manages a pool of resource units: it creates unit agents in shift groups, keeps free ones in an
 * idle set or in a queue awaiting an offer, and matches them against a ranked queue of requests.
 * applyCapacity turns one of six capacity definitions into per-group sizes, once at startup and
 * again each time checkShiftsEvent fires at a schedule change. Shrinking a group gives units
 * end-of-shift tasks instead of removing them. Breaks, failures, maintenance and custom tasks come
 * from task descriptors, whose next times sit in a time-ordered queue read by
 * scheduledUnitTaskEvent. onStartup must fill the descriptors and the groups before the first
 * units are created.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.markup.AreaNode;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Generic in the unit agent type T. Iterating a pool walks every unit of every shift group in
 * group order, and that includes units whose shift has ended.
 */
public class ResourcePool<T extends Agent> extends DEBlock implements Iterable<T> {
  /**
   * Constants like this one alias enum values, so that parameter expressions in a model can name
   * them unqualified, for example returning PP_TERMINATE from a policy hook.
   */
  public static final ResourcePreemptionPolicy PP_NO_PREEMPTION = ResourcePreemptionPolicy.PP_NO_PREEMPTION;
  public static final ResourcePreemptionPolicy PP_TERMINATE = ResourcePreemptionPolicy.PP_TERMINATE;
  /**
   * Kind of resource. set_type reports a dynamic-parameter error for any change made while the
   * model runs.
   */
  public ResourceType type;
  public static final ResourceType RESOURCE_MOVING = ResourceType.RESOURCE_MOVING;
  public static final ResourceType RESOURCE_STATIC = ResourceType.RESOURCE_STATIC;
  public static final ResourceType RESOURCE_PORTABLE = ResourceType.RESOURCE_PORTABLE;
  /**
   * Selects which capacity field is read. applyCapacity, scheduleNextShiftCheck and onStartup each
   * switch on this value, so a new definition type needs a case in all three, or it reaches their
   * invalid-value error.
   */
  public CapacityDefinitionType capacityDefinitionType;
  public static final CapacityDefinitionType CAPACITY_DIRECT = CapacityDefinitionType.CAPACITY_DIRECT;
  public static final CapacityDefinitionType CAPACITY_HOME_LOCATION = CapacityDefinitionType.CAPACITY_HOME_LOCATION;
  public static final CapacityDefinitionType CAPACITY_SCHEDULE = CapacityDefinitionType.CAPACITY_SCHEDULE;
  public static final CapacityDefinitionType CAPACITY_SCHEDULE_ON_OFF = CapacityDefinitionType.CAPACITY_SCHEDULE_ON_OFF;
  /**
   * Number of units on duty in the single group when capacityDefinitionType is CAPACITY_DIRECT.
   * The block's rectangle fill also reads it and turns white when it is 0.
   */
  public int capacity;
  /**
   * With CAPACITY_HOME_LOCATION and this flag set, an area home node counts as max(attractors, 1)
   * units. Without the flag, every home node counts as exactly one unit.
   */
  public boolean capacityBasedOnAttractors;
  /**
   * Integer schedule that gives the capacity of the single group under CAPACITY_SCHEDULE. Its next
   * value change is where the next shift check is armed.
   */
  public Schedule<Integer> capacitySchedule;
  /**
   * Under CAPACITY_SCHEDULE_ON_OFF, a true value puts capacityOnValue() units on duty and a false
   * value puts none on duty.
   */
  public Schedule<Boolean> capacityScheduleOnOff;
  public RepairType repairType;
  public static final MaintenanceType MAINTENANCE_DELAY = MaintenanceType.MAINTENANCE_DELAY;
  public static final MaintenanceType MAINTENANCE_FLOWCHART = MaintenanceType.MAINTENANCE_FLOWCHART;
  public static final RepairType REPAIR_DELAY = RepairType.REPAIR_DELAY;
  public static final RepairType REPAIR_FLOWCHART = RepairType.REPAIR_FLOWCHART;
  /**
   * One schedule per shift group under CAPACITY_SHIFT_GROUP_SCHEDULES. The array length fixes how
   * many groups onStartup creates, and schedule i drives group i.
   */
  public Schedule<Integer>[] shiftGroupSchedules;
  public static final CapacityDefinitionType CAPACITY_SHIFT_GROUP_SCHEDULES = CapacityDefinitionType.CAPACITY_SHIFT_GROUP_SCHEDULES;
  /**
   * Under CAPACITY_SHIFT_PLAN, the unit count of each group, by index. onStartup reports a
   * negative size as an invalid value.
   */
  public int[] shiftGroupSizes;
  public static final CapacityDefinitionType CAPACITY_SHIFT_PLAN = CapacityDefinitionType.CAPACITY_SHIFT_PLAN;
  /**
   * Under CAPACITY_SHIFT_PLAN, the current value is the id of the one group on duty. A negative
   * value puts every group off duty.
   */
  public Schedule<Integer> shiftGroupsPlan;
  /**
   * Pending requests in the set's own order, which the offer event walks from the front.
   * isHigherPriority treats a lower compareTo result as the higher rank.
   */
  private MultiValueTreeSet<ResourceRequest> requestQueue = new MultiValueTreeSet<>();
  /**
   * Units free to take a request. Insertion order decides which idle unit is offered first, and
   * because this is a set, adding a unit that is already idle changes nothing.
   */
  private LinkedHashSet<T> idleUnits = new LinkedHashSet<>();
  /**
   * FIFO of units that have become free and still wait for an offer round. offerUnitsEvent handles
   * one unit per occurrence.
   */
  private ArrayDeque<T> unitsAwaitingOffer = new ArrayDeque<>();
  /**
   * Filled once in onStartup. The four single-group capacity types create and use only index 0.
   */
  private ArrayList<ResourcePool<T>.ShiftGroup> shiftGroups = new ArrayList<>();
  public double speed;
  public Node[] homeNodes;
  public boolean showDefaultAnimationStatic;
  public static final ResourceUsageState USAGE_BUSY = ResourceUsageState.USAGE_BUSY;
  public static final ResourceUsageState USAGE_IDLE = ResourceUsageState.USAGE_IDLE;
  public static final ResourceUsageState USAGE_NOT_COUNTED = ResourceUsageState.USAGE_NOT_COUNTED;
  /**
   * Break, failure, maintenance and custom task descriptors enabled at startup. addUnits queues
   * the first occurrence of each descriptor for every new unit.
   */
  private ArrayList<ResourceTaskDescriptor> taskDescriptors = new ArrayList<>();
  public boolean enableBreaks;
  public Schedule<Boolean> breaksSchedule;
  public boolean enableFailuresRepairs;
  public boolean enableMaintenance;
  public MaintenanceType maintenanceType;
  public boolean enableCustomTasks;
  public ResourceTaskDescriptor[] customTasks;
  public boolean addToCustomPopulation;
  public boolean forceStatisticsCollection;
  /**
   * Zero-delay event that runs one offer round for the head of unitsAwaitingOffer.
   * queueUnitForOffer arms it.
   */
  public EventTimeout offerUnitsEvent = new EventTimeout(this);
  /**
   * Next occurrence of each task for each unit, earliest first. scheduledUnitTaskEvent is kept
   * pointed at the time of the head entry.
   */
  @AnyLogicCustomSerialization
  private transient PriorityQueue<ScheduledTask> scheduledTasks = new PriorityQueue<>();
  public EventTimeout scheduledUnitTaskEvent = new EventTimeout(this);
  /**
   * Running tasks that have a time limit, ordered by finish time. activeTimeoutUnitTaskEvent fires
   * at the earliest finish time and finishes that task.
   */
  @AnyLogicCustomSerialization
  private transient PriorityQueue<ActiveTask> activeTasks = new PriorityQueue<>();
  public EventTimeout activeTimeoutUnitTaskEvent = new EventTimeout(this);
  /**
   * Fires at the next value change of the schedule that defines capacity. It then re-applies
   * capacity and rearms itself for the following change.
   */
  public EventTimeout checkShiftsEvent = new EventTimeout(this);
  // Difference between a shift group id used in the shift plan and the group's index (0 or 1)
  private int shiftGroupIdOffset;
  @AnyLogicInternalCodegenAPI
  private static short codegenFlags = 0;
  /**
   * View area anchored at the block's origin. getViewAreas publishes it under the key _origin_VA.
   */
  public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0.0, 0.0, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM,
      1.0, 100.0, 100.0);
  @AnyLogicInternalCodegenAPI
  private static Font shapeFont = new Font("SansSerif", 0, 8);
  /**
   * Shape ids used by the presentation switch methods below. The root group lists ids 1 to 8.
   */
  private static int shapeRoundRect = 1;
  private static int shapeTextAvailable = 2;
  private static int shapeClickArea = 3;
  private static int shapePolyline = 4;
  private static int shapePolyline1 = 5;
  private static int shapeOval = 6;
  private static int shapeOval1 = 7;
  private static int shapeOval2 = 8;
  @AnyLogicInternalCodegenAPI
  private static int shapeReserved = 9;
  @AnyLogicInternalCodegenAPI
  private static int[] shapeGroupEmptyContent = new int[0];
  private static int shapeGroupEmptyId = 0;
  /**
   * Members of the root shape group with id -1: every drawn shape, from the rounded rectangle to
   * the third oval.
   */
  @AnyLogicInternalCodegenAPI
  private static int[] shapeGroupRootContent = { 1, 2, 3, 4, 5, 6, 7, 8 };
  private static int shapeGroupRootId = -1;
  /**
   * Vertex offsets of the upper bracket polyline, 30 wide and 5 up. The second polyline mirrors it
   * 5 down.
   */
  @AnyLogicInternalCodegenAPI
  private static double[] polylineDx = { 0.0D, 0.0D, 30.0D, 30.0D };
  @AnyLogicInternalCodegenAPI
  private static double[] polylineDy = { 0.0D, -5.0D, -5.0D, 0.0D };
  @AnyLogicInternalCodegenAPI
  private static double[] polyline1Dx = { 0.0D, 0.0D, 30.0D, 30.0D };
  @AnyLogicInternalCodegenAPI
  private static double[] polyline1Dy = { 0.0D, 5.0D, 5.0D, 0.0D };
  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 3028672628086100760L;

  /**
   * Default-value methods like this one are read by setParametersToDefaultValues. A subclass that
   * overrides one changes that parameter's default.
   */
  @AnyLogicInternalCodegenAPI
  public ResourceType _type_DefaultValue_xjal() {
    return RESOURCE_MOVING;
  }

  /**
   * A write of the same value returns early. Otherwise the field is assigned, checkTypeMutable
   * reports that the parameter cannot change at run time, and onChange follows.
   */
  public void set_type(ResourceType value) {
    if (value == type) {
      return;
    }
    this.type = value;
    checkTypeMutable();
    onChange();
  }

  /**
   * Draw-time notification hooks like this one run the same check or apply step as the matching
   * setter, without assigning a value.
   */
  private void notifyInDrawCode_type_() {
    checkTypeMutable();
  }

  /**
   * Reports a dynamic-parameter error naming type on every call. The other check…Mutable methods
   * do the same for their own parameter.
   */
  @AnyLogicInternalCodegenAPI
  private void checkTypeMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "type"));
  }

  @AnyLogicInternalCodegenAPI
  public CapacityDefinitionType _capacityDefinitionType_DefaultValue_xjal() {
    return CAPACITY_DIRECT;
  }

  public void set_capacityDefinitionType(CapacityDefinitionType value) {
    if (value == capacityDefinitionType) {
      return;
    }
    this.capacityDefinitionType = value;
    checkCapacityDefinitionTypeMutable();
    onChange();
  }

  private void notifyInDrawCode_capacityDefinitionType_() {
    checkCapacityDefinitionTypeMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkCapacityDefinitionTypeMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "capacityDefinitionType"));
  }

  @AnyLogicInternalCodegenAPI
  public int _capacity_DefaultValue_xjal() {
    return 1;
  }

  /**
   * Unlike most setters here, a capacity change is applied at once. validateCapacity requires the
   * direct definition type and then resizes group 0 through applyCapacity.
   */
  public void set_capacity(int value) {
    if (value == capacity) {
      return;
    }
    this.capacity = value;
    validateCapacity();
    onChange();
  }

  private void notifyInDrawCode_capacity_() {
    validateCapacity();
  }

  /**
   * Example: a group has five units, two with ended shifts. Setting capacity to 6 finishes both
   * end-of-shift tasks, bringing the active count to 5, and then creates one new unit.
   */
  @AnyLogicInternalCodegenAPI
  private void validateCapacity() {
    if (capacityDefinitionType != CAPACITY_DIRECT) error("Capacity definition type should be 'Direct' to support this operation");
    applyCapacity();
  }

  @AnyLogicInternalCodegenAPI
  public boolean _capacityBasedOnAttractors_DefaultValue_xjal() {
    return true;
  }

  public void set_capacityBasedOnAttractors(boolean value) {
    if (value == capacityBasedOnAttractors) {
      return;
    }
    this.capacityBasedOnAttractors = value;
    checkCapacityBasedOnAttractorsMutable();
    onChange();
  }

  private void notifyInDrawCode_capacityBasedOnAttractors_() {
    checkCapacityBasedOnAttractorsMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkCapacityBasedOnAttractorsMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "capacityBasedOnAttractors"));
  }

  @AnyLogicInternalCodegenAPI
  public Schedule<Integer> _capacitySchedule_DefaultValue_xjal() {
    return null;
  }

  public void set_capacitySchedule(Schedule<Integer> value) {
    if (value == capacitySchedule) {
      return;
    }
    this.capacitySchedule = value;
    checkCapacityScheduleMutable();
    onChange();
  }

  private void notifyInDrawCode_capacitySchedule_() {
    checkCapacityScheduleMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkCapacityScheduleMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "capacitySchedule"));
  }

  @AnyLogicInternalCodegenAPI
  public Schedule<Boolean> _capacityScheduleOnOff_DefaultValue_xjal() {
    return null;
  }

  public void set_capacityScheduleOnOff(Schedule<Boolean> value) {
    if (value == capacityScheduleOnOff) {
      return;
    }
    this.capacityScheduleOnOff = value;
    checkCapacityScheduleOnOffMutable();
    onChange();
  }

  private void notifyInDrawCode_capacityScheduleOnOff_() {
    checkCapacityScheduleOnOffMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkCapacityScheduleOnOffMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "capacityScheduleOnOff"));
  }

  /**
   * Number of units on duty while capacityScheduleOnOff is true. It can be overridden and is 1 by
   * default.
   */
  public int capacityOnValue() {
    return 1;
  }

  @AnyLogicInternalCodegenAPI
  public Schedule<Integer>[] _shiftGroupSchedules_DefaultValue_xjal() {
    return new Schedule[0];
  }

  public void set_shiftGroupSchedules(Schedule<Integer>[] value) {
    if (value == shiftGroupSchedules) {
      return;
    }
    this.shiftGroupSchedules = value;
    checkShiftGroupSchedulesMutable();
    onChange();
  }

  private void notifyInDrawCode_shiftGroupSchedules_() {
    checkShiftGroupSchedulesMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkShiftGroupSchedulesMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "shiftGroupSchedules"));
  }

  @AnyLogicInternalCodegenAPI
  public int[] _shiftGroupSizes_DefaultValue_xjal() {
    return new int[0];
  }

  public void set_shiftGroupSizes(int[] value) {
    if (value == shiftGroupSizes) {
      return;
    }
    this.shiftGroupSizes = value;
    checkShiftGroupSizesMutable();
    onChange();
  }

  private void notifyInDrawCode_shiftGroupSizes_() {
    checkShiftGroupSizesMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkShiftGroupSizesMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "shiftGroupSizes"));
  }

  @AnyLogicInternalCodegenAPI
  public Schedule<Integer> _shiftGroupsPlan_DefaultValue_xjal() {
    return null;
  }

  public void set_shiftGroupsPlan(Schedule<Integer> value) {
    if (value == shiftGroupsPlan) {
      return;
    }
    this.shiftGroupsPlan = value;
    checkShiftGroupsPlanMutable();
    onChange();
  }

  private void notifyInDrawCode_shiftGroupsPlan_() {
    checkShiftGroupsPlanMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkShiftGroupsPlanMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "shiftGroupsPlan"));
  }

  /**
   * Factory for each unit agent. addUnits casts the result to T, so an override must return an
   * agent of that type.
   */
  public Agent newUnit() {
    return new Agent();
  }

  @AnyLogicInternalCodegenAPI
  public double _speed_DefaultValue_xjal() {
    return 10.0D;
  }

  /**
   * A speed change applies at once to every unit through the pool iterator, including units whose
   * shift has ended.
   */
  public void set_speed(double value) {
    if (value == speed) {
      return;
    }
    this.speed = value;
    applySpeedToUnits();
    onChange();
  }

  private void notifyInDrawCode_speed_() {
    applySpeedToUnits();
  }

  @AnyLogicInternalCodegenAPI
  private void applySpeedToUnits() {
    Iterator<T> unitIterator = iterator(); while (unitIterator.hasNext()) { T unit = unitIterator.next();
      unit.setVelocity(speed);
    }
  }

  @AnyLogicInternalCodegenAPI
  public Node[] _homeNodes_DefaultValue_xjal() {
    return new Node[0];
  }

  /**
   * Stores the new home nodes without re-applying capacity. They are next read when applyCapacity
   * runs or when new units acquire home slots through createNodeSlots.
   */
  public void set_homeNodes(Node[] value) {
    if (value == homeNodes) {
      return;
    }
    this.homeNodes = value;
    onChange();
  }

  private void notifyInDrawCode_homeNodes_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_homeNodes_() {
  }

  @AnyLogicInternalCodegenAPI
  public boolean _showDefaultAnimationStatic_DefaultValue_xjal() {
    return true;
  }

  public void set_showDefaultAnimationStatic(boolean value) {
    if (value == showDefaultAnimationStatic) {
      return;
    }
    this.showDefaultAnimationStatic = value;
    checkShowDefaultAnimationStaticMutable();
    onChange();
  }

  private void notifyInDrawCode_showDefaultAnimationStatic_() {
    checkShowDefaultAnimationStaticMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkShowDefaultAnimationStaticMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "type"));
  }

  /**
   * These three end-of-shift hooks are read by createEndOfShiftTask for each unit that a shrinking
   * group takes off duty.
   */
  public double endOfShiftTaskPriority(T resourceUnitAgent) {
    return 100.0D;
  }

  public ResourcePreemptionPolicy endOfShiftTaskPreemptionPolicy(T resourceUnitAgent) {
    return PP_NO_PREEMPTION;
  }

  public boolean endOfShiftTaskMayPreemptOtherTasks(T resourceUnitAgent) {
    return true;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _enableBreaks_DefaultValue_xjal() {
    return false;
  }

  /**
   * The task flags are read when the descriptor list is built at startup. This setter only stores
   * the value and calls onChange, so the list is not rebuilt.
   */
  public void set_enableBreaks(boolean value) {
    if (value == enableBreaks) {
      return;
    }
    this.enableBreaks = value;
    onChange();
  }

  private void notifyInDrawCode_enableBreaks_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_enableBreaks_() {
  }

  @AnyLogicInternalCodegenAPI
  public Schedule<Boolean> _breaksSchedule_DefaultValue_xjal() {
    return null;
  }

  public void set_breaksSchedule(Schedule<Boolean> value) {
    if (value == breaksSchedule) {
      return;
    }
    this.breaksSchedule = value;
    checkBreaksScheduleMutable();
    onChange();
  }

  private void notifyInDrawCode_breaksSchedule_() {
    checkBreaksScheduleMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkBreaksScheduleMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "breaksSchedule"));
  }

  /**
   * Default break settings: priority 50, no preemption of other tasks, and PP_TERMINATE as its own
   * preemption policy. BreakTask forwards its methods to these hooks.
   */
  public double breakTaskPriority(T resourceUnitAgent) {
    return 50.0D;
  }

  public boolean breakTaskMayPreemptOtherTasks(T resourceUnitAgent) {
    return false;
  }

  public ResourcePreemptionPolicy breakTaskPreemptionPolicy(T resourceUnitAgent) {
    return PP_TERMINATE;
  }

  /**
   * USAGE_NOT_COUNTED by default, as are the repair and maintenance usage states.
   */
  public ResourceUsageState breakUsageState(T resourceUnitAgent) {
    return USAGE_NOT_COUNTED;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _enableFailuresRepairs_DefaultValue_xjal() {
    return false;
  }

  public void set_enableFailuresRepairs(boolean value) {
    if (value == enableFailuresRepairs) {
      return;
    }
    this.enableFailuresRepairs = value;
    onChange();
  }

  private void notifyInDrawCode_enableFailuresRepairs_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_enableFailuresRepairs_() {
  }

  /**
   * Offset from a unit's creation to its first failure, read through
   * RepairTask.initialOccurrenceTime. Returning infinity means no failure is queued for that unit.
   */
  public double initialTimeToFailure(T resourceUnitAgent) {
    return uniform(0.0D, 1000.0D);
  }

  /**
   * Gap after each repair ends before the next failure, because RepairTask counts its timing from
   * the end of the task.
   */
  public double timeBetweenFailures(T resourceUnitAgent) {
    return triangularAV(1000.0D, 0.1D);
  }

  @AnyLogicInternalCodegenAPI
  public RepairType _repairType_DefaultValue_xjal() {
    return REPAIR_DELAY;
  }

  public void set_repairType(RepairType value) {
    if (value == repairType) {
      return;
    }
    this.repairType = value;
    checkRepairTypeMutable();
    onChange();
  }

  private void notifyInDrawCode_repairType_() {
    checkRepairTypeMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkRepairTypeMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "repairType"));
  }

  /**
   * RepairTask exposes this as taskDuration and exposes repairTaskStart as taskStartBlock.
   * repairType decides which task type the descriptor reports.
   */
  public double repairTime(T resourceUnitAgent) {
    return triangularAV(10.0D, 0.1D);
  }

  public ResourceTaskStart repairTaskStart(T resourceUnitAgent) {
    return null;
  }

  public ResourceUsageState repairUsageState(T resourceUnitAgent) {
    return USAGE_NOT_COUNTED;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _enableMaintenance_DefaultValue_xjal() {
    return false;
  }

  public void set_enableMaintenance(boolean value) {
    if (value == enableMaintenance) {
      return;
    }
    this.enableMaintenance = value;
    onChange();
  }

  private void notifyInDrawCode_enableMaintenance_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_enableMaintenance_() {
  }

  /**
   * Maintenance timing mirrors failures: an initial offset from unit creation, then a gap counted
   * from the end of each maintenance task.
   */
  public double initialTimeToMaintenance(T resourceUnitAgent) {
    return uniform(0.0D, 1000.0D);
  }

  public double timeBetweenMaintenances(T resourceUnitAgent) {
    return triangularAV(1000.0D, 0.1D);
  }

  public double maintenanceTaskPriority(T resourceUnitAgent) {
    return 100.0D;
  }

  public boolean maintenanceTaskMayPreemptOtherTasks(T resourceUnitAgent) {
    return false;
  }

  @AnyLogicInternalCodegenAPI
  public MaintenanceType _maintenanceType_DefaultValue_xjal() {
    return MAINTENANCE_DELAY;
  }

  public void set_maintenanceType(MaintenanceType value) {
    if (value == maintenanceType) {
      return;
    }
    this.maintenanceType = value;
    checkMaintenanceTypeMutable();
    onChange();
  }

  private void notifyInDrawCode_maintenanceType_() {
    checkMaintenanceTypeMutable();
  }

  @AnyLogicInternalCodegenAPI
  private void checkMaintenanceTypeMutable() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "maintenanceType"));
  }

  /**
   * Exposed by MaintenanceTask as taskDuration. maintenanceTaskStart is its taskStartBlock, and
   * maintenanceType picks the reported task type.
   */
  public double maintenanceTime(T resourceUnitAgent) {
    return triangular(10.0D, 20.0D, 30.0D);
  }

  public ResourceTaskStart maintenanceTaskStart(T resourceUnitAgent) {
    return null;
  }

  public ResourceUsageState maintenanceUsageState(T resourceUnitAgent) {
    return USAGE_NOT_COUNTED;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _enableCustomTasks_DefaultValue_xjal() {
    return false;
  }

  public void set_enableCustomTasks(boolean value) {
    if (value == enableCustomTasks) {
      return;
    }
    this.enableCustomTasks = value;
    onChange();
  }

  private void notifyInDrawCode_enableCustomTasks_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_enableCustomTasks_() {
  }

  @AnyLogicInternalCodegenAPI
  public ResourceTaskDescriptor[] _customTasks_DefaultValue_xjal() {
    return new ResourceTaskDescriptor[0];
  }

  public void set_customTasks(ResourceTaskDescriptor[] value) {
    if (value == customTasks) {
      return;
    }
    this.customTasks = value;
    onChange();
  }

  private void notifyInDrawCode_customTasks_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_customTasks_() {
  }

  @AnyLogicInternalCodegenAPI
  public boolean _addToCustomPopulation_DefaultValue_xjal() {
    return false;
  }

  public void set_addToCustomPopulation(boolean value) {
    if (value == addToCustomPopulation) {
      return;
    }
    this.addToCustomPopulation = value;
    onChange();
  }

  private void notifyInDrawCode_addToCustomPopulation_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_addToCustomPopulation_() {
  }

  /**
   * Consulted only when addToCustomPopulation is true. It supplies the population that each new
   * unit joins.
   */
  public AgentList population(T resourceUnitAgent) {
    return null;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _forceStatisticsCollection_DefaultValue_xjal() {
    return false;
  }

  public void set_forceStatisticsCollection(boolean value) {
    if (value == forceStatisticsCollection) {
      return;
    }
    this.forceStatisticsCollection = value;
    onChange();
  }

  private void notifyInDrawCode_forceStatisticsCollection_() {
  }

  @AnyLogicInternalCodegenAPI
  private static void notifyInDrawCodeStatic_forceStatisticsCollection_() {
  }

  /**
   * Called by addUnits once a new unit is fully set up and its first task occurrences are queued.
   */
  public void onNewUnit(T resourceUnitAgent) {
  }

  public void onDestroyUnit(T resourceUnitAgent) {
  }

  /**
   * Called from onUnitTaskSeized only for entity service subtasks, with the entity being served.
   */
  public void onSeize(T resourceUnitAgent, Agent agent) {
  }

  /**
   * Called from onUnitTaskReleased for both service subtasks and wrap-up tasks, with their entity.
   */
  public void onRelease(T resourceUnitAgent, Agent agent) {
  }

  /**
   * Called from onUnitTaskFinished when a wrap-up task ends, before the unit is freed or re-idled.
   */
  public void onWrapUp(T resourceUnitAgent, Agent agent) {
  }

  /**
   * The break, failure and maintenance hooks are invoked by the matching inner descriptors when
   * their task starts or finishes. Breaks also have a terminate hook.
   */
  public void onBreakStart(T resourceUnitAgent) {
  }

  public void onBreakEnd(T resourceUnitAgent) {
  }

  public void onBreakTerminated(T resourceUnitAgent) {
  }

  public void onFailure(T resourceUnitAgent) {
  }

  public void onRepair(T resourceUnitAgent) {
  }

  public void onMaintenanceStart(T resourceUnitAgent) {
  }

  public void onMaintenanceEnd(T resourceUnitAgent) {
  }

  /**
   * Resets the base class first, then every parameter of this block through its default-value
   * method.
   */
  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    this.type = _type_DefaultValue_xjal();
    this.capacityDefinitionType = _capacityDefinitionType_DefaultValue_xjal();
    this.capacity = _capacity_DefaultValue_xjal();
    this.capacityBasedOnAttractors = _capacityBasedOnAttractors_DefaultValue_xjal();
    this.capacitySchedule = _capacitySchedule_DefaultValue_xjal();
    this.capacityScheduleOnOff = _capacityScheduleOnOff_DefaultValue_xjal();
    this.shiftGroupSchedules = _shiftGroupSchedules_DefaultValue_xjal();
    this.shiftGroupSizes = _shiftGroupSizes_DefaultValue_xjal();
    this.shiftGroupsPlan = _shiftGroupsPlan_DefaultValue_xjal();
    this.speed = _speed_DefaultValue_xjal();
    this.homeNodes = _homeNodes_DefaultValue_xjal();
    this.showDefaultAnimationStatic = _showDefaultAnimationStatic_DefaultValue_xjal();
    this.enableBreaks = _enableBreaks_DefaultValue_xjal();
    this.breaksSchedule = _breaksSchedule_DefaultValue_xjal();
    this.enableFailuresRepairs = _enableFailuresRepairs_DefaultValue_xjal();
    this.repairType = _repairType_DefaultValue_xjal();
    this.enableMaintenance = _enableMaintenance_DefaultValue_xjal();
    this.maintenanceType = _maintenanceType_DefaultValue_xjal();
    this.enableCustomTasks = _enableCustomTasks_DefaultValue_xjal();
    this.customTasks = _customTasks_DefaultValue_xjal();
    this.addToCustomPopulation = _addToCustomPopulation_DefaultValue_xjal();
    this.forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
  }

  /**
   * With includingStateParameter true the setter runs, with its checks and side effects; otherwise
   * the field is written directly. Numbers go through Number, so an Integer or a Double both work,
   * and a value of any other type fails its cast. Unknown names are passed to the base class.
   */
  @Override
  public boolean setParameter(String parameter, Object value, boolean includingStateParameter) {
    if ("type".equals(parameter)) {
      if (includingStateParameter) set_type((ResourceType)value); else
      type = (ResourceType)value;
      return true;
    }

    if ("capacityDefinitionType".equals(parameter)) {
      if (includingStateParameter) set_capacityDefinitionType((CapacityDefinitionType)value); else
      capacityDefinitionType = (CapacityDefinitionType)value;
      return true;
    }

    if ("capacity".equals(parameter)) {
      if (includingStateParameter) set_capacity(((Number)value).intValue()); else
      capacity = ((Number)value).intValue();
      return true;
    }

    if ("capacityBasedOnAttractors".equals(parameter)) {
      if (includingStateParameter) set_capacityBasedOnAttractors(((Boolean)value).booleanValue()); else
      capacityBasedOnAttractors = ((Boolean)value).booleanValue();
      return true;
    }

    if ("capacitySchedule".equals(parameter)) {
      if (includingStateParameter) set_capacitySchedule((Schedule<Integer>)value); else
      capacitySchedule = ((Schedule<Integer>)value);
      return true;
    }

    if ("capacityScheduleOnOff".equals(parameter)) {
      if (includingStateParameter) set_capacityScheduleOnOff((Schedule<Boolean>)value); else
      capacityScheduleOnOff = ((Schedule<Boolean>)value);
      return true;
    }

    if ("shiftGroupSchedules".equals(parameter)) {
      if (includingStateParameter) set_shiftGroupSchedules((Schedule<Integer>[])value); else
      shiftGroupSchedules = ((Schedule<Integer>[])value);
      return true;
    }

    if ("shiftGroupSizes".equals(parameter)) {
      if (includingStateParameter) set_shiftGroupSizes((int[])value); else
      shiftGroupSizes = ((int[])value);
      return true;
    }

    if ("shiftGroupsPlan".equals(parameter)) {
      if (includingStateParameter) set_shiftGroupsPlan((Schedule<Integer>)value); else
      shiftGroupsPlan = ((Schedule<Integer>)value);
      return true;
    }

    if ("speed".equals(parameter)) {
      if (includingStateParameter) set_speed(((Number)value).doubleValue()); else
      speed = ((Number)value).doubleValue();
      return true;
    }

    if ("homeNodes".equals(parameter)) {
      if (includingStateParameter) set_homeNodes((Node[])value); else
      homeNodes = ((Node[])value);
      return true;
    }

    if ("showDefaultAnimationStatic".equals(parameter)) {
      if (includingStateParameter) set_showDefaultAnimationStatic(((Boolean)value).booleanValue()); else
      showDefaultAnimationStatic = ((Boolean)value).booleanValue();
      return true;
    }

    if ("enableBreaks".equals(parameter)) {
      if (includingStateParameter) set_enableBreaks(((Boolean)value).booleanValue()); else
      enableBreaks = ((Boolean)value).booleanValue();
      return true;
    }

    if ("breaksSchedule".equals(parameter)) {
      if (includingStateParameter) set_breaksSchedule((Schedule<Boolean>)value); else
      breaksSchedule = ((Schedule<Boolean>)value);
      return true;
    }

    if ("enableFailuresRepairs".equals(parameter)) {
      if (includingStateParameter) set_enableFailuresRepairs(((Boolean)value).booleanValue()); else
      enableFailuresRepairs = ((Boolean)value).booleanValue();
      return true;
    }

    if ("repairType".equals(parameter)) {
      if (includingStateParameter) set_repairType((RepairType)value); else
      repairType = ((RepairType)value);
      return true;
    }

    if ("enableMaintenance".equals(parameter)) {
      if (includingStateParameter) set_enableMaintenance(((Boolean)value).booleanValue()); else
      enableMaintenance = ((Boolean)value).booleanValue();
      return true;
    }

    if ("maintenanceType".equals(parameter)) {
      if (includingStateParameter) set_maintenanceType((MaintenanceType)value); else
      maintenanceType = ((MaintenanceType)value);
      return true;
    }

    if ("enableCustomTasks".equals(parameter)) {
      if (includingStateParameter) set_enableCustomTasks(((Boolean)value).booleanValue()); else
      enableCustomTasks = ((Boolean)value).booleanValue();
      return true;
    }

    if ("customTasks".equals(parameter)) {
      if (includingStateParameter) set_customTasks((ResourceTaskDescriptor[])value); else
      customTasks = ((ResourceTaskDescriptor[])value);
      return true;
    }

    if ("addToCustomPopulation".equals(parameter)) {
      if (includingStateParameter) set_addToCustomPopulation(((Boolean)value).booleanValue()); else
      addToCustomPopulation = ((Boolean)value).booleanValue();
      return true;
    }

    if ("forceStatisticsCollection".equals(parameter)) {
      if (includingStateParameter) set_forceStatisticsCollection(((Boolean)value).booleanValue()); else
      forceStatisticsCollection = ((Boolean)value).booleanValue();
      return true;
    }

    return super.setParameter(parameter, value, includingStateParameter);
  }

  /**
   * Maps each of the four events to its name; any other event is left to the base class.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOf(EventTimeout eventTimeout) {
    if (eventTimeout == offerUnitsEvent)
      return "offerUnitsEvent";
    if (eventTimeout == scheduledUnitTaskEvent)
      return "scheduledUnitTaskEvent";
    if (eventTimeout == activeTimeoutUnitTaskEvent)
      return "activeTimeoutUnitTaskEvent";
    if (eventTimeout == checkShiftsEvent)
      return "checkShiftsEvent";
    return super.getNameOf(eventTimeout);
  }

  /**
   * All four events are user-mode, and this class rearms them with restart or restartTo.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public EventTimeout.Mode getModeOf(EventTimeout eventTimeout) {
    if (eventTimeout == offerUnitsEvent)
      return EVENT_TIMEOUT_MODE_USER;
    if (eventTimeout == scheduledUnitTaskEvent)
      return EVENT_TIMEOUT_MODE_USER;
    if (eventTimeout == activeTimeoutUnitTaskEvent)
      return EVENT_TIMEOUT_MODE_USER;
    if (eventTimeout == checkShiftsEvent)
      return EVENT_TIMEOUT_MODE_USER;
    return super.getModeOf(eventTimeout);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getFirstOccurrenceTime(EventTimeout eventTimeout) {
    if (eventTimeout == offerUnitsEvent)
      return 0.0D;
    if (eventTimeout == scheduledUnitTaskEvent)
      return 0.0D;
    if (eventTimeout == activeTimeoutUnitTaskEvent)
      return 0.0D;
    if (eventTimeout == checkShiftsEvent)
      return 0.0D;
    return super.getFirstOccurrenceTime(eventTimeout);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double evaluateTimeoutOf(EventTimeout eventTimeout) {
    if (eventTimeout == offerUnitsEvent)
      return 0.0D;
    if (eventTimeout == scheduledUnitTaskEvent)
      return 1.0D;
    if (eventTimeout == activeTimeoutUnitTaskEvent)
      return 1.0D;
    if (eventTimeout == checkShiftsEvent)
      return 1.0D;
    return super.evaluateTimeoutOf(eventTimeout);
  }

  /**
   * Dispatches on the event that fired. Each branch consumes the head of its own queue and then
   * rearms its event for what remains.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void executeActionOf(EventTimeout eventTimeout) {
    if (eventTimeout == offerUnitsEvent) {
      // One unit per occurrence. The finally block rearms the event while more units wait, so each
      // unit gets its own offer round in arrival order.
      Agent unit = (Agent)unitsAwaitingOffer.removeFirst();
      ResourceUnitExtension unitResourceUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
      try {
        // Walks requests front to back and stops at the first one that accepts the unit. If that
        // offer consumed the unit or filled the request, the method returns without putting the
        // unit in the idle set.
        for (ResourceRequest request : requestQueue) {
          if (!canOfferRequest(unit, request))
            continue;
          TransmitResult tr = request.offer(this, unit);
          if (!tr.isAccepted())
            continue;
          if ((tr.isConsumed()) || (request.isFulfilled())) {
            return;
          }
          break;
        }
        // Reached when no request accepted, or when one accepted without consuming the unit or
        // being filled. The unit first starts a task waiting in its own queue and joins the idle
        // set only if none started.
        if (!unitResourceUnit.startNextWaitingTask())
          idleUnits.add((T) unit);
      } finally {
        // Runs even after the early return, so a consumed unit still lets the next queued unit be
        // offered.
        if (!unitsAwaitingOffer.isEmpty())
          offerUnitsEvent.restart(0.0D);
      }
    }
    else if (eventTimeout == scheduledUnitTaskEvent) {
      // The polled head is the earliest occurrence, and the event was armed for its time.
      ScheduledTask task = scheduledTasks.poll();
      ResourceTaskDescriptor descriptor = task.descriptor;

      ResourceUnitExtension resourceUnit = task.unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
      // The occurrence is handed to the unit's extension as a custom task carrying its scheduled
      // time.
      resourceUnit.addTask(new ResourceUnitCustomTask(descriptor, task.unit, task.time));

      // Fixed-period tasks, meaning time-between triggers not counted from their end, are
      // re-queued at once: an entry at 100 with a gap of 50 returns at 150. Other tasks are
      // re-added only through scheduleCustomTask. time changes only after the poll, which keeps
      // the heap order valid.
      if (!isRepeatingAfterEnd(descriptor)) {
        task.time += descriptor.timeBetweenTasks(task.unit);
        scheduledTasks.add(task);
      }

      // Rearms the event for the new head. With the queue empty, the event is left unarmed.
      ScheduledTask nextTask = scheduledTasks.peek();
      if (nextTask != null)
        scheduledUnitTaskEvent.restartTo(nextTask.time);
    }
    else if (eventTimeout == activeTimeoutUnitTaskEvent) {
      // Finishes the running task whose time limit is earliest, then points the event at the next
      // finish time.
      ActiveTask task = activeTasks.poll();
      task.task.finish();

      ActiveTask next = activeTasks.peek();
      if (next != null)
        activeTimeoutUnitTaskEvent.restartTo(next.finishTime);
    }
    else if (eventTimeout == checkShiftsEvent) {
      // Re-reads the capacity schedules at a shift boundary, then arms the check for the next
      // value change.
      applyCapacity();
      scheduleNextShiftCheck();
    } else {
      super.executeActionOf(eventTimeout);
    }
  }

  /**
   * Queues the request and gives it an immediate chance at idle units, and at busy units if it is
   * preemptive, rather than waiting for a unit to free up.
   */
  final void addRequest(ResourceRequest request) {
    requestQueue.add(request);
    offerToIdleUnits(request);
  }

  /**
   * Only removes the request from the queue. A unit's reservation for it is not touched here.
   */
  final void removeRequest(ResourceRequest request) {
    requestQueue.remove(request);
  }

  /**
   * Moves a unit's reservation to req. The old reservation releases the unit and is then
   * re-offered to idle units to find another one. Since the unit already holds req by then,
   * canOfferRequest gives it back to the old request only if that request outranks req.
   */
  final void assignRequest(Agent unit, ResourceRequest req) {
    ResourceUnitExtension unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
    ResourceRequest oldReservation = null;
    if (unitExt.reservation != null) {
      unitExt.reservation.release(unit);
      oldReservation = unitExt.reservation;
    }
    unitExt.reservation = req;

    if (oldReservation != null)
      offerToIdleUnits(oldReservation);
  }

  /**
   * A reserved unit can be offered only a request that ranks strictly above its reservation. An
   * unreserved unit with a waiting task can be offered only a request that task yields to, and any
   * other unit accepts any request. currentTask here holds the next waiting task.
   */
  private boolean canOfferRequest(Agent unit, ResourceRequest request)
  {
    ResourceUnitExtension unitResourceUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
    ResourceUnitTask currentTask = unitResourceUnit.peekWaitingTask();
    if (unitResourceUnit.reservation != null) {
      if (isHigherPriority(request, unitResourceUnit.reservation)) {
        return true;
      }
      return false;
    }

    if (currentTask != null) {
      return currentTask.mayBePreemptedBy(request);
    }
    return true;
  }

  /**
   * A negative compareTo means request1 ranks higher. A tie gives false, so an equal-ranked
   * request cannot take over a reservation.
   */
  private static boolean isHigherPriority(ResourceRequest request1, ResourceRequest request2) {
    if (request1.compareTo(request2) < 0) {
      return true;
    }
    return false;
  }

  /**
   * Offers the request to idle units in insertion order first. A preemptive request then also goes
   * to busy units in every group whose running task it may preempt. Any offer that reports the
   * pool done ends the search.
   */
  private void offerToIdleUnits(ResourceRequest request)
  {
    // i counts the idle units already passed and not taken, so the walk can resume at the same
    // position after the set changes.
    int i = 0;
    Iterator iterator = idleUnits.iterator();
    while (iterator.hasNext()) {
      Agent unit = (Agent)iterator.next();
      if (canOfferRequest(unit, request)) {
        TransmitResult tr = request.offer(this, unit);
        if (tr.isPoolDone())
          return;
        if (tr.isConsumed()) {
          // the idle set has changed: restart the iteration at the same position
          iterator = idleUnits.iterator();
          // Example: with idle units A, B and C, B is consumed at i = 1 and leaves the set. The
          // fresh iterator skips A, and the next pick is C.
          for (int j = 0; j < i; j++) {
            iterator.next();
          }
          continue;
        }
      }
      i++;
    }

    // A non-preemptive request never reaches busy units.
    if (!request.preemptive) {
      return;
    }
    for (ResourcePool<T>.ShiftGroup shiftGroup : shiftGroups) {
      Iterator unitsIterator = shiftGroup.units.iterator();

      while (unitsIterator.hasNext()) {
        Agent unit = (Agent)unitsIterator.next();
        ResourceUnitExtension unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        // isIdle is tested first, so currentTask() is asked only of units that are working.
        if ((!unitExt.isIdle()) && (unitExt.currentTask().mayBePreemptedBy(request)) && 
          (canOfferRequest(unit, request))) {
          TransmitResult tr = request.offer(this, unit);
          if (tr.isPoolDone())
            return;
        }
      }
    }
  }

  /**
   * Clears the reservation and sends the unit through an offer round rather than straight to the
   * idle set, so queued requests get the first chance at it.
   */
  final void markUnitIdle(Agent unit) {
    ResourceUnitExtension unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
    unitExt.reservation = null;
    queueUnitForOffer((T) unit);
  }

  /**
   * Counts only units in the idle set. Units still waiting in unitsAwaitingOffer are not included.
   */
  public int idle() {
    return idleUnits.size();
  }

  /**
   * Turns the current capacity definition into per-group capacities, and each group's setCapacity
   * then adds, revives or ends units. onStartup must have built shiftGroups first, since most
   * cases read index 0.
   */
  private void applyCapacity() {
    switch (capacityDefinitionType) {
    case CAPACITY_DIRECT:
      shiftGroups.get(0).setCapacity(capacity);
      break;
    // Example: an area with 3 attractors, an area with none and a point node give 3 + 1 + 1 = 5
    // units when capacityBasedOnAttractors is true, and 3 units when it is false.
    case CAPACITY_HOME_LOCATION: {
      ShiftGroup singleCommonGroup = shiftGroups.get(0);
      if ((homeNodes == null) || (homeNodes.length == 0)) throw error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "homeNodes"));
      int cap = 0;
      for (Node node : homeNodes) {
        cap += ((capacityBasedOnAttractors) && ((node instanceof AreaNode))) ? Math.max(((AreaNode)node).getAttractors().size(), 1) : 1;
      }
      singleCommonGroup.setCapacity(cap);
      break;
    }
    case CAPACITY_SCHEDULE:
      if (capacitySchedule == null) error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "capacitySchedule"));
      shiftGroups.get(0).setCapacity(capacitySchedule.getValue().intValue()); break;
    case CAPACITY_SCHEDULE_ON_OFF:
      if (capacityScheduleOnOff == null) error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "capacityScheduleOnOff"));
      // A true value puts capacityOnValue() units on duty. A false value ends the shift of every
      // unit in the group.
      shiftGroups.get(0).setCapacity(capacityScheduleOnOff.getValue().booleanValue() ? capacityOnValue() : 0); break;
    case CAPACITY_SHIFT_GROUP_SCHEDULES:
      // Group i follows schedule i. onStartup creates exactly one group per schedule, so the
      // indices line up.
      for (int i = 0; i < shiftGroups.size(); i++)
        shiftGroups.get(i).setCapacity(shiftGroupSchedules[i].getValue().intValue());
      break;
    case CAPACITY_SHIFT_PLAN:
      // Example with offset 1: a plan value of 2 enables index 1 and disables every other group. A
      // negative value maps to -1, which matches no index, so all groups are disabled.
      int activeGroupId = shiftGroupsPlan.getValue().intValue();
      int activeGroupIdx = activeGroupId >= 0 ? toShiftGroupIndex(activeGroupId) : -1;
      for (int i = 0; i < shiftGroups.size(); i++) {
        ShiftGroup group = shiftGroups.get(i);
        if (i == activeGroupIdx)
          group.enableAll();
        else {
          group.disableAll();
        }
      }
      break;
    default:
      throw error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "capacityDefinitionType", capacityDefinitionType));
    }
  }

  /**
   * Creates nUnits units for the group, puts them straight into the idle set, and queues the first
   * occurrence of every task descriptor for each one. Home slots come from createNodeSlots, one
   * per new unit.
   */
  private void addUnits(ShiftGroup shiftGroup, int nUnits) {
    NodePosition2[] randInfo = createNodeSlots(nUnits);

    // j indexes both the new units and their home slots.
    int j = 0; for (int i = shiftGroup.units.size(); j < nUnits; j++) {
      T unit = (T)newUnit();
      // A unit joins population(unit) only when addToCustomPopulation is set.
      Source.initializeNewEntity(unit, this.addToCustomPopulation ? population(unit) : null, this);
      ResourceUnitExtension unitResourceUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
      unitResourceUnit.setResourcePool(this);
      unitResourceUnit.setVelocity(this.speed);
      if (randInfo != null) {
        unitResourceUnit.attachHomeBinding(randInfo[j]);
      }
      shiftGroup.units.add(unit);
      unitResourceUnit.setUsageState(USAGE_IDLE);
      // New units skip the offer round and go directly to the idle set.
      idleUnits.add(unit);

      for (ResourceTaskDescriptor descriptor : this.taskDescriptors) {
        Schedule<Boolean> schedule = scheduleFor(descriptor, unit);
        double t = time();
        if (schedule != null) {
          // A schedule-triggered task starts now only if the schedule is on and its current value
          // began exactly now; otherwise it waits for the next on value. Example: a unit created
          // at 5, with the schedule on since 3, off at 10 and on again at 12, gets its first
          // occurrence at 12.
          if ((!schedule.getValue(t).booleanValue()) || (schedule.getTimeOfValue(t) != t)) {
            // advance to the next moment the schedule is on
            int iter = 0;
            do {
              t = schedule.getTimeOfNextValue(t);
              // After 1000 value changes with no true value, the schedule is reported as
              // containing none.
              iter++; if (iter >= 1000) {
                error("Resource Task %s: schedule should contain items with 'true' value", new Object[] { descriptor.getName() });
              }
            } while (!schedule.getValue(t).booleanValue());
          }
        }
        else
          t += descriptor.initialOccurrenceTime(unit);
        // A time-between task starts initialOccurrenceTime after now. An infinite time means
        // never, so nothing is queued.
        if (t < Double.POSITIVE_INFINITY)
          this.scheduledTasks.add(new ScheduledTask(unit, descriptor, t));
      }
      onNewUnit(unit);
    }

    // Points the event at the earliest entry, which may now be a task of one of the new units.
    if (!this.scheduledTasks.isEmpty())
      this.scheduledUnitTaskEvent.restartTo(this.scheduledTasks.peek().time);
  }

  /**
   * Wraps a single service subtask in a one-unit request and queues it, which also offers it at
   * once to idle units.
   */
  final void requestOneUnit(ResourceUnitEntityServiceSubtask task)
  {
    addRequest(new ResourceRequestOneUnit(task, this));
  }

  /**
   * A unit that holds a reservation goes straight back to the idle set, where only a higher-ranked
   * request can take it. An unreserved unit goes through an offer round instead.
   */
  final void onUnitTaskFinished(Agent unit, ResourceUnitTask unitTask) {
    if ((unitTask instanceof ResourceUnitWrapUpTask)) {
      ResourceUnitWrapUpTask wrapUpTask = (ResourceUnitWrapUpTask)unitTask;
      onWrapUp((T) unit, wrapUpTask.getEntity());
    }
    ResourceUnitExtension unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
    if (unitExt.reservation == null)
      queueUnitForOffer((T) unit);
    else
      idleUnits.add((T) unit);
  }

  final void onUnitTaskSeized(Agent unit, ResourceUnitTask unitTask)
  {
    if ((unitTask instanceof ResourceUnitEntityServiceSubtask)) {
      ResourceUnitEntityServiceSubtask serviceTask = (ResourceUnitEntityServiceSubtask)unitTask;
      onSeize((T) unit, serviceTask.getEntity());
    }
    prepare();
  }

  /**
   * Arms the event only if it is not already pending. The pending occurrence and its finally block
   * then work through the whole queue.
   */
  private void queueUnitForOffer(T unit) {
    unitsAwaitingOffer.addLast(unit);
    if (!offerUnitsEvent.isActive())
      offerUnitsEvent.restart(0.0D);
  }

  /**
   * Membership is read from the pool recorded in the unit's extension, not from the group lists.
   */
  public boolean containsUnit(Agent unit)
  {
    ResourceUnitExtension unitResourceUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
    return unitResourceUnit.resourcePool() == this;
  }

  /**
   * Lists every unit whose current task is not an end-of-shift task, so off-duty units are left
   * out. Utilization appears only while statistics are collected.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(getFullName()).append(": ");sb.append("ResourcePool\n");
    sb.append("All units:  ").append(size()).append("\n");
    sb.append("Active:     ").append(sizeActive()).append("\n");
    for (ResourcePool<T>.ShiftGroup group : shiftGroups) {
      for (Agent unit : group.units) {
        ResourceUnitExtension unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        ResourceUnitTask currentTask = unitExt.currentTask();
        if (currentTask != null && !(currentTask instanceof ResourceUnitEndOfShiftTask)) {
          sb.append('\t').append(unit).append(" : ").append(currentTask).append('\n');
        }
      }
    }
    sb.append("Idle units: ").append(idleUnits.size()).append("\n");
    if (isStatisticsCollected())
      sb.append(Messages.getMessage(Messages.utilizationLabel)).append(format(utilization())).append("\n");
    sb.append("Requests:   ").append(requestQueue.size()).append("\n");
    sb.append("Requests queue:\n");
    for (ResourceRequest req : requestQueue) {
      sb.append('\t').append(req).append('\n');
    }
    return sb.toString();
  }

  /**
   * Creates the shift groups for the capacity type and, for a shift plan, checks group sizes and
   * plan ids, using the same rules as onStartup.
   */
  private void buildShiftGroups() {
    switch (capacityDefinitionType) {
    case CAPACITY_DIRECT:
    case CAPACITY_HOME_LOCATION:
    case CAPACITY_SCHEDULE:
    case CAPACITY_SCHEDULE_ON_OFF:
      this.shiftGroups.add(new ShiftGroup());
      break;
    case CAPACITY_SHIFT_GROUP_SCHEDULES:
      if ((this.shiftGroupSchedules == null) || (this.shiftGroupSchedules.length == 0)) {
        error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "shiftGroupSchedules"));
      }
      for (int i = 0; i < this.shiftGroupSchedules.length; i++) {
        this.shiftGroups.add(new ShiftGroup());
      }
      break;
    case CAPACITY_SHIFT_PLAN:
      if ((this.shiftGroupSizes == null) || (this.shiftGroupSizes.length == 0)) {
        error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "shiftGroupSizes"));
      }

      if (this.shiftGroupsPlan == null) {
        error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "shiftGroupsPlan"));
      }
      for (int i = 0; i < this.shiftGroupSizes.length; i++) {
        ShiftGroup group = new ShiftGroup();
        this.shiftGroups.add(group);
        int cap = this.shiftGroupSizes[i];
        if (cap < 0) {
          error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "shiftGroupSizes[ " + i + "]", cap));
        }
        group.setCapacity(cap);
      }

      // Negative plan values mean that no group is on duty, so they are dropped before the ids are
      // counted.
      Set groupIds = shiftGroupsPlan.getDistinctValues_xjal();
      for (Iterator iterator = groupIds.iterator(); iterator.hasNext(); ) { int id = ((Integer)iterator.next()).intValue();
        if (id < 0) {
          iterator.remove();
        }
      }

      // The ids must be exactly offset to offset + n - 1. Their count must equal the group count,
      // and adding every expected id must not grow the set.
      if (groupIds.size() == this.shiftGroups.size()) {
        this.shiftGroupIdOffset = (groupIds.contains(Integer.valueOf(0)) ? 0 : 1);

        // every group id must already be present in the plan
        for (int i = 0; i < this.shiftGroups.size(); i++) {
          groupIds.add(Integer.valueOf(i + this.shiftGroupIdOffset));
        }

        if (groupIds.size() == this.shiftGroups.size()) {
          break;
        }
      }
      error("Shift pattern schedule doesn't contain IDs of all shiftGroups");
      break;
    default:
      throw error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "capacityDefinitionType", capacityDefinitionType));
    }
    if (this.shiftGroups.isEmpty())
      error("Zero shiftGroups");
  }

  /**
   * Example with offset 1: index 0 becomes id 1, and toShiftGroupIndex maps it back.
   */
  private int toShiftGroupId(int shiftGroupIdx)
  {
    return shiftGroupIdx + this.shiftGroupIdOffset;
  }

  private int toShiftGroupIndex(int shiftGroupId) {
    return shiftGroupId - this.shiftGroupIdOffset;
  }

  /**
   * Sums attractorCapacity over the home nodes. This gives the same total as the home-location
   * case in applyCapacity, and the same error when there are no nodes.
   */
  private int computeHomeNodeCapacity() {
    if ((this.homeNodes == null) || (this.homeNodes.length == 0)) {
      throw error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "homeNodes"));
    }
    int cap = 0;
    for (Node node : this.homeNodes) {
      cap += attractorCapacity(node);
    }
    return cap;
  }

  /**
   * An area node with no attractors still counts as one unit.
   */
  private int attractorCapacity(Node node) {
    if ((this.capacityBasedOnAttractors) && ((node instanceof AreaNode))) {
      AreaNode areaNode = (AreaNode)node;
      return Math.max(areaNode.getAttractors().size(), 1);
    }
    return 1;
  }

  /**
   * groupId uses plan numbering, so with offset 1, id 1 is the first group. A negative capacity is
   * reported before the group is resized.
   */
  public void setShiftGroupCapacity(int groupId, int newCapacity) {
    if (newCapacity < 0) {
      error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "capacity", Integer.valueOf(newCapacity)));
    }
    this.shiftGroups.get(toShiftGroupIndex(groupId)).setCapacity(newCapacity);
  }

  /**
   * Counts every unit ever created in any group, including units whose shift has ended.
   */
  public int size() {
    int cap = 0;
    for (ResourcePool<T>.ShiftGroup shiftGroup : this.shiftGroups) {
      cap += shiftGroup.totalUnits();
    }
    return cap;
  }

  public int sizeOfShiftGroup(int groupId) {
    ResourcePool<T>.ShiftGroup group = this.shiftGroups.get(toShiftGroupIndex(groupId));
    return group.totalUnits();
  }

  /**
   * Active units minus idle ones. Example: 5 units, 2 of them with ended shifts and 1 idle, give
   * size 5, sizeActive 3 and busy 2.
   */
  public int busy() {
    return sizeActive() - idle();
  }

  /**
   * Returns null when there are no home nodes, which addUnits reads as no home binding. Otherwise
   * nSlots positions are acquired for the nodes from the settings object.
   */
  private NodePosition2[] createNodeSlots(int nSlots) {
    if ((this.homeNodes == null) || (this.homeNodes.length == 0)) {
      return null;
    }
    return getSettings().plainVariables.acquire(this.homeNodes, nSlots, this);
  }

  final void removeIdleUnit(Agent unit) {
    this.idleUnits.remove(unit);
  }

  /**
   * Service subtasks and wrap-up tasks both report their entity to onRelease. Other task kinds
   * skip the hook but still reach prepare().
   */
  final void onUnitTaskReleased(Agent unit, ResourceUnitTask unitTask) {
    if ((unitTask instanceof ResourceUnitEntityServiceSubtask)) {
      ResourceUnitEntityServiceSubtask serviceTask = (ResourceUnitEntityServiceSubtask)unitTask;
      onRelease((T) unit, serviceTask.getEntity());
    } else if ((unitTask instanceof ResourceUnitWrapUpTask)) {
      ResourceUnitWrapUpTask wrapUpTask = (ResourceUnitWrapUpTask)unitTask;
      onRelease((T) unit, wrapUpTask.getEntity());
    }
    prepare();
  }

  /**
   * Builds the descriptor list in the order breaks, repairs, maintenance, custom tasks. A null
   * customTasks array is skipped even when custom tasks are enabled.
   */
  private void initTaskDescriptors()
  {
    if (this.enableBreaks) {
      this.taskDescriptors.add(new BreakTask());
    }
    if (this.enableFailuresRepairs) {
      this.taskDescriptors.add(new RepairTask());
    }
    if (this.enableMaintenance) {
      this.taskDescriptors.add(new MaintenanceTask());
    }
    if ((this.enableCustomTasks) && (this.customTasks != null)) {
      ResourceTaskDescriptor[] tasks = this.customTasks; int length = tasks.length; for (int index = 0; index < length; index++) { ResourceTaskDescriptor t = tasks[index];
        this.taskDescriptors.add(t);
      }
    }
  }

  /**
   * Queues one first occurrence per descriptor for the unit, using the same timing rule as
   * addUnits, but does not rearm scheduledUnitTaskEvent.
   */
  private void scheduleInitialTasks(T unit) {
    for (ResourceTaskDescriptor descriptor : this.taskDescriptors) {
      Schedule<Boolean> schedule = scheduleFor(descriptor, unit);
      double t = time();
      if (schedule != null) {
        if ((!schedule.getValue(t).booleanValue()) || (schedule.getTimeOfValue(t) != t)) {
          int iter = 0;
          do {
            t = schedule.getTimeOfNextValue(t);
            iter++; if (iter >= 1000) {
              error("Resource Task %s: schedule should contain items with 'true' value", new Object[] { descriptor.getName() });
            }
          } while (!schedule.getValue(t).booleanValue());
        }
      }
      else
        t += descriptor.initialOccurrenceTime(unit);
      if (t < Double.POSITIVE_INFINITY)
        this.scheduledTasks.add(new ScheduledTask(unit, descriptor, t));
    }
  }

  /**
   * Places the next occurrence of a unit's task. Counting starts at now for tasks timed from their
   * end, and otherwise at the time the finished occurrence was scheduled for. The loop then steps
   * forward until it reaches now or later.
   */
  final void scheduleCustomTask(ResourceUnitCustomTask task) {
    Agent unit = task.unitAgent; ResourceTaskDescriptor descriptor = task.descriptor;

    Schedule schedule = scheduleFor(descriptor, unit);

    // Example: a task counted from its end that finishes at 230 with a gap of 50 is placed at 280.
    // The do-while always takes at least one step.
    double t = descriptor.timeStartsAfterTaskEnd() ? time() : task.timeValue;
    do
    {
      // Each schedule step moves to the next value change and keeps going until a true value, with
      // the same 1000-step guard as addUnits.
      if (schedule != null) {
        int iter = 0;
        do {
          t = schedule.getTimeOfNextValue(t);
          iter++; if (iter >= 1000) {
            error("Resource Task %s: schedule should contain items with 'true' value", new Object[] { descriptor.getName() });
          }
        } while (!((Boolean)schedule.getValue(t)).booleanValue());
      }
      else {
        t += descriptor.timeBetweenTasks(unit);
      }
    }
    while (t < time());
    // Infinite times are dropped. The event is rearmed only when the new entry becomes the head of
    // the queue.
    if (t < Double.POSITIVE_INFINITY) {
      ScheduledTask scheduledTask = new ScheduledTask(unit, descriptor, t);
      ResourcePool pool = this; ScheduledTask oldNext = (ScheduledTask)pool.scheduledTasks.peek();
      pool.scheduledTasks.add(scheduledTask);
      if (pool.scheduledTasks.peek() != oldNext)
        pool.scheduledUnitTaskEvent.restartTo(((ScheduledTask)pool.scheduledTasks.peek()).time);
    }
  }

  /**
   * Example: with the head finishing at 50, adding a task that finishes at 30 rearms the event to
   * 30, while adding one at 70 leaves it at 50.
   */
  final void scheduleActiveTimeout(ResourceUnitTask task, double t) {
    ActiveTask oldNext = activeTasks.peek();
    activeTasks.add(new ActiveTask(task, t));
    if (activeTasks.peek() != oldNext)
      activeTimeoutUnitTaskEvent.restartTo(activeTasks.peek().finishTime);
  }

  /**
   * Applies the same head-change rule to scheduled occurrences, so the event moves only when the
   * earliest time changes.
   */
  private void scheduleTask(ScheduledTask scheduledTask)
  {
    ScheduledTask oldNext = scheduledTasks.peek();
    scheduledTasks.add(scheduledTask);
    if (scheduledTasks.peek() != oldNext)
      scheduledUnitTaskEvent.restartTo(scheduledTasks.peek().time);
  }

  /**
   * Returns null for time-between triggers, which callers read as a cue to use time offsets. For
   * schedule triggers it returns the descriptor's schedule and reports a missing one through the
   * unit's pool. Any other trigger type is reported as an error.
   */
  static Schedule<Boolean> scheduleFor(ResourceTaskDescriptor descriptor, Agent agent)
  {
    switch (descriptor.triggerType()) {
    case TRIGGER_TIME_BETWEEN:
      return null;
    case TRIGGER_SCHEDULE:
      Schedule schedule = descriptor.schedule(agent);
      if (schedule == null) {
        ResourcePool resourcePool = agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool();
        resourcePool.error("Schedule is not specified for task %s (unit %s)", new Object[] { descriptor.getName(), agent });
      }

      return schedule;
    }
    ResourcePool resourcePool = agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool();
    throw resourcePool.error("Invalid task trigger type: %s for task %s", new Object[] { descriptor.taskType(), descriptor.getName() });
  }

  /**
   * Arms checkShiftsEvent at the next value change of the schedule that defines capacity. The
   * direct and home-location types return without arming it, so their capacity is not re-read on a
   * timer.
   */
  private void scheduleNextShiftCheck()
  {
    double nextCheckTime;
    switch (capacityDefinitionType) {
    case CAPACITY_SHIFT_PLAN:
      nextCheckTime = shiftGroupsPlan.getTimeOfNextValue();
      break;
    case CAPACITY_SCHEDULE_ON_OFF:
      if (capacityScheduleOnOff == null) error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "capacityScheduleOnOff"));
      nextCheckTime = capacityScheduleOnOff.getTimeOfNextValue();
      break;
    case CAPACITY_SCHEDULE:
      if (capacitySchedule == null) error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "capacitySchedule"));
      nextCheckTime = capacitySchedule.getTimeOfNextValue();
      break;
    case CAPACITY_HOME_LOCATION:
    case CAPACITY_DIRECT:
      return;
    case CAPACITY_SHIFT_GROUP_SCHEDULES:
      // Takes the earliest change among all group schedules: next changes at 8 and 6 give 6. If no
      // schedule changes again, the event is armed at infinity.
      nextCheckTime = Double.POSITIVE_INFINITY;
      for (Schedule schedule : shiftGroupSchedules) {
        nextCheckTime = Math.min(nextCheckTime, schedule.getTimeOfNextValue());
      }
      break;
    default:
      throw error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "capacityDefinitionType", capacityDefinitionType));
    }
    checkShiftsEvent.restartTo(nextCheckTime);
  }

  /**
   * False only for time-between tasks not counted from their end. Those repeat at fixed intervals
   * from their scheduled time in executeActionOf; for every other task, executeActionOf leaves the
   * next occurrence to scheduleCustomTask.
   */
  static boolean isRepeatingAfterEnd(ResourceTaskDescriptor task)
  {
    if ((task.triggerType() == ResourceTaskDescriptor.TriggerType.TRIGGER_TIME_BETWEEN) && (!task.timeStartsAfterTaskEnd()))
      return false;
    return true;
  }

  /**
   * Plain mean of per-unit utilization over every unit, including those off duty. Example: 0.5,
   * 1.0 and 0 give 0.5, and an empty pool gives 0.
   */
  public double utilization() {
    double total = 0.0D;
    int amount = 0;
    for (ResourcePool<T>.ShiftGroup shiftGroup : this.shiftGroups) {
      for (Agent unit : shiftGroup.units) {
        ResourceUnitExtension unitResourceUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        total += unitResourceUnit.getUtilization();
        amount++;
      }
    }
    if (amount != 0)
      return total / amount;
    return 0.0D;
  }

  public void resetStats()
  {
    for (ResourcePool<T>.ShiftGroup shiftGroup : this.shiftGroups) {
      for (Agent unit : shiftGroup.units) {
        ResourceUnitExtension unitResourceUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
        unitResourceUnit.resetStats();
      }
    }
  }

  /**
   * Counts units in every group minus those that have a queued end-of-shift task.
   */
  public int sizeActive() {
    int cap = 0;
    for (ResourcePool<T>.ShiftGroup shiftGroup : this.shiftGroups) {
      cap += shiftGroup.activeCount();
    }
    return cap;
  }

  /**
   * Walks groups in index order and each group's units in list order, over the live lists. Removal
   * is not supported.
   */
  @Override
  public Iterator<T> iterator() {
    return new Iterator<T>() {
      private int groupIndex = 0;
      private Iterator<T> currentUnits;

      private T nextUnit()
      {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        T unit = this.currentUnits.next();
        advanceToNextUnit();
        return unit;
      }

      private void advanceToNextUnit()
      {
        // Skips exhausted or empty groups. Example: with group sizes 0, 2 and 0, the walk starts
        // in the second group, and after its second unit groupIndex reaches 3, so hasNext turns
        // false.
        while ((this.groupIndex < ResourcePool.this.shiftGroups.size()) && (!this.currentUnits.hasNext())) {
          this.groupIndex += 1;
          this.currentUnits = (this.groupIndex < ResourcePool.this.shiftGroups.size() ? 
          ResourcePool.this.shiftGroups.get(this.groupIndex).units.iterator() : null);
        }
      }

      {
        // The instance initializer positions the iterator on the first unit. With no groups,
        // groupIndex 0 already equals the size, so hasNext is false.
        if (!ResourcePool.this.shiftGroups.isEmpty()) {
          this.currentUnits = ResourcePool.this.shiftGroups.get(this.groupIndex).units.iterator();
          advanceToNextUnit();
        }
      }

      @Override
      public final boolean hasNext() {
        // This test holds because advanceToNextUnit never leaves groupIndex on an exhausted group.
        return this.groupIndex < ResourcePool.this.shiftGroups.size();
      }

      @Override
      public final T next() {
        return nextUnit();
      }

      @Override
      public final void remove() {
        throw new UnsupportedOperationException(Messages.getMessage(Messages.iteratorUnsupportedError));
      }
    };
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public int getViewAreas(Map<String, ViewArea> viewAreas) {
    if (viewAreas != null) {
      viewAreas.put("_origin_VA", this._origin_VA);
    }
    return 1 + super.getViewAreas(viewAreas);
  }

  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined() {
    return false;
  }

  @AnyLogicInternalCodegenAPI
  private static double[] defaultPolylineDx() {
    return new double[] { 0.0D, 0.0D, 30.0D, 30.0D };
  }

  @AnyLogicInternalCodegenAPI
  private static double[] defaultPolylineDy() {
    return new double[] { 0.0D, -5.0D, -5.0D, 0.0D };
  }

  @AnyLogicInternalCodegenAPI
  private static double[] defaultPolyline1Dx() {
    return new double[] { 0.0D, 0.0D, 30.0D, 30.0D };
  }

  @AnyLogicInternalCodegenAPI
  private static double[] defaultPolyline1Dy() {
    return new double[] { 0.0D, 5.0D, 5.0D, 0.0D };
  }

  /**
   * A click on the click-sensitive area, id 3, is consumed here. Every other shape is left to the
   * base class.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onShapeClick(int shapeId, int id, double x, double y) {
    switch (shapeId) {
    case 3:
      return true;
    }
    return super.onShapeClick(shapeId, id, x, y);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public int[] getShapeGroupContent(int shapeId) {
    switch (shapeId) {
    case -1:
      return shapeGroupRootContent;
    case 0:
      return shapeGroupEmptyContent;
    }
    return super.getShapeGroupContent(shapeId);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape(int shapeId) {
    switch (shapeId) {
    case 1: return "roundRect";
    case 2: return "textAvailable";
    case 3: return "clickSensitiveArea";
    case 4: return "polyline";
    case 5: return "polyline1";
    case 6: return "oval";
    case 7: return "oval1";
    case 8: return "oval2";
    }
    return super.getNameOfShape(shapeId);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public ShapeType getShapeType(int shapeId) {
    switch (shapeId) {
    case 0: return SHAPE_GROUP;
    case -1: return SHAPE_GROUP;
    case 1: return SHAPE_ROUNDED_RECTANGLE;
    case 2: return SHAPE_TEXT;
    case 3: return SHAPE_ROUNDED_RECTANGLE;
    case 4: return SHAPE_POLYLINE;
    case 5: return SHAPE_POLYLINE;
    case 6: return SHAPE_OVAL;
    case 7: return SHAPE_OVAL;
    case 8: return SHAPE_OVAL;
    }
    return super.getShapeType(shapeId);
  }

  /**
   * Up to three ovals show how many units are active: the first needs one active unit, the second
   * two and the third three.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean isShapeVisible(int shapeId) {
    switch (shapeId) {
    case 2: return getSettings().showCountersAtBlocks;
    case 6: return sizeActive() >= 1;
    case 7: return sizeActive() >= 2;
    case 8: return sizeActive() >= 3;
    }
    return super.isShapeVisible(shapeId);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeX(int shapeId, int id) {
    switch (shapeId) {
    case 1: return 57.0D;
    case 2: return 70.0D;
    case 3: return 55.0D;
    case 4: return 55.0D;
    case 5: return 55.0D;
    case 6: return 70.0D;
    case 7: return 77.0D;
    case 8: return 63.0D;
    }
    return super.getShapeX(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeY(int shapeId, int id) {
    switch (shapeId) {
    case 1: return 68.0D;
    case 2: return 83.0D;
    case 3: return 65.0D;
    case 4: return 70.0D;
    case 5: return 75.0D;
    case 6: return 72.0D;
    case 7: return 72.0D;
    case 8: return 72.0D;
    }
    return super.getShapeY(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeLineColor(int shapeId, int id) {
    switch (shapeId) {
    case 1:
    case 3:
      return null;
    case 4: return UtilitiesColor.steelBlue;
    case 5: return UtilitiesColor.steelBlue;
    case 6:
    case 7:
    case 8:
      return null;
    }
    return super.getShapeLineColor(shapeId, id);
  }

  /**
   * Example: 3 active units, 1 busy and 2 idle, give a green first oval because busy does not
   * exceed idle, a pink second oval because one is busy, and a green third oval because one is
   * idle. The rectangle is white at capacity 0, light steel blue when a unit is idle, and orange
   * otherwise.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeFillColor(int shapeId, int id) {
    switch (shapeId) {
    case 1:
      return this.capacity == 0 ? UtilitiesColor.white : idle() > 0 ? UtilitiesColor.lightSteelBlue : UtilitiesColor.orange;
    case 2: return UtilitiesColor.green;
    case 6:
      return busy() > idle() ? UtilitiesColor.deepPink : UtilitiesColor.green;
    case 7:
      return busy() > 0 ? UtilitiesColor.deepPink : UtilitiesColor.green;
    case 8:
      return idle() > 0 ? UtilitiesColor.green : UtilitiesColor.deepPink;
    }
    return super.getShapeFillColor(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public LineStyle getShapeLineStyle(int shapeId, int id) {
    switch (shapeId) {
    case 1:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      return LINE_STYLE_SOLID;
    }
    return super.getShapeLineStyle(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineWidth(int shapeId, int id) {
    switch (shapeId) {
    case 4: return 2.0D;
    case 5: return 2.0D;
    }
    return super.getShapeLineWidth(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeWidth(int shapeId, int id) {
    switch (shapeId) {
    case 1: return 26.0D;
    case 3: return 30.0D;
    case 6:
    case 7:
    case 8:
      return 5.0D;
    }
    return super.getShapeWidth(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeHeight(int shapeId, int id) {
    switch (shapeId) {
    case 1: return 9.0D;
    case 3: return 15.0D;
    case 6:
    case 7:
    case 8:
      return 80.0D;
    }
    return super.getShapeHeight(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusX(int shapeId, int id) {
    switch (shapeId) {
    case 1: return 3.0D;
    case 3: return 5.0D;
    case 6:
    case 7:
    case 8:
      return 2.5D;
    }
    return super.getShapeRadiusX(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusY(int shapeId, int id) {
    switch (shapeId) {
    case 1: return 3.0D;
    case 3: return 5.0D;
    case 6: return getShapeRadiusX(shapeId, id);
    case 7: return getShapeRadiusX(shapeId, id);
    case 8: return getShapeRadiusX(shapeId, id);
    }
    return super.getShapeRadiusY(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public int getShapeNPoints(int shapeId, int id) {
    switch (shapeId) {
    case 4: return 4;
    case 5: return 4;
    }
    return super.getShapeNPoints(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDx(int shapeId, int id) {
    switch (shapeId) {
    case 4: return polylineDx;
    case 5: return polyline1Dx;
    }
    return super.getShapePointsDx(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDy(int shapeId, int id) {
    switch (shapeId) {
    case 4: return polylineDy;
    case 5: return polyline1Dy;
    }
    return super.getShapePointsDy(shapeId, id);
  }

  /**
   * The counter reads idle units over active units, for example 2 / 5.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public Object getShapeText(int shapeId, int id) {
    switch (shapeId) {
    case 2: return format(idle()) + " / " + format(sizeActive());
    }
    return super.getShapeText(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Font getShapeFont(int shapeId, int id) {
    switch (shapeId) {
    case 2: return shapeFont;
    }
    return super.getShapeFont(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public TextAlignment getShapeTextAlignment(int shapeId, int id) {
    switch (shapeId) {
    case 2: return ALIGNMENT_CENTER;
    }
    return super.getShapeTextAlignment(shapeId, id);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Object getPersistentShape(int shapeId) {
    switch (shapeId) {
    case 0:
      return null;
    }
    return super.getPersistentShape(shapeId);
  }

  /**
   * Draws each parameter's icon at a fixed editor position unless draw_CodeElement is set. Entries
   * passed null with flag 4096 are the parameters implemented as methods in this class.
   */
  @AnyLogicInternalCodegenAPI
  private void drawParameters(Panel panel, Graphics2D g, boolean draw_CodeElement) {
    if (!draw_CodeElement) drawParameter(panel, g, 50, 150, 10, 0, "type", this.type, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 250, 10, 0, "capacityDefinitionType", this.capacityDefinitionType, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 290, 10, 0, "capacity", this.capacity, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 330, 10, 0, "capacityBasedOnAttractors", this.capacityBasedOnAttractors, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 370, 10, 0, "capacitySchedule", this.capacitySchedule, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 410, 10, 0, "capacityScheduleOnOff", this.capacityScheduleOnOff, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 430, 10, 0, "capacityOnValue", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 470, 10, 0, "shiftGroupSchedules", this.shiftGroupSchedules, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 510, 10, 0, "shiftGroupSizes", this.shiftGroupSizes, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 90, 530, 10, 0, "shiftGroupsPlan", this.shiftGroupsPlan, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 550, 10, 0, "newUnit", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 570, 10, 0, "speed", this.speed, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 700, 10, 0, "homeNodes", this.homeNodes, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 230, 10, 0, "showDefaultAnimationStatic", this.showDefaultAnimationStatic, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 900, 10, 0, "endOfShiftTaskPriority", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 940, 10, 0, "endOfShiftTaskPreemptionPolicy", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 920, 10, 0, "endOfShiftTaskMayPreemptOtherTasks", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 300, 700, 10, 0, "enableBreaks", this.enableBreaks, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 720, 10, 0, "breaksSchedule", this.breaksSchedule, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 740, 10, 0, "breakTaskPriority", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 760, 10, 0, "breakTaskMayPreemptOtherTasks", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 780, 10, 0, "breakTaskPreemptionPolicy", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 800, 10, 0, "breakUsageState", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 300, 850, 10, 0, "enableFailuresRepairs", this.enableFailuresRepairs, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 870, 10, 0, "initialTimeToFailure", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 890, 10, 0, "timeBetweenFailures", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 910, 10, 0, "repairType", this.repairType, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 360, 950, 10, 0, "repairTime", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 360, 990, 10, 0, "repairTaskStart", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1010, 10, 0, "repairUsageState", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 300, 1100, 10, 0, "enableMaintenance", this.enableMaintenance, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1120, 10, 0, "initialTimeToMaintenance", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1140, 10, 0, "timeBetweenMaintenances", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1160, 10, 0, "maintenanceTaskPriority", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1180, 10, 0, "maintenanceTaskMayPreemptOtherTasks", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1200, 10, 0, "maintenanceType", this.maintenanceType, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 360, 1240, 10, 0, "maintenanceTime", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 360, 1280, 10, 0, "maintenanceTaskStart", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1300, 10, 0, "maintenanceUsageState", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 300, 1340, 10, 0, "enableCustomTasks", this.enableCustomTasks, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 320, 1360, 10, 0, "customTasks", this.customTasks, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 1050, 10, 0, "addToCustomPopulation", this.addToCustomPopulation, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 70, 1070, 10, 0, "population", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 300, 1390, 10, 0, "forceStatisticsCollection", this.forceStatisticsCollection, 0);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 770, 10, 0, "onNewUnit", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 790, 10, 0, "onDestroyUnit", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 820, 10, 0, "onSeize", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 840, 10, 0, "onRelease", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 50, 860, 10, 0, "onWrapUp", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 550, 740, 10, 0, "onBreakStart", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 550, 760, 10, 0, "onBreakEnd", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 550, 780, 10, 0, "onBreakTerminated", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 550, 1000, 10, 0, "onFailure", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 550, 1020, 10, 0, "onRepair", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 550, 1250, 10, 0, "onMaintenanceStart", (Object)null, 4096);
    if (!draw_CodeElement) drawParameter(panel, g, 550, 1270, 10, 0, "onMaintenanceEnd", (Object)null, 4096);
  }

  /**
   * Draws each enum-alias constant at its editor position, with the same draw_CodeElement rule.
   */
  @AnyLogicInternalCodegenAPI
  private void drawPlainVariables(Panel panel, Graphics2D g, boolean draw_CodeElement) {
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 960, 10, 0, "PP_NO_PREEMPTION", PP_NO_PREEMPTION, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 980, 10, 0, "PP_TERMINATE", PP_TERMINATE, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 170, 10, 0, "RESOURCE_MOVING", RESOURCE_MOVING, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 190, 10, 0, "RESOURCE_STATIC", RESOURCE_STATIC, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 210, 10, 0, "RESOURCE_PORTABLE", RESOURCE_PORTABLE, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 270, 10, 0, "CAPACITY_DIRECT", CAPACITY_DIRECT, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 310, 10, 0, "CAPACITY_HOME_LOCATION", CAPACITY_HOME_LOCATION, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 350, 10, 0, "CAPACITY_SCHEDULE", CAPACITY_SCHEDULE, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 390, 10, 0, "CAPACITY_SCHEDULE_ON_OFF", CAPACITY_SCHEDULE_ON_OFF, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 340, 1220, 10, 0, "MAINTENANCE_DELAY", MAINTENANCE_DELAY, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 340, 1260, 10, 0, "MAINTENANCE_FLOWCHART", MAINTENANCE_FLOWCHART, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 340, 930, 10, 0, "REPAIR_DELAY", REPAIR_DELAY, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 340, 970, 10, 0, "REPAIR_FLOWCHART", REPAIR_FLOWCHART, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 450, 10, 0, "CAPACITY_SHIFT_GROUP_SCHEDULES", CAPACITY_SHIFT_GROUP_SCHEDULES, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 70, 490, 10, 0, "CAPACITY_SHIFT_PLAN", CAPACITY_SHIFT_PLAN, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 340, 1050, 10, 0, "USAGE_BUSY", USAGE_BUSY, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 340, 1070, 10, 0, "USAGE_IDLE", USAGE_IDLE, true);
    if (!draw_CodeElement) drawPlainVariable(panel, g, 340, 1030, 10, 0, "USAGE_NOT_COUNTED", USAGE_NOT_COUNTED, true);
  }

  /**
   * Draws the public functions at their editor positions, with the same draw_CodeElement rule.
   */
  @AnyLogicInternalCodegenAPI
  private void drawFunctions(Panel panel, Graphics2D g, boolean draw_CodeElement) {
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1350, 10, 0, "idle");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1150, 10, 0, "containsUnit");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1200, 10, 0, "toString");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1310, 10, 0, "setShiftGroupCapacity");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1250, 10, 0, "size");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1290, 10, 0, "sizeOfShiftGroup");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1370, 10, 0, "busy");
    if (!draw_CodeElement) drawFunction(panel, g, 300, 1420, 10, 0, "utilization");
    if (!draw_CodeElement) drawFunction(panel, g, 300, 1440, 10, 0, "resetStats");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1270, 10, 0, "sizeActive");
    if (!draw_CodeElement) drawFunction(panel, g, 50, 1450, 10, 0, "iterator");
  }

  /**
   * Draws parameters, constants and functions at the same positions as the private draw helpers,
   * and skips all of them for an external animator. The base class is asked to draw in agent
   * coordinates.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates)
  {
    super.drawModelElements(panel, g, isExternalAnimator, true);

    ResourcePool<T> pool = this; boolean hidden = isExternalAnimator;
    if (!hidden) pool.drawParameter(panel, g, 50, 150, 10, 0, "type", pool.type, 0);
    if (!hidden) pool.drawParameter(panel, g, 50, 250, 10, 0, "capacityDefinitionType", pool.capacityDefinitionType, 0);
    if (!hidden) pool.drawParameter(panel, g, 90, 290, 10, 0, "capacity", pool.capacity, 0);
    if (!hidden) pool.drawParameter(panel, g, 90, 330, 10, 0, "capacityBasedOnAttractors", pool.capacityBasedOnAttractors, 0);
    if (!hidden) pool.drawParameter(panel, g, 90, 370, 10, 0, "capacitySchedule", pool.capacitySchedule, 0);
    if (!hidden) pool.drawParameter(panel, g, 90, 410, 10, 0, "capacityScheduleOnOff", pool.capacityScheduleOnOff, 0);
    if (!hidden) pool.drawParameter(panel, g, 90, 430, 10, 0, "capacityOnValue", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 90, 470, 10, 0, "shiftGroupSchedules", pool.shiftGroupSchedules, 0);
    if (!hidden) pool.drawParameter(panel, g, 90, 510, 10, 0, "shiftGroupSizes", pool.shiftGroupSizes, 0);
    if (!hidden) pool.drawParameter(panel, g, 90, 530, 10, 0, "shiftGroupsPlan", pool.shiftGroupsPlan, 0);
    if (!hidden) pool.drawParameter(panel, g, 50, 550, 10, 0, "newUnit", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 50, 570, 10, 0, "speed", pool.speed, 0);
    if (!hidden) pool.drawParameter(panel, g, 50, 700, 10, 0, "homeNodes", pool.homeNodes, 0);
    if (!hidden) pool.drawParameter(panel, g, 50, 230, 10, 0, "showDefaultAnimationStatic", pool.showDefaultAnimationStatic, 0);
    if (!hidden) pool.drawParameter(panel, g, 50, 900, 10, 0, "endOfShiftTaskPriority", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 50, 940, 10, 0, "endOfShiftTaskPreemptionPolicy", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 50, 920, 10, 0, "endOfShiftTaskMayPreemptOtherTasks", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 300, 700, 10, 0, "enableBreaks", pool.enableBreaks, 0);
    if (!hidden) pool.drawParameter(panel, g, 320, 720, 10, 0, "breaksSchedule", pool.breaksSchedule, 0);
    if (!hidden) pool.drawParameter(panel, g, 320, 740, 10, 0, "breakTaskPriority", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 760, 10, 0, "breakTaskMayPreemptOtherTasks", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 780, 10, 0, "breakTaskPreemptionPolicy", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 800, 10, 0, "breakUsageState", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 300, 850, 10, 0, "enableFailuresRepairs", pool.enableFailuresRepairs, 0);
    if (!hidden) pool.drawParameter(panel, g, 320, 870, 10, 0, "initialTimeToFailure", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 890, 10, 0, "timeBetweenFailures", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 910, 10, 0, "repairType", pool.repairType, 0);
    if (!hidden) pool.drawParameter(panel, g, 360, 950, 10, 0, "repairTime", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 360, 990, 10, 0, "repairTaskStart", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 1010, 10, 0, "repairUsageState", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 300, 1100, 10, 0, "enableMaintenance", pool.enableMaintenance, 0);
    if (!hidden) pool.drawParameter(panel, g, 320, 1120, 10, 0, "initialTimeToMaintenance", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 1140, 10, 0, "timeBetweenMaintenances", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 1160, 10, 0, "maintenanceTaskPriority", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 1180, 10, 0, "maintenanceTaskMayPreemptOtherTasks", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 1200, 10, 0, "maintenanceType", pool.maintenanceType, 0);
    if (!hidden) pool.drawParameter(panel, g, 360, 1240, 10, 0, "maintenanceTime", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 360, 1280, 10, 0, "maintenanceTaskStart", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 320, 1300, 10, 0, "maintenanceUsageState", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 300, 1340, 10, 0, "enableCustomTasks", pool.enableCustomTasks, 0);
    if (!hidden) pool.drawParameter(panel, g, 320, 1360, 10, 0, "customTasks", pool.customTasks, 0);
    if (!hidden) pool.drawParameter(panel, g, 50, 1050, 10, 0, "addToCustomPopulation", pool.addToCustomPopulation, 0);
    if (!hidden) pool.drawParameter(panel, g, 70, 1070, 10, 0, "population", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 300, 1390, 10, 0, "forceStatisticsCollection", pool.forceStatisticsCollection, 0);
    if (!hidden) pool.drawParameter(panel, g, 50, 770, 10, 0, "onNewUnit", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 50, 790, 10, 0, "onDestroyUnit", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 50, 820, 10, 0, "onSeize", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 50, 840, 10, 0, "onRelease", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 50, 860, 10, 0, "onWrapUp", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 550, 740, 10, 0, "onBreakStart", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 550, 760, 10, 0, "onBreakEnd", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 550, 780, 10, 0, "onBreakTerminated", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 550, 1000, 10, 0, "onFailure", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 550, 1020, 10, 0, "onRepair", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 550, 1250, 10, 0, "onMaintenanceStart", (Object)null, 4096);
    if (!hidden) pool.drawParameter(panel, g, 550, 1270, 10, 0, "onMaintenanceEnd", (Object)null, 4096);
    pool = this; hidden = isExternalAnimator;
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 960, 10, 0, "PP_NO_PREEMPTION", PP_NO_PREEMPTION, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 980, 10, 0, "PP_TERMINATE", PP_TERMINATE, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 170, 10, 0, "RESOURCE_MOVING", RESOURCE_MOVING, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 190, 10, 0, "RESOURCE_STATIC", RESOURCE_STATIC, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 210, 10, 0, "RESOURCE_PORTABLE", RESOURCE_PORTABLE, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 270, 10, 0, "CAPACITY_DIRECT", CAPACITY_DIRECT, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 310, 10, 0, "CAPACITY_HOME_LOCATION", CAPACITY_HOME_LOCATION, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 350, 10, 0, "CAPACITY_SCHEDULE", CAPACITY_SCHEDULE, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 390, 10, 0, "CAPACITY_SCHEDULE_ON_OFF", CAPACITY_SCHEDULE_ON_OFF, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 340, 1220, 10, 0, "MAINTENANCE_DELAY", MAINTENANCE_DELAY, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 340, 1260, 10, 0, "MAINTENANCE_FLOWCHART", MAINTENANCE_FLOWCHART, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 340, 930, 10, 0, "REPAIR_DELAY", REPAIR_DELAY, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 340, 970, 10, 0, "REPAIR_FLOWCHART", REPAIR_FLOWCHART, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 450, 10, 0, "CAPACITY_SHIFT_GROUP_SCHEDULES", CAPACITY_SHIFT_GROUP_SCHEDULES, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 70, 490, 10, 0, "CAPACITY_SHIFT_PLAN", CAPACITY_SHIFT_PLAN, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 340, 1050, 10, 0, "USAGE_BUSY", USAGE_BUSY, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 340, 1070, 10, 0, "USAGE_IDLE", USAGE_IDLE, true);
    if (!hidden) pool.drawPlainVariable(panel, g, 340, 1030, 10, 0, "USAGE_NOT_COUNTED", USAGE_NOT_COUNTED, true);
    pool = this; hidden = isExternalAnimator;
    if (!hidden) pool.drawFunction(panel, g, 50, 1350, 10, 0, "idle");
    if (!hidden) pool.drawFunction(panel, g, 50, 1150, 10, 0, "containsUnit");
    if (!hidden) pool.drawFunction(panel, g, 50, 1200, 10, 0, "toString");
    if (!hidden) pool.drawFunction(panel, g, 50, 1310, 10, 0, "setShiftGroupCapacity");
    if (!hidden) pool.drawFunction(panel, g, 50, 1250, 10, 0, "size");
    if (!hidden) pool.drawFunction(panel, g, 50, 1290, 10, 0, "sizeOfShiftGroup");
    if (!hidden) pool.drawFunction(panel, g, 50, 1370, 10, 0, "busy");
    if (!hidden) pool.drawFunction(panel, g, 300, 1420, 10, 0, "utilization");
    if (!hidden) pool.drawFunction(panel, g, 300, 1440, 10, 0, "resetStats");
    if (!hidden) pool.drawFunction(panel, g, 50, 1270, 10, 0, "sizeActive");
    if (!hidden) pool.drawFunction(panel, g, 50, 1450, 10, 0, "iterator");
  }

  /**
   * Adds an inspect window for the first parameter whose icon contains the mouse and returns true;
   * it returns false when none does.
   */
  @AnyLogicInternalCodegenAPI
  private boolean inspectParameter(Panel panel, double mouseX, double mouseY, boolean draw_CodeElement) {
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 50.0D, 150.0D))) { panel.addInspect(50.0D, 150.0D, this, "type"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 50.0D, 250.0D))) { panel.addInspect(50.0D, 250.0D, this, "capacityDefinitionType"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 90.0D, 290.0D))) { panel.addInspect(90.0D, 290.0D, this, "capacity"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 90.0D, 330.0D))) { panel.addInspect(90.0D, 330.0D, this, "capacityBasedOnAttractors"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 90.0D, 370.0D))) { panel.addInspect(90.0D, 370.0D, this, "capacitySchedule"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 90.0D, 410.0D))) { panel.addInspect(90.0D, 410.0D, this, "capacityScheduleOnOff"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 90.0D, 470.0D))) { panel.addInspect(90.0D, 470.0D, this, "shiftGroupSchedules"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 90.0D, 510.0D))) { panel.addInspect(90.0D, 510.0D, this, "shiftGroupSizes"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 90.0D, 530.0D))) { panel.addInspect(90.0D, 530.0D, this, "shiftGroupsPlan"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 50.0D, 570.0D))) { panel.addInspect(50.0D, 570.0D, this, "speed"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 50.0D, 700.0D))) { panel.addInspect(50.0D, 700.0D, this, "homeNodes"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 50.0D, 230.0D))) { panel.addInspect(50.0D, 230.0D, this, "showDefaultAnimationStatic"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 300.0D, 700.0D))) { panel.addInspect(300.0D, 700.0D, this, "enableBreaks"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 320.0D, 720.0D))) { panel.addInspect(320.0D, 720.0D, this, "breaksSchedule"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 300.0D, 850.0D))) { panel.addInspect(300.0D, 850.0D, this, "enableFailuresRepairs"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 320.0D, 910.0D))) { panel.addInspect(320.0D, 910.0D, this, "repairType"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 300.0D, 1100.0D))) { panel.addInspect(300.0D, 1100.0D, this, "enableMaintenance"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 320.0D, 1200.0D))) { panel.addInspect(320.0D, 1200.0D, this, "maintenanceType"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 300.0D, 1340.0D))) { panel.addInspect(300.0D, 1340.0D, this, "enableCustomTasks"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 320.0D, 1360.0D))) { panel.addInspect(320.0D, 1360.0D, this, "customTasks"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 50.0D, 1050.0D))) { panel.addInspect(50.0D, 1050.0D, this, "addToCustomPopulation"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 300.0D, 1390.0D))) { panel.addInspect(300.0D, 1390.0D, this, "forceStatisticsCollection"); return true; }
    return false;
  }

  @AnyLogicInternalCodegenAPI
  private boolean inspectPlainVariable(Panel panel, double mouseX, double mouseY, boolean draw_CodeElement) {
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 960.0D))) { panel.addInspect(70.0D, 960.0D, this, "PP_NO_PREEMPTION"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 980.0D))) { panel.addInspect(70.0D, 980.0D, this, "PP_TERMINATE"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 170.0D))) { panel.addInspect(70.0D, 170.0D, this, "RESOURCE_MOVING"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 190.0D))) { panel.addInspect(70.0D, 190.0D, this, "RESOURCE_STATIC"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 210.0D))) { panel.addInspect(70.0D, 210.0D, this, "RESOURCE_PORTABLE"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 270.0D))) { panel.addInspect(70.0D, 270.0D, this, "CAPACITY_DIRECT"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 310.0D))) { panel.addInspect(70.0D, 310.0D, this, "CAPACITY_HOME_LOCATION"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 350.0D))) { panel.addInspect(70.0D, 350.0D, this, "CAPACITY_SCHEDULE"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 390.0D))) { panel.addInspect(70.0D, 390.0D, this, "CAPACITY_SCHEDULE_ON_OFF"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 340.0D, 1220.0D))) { panel.addInspect(340.0D, 1220.0D, this, "MAINTENANCE_DELAY"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 340.0D, 1260.0D))) { panel.addInspect(340.0D, 1260.0D, this, "MAINTENANCE_FLOWCHART"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 340.0D, 930.0D))) { panel.addInspect(340.0D, 930.0D, this, "REPAIR_DELAY"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 340.0D, 970.0D))) { panel.addInspect(340.0D, 970.0D, this, "REPAIR_FLOWCHART"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 450.0D))) { panel.addInspect(70.0D, 450.0D, this, "CAPACITY_SHIFT_GROUP_SCHEDULES"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 70.0D, 490.0D))) { panel.addInspect(70.0D, 490.0D, this, "CAPACITY_SHIFT_PLAN"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 340.0D, 1050.0D))) { panel.addInspect(340.0D, 1050.0D, this, "USAGE_BUSY"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 340.0D, 1070.0D))) { panel.addInspect(340.0D, 1070.0D, this, "USAGE_IDLE"); return true; }
    if ((!draw_CodeElement) && (modelElementContains(mouseX, mouseY, 340.0D, 1030.0D))) { panel.addInspect(340.0D, 1030.0D, this, "USAGE_NOT_COUNTED"); return true; }
    return false;
  }

  /**
   * Checks parameter icons first, then constant icons, and stops at the first hit. Only when
   * neither is hit does the click reach the base class.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
    ResourcePool<T> pool = this; boolean clicked = false; boolean hidden = isExternalAnimator;
    if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 50.0D, 150.0D))) { panel.addInspect(50.0D, 150.0D, pool, "type"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 50.0D, 250.0D))) { panel.addInspect(50.0D, 250.0D, pool, "capacityDefinitionType"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 90.0D, 290.0D))) { panel.addInspect(90.0D, 290.0D, pool, "capacity"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 90.0D, 330.0D))) { panel.addInspect(90.0D, 330.0D, pool, "capacityBasedOnAttractors"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 90.0D, 370.0D))) { panel.addInspect(90.0D, 370.0D, pool, "capacitySchedule"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 90.0D, 410.0D))) { panel.addInspect(90.0D, 410.0D, pool, "capacityScheduleOnOff"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 90.0D, 470.0D))) { panel.addInspect(90.0D, 470.0D, pool, "shiftGroupSchedules"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 90.0D, 510.0D))) { panel.addInspect(90.0D, 510.0D, pool, "shiftGroupSizes"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 90.0D, 530.0D))) { panel.addInspect(90.0D, 530.0D, pool, "shiftGroupsPlan"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 50.0D, 570.0D))) { panel.addInspect(50.0D, 570.0D, pool, "speed"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 50.0D, 700.0D))) { panel.addInspect(50.0D, 700.0D, pool, "homeNodes"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 50.0D, 230.0D))) { panel.addInspect(50.0D, 230.0D, pool, "showDefaultAnimationStatic"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 300.0D, 700.0D))) { panel.addInspect(300.0D, 700.0D, pool, "enableBreaks"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 320.0D, 720.0D))) { panel.addInspect(320.0D, 720.0D, pool, "breaksSchedule"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 300.0D, 850.0D))) { panel.addInspect(300.0D, 850.0D, pool, "enableFailuresRepairs"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 320.0D, 910.0D))) { panel.addInspect(320.0D, 910.0D, pool, "repairType"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 300.0D, 1100.0D))) { panel.addInspect(300.0D, 1100.0D, pool, "enableMaintenance"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 320.0D, 1200.0D))) { panel.addInspect(320.0D, 1200.0D, pool, "maintenanceType"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 300.0D, 1340.0D))) { panel.addInspect(300.0D, 1340.0D, pool, "enableCustomTasks"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 320.0D, 1360.0D))) { panel.addInspect(320.0D, 1360.0D, pool, "customTasks"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 50.0D, 1050.0D))) { panel.addInspect(50.0D, 1050.0D, pool, "addToCustomPopulation"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(xmouse, ymouse, 300.0D, 1390.0D))) { panel.addInspect(300.0D, 1390.0D, pool, "forceStatisticsCollection"); clicked = true; }
    if (clicked) return true;
    pool = this; double mouseX_ = xmouse; double mouseY_ = ymouse; Panel panel_ = panel; hidden = isExternalAnimator; clicked = false;
    if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 960.0D))) { panel_.addInspect(70.0D, 960.0D, pool, "PP_NO_PREEMPTION"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 980.0D))) { panel_.addInspect(70.0D, 980.0D, pool, "PP_TERMINATE"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 170.0D))) { panel_.addInspect(70.0D, 170.0D, pool, "RESOURCE_MOVING"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 190.0D))) { panel_.addInspect(70.0D, 190.0D, pool, "RESOURCE_STATIC"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 210.0D))) { panel_.addInspect(70.0D, 210.0D, pool, "RESOURCE_PORTABLE"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 270.0D))) { panel_.addInspect(70.0D, 270.0D, pool, "CAPACITY_DIRECT"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 310.0D))) { panel_.addInspect(70.0D, 310.0D, pool, "CAPACITY_HOME_LOCATION"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 350.0D))) { panel_.addInspect(70.0D, 350.0D, pool, "CAPACITY_SCHEDULE"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 390.0D))) { panel_.addInspect(70.0D, 390.0D, pool, "CAPACITY_SCHEDULE_ON_OFF"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 340.0D, 1220.0D))) { panel_.addInspect(340.0D, 1220.0D, pool, "MAINTENANCE_DELAY"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 340.0D, 1260.0D))) { panel_.addInspect(340.0D, 1260.0D, pool, "MAINTENANCE_FLOWCHART"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 340.0D, 930.0D))) { panel_.addInspect(340.0D, 930.0D, pool, "REPAIR_DELAY"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 340.0D, 970.0D))) { panel_.addInspect(340.0D, 970.0D, pool, "REPAIR_FLOWCHART"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 450.0D))) { panel_.addInspect(70.0D, 450.0D, pool, "CAPACITY_SHIFT_GROUP_SCHEDULES"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 70.0D, 490.0D))) { panel_.addInspect(70.0D, 490.0D, pool, "CAPACITY_SHIFT_PLAN"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 340.0D, 1050.0D))) { panel_.addInspect(340.0D, 1050.0D, pool, "USAGE_BUSY"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 340.0D, 1070.0D))) { panel_.addInspect(340.0D, 1070.0D, pool, "USAGE_IDLE"); clicked = true; } else if ((!hidden) && (pool.modelElementContains(mouseX_, mouseY_, 340.0D, 1030.0D))) { panel_.addInspect(340.0D, 1030.0D, pool, "USAGE_NOT_COUNTED"); clicked = true; }
    if (clicked) return true;
    return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
  }

  /**
   * instantiateBaseStructure_xjal runs here only when ResourcePool itself is the top-level class
   * being built.
   */
  public ResourcePool(Engine engine, Agent owner, AgentList<? extends ResourcePool> ownerPopulation)
  {
    super(engine, owner, ownerPopulation);
    if (isTopLevelClass_xjal(ResourcePool.class)) instantiateBaseStructure_xjal();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onOwnerChanged_xjal() {
    super.onOwnerChanged_xjal();
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void instantiateBaseStructure_xjal()
  {
    super.instantiateBaseStructure_xjal();
  }

  @AnyLogicInternalCodegenAPI
  private static void initStaticDefaults() {
  }

  public ResourcePool()
  {
  }

  /**
   * Marks the parameters as set, then copies each argument into its field without running the
   * setters, so none of their checks or side effects run.
   */
  public ResourcePool(ResourceType type, CapacityDefinitionType capacityDefinitionType, int capacity, boolean capacityBasedOnAttractors, Schedule<Integer> capacitySchedule, Schedule<Boolean> capacityScheduleOnOff, Schedule<Integer>[] shiftGroupSchedules, int[] shiftGroupSizes, Schedule<Integer> shiftGroupsPlan, double speed, Node[] homeNodes, boolean showDefaultAnimationStatic, boolean enableBreaks, Schedule<Boolean> breaksSchedule, boolean enableFailuresRepairs, RepairType repairType, boolean enableMaintenance, MaintenanceType maintenanceType, boolean enableCustomTasks, ResourceTaskDescriptor[] customTasks, boolean addToCustomPopulation, boolean forceStatisticsCollection) {
    markParametersAreSet();

    this.type = type;
    this.capacityDefinitionType = capacityDefinitionType;
    this.capacity = capacity;
    this.capacityBasedOnAttractors = capacityBasedOnAttractors;
    this.capacitySchedule = capacitySchedule;
    this.capacityScheduleOnOff = capacityScheduleOnOff;
    this.shiftGroupSchedules = shiftGroupSchedules;
    this.shiftGroupSizes = shiftGroupSizes;
    this.shiftGroupsPlan = shiftGroupsPlan;
    this.speed = speed;
    this.homeNodes = homeNodes;
    this.showDefaultAnimationStatic = showDefaultAnimationStatic;
    this.enableBreaks = enableBreaks;
    this.breaksSchedule = breaksSchedule;
    this.enableFailuresRepairs = enableFailuresRepairs;
    this.repairType = repairType;
    this.enableMaintenance = enableMaintenance;
    this.maintenanceType = maintenanceType;
    this.enableCustomTasks = enableCustomTasks;
    this.customTasks = customTasks;
    this.addToCustomPopulation = addToCustomPopulation;
    this.forceStatisticsCollection = forceStatisticsCollection;
  }

  /**
   * Sets the shift-group id offset to 1 before initial conditions are set up. onStartup may later
   * change it to 0.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void create()
  {
    super.create();
    this.shiftGroupIdOffset = 1;

    setupInitialConditions_xjal(ResourcePool.class);
    if (isTopLevelClass_xjal(ResourcePool.class)) onCreate();
  }

  /**
   * Starts the four events before onStartup builds the groups and units.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void start()
  {
    super.start();

    this.offerUnitsEvent.start();
    this.scheduledUnitTaskEvent.start();
    this.activeTimeoutUnitTaskEvent.start();
    this.checkShiftsEvent.start();
    if (isTopLevelClass_xjal(ResourcePool.class)) onStartup();
  }

  /**
   * Order matters here: the descriptor list is filled before applyCapacity creates the first
   * units, because addUnits schedules each unit's tasks from that list. The shift groups must also
   * exist before applyCapacity reads them.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void onStartup()
  {
    super.onStartup();
    ResourcePool<T> pool = this;
    if (pool.enableBreaks) {
      pool.taskDescriptors.add(pool.new BreakTask());
    }
    if (pool.enableFailuresRepairs) {
      pool.taskDescriptors.add(pool.new RepairTask());
    }
    if (pool.enableMaintenance) {
      pool.taskDescriptors.add(pool.new MaintenanceTask());
    }
    if ((pool.enableCustomTasks) && (pool.customTasks != null)) {
      ResourceTaskDescriptor[] tasks = pool.customTasks; int length = tasks.length; for (int index = 0; index < length; index++) { ResourceTaskDescriptor t = tasks[index];
        pool.taskDescriptors.add(t);
      }
    }

    // The four single-group types share one group. The other two types create one group per
    // schedule or per size entry and report a missing or empty array.
    switch (pool.capacityDefinitionType) {
    case CAPACITY_DIRECT:
    case CAPACITY_HOME_LOCATION:
    case CAPACITY_SCHEDULE:
    case CAPACITY_SCHEDULE_ON_OFF:
      pool.shiftGroups.add(pool.new ShiftGroup());
      break;
    case CAPACITY_SHIFT_GROUP_SCHEDULES:
      if ((pool.shiftGroupSchedules == null) || (pool.shiftGroupSchedules.length == 0)) {
        pool.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "shiftGroupSchedules"));
      }
      for (int i = 0; i < pool.shiftGroupSchedules.length; i++) {
        pool.shiftGroups.add(pool.new ShiftGroup());
      }
      break;
    case CAPACITY_SHIFT_PLAN:
      if ((pool.shiftGroupSizes == null) || (pool.shiftGroupSizes.length == 0)) {
        pool.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "shiftGroupSizes"));
      }

      if (pool.shiftGroupsPlan == null) {
        pool.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "shiftGroupsPlan"));
      }
      for (int i = 0; i < pool.shiftGroupSizes.length; i++) {
        ShiftGroup group = pool.new ShiftGroup();
        pool.shiftGroups.add(group);
        int cap = pool.shiftGroupSizes[i];
        if (cap < 0) {
          pool.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "shiftGroupSizes[ " + i + "]", cap));
        }
        group.setCapacity(cap);
      }

      // Example with two groups: plan values 1, 2 and -1 leave ids 1 and 2, the offset becomes 1,
      // and adding 1 and 2 keeps the size at 2, so the check passes. Values 0 and 2 give offset 0;
      // adding 0 and 1 grows the set to three, so the error is reported.
      Set groupIds = pool.shiftGroupsPlan.getDistinctValues_xjal();
      for (Iterator iterator = groupIds.iterator(); iterator.hasNext(); ) { int id = ((Integer)iterator.next()).intValue();
        if (id < 0) {
          iterator.remove();
        }
      }

      if (groupIds.size() == pool.shiftGroups.size()) {
        pool.shiftGroupIdOffset = (groupIds.contains(Integer.valueOf(0)) ? 0 : 1);

        // every group id must already be present in the plan
        for (int i = 0; i < pool.shiftGroups.size(); i++) {
          groupIds.add(Integer.valueOf(i + pool.shiftGroupIdOffset));
        }

        if (groupIds.size() == pool.shiftGroups.size()) {
          break;
        }
      }
      pool.error("Shift pattern schedule doesn't contain IDs of all shiftGroups");
      break;
    default:
      throw pool.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "capacityDefinitionType", pool.capacityDefinitionType));
    }
    if (pool.shiftGroups.isEmpty())
      pool.error("Zero shiftGroups");
    // Creates the initial units and then arms the first shift check, which must follow because it
    // reads the same capacity schedules.
    applyCapacity();
    scheduleNextShiftCheck();
  }

  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal()
  {
    resetShiftGroupIdOffset();
  }

  @AnyLogicInternalCodegenAPI
  private void resetShiftGroupIdOffset() {
    this.shiftGroupIdOffset = 1;
  }

  @Override
  public AgentList<? extends ResourcePool> getPopulation() {
    return (AgentList<? extends ResourcePool>) super.getPopulation();
  }

  @Override
  public List<? extends ResourcePool> agentsInRange(double range) {
    return (List<? extends ResourcePool>) super.agentsInRange(range);
  }

  /**
   * Calls onDestroy on each of the pool's four events before the base class tears down the block.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void onDestroy()
  {
    this.offerUnitsEvent.onDestroy();
    this.scheduledUnitTaskEvent.onDestroy();
    this.activeTimeoutUnitTaskEvent.onDestroy();
    this.checkShiftsEvent.onDestroy();
    super.onDestroy();
  }

  /**
   * The two priority queues are transient, so default deserialization leaves them null. They are
   * recreated empty here so that later peek and add calls find a queue.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    ois.defaultReadObject();

    this.scheduledTasks = new PriorityQueue<>();
    this.activeTasks = new PriorityQueue<>();
  }

  /**
   * Ordered by finish time, so the queue head is the next task to time out. Equal finish times
   * compare as equal, leaving their order to the priority queue.
   */
  private static final class ActiveTask implements Serializable, Comparable
  {
    final ResourceUnitTask task;
    final double finishTime;
    private static final long serialVersionUID = 1L;

    ActiveTask(ResourceUnitTask task, double finishTime)
    {
      this.task = task;
      this.finishTime = finishTime;
    }

    private int compareByFinishTime(ActiveTask other) {
      return Double.compare(this.finishTime, other.finishTime);
    }

    @Override
    public final int compareTo(Object o) {
      ActiveTask other = (ActiveTask)o; return Double.compare(this.finishTime, other.finishTime);
    }
  }

  /**
   * time is the only mutable field. It changes only while the entry is out of the queue, which
   * keeps the heap order valid.
   */
  private static final class ScheduledTask implements Serializable, Comparable
  {
    final Agent unit;
    final ResourceTaskDescriptor descriptor;
    double time;
    private static final long serialVersionUID = 1L;

    ScheduledTask(Agent unit, ResourceTaskDescriptor descriptor, double time)
    {
      this.time = time;
      this.descriptor = descriptor;
      this.unit = unit;
    }

    private int compareByTime(ScheduledTask other) {
      return Double.compare(this.time, other.time);
    }

    @Override
    public final int compareTo(Object o) {
      ScheduledTask other = (ScheduledTask)o; return Double.compare(this.time, other.time);
    }
  }

  public static enum CapacityDefinitionType
  {
    CAPACITY_DIRECT, CAPACITY_HOME_LOCATION, CAPACITY_SCHEDULE, CAPACITY_SCHEDULE_ON_OFF, 
    CAPACITY_SHIFT_GROUP_SCHEDULES, CAPACITY_SHIFT_PLAN
  }

  /**
   * Each repair kind maps to the delay or flowchart task type that RepairTask reports.
   */
  public static enum RepairType
  {
    REPAIR_DELAY(ResourceTaskDescriptor.TaskType.TASK_DELAY), REPAIR_FLOWCHART(ResourceTaskDescriptor.TaskType.TASK_FLOWCHART);

    private final ResourceTaskDescriptor.TaskType taskType;

    private RepairType(ResourceTaskDescriptor.TaskType taskType) {
      this.taskType = taskType;
    }

    public final ResourceTaskDescriptor.TaskType taskType() {
      return this.taskType;
    }
  }

  public static enum MaintenanceType
  {
    MAINTENANCE_DELAY(ResourceTaskDescriptor.TaskType.TASK_DELAY), MAINTENANCE_FLOWCHART(ResourceTaskDescriptor.TaskType.TASK_FLOWCHART);

    private final ResourceTaskDescriptor.TaskType taskType;

    private MaintenanceType(ResourceTaskDescriptor.TaskType taskType) {
      this.taskType = taskType;
    }

    public final ResourceTaskDescriptor.TaskType taskType() {
      return this.taskType;
    }
  }

  /**
   * Schedule-triggered delay task driven by breaksSchedule. Its priority, preemption settings,
   * usage state and start, finish and terminate callbacks all forward to the pool's break hooks.
   */
  private final class BreakTask extends ResourceTaskDescriptorBase<T>
  {
    private static final long serialVersionUID = 1L;
    private ResourcePool pool;

    private BreakTask()
    {
      this.pool = ResourcePool.this;
    }

    @Override
    public final ResourceTaskType taskType_xjal() { return ResourceTaskType.TASK_BREAK; }

    @Override
    public final double priority(T resourceUnitAgent)
    {
      return this.pool.breakTaskPriority(resourceUnitAgent);
    }

    @Override
    public final boolean mayPreempt(T resourceUnitAgent) {
      return this.pool.breakTaskMayPreemptOtherTasks(resourceUnitAgent);
    }

    @Override
    public final ResourcePreemptionPolicy preemptionPolicy(T resourceUnitAgent) {
      return this.pool.breakTaskPreemptionPolicy(resourceUnitAgent);
    }

    @Override
    public final ResourceTaskDescriptor.TriggerType triggerType() {
      return ResourceTaskDescriptor.TriggerType.TRIGGER_SCHEDULE;
    }

    /**
     * Timing is counted from the end of the task, so isRepeatingAfterEnd is true for breaks.
     */
    @Override
    public final boolean timeStartsAfterTaskEnd() {
      return true;
    }

    @Override
    public final Schedule<Boolean> schedule(T resourceUnitAgent) {
      return this.pool.breaksSchedule;
    }

    @Override
    public final ResourceTaskDescriptor.TaskType taskType() {
      return ResourceTaskDescriptor.TaskType.TASK_DELAY;
    }

    @Override
    public final ResourceUsageState usageState(T resourceUnitAgent) {
      return this.pool.breakUsageState(resourceUnitAgent);
    }

    @Override
    public final void onStart(T resourceUnitAgent, ResourceUnitTask task)
    {
      this.pool.onBreakStart(resourceUnitAgent);
    }

    @Override
    public final void onFinish(T resourceUnitAgent, ResourceUnitTask task) {
      this.pool.onBreakEnd(resourceUnitAgent);
    }

    @Override
    public final void onTerminate(T resourceUnitAgent, ResourceUnitTask task) {
      this.pool.onBreakTerminated(resourceUnitAgent);
    }
  }

  /**
   * Failure descriptor with infinite priority and permission to preempt. Its time-between trigger
   * is counted from the end of each repair, so failures are spaced by timeBetweenFailures after
   * every repair.
   */
  private final class RepairTask extends ResourceTaskDescriptorBase<T>
  {
    private static final long serialVersionUID = 1L;
    private ResourcePool pool;

    private RepairTask()
    {
      this.pool = ResourcePool.this;
    }

    @Override
    public final ResourceTaskType taskType_xjal() {
      return ResourceTaskType.TASK_REPAIR;
    }

    @Override
    public final double priority(T resourceUnitAgent)
    {
      return Double.POSITIVE_INFINITY;
    }

    @Override
    public final boolean mayPreempt(T resourceUnitAgent)
    {
      return true;
    }

    @Override
    public final ResourcePreemptionPolicy preemptionPolicy(T resourceUnitAgent) {
      return ResourcePreemptionPolicy.PP_NO_PREEMPTION;
    }

    @Override
    public final double initialOccurrenceTime(T resourceUnitAgent) {
      return this.pool.initialTimeToFailure(resourceUnitAgent);
    }

    @Override
    public final ResourceTaskDescriptor.TriggerType triggerType() {
      return ResourceTaskDescriptor.TriggerType.TRIGGER_TIME_BETWEEN;
    }

    @Override
    public final double timeBetweenTasks(T resourceUnitAgent) {
      return this.pool.timeBetweenFailures(resourceUnitAgent);
    }

    @Override
    public final boolean timeStartsAfterTaskEnd() {
      return true;
    }

    @Override
    public final ResourceTaskDescriptor.TaskType taskType() {
      return this.pool.repairType.taskType();
    }

    @Override
    public final double taskDuration(T resourceUnitAgent) {
      return this.pool.repairTime(resourceUnitAgent);
    }

    @Override
    public final ResourceTaskStart<?> taskStartBlock(T resourceUnitAgent) {
      return this.pool.repairTaskStart(resourceUnitAgent);
    }

    @Override
    public final ResourceUsageState usageState(T resourceUnitAgent) {
      return this.pool.repairUsageState(resourceUnitAgent);
    }

    @Override
    public final void onStart(T resourceUnitAgent, ResourceUnitTask task)
    {
      this.pool.onFailure(resourceUnitAgent);
    }

    @Override
    public final void onFinish(T resourceUnitAgent, ResourceUnitTask task) {
      this.pool.onRepair(resourceUnitAgent);
    }
  }

  /**
   * Maintenance descriptor with a time-between trigger counted from the end of each maintenance
   * task. Its priority and preemption permission come from the pool's maintenance hooks.
   */
  private final class MaintenanceTask extends ResourceTaskDescriptorBase<T>
  {
    private static final long serialVersionUID = 1L;
    private ResourcePool pool;

    private MaintenanceTask()
    {
      this.pool = ResourcePool.this;
    }

    @Override
    public final ResourceTaskType taskType_xjal() {
      return ResourceTaskType.TASK_MAINTENANCE;
    }

    @Override
    public final double priority(T resourceUnitAgent)
    {
      return this.pool.maintenanceTaskPriority(resourceUnitAgent);
    }

    @Override
    public final boolean mayPreempt(T resourceUnitAgent) {
      return this.pool.maintenanceTaskMayPreemptOtherTasks(resourceUnitAgent);
    }

    @Override
    public final ResourcePreemptionPolicy preemptionPolicy(T resourceUnitAgent) {
      return ResourcePreemptionPolicy.PP_NO_PREEMPTION;
    }

    @Override
    public final double initialOccurrenceTime(T resourceUnitAgent) {
      return this.pool.initialTimeToMaintenance(resourceUnitAgent);
    }

    @Override
    public final ResourceTaskDescriptor.TriggerType triggerType() {
      return ResourceTaskDescriptor.TriggerType.TRIGGER_TIME_BETWEEN;
    }

    @Override
    public final double timeBetweenTasks(T resourceUnitAgent) {
      return this.pool.timeBetweenMaintenances(resourceUnitAgent);
    }

    @Override
    public final boolean timeStartsAfterTaskEnd() {
      return true;
    }

    @Override
    public final ResourceTaskDescriptor.TaskType taskType() {
      return this.pool.maintenanceType.taskType();
    }

    @Override
    public final double taskDuration(T resourceUnitAgent) {
      return this.pool.maintenanceTime(resourceUnitAgent);
    }

    @Override
    public final ResourceTaskStart<?> taskStartBlock(T resourceUnitAgent) {
      return this.pool.maintenanceTaskStart(resourceUnitAgent);
    }

    @Override
    public final ResourceUsageState usageState(T resourceUnitAgent) {
      return this.pool.maintenanceUsageState(resourceUnitAgent);
    }

    @Override
    public final void onStart(T resourceUnitAgent, ResourceUnitTask task)
    {
      this.pool.onMaintenanceStart(resourceUnitAgent);
    }

    @Override
    public final void onFinish(T resourceUnitAgent, ResourceUnitTask task) {
      this.pool.onMaintenanceEnd(resourceUnitAgent);
    }
  }

  /**
   * Holds every unit created for the group plus a FIFO of queued end-of-shift tasks. Each queued
   * task lowers the active count by one.
   */
  private final class ShiftGroup
    implements Serializable
  {
    Collection<T> units;
    private java.util.Queue<ResourceUnitEndOfShiftTask> endingTasks;
    private static final long serialVersionUID = 1L;
    private ResourcePool owner;

    private ShiftGroup()
    {
      this.owner = ResourcePool.this;
      this.units = new ArrayList<>();
      this.endingTasks = new ArrayDeque<>();
    }

    /**
     * A capacity equal to the unit count brings back every ended unit without creating new ones.
     */
    final void enableAll() {
      setCapacity(this.units.size());
    }

    final void disableAll() {
      setCapacity(0);
    }

    final int totalUnits() {
      return this.units.size();
    }

    final int activeCount() {
      return this.units.size() - this.endingTasks.size();
    }

    /**
     * Grows the group first by finishing end-of-shift tasks, oldest first, and only then by
     * creating units. Shrinks it in three passes. A queued end-of-shift task counts against
     * activeCount as soon as it is added.
     */
    final void setCapacity(int capacity)
    {
      if (capacity < 0)
        this.owner.error("Invalid capacity: %d", new Object[] { Integer.valueOf(capacity) });
      // Example: 4 units, 2 of them ended, and a target of 5: both ended tasks are finished,
      // giving 4 active, and then one unit is created.
      if (capacity == activeCount())
        return;
      // first bring back units whose shift has ended
      while ((capacity > activeCount()) && (!this.endingTasks.isEmpty())) {
        ResourceUnitEndOfShiftTask task = this.endingTasks.remove();
        task.finish();
      }

      if (capacity > activeCount()) {
        this.owner.addUnits(this, capacity - activeCount());
      }
      // to shrink, end the shift of free units first, then of preemptable ones, then of any
      if (activeCount() > capacity) {
        // Pass one ends the shift of units that are not busy.
        Iterator iterator = this.units.iterator();
        while (iterator.hasNext()) {
          Agent unit = (Agent)iterator.next();
          ResourceUnitExtension unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
          if (!unitExt.isBusy()) {
            ResourceUnitEndOfShiftTask task = createEndOfShiftTask((T) unit);
            unitExt.addTask(task);
            this.endingTasks.add(task);
            if (activeCount() == capacity)
              break;
          }
        }
      }
      Iterator iterator;
      Agent unit;
      ResourceUnitExtension unitExt;
      if (activeCount() > capacity) {
        // Pass two takes units whose current work can be preempted by an end-of-shift task.
        iterator = this.units.iterator();
        while (iterator.hasNext()) {
          unit = (Agent)iterator.next();
          unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
          ResourceUnitEndOfShiftTask task = createEndOfShiftTask((T) unit);
          if (unitExt.canBePreemptedBy(task)) {
            unitExt.addTask(task);
            this.endingTasks.add(task);
            if (activeCount() == capacity)
              break;
          }
        }
      }
      if (activeCount() > capacity) {
        // Pass three takes any unit not already ending its shift, so the target is met even when
        // every remaining unit is busy and cannot be preempted.
        iterator = this.units.iterator();
        while (iterator.hasNext()) {
          unit = (Agent)iterator.next();
          unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
          if (!(unitExt.currentTask() instanceof ResourceUnitEndOfShiftTask)) {
            ResourceUnitEndOfShiftTask task = createEndOfShiftTask((T) unit);
            unitExt.addTask(task);
            this.endingTasks.add(task);
            if (activeCount() == capacity)
              break;
          }
        }
      }
    }

    private ResourceUnitEndOfShiftTask createEndOfShiftTask(T resourceUnitAgent) {
      return new ResourceUnitEndOfShiftTask(resourceUnitAgent, this.owner.endOfShiftTaskPriority(resourceUnitAgent), this.owner.endOfShiftTaskMayPreemptOtherTasks(resourceUnitAgent), this.owner.endOfShiftTaskPreemptionPolicy(resourceUnitAgent));
    }

    /**
     * Reports the group by its plan id. For example, index 0 with offset 1 prints as Shift group
     * 1.
     */
    @Override
    public final String toString() {
      return String.format("Shift group %s. Total %d units (%d with ended shift).", new Object[] { Integer.valueOf(this.owner.toShiftGroupId(this.owner.shiftGroups.indexOf(this))), 
        Integer.valueOf(this.units.size()), Integer.valueOf(this.endingTasks.size()) });
    }
  }
}
