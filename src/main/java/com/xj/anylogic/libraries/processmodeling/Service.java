/*
 * Runs each entity through a seize, delay and release chain, held as three inner blocks behind
 * four outer ports: in leads into seize, out comes from release, and the timeout and preempted
 * exits come straight from seize. Twelve value parameters live in public fields, and create()
 * copies them into the inner blocks; after that, the set_ methods push single changes and raise
 * onChange. The inner blocks reach the overridable defaults and on* hooks through the static
 * bridges at the end, which go via private resolve and handle methods. The setters and queries
 * dereference the inner blocks, so instantiateBaseStructure_xjal must have run first, and only
 * create() wires the chain. The rest supplies the icon's shapes, many of which mirror inner-block
 * shapes, and maps clicks on the drawing to inspect panels.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.markup.Attractor;
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Composite process block that runs each entity through an inner Seize, then a Delay, then a
 * Release. The outer ports are mapped onto the ends of that chain in create(). Most parameters are
 * held here and copied into the inner blocks. The timeout and preempted exits come straight from
 * the seize stage.
 */
public class Service<T extends Agent> extends DEBlockResCompatible implements EntityContainer<T>,EntityLocationUpdater,ResourceCompatibleBlock {
  @AnyLogicInternalCodegenAPI
  private static short codegenIndex = 0;
  /**
   * Value parameter fields. create() copies each one into an inner block. After that, writing a
   * field directly does not reach the inner block; use its set_ method or setParameter with notify
   * to keep them in step.
   */
  public boolean seizeFromOnePool;
  public int queueCapacity;
  /**
   * Sent only to seize. The delay stage always has maximumCapacity true, set in create(), whatever
   * this field holds.
   */
  public boolean maximumCapacity;
  public Seize.DestinationType destinationType;
  /**
   * The queue location goes to seize and the delay location in the next field goes to delay. Both
   * default to null.
   */
  public AnimationStaticLocationProvider entityLocationQueue;
  public AnimationStaticLocationProvider entityLocationDelay;
  /**
   * Defaults to true. Sent to seize only.
   */
  public boolean suspendResumeEntities;
  public boolean customizeResourceChoice;
  public boolean enableTimeout;
  public boolean enablePreemption;
  /**
   * Defaults to true. It is the only parameter here besides forceStatisticsCollection that reaches
   * two inner blocks.
   */
  public boolean restoreEntityLocationOnExit;
  /**
   * Defaults to false. The setter pushes it to seize and delay, not to release.
   */
  public boolean forceStatisticsCollection;
  /**
   * The single view area reported by getViewAreas.
   */
  public ViewArea _origin_VA = new ViewArea(this,"[Origin]",0.0,0.0,ViewArea.TOP_LEFT,ViewArea.SPECIFIED_ZOOM,1.0,100.0,100.0);

  /**
   * Each _DefaultValue_xjal method is read by setParametersToDefaultValues. Overriding one changes
   * the value used when no explicit value is given.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _seizeFromOnePool_DefaultValue_xjal() {
    return false;
  }

  /**
   * An equal value returns early, so onChange is not raised. A new value is pushed into seize
   * before onChange, so listeners see the inner block already updated. This needs seize to exist,
   * and it is null until instantiateBaseStructure_xjal has run.
   */
  public void set_seizeFromOnePool(boolean seizeFromOnePool) {
    if (seizeFromOnePool == this.seizeFromOnePool) {
      return;
    }
    this.seizeFromOnePool = seizeFromOnePool;
    applySeizeFromOnePool();
    onChange();
  }

  /**
   * Re-pushes the current field into seize without raising onChange. This is useful after the
   * field was written directly, as setParameter does without notify.
   */
  private void refreshSeizeFromOnePool() {
    applySeizeFromOnePool();
  }

  @AnyLogicInternalCodegenAPI
  private void applySeizeFromOnePool() {
    seize.set_seizeFromOnePool(seizeFromOnePool);
  }

  /**
   * The default is a single resource set that contains no pools.
   */
  public ResourcePool[][] resourceSets(T entity) {
    // Builds a fresh one-by-zero array on each call: one set with no pools. Seize reaches it per
    // entity through resolveResourceSets and access$000, so an override can choose pools from the
    // entity.
    return new ResourcePool[][]{new ResourcePool[]{}};
  }

  public ResourcePool resourcePool(T entity) {
    // Null by default. Seize reads it per entity through resolveResourcePool and access$100.
    return null;
  }

  public int resourceQuantity(T entity) {
    // One unit per entity by default. Seize reads it per entity through resolveResourceQuantity
    // and access$200.
    return 1;
  }

  @AnyLogicInternalCodegenAPI
  public int _queueCapacity_DefaultValue_xjal() {
    // 100 is the seize queue capacity used after setParametersToDefaultValues, unless
    // maximumCapacity is set on seize.
    return 100;
  }

  /**
   * This capacity applies to the seize queue only. The delay stage is forced to maximum capacity
   * in create().
   */
  public void set_queueCapacity(int queueCapacity) {
    if (queueCapacity == this.queueCapacity) {
      return;
    }
    // There is no range check here. Any int, including zero or a negative value, is stored and
    // passed to seize.set_capacity.
    this.queueCapacity = queueCapacity;
    applyQueueCapacity();
    onChange();
  }

  private void refreshQueueCapacity() {
    applyQueueCapacity();
  }

  @AnyLogicInternalCodegenAPI
  private void applyQueueCapacity() {
    seize.set_capacity(queueCapacity);
  }

  @AnyLogicInternalCodegenAPI
  public boolean _maximumCapacity_DefaultValue_xjal() {
    return false;
  }

  /**
   * Changes only seize. The delay stage keeps the maximumCapacity of true that create() gave it.
   */
  public void set_maximumCapacity(boolean maximumCapacity) {
    if (maximumCapacity == this.maximumCapacity) {
      return;
    }
    this.maximumCapacity = maximumCapacity;
    applyMaximumCapacity();
    onChange();
  }

  private void refreshMaximumCapacity() {
    applyMaximumCapacity();
  }

  @AnyLogicInternalCodegenAPI
  private void applyMaximumCapacity() {
    seize.set_maximumCapacity(maximumCapacity);
  }

  /**
   * Triangular with minimum 0.5, mode 1 and maximum 1.5. The mean is (0.5 + 1 + 1.5) / 3 = 1.
   */
  public double delayTime(T entity) {
    // A new sample is drawn for each entity, because delay calls this through resolveDelayTime and
    // access$2000 each time.
    return triangular( 0.5, 1, 1.5 );
  }

  /**
   * False by default, so goHomeCondition is false unless this is overridden.
   */
  public boolean sendResources(T entity, Agent destinationInstance) {
    return false;
  }

  @AnyLogicInternalCodegenAPI
  public Seize.DestinationType _destinationType_DefaultValue_xjal() {
    // By default the destination is the entity itself, the DEST_ENTITY alias below.
    return Seize.DestinationType.DEST_ENTITY;
  }

  /**
   * Enum constants compare by identity, so == is exact here.
   */
  public void set_destinationType(Seize.DestinationType destinationType) {
    if (destinationType == this.destinationType) {
      return;
    }
    // No null check is made here, so a null value is stored and then passed on to seize.
    this.destinationType = destinationType;
    applyDestinationType();
    onChange();
  }

  private void refreshDestinationType() {
    applyDestinationType();
  }

  @AnyLogicInternalCodegenAPI
  private void applyDestinationType() {
    seize.set_destinationType(destinationType);
  }

  /**
   * Null by default. Seize reads it through resolveDestinationNode with the entity and
   * destinationInstance.
   */
  public Node destinationNode(T entity, Agent destinationInstance) {
    return null;
  }

  /**
   * Null by default. It is read through resolveDestinationAttractor in the same way as
   * destinationNode.
   */
  public Attractor destinationAttractor(T entity, Agent destinationInstance) {
    return null;
  }

  /**
   * Consulted only through goHomeCondition, and only after sendResources has returned true.
   */
  public boolean movingGoHome(Agent goingHome, Agent destinationInstance) {
    return true;
  }

  @AnyLogicInternalCodegenAPI
  public AnimationStaticLocationProvider _entityLocationQueue_DefaultValue_xjal() {
    return null;
  }

  /**
   * Compared by reference, so a distinct provider with the same content still counts as a change
   * and is pushed.
   */
  public void set_entityLocationQueue(AnimationStaticLocationProvider entityLocationQueue) {
    if (entityLocationQueue == this.entityLocationQueue) {
      return;
    }
    this.entityLocationQueue = entityLocationQueue;
    applyEntityLocationQueue();
    onChange();
  }

  private void refreshEntityLocationQueue() {
    applyEntityLocationQueue();
  }

  @AnyLogicInternalCodegenAPI
  private void applyEntityLocationQueue() {
    seize.set_entityLocationQueue(entityLocationQueue);
  }

  @AnyLogicInternalCodegenAPI
  public AnimationStaticLocationProvider _entityLocationDelay_DefaultValue_xjal() {
    return null;
  }

  /**
   * Unlike the queue location, this value goes to the delay block, not to seize.
   */
  public void set_entityLocationDelay(AnimationStaticLocationProvider entityLocationDelay) {
    if (entityLocationDelay == this.entityLocationDelay) {
      return;
    }
    this.entityLocationDelay = entityLocationDelay;
    applyEntityLocationDelay();
    onChange();
  }

  private void refreshEntityLocationDelay() {
    applyEntityLocationDelay();
  }

  @AnyLogicInternalCodegenAPI
  private void applyEntityLocationDelay() {
    delay.set_entityLocation(entityLocationDelay);
  }

  /**
   * Zero for every entity by default. Seize reads it through resolvePriority and access$600.
   */
  public double priority(T enteringInstance) {
    return 0;
  }

  /**
   * True by default. Read through resolveTaskMayPreemptOtherTasks and access$700.
   */
  public boolean taskMayPreemptOtherTasks(T enteringInstance) {
    return true;
  }

  /**
   * Returns the PP_NO_PREEMPTION alias by default. Read through resolveTaskPreemptionPolicy and
   * access$800.
   */
  public TaskPreemptionPolicy taskPreemptionPolicy(T enteringInstance) {
    return TaskPreemptionPolicy.PP_NO_PREEMPTION;
  }

  /**
   * Null by default. Seize reads it through resolveTerminatedTasksEnter and access$900 with the
   * entity and destinationInstance.
   */
  public Enter terminatedTasksEnter(T enteringInstance, Agent destinationInstance) {
    return null;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _suspendResumeEntities_DefaultValue_xjal() {
    // The only boolean parameter besides restoreEntityLocationOnExit whose default is true.
    return true;
  }

  public void set_suspendResumeEntities(boolean suspendResumeEntities) {
    if (suspendResumeEntities == this.suspendResumeEntities) {
      return;
    }
    this.suspendResumeEntities = suspendResumeEntities;
    applySuspendResumeEntities();
    onChange();
  }

  private void refreshSuspendResumeEntities() {
    applySuspendResumeEntities();
  }

  @AnyLogicInternalCodegenAPI
  private void applySuspendResumeEntities() {
    seize.set_suspendResumeEntities(suspendResumeEntities);
  }

  /**
   * Release reads the wrap-up callbacks through the resolveWrapUp methods and bridges access$2400
   * to access$2700. Its default is WRAP_UP_ALWAYS.
   */
  public WrapUpPolicy wrapUpTaskPolicyType(T enteringInstance, Agent destinationInstance) {
    return WrapUpPolicy.WRAP_UP_ALWAYS;
  }

  /**
   * Zero by default. Read by release through resolveWrapUpTaskPriority and access$2500.
   */
  public double wrapUpTaskPriority(T enteringInstance, Agent destinationInstance) {
    return 0;
  }

  /**
   * Returns the WPP_NO_PREEMPTION value by default. Read through resolveWrapUpTaskPreemptionPolicy
   * and access$2600.
   */
  public ResourcePreemptionPolicy wrapUpTaskPreemptionPolicy(T enteringInstance, Agent destinationInstance) {
    return ResourcePreemptionPolicy.PP_NO_PREEMPTION;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _customizeResourceChoice_DefaultValue_xjal() {
    // False by default, so resourceChoiceCondition is not consulted unless this is set.
    return false;
  }

  public void set_customizeResourceChoice(boolean customizeResourceChoice) {
    if (customizeResourceChoice == this.customizeResourceChoice) {
      return;
    }
    this.customizeResourceChoice = customizeResourceChoice;
    applyCustomizeResourceChoice();
    onChange();
  }

  private void refreshCustomizeResourceChoice() {
    applyCustomizeResourceChoice();
  }

  @AnyLogicInternalCodegenAPI
  private void applyCustomizeResourceChoice() {
    seize.set_customizeResourceChoice(customizeResourceChoice);
  }

  /**
   * Accepts every candidate pool by default. It matters only when customizeResourceChoice is set.
   */
  public boolean resourceChoiceCondition(T enteringInstance, Agent destinationInstance, ResourcePool candidatePool) {
    return true;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _enableTimeout_DefaultValue_xjal() {
    return false;
  }

  /**
   * Besides reaching seize, this flag controls whether toString adds the timeout exit count line.
   */
  public void set_enableTimeout(boolean enableTimeout) {
    if (enableTimeout == this.enableTimeout) {
      return;
    }
    this.enableTimeout = enableTimeout;
    applyEnableTimeout();
    onChange();
  }

  private void refreshEnableTimeout() {
    applyEnableTimeout();
  }

  @AnyLogicInternalCodegenAPI
  private void applyEnableTimeout() {
    seize.set_enableTimeout(enableTimeout);
  }

  /**
   * Positive infinity by default. Turning on enableTimeout needs an override here to get a finite
   * limit.
   */
  public double timeout(T enteringInstance) {
    return Double.POSITIVE_INFINITY;
  }

  @AnyLogicInternalCodegenAPI
  public boolean _enablePreemption_DefaultValue_xjal() {
    return false;
  }

  /**
   * Besides reaching seize, this flag controls whether toString adds the preempted exit count
   * line.
   */
  public void set_enablePreemption(boolean enablePreemption) {
    if (enablePreemption == this.enablePreemption) {
      return;
    }
    this.enablePreemption = enablePreemption;
    applyEnablePreemption();
    onChange();
  }

  private void refreshEnablePreemption() {
    applyEnablePreemption();
  }

  @AnyLogicInternalCodegenAPI
  private void applyEnablePreemption() {
    seize.set_enablePreemption(enablePreemption);
  }

  @AnyLogicInternalCodegenAPI
  public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() {
    return true;
  }

  /**
   * One call updates both seize and delay through applyRestoreEntityLocationOnExit before onChange
   * runs.
   */
  public void set_restoreEntityLocationOnExit(boolean restoreEntityLocationOnExit) {
    if (restoreEntityLocationOnExit == this.restoreEntityLocationOnExit) {
      return;
    }
    this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    applyRestoreEntityLocationOnExit();
    onChange();
  }

  private void refreshRestoreEntityLocationOnExit() {
    applyRestoreEntityLocationOnExit();
  }

  /**
   * Both blocks get the same flag, so the behaviour on exit matches whichever stage the entity
   * leaves from.
   */
  @AnyLogicInternalCodegenAPI
  private void applyRestoreEntityLocationOnExit() {
    seize.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
    delay.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
  }

  @AnyLogicInternalCodegenAPI
  public boolean _forceStatisticsCollection_DefaultValue_xjal() {
    // Defaults to false, so seize and delay get false unless this is overridden or set.
    return false;
  }

  public void set_forceStatisticsCollection(boolean forceStatisticsCollection) {
    if (forceStatisticsCollection == this.forceStatisticsCollection) {
      return;
    }
    this.forceStatisticsCollection = forceStatisticsCollection;
    applyForceStatisticsCollection();
    onChange();
  }

  private void refreshForceStatisticsCollection() {
    applyForceStatisticsCollection();
  }

  /**
   * Pushed to seize and delay together. Release keeps its own setting.
   */
  @AnyLogicInternalCodegenAPI
  private void applyForceStatisticsCollection() {
    seize.set_forceStatisticsCollection(forceStatisticsCollection);
    delay.set_forceStatisticsCollection(forceStatisticsCollection);
  }

  /**
   * Busy by default. Release reads it through resolveWrapUpUsageState and access$2700.
   */
  public ResourceUsageState wrapUpUsageState(T enteringInstance, Agent destinationInstance) {
    return ResourceUsageState.USAGE_BUSY;
  }

  /**
   * Short aliases for the enum values, so model code can use the names on this block.
   */
  public static final Seize.DestinationType DEST_NODE = Seize.DestinationType.DEST_NODE;

  public static final Seize.DestinationType DEST_ENTITY = Seize.DestinationType.DEST_ENTITY;

  public static final Seize.DestinationType DEST_ATTRACTOR = Seize.DestinationType.DEST_ATTRACTOR;

  /**
   * These alias TaskPreemptionPolicy values, the type returned by taskPreemptionPolicy.
   */
  public static final TaskPreemptionPolicy PP_NO_PREEMPTION = TaskPreemptionPolicy.PP_NO_PREEMPTION;

  public static final TaskPreemptionPolicy PP_TERMINATE_SERVING = TaskPreemptionPolicy.PP_TERMINATE_SERVING;

  public static final TaskPreemptionPolicy PP_SEIZE_ANY_RESOURCE = TaskPreemptionPolicy.PP_SEIZE_ANY_RESOURCE;

  public static final TaskPreemptionPolicy PP_WAIT_FOR_ORIGINAL_RESOURCE = TaskPreemptionPolicy.PP_WAIT_FOR_ORIGINAL_RESOURCE;

  public static final TaskPreemptionPolicy PP_CONTINUE_WITHOUT_RESOURCE = TaskPreemptionPolicy.PP_CONTINUE_WITHOUT_RESOURCE;

  /**
   * Values of the type returned by wrapUpUsageState.
   */
  public static final ResourceUsageState USAGE_BUSY = ResourceUsageState.USAGE_BUSY;

  public static final ResourceUsageState USAGE_IDLE = ResourceUsageState.USAGE_IDLE;

  public static final ResourceUsageState USAGE_NOT_COUNTED = ResourceUsageState.USAGE_NOT_COUNTED;

  /**
   * The WPP_ prefix keeps these ResourcePreemptionPolicy values apart from the
   * TaskPreemptionPolicy constants above that share the PP_ names.
   */
  public static final ResourcePreemptionPolicy WPP_NO_PREEMPTION = ResourcePreemptionPolicy.PP_NO_PREEMPTION;

  public static final ResourcePreemptionPolicy WPP_TERMINATE = ResourcePreemptionPolicy.PP_TERMINATE;

  /**
   * Values of the type returned by wrapUpTaskPolicyType.
   */
  public static final WrapUpPolicy WRAP_UP_ALWAYS = WrapUpPolicy.WRAP_UP_ALWAYS;

  public static final WrapUpPolicy WRAP_UP_IF_NO_TASKS = WrapUpPolicy.WRAP_UP_IF_NO_TASKS;

  public static final WrapUpPolicy WRAP_UP_PRIORITY_BASED = WrapUpPolicy.WRAP_UP_PRIORITY_BASED;

  /**
   * Empty hooks. The handle* methods call them, so overriding one changes behaviour without
   * touching the inner blocks.
   */
  public void onEnter(T enteringInstance) {
  }

  /**
   * Reached from seize through handleExitTimeout and access$1400.
   */
  public void onExitTimeout(T enteringInstance) {
  }

  /**
   * Reached from seize through handleExitPreempted and access$1500.
   */
  public void onExitPreempted(T enteringInstance) {
  }

  /**
   * Reached from seize through handleSeizeUnit and access$1600, with the entity first and the unit
   * second.
   */
  public void onSeizeUnit(T destinationInstance, Agent destinationUnit) {
  }

  /**
   * Reached from the delay block through handleEnterDelay and access$2100.
   */
  public void onEnterDelay(T enteringInstance, double timeout) {
  }

  /**
   * Triggered by the delay block through access$2200. This is not the release-side exit; onExit
   * is.
   */
  public void onAtExit(T exitingInstance) {
  }

  /**
   * Triggered by release through handleExit and access$2800, after the chain's last stage.
   */
  public void onExit(T exitingInstance) {
  }

  /**
   * The three task hooks are reached from seize through access$1700, access$1800 and access$1900.
   */
  public void onTaskTerminated(T enteringInstance, Agent destinationInstance) {
  }

  public void onTaskSuspended(T originInstance, Agent destinationInstance) {
  }

  public void onTaskResumed(T originInstance, Agent destinationInstance) {
  }

  /**
   * Assigns the fields only. Nothing reaches seize or delay until create() copies the values or a
   * setter runs.
   */
  @Override
  public void setParametersToDefaultValues() {
    // The superclass defaults are assigned first. None of the twelve assignments below reads
    // another field, so their order does not matter.
    super.setParametersToDefaultValues();
    seizeFromOnePool = _seizeFromOnePool_DefaultValue_xjal();
    queueCapacity = _queueCapacity_DefaultValue_xjal();
    maximumCapacity = _maximumCapacity_DefaultValue_xjal();
    destinationType = _destinationType_DefaultValue_xjal();
    entityLocationQueue = _entityLocationQueue_DefaultValue_xjal();
    entityLocationDelay = _entityLocationDelay_DefaultValue_xjal();
    suspendResumeEntities = _suspendResumeEntities_DefaultValue_xjal();
    customizeResourceChoice = _customizeResourceChoice_DefaultValue_xjal();
    enableTimeout = _enableTimeout_DefaultValue_xjal();
    enablePreemption = _enablePreemption_DefaultValue_xjal();
    restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
    forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
  }

  /**
   * With notify set, the value goes through the setter, which pushes it into seize or delay and
   * calls onChange. Without notify, only this field changes. The inner blocks keep their old value
   * until an apply or refresh runs, or create copies the fields. Boolean parameters need a
   * Boolean, and a null fails at unboxing. queueCapacity accepts any Number and truncates it, so
   * 12.9 becomes 12. Unknown names are passed to the superclass.
   */
  @Override
  public boolean setParameter(java.lang.String parameterName, java.lang.Object value, boolean notify) {
    // Names are matched exactly, with case, by String.equals on the literal. A null parameterName
    // therefore matches nothing and goes to the superclass.
    if("seizeFromOnePool".equals(parameterName)) {
      if(notify) {
        // A value of the wrong type throws ClassCastException before any field or inner block
        // changes.
        this.set_seizeFromOnePool(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.seizeFromOnePool = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else if("queueCapacity".equals(parameterName)) {
      if(notify) {
        this.set_queueCapacity(((java.lang.Number)value).intValue());
      }
      else {
        this.queueCapacity = ((java.lang.Number)value).intValue();
      }
      return true;
    }
    else if("maximumCapacity".equals(parameterName)) {
      if(notify) {
        this.set_maximumCapacity(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.maximumCapacity = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else if("destinationType".equals(parameterName)) {
      if(notify) {
        // The value is cast without a null check, so a null value is stored in the field and, with
        // notify set, also passed to seize.
        this.set_destinationType((Seize.DestinationType)value);
      }
      else {
        this.destinationType = (Seize.DestinationType)value;
      }
      return true;
    }
    else if("entityLocationQueue".equals(parameterName)) {
      if(notify) {
        this.set_entityLocationQueue((AnimationStaticLocationProvider)value);
      }
      else {
        this.entityLocationQueue = (AnimationStaticLocationProvider)value;
      }
      return true;
    }
    else if("entityLocationDelay".equals(parameterName)) {
      if(notify) {
        this.set_entityLocationDelay((AnimationStaticLocationProvider)value);
      }
      else {
        this.entityLocationDelay = (AnimationStaticLocationProvider)value;
      }
      return true;
    }
    else if("suspendResumeEntities".equals(parameterName)) {
      if(notify) {
        this.set_suspendResumeEntities(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.suspendResumeEntities = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else if("customizeResourceChoice".equals(parameterName)) {
      if(notify) {
        this.set_customizeResourceChoice(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.customizeResourceChoice = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else if("enableTimeout".equals(parameterName)) {
      if(notify) {
        this.set_enableTimeout(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.enableTimeout = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else if("enablePreemption".equals(parameterName)) {
      if(notify) {
        this.set_enablePreemption(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.enablePreemption = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else if("restoreEntityLocationOnExit".equals(parameterName)) {
      if(notify) {
        this.set_restoreEntityLocationOnExit(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.restoreEntityLocationOnExit = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else if("forceStatisticsCollection".equals(parameterName)) {
      if(notify) {
        this.set_forceStatisticsCollection(((java.lang.Boolean)value).booleanValue());
      }
      else {
        this.forceStatisticsCollection = ((java.lang.Boolean)value).booleanValue();
      }
      return true;
    }
    else {
      return super.setParameter(parameterName, value, notify);
    }
  }

  /**
   * Null until instantiateBaseStructure_xjal runs. The setters, size(), toString and the shape
   * methods all dereference seize, delay and release.
   */
  public Seize<T> seize;

  /**
   * Holds entities between seize and release. delaySize, delayRemove, utilization and resetStats
   * all read this block.
   */
  public Delay<T> delay;

  /**
   * Its out port is mapped to the outer out. Its seizeBlocks holds this block's seize.
   */
  public Release<T> release;

  /**
   * Gives the inner blocks their names. Any other child is named by the superclass.
   */
  @Override
  public java.lang.String getNameOf(com.xj.anylogic.engine.Agent child) {
    // Compared by reference against the current field values, so the three blocks named here are
    // whatever the fields hold at call time.
    if(child == seize) {
      return "seize";
    }
    if(child == delay) {
      return "delay";
    }
    if(child == release) {
      return "release";
    }
    return super.getNameOf(child);
  }

  @Override
  public java.lang.String getNameOf(com.xj.anylogic.engine.AgentList<?> populationOfChildren) {
    return super.getNameOf(populationOfChildren);
  }

  /**
   * Builds the same inner seize type that instantiateBaseStructure_xjal creates.
   */
  private Seize<T> newSeize() {
    return new ServiceSeize(this, getEngine(), this, null);
  }

  /**
   * Sets the same seize fields, with the same fixed values, as create(). When a parameter is
   * added, both places must be changed together.
   */
  private void configureSeize(Seize<T> seize) {
    seize.seizeFromOnePool = seizeFromOnePool;
    seize.seizePolicy = seize._seizePolicy_DefaultValue_xjal();
    seize.capacity = queueCapacity;
    seize.maximumCapacity = maximumCapacity;
    seize.destinationType = destinationType;
    seize.entityLocationQueue = entityLocationQueue;
    seize.terminatedTaskProcessing = seize._terminatedTaskProcessing_DefaultValue_xjal();
    seize.suspendResumeEntities = suspendResumeEntities;
    seize.customizeResourceChoice = customizeResourceChoice;
    seize.taskStartBlocksAreConnected = seize._taskStartBlocksAreConnected_DefaultValue_xjal();
    seize.taskStartBlocks = seize._taskStartBlocks_DefaultValue_xjal();
    seize.enableTimeout = enableTimeout;
    seize.enablePreemption = enablePreemption;
    seize.canceledUnitsBehavior = Seize.CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP;
    seize.pushProtocol = seize._pushProtocol_DefaultValue_xjal();
    seize.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    seize.forceStatisticsCollection = forceStatisticsCollection;
  }

  private static void createSeize(Seize<?> seize) {
    seize.create();
  }

  private Delay<T> newDelay() {
    // Builds the same inner delay type that instantiateBaseStructure_xjal creates.
    return new ServiceDelay(this, getEngine(), this, null);
  }

  /**
   * Mirrors the delay part of create(), including the forced maximum capacity.
   */
  private void configureDelay(Delay<T> delay) {
    delay.type = delay._type_DefaultValue_xjal();
    delay.capacity = delay._capacity_DefaultValue_xjal();
    delay.maximumCapacity = true;
    delay.entityLocation = entityLocationDelay;
    delay.pushProtocol = delay._pushProtocol_DefaultValue_xjal();
    delay.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    delay.forceStatisticsCollection = forceStatisticsCollection;
  }

  private static void createDelay(Delay<?> delay) {
    delay.create();
  }

  private Release<T> newRelease() {
    // Builds the same inner release type that instantiateBaseStructure_xjal creates.
    return new ServiceResourceRelease(this, getEngine(), this, null);
  }

  /**
   * Mirrors the release part of create(). seize must already be assigned, or the array holds null.
   */
  private void configureRelease(Release<T> release) {
    release.releaseMode = Release.ALL_FROM_SEIZES;
    release.seizeBlocks = new Seize[]{seize};
  }

  private static void createRelease(Release<?> release) {
    release.create();
  }

  /**
   * The resolve methods only forward to the public methods of the same base name. Because the
   * bridges call these, a subclass override is reached through normal virtual dispatch.
   */
  private ResourcePool[][] resolveResourceSets(T enteringInstance) {
    return this.resourceSets(enteringInstance);
  }

  private ResourcePool resolveResourcePool(T enteringInstance) {
    return this.resourcePool(enteringInstance);
  }

  private int resolveResourceQuantity(T enteringInstance) {
    return this.resourceQuantity(enteringInstance);
  }

  private boolean resolveSendResources(T enteringInstance, Agent destinationInstance) {
    return this.sendResources(enteringInstance, destinationInstance);
  }

  private Node resolveDestinationNode(T enteringInstance, Agent destinationInstance) {
    return this.destinationNode(enteringInstance, destinationInstance);
  }

  private Attractor resolveDestinationAttractor(T enteringInstance, Agent destinationInstance) {
    return this.destinationAttractor(enteringInstance, destinationInstance);
  }

  private double resolvePriority(T enteringInstance) {
    return this.priority(enteringInstance);
  }

  private boolean resolveTaskMayPreemptOtherTasks(T enteringInstance) {
    return this.taskMayPreemptOtherTasks(enteringInstance);
  }

  private TaskPreemptionPolicy resolveTaskPreemptionPolicy(T enteringInstance) {
    return this.taskPreemptionPolicy(enteringInstance);
  }

  private Enter resolveTerminatedTasksEnter(T enteringInstance, Agent destinationInstance) {
    return this.terminatedTasksEnter(enteringInstance, destinationInstance);
  }

  private boolean resolveResourceChoiceCondition(T enteringInstance, Agent destinationInstance, ResourcePool candidatePool) {
    return this.resourceChoiceCondition(enteringInstance, destinationInstance, candidatePool);
  }

  private double resolveTimeout(T enteringInstance) {
    return this.timeout(enteringInstance);
  }

  /**
   * Returns the release field as it is when called. A later reassignment of the field is seen by
   * the next call.
   */
  private Release getRelease() {
    return release;
  }

  /**
   * Each handle method forwards one inner-block event to the matching on* hook and does no other
   * work.
   */
  private void handleEnterAgent(T enteringInstance) {
    this.onEnter(enteringInstance);
  }

  private void handleExitTimeout(T enteringInstance) {
    this.onExitTimeout(enteringInstance);
  }

  private void handleExitPreempted(T enteringInstance) {
    this.onExitPreempted(enteringInstance);
  }

  private void handleSeizeUnit(T destinationInstance, Agent destinationUnit) {
    this.onSeizeUnit(destinationInstance, destinationUnit);
  }

  private void handleTaskTerminated(T enteringInstance, Agent destinationInstance) {
    this.onTaskTerminated(enteringInstance, destinationInstance);
  }

  private void handleTaskSuspended(T originInstance, Agent destinationInstance) {
    this.onTaskSuspended(originInstance, destinationInstance);
  }

  private void handleTaskResumed(T originInstance, Agent destinationInstance) {
    this.onTaskResumed(originInstance, destinationInstance);
  }

  private double resolveDelayTime(T enteringInstance) {
    return this.delayTime(enteringInstance);
  }

  private void handleEnterDelay(T enteringInstance, double timeout) {
    this.onEnterDelay(enteringInstance, timeout);
  }

  private void handleAtExit(T exitingInstance) {
    this.onAtExit(exitingInstance);
  }

  /**
   * True only when resources are sent and they move home. sendResources is evaluated first, so
   * movingGoHome is skipped when it is false.
   */
  private boolean goHomeCondition(T enteringInstance, Agent unit) {
    if(sendResources(enteringInstance,unit) && movingGoHome(enteringInstance, unit)) {
      return true;
    }
    return false;
  }

  private WrapUpPolicy resolveWrapUpTaskPolicyType(T enteringInstance, Agent destinationInstance) {
    return this.wrapUpTaskPolicyType(enteringInstance, destinationInstance);
  }

  private double resolveWrapUpTaskPriority(T enteringInstance, Agent destinationInstance) {
    return this.wrapUpTaskPriority(enteringInstance, destinationInstance);
  }

  private ResourcePreemptionPolicy resolveWrapUpTaskPreemptionPolicy(T enteringInstance, Agent destinationInstance) {
    return this.wrapUpTaskPreemptionPolicy(enteringInstance, destinationInstance);
  }

  private ResourceUsageState resolveWrapUpUsageState(T enteringInstance, Agent destinationInstance) {
    return this.wrapUpUsageState(enteringInstance, destinationInstance);
  }

  private void handleExit(T exitingInstance) {
    this.onExit(exitingInstance);
  }

  /**
   * Counts only what seize holds. Besides model code, shape 23 and the three high-queue rectangles
   * read it each time they update.
   */
  public int queueSize() {
    return seize.size();
  }

  /**
   * Counts only the delay stage. The six bar squares, shapes 17 to 22, are shown or hidden from
   * this value.
   */
  public int delaySize() {
    return delay.size();
  }

  /**
   * Report of settings, counters and contents, listing at most 100 entities per stage. With 150
   * entities queued, it holds 100 entity lines followed by a "  ..." line. The delay label then
   * starts on the next line.
   */
  @Override
  public java.lang.String toString() {
    // Built by string concatenation. Each line ends in a newline, except the final delay ellipsis.
    java.lang.String report = this.getFullName() + ": Service\n";
    // Capacity is read back from seize.queue, not from queueCapacity. After setParameter without
    // notify, the report still shows the old inner value.
    report += Messages.getMessage(Messages.queueCapacityLabel) + format(seize.queue.capacity) + "\n";
    report += Messages.getMessage(Messages.timeoutLabel) + (enableTimeout ? Messages.getMessage(Messages.enabledText) : Messages.getMessage(Messages.disabledText)) + "\n";
    report += Messages.getMessage(Messages.preemptionLabel) + (enablePreemption ? Messages.getMessage(Messages.enabledText) : Messages.getMessage(Messages.disabledText)) + "\n";
    // In is counted at the seize queue and out at release. Entities leaving through outTimeout or
    // outPreempted never reach release, so they count in but not out.
    report += Messages.getMessage(Messages.inLabel) + seize.queue.in + "\n";
    report += Messages.getMessage(Messages.outLabel) + release.out + "\n";
    if(enableTimeout) {
      report += Messages.getMessage(Messages.outTimeoutLabel) + seize.queue.outTimeout + "\n";
    }
    if(enablePreemption) {
      report += Messages.getMessage(Messages.outPreemptedLabel) + seize.queue.outPreempted + "\n";
    }
    // Queue size is read again here, so it reflects the same moment as the listing that follows.
    report += Messages.getMessage(Messages.queueContainsLabel) + format(seize.queue.size()) + "\n";
    int count = 0;
    for(Agent e : seize.queue) {
      report += "  " + e + "\n";
      // Pre-increment means the loop stops right after printing the 100th entity.
      if(++count >= 100) {
        break;
      }
    }
    // Uses a strict greater-than. A queue of exactly 100 prints all entries and no ellipsis.
    if(seize.queue.size() > 100) {
      report += "  ...\n";
    }
    // With 5 entities delayed, this shows a count of 5 followed by five entity lines and no
    // ellipsis.
    report += Messages.getMessage(Messages.delayContentsLabel) + format(delay.size()) + "\n";
    count = 0;
    for(Agent e : delay) {
      report += "  " + e + "\n";
      if(++count >= 100) {
        break;
      }
    }
    // At exactly 100 delayed there is no ellipsis, and at 101 there is one. Unlike the queue
    // ellipsis, this one has no trailing newline.
    if(delay.size() > 100) {
      report += "  ...";
    }
    return report;
  }

  public T queueGet(int index) {
    // The index goes straight to seize.get, so range handling is whatever seize does.
    return seize.get(index);
  }

  /**
   * Unlike delayRemove, this makes no release call for the removed entity.
   */
  public T queueRemove(Agent unit) {
    return seize.remove( unit );
  }

  public T delayGet(int index) {
    // The index goes straight to delay.get. Index 0 is the delay block's first entity.
    return delay.get(index);
  }

  /**
   * An entity pulled out of the delay stage never reaches release, so the units it holds are
   * released here. A null result means the unit was not in the delay stage, and nothing is
   * released.
   */
  public T delayRemove(Agent unit) {
    T entity = delay.remove(unit);
    if(entity != null) {
      release.releaseUnitsOf(entity);
    }
    return entity;
  }

  /**
   * Counts the seize queue and the delay stage. Entities in release are not included.
   */
  @Override
  public int size() {
    // With 3 entities queued and 2 delayed, this returns 5.
    return seize.size() + delay.size();
  }

  /**
   * Searches the seize queue first and then the delay stage. Returns null when neither holds the
   * unit. Only the delay path frees resources.
   */
  @Override
  public T remove(Agent unit) {
    T entity = queueRemove(unit);
    if(entity == null) {
      entity = delayRemove(unit);
    }
    return entity;
  }

  /**
   * Returns only the units the entity holds through this block's seize.
   */
  public <U extends Agent> List<U> getResourceUnits(T entity) {
    return entity.<U>resourceUnitsOfSeize(seize);
  }

  /**
   * Rewrites the requested port before looking it up on seize. out, or any port the release block
   * recognises, becomes seize.out. outPreempted and outTimeout become their seize counterparts.
   * Any other port, including in, is passed to seize unchanged.
   */
  @Override
  @AnyLogicInternalAPI
  public InPort getInPort(Port<?, ?> inPort) {
    if(inPort == out || release.getInPort(inPort) != null) {
      inPort = seize.out;
    }
    else if(inPort == outPreempted) {
      inPort = seize.outPreempted;
    }
    else if(inPort == outTimeout) {
      inPort = seize.outTimeout;
    }
    return seize.getInPort(inPort);
  }

  /**
   * Both stages are updated for every entity. The result is always true.
   */
  @Override
  @AnyLogicInternalAPI
  public boolean updateCoordinates(ProcessEntity entity, boolean inside) {
    seize.updateCoordinates(entity, inside);
    delay.updateCoordinates(entity, inside);
    return true;
  }

  /**
   * Same search order as remove: seize first, then delay. Null means neither block had the unit.
   */
  @Override
  public T suspend(Agent unit) {
    T entity = seize.suspend(unit);
    if(entity == null) {
      entity = delay.suspend(unit);
    }
    return entity;
  }

  /**
   * Same search order as suspend, so a unit resumes from whichever block first reports it.
   */
  @Override
  public T resume(Agent unit) {
    T entity = seize.resume(unit);
    if(entity == null) {
      entity = delay.resume(unit);
    }
    return entity;
  }

  /**
   * Utilization comes from the delay block's statistics only. statsUtilization is null when that
   * block collects no statistics. error is called before the null field would be read.
   */
  public double utilization() {
    if(delay.statsUtilization == null) {
      error("Statistics collection is disabled for this object");
    }
    return delay.statsUtilization.mean();
  }

  /**
   * Only the delay block's statistics are reset; seize and release keep theirs.
   */
  public void resetStats() {
    delay.resetStats();
  }

  /**
   * A null map is allowed. This block's single view area is still counted in the returned total.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public int getViewAreas(Map<String, ViewArea> viewAreas) {
    if(viewAreas != null) {
      viewAreas.put("_origin_VA", this._origin_VA);
    }
    // If the superclass reports no areas, the total is 1.
    return 1 + super.getViewAreas(viewAreas);
  }

  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined(){
    return false;
  }

  /**
   * poly1 sits at (68,65), so its points are (68,65), (72,60) and (76,65).
   */
  @AnyLogicInternalCodegenAPI
  private static double[] poly1DxValues(){
    return new double[]{0,4,8};
  }

  @AnyLogicInternalCodegenAPI
  private static double[] poly1DyValues(){
    return new double[]{0,-5,0};
  }

  @AnyLogicInternalCodegenAPI
  private static double[] polyDxValues(){
    return new double[]{0,11,11,0};
  }

  @AnyLogicInternalCodegenAPI
  private static double[] polyDyValues(){
    return new double[]{0,0,8,8};
  }

  @AnyLogicInternalCodegenAPI
  private static double[] polylineDxValues(){
    return new double[]{0,0,30};
  }

  @AnyLogicInternalCodegenAPI
  private static double[] polylineDyValues(){
    return new double[]{0,-8,-8};
  }

  /**
   * Created once per instance by initPersistentShapes. getPersistentShape returns them for ids 24
   * to 26, and getNameOfShape_xjal names them rectangle10 to rectangle12.
   */
  private  ShapeRectangle persistentHighlightShape;
  private  ShapeRectangle persistentRectShape;
  private  ShapeRectangle persistentMarkerShape;

  /**
   * These ids also appear as literal case labels in every shape switch. Renumbering one needs the
   * same change in each switch and in allShapeIds.
   */
  private static int shapeIdText1 = 1;
  private static int shapeIdText = 2;
  private static int shapeIdTextOutCount = 3;
  private static int shapeIdTextInCount = 4;
  private static int shapeIdPoly1 = 5;
  private static int shapeIdTextSizeDelay = 6;
  private static int shapeIdClickSensitiveArea = 7;
  private static int shapeIdCannotExitIndicator = 8;
  private static int shapeIdOval = 9;
  private static int shapeIdRectFill = 10;
  private static int shapeIdPoly = 11;
  private static int shapeIdPolyline = 12;
  private static int shapeIdOuterClock = 13;
  private static int shapeIdInnerClock = 14;
  private static int shapeIdLine2 = 15;
  private static int shapeIdLine3 = 16;
  private static int shapeIdRectFill9 = 17;
  private static int shapeIdRectFill10 = 18;
  private static int shapeIdRectFill11 = 19;
  private static int shapeIdRectFill12 = 20;
  private static int shapeIdRectFill13 = 21;
  private static int shapeIdRectFill14 = 22;
  private static int shapeIdOval1 = 23;
  @AnyLogicInternalCodegenAPI
  private static int persistentHighlightShapeId = 24;
  @AnyLogicInternalCodegenAPI
  private static int persistentRectShapeId = 25;
  @AnyLogicInternalCodegenAPI
  private static int persistentMarkerShapeId = 26;
  private static int shapeIdOval2 = 27;
  private static int shapeIdTextOutTimeoutCount = 28;
  private static int shapeIdTextOutPreemptedCount = 29;
  private static int shapeIdTextQueueSize = 30;
  private static int shapeIdDecoratorOut = 31;
  private static int shapeIdDecoratorIn = 32;
  private static int shapeIdCannotExitPIndicator = 33;
  private static int shapeIdCannotExitTIndicator = 34;
  @AnyLogicInternalCodegenAPI
  private static int spareShapeId = 35;

  @AnyLogicInternalCodegenAPI
  private static  int[] emptyShapeGroup = new int[0];
  /**
   * Ids 0 and -1 name the two groups handled in getShapeGroupContent and getShapeType.
   */
  private static int zeroShapeId = 0;
  @AnyLogicInternalCodegenAPI
  private static int[] allShapeIds = new int[]{shapeIdText1, shapeIdText, shapeIdTextOutCount, shapeIdTextInCount, shapeIdPoly1, shapeIdTextSizeDelay, shapeIdClickSensitiveArea, shapeIdCannotExitIndicator, shapeIdOval, shapeIdRectFill, shapeIdPoly, shapeIdPolyline, shapeIdOuterClock, shapeIdInnerClock, shapeIdLine2, shapeIdLine3, shapeIdRectFill9, shapeIdRectFill10, shapeIdRectFill11, shapeIdRectFill12, shapeIdRectFill13, shapeIdRectFill14, shapeIdOval1, persistentHighlightShapeId, persistentRectShapeId, persistentMarkerShapeId, shapeIdTextOutTimeoutCount, shapeIdTextOutPreemptedCount, shapeIdTextQueueSize, shapeIdDecoratorOut, shapeIdDecoratorIn, shapeIdCannotExitPIndicator, shapeIdCannotExitTIndicator};

  private static int minusOneShapeId = -1;

  @AnyLogicInternalCodegenAPI
  private static double[] poly1Dx = Service.poly1DxValues();

  @AnyLogicInternalCodegenAPI
  private static double[] poly1Dy = Service.poly1DyValues();

  @AnyLogicInternalCodegenAPI
  private static double[] polyDx = Service.polyDxValues();

  @AnyLogicInternalCodegenAPI
  private static double[] polyDy = Service.polyDyValues();

  @AnyLogicInternalCodegenAPI
  private static double[] polylineDx = Service.polylineDxValues();

  @AnyLogicInternalCodegenAPI
  private static double[] polylineDy = Service.polylineDyValues();

  /**
   * The label and count fonts are shared instances through the aliases below. Changing one static
   * changes only its own reference.
   */
  @AnyLogicInternalCodegenAPI
  private  static Font pLabelFont = new Font("SansSerif",Font.PLAIN,7);
  @AnyLogicInternalCodegenAPI
  private  static Font tLabelFont = pLabelFont;
  /**
   * Eight-point font for the counter texts 3, 4, 6, 28, 29 and 30. The P and T labels use the
   * seven-point font.
   */
  @AnyLogicInternalCodegenAPI
  private  static Font countFont = new Font("SansSerif",Font.PLAIN,8);
  @AnyLogicInternalCodegenAPI
  private  static Font inCountFont = countFont;
  @AnyLogicInternalCodegenAPI
  private  static Font delaySizeFont = countFont;
  @AnyLogicInternalCodegenAPI
  private  static Font timeoutCountFont = countFont;
  @AnyLogicInternalCodegenAPI
  private  static Font preemptedCountFont = countFont;
  @AnyLogicInternalCodegenAPI
  private  static Font sizeFont = countFont;

  /**
   * Clicks on shape 7 are consumed here. Every other id is handled by the superclass.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onShapeClick(int shapeId, int index, double x, double y) {
    switch(shapeId) {
      case 7:
        return true;
      default:
        return super.onShapeClick(shapeId, index, x, y);
    }
  }

  /**
   * Group -1 lists the ids in allShapeIds, which covers 1 to 34 except 27. Group 0 is empty.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public int[] getShapeGroupContent(int shapeId) {
    switch(shapeId) {
      case -1:
        return allShapeIds;
      case 0:
        return emptyShapeGroup;
      default:
        return super.getShapeGroupContent(shapeId);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape(int shapeId) {
    // Ids 24 to 26 are not listed here and fall through to the superclass. The persistent shapes
    // are named by getNameOfShape_xjal instead.
    switch(shapeId) {
      case 1:
        return "text1";
      case 2:
        return "text";
      case 3:
        return "textOutCount";
      case 4:
        return "textInCount";
      case 5:
        return "poly1";
      case 6:
        return "textSizeDelay";
      case 7:
        return "clickSensitiveArea";
      case 8:
        return "cannotExitIndicator";
      case 9:
        return "oval";
      case 10:
        return "rectFill";
      case 11:
        return "poly";
      case 12:
        return "polyline";
      case 13:
        return "outerClock";
      case 14:
        return "innerClock";
      case 15:
        return "line2";
      case 16:
        return "line3";
      case 17:
        return "rectFill9";
      case 18:
        return "rectFill10";
      case 19:
        return "rectFill11";
      case 20:
        return "rectFill12";
      case 21:
        return "rectFill13";
      case 22:
        return "rectFill14";
      case 23:
        return "oval1";
      case 27:
        return "oval2";
      case 28:
        return "textOutTimeoutCount";
      case 29:
        return "textOutPreemptedCount";
      case 30:
        return "textQueueSize";
      case 31:
        return "decoratorOut";
      case 32:
        return "decoratorIn";
      case 33:
        return "cannotExitPIndicator";
      case 34:
        return "cannotExitTIndicator";
      default:
	    return super.getNameOfShape(shapeId);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public ShapeType getShapeType(int shapeId) {
    // These types must agree with the drawing data. Polylines 5, 11 and 12 are the ids that have
    // point counts, and the ovals plus rounded rectangle 7 are the ids that have radii.
    switch(shapeId) {
      case -1:
        return SHAPE_GROUP;
      case 0:
        return SHAPE_GROUP;
      case 1:
        return SHAPE_TEXT;
      case 2:
        return SHAPE_TEXT;
      case 3:
        return SHAPE_TEXT;
      case 4:
        return SHAPE_TEXT;
      case 5:
        return SHAPE_POLYLINE;
      case 6:
        return SHAPE_TEXT;
      case 7:
        return SHAPE_ROUNDED_RECTANGLE;
      case 8:
        return SHAPE_OVAL;
      case 9:
        return SHAPE_OVAL;
      case 10:
        return SHAPE_RECTANGLE;
      case 11:
        return SHAPE_POLYLINE;
      case 12:
        return SHAPE_POLYLINE;
      case 13:
        return SHAPE_OVAL;
      case 14:
        return SHAPE_OVAL;
      case 15:
        return SHAPE_LINE;
      case 16:
        return SHAPE_LINE;
      case 17:
        return SHAPE_RECTANGLE;
      case 18:
        return SHAPE_RECTANGLE;
      case 19:
        return SHAPE_RECTANGLE;
      case 20:
        return SHAPE_RECTANGLE;
      case 21:
        return SHAPE_RECTANGLE;
      case 22:
        return SHAPE_RECTANGLE;
      case 23:
        return SHAPE_OVAL;
      case 27:
        return SHAPE_OVAL;
      case 28:
        return SHAPE_TEXT;
      case 29:
        return SHAPE_TEXT;
      case 30:
        return SHAPE_TEXT;
      case 31:
        return SHAPE_RECTANGLE;
      case 32:
        return SHAPE_RECTANGLE;
      case 33:
        return SHAPE_OVAL;
      case 34:
        return SHAPE_OVAL;
      default:
	    return super.getShapeType(shapeId);
    }
  }

  /**
   * Counter texts and indicators copy the visibility of shapes inside the inner blocks, looked up
   * by those blocks' own shape ids.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean isShapeVisible(int shapeId) {
    switch(shapeId) {
      case 3:
        return release.isShapeVisible(2);
      case 4:
        return seize.isShapeVisible(5);
      case 6:
        return delay.isShapeVisible(8);
      case 8:
        return release.isShapeVisible(7);
      // Shapes 17 to 22 form a bar of up to six squares, one per entity in the delay stage. With 4
      // in delay, 17 to 20 are shown. A seventh entity adds nothing.
      case 17:
        return (delaySize() >= 1);
      case 18:
        return (delaySize() >= 2);
      case 19:
        return (delaySize() >= 3);
      case 20:
        return (delaySize() >= 4);
      case 21:
        return (delaySize() >= 5);
      case 22:
        return (delaySize() >= 6);
      // oval1 is shown whenever the seize queue is non-empty. oval2, at 1254, is never shown.
      case 23:
        return (queueSize() >= 1);
      case 27:
        return false;
      case 28:
        return seize.isShapeVisible(9);
      case 29:
        return seize.isShapeVisible(12);
      case 30:
        return seize.isShapeVisible(6);
      case 31:
        return delay.isShapeVisible(20);
      case 32:
        return seize.isShapeVisible(25);
      case 33:
        return seize.isShapeVisible(17);
      case 34:
        return seize.isShapeVisible(18);
      default:
	    return super.isShapeVisible(shapeId);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeX(int shapeId, int index) {
    // Positions are in the block's own icon coordinates. Anchors range from x 45 to 101, between
    // the in port at x 50 and the out port at x 100.
    switch(shapeId) {
      case 1:
        return 72;
      case 2:
        return 98;
      case 3:
        return 95;
      case 4:
        return 55;
      case 5:
        return 68;
      case 6:
        return 95;
      case 7:
        return 55;
      case 8:
        return 100;
      case 9:
        return 72;
      case 10:
        return 57;
      case 11:
        return 57;
      case 12:
        return 64;
      case 13:
        return 85;
      case 14:
        return 85;
      case 15:
        return 85;
      case 16:
        return 88;
      // The six squares are 17 at (90,48), 18 at (87,54), 19 at (87,42), 20 at (80,54), 21 at
      // (80,42) and 22 at (76,48). With 3 delayed, the first three of these are visible.
      case 17:
        return 90;
      case 18:
        return 87;
      case 19:
        return 87;
      case 20:
        return 80;
      case 21:
        return 80;
      case 22:
        return 76;
      case 23:
        return 64;
      case 27:
        return 59;
      case 28:
        return 101;
      case 29:
        return 69;
      case 30:
        return 62;
      case 31:
        return 95;
      case 32:
        return 45;
      case 33:
        return 80;
      case 34:
        return 90;
      default:
	    return super.getShapeX(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeY(int shapeId, int index) {
    switch(shapeId) {
      case 1:
        return 27;
      case 2:
        return 27;
      case 3:
        return 56;
      case 4:
        return 56;
      case 5:
        return 65;
      case 6:
        return 35;
      case 7:
        return 40;
      case 8:
        return 50;
      case 9:
        return 50;
      case 10:
        return 46;
      case 11:
        return 46;
      case 12:
        return 44;
      case 13:
        return 50;
      case 14:
        return 50;
      case 15:
        return 51;
      case 16:
        return 51;
      case 17:
        return 48;
      case 18:
        return 54;
      case 19:
        return 42;
      case 20:
        return 54;
      case 21:
        return 42;
      case 22:
        return 48;
      case 23:
        return 50;
      case 27:
        return 50;
      case 28:
        return 26;
      case 29:
        return 26;
      case 30:
        return 36;
      case 31:
        return 45;
      case 32:
        return 45;
      case 33:
        return 30;
      case 34:
        return 30;
      default:
	    return super.getShapeY(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeLineColor(int shapeId, int index) {
    // Ids not listed here, such as the texts 1 to 4, take the superclass line colour.
    switch(shapeId) {
      case 5:
        return null;
      case 7:
        return null;
      case 8:
        return UtilitiesColor.red;
      case 9:
        return UtilitiesColor.steelBlue;
      case 10:
        return null;
      case 11:
        return UtilitiesColor.steelBlue;
      case 12:
        return UtilitiesColor.gray;
      case 13:
        return UtilitiesColor.steelBlue;
      case 14:
        return null;
      case 15:
        return UtilitiesColor.black;
      case 16:
        return UtilitiesColor.black;
      case 17:
        return null;
      case 18:
        return null;
      case 19:
        return null;
      case 20:
        return null;
      case 21:
        return null;
      case 22:
        return null;
      case 23:
        return null;
      case 27:
        return null;
      case 31:
        return UtilitiesColor.gold;
      case 32:
        return UtilitiesColor.RED;
      case 33:
        return UtilitiesColor.red;
      case 34:
        return UtilitiesColor.red;
      default:
	    return super.getShapeLineColor(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Color getShapeFillColor(int shapeId, int index) {
    switch(shapeId) {
      // Text colours come from this method as well: the P and T labels are dim gray, counts 3, 4,
      // 28 and 29 are royal blue, and sizes 6 and 30 are green.
      case 1:
        return UtilitiesColor.dimGray;
      case 2:
        return UtilitiesColor.dimGray;
      case 3:
        return UtilitiesColor.royalBlue;
      case 4:
        return UtilitiesColor.royalBlue;
      case 5:
        return UtilitiesColor.deepPink;
      case 6:
        return UtilitiesColor.green;
      case 9:
        return UtilitiesColor.white;
      // The fill for shape 10 is taken from the seize block's shape 14. Shapes 13 and 14 take
      // theirs from the delay block.
      case 10:
        return seize.getShapeFillColor(14);
      case 13:
        return delay.getShapeFillColor(1);
      case 14:
        return delay.getShapeFillColor(3);
      case 17:
        return UtilitiesColor.navy;
      case 18:
        return UtilitiesColor.navy;
      case 19:
        return UtilitiesColor.navy;
      case 20:
        return UtilitiesColor.navy;
      case 21:
        return UtilitiesColor.navy;
      case 22:
        return UtilitiesColor.navy;
      case 23:
        return UtilitiesColor.navy;
      case 27:
        return UtilitiesColor.navy;
      case 28:
        return UtilitiesColor.royalBlue;
      case 29:
        return UtilitiesColor.royalBlue;
      case 30:
        return UtilitiesColor.green;
      default:
	    return super.getShapeFillColor(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public LineStyle getShapeLineStyle(int shapeId, int index) {
    // The ids listed here are the same set as those given a line colour in getShapeLineColor. A
    // shape added there needs a style entry here as well.
    switch(shapeId) {
      case 5:
        return LINE_STYLE_SOLID;
      case 7:
        return LINE_STYLE_SOLID;
      case 8:
        return LINE_STYLE_SOLID;
      case 9:
        return LINE_STYLE_SOLID;
      case 10:
        return LINE_STYLE_SOLID;
      case 11:
        return LINE_STYLE_SOLID;
      case 12:
        return LINE_STYLE_SOLID;
      case 13:
        return LINE_STYLE_SOLID;
      case 14:
        return LINE_STYLE_SOLID;
      case 15:
        return LINE_STYLE_SOLID;
      case 16:
        return LINE_STYLE_SOLID;
      case 17:
        return LINE_STYLE_SOLID;
      case 18:
        return LINE_STYLE_SOLID;
      case 19:
        return LINE_STYLE_SOLID;
      case 20:
        return LINE_STYLE_SOLID;
      case 21:
        return LINE_STYLE_SOLID;
      case 22:
        return LINE_STYLE_SOLID;
      case 23:
        return LINE_STYLE_SOLID;
      case 27:
        return LINE_STYLE_SOLID;
      case 31:
        return LINE_STYLE_SOLID;
      case 32:
        return LINE_STYLE_SOLID;
      case 33:
        return LINE_STYLE_SOLID;
      case 34:
        return LINE_STYLE_SOLID;
      default:
	    return super.getShapeLineStyle(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineWidth(int shapeId, int index) {
    // Only the three red indicators 8, 33 and 34 get width 3. All other shapes use the superclass
    // width.
    switch(shapeId) {
      case 8:
        return 3;
      case 33:
        return 3;
      case 34:
        return 3;
      default:
	    return super.getShapeLineWidth(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDx(int shapeId, int index) {
    // End offsets from each line's start. line2 at (85,51) ends at (86,46), and line3 at (88,51)
    // ends at (84,50). Both start near the clock ovals at (85,50).
    switch(shapeId) {
      case 15:
        return 1;
      case 16:
        return -4;
      default:
	    return super.getShapeLineDx(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeLineDy(int shapeId, int index) {
    switch(shapeId) {
      case 15:
        return -5;
      case 16:
        return -1;
      default:
	    return super.getShapeLineDy(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeWidth(int shapeId, int index) {
    switch(shapeId) {
      case 7:
        // The click-sensitive area is 40 by 20 from (55,40), so from that corner it spans x 55 to
        // 95 and y 40 to 60.
        return 40;
      case 8:
        return 20;
      case 9:
        return 6;
      case 10:
        return 11;
      case 13:
        return 20;
      case 14:
        return 11;
      case 17:
        return 4;
      case 18:
        return 4;
      case 19:
        return 4;
      case 20:
        return 4;
      case 21:
        return 4;
      case 22:
        return 4;
      case 23:
        return 4;
      case 27:
        return 4;
      case 31:
        return 10;
      case 32:
        return 10;
      case 33:
        return 20;
      case 34:
        return 20;
      default:
	    return super.getShapeWidth(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeHeight(int shapeId, int index) {
    switch(shapeId) {
      case 7:
        return 20;
      case 8:
        return 20;
      case 9:
        return 6;
      case 10:
        return 8;
      case 13:
        return 80;
      case 14:
        return 20;
      case 17:
        return 4;
      case 18:
        return 4;
      case 19:
        return 4;
      case 20:
        return 4;
      case 21:
        return 4;
      case 22:
        return 4;
      case 23:
        return 80;
      case 27:
        return 80;
      case 31:
        return 10;
      case 32:
        return 10;
      case 33:
        return 20;
      case 34:
        return 20;
      default:
	    return super.getShapeHeight(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusX(int shapeId, int index) {
    switch(shapeId) {
      case 7:
        return 5;
      case 8:
        return 10;
      case 9:
        return 3;
      case 13:
        return 10;
      case 14:
        return 5.5;
      case 23:
        return 2;
      case 27:
        return 2;
      case 33:
        return 10;
      case 34:
        return 10;
      default:
	    return super.getShapeRadiusX(shapeId, index);
    }
  }

  /**
   * Every oval here uses its x radius as its y radius, so each one is drawn as a circle. For
   * example, shape 14 has radius 5.5 both ways.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double getShapeRadiusY(int shapeId, int index) {
    switch(shapeId) {
      // Case 7 returns 5 directly rather than reading getShapeRadiusX. A change to its x radius
      // must be repeated here.
      case 7:
        return 5;
      case 8:
        return getShapeRadiusX(shapeId, index);
      case 9:
        return getShapeRadiusX(shapeId, index);
      case 13:
        return getShapeRadiusX(shapeId, index);
      case 14:
        return getShapeRadiusX(shapeId, index);
      case 23:
        return getShapeRadiusX(shapeId, index);
      case 27:
        return getShapeRadiusX(shapeId, index);
      case 33:
        return getShapeRadiusX(shapeId, index);
      case 34:
        return getShapeRadiusX(shapeId, index);
      default:
	    return super.getShapeRadiusY(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public int getShapeNPoints(int shapeId, int index) {
    // Each count must equal the length of the matching dx and dy arrays: 3 for poly1, 4 for poly
    // and 3 for polyline.
    switch(shapeId) {
      case 5:
        return 3;
      case 11:
        return 4;
      case 12:
        return 3;
      default:
	    return super.getShapeNPoints(shapeId, index);
    }
  }

  /**
   * Point offsets are relative to the shape position. poly at (57,46) with dx 0,11,11,0 and dy
   * 0,0,8,8 outlines an 11 by 8 box, matching rectFill at the same spot. polyline at (64,44) runs
   * to (64,36) and then to (94,36).
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDx(int shapeId, int index) {
    switch(shapeId) {
      case 5:
        return poly1Dx;
      case 11:
        return polyDx;
      case 12:
        return polylineDx;
      default:
	    return super.getShapePointsDx(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public double[] getShapePointsDy(int shapeId, int index) {
    switch(shapeId) {
      case 5:
        return poly1Dy;
      case 11:
        return polyDy;
      case 12:
        return polylineDy;
      default:
	    return super.getShapePointsDy(shapeId, index);
    }
  }

  /**
   * Counter texts are the texts of shapes inside the inner blocks. Changing those blocks' shape
   * ids changes what is shown here.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public Object getShapeText(int shapeId, int index) {
    switch(shapeId) {
      case 1:
        // Fixed one-letter labels. The counter texts below are fetched from the inner blocks on
        // each call, so they always show current values.
        return "P";
      case 2:
        return "T";
      case 3:
        return release.getShapeText(2);
      case 4:
        return seize.getShapeText(5);
      case 6:
        return delay.getShapeText(8);
      case 28:
        return seize.getShapeText(9);
      case 29:
        return seize.getShapeText(12);
      case 30:
        return seize.getShapeText(6);
      default:
	    return super.getShapeText(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Font getShapeFont(int shapeId, int index) {
    switch(shapeId) {
      case 1:
        return pLabelFont;
      case 2:
        return tLabelFont;
      case 3:
        return countFont;
      case 4:
        return inCountFont;
      case 6:
        return delaySizeFont;
      case 28:
        return timeoutCountFont;
      case 29:
        return preemptedCountFont;
      case 30:
        return sizeFont;
      default:
	    return super.getShapeFont(shapeId, index);
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public TextAlignment getShapeTextAlignment(int shapeId, int index) {
    // The in count at x 55 and the counts 29 and 30 are right-aligned. The out count at x 95 and
    // counts 6 and 28 are left-aligned.
    switch(shapeId) {
      case 1:
        return ALIGNMENT_CENTER;
      case 2:
        return ALIGNMENT_CENTER;
      case 3:
        return ALIGNMENT_LEFT;
      case 4:
        return ALIGNMENT_RIGHT;
      case 6:
        return ALIGNMENT_LEFT;
      case 28:
        return ALIGNMENT_LEFT;
      case 29:
        return ALIGNMENT_RIGHT;
      case 30:
        return ALIGNMENT_RIGHT;
      default:
	    return super.getShapeTextAlignment(shapeId, index);
    }
  }

  /**
   * All three updaters apply the same rule: visible once the queue holds 2 or more. The fill is
   * set only when visible.
   */
  @AnyLogicInternalCodegenAPI
  private void updateHighQueueRectangle8(ShapeRectangle s) {
    boolean vis;
    // With 1 queued entity these rectangles stay hidden while oval1 shows. With 2 or more, both
    // are shown and the rectangles are filled navy.
    vis = (queueSize() >= 2);
    s.setVisible(vis);
    if(vis) {
      s.setFillColor(UtilitiesColor.navy);
    }
  }

  @AnyLogicInternalCodegenAPI
  private void updateHighQueueRectangle9(ShapeRectangle s) {
    boolean vis;
    vis = (queueSize() >= 2);
    s.setVisible(vis);
    if(vis) {
      s.setFillColor(UtilitiesColor.navy);
    }
  }

  @AnyLogicInternalCodegenAPI
  private void updateHighQueueRectangle10(ShapeRectangle s) {
    boolean vis;
    vis = (queueSize() >= 2);
    s.setVisible(vis);
    if(vis) {
      s.setFillColor(UtilitiesColor.navy);
    }
  }

  /**
   * Called from every constructor before the ports are created. getPersistentShape returns these
   * objects for ids 24 to 26.
   */
  @AnyLogicInternalCodegenAPI
  private void initPersistentShapes() {
    // The three rectangles sit at x 61, 59 and 57 on y 52, each 2 apart. Each shape subclass has
    // its own bridge, access$2900 to access$3100, to its updater.
    persistentHighlightShape = new ServiceHighlightShape(this, SHAPE_DRAW_2D, true, 61, 52, 0, 0, null, null, 1, 1, 10, 1, LINE_STYLE_SOLID);
    persistentRectShape = new ServiceRectangleShape(this, SHAPE_DRAW_2D, true, 59, 52, 0, 0, null, null, 1, 1, 10, 1, LINE_STYLE_SOLID);
    persistentMarkerShape = new ServiceMarkerShape(this, SHAPE_DRAW_2D, true, 57, 52, 0, 0, null, null, 1, 1, 10, 1, LINE_STYLE_SOLID);
  }

  @AnyLogicInternalCodegenAPI
  private static void resetShapeStatics() {
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public Object getPersistentShape(int shapeId) {
    switch(shapeId) {
      // Id 0 is the empty group and has no persistent object.
      case 0:
        return null;
      case 24:
        return persistentHighlightShape;
      case 25:
        return persistentRectShape;
      case 26:
        return persistentMarkerShape;
      default:
	    return super.getPersistentShape(shapeId);
    }
  }

  /**
   * A null shape returns null. An exception while matching also returns null instead of falling
   * back to the superclass.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public String getNameOfShape_xjal(Object shape) {
    String name;
    if(shape == null) {
      return null;
    }
    try {
      name = checkNameOfShape_xjal(shape, persistentHighlightShape, "rectangle10");
      if(name != null) {
        return name;
      }
      name = checkNameOfShape_xjal(shape, persistentRectShape, "rectangle11");
      if(name != null) {
        return name;
      }
      name = checkNameOfShape_xjal(shape, persistentMarkerShape, "rectangle12");
      if(name != null) {
        return name;
      }
    }
    catch(Exception ignore) {
      return null;
    }
    return super.getNameOfShape_xjal(shape);
  }

  /**
   * Nothing is drawn when both flags are set. drawModelElements passes its two placeholder flags
   * in these positions.
   */
  @AnyLogicInternalCodegenAPI
  private void drawPorts(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean flipHorizontal, boolean flipVertical) {
    if(flipVertical && flipHorizontal) {
      return;
    }
    // The ports are placed at in (50,50), out (100,50), outTimeout (90,30) and outPreempted
    // (80,30), the same points addPortInspect tests. The next two numbers are offsets passed
    // through to drawPort.
    drawPort(panel, g, 50, 50, -30, -20, null, in);
    drawPort(panel, g, 100, 50, 10, -20, null, out);
    drawPort(panel, g, 90, 30, 10, 0, null, outTimeout);
    drawPort(panel, g, 80, 30, -80, -15, null, outPreempted);
  }

  /**
   * Each position must match the one used in addParameterInspect, or clicks miss the drawn
   * element. Only value parameters have click entries there.
   */
  @AnyLogicInternalCodegenAPI
  private void drawParameters(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean showPlaceholders) {
    if(!showPlaceholders) {
      // Value parameters pass the current field value and 0. Function parameters such as
      // resourceSets pass null and 4096.
      drawParameter(panel, g, 700, 100, 10, 0, "seizeFromOnePool", this.seizeFromOnePool, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 720, 120, 10, 0, "resourceSets", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 720, 140, 10, 0, "resourcePool", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 720, 160, 10, 0, "resourceQuantity", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 360, 10, 0, "queueCapacity", this.queueCapacity, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 380, 10, 0, "maximumCapacity", this.maximumCapacity, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 980, 10, 0, "delayTime", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 600, 10, 0, "sendResources", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 720, 650, 10, 0, "destinationType", this.destinationType, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 770, 710, 10, 0, "destinationNode", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 770, 750, 10, 0, "destinationAttractor", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 780, 10, 0, "movingGoHome", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 540, 10, 0, "entityLocationQueue", this.entityLocationQueue, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 1040, 10, 0, "entityLocationDelay", this.entityLocationDelay, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1090, 10, 0, "priority", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1120, 10, 0, "taskMayPreemptOtherTasks", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1150, 10, 0, "taskPreemptionPolicy", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 740, 1230, 10, 0, "terminatedTasksEnter", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1600, 10, 0, "suspendResumeEntities", this.suspendResumeEntities, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1300, 10, 0, "wrapUpTaskPolicyType", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 1400, 10, 0, "wrapUpTaskPriority", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 1450, 10, 0, "wrapUpTaskPreemptionPolicy", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 250, 10, 0, "customizeResourceChoice", this.customizeResourceChoice, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 720, 270, 10, 0, "resourceChoiceCondition", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 420, 10, 0, "enableTimeout", this.enableTimeout, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 770, 440, 10, 0, "timeout", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 490, 10, 0, "enablePreemption", this.enablePreemption, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 400, 400, 10, 0, "restoreEntityLocationOnExit", this.restoreEntityLocationOnExit, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 400, 350, 10, 0, "forceStatisticsCollection", this.forceStatisticsCollection, 0);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 720, 800, 10, 0, "wrapUpUsageState", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 400, 200, 10, 0, "onEnter", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 770, 460, 10, 0, "onExitTimeout", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 770, 510, 10, 0, "onExitPreempted", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 900, 10, 0, "onSeizeUnit", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 1000, 10, 0, "onEnterDelay", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 750, 1020, 10, 0, "onAtExit", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 400, 300, 10, 0, "onExit", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1550, 10, 0, "onTaskTerminated", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1650, 10, 0, "onTaskSuspended", null, 4096);
    }
    if(!showPlaceholders) {
      drawParameter(panel, g, 700, 1700, 10, 0, "onTaskResumed", null, 4096);
    }
  }

  @AnyLogicInternalCodegenAPI
  private void drawPlainVariables(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean showPlaceholders) {
    // Draws the constant aliases. Each position matches its entry in addPlainVariableInspect one
    // for one.
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 740, 690, 10, 0, "DEST_NODE", DEST_NODE, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 740, 670, 10, 0, "DEST_ENTITY", DEST_ENTITY, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 740, 730, 10, 0, "DEST_ATTRACTOR", DEST_ATTRACTOR, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1170, 10, 0, "PP_NO_PREEMPTION", PP_NO_PREEMPTION, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1210, 10, 0, "PP_TERMINATE_SERVING", PP_TERMINATE_SERVING, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1250, 10, 0, "PP_SEIZE_ANY_RESOURCE", PP_SEIZE_ANY_RESOURCE, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1270, 10, 0, "PP_WAIT_FOR_ORIGINAL_RESOURCE", PP_WAIT_FOR_ORIGINAL_RESOURCE, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1190, 10, 0, "PP_CONTINUE_WITHOUT_RESOURCE", PP_CONTINUE_WITHOUT_RESOURCE, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 740, 840, 10, 0, "USAGE_BUSY", USAGE_BUSY, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 740, 860, 10, 0, "USAGE_IDLE", USAGE_IDLE, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 740, 820, 10, 0, "USAGE_NOT_COUNTED", USAGE_NOT_COUNTED, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 770, 1470, 10, 0, "WPP_NO_PREEMPTION", WPP_NO_PREEMPTION, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 770, 1490, 10, 0, "WPP_TERMINATE", WPP_TERMINATE, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1320, 10, 0, "WRAP_UP_ALWAYS", WRAP_UP_ALWAYS, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1340, 10, 0, "WRAP_UP_IF_NO_TASKS", WRAP_UP_IF_NO_TASKS, true);
    }
    if(!showPlaceholders) {
      drawPlainVariable(panel, g, 720, 1360, 10, 0, "WRAP_UP_PRIORITY_BASED", WRAP_UP_PRIORITY_BASED, true);
    }
  }

  @AnyLogicInternalCodegenAPI
  private void drawFunctions(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean showPlaceholders) {
    // Functions are drawn, but no inspect method here has an entry for them, so clicks on them go
    // to the superclass.
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 50, 10, 0, "queueSize");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 200, 10, 0, "delaySize");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 350, 10, 0, "toString");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 100, 10, 0, "queueGet");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 150, 10, 0, "queueRemove");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 250, 10, 0, "delayGet");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 300, 10, 0, "delayRemove");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 450, 10, 0, "size");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 500, 10, 0, "remove");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 250, 450, 10, 0, "getResourceUnits");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 520, 10, 0, "suspend");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 540, 10, 0, "resume");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 550, 600, 10, 0, "utilization");
    }
    if(!showPlaceholders) {
      drawFunction(panel, g, 560, 620, 10, 0, "resetStats");
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void drawModelElements(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
    // The superclass always gets true for the second flag, whatever this call received.
    super.drawModelElements(panel, g, isExternalAnimator, true);
    drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
    // When isExternalAnimator is true, all parameters, constants and functions are skipped,
    // because it arrives as showPlaceholders.
    drawParameters(panel, g, isExternalAnimator);
    drawPlainVariables(panel, g, isExternalAnimator);
    drawFunctions(panel, g, isExternalAnimator);
  }

  /**
   * The first area containing the point wins, so the order matters where areas overlap.
   */
  @AnyLogicInternalCodegenAPI
  private boolean addParameterInspect(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean showPlaceholders) {
    if(!showPlaceholders && modelElementContains(x, y, 700, 100)) {
      panel.addInspect(700, 100, this, "seizeFromOnePool");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 750, 360)) {
      panel.addInspect(750, 360, this, "queueCapacity");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 750, 380)) {
      panel.addInspect(750, 380, this, "maximumCapacity");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 650)) {
      panel.addInspect(720, 650, this, "destinationType");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 750, 540)) {
      panel.addInspect(750, 540, this, "entityLocationQueue");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 750, 1040)) {
      panel.addInspect(750, 1040, this, "entityLocationDelay");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 700, 1600)) {
      panel.addInspect(700, 1600, this, "suspendResumeEntities");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 700, 250)) {
      panel.addInspect(700, 250, this, "customizeResourceChoice");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 750, 420)) {
      panel.addInspect(750, 420, this, "enableTimeout");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 750, 490)) {
      panel.addInspect(750, 490, this, "enablePreemption");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 400, 400)) {
      panel.addInspect(400, 400, this, "restoreEntityLocationOnExit");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 400, 350)) {
      panel.addInspect(400, 350, this, "forceStatisticsCollection");
      return true;
    }
    return false;
  }

  @AnyLogicInternalCodegenAPI
  private boolean addPlainVariableInspect(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean showPlaceholders) {
    if(!showPlaceholders && modelElementContains(x, y, 740, 690)) {
      panel.addInspect(740, 690, this, "DEST_NODE");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 740, 670)) {
      panel.addInspect(740, 670, this, "DEST_ENTITY");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 740, 730)) {
      panel.addInspect(740, 730, this, "DEST_ATTRACTOR");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1170)) {
      panel.addInspect(720, 1170, this, "PP_NO_PREEMPTION");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1210)) {
      panel.addInspect(720, 1210, this, "PP_TERMINATE_SERVING");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1250)) {
      panel.addInspect(720, 1250, this, "PP_SEIZE_ANY_RESOURCE");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1270)) {
      panel.addInspect(720, 1270, this, "PP_WAIT_FOR_ORIGINAL_RESOURCE");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1190)) {
      panel.addInspect(720, 1190, this, "PP_CONTINUE_WITHOUT_RESOURCE");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 740, 840)) {
      panel.addInspect(740, 840, this, "USAGE_BUSY");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 740, 860)) {
      panel.addInspect(740, 860, this, "USAGE_IDLE");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 740, 820)) {
      panel.addInspect(740, 820, this, "USAGE_NOT_COUNTED");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 770, 1470)) {
      panel.addInspect(770, 1470, this, "WPP_NO_PREEMPTION");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 770, 1490)) {
      panel.addInspect(770, 1490, this, "WPP_TERMINATE");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1320)) {
      panel.addInspect(720, 1320, this, "WRAP_UP_ALWAYS");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1340)) {
      panel.addInspect(720, 1340, this, "WRAP_UP_IF_NO_TASKS");
      return true;
    }
    if(!showPlaceholders && modelElementContains(x, y, 720, 1360)) {
      panel.addInspect(720, 1360, this, "WRAP_UP_PRIORITY_BASED");
      return true;
    }
    return false;
  }

  /**
   * Checked in the order in, out, outTimeout, outPreempted. outPreempted at (80,30) and outTimeout
   * at (90,30) are 10 apart, so the earlier check wins where their areas overlap.
   */
  @AnyLogicInternalCodegenAPI
  private boolean addPortInspect(com.xj.anylogic.engine.presentation.Panel panel, double x, double y, boolean flipHorizontal, boolean flipVertical) {
    // Same early exit as drawPorts, so ports that are not drawn do not respond to clicks either.
    if(flipVertical && flipHorizontal) {
      return false;
    }
    if(modelElementContains(x, y, 50, 50)) {
      panel.addInspect(50, 50, this, "in");
      return true;
    }
    if(modelElementContains(x, y, 100, 50)) {
      panel.addInspect(100, 50, this, "out");
      return true;
    }
    if(modelElementContains(x, y, 90, 30)) {
      panel.addInspect(90, 30, this, "outTimeout");
      return true;
    }
    if(modelElementContains(x, y, 80, 30)) {
      panel.addInspect(80, 30, this, "outPreempted");
      return true;
    }
    return false;
  }

  /**
   * Parameters are tried first, then constants, then ports. Anything else goes to the superclass
   * with its second flag set to true.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
    if(addParameterInspect(panel, xmouse, ymouse, isExternalAnimator)) {
      return true;
    }
    if(addPlainVariableInspect(panel, xmouse, ymouse, isExternalAnimator)) {
      return true;
    }
    // computeDistanceToMouse goes into the flipVertical slot of addPortInspect, in the same way
    // drawModelElements feeds drawInAgentCoordinates to drawPorts.
    if(addPortInspect(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
      return true;
    }
    return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public java.lang.String getNameOf(com.xj.anylogic.engine.Port<?,?> port) {
    // Matched by reference to the four outer ports only. Ports of the inner blocks fall through to
    // the superclass.
    if(port == in) {
      return "in";
    }
    if(port == out) {
      return "out";
    }
    if(port == outTimeout) {
      return "outTimeout";
    }
    if(port == outPreempted) {
      return "outPreempted";
    }
    return super.getNameOf(port);
  }

  /**
   * Mapped onto inner ports in create(). Before that, these ports are not connected to the chain.
   */
  public FlowchartMappedPort in;

  public FlowchartMappedPort out;

  public FlowchartMappedPort outTimeout;

  public FlowchartMappedPort outPreempted;

  /**
   * Builds the shapes and the four outer ports before the inner blocks exist. The base structure
   * is instantiated here only when Service is the top-level class.
   */
  public Service(final com.xj.anylogic.engine.Engine engine, final com.xj.anylogic.engine.Agent owner, final com.xj.anylogic.engine.AgentList<? extends Service> populationOfThisType) {
    super(engine, owner, populationOfThisType);
    initPersistentShapes();
    this.in = new FlowchartMappedPort(this);;
    this.out = new FlowchartMappedPort(this);;
    this.outTimeout = new FlowchartMappedPort(this);;
    this.outPreempted = new FlowchartMappedPort(this);;
    if(isTopLevelClass_xjal(Service.class)) {
      instantiateBaseStructure_xjal();
    }
  }

  @Override
  @AnyLogicInternalCodegenAPI
  public void onOwnerChanged_xjal() {
    super.onOwnerChanged_xjal();
  }

  /**
   * Creates the three inner blocks, still unconfigured. Their parameters are filled in by
   * create().
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void instantiateBaseStructure_xjal() {
    super.instantiateBaseStructure_xjal();
    this.seize = new ServiceSeize(this, getEngine(), this, null);
    this.delay = new ServiceDelay(this, getEngine(), this, null);
    this.release = new ServiceResourceRelease(this, getEngine(), this, null);
  }

  @AnyLogicInternalCodegenAPI
  private static void resetPersistentStatics() {
  }

  /**
   * Leaves seize, delay and release null. They must be instantiated before create() or any setter
   * runs.
   */
  public Service() {
    super();
    initPersistentShapes();
    this.in = new FlowchartMappedPort(this);;
    this.out = new FlowchartMappedPort(this);;
    this.outTimeout = new FlowchartMappedPort(this);;
    this.outPreempted = new FlowchartMappedPort(this);;
  }

  /**
   * markParametersAreSet runs before the fields are assigned. The values reach the inner blocks
   * only when create() copies them.
   */
  public Service(final boolean seizeFromOnePool, final int queueCapacity, final boolean maximumCapacity, final Seize.DestinationType destinationType, final AnimationStaticLocationProvider entityLocationQueue, final AnimationStaticLocationProvider entityLocationDelay, final boolean suspendResumeEntities, final boolean customizeResourceChoice, final boolean enableTimeout, final boolean enablePreemption, final boolean restoreEntityLocationOnExit, final boolean forceStatisticsCollection) {
    super();
    initPersistentShapes();
    this.in = new FlowchartMappedPort(this);;
    this.out = new FlowchartMappedPort(this);;
    this.outTimeout = new FlowchartMappedPort(this);;
    this.outPreempted = new FlowchartMappedPort(this);;
    markParametersAreSet();
    this.seizeFromOnePool = seizeFromOnePool;
    this.queueCapacity = queueCapacity;
    this.maximumCapacity = maximumCapacity;
    this.destinationType = destinationType;
    this.entityLocationQueue = entityLocationQueue;
    this.entityLocationDelay = entityLocationDelay;
    this.suspendResumeEntities = suspendResumeEntities;
    this.customizeResourceChoice = customizeResourceChoice;
    this.enableTimeout = enableTimeout;
    this.enablePreemption = enablePreemption;
    this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    this.forceStatisticsCollection = forceStatisticsCollection;
  }

  /**
   * Configures and creates the inner blocks in chain order. Each block gets its parameters before
   * its own create() runs. Release comes last because its seizeBlocks array holds this block's
   * seize, so the units it frees are the ones taken by that seize.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void create() {
    // The superclass is created before any inner block is configured.
    super.create();
    // Fields are written directly here, not through the set_ methods, so onChange is not raised
    // during creation.
    this.seize.seizeFromOnePool = seizeFromOnePool;
    this.seize.seizePolicy = this.seize._seizePolicy_DefaultValue_xjal();
    this.seize.capacity = queueCapacity;
    this.seize.maximumCapacity = maximumCapacity;
    this.seize.destinationType = destinationType;
    this.seize.entityLocationQueue = entityLocationQueue;
    this.seize.terminatedTaskProcessing = this.seize._terminatedTaskProcessing_DefaultValue_xjal();
    this.seize.suspendResumeEntities = suspendResumeEntities;
    this.seize.customizeResourceChoice = customizeResourceChoice;
    this.seize.taskStartBlocksAreConnected = this.seize._taskStartBlocksAreConnected_DefaultValue_xjal();
    this.seize.taskStartBlocks = this.seize._taskStartBlocks_DefaultValue_xjal();
    this.seize.enableTimeout = enableTimeout;
    this.seize.enablePreemption = enablePreemption;
    // Cancelled units always go to release wrap-up. This is not a Service parameter, so
    // setParameter and the setters never change it.
    this.seize.canceledUnitsBehavior = Seize.CANCELED_UNITS_GO_TO_RELEASE_WRAP_UP;
    this.seize.pushProtocol = this.seize._pushProtocol_DefaultValue_xjal();
    this.seize.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    this.seize.forceStatisticsCollection = forceStatisticsCollection;
    this.seize.create();;
    // The delay type and capacity take the delay block's own defaults, not a Service parameter.
    this.delay.type = this.delay._type_DefaultValue_xjal();
    this.delay.capacity = this.delay._capacity_DefaultValue_xjal();
    // Unlike the seize queue, the delay stage takes no capacity from queueCapacity. It is always
    // set to maximum capacity, whatever the inner block's own default is.
    this.delay.maximumCapacity = true;
    this.delay.entityLocation = entityLocationDelay;
    this.delay.pushProtocol = this.delay._pushProtocol_DefaultValue_xjal();
    this.delay.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    this.delay.forceStatisticsCollection = forceStatisticsCollection;
    this.delay.create();;
    this.release.releaseMode = Release.ALL_FROM_SEIZES;
    this.release.seizeBlocks = new Seize[]{this.seize};;
    this.release.create();;
    // Entities leaving seize go into delay, and entities leaving delay go into release. These two
    // links define the service path. Entities that exit through seize.outTimeout or
    // seize.outPreempted never pass through delay or release.
    this.delay.in.connect(this.seize.out);
    this.release.in.connect(this.delay.out);
    // The outer in port leads into seize, and the outer out port comes from release. outPreempted
    // and outTimeout bypass the rest of the chain.
    this.in.map(this.seize.in);;
    this.outPreempted.map(this.seize.outPreempted);;
    this.outTimeout.map(this.seize.outTimeout);;
    this.out.map(this.release.out);;
    // Initial conditions are applied after all wiring exists. onCreate runs only when Service
    // itself is the top-level class being created.
    setupInitialConditions_xjal(Service.class);
    if(isTopLevelClass_xjal(Service.class)) {
      this.onCreate();
    }
  }

  /**
   * The superclass starts first, then the inner blocks in chain order. onStartup runs last and
   * only for a top-level Service.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void start() {
    super.start();
    this.seize.start();
    this.delay.start();
    this.release.start();
    if(isTopLevelClass_xjal(Service.class)) {
      this.onStartup();
    }
  }

  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal() {
  }

  @AnyLogicInternalCodegenAPI
  private static void resetSetupStatics() {
  }

  /**
   * Null unless the owner is an Assembler.
   */
  public Assembler get_Assembler() {
    com.xj.anylogic.engine.Agent owner = getOwner();
    return owner instanceof Assembler ? (Assembler) owner : null;
  }

  /**
   * The superclass may return null, so a new list is made. The inner blocks are appended in chain
   * order.
   */
  @Override
  public java.util.List<Object> getEmbeddedObjects() {
    List<Object> list = super.getEmbeddedObjects();
    if(list == null) {
      list = new LinkedList<Object>();
    }
    list.add(this.seize);;
    list.add(this.delay);;
    list.add(this.release);;
    return list;
  }

  @Override
  public com.xj.anylogic.engine.AgentList<? extends Service> getPopulation() {
    // The cast narrows only the declared generic type. No element of the list is checked.
    return (com.xj.anylogic.engine.AgentList<? extends Service>) super.getPopulation();
  }

  @Override
  public java.util.List<? extends Service> agentsInRange(double distance) {
    return (java.util.List<? extends Service>) super.agentsInRange(distance);
  }

  /**
   * The outer ports are destroyed first, then the inner blocks, and the superclass last.
   */
  @Override
  @AnyLogicInternalCodegenAPI
  public void onDestroy() {
    this.in.onDestroy();;
    this.out.onDestroy();;
    this.outTimeout.onDestroy();;
    this.outPreempted.onDestroy();;
    this.seize.onDestroy();;
    this.delay.onDestroy();;
    this.release.onDestroy();;
    super.onDestroy();
  }

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = 729760435377203243L;

  // Bridges for the part blocks and shapes: access$N00 calls the N-th private handler from
  // resolveResourceSets on, in declaration order, passing the part's arguments on unchanged.
  static ResourcePool[][] access$000(Service owner, ServiceSeize part, Agent a) {
    // The type of the part parameter separates the groups: ServiceSeize for 000 to 1900,
    // ServiceDelay for 2000 to 2200, ServiceResourceRelease for 2300 to 2800, and the shape
    // subclasses for 2900 to 3100.
    return owner.resolveResourceSets(a);
  }
  static ResourcePool access$100(Service owner, ServiceSeize part, Agent a) {
    return owner.resolveResourcePool(a);
  }
  static int access$200(Service owner, ServiceSeize part, Agent a) {
    return owner.resolveResourceQuantity(a);
  }
  static boolean access$300(Service owner, ServiceSeize part, Agent a, Agent b) {
    return owner.resolveSendResources(a, b);
  }
  static Node access$400(Service owner, ServiceSeize part, Agent a, Agent b) {
    return owner.resolveDestinationNode(a, b);
  }
  static Attractor access$500(Service owner, ServiceSeize part, Agent a, Agent b) {
    return owner.resolveDestinationAttractor(a, b);
  }
  static double access$600(Service owner, ServiceSeize part, Agent a) {
    return owner.resolvePriority(a);
  }
  static boolean access$700(Service owner, ServiceSeize part, Agent a) {
    return owner.resolveTaskMayPreemptOtherTasks(a);
  }
  static TaskPreemptionPolicy access$800(Service owner, ServiceSeize part, Agent a) {
    return owner.resolveTaskPreemptionPolicy(a);
  }
  static Enter access$900(Service owner, ServiceSeize part, Agent a, Agent b) {
    return owner.resolveTerminatedTasksEnter(a, b);
  }
  static boolean access$1000(Service owner, ServiceSeize part, Agent a, Agent b, ResourcePool pool) {
    return owner.resolveResourceChoiceCondition(a, b, pool);
  }
  static double access$1100(Service owner, ServiceSeize part, Agent a) {
    return owner.resolveTimeout(a);
  }
  static Release access$1200(Service owner, ServiceSeize part, Agent a, Agent b) {
    // Neither agent argument is passed on. Only the current release field is returned.
    return owner.getRelease();
  }
  static void access$1300(Service owner, ServiceSeize part, Agent a) {
    owner.handleEnterAgent(a);
  }
  static void access$1400(Service owner, ServiceSeize part, Agent a) {
    owner.handleExitTimeout(a);
  }
  static void access$1500(Service owner, ServiceSeize part, Agent a) {
    owner.handleExitPreempted(a);
  }
  static void access$1600(Service owner, ServiceSeize part, Agent a, Agent b) {
    owner.handleSeizeUnit(a, b);
  }
  static void access$1700(Service owner, ServiceSeize part, Agent a, Agent b) {
    owner.handleTaskTerminated(a, b);
  }
  static void access$1800(Service owner, ServiceSeize part, Agent a, Agent b) {
    owner.handleTaskSuspended(a, b);
  }
  static void access$1900(Service owner, ServiceSeize part, Agent a, Agent b) {
    owner.handleTaskResumed(a, b);
  }
  static double access$2000(Service owner, ServiceDelay part, Agent a) {
    return owner.resolveDelayTime(a);
  }
  static void access$2100(Service owner, ServiceDelay part, Agent a, double timeLeft) {
    // The time the delay passes as timeLeft reaches onEnterDelay as that hook's timeout argument.
    owner.handleEnterDelay(a, timeLeft);
  }
  static void access$2200(Service owner, ServiceDelay part, Agent a) {
    owner.handleAtExit(a);
  }
  static boolean access$2300(Service owner, ServiceResourceRelease part, Agent a, Agent b) {
    // Release asks goHomeCondition, not sendResources alone, so both sendResources and
    // movingGoHome decide whether units go home.
    return owner.goHomeCondition(a, b);
  }
  static WrapUpPolicy access$2400(Service owner, ServiceResourceRelease part, Agent a, Agent b) {
    return owner.resolveWrapUpTaskPolicyType(a, b);
  }
  static double access$2500(Service owner, ServiceResourceRelease part, Agent a, Agent b) {
    return owner.resolveWrapUpTaskPriority(a, b);
  }
  static ResourcePreemptionPolicy access$2600(Service owner, ServiceResourceRelease part, Agent a, Agent b) {
    return owner.resolveWrapUpTaskPreemptionPolicy(a, b);
  }
  static ResourceUsageState access$2700(Service owner, ServiceResourceRelease part, Agent a, Agent b) {
    return owner.resolveWrapUpUsageState(a, b);
  }
  static void access$2800(Service owner, ServiceResourceRelease part, Agent a) {
    owner.handleExit(a);
  }
  static void access$2900(Service owner, ServiceHighlightShape part) {
    // Each persistent shape reaches its own updater. All three apply the same rule based on queue
    // size.
    owner.updateHighQueueRectangle8(part);
  }
  static void access$3000(Service owner, ServiceRectangleShape part) {
    owner.updateHighQueueRectangle9(part);
  }
  static void access$3100(Service owner, ServiceMarkerShape part) {
    owner.updateHighQueueRectangle10(part);
  }
}
