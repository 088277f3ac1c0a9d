/*
 * Combines parts arriving on five inputs into one new entity. Each input port is mapped to a hold
 * whose output feeds a queue. Each hold runs in the BLOCK_AFTER_N_ENTITIES mode with a count taken
 * from the matching quantity field. Each checkQueueNComplete call asks tryInjectSource to inject
 * one entity from a manual source once all five queue sizes equal their quantities. That entity
 * travels through a service whose output is this block's out port, and handleEnterDelay destroys
 * the queued parts and unblocks the holds for the next set. Parameters reach the embedded blocks
 * through the configure methods in create() and later through the set_ methods.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.List;

/**
 * Assembler waits for entities to arrive to its inputs, blocks these entities
 * until the predefined amount of entities arrive to each input; when all of these entities arrive,
 * Assembler produces a new entity and sends it into the processing, which finishes on exit.
 *
 * @param <T> type of the produced entity
 * @param <T1> type of the entities arriving at the first input
 * @param <T2> type of the entities arriving at the second input
 * @param <T3> type of the entities arriving at the third input
 * @param <T4> type of the entities arriving at the fourth input
 * @param <T5> type of the entities arriving at the fifth input
 */
public class Assembler<T extends Agent, T1 extends Agent, T2 extends Agent, T3 extends Agent, T4 extends Agent, T5 extends Agent> extends DEBlock
     implements EntityLocationUpdater {

/**
 * The embedded blocks are one queue and one hold per input, plus a shared service and source. All
 * twelve are null until instantiateBaseStructure_xjal runs. create() then connects holdN.out to
 * queueN.in and source.out to service.in, maps inN to holdN.in and maps out to service.out. The
 * declaration order here matches the order used by instantiateBaseStructure_xjal, start() and
 * getEmbeddedObjects.
 */
public Queue<T1> queue1;
public Hold<T1> hold1;
public Hold<T2> hold2;
public Queue<T2> queue2;
public Queue<T3> queue3;
public Hold<T3> hold3;
public Hold<T4> hold4;
public Queue<T4> queue4;
public Queue<T5> queue5;
public Hold<T5> hold5;
public Service<T> service;
public Source<T> source;

/** The number of entities that are expected to arrive to in1. */
public int quantity1;
/**
 * quantity1 and quantity2 default to 1, and inputs 3 to 5 default to 0. tryInjectSource treats a
 * zero quantity as already met, because an empty queue has size 0 and 0 == 0.
 */
@AnyLogicInternalCodegenAPI
public int _quantity1_DefaultValue_xjal() { // originating field: quantity1
  return 1;
}
/**
 * Returns at once when the value is unchanged, so onChange() fires only on a real change.
 * Otherwise the new count goes to hold1 through applyQuantity1, so hold1 must already exist.
 * Calling this before instantiateBaseStructure_xjal dereferences a null field. A new count does
 * not itself run tryInjectSource; the comparison with the queue size happens again only on the
 * next checkQueue1Complete call.
 */
public void set_quantity1(int _quantity1) {
  if (_quantity1 == quantity1) return;
  quantity1 = _quantity1;
  applyQuantity1();
  
  onChange();
}
/**
 * Pushes the current field value to hold1 again. Unlike set_quantity1 it has no equality check and
 * no onChange(), so it also covers a field that was assigned directly, as setParameter does when
 * useSetter is false.
 */
private void refreshQuantity1() {
  applyQuantity1();
}
@AnyLogicInternalCodegenAPI
private void applyQuantity1() {
  hold1.set_nEntitiesForSelfBlock(quantity1);
}

/** The number of entities that are expected to arrive to in2. */
public int quantity2;
/**
 * Default 1, like quantity1, so with defaults both the first and second inputs must each deliver
 * one entity before an assembly starts.
 */
@AnyLogicInternalCodegenAPI
public int _quantity2_DefaultValue_xjal() { // originating field: quantity2
  return 1;
}
/**
 * Same pattern as set_quantity1, applied to hold2. Setting 3 when quantity2 is already 3 returns
 * before any push or onChange() call.
 */
public void set_quantity2(int _quantity2) {
  if (_quantity2 == quantity2) return;
  quantity2 = _quantity2;
  applyQuantity2();
  
  onChange();
}
/**
 * Re-applies quantity2 to hold2 with no equality test and no onChange().
 */
private void refreshQuantity2() {
  applyQuantity2();
}
@AnyLogicInternalCodegenAPI
private void applyQuantity2() {
  hold2.set_nEntitiesForSelfBlock(quantity2);
}

/** The number of entities that are expected to arrive to in3. */
public int quantity3;
/**
 * Default 0 makes input 3 optional. queue3 stays empty, its size 0 equals the quantity,
 * decoratorIn3 is hidden by isShapeVisible and rect3 gets no fill in getShapeFillColor.
 */
@AnyLogicInternalCodegenAPI
public int _quantity3_DefaultValue_xjal() { // originating field: quantity3
  return 0;
}
/**
 * Pushes a changed quantity3 to hold3 and calls onChange(). Moving from 0 to a positive value
 * makes input 3 required for every following assembly, since tryInjectSource then needs queue3 to
 * hold exactly that many.
 */
public void set_quantity3(int _quantity3) {
  if (_quantity3 == quantity3) return;
  quantity3 = _quantity3;
  applyQuantity3();
  
  onChange();
}
private void refreshQuantity3() {
  applyQuantity3();
}
/**
 * hold3 receives the count in nEntitiesForSelfBlock, matching what configureHold3 copied during
 * create().
 */
@AnyLogicInternalCodegenAPI
private void applyQuantity3() {
  hold3.set_nEntitiesForSelfBlock(quantity3);
}

/** The number of entities that are expected to arrive to in4. */
public int quantity4;
/**
 * Default 0, so input 4 does not gate assembly until quantity4 is raised.
 */
@AnyLogicInternalCodegenAPI
public int _quantity4_DefaultValue_xjal() { // originating field: quantity4
  return 0;
}
/**
 * Same early return on an unchanged value, then the push to hold4 and onChange().
 */
public void set_quantity4(int _quantity4) {
  if (_quantity4 == quantity4) return;
  quantity4 = _quantity4;
  applyQuantity4();
  
  onChange();
}
private void refreshQuantity4() {
  applyQuantity4();
}
@AnyLogicInternalCodegenAPI
private void applyQuantity4() {
  hold4.set_nEntitiesForSelfBlock(quantity4);
}

/** The number of entities that are expected to arrive to in5. */
public int quantity5;
/**
 * Default 0, so input 5 also starts optional.
 */
@AnyLogicInternalCodegenAPI
public int _quantity5_DefaultValue_xjal() { // originating field: quantity5
  return 0;
}
/**
 * Same pattern, targeting hold5. hold5 must have been built first, as with the other holds.
 */
public void set_quantity5(int _quantity5) {
  if (_quantity5 == quantity5) return;
  quantity5 = _quantity5;
  applyQuantity5();
  
  onChange();
}
private void refreshQuantity5() {
  applyQuantity5();
}
@AnyLogicInternalCodegenAPI
private void applyQuantity5() {
  hold5.set_nEntitiesForSelfBlock(quantity5);
}

/**
 * Builds the assembled entity. createEntity passes in all five queues, so an override can read the
 * waiting parts while they are still queued; handleEnterDelay later destroys them. The default
 * ignores its arguments and returns a plain Agent, which is a T only when T is Agent itself.
 */
public Agent newEntity(Queue<T1> elements,Queue<T2> elements2,Queue<T3> elements3,Queue<T4> elements4,Queue<T5> elements5) {
  return new Agent();
} 
/** When several resources need to be seized, Assembler will try to seize them all from the same resource pool if this option is enabled. See documentation for Service block for more details on this procedure. */
public boolean seizeFromOnePool;
/**
 * Default false. The value is stored here and forwarded only to service, through
 * applySeizeFromOnePool or configureService.
 */
@AnyLogicInternalCodegenAPI
public boolean _seizeFromOnePool_DefaultValue_xjal() { // originating field: seizeFromOnePool
  return false;
}
/**
 * Pushes a changed value to service and then calls onChange(). An unchanged value returns before
 * either.
 */
public void set_seizeFromOnePool(boolean _seizeFromOnePool) {
  if (_seizeFromOnePool == seizeFromOnePool) return;
  seizeFromOnePool = _seizeFromOnePool;
  applySeizeFromOnePool();
  
  onChange();
}
private void refreshSeizeFromOnePool() {
  applySeizeFromOnePool();
}
@AnyLogicInternalCodegenAPI
private void applySeizeFromOnePool() {
  service.set_seizeFromOnePool(seizeFromOnePool);
}

/**
 * The default answers with an array holding a single empty set of pools for every entity.
 * resolveResourceSets hands this result on unchanged.
 */
public ResourcePool[][] resourceSets(T entity) {
  return new ResourcePool[][] { new ResourcePool[] { } };
}
/**
 * The default returns null for every entity; resolveResourcePool forwards the result as is.
 */
public ResourcePool resourcePool(T entity) { 
  return null;
}
/**
 * The default asks for one unit for every entity, forwarded through resolveResourceQuantity.
 */
public int resourceQuantity(T entity) { 
  return 1;
}
/**
 * Draws a new sample from triangular(0.5, 1, 1.5) on each call, so two entities usually get
 * different delays. resolveDelayTime forwards the result.
 */
public double delayTime(T entity) {
  return triangular(0.5, 1, 1.5);
}
/**
 * The animation location for entities in the service's delay. It is null by default and reaches
 * service through configureService at create() time, or through set_entityLocationDelay later.
 */
public AnimationStaticLocationProvider entityLocationDelay;
@AnyLogicInternalCodegenAPI
public AnimationStaticLocationProvider _entityLocationDelay_DefaultValue_xjal() { // originating field: entityLocationDelay
  return null;
}
/**
 * Compares with ==, so a different provider object counts as a change even when it describes the
 * same place. The new value is then pushed to service and onChange() runs.
 */
public void set_entityLocationDelay(AnimationStaticLocationProvider _entityLocationDelay) {
  if (_entityLocationDelay == entityLocationDelay) return;
  entityLocationDelay = _entityLocationDelay;
  applyEntityLocationDelay();
  
  onChange();
}
private void refreshEntityLocationDelay() {
  applyEntityLocationDelay();
}
@AnyLogicInternalCodegenAPI
private void applyEntityLocationDelay() {
  service.set_entityLocationDelay(entityLocationDelay);
}

/**
 * The animation location for queue1. configureQueue1 assigns queue1.entityLocation directly during
 * create(), while set_entityLocationQueue1 goes through queue1.set_entityLocation.
 */
public AnimationStaticLocationProvider entityLocationQueue1;
@AnyLogicInternalCodegenAPI
public AnimationStaticLocationProvider _entityLocationQueue1_DefaultValue_xjal() { // originating field: entityLocationQueue1
  return null;
}
/**
 * Compares by reference, then forwards to queue1 and calls onChange(). Passing null when the field
 * is already null returns at once.
 */
public void set_entityLocationQueue1(AnimationStaticLocationProvider _entityLocationQueue1) {
  if (_entityLocationQueue1 == entityLocationQueue1) return;
  entityLocationQueue1 = _entityLocationQueue1;
  applyEntityLocationQueue1();
  
  onChange();
}
private void refreshEntityLocationQueue1() {
  applyEntityLocationQueue1();
}
@AnyLogicInternalCodegenAPI
private void applyEntityLocationQueue1() {
  queue1.set_entityLocation(entityLocationQueue1);
}

/**
 * The animation location for queue2, with the same create-time copy and setter path as
 * entityLocationQueue1.
 */
public AnimationStaticLocationProvider entityLocationQueue2;
@AnyLogicInternalCodegenAPI
public AnimationStaticLocationProvider _entityLocationQueue2_DefaultValue_xjal() { // originating field: entityLocationQueue2
  return null;
}
/**
 * Forwards a changed provider to queue2.set_entityLocation, then calls onChange().
 */
public void set_entityLocationQueue2(AnimationStaticLocationProvider _entityLocationQueue2) {
  if (_entityLocationQueue2 == entityLocationQueue2) return;
  entityLocationQueue2 = _entityLocationQueue2;
  applyEntityLocationQueue2();
  
  onChange();
}
private void refreshEntityLocationQueue2() {
  applyEntityLocationQueue2();
}
@AnyLogicInternalCodegenAPI
private void applyEntityLocationQueue2() {
  queue2.set_entityLocation(entityLocationQueue2);
}

/**
 * The animation location for queue3, copied in configureQueue3 and updated through
 * set_entityLocationQueue3.
 */
public AnimationStaticLocationProvider entityLocationQueue3;
@AnyLogicInternalCodegenAPI
public AnimationStaticLocationProvider _entityLocationQueue3_DefaultValue_xjal() { // originating field: entityLocationQueue3
  return null;
}
/**
 * Forwards a changed provider to queue3 and calls onChange(); an identical reference returns
 * early.
 */
public void set_entityLocationQueue3(AnimationStaticLocationProvider _entityLocationQueue3) {
  if (_entityLocationQueue3 == entityLocationQueue3) return;
  entityLocationQueue3 = _entityLocationQueue3;
  applyEntityLocationQueue3();
  
  onChange();
}
private void refreshEntityLocationQueue3() {
  applyEntityLocationQueue3();
}
@AnyLogicInternalCodegenAPI
private void applyEntityLocationQueue3() {
  queue3.set_entityLocation(entityLocationQueue3);
}

/**
 * The animation location for queue4, copied in configureQueue4.
 */
public AnimationStaticLocationProvider entityLocationQueue4;
@AnyLogicInternalCodegenAPI
public AnimationStaticLocationProvider _entityLocationQueue4_DefaultValue_xjal() { // originating field: entityLocationQueue4
  return null;
}
/**
 * Forwards a changed provider to queue4 and calls onChange().
 */
public void set_entityLocationQueue4(AnimationStaticLocationProvider _entityLocationQueue4) {
  if (_entityLocationQueue4 == entityLocationQueue4) return;
  entityLocationQueue4 = _entityLocationQueue4;
  applyEntityLocationQueue4();
  
  onChange();
}
private void refreshEntityLocationQueue4() {
  applyEntityLocationQueue4();
}
@AnyLogicInternalCodegenAPI
private void applyEntityLocationQueue4() {
  queue4.set_entityLocation(entityLocationQueue4);
}

/**
 * The animation location for queue5, copied in configureQueue5.
 */
public AnimationStaticLocationProvider entityLocationQueue5;
@AnyLogicInternalCodegenAPI
public AnimationStaticLocationProvider _entityLocationQueue5_DefaultValue_xjal() { // originating field: entityLocationQueue5
  return null;
}
/**
 * Forwards a changed provider to queue5 and calls onChange().
 */
public void set_entityLocationQueue5(AnimationStaticLocationProvider _entityLocationQueue5) {
  if (_entityLocationQueue5 == entityLocationQueue5) return;
  entityLocationQueue5 = _entityLocationQueue5;
  applyEntityLocationQueue5();
  
  onChange();
}
private void refreshEntityLocationQueue5() {
  applyEntityLocationQueue5();
}
@AnyLogicInternalCodegenAPI
private void applyEntityLocationQueue5() {
  queue5.set_entityLocation(entityLocationQueue5);
}

/**
 * The default gives every assembled entity priority 0; resolvePriority returns whatever an
 * override computes.
 */
public double priority(T entity) {
  return 0D;
}
/** Sets whether task can preempt other tasks.*/
public boolean taskMayPreemptOtherTasks(T entity) {
  // The default answers true for every entity; resolveTaskMayPreemptOtherTasks forwards the
  // answer.
  return true;
}
/**
 * The default returns PP_NO_PREEMPTION, the alias declared further down for
 * TaskPreemptionPolicy.PP_NO_PREEMPTION.
 */
public TaskPreemptionPolicy taskPreemptionPolicy(T entity) {
  return PP_NO_PREEMPTION;
}

/**
 * The default returns null for every entity and task; resolveTerminatedTasksEnter passes it on
 * unchanged.
 */
public Enter terminatedTasksEnter(T entity, Agent task) { 
  return null;
}

/**
 * A flag forwarded to service only. It is the one boolean parameter here that defaults to true
 * apart from restoreEntityLocationOnExit.
 */
public boolean suspendResumeEntities;
@AnyLogicInternalCodegenAPI
public boolean _suspendResumeEntities_DefaultValue_xjal() { // originating field: suspendResumeEntities
  return true;
}
/**
 * A changed value goes to service.set_suspendResumeEntities and is followed by onChange().
 */
public void set_suspendResumeEntities(boolean _suspendResumeEntities) {
  if (_suspendResumeEntities == suspendResumeEntities) return;
  suspendResumeEntities = _suspendResumeEntities;
  applySuspendResumeEntities();
  
  onChange();
}
private void refreshSuspendResumeEntities() {
  applySuspendResumeEntities();
}
@AnyLogicInternalCodegenAPI
private void applySuspendResumeEntities() {
  service.set_suspendResumeEntities(suspendResumeEntities);
}

/**
 * Default false. The value is forwarded to service and decides nothing inside this class.
 */
public boolean customizeResourceChoice;
@AnyLogicInternalCodegenAPI
public boolean _customizeResourceChoice_DefaultValue_xjal() { // originating field: customizeResourceChoice
  return false;
}
/**
 * A changed value goes to service and onChange() follows; an unchanged value returns before both.
 */
public void set_customizeResourceChoice(boolean _customizeResourceChoice) {
  if (_customizeResourceChoice == customizeResourceChoice) return;
  customizeResourceChoice = _customizeResourceChoice;
  applyCustomizeResourceChoice();
  
  onChange();
}
private void refreshCustomizeResourceChoice() {
  applyCustomizeResourceChoice();
}
@AnyLogicInternalCodegenAPI
private void applyCustomizeResourceChoice() {
  service.set_customizeResourceChoice(customizeResourceChoice);
}

/**
 * The default accepts every pool for every entity and task. resolveResourceChoiceCondition passes
 * an override's answer straight on.
 */
public boolean resourceChoiceCondition(T entity, Agent currentTask, ResourcePool rs) {
  return true;
}
/**
 * The only parameter forwarded to source rather than to service or the queues.
 */
public boolean addToCustomPopulation;
@AnyLogicInternalCodegenAPI
public boolean _addToCustomPopulation_DefaultValue_xjal() { // originating field: addToCustomPopulation
  return false;
}
/**
 * Pushes a changed value to source.set_addToCustomPopulation, then calls onChange().
 */
public void set_addToCustomPopulation(boolean _addToCustomPopulation) {
  if (_addToCustomPopulation == addToCustomPopulation) return;
  addToCustomPopulation = _addToCustomPopulation;
  applyAddToCustomPopulation();
  
  onChange();
}
private void refreshAddToCustomPopulation() {
  applyAddToCustomPopulation();
}
@AnyLogicInternalCodegenAPI
private void applyAddToCustomPopulation() {
  source.set_addToCustomPopulation(addToCustomPopulation);
}

/**
 * The default returns null for every entity; resolvePopulation forwards the result.
 */
public AgentList population(T entity) {
  return null;
}
/**
  * Defines if an entity should restore the location it had before entering the object.
  */
public boolean restoreEntityLocationOnExit;
/**
 * Default true. Unlike the flags forwarded to service alone, this one fans out to all five queues
 * and to service, but not to the holds or the source.
 */
@AnyLogicInternalCodegenAPI
public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() { // originating field: restoreEntityLocationOnExit
  return true;
}
/**
 * A change is written to six blocks through applyRestoreEntityLocationOnExit before onChange()
 * runs.
 */
public void set_restoreEntityLocationOnExit(boolean _restoreEntityLocationOnExit) {
  if (_restoreEntityLocationOnExit == restoreEntityLocationOnExit) return;
  restoreEntityLocationOnExit = _restoreEntityLocationOnExit;
  applyRestoreEntityLocationOnExit();
  
  onChange();
}
private void refreshRestoreEntityLocationOnExit() {
  applyRestoreEntityLocationOnExit();
}
@AnyLogicInternalCodegenAPI
private void applyRestoreEntityLocationOnExit() {
  queue1.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
  queue2.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
  queue3.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
  queue4.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
  queue5.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
  service.set_restoreEntityLocationOnExit(restoreEntityLocationOnExit);
}
/**
 * Default false. It fans out to the same six blocks as restoreEntityLocationOnExit.
 */
public boolean forceStatisticsCollection;
@AnyLogicInternalCodegenAPI
public boolean _forceStatisticsCollection_DefaultValue_xjal() { // originating field: forceStatisticsCollection
  return false;
}
/**
 * A change reaches the five queues and service through applyForceStatisticsCollection, followed by
 * onChange().
 */
public void set_forceStatisticsCollection(boolean _forceStatisticsCollection) {
  if (_forceStatisticsCollection == forceStatisticsCollection) return;
  forceStatisticsCollection = _forceStatisticsCollection;
  applyForceStatisticsCollection();
  
  onChange();
}
private void refreshForceStatisticsCollection() {
  applyForceStatisticsCollection();
}
@AnyLogicInternalCodegenAPI
private void applyForceStatisticsCollection() {
  queue1.set_forceStatisticsCollection(forceStatisticsCollection);
  queue2.set_forceStatisticsCollection(forceStatisticsCollection);
  queue3.set_forceStatisticsCollection(forceStatisticsCollection);
  queue4.set_forceStatisticsCollection(forceStatisticsCollection);
  queue5.set_forceStatisticsCollection(forceStatisticsCollection);
  service.set_forceStatisticsCollection(forceStatisticsCollection);
}

/**
 * The per-input arrival hooks are empty by default. dispatchEnter1 to dispatchEnter5 call them,
 * one per input, with the entity typed for that input.
 */
public void onEnter1(T1 entity) {
}
public void onEnter2(T2 entity) {
}
public void onEnter3(T3 entity) {
}
public void onEnter4(T4 entity) {
}
public void onEnter5(T5 entity) {
}
/**
  * Action on entering the delay.
  */
public void onEnterDelay(T entity) {
}
/**
  * Custom action on exit of assembler.
  */
public void onAtExit(T entity) {
}
/**
  * Action on exit of assembler.
  */
public void onExit(T entity) {
}

/**
 * The task hooks are empty by default. handleTaskTerminated, handleTaskSuspended and
 * handleTaskResumed forward to them unchanged.
 */
public void onTaskTerminated(T entity, Agent task) {
}
public void onTaskSuspended(T agent, Agent task) {
}
public void onTaskResumed(T agent, Agent task) {
}
/**
 * Lets super apply its own defaults first, then assigns each field directly. No set_ method is
 * used, so nothing is pushed into the embedded blocks and onChange() does not fire. The values
 * reach the blocks when create() runs the configure methods.
 */
@Override
public void setParametersToDefaultValues() {
 super.setParametersToDefaultValues();
 quantity1 = _quantity1_DefaultValue_xjal(); // originating field: quantity1
 quantity2 = _quantity2_DefaultValue_xjal(); // originating field: quantity2
 quantity3 = _quantity3_DefaultValue_xjal(); // originating field: quantity3
 quantity4 = _quantity4_DefaultValue_xjal(); // originating field: quantity4
 quantity5 = _quantity5_DefaultValue_xjal(); // originating field: quantity5
 seizeFromOnePool = _seizeFromOnePool_DefaultValue_xjal(); // originating field: seizeFromOnePool
 entityLocationDelay = _entityLocationDelay_DefaultValue_xjal(); // originating field: entityLocationDelay
 entityLocationQueue1 = _entityLocationQueue1_DefaultValue_xjal(); // originating field: entityLocationQueue1
 entityLocationQueue2 = _entityLocationQueue2_DefaultValue_xjal(); // originating field: entityLocationQueue2
 entityLocationQueue3 = _entityLocationQueue3_DefaultValue_xjal(); // originating field: entityLocationQueue3
 entityLocationQueue4 = _entityLocationQueue4_DefaultValue_xjal(); // originating field: entityLocationQueue4
 entityLocationQueue5 = _entityLocationQueue5_DefaultValue_xjal(); // originating field: entityLocationQueue5
 suspendResumeEntities = _suspendResumeEntities_DefaultValue_xjal(); // originating field: suspendResumeEntities
 customizeResourceChoice = _customizeResourceChoice_DefaultValue_xjal(); // originating field: customizeResourceChoice
 addToCustomPopulation = _addToCustomPopulation_DefaultValue_xjal(); // originating field: addToCustomPopulation
 restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal(); // originating field: restoreEntityLocationOnExit
 forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal(); // originating field: forceStatisticsCollection
}
/**
 * Checks name against each parameter in turn and returns true on the first match; unknown names go
 * to super. With useSetter the value passes through the set_ method, which propagates it and calls
 * onChange(). Otherwise only the field changes. Numeric values go through intValue, so a Double
 * 2.9 becomes 2. A value of the wrong type fails the cast with ClassCastException, and a null
 * boolean fails on unboxing.
 */
@Override
public boolean setParameter(String name, Object value, boolean useSetter) {
  if("quantity1".equals(name)) {
    if (useSetter)
      set_quantity1(((Number)value).intValue());
    else
      quantity1 = ((Number)value).intValue();
    return true;
  }
  if("quantity2".equals(name)) {
    if (useSetter)
      set_quantity2(((Number)value).intValue());
    else
      quantity2 = ((Number)value).intValue();
    return true;
  }
  if("quantity3".equals(name)) {
    if (useSetter)
      set_quantity3(((Number)value).intValue());
    else
      quantity3 = ((Number)value).intValue();
    return true;
  }
  if("quantity4".equals(name)) {
    if (useSetter)
      set_quantity4(((Number)value).intValue());
    else
      quantity4 = ((Number)value).intValue();
    return true;
  }
  if("quantity5".equals(name)) {
    if (useSetter)
      set_quantity5(((Number)value).intValue());
    else
      quantity5 = ((Number)value).intValue();
    return true;
  }
  if("seizeFromOnePool".equals(name)) {
    if (useSetter)
      set_seizeFromOnePool((Boolean)value);
    else
      seizeFromOnePool = (Boolean)value;
    return true;
  }
  // Provider values are cast without a type check. A null value is accepted and, through the
  // setter, is treated as unchanged when the field is already null.
  if("entityLocationDelay".equals(name)) {
    if (useSetter)
      set_entityLocationDelay((AnimationStaticLocationProvider)value);
    else
      entityLocationDelay = (AnimationStaticLocationProvider)value;
    return true;
  }
  if("entityLocationQueue1".equals(name)) {
    if (useSetter)
      set_entityLocationQueue1((AnimationStaticLocationProvider)value);
    else
      entityLocationQueue1 = (AnimationStaticLocationProvider)value;
    return true;
  }
  if("entityLocationQueue2".equals(name)) {
    if (useSetter)
      set_entityLocationQueue2((AnimationStaticLocationProvider)value);
    else
      entityLocationQueue2 = (AnimationStaticLocationProvider)value;
    return true;
  }
  if("entityLocationQueue3".equals(name)) {
    if (useSetter)
      set_entityLocationQueue3((AnimationStaticLocationProvider)value);
    else
      entityLocationQueue3 = (AnimationStaticLocationProvider)value;
    return true;
  }
  if("entityLocationQueue4".equals(name)) {
    if (useSetter)
      set_entityLocationQueue4((AnimationStaticLocationProvider)value);
    else
      entityLocationQueue4 = (AnimationStaticLocationProvider)value;
    return true;
  }
  if("entityLocationQueue5".equals(name)) {
    if (useSetter)
      set_entityLocationQueue5((AnimationStaticLocationProvider)value);
    else
      entityLocationQueue5 = (AnimationStaticLocationProvider)value;
    return true;
  }
  if("suspendResumeEntities".equals(name)) {
    if (useSetter)
      set_suspendResumeEntities((Boolean)value);
    else
      suspendResumeEntities = (Boolean)value;
    return true;
  }
  if("customizeResourceChoice".equals(name)) {
    if (useSetter)
      set_customizeResourceChoice((Boolean)value);
    else
      customizeResourceChoice = (Boolean)value;
    return true;
  }
  if("addToCustomPopulation".equals(name)) {
    if (useSetter)
      set_addToCustomPopulation((Boolean)value);
    else
      addToCustomPopulation = (Boolean)value;
    return true;
  }
  if("restoreEntityLocationOnExit".equals(name)) {
    if (useSetter)
      set_restoreEntityLocationOnExit((Boolean)value);
    else
      restoreEntityLocationOnExit = (Boolean)value;
    return true;
  }
  if("forceStatisticsCollection".equals(name)) {
    if (useSetter)
      set_forceStatisticsCollection((Boolean)value);
    else
      forceStatisticsCollection = (Boolean)value;
    return true;
  }
  // Names not handled above reach super, which decides whether they are known.
  return super.setParameter(name, value, useSetter);
  }
  
  /** @xjal.ignore */
  @Override
   public String getNameOf(Agent element) {
   // Identifies an embedded block by reference comparison against each field in declaration order.
   // Any other agent is named by super.
   if (element == queue1) return "queue1"; // NOI18N
   if (element == hold1) return "hold1"; // NOI18N
   if (element == hold2) return "hold2"; // NOI18N
   if (element == queue2) return "queue2"; // NOI18N
   if (element == queue3) return "queue3"; // NOI18N
   if (element == hold3) return "hold3"; // NOI18N
   if (element == hold4) return "hold4"; // NOI18N
   if (element == queue4) return "queue4"; // NOI18N
   if (element == queue5) return "queue5"; // NOI18N
   if (element == hold5) return "hold5"; // NOI18N
   if (element == service) return "service"; // NOI18N
   if (element == source) return "source"; // NOI18N
  return super.getNameOf(element);
 }
 
   
 /** @xjal.ignore */
 @Override
public String getNameOf(AgentList<?> list) {
  // Lists get no local names here; the whole lookup is left to super.
  return super.getNameOf(list);
}

    
/**
 * Each factory creates the block class chosen for its slot, passing this block twice and the
 * engine from getEngine(). The engine must therefore already be available when
 * instantiateBaseStructure_xjal calls these factories.
 */
private Queue<T1> newQueue1() {
  return new AssemblerQueueWaiting(this, getEngine(), this, null);
   }

  /**
   * Copies this block's location, restore and statistics settings into queue1. The other fields
   * keep queue1's own defaults, except maximumCapacity, which is forced to true. configureQueue2
   * to 5 repeat this with their own location field.
   */
  private void configureQueue1(Queue<T1> object) {
     object.capacity = object._capacity_DefaultValue_xjal();
     object.maximumCapacity = true;
     object.entityLocation = entityLocationQueue1;
     object.queuing = object._queuing_DefaultValue_xjal();
     object.enableTimeout = object._enableTimeout_DefaultValue_xjal();
     object.enablePreemption = object._enablePreemption_DefaultValue_xjal();
     object.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
     object.forceStatisticsCollection = forceStatisticsCollection;
    }
 
  /**
   * Kept separate from configureQueue1 so create() can run configure and create as two steps for
   * each block; the raw Queue parameter accepts any element type.
   */
  private static void createQueue1(Queue object) {
    object.create();
   }

   /**
    * hold1 is the block that in1 is mapped to in create(), so every entity arriving at in1 passes
    * through it before queue1.
    */
   private Hold<T1> newHold1() {
  return new AssemblerHoldService(this, getEngine(), this, null);
   }

  /**
   * The count is read from quantity1 at create() time; later changes go through set_quantity1.
   * initiallyBlocked keeps hold1's own default.
   */
  private void configureHold1(Hold<T1> object) {
     object.mode = Hold.BLOCK_AFTER_N_ENTITIES;
     object.nEntitiesForSelfBlock = quantity1;
     object.initiallyBlocked = object._initiallyBlocked_DefaultValue_xjal();
    }
 
  private static void createHold1(Hold object) {
    object.create();
   }

   /**
    * hold2 is the target of in2 and feeds queue2 through hold2.out.
    */
   private Hold<T2> newHold2() {
  return new AssemblerHoldSeize(this, getEngine(), this, null);
   }

  /**
   * Same setup as configureHold1, using quantity2.
   */
  private void configureHold2(Hold<T2> object) {
     object.mode = Hold.BLOCK_AFTER_N_ENTITIES;
     object.nEntitiesForSelfBlock = quantity2;
     object.initiallyBlocked = object._initiallyBlocked_DefaultValue_xjal();
    }
 
  private static void createHold2(Hold object) {
    object.create();
   }

   /**
    * queue2 collects the entities released by hold2; its size is what checkQueue2Complete and
    * tryInjectSource compare with quantity2.
    */
   private Queue<T2> newQueue2() {
  return new AssemblerQueueSeize(this, getEngine(), this, null);
   }

  /**
   * Same settings as configureQueue1, with entityLocationQueue2 as the location.
   */
  private void configureQueue2(Queue<T2> object) {
     object.capacity = object._capacity_DefaultValue_xjal();
     object.maximumCapacity = true;
     object.entityLocation = entityLocationQueue2;
     object.queuing = object._queuing_DefaultValue_xjal();
     object.enableTimeout = object._enableTimeout_DefaultValue_xjal();
     object.enablePreemption = object._enablePreemption_DefaultValue_xjal();
     object.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
     object.forceStatisticsCollection = forceStatisticsCollection;
    }
 
  private static void createQueue2(Queue object) {
    object.create();
   }

   /**
    * queue3 collects input 3's entities; with the default quantity3 of 0 it can stay empty without
    * holding up assembly.
    */
   private Queue<T3> newQueue3() {
  return new AssemblerQueueWait(this, getEngine(), this, null);
   }

  /**
   * Same settings as configureQueue1, with entityLocationQueue3 as the location.
   */
  private void configureQueue3(Queue<T3> object) {
     object.capacity = object._capacity_DefaultValue_xjal();
     object.maximumCapacity = true;
     object.entityLocation = entityLocationQueue3;
     object.queuing = object._queuing_DefaultValue_xjal();
     object.enableTimeout = object._enableTimeout_DefaultValue_xjal();
     object.enablePreemption = object._enablePreemption_DefaultValue_xjal();
     object.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
     object.forceStatisticsCollection = forceStatisticsCollection;
    }
 
  private static void createQueue3(Queue object) {
    object.create();
   }

   /**
    * hold3 is the target of in3 and feeds queue3.
    */
   private Hold<T3> newHold3() {
  return new AssemblerHoldDelay(this, getEngine(), this, null);
   }

  /**
   * Same setup, using quantity3. With the default 0 the hold gets a count of 0.
   */
  private void configureHold3(Hold<T3> object) {
     object.mode = Hold.BLOCK_AFTER_N_ENTITIES;
     object.nEntitiesForSelfBlock = quantity3;
     object.initiallyBlocked = object._initiallyBlocked_DefaultValue_xjal();
    }
 
  private static void createHold3(Hold object) {
    object.create();
   }

   /**
    * hold4 is the target of in4 and feeds queue4.
    */
   private Hold<T4> newHold4() {
  return new AssemblerHoldExit(this, getEngine(), this, null);
   }

  /**
   * Same setup, using quantity4.
   */
  private void configureHold4(Hold<T4> object) {
     object.mode = Hold.BLOCK_AFTER_N_ENTITIES;
     object.nEntitiesForSelfBlock = quantity4;
     object.initiallyBlocked = object._initiallyBlocked_DefaultValue_xjal();
    }
 
  private static void createHold4(Hold object) {
    object.create();
   }

   /**
    * queue4 collects input 4's entities behind hold4.
    */
   private Queue<T4> newQueue4() {
  return new AssemblerQueueExit(this, getEngine(), this, null);
   }

  /**
   * Same settings as configureQueue1, with entityLocationQueue4 as the location.
   */
  private void configureQueue4(Queue<T4> object) {
     object.capacity = object._capacity_DefaultValue_xjal();
     object.maximumCapacity = true;
     object.entityLocation = entityLocationQueue4;
     object.queuing = object._queuing_DefaultValue_xjal();
     object.enableTimeout = object._enableTimeout_DefaultValue_xjal();
     object.enablePreemption = object._enablePreemption_DefaultValue_xjal();
     object.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
     object.forceStatisticsCollection = forceStatisticsCollection;
    }
 
  private static void createQueue4(Queue object) {
    object.create();
   }

   /**
    * queue5 collects input 5's entities behind hold5.
    */
   private Queue<T5> newQueue5() {
  return new AssemblerQueueEnter(this, getEngine(), this, null);
   }

  /**
   * Same settings as configureQueue1, with entityLocationQueue5 as the location.
   */
  private void configureQueue5(Queue<T5> object) {
     object.capacity = object._capacity_DefaultValue_xjal();
     object.maximumCapacity = true;
     object.entityLocation = entityLocationQueue5;
     object.queuing = object._queuing_DefaultValue_xjal();
     object.enableTimeout = object._enableTimeout_DefaultValue_xjal();
     object.enablePreemption = object._enablePreemption_DefaultValue_xjal();
     object.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
     object.forceStatisticsCollection = forceStatisticsCollection;
    }
 
  private static void createQueue5(Queue object) {
    object.create();
   }

   /**
    * hold5 is the target of in5 and feeds queue5.
    */
   private Hold<T5> newHold5() {
  return new AssemblerHoldEnter(this, getEngine(), this, null);
   }

  /**
   * Same setup, using quantity5.
   */
  private void configureHold5(Hold<T5> object) {
     object.mode = Hold.BLOCK_AFTER_N_ENTITIES;
     object.nEntitiesForSelfBlock = quantity5;
     object.initiallyBlocked = object._initiallyBlocked_DefaultValue_xjal();
    }
 
  private static void createHold5(Hold object) {
    object.create();
   }

   /**
    * The service receives each injected entity through source.out and sends it out through the
    * mapped out port.
    */
   private Service<T> newService() {
  return new AssemblerServiceTask(this, getEngine(), this, null);
   }

  /**
   * Copies the resource, location, suspend/resume, restore and statistics parameters into service.
   * queueCapacity is fixed at 1 whatever this block's parameters say, and service's own queue
   * location keeps its default, since no Assembler parameter feeds it.
   */
  private void configureService(Service<T> object) {
     object.seizeFromOnePool = seizeFromOnePool;
     object.queueCapacity = 1;
     object.maximumCapacity = object._maximumCapacity_DefaultValue_xjal();
     object.destinationType = object._destinationType_DefaultValue_xjal();
     object.entityLocationQueue = object._entityLocationQueue_DefaultValue_xjal();
     object.entityLocationDelay = entityLocationDelay;
     object.suspendResumeEntities = suspendResumeEntities;
     object.customizeResourceChoice = customizeResourceChoice;
     object.enableTimeout = object._enableTimeout_DefaultValue_xjal();
     object.enablePreemption = object._enablePreemption_DefaultValue_xjal();
     object.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
     object.forceStatisticsCollection = forceStatisticsCollection;
    }
 
  private static void createService(Service object) {
    object.create();
   }

   /**
    * The source is the sole producer of assembled entities; within this class, its single trigger
    * is source.inject(1) in tryInjectSource.
    */
   private Source<T> newSource() {
  return new AssemblerSource(this, getEngine(), this, null);
   }

  /**
   * arrivalType is MANUAL, and rate, schedule, arrival limit, location and start time all keep the
   * source's defaults. pushProtocol is set to true, discardHangingEntities to false, and
   * addToCustomPopulation is copied from this block.
   */
  private void configureSource(Source<T> object) {
     object.arrivalType = Source.MANUAL;
     object.rate = object._rate_DefaultValue_xjal();
     object.rateSchedule = object._rateSchedule_DefaultValue_xjal();
     object.modifyRate = object._modifyRate_DefaultValue_xjal();
     object.arrivalSchedule = object._arrivalSchedule_DefaultValue_xjal();
     object.multipleEntitiesPerArrival = object._multipleEntitiesPerArrival_DefaultValue_xjal();
     object.limitArrivals = object._limitArrivals_DefaultValue_xjal();
     object.maxArrivals = object._maxArrivals_DefaultValue_xjal();
     object.locationType = object._locationType_DefaultValue_xjal();
     object.locationXYZInNetwork = object._locationXYZInNetwork_DefaultValue_xjal();
     object.enableCustomStartTime = object._enableCustomStartTime_DefaultValue_xjal();
     object.startTime = object._startTime_DefaultValue_xjal();
     object.addToCustomPopulation = addToCustomPopulation;
     object.pushProtocol = true;
     object.discardHangingEntities = false;
    }
 
  private static void createSource(Source object) {
    object.create();
   }

  /**
   * Uses ==, so it reacts only when queue1 holds exactly quantity1 entities and leaves the
   * five-input check to tryInjectSource. Example with quantity1 = 2: at size 1 nothing happens,
   * and at size 2 tryInjectSource runs. With quantity1 = 0 it never fires on an arrival, since a
   * queue with an entity in it is not empty.
   */
  void  checkQueue1Complete() {
	  if (queue1.size() == quantity1) tryInjectSource();	
    }
	
	  /**
	   * Forwards to onEnter1 with no other effect.
	   */
	  void  dispatchEnter1(T1 elem) {
    onEnter1(elem);
    }
	
	  void  dispatchEnter2(T2 elem) {
    onEnter2(elem);
    }
	
	  /**
	   * Same exact-size test for input 2. Example with quantity2 = 1: the first entity in queue2
	   * triggers tryInjectSource.
	   */
	  void  checkQueue2Complete() {
	  if (queue2.size() == quantity2) tryInjectSource();	
    }
	
	  /**
	   * Same test for input 3. With the default quantity3 of 0, an entity arriving in queue3 gives
	   * size 1, so this test is not met.
	   */
	  void  checkQueue3Complete() {
	  if (queue3.size() == quantity3) tryInjectSource();
    }
	
	  void  dispatchEnter3(T3 elem) {
    onEnter3(elem);
    }
	
	  void  dispatchEnter4(T4 elem) {
    onEnter4(elem);
    }
	
	  /**
	   * Same test for input 4.
	   */
	  void  checkQueue4Complete() {
	  if (queue4.size() == quantity4) tryInjectSource();
    }
	
	  /**
	   * Same test for input 5.
	   */
	  void  checkQueue5Complete() {
	  if (queue5.size() == quantity5) tryInjectSource();
    }
	
	  void  dispatchEnter5(T5 elem) {
    onEnter5(elem);
    }
	
	  /**
	   * Passes through to resourceSets, so an override of the public method changes what this
	   * returns.
	   */
	  ResourcePool[][]  resolveResourceSets(T elem) {
    return resourceSets(elem);
    }
	
	  /**
	   * Passes through to resourcePool.
	   */
	  ResourcePool  resolveResourcePool(T elem) {
    return resourcePool(elem);
    }
	
	  /**
	   * Passes through to resourceQuantity.
	   */
	  int  resolveResourceQuantity(T elem) {
    return resourceQuantity(elem);
    }
	
	  /**
	   * Passes through to delayTime, so each call draws a new sample under the default.
	   */
	  double  resolveDelayTime(T elem) {
    return delayTime(elem);
    }
	
	  /**
	   * Passes through to priority.
	   */
	  double  resolvePriority(T elem) {
    return priority(elem);
    }
	
	  /**
	   * Passes through to taskMayPreemptOtherTasks.
	   */
	  boolean  resolveTaskMayPreemptOtherTasks(T elem) {
    return taskMayPreemptOtherTasks(elem);
    }
	
	  /**
	   * Passes through to taskPreemptionPolicy.
	   */
	  TaskPreemptionPolicy  resolveTaskPreemptionPolicy(T elem) {
    return taskPreemptionPolicy(elem);
    }
	
	  /**
	   * Passes through to terminatedTasksEnter with both arguments unchanged.
	   */
	  Enter  resolveTerminatedTasksEnter(T elem,Agent task) {
    return terminatedTasksEnter(elem,task);
    }
	
	  /**
	   * Passes through to resourceChoiceCondition, handing the current task over as eventSource.
	   */
	  boolean  resolveResourceChoiceCondition(T elem,Agent eventSource,ResourcePool res) {
    return resourceChoiceCondition(elem,eventSource,res);
    }
	
	  /**
	   * Runs when an assembled entity enters the delay. It consumes the parts of one set, reopens
	   * the inputs for the next set and then calls the user hook.
	   */
	  void  handleEnterDelay(T elem) {
   Assembler enclosingObject = this;
    
    // Each loop removes from the front until the queue is empty and destroys every removed part
    // through Sink.destroyEntity, with this block named as the destroying owner. Example:
    // quantity1 = 2 destroys two entities from queue1.
    while (enclosingObject.queue1.size() > 0 ) {
      Agent e;
      e = enclosingObject.queue1.removeFirst();
      
      Sink.destroyEntity(e, enclosingObject);
    }
    
    while (enclosingObject.queue2.size() > 0 ) {
      Agent e;
      e = enclosingObject.queue2.removeFirst();
      
      Sink.destroyEntity(e, enclosingObject);
    }
    
    while (enclosingObject.queue3.size() > 0 ) {
      Agent e;
      e = enclosingObject.queue3.removeFirst();
      
      Sink.destroyEntity(e, enclosingObject);
    }
    
    while (enclosingObject.queue4.size() > 0 ) {
      Agent e;
      e = enclosingObject.queue4.removeFirst();
      
      Sink.destroyEntity(e, enclosingObject);
    }
    
    while (enclosingObject.queue5.size() > 0 ) {
      Agent e;
      e = enclosingObject.queue5.removeFirst();
      
      Sink.destroyEntity(e, enclosingObject);
    }
    
    {
      // The holds are unblocked only after all five queues are empty, so any entity they let
      // through afterwards meets empty queues and counts toward the next set.
      enclosingObject.hold1.unblock();
    }
    
    {
      enclosingObject.hold2.unblock();
    }
    
    {
      enclosingObject.hold3.unblock();
    }
    
    {
      enclosingObject.hold4.unblock();
    }
    
    {
      enclosingObject.hold5.unblock();
    }
    
   // Called last, so an override of onEnterDelay already sees empty queues, and queueSize returns
   // 0 for every input.
   onEnterDelay(elem);
    }
	
	  /**
	   * Forwards to onAtExit.
	   */
	  void  handleAtExit(T elem) {
    onAtExit(elem);
    }
	
	  /**
	   * Forwards to onExit.
	   */
	  void  handleExit(T elem) {
    onExit(elem);
    }
	
	  /**
	   * Forwards to onTaskTerminated.
	   */
	  void  handleTaskTerminated(T elem,Agent task) {
    onTaskTerminated(elem,task);
    }
	
	  /**
	   * Forwards to onTaskSuspended.
	   */
	  void  handleTaskSuspended(T agent,Agent task) {
    onTaskSuspended(agent,task);
    }
	
	  /**
	   * Forwards to onTaskResumed.
	   */
	  void  handleTaskResumed(T agent,Agent task) {
    onTaskResumed(agent,task);
    }
	
	  

/**
 * These are aliases of the TaskPreemptionPolicy values, so that a model can use them unqualified
 * in taskPreemptionPolicy overrides. drawPlainVariables and inspectPlainVariables show them.
 */
public static final TaskPreemptionPolicy PP_NO_PREEMPTION = TaskPreemptionPolicy.PP_NO_PREEMPTION;
public static final TaskPreemptionPolicy PP_TERMINATE_SERVING = TaskPreemptionPolicy.PP_TERMINATE_SERVING;
public static final TaskPreemptionPolicy PP_SEIZE_ANY_RESOURCE = TaskPreemptionPolicy.PP_SEIZE_ANY_RESOURCE;
public static final TaskPreemptionPolicy PP_WAIT_FOR_ORIGINAL_RESOURCE = TaskPreemptionPolicy.PP_WAIT_FOR_ORIGINAL_RESOURCE;
public static final TaskPreemptionPolicy PP_CONTINUE_WITHOUT_RESOURCE = TaskPreemptionPolicy.PP_CONTINUE_WITHOUT_RESOURCE;
/**
 * Hands all five queues to newEntity, so a subclass override decides what the assembled entity is.
 */
Agent createEntity() {
	return newEntity(queue1, queue2, queue3, queue4, queue5);
}

/**
 * Passes through to population.
 */
AgentList resolvePopulation(T elem) { 
	return population(elem);
};

// Injects one new entity when every input queue holds its required quantity
final void tryInjectSource() {
	// Every input must match its quantity exactly. Example with defaults 1, 1, 0, 0, 0: one entity
	// in queue1 and one in queue2, with queues 3 to 5 empty, passes the test, and one entity is
	// injected. A queue holding more than its quantity fails the equality just as one holding
	// fewer does.
	if (queue1.size() == quantity1 && queue2.size() == quantity2 && queue3.size() == quantity3 &&
	    queue4.size() == quantity4 && queue5.size() == quantity5) {
		source.inject(1);
	}
}

/**
 * Each queue lists at most 100 entities and adds a "  ..." line when it holds more. The delay list
 * uses the same cap of 100.
 */
@Override
public String toString() {
  // Builds the text from the block's full name, the five quantities, the five input ports, the
  // service's release output port and then the contents of each queue and of the delay.
  String result = getFullName() +": Assembler\n";
  result += Messages.getMessage(Messages.quantity1Label) + (format(quantity1)) + "\n";
  result += Messages.getMessage(Messages.quantity2Label) + (format(quantity2)) + "\n";
  result += Messages.getMessage(Messages.quantity3Label) + (format(quantity3)) + "\n";
  result += Messages.getMessage(Messages.quantity4Label) + (format(quantity4)) + "\n";
  result += Messages.getMessage(Messages.quantity5Label) + (format(quantity5)) + "\n";
  result += Messages.getMessage(Messages.in1Label) + (hold1.in) + "\n";
  result += Messages.getMessage(Messages.in2Label) + (hold2.in) + "\n";
  result += Messages.getMessage(Messages.in3Label) + (hold3.in) + "\n";
  result += Messages.getMessage(Messages.in4Label) + (hold4.in) + "\n";
  result += Messages.getMessage(Messages.in5Label) + (hold5.in) + "\n";
  result += Messages.getMessage(Messages.outLabel) + (service.release.out) + "\n";
  result += Messages.getMessage(Messages.queue1ContainsLabel) + format(queue1.size()) + "\n";
  // The counter is incremented after each line is added, so the break after the hundredth entity
  // keeps the list to exactly 100 lines. Example: a queue of 150 lists 100 entities and then one "
  // ..." line.
  int queue1ElementCount = 0;
  for(Agent e : queue1) {
    result += "  " + e + "\n";
    if(++queue1ElementCount>=100)break; 
  }
  if(queue1.size()>100)result += "  ...\n";

  result += Messages.getMessage(Messages.queue2ContainsLabel) + format(queue2.size()) + "\n";
  int queue2ElementCount = 0;
  for(Agent e : queue2) {
    result += "  " + e + "\n";
    if(++queue2ElementCount>=100)break; 
  }
  if(queue2.size()>100)result += "  ...\n";

  result += Messages.getMessage(Messages.queue3ContainsLabel) + format(queue3.size()) + "\n";
  int queue3ElementCount = 0;
  for(Agent e : queue3) {
    result += "  " + e + "\n";
    if(++queue3ElementCount>=100)break; 
  }
  if(queue3.size()>100)result += "  ...\n";

  result += Messages.getMessage(Messages.queue4ContainsLabel) + format(queue4.size()) + "\n";
  int queue4ElementCount = 0;
  for(Agent e : queue4) {
    result += "  " + e + "\n";
    if(++queue4ElementCount>=100)break; 
  }
  if(queue4.size()>100)result += "  ...\n";

  result += Messages.getMessage(Messages.queue5ContainsLabel) + format(queue5.size()) + "\n";
  int queue5ElementCount = 0;
  for(Agent e : queue5) {
    result += "  " + e + "\n";
    if(++queue5ElementCount>=100)break; 
  }
  if(queue5.size()>100)result += "  ...\n";

  // The delay list is read by index through service.delay.get(i) rather than by iteration, and
  // stops at index 100.
  result += Messages.getMessage(Messages.delayContentsLabel) + format(service.delay.size()) + "\n";
  for (int i = 0; i < service.delay.size(); i++) {
    if (i >= 100) break;
    result += "  " + service.delay.get(i) + "\n";
  }
  // This last marker has no trailing newline, so the string ends right after it.
  if(service.delay.size()>100)result += "  ...";

  return result;
}

/**
   * Gets the current size of the specified queue.
   *
   * <p>
   * The affecting queues are: <i>queue1</i>, <i>queue2</i>, <i>queue3</i>, <i>queue4</i>, <i>queue5</i>.
   * @param queueNumber the number of the queue to request. Possible values are: 1, 2, 3, 4, 5. 
   */
  public int queueSize(int queueNumber) {
    // Maps 1 to 5 onto queue1 to queue5. Any other number reports invalidQueueNumberError through
    // error(), and 0 is returned if error() returns.
    switch (queueNumber) {
      case 1:
        return queue1.size();
      case 2:
        return queue2.size();
      case 3:
        return queue3.size();
      case 4:
        return queue4.size();
      case 5:
        return queue5.size();
      default:
      	error(Messages.getFormattedMessage(Messages.invalidQueueNumberError, "queueSize", queueNumber)); // NOI18N
        return 0;
    }
  }

  /**
   * Gets the specified element of the specified queue.
   *
   * <p>
   * The affecting queues are: <i>queue1</i>, <i>queue2</i>, <i>queue3</i>, <i>queue4</i>, <i>queue5</i>.
   * @param queueNumber the number of the queue to request. Possible values are: 1, 2, 3, 4, 5. 
   * @param index the position (zero-based) of the entity between queue elements
   */
  public Agent queueGet(int queueNumber, int index) {
    // index goes to the chosen queue's get unchanged, so an index out of range is handled by that
    // queue. An unknown queue number reports the error and yields null if error() returns.
    switch (queueNumber) {
      case 1:
        return queue1.get(index);
      case 2:
        return queue2.get(index);
      case 3:
        return queue3.get(index);
      case 4:
        return queue4.get(index);
      case 5:
        return queue5.get(index);
      default:
        error(Messages.getFormattedMessage(Messages.invalidQueueNumberError, "queueGet", queueNumber)); // NOI18N
        return null;
    }
  }

  /**
   * Gets the current size of the delay.
   *
   * <p>
   * The affecting queues are: <i>service.delay</i>.
   * @see #delayGet(int)
   */
  public int delaySize() {
    // Counts only the entities in the service's delay; the parts in queue1 to queue5 are not
    // included.
    return service.delaySize();
  }

  /**
   * Gets the specified element of the delay.
   *
   * <p>
   * The affecting queues are: <i>service.delay</i>.
   * @param index the position (zero-based) of the entity between delay elements
   * @see #delaySize()
   */
  public T delayGet(int index) {
    // Reads through service.delayGet, typed as T because the delay holds assembled entities.
    return service.delayGet(index);
  }

  /**
   * Empties the five queues the same way handleEnterDelay does, with no unblocking of the holds
   * and no onEnterDelay call.
   */
  private void destroyAllQueueEntities() {
  // destroy all queue entities
  Agent e;
  while (queue1.size() > 0) {
   e = queue1.removeFirst();
   Sink.destroyEntity(e, this);
  }
  while (queue2.size() > 0) {
   e = queue2.removeFirst();
   Sink.destroyEntity(e, this);
  }
  while (queue3.size() > 0) {
   e = queue3.removeFirst();
   Sink.destroyEntity(e, this);
  }
  while (queue4.size() > 0) {
   e = queue4.removeFirst();
   Sink.destroyEntity(e, this);
  }
  while (queue5.size() > 0) {
   e = queue5.removeFirst();
   Sink.destroyEntity(e, this);
  }
}

@AnyLogicInternalAPI
@Override
public boolean updateCoordinates(ProcessEntity e, boolean startTime) {
  // Passes the entity to all five queues and to service, whichever block holds it. It answers true
  // regardless of what those calls return.
  queue1.updateCoordinates(e, startTime);
  queue2.updateCoordinates(e, startTime);
  queue3.updateCoordinates(e, startTime);
  queue4.updateCoordinates(e, startTime);
  queue5.updateCoordinates(e, startTime);
  service.updateCoordinates(e, startTime);
  return true;
}

@Override
public T remove(Agent entity) {
  // remove, suspend and resume below all act through service; queue1 to queue5 are not consulted
  // here.
  return service.remove(entity);
}

@Override
public T suspend(Agent entity) {
  // The return value comes from service.suspend, typed as T.
  return service.suspend(entity);
}

@Override
public T resume(Agent entity) {
  // The return value comes from service.resume, typed as T.
  return service.resume(entity);
}

/**
 * Gets the utilization of the service.
 */
public double utilization() {
  // Reports the service's utilization only; the queues and holds add nothing to it.
  return service.utilization();
}

/** Resets the statistics of the service. */
public void resetStats() {
  // Resets only the service's statistics; the queues' statistics are not touched here.
  service.resetStats();
}

@AnyLogicInternalCodegenAPI
public boolean isPublicPresentationDefined() {
  // Answers true unconditionally for this block.
  return true;
}

@AnyLogicInternalCodegenAPI private static short codegenIndex = 0;

@AnyLogicInternalCodegenAPI private static Font defaultFont;
/**
 * The chained assignment stores the new 8-point SansSerif font in defaultFont while initializing
 * textInCountFont. Static fields initialize in source order, so every font field below reads it.
 * Moving one of them above this line would leave that field null.
 */
@AnyLogicInternalCodegenAPI private static Font textInCountFont = defaultFont = new Font("SansSerif", 0, 8);
@AnyLogicInternalCodegenAPI private static Font textInCount1Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textInCount2Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textInCount3Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textInCount4Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textSizeDelayFont = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textSizeQueue1Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textSizeQueue2Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textSizeQueue3Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textSizeQueue4Font = defaultFont;
@AnyLogicInternalCodegenAPI private static Font textSizeQueue5Font = defaultFont;

/**
 * Shape ids run from 1 to 53 without gaps. Every switch in the shape methods below keys on these
 * constants, and allShapeIds must list the same numbers.
 */
private static final int shapeIdClickSensitiveArea1 = 1;
private static final int shapeIdClickSensitiveArea = 2;
private static final int shapeIdLine17 = 3;
private static final int shapeIdRect3 = 4;
private static final int shapeIdRect4 = 5;
private static final int shapeIdLine = 6;
private static final int shapeIdRect = 7;
private static final int shapeIdPoly = 8;
private static final int shapeIdLine2 = 9;
private static final int shapeIdLine1 = 10;
private static final int shapeIdRect1 = 11;
private static final int shapeIdLine5 = 12;
private static final int shapeIdLine6 = 13;
private static final int shapeIdPoly1 = 14;
private static final int shapeIdLine7 = 15;
private static final int shapeIdLine8 = 16;
private static final int shapeIdPoly2 = 17;
private static final int shapeIdRect2 = 18;
private static final int shapeIdPoly3 = 19;
private static final int shapeIdLine9 = 20;
private static final int shapeIdLine10 = 21;
private static final int shapeIdLine11 = 22;
private static final int shapeIdPoly4 = 23;
private static final int shapeIdLine12 = 24;
private static final int shapeIdPoly5 = 25;
private static final int shapeIdLine13 = 26;
private static final int shapeIdLine14 = 27;
private static final int shapeIdLine15 = 28;
private static final int shapeIdLine16 = 29;
private static final int shapeIdLine18 = 30;
private static final int shapeIdTextOutCount = 31;
private static final int shapeIdTextInCount = 32;
private static final int shapeIdTextInCount1 = 33;
private static final int shapeIdTextInCount2 = 34;
private static final int shapeIdTextInCount3 = 35;
private static final int shapeIdTextInCount4 = 36;
private static final int shapeIdCannotExitIndicator = 37;
private static final int shapeIdTextSizeDelay = 38;
private static final int shapeIdTextSizeQueue1 = 39;
private static final int shapeIdTextSizeQueue2 = 40;
private static final int shapeIdTextSizeQueue3 = 41;
private static final int shapeIdTextSizeQueue4 = 42;
private static final int shapeIdTextSizeQueue5 = 43;
private static final int shapeIdOuterClock = 44;
private static final int shapeIdInnerClock = 45;
private static final int shapeIdLine19 = 46;
private static final int shapeIdLine20 = 47;
private static final int shapeIdDecoratorOut = 48;
private static final int shapeIdDecoratorIn1 = 49;
private static final int shapeIdDecoratorIn2 = 50;
private static final int shapeIdDecoratorIn3 = 51;
private static final int shapeIdDecoratorIn4 = 52;
private static final int shapeIdDecoratorIn5 = 53;
/**
 * One past the highest id in use.
 */
@AnyLogicInternalCodegenAPI private static int nextShapeId = 54;
/**
 * The shared empty result getShapeGroupContent gives for group 0.
 */
@AnyLogicInternalCodegenAPI private static int[] emptyShapeIds = new int[0];
/**
 * Group 0 here and group -1 at shapeIdIconGroup are the two group ids that getShapeGroupContent,
 * getShapeType and getPersistentShape handle themselves.
 */
private static int shapeIdPresentationGroup = 0;
/**
 * The content of group -1, holding every shape id from 1 to 53 in order.
 */
@AnyLogicInternalCodegenAPI private static int[] allShapeIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
    25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
    52, 53};
private static int shapeIdIconGroup = -1;

/**
 * Four corner offsets (0,0), (8,0), (8,6) and (0,6) outline an 8 by 6 box. poly to poly4 share
 * these numbers but each keeps its own array.
 */
@AnyLogicInternalCodegenAPI private static double[] newPolyPointsDx() { 
  return new double[] { 0.0, 8.0, 8.0, 0.0  };
}
@AnyLogicInternalCodegenAPI private static double[] polyPointsDx = newPolyPointsDx();
@AnyLogicInternalCodegenAPI private static double[] newPolyPointsDy() { 
  return new double[] { 0.0, 0.0, 6.0, 6.0  };
}
@AnyLogicInternalCodegenAPI private static double[] polyPointsDy = newPolyPointsDy();

/**
 * Same 8 by 6 outline for poly1.
 */
@AnyLogicInternalCodegenAPI private static double[] newPoly1PointsDx() { 
  return new double[] { 0.0, 8.0, 8.0, 0.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly1PointsDx = newPoly1PointsDx();
@AnyLogicInternalCodegenAPI private static double[] newPoly1PointsDy() { 
  return new double[] { 0.0, 0.0, 6.0, 6.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly1PointsDy = newPoly1PointsDy();

/**
 * Same 8 by 6 outline for poly2.
 */
@AnyLogicInternalCodegenAPI private static double[] newPoly2PointsDx() { 
  return new double[] { 0.0, 8.0, 8.0, 0.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly2PointsDx = newPoly2PointsDx();
@AnyLogicInternalCodegenAPI private static double[] newPoly2PointsDy() { 
  return new double[] { 0.0, 0.0, 6.0, 6.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly2PointsDy = newPoly2PointsDy();

/**
 * Same 8 by 6 outline for poly3.
 */
@AnyLogicInternalCodegenAPI private static double[] newPoly3PointsDx() { 
  return new double[] { 0.0, 8.0, 8.0, 0.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly3PointsDx = newPoly3PointsDx();
@AnyLogicInternalCodegenAPI private static double[] newPoly3PointsDy() { 
  return new double[] { 0.0, 0.0, 6.0, 6.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly3PointsDy = newPoly3PointsDy();

/**
 * Same 8 by 6 outline for poly4.
 */
@AnyLogicInternalCodegenAPI private static double[] newPoly4PointsDx() { 
  return new double[] { 0.0, 8.0, 8.0, 0.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly4PointsDx = newPoly4PointsDx();
@AnyLogicInternalCodegenAPI private static double[] newPoly4PointsDy() { 
  return new double[] { 0.0, 0.0, 6.0, 6.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly4PointsDy = newPoly4PointsDy();

/**
 * Three points (0,0), (3,-4) and (6,0) make a triangle 6 wide whose apex sits 4 above its base.
 * This matches the count of 3 in getShapeNPoints.
 */
@AnyLogicInternalCodegenAPI private static double[] newPoly5PointsDx() { 
  return new double[] { 0.0, 3.0, 6.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly5PointsDx = newPoly5PointsDx();
@AnyLogicInternalCodegenAPI private static double[] newPoly5PointsDy() { 
  return new double[] { 0.0, -4.0, 0.0  };
}
@AnyLogicInternalCodegenAPI private static double[] poly5PointsDy = newPoly5PointsDy();


/**
 * Clicks on either click-sensitive area are reported as handled, with no other action. Every other
 * shape is left to super.
 */
@Override
@AnyLogicInternalCodegenAPI
public boolean onShapeClick(int shapeId, int buttonId, double clickX, double clickY) {
  switch (shapeId) {
    case shapeIdClickSensitiveArea1: return true;
    case shapeIdClickSensitiveArea: return true;
    default:
      return super.onShapeClick(shapeId, buttonId, clickX, clickY);
  }
}

/**
 * Group 0 is empty and group -1 holds all 53 shapes; any other id goes to super.
 */
@Override
@AnyLogicInternalCodegenAPI
public int[] getShapeGroupContent(int shapeId) {
  switch (shapeId) {
    case 0: return emptyShapeIds;
    case -1: return allShapeIds;
    default:
      return super.getShapeGroupContent(shapeId);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public String getNameOfShape(int shapeId) {
  // Maps each id constant back to its shape name; unknown ids are named by super.
  switch (shapeId) {
    case shapeIdClickSensitiveArea1: return "clickSensitiveArea1"; 
    case shapeIdClickSensitiveArea: return "clickSensitiveArea"; 
    case shapeIdLine17: return "line17"; 
    case shapeIdRect3: return "rect3"; 
    case shapeIdRect4: return "rect4"; 
    case shapeIdLine: return "line"; 
    case shapeIdRect: return "rect"; 
    case shapeIdPoly: return "poly"; 
    case shapeIdLine2: return "line2"; 
    case shapeIdLine1: return "line1"; 
    case shapeIdRect1: return "rect1"; 
    case shapeIdLine5: return "line5"; 
    case shapeIdLine6: return "line6"; 
    case shapeIdPoly1: return "poly1"; 
    case shapeIdLine7: return "line7"; 
    case shapeIdLine8: return "line8"; 
    case shapeIdPoly2: return "poly2"; 
    case shapeIdRect2: return "rect2"; 
    case shapeIdPoly3: return "poly3"; 
    case shapeIdLine9: return "line9"; 
    case shapeIdLine10: return "line10"; 
    case shapeIdLine11: return "line11"; 
    case shapeIdPoly4: return "poly4"; 
    case shapeIdLine12: return "line12"; 
    case shapeIdPoly5: return "poly5"; 
    case shapeIdLine13: return "line13"; 
    case shapeIdLine14: return "line14"; 
    case shapeIdLine15: return "line15"; 
    case shapeIdLine16: return "line16"; 
    case shapeIdLine18: return "line18"; 
    case shapeIdTextOutCount: return "textOutCount"; 
    case shapeIdTextInCount: return "textInCount"; 
    case shapeIdTextInCount1: return "textInCount1"; 
    case shapeIdTextInCount2: return "textInCount2"; 
    case shapeIdTextInCount3: return "textInCount3"; 
    case shapeIdTextInCount4: return "textInCount4"; 
    case shapeIdCannotExitIndicator: return "cannotExitIndicator"; 
    case shapeIdTextSizeDelay: return "textSizeDelay"; 
    case shapeIdTextSizeQueue1: return "textSizeQueue1"; 
    case shapeIdTextSizeQueue2: return "textSizeQueue2"; 
    case shapeIdTextSizeQueue3: return "textSizeQueue3"; 
    case shapeIdTextSizeQueue4: return "textSizeQueue4"; 
    case shapeIdTextSizeQueue5: return "textSizeQueue5"; 
    case shapeIdOuterClock: return "outerClock"; 
    case shapeIdInnerClock: return "innerClock"; 
    case shapeIdLine19: return "line19"; 
    case shapeIdLine20: return "line20"; 
    case shapeIdDecoratorOut: return "decoratorOut"; 
    case shapeIdDecoratorIn1: return "decoratorIn1"; 
    case shapeIdDecoratorIn2: return "decoratorIn2"; 
    case shapeIdDecoratorIn3: return "decoratorIn3"; 
    case shapeIdDecoratorIn4: return "decoratorIn4"; 
    case shapeIdDecoratorIn5: return "decoratorIn5"; 
    default:
      return super.getNameOfShape(shapeId);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public ShapeType getShapeType(int shapeId) {
  // Both group ids report SHAPE_GROUP. Each id from 1 to 53 maps to the type matching its name
  // prefix, except the click areas, which are rounded rectangles, and the indicator and clocks,
  // which are ovals.
  switch (shapeId) {
    case 0: return SHAPE_GROUP;
    case -1: return SHAPE_GROUP;
    case shapeIdClickSensitiveArea1: return SHAPE_ROUNDED_RECTANGLE;
    case shapeIdClickSensitiveArea: return SHAPE_ROUNDED_RECTANGLE;
    case shapeIdLine17: return SHAPE_LINE;
    case shapeIdRect3: return SHAPE_RECTANGLE;
    case shapeIdRect4: return SHAPE_RECTANGLE;
    case shapeIdLine: return SHAPE_LINE;
    case shapeIdRect: return SHAPE_RECTANGLE;
    case shapeIdPoly: return SHAPE_POLYLINE;
    case shapeIdLine2: return SHAPE_LINE;
    case shapeIdLine1: return SHAPE_LINE;
    case shapeIdRect1: return SHAPE_RECTANGLE;
    case shapeIdLine5: return SHAPE_LINE;
    case shapeIdLine6: return SHAPE_LINE;
    case shapeIdPoly1: return SHAPE_POLYLINE;
    case shapeIdLine7: return SHAPE_LINE;
    case shapeIdLine8: return SHAPE_LINE;
    case shapeIdPoly2: return SHAPE_POLYLINE;
    case shapeIdRect2: return SHAPE_RECTANGLE;
    case shapeIdPoly3: return SHAPE_POLYLINE;
    case shapeIdLine9: return SHAPE_LINE;
    case shapeIdLine10: return SHAPE_LINE;
    case shapeIdLine11: return SHAPE_LINE;
    case shapeIdPoly4: return SHAPE_POLYLINE;
    case shapeIdLine12: return SHAPE_LINE;
    case shapeIdPoly5: return SHAPE_POLYLINE;
    case shapeIdLine13: return SHAPE_LINE;
    case shapeIdLine14: return SHAPE_LINE;
    case shapeIdLine15: return SHAPE_LINE;
    case shapeIdLine16: return SHAPE_LINE;
    case shapeIdLine18: return SHAPE_LINE;
    case shapeIdTextOutCount: return SHAPE_TEXT;
    case shapeIdTextInCount: return SHAPE_TEXT;
    case shapeIdTextInCount1: return SHAPE_TEXT;
    case shapeIdTextInCount2: return SHAPE_TEXT;
    case shapeIdTextInCount3: return SHAPE_TEXT;
    case shapeIdTextInCount4: return SHAPE_TEXT;
    case shapeIdCannotExitIndicator: return SHAPE_OVAL;
    case shapeIdTextSizeDelay: return SHAPE_TEXT;
    case shapeIdTextSizeQueue1: return SHAPE_TEXT;
    case shapeIdTextSizeQueue2: return SHAPE_TEXT;
    case shapeIdTextSizeQueue3: return SHAPE_TEXT;
    case shapeIdTextSizeQueue4: return SHAPE_TEXT;
    case shapeIdTextSizeQueue5: return SHAPE_TEXT;
    case shapeIdOuterClock: return SHAPE_OVAL;
    case shapeIdInnerClock: return SHAPE_OVAL;
    case shapeIdLine19: return SHAPE_LINE;
    case shapeIdLine20: return SHAPE_LINE;
    case shapeIdDecoratorOut: return SHAPE_RECTANGLE;
    case shapeIdDecoratorIn1: return SHAPE_RECTANGLE;
    case shapeIdDecoratorIn2: return SHAPE_RECTANGLE;
    case shapeIdDecoratorIn3: return SHAPE_RECTANGLE;
    case shapeIdDecoratorIn4: return SHAPE_RECTANGLE;
    case shapeIdDecoratorIn5: return SHAPE_RECTANGLE;
    default:
      return super.getShapeType(shapeId);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public boolean isShapeVisible(int shapeId) {
  switch (shapeId) {
    // These shapes copy visibility from the embedded blocks: cannotExitIndicator follows service
    // shape 8 and decoratorOut follows service shape 31.
    case shapeIdCannotExitIndicator: return service.isShapeVisible(8);
    case shapeIdDecoratorOut: return service.isShapeVisible(31);
    case shapeIdDecoratorIn1: 
    	  // An input's decorator shows only when that input's quantity is positive and its hold's
    	  // shape 11 is visible. A quantity of 0 hides it whatever the hold reports.
    	  if (quantity1 > 0 && hold1.isShapeVisible(11)) return true;
      return false;
    case shapeIdDecoratorIn2: 
    	  if (quantity2 > 0 && hold2.isShapeVisible(11)) return true;
      return false;
    case shapeIdDecoratorIn3: 
    	  if (quantity3 > 0 && hold3.isShapeVisible(11)) return true;
      return false;
    case shapeIdDecoratorIn4: 
    	  if (quantity4 > 0 && hold4.isShapeVisible(11)) return true;
      return false;
    case shapeIdDecoratorIn5: 
    	  if (quantity5 > 0 && hold5.isShapeVisible(11)) return true;
      return false;
    default:
      return super.isShapeVisible(shapeId);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public double getShapeX(int shapeId, int pointIndex) {
  // pointIndex is ignored for every shape handled here. Values written as sums, such as 3.0 + 55.0
  // = 58, are plain offsets added together.
  switch (shapeId) {
    case shapeIdClickSensitiveArea1:  return  55.0;
    case shapeIdClickSensitiveArea:  return  55.0;
    case shapeIdLine17:  return  66.0;
    case shapeIdRect3:  return  61.0;
    case shapeIdRect4:  return  61.0;
    case shapeIdLine:  return  102.0;
    case shapeIdRect:  return  61.0;
    case shapeIdPoly:  return  3.0 + 55.0;
    case shapeIdLine2:  return  61.0;
    case shapeIdLine1:  return  54.0;
    case shapeIdRect1:  return  61.0;
    case shapeIdLine5:  return  54.0;
    case shapeIdLine6:  return  61.0;
    case shapeIdPoly1:  return  3.0 + 55.0;
    case shapeIdLine7:  return  54.0;
    case shapeIdLine8:  return  61.0;
    case shapeIdPoly2:  return  3.0 + 55.0;
    case shapeIdRect2:  return  61.0;
    case shapeIdPoly3:  return  3.0 + 55.0;
    case shapeIdLine9:  return  61.0;
    case shapeIdLine10:  return  54.0;
    case shapeIdLine11:  return  54.0;
    case shapeIdPoly4:  return  3.0 + 55.0;
    case shapeIdLine12:  return  61.0;
    case shapeIdPoly5:  return  3.0 + 86.0;
    case shapeIdLine13:  return  66.0;
    case shapeIdLine14:  return  66.0;
    case shapeIdLine15:  return  80.0;
    case shapeIdLine16:  return  66.0;
    case shapeIdLine18:  return  66.0;
    case shapeIdTextOutCount:  return  104.0;
    case shapeIdTextInCount:  return  45.0 - 1.0;
    case shapeIdTextInCount1:  return  45.0 - 1.0;
    case shapeIdTextInCount2:  return  45.0 - 1.0;
    case shapeIdTextInCount3:  return  45.0 - 1.0;
    case shapeIdTextInCount4:  return  45.0 - 1.0;
    case shapeIdCannotExitIndicator:  return  110.0;
    case shapeIdTextSizeDelay:  return  102.0;
    case shapeIdTextSizeQueue1:  return  68.0 - 1.0;
    case shapeIdTextSizeQueue2:  return  68.0 - 1.0;
    case shapeIdTextSizeQueue3:  return  68.0 - 1.0;
    case shapeIdTextSizeQueue4:  return  68.0 - 1.0;
    case shapeIdTextSizeQueue5:  return  68.0 - 1.0;
    case shapeIdOuterClock:  return  92.0;
    case shapeIdInnerClock:  return  92.0;
    case shapeIdLine19:  return  92.0;
    case shapeIdLine20:  return  95.0;
    case shapeIdDecoratorOut:  return  105.0;
    case shapeIdDecoratorIn1:  return  46.0 - 1.0;
    case shapeIdDecoratorIn2:  return  46.0 - 1.0;
    case shapeIdDecoratorIn3:  return  46.0 - 1.0;
    case shapeIdDecoratorIn4:  return  46.0 - 1.0;
    case shapeIdDecoratorIn5:  return  46.0 - 1.0;
    default:
      return super.getShapeX(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public double getShapeY(int shapeId, int pointIndex) {
  switch (shapeId) {
    // The queue rectangles rect, rect1, rect3, rect2 and rect4 sit at y 47, 57, 67, 77 and 87, so
    // from top to bottom they stand for queue1 to queue5. getShapeFillColor reads the queues in
    // that same order.
    case shapeIdClickSensitiveArea1:  return  36.0 + 19.0;
    case shapeIdClickSensitiveArea:  return  29.0 + 11.0;
    case shapeIdLine17:  return  44.0 + 6.0;
    case shapeIdRect3:  return  62.0 + 5.0;
    case shapeIdRect4:  return  82.0 + 5.0;
    case shapeIdLine:  return  50.0;
    case shapeIdRect:  return  43.0 + 4.0;
    case shapeIdPoly:  return  4.0 + 43.0;
    case shapeIdLine2:  return  43.0 + 4.0;
    case shapeIdLine1:  return  50.0;
    case shapeIdRect1:  return  52.0 + 5.0;
    case shapeIdLine5:  return  58.0 + 2.0;
    case shapeIdLine6:  return  52.0 + 5.0;
    case shapeIdPoly1:  return  57.0;
    case shapeIdLine7:  return  68.0 + 2.0;
    case shapeIdLine8:  return  63.0 + 4.0;
    case shapeIdPoly2:  return  4.0 + 63.0;
    case shapeIdRect2:  return  72.0 + 5.0;
    case shapeIdPoly3:  return  4.0 + 73.0;
    case shapeIdLine9:  return  72.0 + 5.0;
    case shapeIdLine10:  return  78.0 + 2.0;
    case shapeIdLine11:  return  88.0 + 2.0;
    case shapeIdPoly4:  return  4.0 + 83.0;
    case shapeIdLine12:  return  82.0 + 5.0;
    case shapeIdPoly5:  return  5.0 + 62.0;
    case shapeIdLine13:  return  60.0;
    case shapeIdLine14:  return  70.0;
    case shapeIdLine15:  return  90.0;
    case shapeIdLine16:  return  90.0;
    case shapeIdLine18:  return  80.0;
    case shapeIdTextOutCount:  return  51.0 + 5.0;
    // The five input counters sit at y 50, 60, 70, 80 and 90, the same heights where drawPorts
    // places in1 to in5.
    case shapeIdTextInCount:  return  50.0;
    case shapeIdTextInCount1:  return  60.0;
    case shapeIdTextInCount2:  return  70.0;
    case shapeIdTextInCount3:  return  80.0;
    case shapeIdTextInCount4:  return  90.0;
    case shapeIdCannotExitIndicator:  return  45.0 + 5.0;
    case shapeIdTextSizeDelay:  return  30.0 + 5.0;
    case shapeIdTextSizeQueue1:  return  35.0 + 5.0;
    case shapeIdTextSizeQueue2:  return  45.0 + 5.0;
    case shapeIdTextSizeQueue3:  return  55.0 + 5.0;
    case shapeIdTextSizeQueue4:  return  65.0 + 5.0;
    case shapeIdTextSizeQueue5:  return  75.0 + 5.0;
    case shapeIdOuterClock:  return  45.0 + 5.0;
    case shapeIdInnerClock:  return  45.0 + 5.0;
    case shapeIdLine19:  return  45.0 + 6.0;
    case shapeIdLine20:  return  45.0 + 6.0;
    case shapeIdDecoratorOut:  return  40.0 + 5.0;
    case shapeIdDecoratorIn1:  return  40.0 + 5.0;
    case shapeIdDecoratorIn2:  return  50.0 + 5.0;
    case shapeIdDecoratorIn3:  return  60.0 + 5.0;
    case shapeIdDecoratorIn4:  return  70.0 + 5.0;
    case shapeIdDecoratorIn5:  return  80.0 + 5.0;
    default:
      return super.getShapeY(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public Color getShapeLineColor(int shapeId, int pointIndex) {
  switch (shapeId) {
    // null means the shape has no outline; this applies to the click areas, the queue rectangles,
    // poly5 and the inner clock.
    case shapeIdClickSensitiveArea1:  return null;
    case shapeIdClickSensitiveArea:  return null;
    case shapeIdLine17:  return UtilitiesColor.steelBlue;
    case shapeIdRect3:  return null;
    case shapeIdRect4:  return null;
    case shapeIdLine:  return UtilitiesColor.steelBlue;
    case shapeIdRect:  return null;
    case shapeIdPoly:  return UtilitiesColor.steelBlue;
    case shapeIdLine2:  return UtilitiesColor.steelBlue;
    case shapeIdLine1:  return UtilitiesColor.steelBlue;
    case shapeIdRect1:  return null;
    case shapeIdLine5:  return UtilitiesColor.steelBlue;
    case shapeIdLine6:  return UtilitiesColor.steelBlue;
    case shapeIdPoly1:  return UtilitiesColor.steelBlue;
    case shapeIdLine7:  return UtilitiesColor.steelBlue;
    case shapeIdLine8:  return UtilitiesColor.steelBlue;
    case shapeIdPoly2:  return UtilitiesColor.steelBlue;
    case shapeIdRect2:  return null;
    case shapeIdPoly3:  return UtilitiesColor.steelBlue;
    case shapeIdLine9:  return UtilitiesColor.steelBlue;
    case shapeIdLine10:  return UtilitiesColor.steelBlue;
    case shapeIdLine11:  return UtilitiesColor.steelBlue;
    case shapeIdPoly4:  return UtilitiesColor.steelBlue;
    case shapeIdLine12:  return UtilitiesColor.steelBlue;
    case shapeIdPoly5:  return null;
    case shapeIdLine13:  return UtilitiesColor.steelBlue;
    case shapeIdLine14:  return UtilitiesColor.steelBlue;
    case shapeIdLine15:  return UtilitiesColor.steelBlue;
    case shapeIdLine16:  return UtilitiesColor.steelBlue;
    case shapeIdLine18:  return UtilitiesColor.steelBlue;
    case shapeIdCannotExitIndicator:  return UtilitiesColor.red;
    case shapeIdOuterClock:  return UtilitiesColor.steelBlue;
    case shapeIdInnerClock:  return null;
    case shapeIdLine19:  return UtilitiesColor.black;
    case shapeIdLine20:  return UtilitiesColor.black;
    case shapeIdDecoratorOut:  return UtilitiesColor.gold;
    case shapeIdDecoratorIn1:  return UtilitiesColor.RED;
    case shapeIdDecoratorIn2:  return UtilitiesColor.RED;
    case shapeIdDecoratorIn3:  return UtilitiesColor.RED;
    case shapeIdDecoratorIn4:  return UtilitiesColor.RED;
    case shapeIdDecoratorIn5:  return UtilitiesColor.RED;
    default:
      return super.getShapeLineColor(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public Color getShapeFillColor(int shapeId, int pointIndex) {
  switch (shapeId) {
    // Each rectangle reflects its queue: no fill when the quantity is 0 or the queue is empty,
    // lightSteelBlue while the queue is below its quantity, and lime otherwise. Example with
    // quantity3 = 3: size 0 gives no fill, size 2 gives lightSteelBlue and size 3 gives lime.
    case shapeIdRect3:  if (quantity3 == 0) return null; if(queue3.size() == 0) return null; if(queue3.size() < quantity3) return UtilitiesColor.lightSteelBlue; else return UtilitiesColor.lime;
    case shapeIdRect4:  if (quantity5 == 0) return null; if(queue5.size() == 0) return null; if(queue5.size() < quantity5) return UtilitiesColor.lightSteelBlue; else return UtilitiesColor.lime;
    case shapeIdRect:  if (quantity1 == 0) return null; if(queue1.size() == 0) return null; if(queue1.size() < quantity1) return UtilitiesColor.lightSteelBlue; else return UtilitiesColor.lime;
    case shapeIdRect1:  if (quantity2 == 0) return null; if(queue2.size() == 0) return null; if(queue2.size() < quantity2) return UtilitiesColor.lightSteelBlue; else return UtilitiesColor.lime;
    case shapeIdRect2:  if (quantity4 == 0) return null; if(queue4.size() == 0) return null; if(queue4.size() < quantity4) return UtilitiesColor.lightSteelBlue; else return UtilitiesColor.lime;
    case shapeIdPoly5:  return UtilitiesColor.deepPink;
    case shapeIdTextOutCount:  return UtilitiesColor.royalBlue;
    case shapeIdTextInCount:  return UtilitiesColor.royalBlue;
    case shapeIdTextInCount1:  return UtilitiesColor.royalBlue;
    case shapeIdTextInCount2:  return UtilitiesColor.royalBlue;
    case shapeIdTextInCount3:  return UtilitiesColor.royalBlue;
    case shapeIdTextInCount4:  return UtilitiesColor.royalBlue;
    case shapeIdTextSizeDelay:  return UtilitiesColor.green;
    case shapeIdTextSizeQueue1:  return UtilitiesColor.green;
    case shapeIdTextSizeQueue2:  return UtilitiesColor.green;
    case shapeIdTextSizeQueue3:  return UtilitiesColor.green;
    case shapeIdTextSizeQueue4:  return UtilitiesColor.green;
    case shapeIdTextSizeQueue5:  return UtilitiesColor.green;
    // Both clock faces take their fill from the service's shapes 13 and 14.
    case shapeIdOuterClock:  return service.getShapeFillColor(13);
    case shapeIdInnerClock:  return service.getShapeFillColor(14);
    default:
      return super.getShapeFillColor(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public LineStyle getShapeLineStyle(int shapeId, int pointIndex) {
  // Every listed shape is drawn with a solid line.
  switch (shapeId) {
    case shapeIdClickSensitiveArea1:  return LINE_STYLE_SOLID;
    case shapeIdClickSensitiveArea:  return LINE_STYLE_SOLID;
    case shapeIdLine17:  return LINE_STYLE_SOLID;
    case shapeIdRect3:  return LINE_STYLE_SOLID;
    case shapeIdRect4:  return LINE_STYLE_SOLID;
    case shapeIdLine:  return LINE_STYLE_SOLID;
    case shapeIdRect:  return LINE_STYLE_SOLID;
    case shapeIdPoly:  return LINE_STYLE_SOLID;
    case shapeIdLine2:  return LINE_STYLE_SOLID;
    case shapeIdLine1:  return LINE_STYLE_SOLID;
    case shapeIdRect1:  return LINE_STYLE_SOLID;
    case shapeIdLine5:  return LINE_STYLE_SOLID;
    case shapeIdLine6:  return LINE_STYLE_SOLID;
    case shapeIdPoly1:  return LINE_STYLE_SOLID;
    case shapeIdLine7:  return LINE_STYLE_SOLID;
    case shapeIdLine8:  return LINE_STYLE_SOLID;
    case shapeIdPoly2:  return LINE_STYLE_SOLID;
    case shapeIdRect2:  return LINE_STYLE_SOLID;
    case shapeIdPoly3:  return LINE_STYLE_SOLID;
    case shapeIdLine9:  return LINE_STYLE_SOLID;
    case shapeIdLine10:  return LINE_STYLE_SOLID;
    case shapeIdLine11:  return LINE_STYLE_SOLID;
    case shapeIdPoly4:  return LINE_STYLE_SOLID;
    case shapeIdLine12:  return LINE_STYLE_SOLID;
    case shapeIdPoly5:  return LINE_STYLE_SOLID;
    case shapeIdLine13:  return LINE_STYLE_SOLID;
    case shapeIdLine14:  return LINE_STYLE_SOLID;
    case shapeIdLine15:  return LINE_STYLE_SOLID;
    case shapeIdLine16:  return LINE_STYLE_SOLID;
    case shapeIdLine18:  return LINE_STYLE_SOLID;
    case shapeIdCannotExitIndicator:  return LINE_STYLE_SOLID;
    case shapeIdOuterClock:  return LINE_STYLE_SOLID;
    case shapeIdInnerClock:  return LINE_STYLE_SOLID;
    case shapeIdLine19:  return LINE_STYLE_SOLID;
    case shapeIdLine20:  return LINE_STYLE_SOLID;
    case shapeIdDecoratorOut:  return LINE_STYLE_SOLID;
    case shapeIdDecoratorIn1:  return LINE_STYLE_SOLID;
    case shapeIdDecoratorIn2:  return LINE_STYLE_SOLID;
    case shapeIdDecoratorIn3:  return LINE_STYLE_SOLID;
    case shapeIdDecoratorIn4:  return LINE_STYLE_SOLID;
    case shapeIdDecoratorIn5:  return LINE_STYLE_SOLID;
    default:
      return super.getShapeLineStyle(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public double getShapeLineWidth(int shapeId, int pointIndex) {
  switch (shapeId) {
    // Only the indicator gets a custom line width of 3; the others keep super's width.
    case shapeIdCannotExitIndicator:  return  3D ;
    default:
      return super.getShapeLineWidth(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public double getShapeLineDx(int shapeId, int pointIndex) {
  // Each line runs from its (x, y) to (x + dx, y + dy). Example: line15 starts at (80, 90) with dx
  // 0 and dy -40, so it is a vertical line ending at y 50.
  switch (shapeId) {
    case shapeIdLine17:  return  16D ;
    case shapeIdLine:  return  4D ;
    case shapeIdLine2:  return  0D ;
    case shapeIdLine1:  return  4D ;
    case shapeIdLine5:  return  4D ;
    case shapeIdLine6:  return  0D ;
    case shapeIdLine7:  return  4D ;
    case shapeIdLine8:  return  0D ;
    case shapeIdLine9:  return  0D ;
    case shapeIdLine10:  return  4D ;
    case shapeIdLine11:  return  4D ;
    case shapeIdLine12:  return  0D ;
    case shapeIdLine13:  return  14D ;
    case shapeIdLine14:  return  14D ;
    case shapeIdLine15:  return  0D ;
    case shapeIdLine16:  return  14D ;
    case shapeIdLine18:  return  14D ;
    case shapeIdLine19:  return  1D ;
    case shapeIdLine20:  return  -4D ;
    default:
      return super.getShapeLineDx(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public double getShapeLineDy(int shapeId, int pointIndex) {
  // Together with getShapeLineDy, these give each line's second endpoint. line2, line6, line8,
  // line9 and line12 have dx 0 and dy 6, so each drops 6 below its start.
  switch (shapeId) {
    case shapeIdLine17:  return  0D ;
    case shapeIdLine:  return  0D ;
    case shapeIdLine2:  return  6D ;
    case shapeIdLine1:  return  0D ;
    case shapeIdLine5:  return  0D ;
    case shapeIdLine6:  return  6D ;
    case shapeIdLine7:  return  0D ;
    case shapeIdLine8:  return  6D ;
    case shapeIdLine9:  return  6D ;
    case shapeIdLine10:  return  0D ;
    case shapeIdLine11:  return  0D ;
    case shapeIdLine12:  return  6D ;
    case shapeIdLine13:  return  0D ;
    case shapeIdLine14:  return  0D ;
    case shapeIdLine15:  return  -40D ;
    case shapeIdLine16:  return  0D ;
    case shapeIdLine18:  return  0D ;
    case shapeIdLine19:  return  -5D ;
    case shapeIdLine20:  return  -1D ;
    default:
      return super.getShapeLineDy(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public double getShapeWidth(int shapeId, int pointIndex) {
  // The queue rectangles are 5 wide and 6 high, and each decorator is a 10 by 10 square.
  switch (shapeId) {
    case shapeIdClickSensitiveArea1:  return  25.0;
    case shapeIdClickSensitiveArea:  return  50.0;
    case shapeIdRect3:  return  5.0;
    case shapeIdRect4:  return  5.0;
    case shapeIdRect:  return  5.0;
    case shapeIdRect1:  return  5.0;
    case shapeIdRect2:  return  5.0;
    case shapeIdCannotExitIndicator:  return  20.0;
    case shapeIdOuterClock:  return  20.0;
    case shapeIdInnerClock:  return  11.0;
    case shapeIdDecoratorOut:  return  10.0;
    case shapeIdDecoratorIn1:  return  10.0;
    case shapeIdDecoratorIn2:  return  10.0;
    case shapeIdDecoratorIn3:  return  10.0;
    case shapeIdDecoratorIn4:  return  10.0;
    case shapeIdDecoratorIn5:  return  10.0;
    default:
      return super.getShapeWidth(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public double getShapeHeight(int shapeId, int pointIndex) {
  // The outer clock's height of 80 differs from its width of 20.
  switch (shapeId) {
    case shapeIdClickSensitiveArea1:  return  40.0;
    case shapeIdClickSensitiveArea:  return  20.0;
    case shapeIdRect3:  return  6.0;
    case shapeIdRect4:  return  6.0;
    case shapeIdRect:  return  6.0;
    case shapeIdRect1:  return  6.0;
    case shapeIdRect2:  return  6.0;
    case shapeIdCannotExitIndicator:  return  20.0;
    case shapeIdOuterClock:  return  80.0;
    case shapeIdInnerClock:  return  20.0;
    case shapeIdDecoratorOut:  return  10.0;
    case shapeIdDecoratorIn1:  return  10.0;
    case shapeIdDecoratorIn2:  return  10.0;
    case shapeIdDecoratorIn3:  return  10.0;
    case shapeIdDecoratorIn4:  return  10.0;
    case shapeIdDecoratorIn5:  return  10.0;
    default:
      return super.getShapeHeight(shapeId, pointIndex);
  }
}


@Override
@AnyLogicInternalCodegenAPI
public double getShapeRadiusX(int shapeId, int pointIndex) {
  switch (shapeId) {
    // The rounded click areas use corner radius 5 on both axes.
    case shapeIdClickSensitiveArea1:  return  5.0;
    case shapeIdClickSensitiveArea:  return  5.0;
    case shapeIdCannotExitIndicator:  return  10.0;
    case shapeIdOuterClock:  return  10.0;
    case shapeIdInnerClock:  return  5.5;
    default:
      return super.getShapeRadiusX(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public double getShapeRadiusY(int shapeId, int pointIndex) {
  switch (shapeId) {
    case shapeIdClickSensitiveArea1:  return  5.0;
    case shapeIdClickSensitiveArea:  return  5.0;
    // The three ovals reuse radiusX as radiusY, so each has equal radii: 10, 10 and 5.5.
    case shapeIdCannotExitIndicator:  return  getShapeRadiusX(shapeId, pointIndex);
    case shapeIdOuterClock:  return  getShapeRadiusX(shapeId, pointIndex);
    case shapeIdInnerClock:  return  getShapeRadiusX(shapeId, pointIndex);
    default:
      return super.getShapeRadiusY(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public int getShapeNPoints(int shapeId, int pointIndex) {
  // These counts must equal the lengths of the matching Dx and Dy arrays: 4 for poly to poly4 and
  // 3 for poly5.
  switch (shapeId) {
    case shapeIdPoly: return 4;
    case shapeIdPoly1: return 4;
    case shapeIdPoly2: return 4;
    case shapeIdPoly3: return 4;
    case shapeIdPoly4: return 4;
    case shapeIdPoly5: return 3;
    default:
      return super.getShapeNPoints(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public double[] getShapePointsDx(int shapeId, int pointIndex) {
  // Returns the static arrays themselves, so one change to a returned array alters that polyline
  // in every later drawing of this class.
  switch (shapeId) {
    case shapeIdPoly: return polyPointsDx;
    case shapeIdPoly1: return poly1PointsDx;
    case shapeIdPoly2: return poly2PointsDx;
    case shapeIdPoly3: return poly3PointsDx;
    case shapeIdPoly4: return poly4PointsDx;
    case shapeIdPoly5: return poly5PointsDx;
    default:
      return super.getShapePointsDx(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public double[] getShapePointsDy(int shapeId, int pointIndex) {
  switch (shapeId) {
    case shapeIdPoly: return polyPointsDy;
    case shapeIdPoly1: return poly1PointsDy;
    case shapeIdPoly2: return poly2PointsDy;
    case shapeIdPoly3: return poly3PointsDy;
    case shapeIdPoly4: return poly4PointsDy;
    case shapeIdPoly5: return poly5PointsDy;
    default:
      return super.getShapePointsDy(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public Object getShapeText(int shapeId, int pointIndex) {
  // All texts are read from the embedded blocks: service shapes 3 and 6, shape 2 of each hold and
  // shape 10 of each queue.
  switch (shapeId) {
    case shapeIdTextOutCount:  return (Object)(service.getShapeText(3));
    case shapeIdTextInCount:  return (Object)(hold1.getShapeText(2));
    case shapeIdTextInCount1:  return (Object)(hold2.getShapeText(2));
    case shapeIdTextInCount2:  return (Object)(hold3.getShapeText(2));
    case shapeIdTextInCount3:  return (Object)(hold4.getShapeText(2));
    case shapeIdTextInCount4:  return (Object)(hold5.getShapeText(2));
    case shapeIdTextSizeDelay:  return (Object)(service.getShapeText(6));
    case shapeIdTextSizeQueue1:  return (Object)(queue1.getShapeText(10));
    case shapeIdTextSizeQueue2:  return (Object)(queue2.getShapeText(10));
    case shapeIdTextSizeQueue3:  return (Object)(queue3.getShapeText(10));
    case shapeIdTextSizeQueue4:  return (Object)(queue4.getShapeText(10));
    case shapeIdTextSizeQueue5:  return (Object)(queue5.getShapeText(10));
    default:
      return super.getShapeText(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public Font getShapeFont(int shapeId, int pointIndex) {
  // Every text shape resolves to the same 8-point font, either directly through defaultFont or
  // through fields initialized from it.
  switch (shapeId) {
    case shapeIdTextOutCount: return defaultFont;
    case shapeIdTextInCount: return textInCountFont;
    case shapeIdTextInCount1: return textInCount1Font;
    case shapeIdTextInCount2: return textInCount2Font;
    case shapeIdTextInCount3: return textInCount3Font;
    case shapeIdTextInCount4: return textInCount4Font;
    case shapeIdTextSizeDelay: return textSizeDelayFont;
    case shapeIdTextSizeQueue1: return textSizeQueue1Font;
    case shapeIdTextSizeQueue2: return textSizeQueue2Font;
    case shapeIdTextSizeQueue3: return textSizeQueue3Font;
    case shapeIdTextSizeQueue4: return textSizeQueue4Font;
    case shapeIdTextSizeQueue5: return textSizeQueue5Font;
    default:
      return super.getShapeFont(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public TextAlignment getShapeTextAlignment(int shapeId, int pointIndex) {
  // The input counters are right-aligned at x 44, ending to the left of the input ports. The queue
  // sizes and the delay size are left-aligned.
  switch (shapeId) {
    case shapeIdTextOutCount: return ALIGNMENT_LEFT;
    case shapeIdTextInCount: return ALIGNMENT_RIGHT;
    case shapeIdTextInCount1: return ALIGNMENT_RIGHT;
    case shapeIdTextInCount2: return ALIGNMENT_RIGHT;
    case shapeIdTextInCount3: return ALIGNMENT_RIGHT;
    case shapeIdTextInCount4: return ALIGNMENT_RIGHT;
    case shapeIdTextSizeDelay: return ALIGNMENT_LEFT;
    case shapeIdTextSizeQueue1: return ALIGNMENT_LEFT;
    case shapeIdTextSizeQueue2: return ALIGNMENT_LEFT;
    case shapeIdTextSizeQueue3: return ALIGNMENT_LEFT;
    case shapeIdTextSizeQueue4: return ALIGNMENT_LEFT;
    case shapeIdTextSizeQueue5: return ALIGNMENT_LEFT;
    default:
      return super.getShapeTextAlignment(shapeId, pointIndex);
  }
}

@Override
@AnyLogicInternalCodegenAPI
public Object getPersistentShape(int shapeId) {
  // The presentation group 0 has no persistent shape; other ids are left to super.
  switch (shapeId) {
    case 0: return null;
    default:
      return super.getPersistentShape(shapeId);
  }
}


/**
 * Port positions here must match inspectPorts. in1 to in5 sit at x 50, y 50 to 90 in steps of
 * 10, and out sits at x 110, y 50. Nothing is drawn when both frozenAnimation and inLibrary hold.
 */
@AnyLogicInternalCodegenAPI
private void drawPorts(Panel _presentation, Graphics2D g2d, boolean inLibrary, boolean frozenAnimation) {
  if (frozenAnimation && inLibrary) return;
  drawPort(_presentation, g2d, 50,50,-30,0, null, in1);
  drawPort(_presentation, g2d, 50,60,-30,0, null, in2);
  drawPort(_presentation, g2d, 50,70,-30,0, null, in3);
  drawPort(_presentation, g2d, 50,80,-30,0, null, in4);
  drawPort(_presentation, g2d, 50,90,-30,0, null, in5);
  drawPort(_presentation, g2d, 110,50,10,0, null, out);
}


/**
 * inspectParameters uses the same positions for click hit-testing. Moving one needs the same
 * change there. Function-style parameters are drawn with a null value.
 */
@AnyLogicInternalCodegenAPI
private void drawParameters(Panel _presentation, Graphics2D g2d, boolean inLibrary) {
  // Each line tests inLibrary separately, so nothing here is drawn when inLibrary is true. The
  // coordinates pair with the ones in inspectParameters for the parameters listed there.
  if(!inLibrary)drawParameter(_presentation, g2d, 450,50,10,0, "quantity1", quantity1, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 450,100,10,0, "quantity2", quantity2, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 450,150,10,0, "quantity3", quantity3, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 450,200,10,0, "quantity4", quantity4, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 450,250,10,0, "quantity5", quantity5, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 450,300,10,0, "newEntity", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,300,10,0, "seizeFromOnePool", seizeFromOnePool, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 670,320,10,0, "resourceSets", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 670,340,10,0, "resourcePool", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 670,360,10,0, "resourceQuantity", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,950,10,0, "delayTime", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,1150,10,0, "entityLocationDelay", entityLocationDelay, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,50,10,0, "entityLocationQueue1", entityLocationQueue1, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,100,10,0, "entityLocationQueue2", entityLocationQueue2, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,150,10,0, "entityLocationQueue3", entityLocationQueue3, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,200,10,0, "entityLocationQueue4", entityLocationQueue4, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,250,10,0, "entityLocationQueue5", entityLocationQueue5, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,510,10,0, "priority", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,540,10,0, "taskMayPreemptOtherTasks", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,570,10,0, "taskPreemptionPolicy", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 690,650,10,0, "terminatedTasksEnter", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,800,10,0, "suspendResumeEntities", suspendResumeEntities, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,470,10,0, "customizeResourceChoice", customizeResourceChoice, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 680,490,10,0, "resourceChoiceCondition", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 450,350,10,0, "addToCustomPopulation", addToCustomPopulation, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 470,400,10,0, "population", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,1250,10,0, "restoreEntityLocationOnExit", restoreEntityLocationOnExit, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,1200,10,0, "forceStatisticsCollection", forceStatisticsCollection, 0);
  if(!inLibrary)drawParameter(_presentation, g2d, 550,50,10,0, "onEnter1", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 550,100,10,0, "onEnter2", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 550,150,10,0, "onEnter3", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 550,200,10,0, "onEnter4", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 550,250,10,0, "onEnter5", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,1000,10,0, "onEnterDelay", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,1050,10,0, "onAtExit", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,1100,10,0, "onExit", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,750,10,0, "onTaskTerminated", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,850,10,0, "onTaskSuspended", null, 4096);
  if(!inLibrary)drawParameter(_presentation, g2d, 650,900,10,0, "onTaskResumed", null, 4096);
}


@AnyLogicInternalCodegenAPI
private void drawPlainVariables(Panel _presentation, Graphics2D g2d, boolean inLibrary) {
  // The y values run 590, 630, 670, 690 and 610 in this order. inspectPlainVariables lists the
  // same coordinates for the same names.
  if(!inLibrary)drawPlainVariable(_presentation, g2d, 670,590,10,0, "PP_NO_PREEMPTION", PP_NO_PREEMPTION, true);
  if(!inLibrary)drawPlainVariable(_presentation, g2d, 670,630,10,0, "PP_TERMINATE_SERVING", PP_TERMINATE_SERVING, true);
  if(!inLibrary)drawPlainVariable(_presentation, g2d, 670,670,10,0, "PP_SEIZE_ANY_RESOURCE", PP_SEIZE_ANY_RESOURCE, true);
  if(!inLibrary)drawPlainVariable(_presentation, g2d, 670,690,10,0, "PP_WAIT_FOR_ORIGINAL_RESOURCE", PP_WAIT_FOR_ORIGINAL_RESOURCE, true);
  if(!inLibrary)drawPlainVariable(_presentation, g2d, 670,610,10,0, "PP_CONTINUE_WITHOUT_RESOURCE", PP_CONTINUE_WITHOUT_RESOURCE, true);
}


@AnyLogicInternalCodegenAPI
private void drawFunctions(Panel _presentation, Graphics2D g2d, boolean inLibrary) {
  // Ten functions are drawn at fixed places near x 900, all skipped when inLibrary is true.
  if(!inLibrary)drawFunction(_presentation, g2d, 900,370,10,0, "toString");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,50,10,0, "queueSize");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,100,10,0, "queueGet");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,150,10,0, "delaySize");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,200,10,0, "delayGet");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,250,10,0, "remove");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,270,10,0, "suspend");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,290,10,0, "resume");
  if(!inLibrary)drawFunction(_presentation, g2d, 900,320,10,0, "utilization");
  if(!inLibrary)drawFunction(_presentation, g2d, 910,340,10,0, "resetStats");
}



	/**
	 * Draws ports, parameters, variables and functions through the separate draw methods, whose
	 * coordinates must stay identical to the inspect methods. The superclass always receives
	 * frozenAnimation true.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
	 super.drawModelElements(panel, g, isExternalAnimator, true);
	// drawInAgentCoordinates is passed as the frozenAnimation argument of drawPorts, so ports are
	// skipped when both it and isExternalAnimator are true.
	drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
	drawParameters(panel, g, isExternalAnimator);
	drawPlainVariables(panel, g, isExternalAnimator);
	drawFunctions(panel, g, isExternalAnimator);
	}
	
	
	
	@AnyLogicInternalCodegenAPI
	private boolean inspectParameters(Panel _presentation, double x, double y, boolean inLibrary) {
	// Tests run in this order and the first hit adds an inspect window and stops. Function-style
	// parameters such as newEntity and delayTime have no entry, so a click on them is not handled
	// here.
	if (!inLibrary && modelElementContains(x,y,450,50)) {_presentation.addInspect(450,50,this,"quantity1");return true;}
	if (!inLibrary && modelElementContains(x,y,450,100)) {_presentation.addInspect(450,100,this,"quantity2");return true;}
	if (!inLibrary && modelElementContains(x,y,450,150)) {_presentation.addInspect(450,150,this,"quantity3");return true;}
	if (!inLibrary && modelElementContains(x,y,450,200)) {_presentation.addInspect(450,200,this,"quantity4");return true;}
	if (!inLibrary && modelElementContains(x,y,450,250)) {_presentation.addInspect(450,250,this,"quantity5");return true;}
	if (!inLibrary && modelElementContains(x,y,650,300)) {_presentation.addInspect(650,300,this,"seizeFromOnePool");return true;}
	if (!inLibrary && modelElementContains(x,y,650,1150)) {_presentation.addInspect(650,1150,this,"entityLocationDelay");return true;}
	if (!inLibrary && modelElementContains(x,y,650,50)) {_presentation.addInspect(650,50,this,"entityLocationQueue1");return true;}
	if (!inLibrary && modelElementContains(x,y,650,100)) {_presentation.addInspect(650,100,this,"entityLocationQueue2");return true;}
	if (!inLibrary && modelElementContains(x,y,650,150)) {_presentation.addInspect(650,150,this,"entityLocationQueue3");return true;}
	if (!inLibrary && modelElementContains(x,y,650,200)) {_presentation.addInspect(650,200,this,"entityLocationQueue4");return true;}
	if (!inLibrary && modelElementContains(x,y,650,250)) {_presentation.addInspect(650,250,this,"entityLocationQueue5");return true;}
	if (!inLibrary && modelElementContains(x,y,650,800)) {_presentation.addInspect(650,800,this,"suspendResumeEntities");return true;}
	if (!inLibrary && modelElementContains(x,y,650,470)) {_presentation.addInspect(650,470,this,"customizeResourceChoice");return true;}
	if (!inLibrary && modelElementContains(x,y,450,350)) {_presentation.addInspect(450,350,this,"addToCustomPopulation");return true;}
	if (!inLibrary && modelElementContains(x,y,650,1250)) {_presentation.addInspect(650,1250,this,"restoreEntityLocationOnExit");return true;}
	if (!inLibrary && modelElementContains(x,y,650,1200)) {_presentation.addInspect(650,1200,this,"forceStatisticsCollection");return true;}
	return false;
	}
	@AnyLogicInternalCodegenAPI
	private boolean inspectPlainVariables(Panel _presentation, double x, double y, boolean inLibrary) {
	// Same first-hit order, using the coordinates from drawPlainVariables.
	if (!inLibrary && modelElementContains(x,y,670,590)) {_presentation.addInspect(670,590,this,"PP_NO_PREEMPTION");return true;}
	if (!inLibrary && modelElementContains(x,y,670,630)) {_presentation.addInspect(670,630,this,"PP_TERMINATE_SERVING");return true;}
	if (!inLibrary && modelElementContains(x,y,670,670)) {_presentation.addInspect(670,670,this,"PP_SEIZE_ANY_RESOURCE");return true;}
	if (!inLibrary && modelElementContains(x,y,670,690)) {_presentation.addInspect(670,690,this,"PP_WAIT_FOR_ORIGINAL_RESOURCE");return true;}
	if (!inLibrary && modelElementContains(x,y,670,610)) {_presentation.addInspect(670,610,this,"PP_CONTINUE_WITHOUT_RESOURCE");return true;}
	return false;
	}
	
	@AnyLogicInternalCodegenAPI
	private boolean inspectPorts(Panel _presentation, double x, double y, boolean inLibrary, boolean frozenAnimation) {
	// The guard mirrors drawPorts, so ports that are not drawn cannot be clicked. Unlike the other
	// inspect methods, the port checks do not depend on inLibrary on their own.
	if (frozenAnimation && inLibrary) return false;
	if (modelElementContains(x,y,50,50)) {_presentation.addInspect(50,50,this,"in1");return true;}
	if (modelElementContains(x,y,50,60)) {_presentation.addInspect(50,60,this,"in2");return true;}
	if (modelElementContains(x,y,50,70)) {_presentation.addInspect(50,70,this,"in3");return true;}
	if (modelElementContains(x,y,50,80)) {_presentation.addInspect(50,80,this,"in4");return true;}
	if (modelElementContains(x,y,50,90)) {_presentation.addInspect(50,90,this,"in5");return true;}
	if (modelElementContains(x,y,110,50)) {_presentation.addInspect(110,50,this,"out");return true;}
	return false;
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
	// Parameters are tried first, then plain variables and then ports, and the first hit ends the
	// search. computeDistanceToMouse is passed as the frozenAnimation flag of inspectPorts, and
	// super always receives true as its last argument.
	if (inspectParameters(panel, xmouse, ymouse, isExternalAnimator)) return true;
	if (inspectPlainVariables(panel, xmouse, ymouse, isExternalAnimator)) return true;
	if (inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
	return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}
	
	  		
	/**
	 * @xjal.ignore
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> port) {
		// Names ports by reference comparison; other ports are named by super.
		if (port==in1) return "in1";
		if (port==in2) return "in2";
		if (port==in3) return "in3";
		if (port==in4) return "in4";
		if (port==in5) return "in5";
		if (port==out) return "out";
		return super.getNameOf(port);
	}
	
	
@AnyLogicInternalCodegenAPI private static final long serialVersionUID = 2921324746095399136L;

 // ports
public FlowchartMappedPort in1 = new FlowchartMappedPort(this);
/**
 * Field initializers run before any constructor body, so in1 to in5 and out exist before
 * instantiateBaseStructure_xjal. create() later maps them onto the holds and the service.
 */
public FlowchartMappedPort in2 = new FlowchartMappedPort(this);
public FlowchartMappedPort in3 = new FlowchartMappedPort(this);
public FlowchartMappedPort in4 = new FlowchartMappedPort(this);
public FlowchartMappedPort in5 = new FlowchartMappedPort(this);
public FlowchartMappedPort out = new FlowchartMappedPort(this);

/**
 * The embedded blocks are built here only when isTopLevelClass_xjal(Assembler.class) holds.
 */
public Assembler(Engine engine, com.xj.anylogic.engine.Agent owner, AgentList<? extends Assembler> agentList) {
  super(engine, owner, agentList);
  if (isTopLevelClass_xjal(Assembler.class)) instantiateBaseStructure_xjal();
}

/**
 * Adds nothing to super's handling.
 */
@Override 
@AnyLogicInternalCodegenAPI
public void onOwnerChanged_xjal() {
  super.onOwnerChanged_xjal();
}

@Override 
@AnyLogicInternalCodegenAPI
public void instantiateBaseStructure_xjal() {
  // Builds the twelve embedded blocks after super's structure, in the same order that start() and
  // getEmbeddedObjects use. Every set_ and apply method depends on these fields being set.
  super.instantiateBaseStructure_xjal();
  queue1 = newQueue1();
  hold1 = newHold1();
  hold2 = newHold2();
  queue2 = newQueue2();
  queue3 = newQueue3();
  hold3 = newHold3();
  hold4 = newHold4();
  queue4 = newQueue4();
  queue5 = newQueue5();
  hold5 = newHold5();
  service = newService();
  source = newSource();
}

@AnyLogicInternalCodegenAPI
private static void reservedStaticHookOne() {
}

/**
 * Builds no embedded blocks and sets no parameters.
 */
public Assembler() {
}

public Assembler(int quantity1,int quantity2,int quantity3,int quantity4,int quantity5,boolean seizeFromOnePool,AnimationStaticLocationProvider entityLocationDelay,AnimationStaticLocationProvider entityLocationQueue1,AnimationStaticLocationProvider entityLocationQueue2,AnimationStaticLocationProvider entityLocationQueue3,AnimationStaticLocationProvider entityLocationQueue4,AnimationStaticLocationProvider entityLocationQueue5,boolean suspendResumeEntities,boolean customizeResourceChoice,boolean addToCustomPopulation,boolean restoreEntityLocationOnExit,boolean forceStatisticsCollection) {
  // Marks the parameters as set, then assigns the fields only. No block exists yet at this point,
  // so the values reach the blocks later through the configure methods in create().
  this.markParametersAreSet();
  this.quantity1 = quantity1;
  this.quantity2 = quantity2;
  this.quantity3 = quantity3;
  this.quantity4 = quantity4;
  this.quantity5 = quantity5;
  this.seizeFromOnePool = seizeFromOnePool;
  this.entityLocationDelay = entityLocationDelay;
  this.entityLocationQueue1 = entityLocationQueue1;
  this.entityLocationQueue2 = entityLocationQueue2;
  this.entityLocationQueue3 = entityLocationQueue3;
  this.entityLocationQueue4 = entityLocationQueue4;
  this.entityLocationQueue5 = entityLocationQueue5;
  this.suspendResumeEntities = suspendResumeEntities;
  this.customizeResourceChoice = customizeResourceChoice;
  this.addToCustomPopulation = addToCustomPopulation;
  this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
  this.forceStatisticsCollection = forceStatisticsCollection;
}

@Override 
@AnyLogicInternalCodegenAPI
public void create() {
  // Configures each embedded block before calling its create(), so that block's fields hold this
  // block's parameter values when it is created.
  super.create();
  configureQueue1(queue1);
  createQueue1(queue1);
  configureHold1(hold1);
  createHold1(hold1);
  configureHold2(hold2);
  createHold2(hold2);
  configureQueue2(queue2);
  createQueue2(queue2);
  configureQueue3(queue3);
  createQueue3(queue3);
  configureHold3(hold3);
  createHold3(hold3);
  configureHold4(hold4);
  createHold4(hold4);
  configureQueue4(queue4);
  createQueue4(queue4);
  configureQueue5(queue5);
  createQueue5(queue5);
  configureHold5(hold5);
  createHold5(hold5);
  configureService(service);
  createService(service);
  configureSource(source);
  createSource(source);
  // Each hold feeds its own queue, and the source feeds the service. No connection is made from
  // the queues to the service; parts leave the queues only through removal in handleEnterDelay.
  hold1.out.connect(queue1.in);
  hold2.out.connect(queue2.in);
  hold3.out.connect(queue3.in);
  hold4.out.connect(queue4.in);
  hold5.out.connect(queue5.in);
  source.out.connect(service.in);
  // Maps every outer port onto its inner block port: in1 to in5 onto the holds and out onto
  // service.out.
  in1.map(hold1.in);  in2.map(hold2.in);  in3.map(hold3.in);  in5.map(hold5.in);  in4.map(hold4.in);  out.map(service.out);
  
  
  // Initial conditions are set up before onCreate, and onCreate runs only for the top-level class.
  setupInitialConditions_xjal(Assembler.class);
  if (isTopLevelClass_xjal(Assembler.class)) onCreate();
}

@Override 
@AnyLogicInternalCodegenAPI
public void start() {
  // Starts super first, then every embedded block in declaration order. onStartup runs last and
  // only for the top-level class.
  super.start();
  queue1.start();
  hold1.start();
  hold2.start();
  queue2.start();
  queue3.start();
  hold3.start();
  hold4.start();
  queue4.start();
  queue5.start();
  hold5.start();
  service.start();
  source.start();
  if (isTopLevelClass_xjal(Assembler.class)) onStartup();
}

@AnyLogicInternalCodegenAPI
public void setupPlainVariables_xjal() {
}

@AnyLogicInternalCodegenAPI
private static void reservedStaticHookTwo() {
}

@Override
public List<Object> getEmbeddedObjects() {
  // super may return null, in which case a new list is made. The twelve blocks are then added in
  // declaration order.
  List<Object> embeddedList = super.getEmbeddedObjects();
  if (embeddedList==null) embeddedList = new LinkedList<>();
  embeddedList.add(queue1);
  embeddedList.add(hold1);
  embeddedList.add(hold2);
  embeddedList.add(queue2);
  embeddedList.add(queue3);
  embeddedList.add(hold3);
  embeddedList.add(hold4);
  embeddedList.add(queue4);
  embeddedList.add(queue5);
  embeddedList.add(hold5);
  embeddedList.add(service);
  embeddedList.add(source);
  
  
  return embeddedList;
}

@Override
public AgentList<? extends Assembler> getPopulation() {
// The cast is unchecked; it narrows super's population to Assembler agents without a runtime check
// of the element type.
return (AgentList<? extends Assembler>) super.getPopulation();
}

@Override
public List<? extends Assembler> agentsInRange(double radius) {
  // The cast is likewise unchecked.
  return (List<? extends Assembler>) super.agentsInRange(radius);
}

@Override
@AnyLogicInternalCodegenAPI
public void onDestroy() {
  // Releases the six ports first, then the twelve embedded blocks, and finally super.
  in1.onDestroy();
  in2.onDestroy();
  in3.onDestroy();
  in4.onDestroy();
  in5.onDestroy();
  out.onDestroy();
  queue1.onDestroy();
  hold1.onDestroy();
  hold2.onDestroy();
  queue2.onDestroy();
  queue3.onDestroy();
  hold3.onDestroy();
  hold4.onDestroy();
  queue4.onDestroy();
  queue5.onDestroy();
  hold5.onDestroy();
  service.onDestroy();
  source.onDestroy();
  super.onDestroy();
}
}
