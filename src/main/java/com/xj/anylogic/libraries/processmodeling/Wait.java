/*
 * Holds agents from a process flowchart until they are released. Arrivals at in go into
 * waitingEntities; free and freeAll hand them to the readyEntities buffer, whose out port create()
 * maps onto this block's out. Room is measured by size(), the total of the waiting, ready,
 * preempted and suspended collections; arrivals that do not fit are counted in pendingEntries and
 * pulled in later by admitWaitingEntities, either directly or through the zero-delay
 * checkOnEntityRemoved event. With timeouts on, every entered agent gets an absolute deadline in
 * timeA, and one nextOutTimeout event tracks the earliest finite deadline in timeoutQueue and
 * releases expired agents to outTimeout. With preemption on, a full block ranks the arrival
 * against the agents inside and sends the loser to outPreempted; the remaining methods describe
 * the icon, the drawing of model elements and click inspection.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A block in which agents wait until they are freed.
 * <p>
 * If {@link #enableTimeout} is enabled, agents may time out and exit via
 * the <code>outTimeout</code> port. If {@link #enablePreemption} is enabled, agents
 * may be preempted and exit via the <code>outPreempted</code> port.
 * </p> 
 */
public class Wait<T extends Agent> extends DEBlockResCompatible
  implements EntityContainer<T>, EntityLocationUpdater, ResourceCompatibleBlock, Iterable<T> {

  /**
   * Capacity of the block.
   */
  public int capacity;
  /**
   * Value that setParametersToDefaultValues assigns to capacity: room for 100 agents.
   */
  @AnyLogicInternalCodegenAPI
  public int _capacity_DefaultValue_xjal() {
    return 100;
  }
  
  /** Accessor for {@link #capacity} */
  public void set_capacity(int v) {
    // Assigning the current value is a no-op, so onCapacityChanged and onChange run only on a real
    // change.
    if (v == capacity) return;
    int old = capacity;
    capacity = v;
    // The previous value lets onCapacityChanged tell growth from shrinkage. Raising capacity from
    // 5 to 8 on a full block with four agents held at the entry admits three of them. Lowering it
    // evicts nobody; later arrivals are held until size() drops below the new limit.
    onCapacityChanged(old);
    onChange();
  }
  
  /**
   * Validates the current capacity without admitting anyone: the value passed as old equals
   * capacity, so the growth test in onCapacityChanged is false.
   */
  private void revalidateCapacity() {
  	onCapacityChanged(capacity);
  }

  @AnyLogicInternalCodegenAPI
  private void onCapacityChanged(int old) {
    // Zero or a negative capacity is reported through error with the capacity message.
    if (capacity <= 0)
      error(Messages.getFormattedMessage(Messages.capacityParameterError));
    // An unlimited block never holds arrivals in transmit, so only a limited block can have agents
    // waiting at the entry to admit.
    if (capacity > old && !maximumCapacity) admitWaitingEntities();
  }

  /**
   * If true, the capacity of the block is unlimited.
   */
  public boolean maximumCapacity;
  /**
   * Value that setParametersToDefaultValues assigns: capacity is limited by default.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _maximumCapacity_DefaultValue_xjal() {
    return false;
  }
  
  /** Accessor for {@link #maximumCapacity} */
  public void set_maximumCapacity(boolean v) {
    // Assigning the current value is a no-op.
    if (v == maximumCapacity) return;
    maximumCapacity = v;
    // Turning the limit off admits every agent held at the entry at once, because the loop in
    // admitWaitingEntities then ignores the capacity test. Turning it back on affects only later
    // arrivals; nobody already inside is removed.
    if (v) admitWaitingEntities();
    onChange();
  }
  
  private void notifyMaximumCapacityChanged() {
  }

  @AnyLogicInternalCodegenAPI
  private static void maximumCapacityStaticHook() {
  }

  /**
   * Where agents are placed while they are in the block.
   */
  public AnimationStaticLocationProvider entityLocation;
  /**
   * Value that setParametersToDefaultValues assigns: no location provider, so updateCoordinates
   * returns false and does no placement.
   */
  @AnyLogicInternalCodegenAPI
  public AnimationStaticLocationProvider _entityLocation_DefaultValue_xjal() {
    return null;
  }
  
  /** Accessor for {@link #entityLocation} */
  public void set_entityLocation(AnimationStaticLocationProvider v) {
    // Only the field changes; agents already inside are not moved here. updateCoordinates and
    // later calls to enter read the new provider.
    if (v == entityLocation) return;
    entityLocation = v;
    onChange();
  }
  
  private void notifyEntityLocationChanged() {
  }

  @AnyLogicInternalCodegenAPI
  private static void entityLocationStaticHook() {
  }

  /**
   * If checked, timeout for each agent is specified by {@link #timeout} parameter.
   * Then if the agent doesn't exit the block before this time period expires,
   * it times out and exits via the outTimeout port.
   */
  public boolean enableTimeout;
  /**
   * Value that setParametersToDefaultValues assigns: no deadlines by default.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _enableTimeout_DefaultValue_xjal() {
    return false;
  }
  
  /** Accessor for {@link #enableTimeout} */
  public void set_enableTimeout(boolean v) {
    // A real change still reaches rejectTimeoutChange, which reports an error after the field has
    // been assigned. Timeouts therefore cannot be switched through this setter without an error.
    if (v == enableTimeout) return;
    enableTimeout = v;
    rejectTimeoutChange();
    onChange();
  }
  
  /**
   * Calling this reports the same dynamic-change error as the setter, whatever the value of
   * enableTimeout.
   */
  private void revalidateTimeout() {
  	rejectTimeoutChange();
  }

  @AnyLogicInternalCodegenAPI
  private void rejectTimeoutChange() {
    // The message names enableTimeout as a parameter that cannot change while the model runs.
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "enableTimeout"));
  }

  /**
   * Returns timeout for an agent to wait.
   * <p>
   * By default, returns 100.
   * </p> 
   * <p>
   * This function is used only when the enableTimeout parameter is checked 
   * </p>
   * @param agent an agent in question
   */
  public double timeout(T agent) {
    // enter calls this once for each arriving agent when enableTimeout is set and adds the result
    // to the current time to get the deadline. A negative or NaN result is reported as an error,
    // and Double.POSITIVE_INFINITY gives the agent no deadline, so it never reaches outTimeout.
    return 100.0;
  }

  /**
   * If this checkbox is marked, the Wait block preempts lower-priority agents
   * and sends them to the <code>outPreempted</code> output if the capacity limit is reached.
   */
  public boolean enablePreemption;
  /**
   * Value that setParametersToDefaultValues assigns: preemption is off by default.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _enablePreemption_DefaultValue_xjal() {
    return false;
  }
  
  /** Accessor for {@link #enablePreemption} */
  public void set_enablePreemption(boolean v) {
    // As with enableTimeout, any real change ends in the dynamic-change error from
    // rejectPreemptionChange, raised after the field is assigned.
    if (v == enablePreemption) return;
    enablePreemption = v;
    rejectPreemptionChange();
    onChange();
  }
  
  /**
   * Calling this reports the enablePreemption dynamic-change error whatever the flag's value.
   */
  private void revalidatePreemption() {
  	rejectPreemptionChange();
  }

  @AnyLogicInternalCodegenAPI
  private void rejectPreemptionChange() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "enablePreemption"));
  }

  /**
   * Queuing mode used to choose the agent to preempt.
   */
  public Queue.QueuingMode queuing;
  /**
   * FIFO is the default. In this mode transmit never picks an agent other than the arrival, so
   * when the block is full the arriving agent itself is sent to outPreempted.
   */
  @AnyLogicInternalCodegenAPI
  public Queue.QueuingMode _queuing_DefaultValue_xjal() {
    return QUEUING_FIFO;
  }
  
  /** Accessor for {@link #queuing} */
  public void set_queuing(Queue.QueuingMode v) {
    // A real change ends in the dynamic-change error from rejectQueuingChange, raised after the
    // field is assigned.
    if (v == queuing) return;
    queuing = v;
    rejectQueuingChange();
    onChange();
  }
  
  /**
   * Calling this reports the queuing dynamic-change error whatever the mode.
   */
  private void revalidateQueuing() {
    rejectQueuingChange();
  }

  @AnyLogicInternalCodegenAPI
  private void rejectQueuingChange() {
    error(Messages.getFormattedMessage(Messages.parameterDynamicError, "queuing"));
  }

  /**
   * Returns priority of the entity, for priority queuing only.
   * 
   * @see #queuing
   */
  public double priority(T agent) {
    // transmit reads this once, when the agent arrives, and only when preemption is on with
    // QUEUING_PRIORITY. The value is stored in timeB and the lowest value is preempted; a NaN
    // priority is reported as an error. With the default 0.0 for every agent, ties keep the
    // arrival as the one preempted.
    return 0.0;
  }

  /**
   * Compares two agents for preemption, for comparison queuing only.
   *
   * @return true if the first agent is preferred over the other one
   */
  public boolean comparisonForPreemption(T first, T other) {
    // transmit starts with the arrival as candidate and walks the waiting agents, then the ready
    // ones, replacing the candidate with each agent it is preferred over; the final candidate is
    // preempted. With the default false nothing is replaced, so the arrival itself goes to
    // outPreempted.
    return false;
  }

  /**
   * Push protocol of the buffer holding the agents ready to exit.
   */
  public boolean pushProtocol;
  /**
   * Value that setParametersToDefaultValues assigns; create() copies it into readyEntities.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _pushProtocol_DefaultValue_xjal() {
    return false;
  }
  
  /** Accessor for {@link #pushProtocol} */
  public void set_pushProtocol(boolean v) {
    if (v == pushProtocol) return;
    pushProtocol = v;
    // Unlike the other flags, this one is forwarded at once to the readyEntities buffer, which
    // governs how freed agents leave through out.
    applyPushProtocol();
    onChange();
  }
  
  /**
   * Re-applies the current value to the buffer without any error.
   */
  private void revalidatePushProtocol() {
    applyPushProtocol();
  }

  @AnyLogicInternalCodegenAPI
  private void applyPushProtocol() {
    // Requires readyEntities to exist; instantiateBaseStructure_xjal creates it.
    readyEntities.set_pushProtocol(pushProtocol);
  }

  /**
   * If true, an agent gets its previous location back after it exits the Wait
   */
  public boolean restoreEntityLocationOnExit;
  /**
   * Value that setParametersToDefaultValues assigns: locations are restored by default.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() {
    return true;
  }
  
  /** Accessor for {@link #restoreEntityLocationOnExit} */
  public void set_restoreEntityLocationOnExit(boolean v) {
    // The flag is read when agents are placed in enter and when their location is updated in
    // cancelEntityTimeout; placement already done is not redone here.
    if (v == restoreEntityLocationOnExit) return;
    restoreEntityLocationOnExit = v;
    onChange();
  }
  
  private void notifyRestoreLocationChanged() {
  }

  @AnyLogicInternalCodegenAPI
  private static void restoreLocationStaticHook() {
  }

  /**
   * Forces the collection of the block's statistics.
   */
  public boolean forceStatisticsCollection;
  /**
   * Value that setParametersToDefaultValues assigns: statistics follow the model setting unless
   * forced.
   */
  @AnyLogicInternalCodegenAPI
  public boolean _forceStatisticsCollection_DefaultValue_xjal() {
    return false;
  }
  
  /** Accessor for {@link #forceStatisticsCollection} */
  public void set_forceStatisticsCollection(boolean v) {
    // onStartup reads this flag only once; changing it later neither creates nor drops statsSize.
    if (v == forceStatisticsCollection) return;
    forceStatisticsCollection = v;
    onChange();
  }
  
  private void notifyStatisticsChanged() {
  }

  @AnyLogicInternalCodegenAPI
  private static void statisticsStaticHook() {
  }

  /**
   * Represents actions to be performed when a new agent
   * arrives to the block.
   */
  public void onEnter(T agent) {
  }

  /**
   * Represents actions to be performed when an agent
   * exits the block via the out port.
   */
  public void onExit(T agent) {
  }

  /**
   * Represents actions to be performed when an agent 
   * exits the block via the <code>outTimeout</code> port.
   */
  public void onExitTimeout(T agent) {
  }

  /**
   * Represents actions to be performed when an agent 
   * exits the block via the <code>outPreempted</code> port.
   */
  public void onExitPreempted(T agent) {
  }
  
  /**
   * Assigns the fields directly rather than through the set_ methods, so no validation, admission,
   * buffer update or dynamic-change error happens here; onCreate performs the capacity and queuing
   * checks.
   */
  @Override
  public void setParametersToDefaultValues() {
    super.setParametersToDefaultValues();
    capacity = _capacity_DefaultValue_xjal();
    maximumCapacity = _maximumCapacity_DefaultValue_xjal();
    entityLocation = _entityLocation_DefaultValue_xjal();
    enableTimeout = _enableTimeout_DefaultValue_xjal();
    enablePreemption = _enablePreemption_DefaultValue_xjal();
    queuing = _queuing_DefaultValue_xjal();
    pushProtocol = _pushProtocol_DefaultValue_xjal();
    restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
    forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
  }
  
  /**
   * With overrideInputParameterSource true each value goes through its setter, with the same side
   * effects, including the dynamic-change errors for enableTimeout, enablePreemption and queuing.
   * Otherwise the field is written directly. It returns true for the nine names handled here and
   * leaves every other name to the superclass.
   */
  @Override
  public boolean setParameter(String name, Object value, boolean overrideInputParameterSource) {
    if ("capacity".equals(name)) {
      if (overrideInputParameterSource) { 
        // Any Number is accepted and intValue truncates it, so 2.9 gives capacity 2 and then the
        // setter validates it.
        set_capacity(((Number) value).intValue());
      } else {
        // Direct assignment skips validation and admission of held agents.
        capacity = ((Number) value).intValue();
      }
      return true;
    } else
    if ("maximumCapacity".equals(name)) {
      if (overrideInputParameterSource) { 
        set_maximumCapacity((Boolean) value);
      } else {
        maximumCapacity = (Boolean) value;
      }
      return true;
    } else
    if ("entityLocation".equals(name)) {
      if (overrideInputParameterSource) { 
        set_entityLocation((AnimationStaticLocationProvider) value);
      } else {
        entityLocation = (AnimationStaticLocationProvider) value;
      }
      return true;
    } else
    if ("enableTimeout".equals(name)) {
      if (overrideInputParameterSource) { 
        set_enableTimeout((Boolean) value);
      } else {
        enableTimeout = (Boolean) value;
      }
      return true;
    } else
    if ("enablePreemption".equals(name)) {
      if (overrideInputParameterSource) { 
        set_enablePreemption((Boolean) value);
      } else {
        enablePreemption = (Boolean) value;
      }
      return true;
    } else
    if ("queuing".equals(name)) {
      if (overrideInputParameterSource) { 
        set_queuing((Queue.QueuingMode) value);
      } else {
        queuing = (Queue.QueuingMode) value;
      }
      return true;
    } else
    if ("pushProtocol".equals(name)) {
      if (overrideInputParameterSource) { 
        set_pushProtocol((Boolean) value);
      } else {
        pushProtocol = (Boolean) value;
      }
      return true;
    } else
    if ("restoreEntityLocationOnExit".equals(name)) {
      if (overrideInputParameterSource) { 
        set_restoreEntityLocationOnExit((Boolean) value);
      } else {
        restoreEntityLocationOnExit = (Boolean) value;
      }
      return true;
    } else
    if ("forceStatisticsCollection".equals(name)) {
      if (overrideInputParameterSource) { 
        set_forceStatisticsCollection((Boolean) value);
      } else {
        forceStatisticsCollection = (Boolean) value;
      }
      return true;
    } else 
    {
      return super.setParameter(name, value, overrideInputParameterSource);
    }
  }
  
  /**
   * Names the two events of this block for the engine; any other event is named by the superclass.
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public String getNameOf(EventTimeout timeout) {
    if (timeout == nextOutTimeout) return "nextOutTimeout";
    if (timeout == checkOnEntityRemoved) return "checkOnEntityRemoved";
    return super.getNameOf(timeout);
  }
  
  @AnyLogicInternalCodegenAPI
  @Override
  public EventTimeout.Mode getModeOf(EventTimeout timeout) {
    // Both events run in user mode: they fire only when this class restarts them.
    if (timeout == nextOutTimeout) return EVENT_TIMEOUT_MODE_USER;
    if (timeout == checkOnEntityRemoved) return EVENT_TIMEOUT_MODE_USER;
    return super.getModeOf(timeout);
  }
  
  @AnyLogicInternalCodegenAPI
  @Override
  public double getFirstOccurrenceTime(EventTimeout timeout) {
    // First occurrence time for both events; it is not used to schedule any deadline here.
    if (timeout == nextOutTimeout) return 0.0;
    if (timeout == checkOnEntityRemoved) return 0.0;
    return super.getFirstOccurrenceTime(timeout);
  }
  
  @AnyLogicInternalCodegenAPI
  @Override
  public double evaluateTimeoutOf(EventTimeout timeout) {
    // nextOutTimeout reports 1.0, but this class always moves it with restartTo to an absolute
    // deadline. checkOnEntityRemoved reports 0.0, so restart() schedules it at the current model
    // time as a separate event.
    if (timeout == nextOutTimeout) return 1.0;
    if (timeout == checkOnEntityRemoved) return 0.0;
    return super.evaluateTimeoutOf(timeout);
  }
  
  @AnyLogicInternalCodegenAPI
  @Override
  public void executeActionOf(EventTimeout timeout) {
    if (timeout == nextOutTimeout) {
      // The event is kept on the head's deadline, so the head here is the earliest expired agent.
      // Its deadline becomes the batch time t.
      T entity = timeoutQueue.poll();
      ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);
      double t = pe.timeA;
      // send out all agents whose timeout expires at the same time
      while (true) {
        // An agent that was already freed and was heading for out is pulled back from the ready
        // buffer into waitingEntities, where outTimeout.pickAgent looks for timed-out agents.
        if (pe.getFirstOutPort() == readyEntities.out) {
          readyEntities.remove(entity);
          waitingEntities.add(entity);
        }
        // timedOutCount counts agents released here that outTimeout has not yet taken. pickAgent
        // and transferAgent decrement it, and the out-timeout decorator shows while it is above
        // zero.
        timedOutCount++;
        outTimeout.readyFor(entity);
  
        // Once the queue is empty the event is not rescheduled; the next enter with a finite
        // deadline restarts it.
        if (timeoutQueue.isEmpty()) return;
        T newEntry = timeoutQueue.peek();
        pe = newEntry.ext(ProcessModelingHelpers.extensionClass);
        // The equality is exact. For deadlines 5.0, 5.0 and 7.0, both 5.0 agents leave in this
        // event and the loop stops with pe on the 7.0 agent, so the event is restarted to 7.0. A
        // deadline of 5.0000001 would fire in an event of its own.
        if (pe.timeA != t) break;
        entity = timeoutQueue.poll();
      }
      nextOutTimeout.restartTo(pe.timeA);
    } else if (timeout == checkOnEntityRemoved) {
      // Held arrivals are admitted here, in an event of its own after the removal that scheduled
      // it.
      admitWaitingEntities();
    } else super.executeActionOf(timeout);
  }
  
  @Override
  public String getNameOf(Agent root) {
    // Gives the ready buffer its name for the engine; other agents fall back to the superclass.
    if (root == readyEntities) return "readyEntities";
    return super.getNameOf(root);
  }
  
  @Override
  public String getNameOf(AgentList<?> list) {
		return super.getNameOf(list);
	}

  private Buffer_xjal<T> createReadyBuffer() {
    // The buffer receives this block as owner and source plus the engine; create() applies its
    // settings.
    return new WaitBuffer(this, getEngine(), this, null);
  }
  
  private void configureBuffer(Buffer_xjal<T> buffer) {
    // Applies the settings create() also gives readyEntities: the buffer's own default capacity
    // and limit, this block's push protocol, a disconnected out port allowed, and this block
    // registered as onBeforeRemoveListener.
    buffer.capacity = buffer._capacity_DefaultValue_xjal();
    buffer.maximumCapacity = buffer._maximumCapacity_DefaultValue_xjal();
    buffer.pushProtocol = pushProtocol;
    buffer.allowDisconnectedOutPort = true;
    buffer.onBeforeRemoveListener = this;
  }

  private static void createBufferStatic(Buffer_xjal<?> buffer) {
    buffer.create();
  }
  
  /**
   * Runs for an agent leaving through out. Its deadline is dropped only when timeouts are enabled,
   * since timeoutQueue is empty otherwise. recordSizeStats then samples size() at the current
   * time, and the user's onExit callback runs last.
   */
  void finishExit(T agent) {
    // An agent leaving through out no longer times out here.
    if (enableTimeout) {
      removeFromTimeoutQueue(agent);
    }
    recordSizeStats();
    onExit(agent);
  }
  
  void refreshTimeouts() {
    // Admitting held agents also moves nextOutTimeout if an admitted agent now has the earliest
    // deadline. readyNext(null) is the hook that does nothing in this class.
    admitWaitingEntities();
    readyNext(null);
  }
  
  /**
   * Number of agents held at the entry because the block is full
   */
  private int pendingEntries;

  /**
   * Set false by admitWaitingEntities during a batch of entries. enter then queues deadlines
   * without touching nextOutTimeout, and the event is restarted at most once, after the batch.
   */
  private boolean timeoutScheduling;

  /**
   * Pulls held agents in one at a time while there is room. With capacity 10, size 8 and three
   * agents held, two enter and pendingEntries drops to 1; if one of the two now has the earliest
   * deadline, nextOutTimeout is restarted once to it.
   */
  final void admitWaitingEntities() {
    // The earliest deadline before the batch, kept to see whether the batch produced a new head.
    T firstBefore = peekTimeoutEntity();
    timeoutScheduling = false;
    // Same room test as hasFreeSpace. Each pass decrements the held count and lets enter(null)
    // take the next agent from the in port.
    while (pendingEntries > 0 && (size() < capacity || maximumCapacity)) {
      pendingEntries--;
      enter(null);
    }
    timeoutScheduling = true;
    T firstAfter = peekTimeoutEntity();
    // An unchanged head means the event already points at its deadline. An empty queue leaves it
    // alone too.
    if (firstAfter != null && firstAfter != firstBefore) {
      ProcessEntity ext = firstAfter.ext(ProcessModelingHelpers.extensionClass);
      nextOutTimeout.restartTo(ext.timeA);
    }
  }

  @Override
  public int size() {
    // Agents held at the entry are not counted. A preempted agent is counted until it actually
    // leaves through outPreempted, so preemption frees no place by itself.
    return readyEntities.size() + waitingEntities.size() + 
        preemptedEntities.size() + suspendedEntities.size();
  }

  @Override
  public void onCreate() {
    // Same capacity check as onCapacityChanged, here for the value the model was created with.
    if (capacity <= 0)
      error(Messages.getFormattedMessage(Messages.capacityParameterError));
    // Any mode other than the four QUEUING_ constants is reported as an error.
    if (queuing != QUEUING_FIFO && queuing != QUEUING_PRIORITY && 
      queuing != QUEUING_COMPARISON && queuing != QUEUING_LIFO) {
      error(String.format("Illegal %s value: %d", "queuing", queuing));
    }
    // Only preemption in a non-FIFO mode gets a growable list. Otherwise an immutable empty list
    // is used, which is never added to: transmit adds only when a non-FIFO ranking picks an agent
    // other than the arrival.
    preemptedEntities = (enablePreemption && queuing != QUEUING_FIFO) ? 
      new ArrayList<T>() : Collections.<T>emptyList();
  }
  
  /**
   * Takes the given agent, or the next agent waiting at the entry if it is null,
   * into the block.
   */
  @SuppressWarnings("unchecked")
  final boolean enter(Agent agent) {
    // Always returns true once the agent has entered; invalid timeouts end in error instead.
    Agent entity;
    if (agent != null) {
      // A given agent is accepted from the in port at once. A null agent means taking the next
      // agent held at the entry, which is how admitWaitingEntities pulls held arrivals in.
      in.receiveImmediately(agent);
      entity = agent;
    } else {
      entity = in.receiveAnyEntity(false);
      // An agent admitted this way may be the arrival a preempted agent is keeping a place for in
      // userData1. Clearing that link stops exitPreempted from entering the same agent a second
      // time.
      if (!preemptedEntities.isEmpty()) {
        for (T preempted : preemptedEntities) {
          ProcessEntity ext = preempted.ext(ProcessModelingHelpers.extensionClass);
          if (ext.userData1 == entity) {
            ext.userData1 = null;
            break;
          }
        }
      }
    }
    if (enableTimeout) {
      double timeout = timeout((T) entity);
      // The negated comparison also rejects NaN, for which every comparison is false.
      if (!(timeout >= 0.0))
        error(String.format("Invalid timeout (%f) for entity '%s'", timeout, entity));
      
      ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);
      // The deadline is absolute: entering at time 12 with a timeout of 3 gives timeA 15.
      pe.timeA = this.time() + timeout;
      // An infinite deadline is never queued, so it never becomes the head or fires.
      if (pe.timeA < Double.POSITIVE_INFINITY) {
        timeoutQueue.add((T) entity);
        // Only a new head needs the event moved. During admitWaitingEntities timeoutScheduling is
        // false, and the restart is done once after the batch.
        if (timeoutScheduling && timeoutQueue.peek() == entity) {
          nextOutTimeout.restartTo(pe.timeA);
        }
      }
    } else {
      ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);
      // timeA is set to infinity so that outTimeout.pickAgent, which takes agents whose timeA is
      // below the earliest queued deadline, never takes these agents.
      pe.timeA = Double.POSITIVE_INFINITY;
    }

    // Every entered agent starts in waitingEntities and stays there until it is freed, removed,
    // suspended or preempted.
    waitingEntities.add((T) entity);
    ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);
    // The agent is released from the block it came from, then placed using entityLocation and the
    // restore flag.
    pe.releaseFromSource();
    ProcessModelingHelpers.applyMarkupShape(pe, entityLocation, restoreEntityLocationOnExit);

    // The size sample already includes the new agent, and onEnter runs last, when the agent is in
    // waitingEntities and any deadline is queued.
    recordSizeStats();
    readyNext((T) entity);
    onEnter((T) entity);
    return true;
  }
  
  /**
   * Build information string. 
   */
  @Override
  public String toString() {    
    // Builds a multi-line report: full name, capacity, whether timeout and preemption are on, in
    // and out counts, the timeout and preempted counts when those features are on, the size with
    // the number of queued deadlines, the agents in iterator order, and the number held at the
    // entry.
    String info = getFullName() + ": Queue\n";
    info += Messages.getMessage(Messages.capacityLabel) + format(capacity)+"\n";
    
    info += Messages.getMessage(Messages.timeoutLabel) + 
      (enableTimeout ? Messages.getMessage(Messages.enabledText) : 
        Messages.getMessage(Messages.disabledText))+"\n";
    info += Messages.getMessage(Messages.preemptionLabel) + 
      (enablePreemption ? Messages.getMessage(Messages.enabledText) : 
        Messages.getMessage(Messages.disabledText))+"\n";
    info += Messages.getMessage(Messages.inLabel) + in.count() + "\n";
    info += Messages.getMessage(Messages.outLabel)  + out.count() + "\n";
    
    if (enableTimeout) {
      info += Messages.getMessage(Messages.outTimeoutLabel)  + outTimeout.count() + "\n";
    }
    if (enablePreemption) {
      info += Messages.getMessage(Messages.outPreemptedLabel)  + outPreempted.count() + "\n";
    }
    info += Messages.getMessage(Messages.containsLabel) + format(size()) + " (" +
      timeoutQueue.size() + Messages.getMessage(Messages.withTimeoutSuffix) + "\n";
    // At most 100 agents are listed. With 150 inside, 100 agent lines are printed and then "
    // ...".
    final int limit = 100;
    int count = 0;
    for (T entity : this) {
      info += "  "+entity+"\n";
      count++;   
      if (count >= limit) break;
    }
    if (size() > limit){
      info += "  ...\n";
    }
    
    info += "Has at Enter: " + pendingEntries;

    return info;
  }
  
  /**
   * Returns agent at specified order in Wait. It is not recommended
   * to use this method: the agent index may change over time.
   * @param index Index of agent to get
   * @return Agent at specified index
   * @throws IndexOutOfBoundsException if there is no agent at this index
   */
  public T get(int index) {
    // Valid indexes run from 0 to size() minus 1. Held arrivals are not reachable here.
    if (index >= size() || index < 0) {
      throw new IndexOutOfBoundsException(String.format("index %d is out of bounds of size %d",
        index, size()));
    }
    // Indexes cover the ready agents first, then waiting, preempted and suspended ones. With 2
    // ready and 3 waiting, index 3 becomes 1 after subtracting the ready count and gives the
    // second waiting agent.
    if (index < readyEntities.size()) {
      return readyEntities.get(index);
    }
    index -= readyEntities.size();
    if (index < waitingEntities.size()) {
      // waitingEntities is a set, so the element at a position is looked up through getElementAt.
      return ProcessModelingHelpers.getElementAt(waitingEntities, index);
    }
    index -= waitingEntities.size();
    if (index < preemptedEntities.size()) {
      return preemptedEntities.get(index);
    }
    index -= preemptedEntities.size();
    return ProcessModelingHelpers.getElementAt(suspendedEntities, index);
  }
  
  /**
   * Removes a specified agent from Wait. If the entity can't be found in
   * the Wait, does nothing and returns null.
   * @param agent Agent to remove from Wait
   * @return Entity, previously contained in Wait
   */
  @Override
  public T remove(Agent agent) {
    // Goes through removeEntity with no cause. That method searches waiting, ready and suspended
    // agents, not preempted ones, and returns null when the agent is not found.
    return removeEntity(agent, null);
  }

  /**
   * Returns an iterator over the entities currently in the Wait.
   */
  @Override
  public Iterator<T> iterator() {
    // Iterates the waiting agents first, then the ready, preempted and suspended ones, so its
    // order differs from the index order of get.
    @SuppressWarnings("unchecked")
    Iterator<T> result = new ChainedIterator2<T>(waitingEntities,
      readyEntities, preemptedEntities, suspendedEntities);
    return result;
  }

  private boolean hasFreeSpace() {
    // Room exists while size() is below capacity or the block is unlimited. Held arrivals do not
    // count toward size().
    if (size() < capacity || maximumCapacity) return true;
    return false;
  }

  /**
   * Keeps nextOutTimeout on the earliest remaining deadline. Removing the head of 5, 5, 9 leaves
   * the event at 5 because the new head shares it. Removing the head of 5, 9 restarts it to 9.
   * Removing the last entry resets the event.
   */
  private void removeFromTimeoutQueue(Agent entity) {
    // Agents without a finite deadline, or already released by nextOutTimeout, are not in the
    // queue; an empty queue leaves nothing to update.
    if (timeoutQueue.isEmpty()) return;
    // The head test must come before the removal, since afterwards peek returns the next agent.
    boolean first = (entity == timeoutQueue.peek());
    timeoutQueue.remove(entity);
    // Removing any agent other than the head cannot change the earliest deadline, so the event is
    // left as it is.
    if (first) {
      if (!timeoutQueue.isEmpty()) {
        ProcessEntity pe = timeoutQueue.peek().ext(ProcessModelingHelpers.extensionClass);
        double tTimeout = pe.timeA;
        double eTimeout = 
          entity.ext(ProcessModelingHelpers.extensionClass).timeA;
        if (tTimeout != eTimeout) {
          nextOutTimeout.restartTo(tTimeout);
        }
      } else {
        nextOutTimeout.reset();
      }
    }
  }
  
  private T peekTimeoutEntity() {
    // Null when no agent has a pending deadline.
    return timeoutQueue.isEmpty() ? null : timeoutQueue.peek();
  }
      
  /**
   * @exclude
   */
  @AnyLogicInternalAPI
  @Override
  public InPort getInPort(Port<?, ?> p) {
    // This block's out, outTimeout and outPreempted ports, and any port the ready buffer
    // recognizes, map back to in; every other port gives null.
    if (p != out && readyEntities.getInPort(p) == null && 
      p != outPreempted && p != outTimeout) {
      return null;
    }
    return in;
  }

  /**
   * Releases the entity, or all entities if it is null, for the ready state, 
   * so that they can leave the Wait as soon as an output port is available.
   * If there are no waiting agents, does nothing and returns false.
   * 
   * @param agent an entity to free from the Wait
   * @return true if state of at least one agent was changed, false otherwise
   */
  @SuppressWarnings("unchecked")
  public boolean free(Agent agent) {
    if (agent != null) {
      // A waiting agent is handed to the buffer with take. A suspended agent goes through
      // addSuspendedEntity instead. Agents that are already ready, preempted or not here give
      // false.
      if (waitingEntities.remove(agent)) {
        readyEntities.take((T) agent);
        return true;
      } else if (suspendedEntities.remove(agent)) {
        readyEntities.addSuspendedEntity((T) agent, true);
        return true;
      }
      return false;
    } else {
      // Returns false only when nobody is waiting or suspended; agents already ready do not count
      // as changed.
      if (waitingEntities.isEmpty() && suspendedEntities.isEmpty()) return false;
      ArrayList<T> list;
      // The waiting agents are copied in insertion order and the set is emptied before takeAll, so
      // size() never counts them both as waiting and as ready while the buffer takes them.
      list = new ArrayList<T>(waitingEntities);
      waitingEntities.clear();
      readyEntities.takeAll(list);
      // Suspended agents follow the waiting ones. The set itself is passed, so it is cleared only
      // after takeAll returns.
      readyEntities.takeAll(suspendedEntities, true);
      suspendedEntities.clear();
      return true;
    }
  }
  
  @SuppressWarnings("unchecked")
  T removeEntity(Agent agent, FlowchartBlock cause) {
    // A null agent is reported through error.
    if (agent == null) error("entity is null");
    // The deadline and network location are cleaned up here only for waiting or suspended agents.
    if (waitingEntities.contains(agent) || suspendedEntities.contains(agent))
      cancelEntityTimeout(agent);
    boolean result = false;
    if (waitingEntities.remove(agent)) {
      result = true;
      ProcessEntity pe = agent.ext(ProcessModelingHelpers.extensionClass);
      // A waiting agent that already has a pending out port has that move cancelled, so it is not
      // sent on after removal.
      if (pe.getFirstOutPort() != null) pe.cancelMove();
    }
    // The buffer's remove gives the agent, or null when the buffer does not hold it.
    if (!result) result = readyEntities.remove(agent) != null;
    if (!result) result = suspendedEntities.remove(agent);
    if (result) {
      ProcessEntity pe = agent.ext(ProcessModelingHelpers.extensionClass);
      pe.setCurrentBlock(null);
      detachEntity(agent);
      // Admission of held agents is deferred to the zero-delay event instead of being done during
      // the removal.
      checkOnEntityRemoved.restart();
      readyNext(null);
      return (T) agent;
    } else {
      return null;
    }
  }
  
  /**
   * Releases all agents for the ready state, so that they can leave the Wait
   * as soon as an output port is available.
   * 
   * @return true if state of at least one agent was changed, false otherwise
   */
  public boolean freeAll() {
    // Same as free(null): every waiting and suspended agent is handed to the ready buffer.
    return free(null);
  }
  
  @AnyLogicInternalAPI
  @Override
  public boolean updateCoordinates(ProcessEntity pe, boolean checkCanMove) {
    // Returns false only when no location provider is set; otherwise every ready and waiting agent
    // is placed and true is returned.
    AnimationStaticLocationProvider prov = entityLocation;
    if (prov == null) {
      return false;
    }
    // Layout is done at most once per model time, and later calls at the same time return true at
    // once. lastCoordinatesUpdate starts as NaN, which equals nothing, so the first call always
    // lays out.
    if (time() == lastCoordinatesUpdate) {
      return true;
    }
    lastCoordinatesUpdate = time();
    // An unlimited block spreads agents over 1000 slots, a limited one over capacity slots,
    // wrapping by index. With capacity 3, two ready and two waiting agents take slots 0, 1, 2 and
    // 0.
    int asize = maximumCapacity ? 1000 : capacity;
    int idx = 0;
    Position pos = new Position();
    for (T entity : readyEntities) {
      ProcessModelingHelpers.applyPosition(entity, 
        prov.getPosition(idx % asize, asize, pos));
      idx++;
    }
    for (T entity : waitingEntities) {
      ProcessModelingHelpers.applyPosition(entity, 
        prov.getPosition(idx % asize, asize, pos));
      idx++;
    }
    // Every preempted agent is put on the last slot. Suspended agents are not positioned here.
    pos = prov.getPosition(asize - 1, asize, pos);
    for (T entity : preemptedEntities) {
      ProcessModelingHelpers.applyPosition(entity, pos);
    }
    return true;
  }

  public void resetStats() {
    // statsSize is null when onStartup dropped it, so resetting is then a no-op.
    if (statsSize != null) {
      statsSize.reset();
    }
  }

  /**
   * Samples size() at the current time. Callers use it after every change in content they track:
   * entry, exit through out, and startup.
   */
  final void recordSizeStats() {
    if (statsSize != null) {
      int size = size();
      statsSize.add(size, time());
    }
  }

  /**
   * Runs the block's onLeave for the agent and clears userData1, the field this block also uses to
   * link a preempted agent to the arrival waiting for its place.
   */
  final void detachEntity(Agent agent) {
    onLeave(agent);
    agent.ext(ProcessModelingHelpers.extensionClass).userData1 = null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T suspend(Agent agent) {
    // A waiting agent moves to suspendedEntities, keeps its queued deadline and still counts
    // toward size(). Any other agent is passed to the buffer, whose result is returned.
    if (!waitingEntities.remove(agent)) {
      return readyEntities.suspend(agent);
    }
    suspendedEntities.add((T) agent);
    return (T) agent;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T resume(Agent agent) {
    // A resumed agent is appended to the end of waitingEntities, behind agents that kept waiting.
    // Agents not suspended here are passed to the buffer.
    if (!suspendedEntities.remove(agent)) {
      return readyEntities.resume(agent);
    }
    waitingEntities.add((T) agent);
    return (T) agent;
  }

  /**
   * Hands the next agent over to the ready state (entered is the agent that has just entered, if
   * any); a Wait keeps its agents until freed.
   */
  void readyNext(T entered) {
  }

  /**
   * Used on the removal, timeout and preemption exit paths. It drops a pending deadline when
   * timeouts are on and then lets updateNetworkLocation handle the agent's location using
   * entityLocation and the restore flag.
   */
  final void cancelEntityTimeout(Agent agent) {
    if (enableTimeout) {
      removeFromTimeoutQueue(agent);
    }
    ProcessModelingHelpers.updateNetworkLocation(this, agent, entityLocation, restoreEntityLocationOnExit);
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public int getViewAreas(Map<String, ViewArea> map) {
    // With a map, the origin area is registered under _origin_VA. The result counts this block's
    // one area plus the superclass's, and a null map just counts them.
    if (map != null) {
      map.put("_origin_VA", _origin_VA);
    }
    return 1 + super.getViewAreas(map);
  }

  /**
   * Constant for FIFO queuing.
   * 
   * @see #queuing
   */
  public static final Queue.QueuingMode QUEUING_FIFO = Queue.QueuingMode.QUEUING_FIFO;
  /**
   * Constant for priority-based queuing.
   * 
   * @see #queuing
   */
  public static final Queue.QueuingMode QUEUING_PRIORITY = Queue.QueuingMode.QUEUING_PRIORITY;
  /**
   * Constant for comparison-based queuing.
   * 
   * @see #queuing
   */
  public static final Queue.QueuingMode QUEUING_COMPARISON = Queue.QueuingMode.QUEUING_COMPARISON;
  /**
   * Constant for LIFO queuing.
   * 
   * @see #queuing
   */
  public static final Queue.QueuingMode QUEUING_LIFO = Queue.QueuingMode.QUEUING_LIFO;
  
  /**
   * Next arrival number for LIFO preemption, stored in timeB. transmit brings it back to 0 when it
   * reaches 1e15.
   */
  private double priorityCounter;

  /**
   * Model time of the last layout in updateCoordinates; NaN until the first one.
   */
  private double lastCoordinatesUpdate;

  // comparator for timeouts
  private static final class TimeoutComparator implements Serializable, Comparator<Agent> {
    /**
     * Fixed serial version, so serialized queues built with this comparator read back without a
     * version mismatch.
     */
    private static final long serialVersionUID = 1L;

    private static int compareTimeouts(Agent e1, Agent e2) {
      ProcessEntity pe1 = e1.ext(ProcessModelingHelpers.extensionClass);
      ProcessEntity pe2 = e2.ext(ProcessModelingHelpers.extensionClass);
      return Double.compare(pe1.timeA, pe2.timeA);
    }

    @Override
    public final int compare(Agent e1, Agent e2) {
      ProcessEntity pe1 = e1.ext(ProcessModelingHelpers.extensionClass);
      ProcessEntity pe2 = e2.ext(ProcessModelingHelpers.extensionClass);
      return Double.compare(pe1.timeA, pe2.timeA);
    }
  }

  /**
   * Agents chosen for preemption that have not yet left through outPreempted. They still count
   * toward size(); the list is assigned in onCreate.
   */
  private List<T> preemptedEntities;

  /**
   * One stateless comparator shared by every Wait's timeoutQueue.
   */
  private static final Comparator<Agent> timeoutComparator = new TimeoutComparator();

  /**
   * Agents with a finite deadline, earliest first, created in initPlainVariables. Entries leave on
   * expiry, removal or exit and are never re-sorted, so an agent's timeA must not change while it
   * is queued.
   */
  @AnyLogicCustomSerialization
  private transient PriorityQueue<T> timeoutQueue;
  
  /**
   * Agents waiting in the block until they are freed.
   */
  public LinkedHashSet<T> waitingEntities = new LinkedHashSet<T>();

  /**
   * Agents suspended while waiting. They count toward size() and are handed to the buffer by free.
   */
  private LinkedHashSet<T> suspendedEntities = new LinkedHashSet<T>();

  /**
   * Agents released by nextOutTimeout that outTimeout has not taken yet.
   */
  private int timedOutCount;
  
  /**
   * Fires when the earliest agent timeout expires.
   */
  public EventTimeout nextOutTimeout = new EventTimeout(this);

  /**
   * Admits agents held at the entry after an agent has left.
   */
  public EventTimeout checkOnEntityRemoved;

  {
    // Created in an instance initializer, so every constructor gets the admission event before its
    // own body runs.
    checkOnEntityRemoved = new EventTimeout(this);
  }

  /**
   * Static counter shared by all instances of the class.
   */
  @AnyLogicInternalCodegenAPI
  private static short serialCounter = 0;
  
  /**
   * @exclude
   */
  public Buffer_xjal<T> readyEntities;
  
  /**
   * @exclude
   */
  public StatisticsContinuous statsSize = new StatisticsContinuous();
  
  /**
   * View area at the origin of the Wait.
   */
  public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0.0, 0.0, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1.0, 100.0, 100.0);
  
  // constants used in building ShapeText-objects 
  
  /** @exclude */
  @AnyLogicInternalCodegenAPI
  private static Font tFont = new Font("SansSerif",0,7);
  
  /** @exclude */
  @AnyLogicInternalCodegenAPI
  private static Font pFont = tFont;
  
  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static Font outCountFont = new Font("SansSerif", Font.PLAIN, 8);
  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static Font inCountFont = outCountFont;
  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static Font sizeFont = outCountFont;
  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static Font timeoutCountFont = outCountFont;
  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static Font preemptedCountFont = outCountFont;

  // static ids of dynamic shapes
  
  /**
   * @exclude
   */
  private static final int shapeRectFillId = 1;

  /**
   * @exclude
   */
  private static final int shapeCannotExitPId = 2;

  /**
   * @exclude
   */
  private static final int shapeCannotExitTId = 3;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static final int shapeTextTId = 4;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static final int shapeTextPId = 5;

  /**
   * @exclude
   */
  private static final int shapeLineId = 6;

  /**
   * @exclude
   */
  private static final int shapeLine1Id = 7;

  /**
   * @exclude
   */
  private static final int shapeTextOutCountId = 8;

  /**
   * @exclude
   */
  private static final int shapeTextInCountId = 9;

  /**
   * @exclude
   */
  private static final int shapeTextSizeId = 10;

  /**
   * @exclude
   */
  private static final int shapePolyId = 11;

  /**
   * @exclude
   */
  private static final int shapeTextOutTimeoutCountId = 12;

  /**
   * @exclude
   */
  private static final int shapeClickSensitiveAreaId = 13;

  /**
   * @exclude
   */
  private static final int shapeTextOutPreemptedCountId = 14;

  /**
   * @exclude
   */
  private static final int shapeCannotExitIndicatorId = 15;

  /**
   * @exclude
   */
  private static final int shapeDecoratorOutId = 16;

  /**
   * @exclude
   */
  private static final int shapeDecoratorInId = 17;

  /**
   * @exclude
   */
  private static final int shapeDecoratorOutPreemptedId = 18;

  /**
   * @exclude
   */
  private static final int shapeOvalId = 19;

  /**
   * @exclude
   */
  private static final int shapeOval1Id = 20;

  /**
   * @exclude
   */
  private static final int shapeOval2Id = 21;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static final int shapePreemptRectId = 22;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static final int shapeTimeoutRectId = 23;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static final int shapeCapacityRectId = 24;

  /**
   * @exclude
   */
  private static final int shapeOval3Id = 25;

  /**
   * @exclude
   */
  private static final int shapeDecoratorOutTimeoutId = 26;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static int unusedShapeId = 27;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static int[] emptyShapeGroup = new int[]{};

  /**
   * @exclude
   */
  private static final int defaultShapeId = 0;

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static int[] allShapeIds = new int[]{
  shapeRectFillId, 
  shapeCannotExitPId, 
  shapeCannotExitTId, 
  shapeTextTId, 
  shapeTextPId, 
  shapeLineId, 
  shapeLine1Id, 
  shapeTextOutCountId, 
  shapeTextInCountId, 
  shapeTextSizeId, 
  shapePolyId, 
  shapeTextOutTimeoutCountId, 
  shapeClickSensitiveAreaId, 
  shapeTextOutPreemptedCountId, 
  shapeCannotExitIndicatorId, 
  shapeDecoratorOutId, 
  shapeDecoratorInId, 
  shapeDecoratorOutPreemptedId, 
  shapeOvalId, 
  shapeOval1Id, 
  shapeOval2Id, 
  shapePreemptRectId, 
  shapeTimeoutRectId, 
  shapeCapacityRectId, 
  shapeOval3Id, 
  shapeDecoratorOutTimeoutId};

  /**
   * @exclude
   */
  private static final int allShapesGroupId = -1;

  //
  // SHAPE CONFIG
  //

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDx = new double[]{0.0, 0.0, -20.0, -20.0};

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private static double[] polyPointsDy = new double[]{0.0, 14.0, 14.0, 0.0};

  /**
   * @exclude
   */
  private ShapeText tText;

  /**
   * @exclude
   */
  private ShapeText pText;

  /**
   * @exclude
   */
  private ShapeRectangle preemptRectangle;

  /**
   * @exclude
   */
  private ShapeRectangle timeoutRectangle;

  /**
   * @exclude
   */
  private ShapeRectangle capacityRectangle;


  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  public boolean isPublicPresentationDefined() {
    // No public presentation is defined for this block.
    return false;
  }

  @AnyLogicInternalCodegenAPI
  private static double[] createPolyPointsDx() {
    // Returns a fresh array each call, so a caller may modify it without touching the shared
    // polyPointsDx.
    return new double[]{0.0, 0.0, -20.0, -20.0};
  }

  @AnyLogicInternalCodegenAPI
  private static double[] createPolyPointsDy() {
    // Fresh copy of the vertical polygon offsets, matching polyPointsDy.
    return new double[]{0.0, 14.0, 14.0, 0.0};
  }


  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public boolean onShapeClick(int shapeId, int dataIndex, double worldX, double worldY) {
    // Clicks on the rounded click area are consumed here; every other shape falls back to the
    // superclass.
    switch (shapeId) {
      case shapeClickSensitiveAreaId:
        return true;
      default:
        return super.onShapeClick(shapeId, dataIndex, worldX, worldY);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public int[] getShapeGroupContent(int shapeId) {
    // Group id -1 expands to all 26 shape ids, and the default id 0 to an empty group.
    switch (shapeId) {
      case allShapesGroupId:
        return allShapeIds;
      case defaultShapeId:
        return emptyShapeGroup;
      default:
        return super.getShapeGroupContent(shapeId);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public String getNameOfShape(int shapeId) {
    // The persistent shapes, ids 4, 5 and 22 to 24, are not named here and fall through to the
    // superclass.
    switch (shapeId) {
      case shapeRectFillId:
        return "rectFill";
      case shapeCannotExitPId:
        return "cannotExitPIndicator";
      case shapeCannotExitTId:
        return "cannotExitTIndicator";
      case shapeLineId:
        return "line";
      case shapeLine1Id:
        return "line1";
      case shapeTextOutCountId:
        return "textOutCount";
      case shapeTextInCountId:
        return "textInCount";
      case shapeTextSizeId:
        return "textSize";
      case shapePolyId:
        return "poly";
      case shapeTextOutTimeoutCountId:
        return "textOutTimeoutCount";
      case shapeClickSensitiveAreaId:
        return "clickSensitiveArea";
      case shapeTextOutPreemptedCountId:
        return "textOutPreemptedCount";
      case shapeCannotExitIndicatorId:
        return "cannotExitIndicator";
      case shapeDecoratorOutId:
        return "decoratorOut";
      case shapeDecoratorInId:
        return "decoratorIn";
      case shapeDecoratorOutPreemptedId:
        return "decoratorOutPreempted";
      case shapeOvalId:
        return "oval";
      case shapeOval1Id:
        return "oval1";
      case shapeOval2Id:
        return "oval2";
      case shapeOval3Id:
        return "oval3";
      case shapeDecoratorOutTimeoutId:
        return "decoratorOutTimeout";
      default:
        return super.getNameOfShape(shapeId);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public ShapeType getShapeType(int shapeId) {
    // Both group ids report the group type, and each drawn id reports its fixed primitive.
    switch (shapeId) {
      case allShapesGroupId:
        return SHAPE_GROUP;
      case defaultShapeId:
        return SHAPE_GROUP;
      case shapeRectFillId:
        return SHAPE_RECTANGLE;
      case shapeCannotExitPId:
        return SHAPE_OVAL;
      case shapeCannotExitTId:
        return SHAPE_OVAL;
      case shapeLineId:
        return SHAPE_LINE;
      case shapeLine1Id:
        return SHAPE_LINE;
      case shapeTextOutCountId:
        return SHAPE_TEXT;
      case shapeTextInCountId:
        return SHAPE_TEXT;
      case shapeTextSizeId:
        return SHAPE_TEXT;
      case shapePolyId:
        return SHAPE_POLYLINE;
      case shapeTextOutTimeoutCountId:
        return SHAPE_TEXT;
      case shapeClickSensitiveAreaId:
        return SHAPE_ROUNDED_RECTANGLE;
      case shapeTextOutPreemptedCountId:
        return SHAPE_TEXT;
      case shapeCannotExitIndicatorId:
        return SHAPE_OVAL;
      case shapeDecoratorOutId:
        return SHAPE_RECTANGLE;
      case shapeDecoratorInId:
        return SHAPE_RECTANGLE;
      case shapeDecoratorOutPreemptedId:
        return SHAPE_RECTANGLE;
      case shapeOvalId:
        return SHAPE_OVAL;
      case shapeOval1Id:
        return SHAPE_OVAL;
      case shapeOval2Id:
        return SHAPE_OVAL;
      case shapeOval3Id:
        return SHAPE_OVAL;
      case shapeDecoratorOutTimeoutId:
        return SHAPE_RECTANGLE;
      default:
        return super.getShapeType(shapeId);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public boolean isShapeVisible(int shapeId) {
    switch (shapeId) {
      case shapeCannotExitPId:
        // The two red rings at the side ports show when outPreempted or outTimeout is in an error
        // state.
        return outPreempted.isError();
      case shapeCannotExitTId:
        return outTimeout.isError();
      case shapeTextOutCountId:
        // The counters follow the global showCountersAtBlocks setting; the timeout and preempted
        // counters also need their feature enabled.
        return getSettings().showCountersAtBlocks;
      case shapeTextInCountId:
        return getSettings().showCountersAtBlocks;
      case shapeTextSizeId:
        return getSettings().showCountersAtBlocks;
      case shapeTextOutTimeoutCountId:
        return getSettings().showCountersAtBlocks && enableTimeout;
      case shapeTextOutPreemptedCountId:
        return getSettings().showCountersAtBlocks && enablePreemption;
      case shapeCannotExitIndicatorId:
        // The cannot-exit ring at out mirrors the visibility of the ready buffer's rectFill shape.
        return readyEntities.isShapeVisible(shapeRectFillId);
      case shapeDecoratorOutId:
        return readyEntities.isShapeVisible(6);
      case shapeDecoratorInId:
        // The red in-decorator shows only when a block with limited capacity and no preemption is
        // full.
        return getSettings().animatePortStates && size() >= capacity && !maximumCapacity && !enablePreemption;
      case shapeDecoratorOutPreemptedId:
        // The preempted-port decorator shows while any preempted agent has not yet left.
        return getSettings().animatePortStates && !preemptedEntities.isEmpty();
      case shapeOvalId:
        // The dots fill in as the block fills: oval2 from 1 agent, oval1 from 2, oval3 from 3 and
        // oval from 4; the three navy rectangles appear from 5 agents.
        return size() >= 4;
      case shapeOval1Id:
        return size() >= 2;
      case shapeOval2Id:
        return size() >= 1;
      case shapeOval3Id:
        return size() >= 3;
      case shapeDecoratorOutTimeoutId:
        // Shows while timed-out agents released by nextOutTimeout are still waiting to be taken by
        // outTimeout.
        return getSettings().animatePortStates && timedOutCount > 0;
      default:
        return super.isShapeVisible(shapeId);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeX(int shapeId, int dataIndex) {
    // Fixed icon x positions in the block's own coordinates; the click area spans 55 to 95 across
    // the in port at 50 and the out port at 100.
    switch (shapeId) {
      case shapeRectFillId:
        return 65.0;
      case shapeCannotExitPId:
        return 80.0;
      case shapeCannotExitTId:
        return 90.0;
      case shapeLineId:
        return 55.0;
      case shapeLine1Id:
        return 85.0;
      case shapeTextOutCountId:
        return 90.0;
      case shapeTextInCountId:
        return 60.0;
      case shapeTextSizeId:
        return 75.0;
      case shapePolyId:
        return 85.0;
      case shapeTextOutTimeoutCountId:
        return 95.0;
      case shapeClickSensitiveAreaId:
        return 55.0;
      case shapeTextOutPreemptedCountId:
        return 75.0;
      case shapeCannotExitIndicatorId:
        return 100.0;
      case shapeDecoratorOutId:
        return 95.0;
      case shapeDecoratorInId:
        return 45.0;
      case shapeDecoratorOutPreemptedId:
        return 75.0;
      case shapeOvalId:
        return 81.0;
      case shapeOval1Id:
        return 75.0;
      case shapeOval2Id:
        return 69.0;
      case shapeOval3Id:
        return 72.0;
      case shapeDecoratorOutTimeoutId:
        return 85.0;
      default:
        return super.getShapeX(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeY(int shapeId, int dataIndex) {
    // Fixed icon y positions matching getShapeX; the side ports' rings sit at 40, above the main
    // line at 50.
    switch (shapeId) {
      case shapeRectFillId:
        return 43.0;
      case shapeCannotExitPId:
        return 40.0;
      case shapeCannotExitTId:
        return 40.0;
      case shapeLineId:
        return 50.0;
      case shapeLine1Id:
        return 50.0;
      case shapeTextOutCountId:
        return 56.0;
      case shapeTextInCountId:
        return 56.0;
      case shapeTextSizeId:
        return 59.0;
      case shapePolyId:
        return 43.0;
      case shapeTextOutTimeoutCountId:
        return 28.0;
      case shapeClickSensitiveAreaId:
        return 40.0;
      case shapeTextOutPreemptedCountId:
        return 28.0;
      case shapeCannotExitIndicatorId:
        return 50.0;
      case shapeDecoratorOutId:
        return 45.0;
      case shapeDecoratorInId:
        return 45.0;
      case shapeDecoratorOutPreemptedId:
        return 35.0;
      case shapeOvalId:
        return 53.0;
      case shapeOval1Id:
        return 53.0;
      case shapeOval2Id:
        return 53.0;
      case shapeOval3Id:
        return 48.0;
      case shapeDecoratorOutTimeoutId:
        return 35.0;
      default:
        return super.getShapeY(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public Color getShapeLineColor(int shapeId, int dataIndex) {
    // Null means no outline. The red rings mark port errors, and the gold decorators mark ports
    // with agents ready.
    switch (shapeId) {
      case shapeRectFillId:
        return null;
      case shapeCannotExitPId:
        return UtilitiesColor.red;
      case shapeCannotExitTId:
        return UtilitiesColor.red;
      case shapeLineId:
        return UtilitiesColor.steelBlue;
      case shapeLine1Id:
        return UtilitiesColor.steelBlue;
      case shapePolyId:
        return UtilitiesColor.steelBlue;
      case shapeClickSensitiveAreaId:
        return null;
      case shapeCannotExitIndicatorId:
        return UtilitiesColor.red;
      case shapeDecoratorOutId:
        return UtilitiesColor.gold;
      case shapeDecoratorInId:
        return UtilitiesColor.RED;
      case shapeDecoratorOutPreemptedId:
        return UtilitiesColor.gold;
      case shapeOvalId:
        return null;
      case shapeOval1Id:
        return null;
      case shapeOval2Id:
        return null;
      case shapeOval3Id:
        return null;
      case shapeDecoratorOutTimeoutId:
        return UtilitiesColor.gold;
      default:
        return super.getShapeLineColor(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public Color getShapeFillColor(int shapeId, int dataIndex) {
    // The fill shows occupancy. It is white when empty and orange when a limited block is full, so
    // capacity 5 with 5 inside is orange. Otherwise it is light steel blue, which an unlimited
    // block always shows once it holds an agent.
    switch (shapeId) {
      case shapeRectFillId:
        if (size() == 0) return UtilitiesColor.white;
        if (size() >= capacity && !maximumCapacity) return UtilitiesColor.orange;
        else return UtilitiesColor.lightSteelBlue;
      case shapeTextOutCountId:
        return UtilitiesColor.royalBlue;
      case shapeTextInCountId:
        return UtilitiesColor.royalBlue;
      case shapeTextSizeId:
        return UtilitiesColor.green;
      case shapeTextOutTimeoutCountId:
        return UtilitiesColor.royalBlue;
      case shapeTextOutPreemptedCountId:
        return UtilitiesColor.royalBlue;
      case shapeOvalId:
        return UtilitiesColor.navy;
      case shapeOval1Id:
        return UtilitiesColor.navy;
      case shapeOval2Id:
        return UtilitiesColor.navy;
      case shapeOval3Id:
        return UtilitiesColor.navy;
      default:
        return super.getShapeFillColor(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public LineStyle getShapeLineStyle(int shapeId, int dataIndex) {
    // Every drawn outline is solid.
    switch (shapeId) {
      case shapeRectFillId:
        return LINE_STYLE_SOLID;
      case shapeCannotExitPId:
        return LINE_STYLE_SOLID;
      case shapeCannotExitTId:
        return LINE_STYLE_SOLID;
      case shapeLineId:
        return LINE_STYLE_SOLID;
      case shapeLine1Id:
        return LINE_STYLE_SOLID;
      case shapePolyId:
        return LINE_STYLE_SOLID;
      case shapeClickSensitiveAreaId:
        return LINE_STYLE_SOLID;
      case shapeCannotExitIndicatorId:
        return LINE_STYLE_SOLID;
      case shapeDecoratorOutId:
        return LINE_STYLE_SOLID;
      case shapeDecoratorInId:
        return LINE_STYLE_SOLID;
      case shapeDecoratorOutPreemptedId:
        return LINE_STYLE_SOLID;
      case shapeOvalId:
        return LINE_STYLE_SOLID;
      case shapeOval1Id:
        return LINE_STYLE_SOLID;
      case shapeOval2Id:
        return LINE_STYLE_SOLID;
      case shapeOval3Id:
        return LINE_STYLE_SOLID;
      case shapeDecoratorOutTimeoutId:
        return LINE_STYLE_SOLID;
      default:
        return super.getShapeLineStyle(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeLineWidth(int shapeId, int dataIndex) {
    // Only the three red rings get the thicker 3.0 stroke.
    switch (shapeId) {
      case shapeCannotExitPId:
        return 3.0;
      case shapeCannotExitTId:
        return 3.0;
      case shapeCannotExitIndicatorId:
        return 3.0;
      default:
        return super.getShapeLineWidth(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeLineDx(int shapeId, int dataIndex) {
    // Both connector lines run 10 units to the right of their start.
    switch (shapeId) {
      case shapeLineId:
        return 10.0;
      case shapeLine1Id:
        return 10.0;
      default:
        return super.getShapeLineDx(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeLineDy(int shapeId, int dataIndex) {
    // Neither connector line has a vertical extent.
    switch (shapeId) {
      case shapeLineId:
        return 0.0;
      case shapeLine1Id:
        return 0.0;
      default:
        return super.getShapeLineDy(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeWidth(int shapeId, int dataIndex) {
    // Widths for the rectangle-like shapes, with 20 by 14 for the fill box and 10 by 10 for each
    // decorator.
    switch (shapeId) {
      case shapeRectFillId:
        return 20.0;
      case shapeCannotExitPId:
        return 20.0;
      case shapeCannotExitTId:
        return 20.0;
      case shapeClickSensitiveAreaId:
        return 40.0;
      case shapeCannotExitIndicatorId:
        return 20.0;
      case shapeDecoratorOutId:
        return 10.0;
      case shapeDecoratorInId:
        return 10.0;
      case shapeDecoratorOutPreemptedId:
        return 10.0;
      case shapeOvalId:
        return 4.0;
      case shapeOval1Id:
        return 4.0;
      case shapeOval2Id:
        return 4.0;
      case shapeOval3Id:
        return 4.0;
      case shapeDecoratorOutTimeoutId:
        return 10.0;
      default:
        return super.getShapeWidth(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeHeight(int shapeId, int dataIndex) {
    // Heights matching getShapeWidth; the fill box is 14 high, like the polygon drawn around it.
    switch (shapeId) {
      case shapeRectFillId:
        return 14.0;
      case shapeCannotExitPId:
        return 20.0;
      case shapeCannotExitTId:
        return 20.0;
      case shapeClickSensitiveAreaId:
        return 20.0;
      case shapeCannotExitIndicatorId:
        return 20.0;
      case shapeDecoratorOutId:
        return 10.0;
      case shapeDecoratorInId:
        return 10.0;
      case shapeDecoratorOutPreemptedId:
        return 10.0;
      case shapeOvalId:
        return 80.0;
      case shapeOval1Id:
        return 80.0;
      case shapeOval2Id:
        return 80.0;
      case shapeOval3Id:
        return 80.0;
      case shapeDecoratorOutTimeoutId:
        return 10.0;
      default:
        return super.getShapeHeight(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeRadiusX(int shapeId, int dataIndex) {
    // The rings use radius 10 on a 20-unit box, the dots radius 2, and the click area a rounded
    // corner of 5.
    switch (shapeId) {
      case shapeCannotExitPId:
        return 10.0;
      case shapeCannotExitTId:
        return 10.0;
      case shapeClickSensitiveAreaId:
        return 5.0;
      case shapeCannotExitIndicatorId:
        return 10.0;
      case shapeOvalId:
        return 2.0;
      case shapeOval1Id:
        return 2.0;
      case shapeOval2Id:
        return 2.0;
      case shapeOval3Id:
        return 2.0;
      default:
        return super.getShapeRadiusX(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double getShapeRadiusY(int shapeId, int dataIndex) {
    // Circular shapes reuse radiusX, so changing the x radius changes both.
    switch (shapeId) {
      case shapeCannotExitPId:
        return getShapeRadiusX(shapeId, dataIndex);
      case shapeCannotExitTId:
        return getShapeRadiusX(shapeId, dataIndex);
      case shapeClickSensitiveAreaId:
        return 5.0;
      case shapeCannotExitIndicatorId:
        return getShapeRadiusX(shapeId, dataIndex);
      case shapeOvalId:
        return getShapeRadiusX(shapeId, dataIndex);
      case shapeOval1Id:
        return getShapeRadiusX(shapeId, dataIndex);
      case shapeOval2Id:
        return getShapeRadiusX(shapeId, dataIndex);
      case shapeOval3Id:
        return getShapeRadiusX(shapeId, dataIndex);
      default:
        return super.getShapeRadiusY(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public int getShapeNPoints(int shapeId, int dataIndex) {
    switch (shapeId) {
      case shapePolyId:
        // The outline polygon has four points, taken from polyPointsDx and polyPointsDy.
        return 4;
      default:
        return super.getShapeNPoints(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double[] getShapePointsDx(int shapeId, int dataIndex) {
    switch (shapeId) {
      case shapePolyId:
        // Returns the shared static array itself, not a copy.
        return polyPointsDx;
      default:
        return super.getShapePointsDx(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public double[] getShapePointsDy(int shapeId, int dataIndex) {
    switch (shapeId) {
      case shapePolyId:
        return polyPointsDy;
      default:
        return super.getShapePointsDy(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public Object getShapeText(int shapeId, int dataIndex) {
    // Counter texts read the port counts and size() each time the icon is drawn.
    switch (shapeId) {
      case shapeTextOutCountId:
        return format(out.count());
      case shapeTextInCountId:
        return format(in.count());
      case shapeTextSizeId:
        return format(size());
      case shapeTextOutTimeoutCountId:
        return format(outTimeout.count());
      case shapeTextOutPreemptedCountId:
        return format(outPreempted.count());
      default:
        return super.getShapeText(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public Font getShapeFont(int shapeId, int dataIndex) {
    // All five counters resolve to the same 8-point font object.
    switch (shapeId) {
      case shapeTextOutCountId:
        return outCountFont;
      case shapeTextInCountId:
        return inCountFont;
      case shapeTextSizeId:
        return sizeFont;
      case shapeTextOutTimeoutCountId:
        return timeoutCountFont;
      case shapeTextOutPreemptedCountId:
        return preemptedCountFont;
      default:
        return super.getShapeFont(shapeId, dataIndex);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public TextAlignment getShapeTextAlignment(int shapeId, int dataIndex) {
    // Texts left of the block align right and texts right of it align left, so the numbers grow
    // away from the icon; the size counter is centred.
    switch (shapeId) {
      case shapeTextOutCountId:
        return ALIGNMENT_LEFT;
      case shapeTextInCountId:
        return ALIGNMENT_RIGHT;
      case shapeTextSizeId:
        return ALIGNMENT_CENTER;
      case shapeTextOutTimeoutCountId:
        return ALIGNMENT_LEFT;
      case shapeTextOutPreemptedCountId:
        return ALIGNMENT_RIGHT;
      default:
        return super.getShapeTextAlignment(shapeId, dataIndex);
    }
  }


  @AnyLogicInternalCodegenAPI
  void updatePreemptRectangle(ShapeRectangle shape) {
    // The rectangle shows, filled navy, once 5 or more agents are inside, counted by size()
    // including preempted and suspended agents.
    boolean vis = size() >= 5;
    shape.setVisible(vis);
    if (vis) {
      {
        shape.setFillColor(UtilitiesColor.navy);
      }
    }
  }


  @AnyLogicInternalCodegenAPI
  void updateTimeoutRectangle(ShapeRectangle shape) {
    // Same rule as updatePreemptRectangle: visible from 5 agents, filled navy.
    boolean vis = size() >= 5;
    shape.setVisible(vis);
    if (vis) {
      {
        shape.setFillColor(UtilitiesColor.navy);
      }
    }
  }


  @AnyLogicInternalCodegenAPI
  void updateCapacityRectangle(ShapeRectangle shape) {
    // Same rule again, for the third rectangle.
    boolean vis = size() >= 5;
    shape.setVisible(vis);
    if (vis) {
      {
        shape.setFillColor(UtilitiesColor.navy);
      }
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private void createShapes() {

    // The persistent T and P labels and three rectangles are built once per constructor;
    // getPersistentShape returns them by id.
    tText = new ShapeText(SHAPE_DRAW_2D, true, 92.0, 28.0, 0.0, 0.0, UtilitiesColor.dimGray, "T", tFont, ALIGNMENT_CENTER);
    pText = new ShapeText(SHAPE_DRAW_2D, true, 78.0, 28.0, 0.0, 0.0, UtilitiesColor.dimGray, "P", pFont, ALIGNMENT_CENTER);
    preemptRectangle = new WaitFirstRectangle(this, SHAPE_DRAW_2D, true, 80.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    timeoutRectangle = new WaitSecondRectangle(this, SHAPE_DRAW_2D, true, 78.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
    capacityRectangle = new WaitThirdRectangle(this, SHAPE_DRAW_2D, true, 76.0, 48.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);

  }

  @AnyLogicInternalCodegenAPI
  private static void initShapeHooks() {
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public Object getPersistentShape(int shapeId) {
    // The default id gives null; the five persistent shapes are returned by their ids.
    switch (shapeId) {
      case defaultShapeId:
        return null;
      case shapeTextTId:
        return tText;
      case shapeTextPId:
        return pText;
      case shapePreemptRectId:
        return preemptRectangle;
      case shapeTimeoutRectId:
        return timeoutRectangle;
      case shapeCapacityRectId:
        return capacityRectangle;
      default:
        return super.getPersistentShape(shapeId);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public String getNameOfShape_xjal(Object shape) {
    // Null gives null. The object is checked against each persistent shape in turn, and any
    // exception during the checks also gives null instead of the superclass answer.
    if (shape == null) return null;
    try {
      String result;
      result = checkNameOfShape_xjal(shape, tText, "text");
      if (result != null) return result;
      result = checkNameOfShape_xjal(shape, pText, "text1");
      if (result != null) return result;
      result = checkNameOfShape_xjal(shape, preemptRectangle, "rectangle9");
      if (result != null) return result;
      result = checkNameOfShape_xjal(shape, timeoutRectangle, "rectangle10");
      if (result != null) return result;
      result = checkNameOfShape_xjal(shape, capacityRectangle, "rectangle11");
      if (result != null) return result;
    } catch (Exception e) {
      return null;
    }
    return super.getNameOfShape_xjal(shape);
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private void drawPorts(Panel __panel__, Graphics2D g, boolean simplified, boolean noPorts) {
    // Ports are skipped only when both simplified and noPorts are true.
    if (!noPorts || !simplified) {
      drawPort(__panel__, g, 50, 50, -10, -20, null, in);
      drawPort(__panel__, g, 100, 50, -10, -20, null, out);
      drawPort(__panel__, g, 90, 40, 10, 0, null, outTimeout);
      drawPort(__panel__, g, 80, 40, -80, 0, null, outPreempted);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private void drawParameters(Panel __panel__, Graphics2D g, boolean simplified) {
    // Every parameter marker is hidden in simplified drawing. Function-valued parameters pass null
    // as their value.
    if (!simplified) {
      drawParameter(__panel__, g, 100, 200, 10, 0, "capacity", capacity, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 250, 10, 0, "maximumCapacity", maximumCapacity, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 850, 10, 0, "entityLocation", entityLocation, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 450, 10, 0, "enableTimeout", enableTimeout, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 500, 10, 0, "timeout", null, 4096);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 600, 10, 0, "enablePreemption", enablePreemption, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 130, 650, 10, 0, "queuing", queuing, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 190, 710, 10, 0, "priority", null, 4096);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 190, 750, 10, 0, "comparisonForPreemption", null, 4096);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 151, 10, 0, "pushProtocol", pushProtocol, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 120, 870, 10, 0, "restoreEntityLocationOnExit", restoreEntityLocationOnExit, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 900, 10, 0, "forceStatisticsCollection", forceStatisticsCollection, 0);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 300, 10, 0, "onEnter", null, 4096);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 400, 10, 0, "onExit", null, 4096);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 100, 550, 10, 0, "onExitTimeout", null, 4096);
    }
    if (!simplified) {
      drawParameter(__panel__, g, 130, 800, 10, 0, "onExitPreempted", null, 4096);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private void drawQueuingConstants(Panel __panel__, Graphics2D g, boolean simplified) {
    // The four queuing constants are drawn at the positions inspectQueuingConstants hit-tests.
    if (!simplified) {
      drawPlainVariable(__panel__, g, 160, 670, 10, 0, "QUEUING_FIFO", QUEUING_FIFO, true);
    }
    if (!simplified) {
      drawPlainVariable(__panel__, g, 160, 690, 10, 0, "QUEUING_PRIORITY", QUEUING_PRIORITY, true);
    }
    if (!simplified) {
      drawPlainVariable(__panel__, g, 160, 730, 10, 0, "QUEUING_COMPARISON", QUEUING_COMPARISON, true);
    }
    if (!simplified) {
      drawPlainVariable(__panel__, g, 160, 770, 10, 0, "QUEUING_LIFO", QUEUING_LIFO, true);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private void drawCollections(Panel __panel__, Graphics2D g, boolean simplified) {
    // Only waitingEntities is drawn as a collection; the other agent collections are not shown.
    if (!simplified) {
      drawCollection(__panel__, g, 300, -170, 10, 0, "waitingEntities", waitingEntities);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private void drawFunctions(Panel __panel__, Graphics2D g, boolean simplified) {
    // Function markers appear only in non-simplified drawing.
    if (!simplified) {
      drawFunction(__panel__, g, 300, 150, 10, 0, "size");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 300, 70, 10, 0, "onCreate");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 400, 150, 10, 0, "toString");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 300, 170, 10, 0, "get");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 500, 170, 10, 0, "remove");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 300, 190, 10, 0, "iterator");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 400, 190, 10, 0, "free");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 400, 210, 10, 0, "freeAll");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 550, 700, 10, 0, "resetStats");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 500, 210, 10, 0, "suspend");
    }
    if (!simplified) {
      drawFunction(__panel__, g, 500, 230, 10, 0, "resume");
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private void drawStatisticsElements(Panel __panel__, Graphics2D g, boolean simplified) {
    // statsSize is passed as it is, which may be null after onStartup.
    if (!simplified) {
      drawStatistics(__panel__, g, 550, 650, 15, 0, "statsSize", statsSize);
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
    // super is given drawInAgentCoordinates = true so the base class draws no ports; drawPorts draws this block's
    // four ports itself.
    super.drawModelElements(panel, g, isExternalAnimator, true);
    // isExternalAnimator reaches every helper as the simplified flag, and drawInAgentCoordinates
    // reaches drawPorts as noPorts.
    drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
    drawParameters(panel, g, isExternalAnimator);
    drawQueuingConstants(panel, g, isExternalAnimator);
    drawCollections(panel, g, isExternalAnimator);
    drawFunctions(panel, g, isExternalAnimator);
    drawStatisticsElements(panel, g, isExternalAnimator);
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private boolean inspectParameters(Panel __panel__, double screenX, double screenY, boolean simplified) {
    // Hit-tests the same positions drawParameters uses. The function-valued parameters, such as
    // timeout, priority and the callbacks, have no inspect entry.
    if (!simplified && modelElementContains(screenX, screenY, 100.0, 200.0)) {
      __panel__.addInspect(100.0, 200.0, this, "capacity");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 100.0, 250.0)) {
      __panel__.addInspect(100.0, 250.0, this, "maximumCapacity");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 100.0, 850.0)) {
      __panel__.addInspect(100.0, 850.0, this, "entityLocation");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 100.0, 450.0)) {
      __panel__.addInspect(100.0, 450.0, this, "enableTimeout");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 100.0, 600.0)) {
      __panel__.addInspect(100.0, 600.0, this, "enablePreemption");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 130.0, 650.0)) {
      __panel__.addInspect(130.0, 650.0, this, "queuing");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 100.0, 151.0)) {
      __panel__.addInspect(100.0, 151.0, this, "pushProtocol");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 120.0, 870.0)) {
      __panel__.addInspect(120.0, 870.0, this, "restoreEntityLocationOnExit");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 100.0, 900.0)) {
      __panel__.addInspect(100.0, 900.0, this, "forceStatisticsCollection");
      return true;
    }
    return false;
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private boolean inspectQueuingConstants(Panel __panel__, double screenX, double screenY, boolean simplified) {
    // Hit-tests the four queuing constants where drawQueuingConstants draws them.
    if (!simplified && modelElementContains(screenX, screenY, 160.0, 670.0)) {
      __panel__.addInspect(160.0, 670.0, this, "QUEUING_FIFO");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 160.0, 690.0)) {
      __panel__.addInspect(160.0, 690.0, this, "QUEUING_PRIORITY");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 160.0, 730.0)) {
      __panel__.addInspect(160.0, 730.0, this, "QUEUING_COMPARISON");
      return true;
    }
    if (!simplified && modelElementContains(screenX, screenY, 160.0, 770.0)) {
      __panel__.addInspect(160.0, 770.0, this, "QUEUING_LIFO");
      return true;
    }
    return false;
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private boolean inspectCollections(Panel __panel__, double screenX, double screenY, boolean simplified) {
    // Only waitingEntities can be inspected as a collection.
    if (!simplified && modelElementContains(screenX, screenY, 300.0, -170.0)) {
      __panel__.addInspect(300.0, -170.0, this, "waitingEntities");
      return true;
    }
    return false;
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private boolean inspectPorts(Panel __panel__, double screenX, double screenY, boolean simplified, boolean noPorts) {
    // Mirrors drawPorts: nothing is checked only when both flags are set, so ports stay
    // inspectable in simplified mode.
    if (noPorts && simplified) return false;
    if (modelElementContains(screenX, screenY, 50.0, 50.0)) {
      __panel__.addInspect(50.0, 50.0, this, "in");
      return true;
    }
    if (modelElementContains(screenX, screenY, 100.0, 50.0)) {
      __panel__.addInspect(100.0, 50.0, this, "out");
      return true;
    }
    if (modelElementContains(screenX, screenY, 90.0, 40.0)) {
      __panel__.addInspect(90.0, 40.0, this, "outTimeout");
      return true;
    }
    if (modelElementContains(screenX, screenY, 80.0, 40.0)) {
      __panel__.addInspect(80.0, 40.0, this, "outPreempted");
      return true;
    }
    return false;
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  private boolean inspectStatistics(Panel __panel__, double screenX, double screenY, boolean simplified) {
    // The statistics element is inspectable only outside simplified mode.
    if (!simplified && modelElementContains(screenX, screenY, 550.0, 650.0)) {
      __panel__.addInspect(550.0, 650.0, this, "statsSize");
      return true;
    }
    return false;
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
    boolean __result__ = false;
    // The first element found under the point wins. super is asked last, again with computeDistanceToMouse true,
    // because ports were already checked here.
    __result__ = __result__ || inspectParameters(panel, xmouse, ymouse, isExternalAnimator);
    if (__result__) return true;
    __result__ = __result__ || inspectQueuingConstants(panel, xmouse, ymouse, isExternalAnimator);
    if (__result__) return true;
    __result__ = __result__ || inspectCollections(panel, xmouse, ymouse, isExternalAnimator);
    if (__result__) return true;
    __result__ = __result__ || inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse);
    if (__result__) return true;
    __result__ = __result__ || inspectStatistics(panel, xmouse, ymouse, isExternalAnimator);
    if (__result__) return true;
    __result__ = super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    return __result__;
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public String getNameOf(Port<?, ?> p) {
    // Names the four ports for the engine; other ports fall back to the superclass.
    if (p == in) return "in";
    if (p == out) return "out";
    if (p == outTimeout) return "outTimeout";
    if (p == outPreempted) return "outPreempted";
    return super.getNameOf(p);
  }


  /**
   * Constructs a Wait.
   * 
   * @param owner engine of the Wait
   * @param source agent that owns the Wait
   * @param table the list to which the Wait belongs
   */
  public Wait(Engine owner, Agent source, AgentList<? extends Wait> table) {
    // Engine-attached constructor. It builds the persistent shapes and all four ports. The ready
    // buffer is created through instantiateBaseStructure_xjal, called at the end only when
    // isTopLevelClass_xjal accepts Wait.class.
    super(owner, source, table);
    createShapes();
    in = new InPort(this) {
      private static final long serialVersionUID = 3899672731155574296L;

      @SuppressWarnings("unchecked")
      @Override
      final void transmit(Agent l, boolean returns) {
        // Preemption keys are computed for every arrival, even when there is room, because later
        // arrivals are compared with the timeB of the agents already inside. Priority mode stores
        // priority(); LIFO stores an arrival counter.
        if (enablePreemption) {
          switch (queuing) {
            case QUEUING_PRIORITY:
              ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
              double priority = priority((T)l);
              // A NaN priority would compare false with every other value, so it is reported as an
              // error.
              if (Double.isNaN(priority)) {
                Wait.this.error(String.format("Invalid priority value %f for entity %s",
                  priority, l));
              }
              pe.timeB = priority;
              break;
            case QUEUING_LIFO:
              // At 1e15 the counter restarts from 0 and 1e15 is subtracted from the timeB of every
              // agent inside, so older arrivals stay below newer ones: 999999999999999 becomes -1.
              // The values also stay well under 2^53, above which doubles skip integers.
              if (priorityCounter >= 1e15) {
                priorityCounter = 0.0;
                for (T entity : Wait.this) {
                  pe = entity.ext(ProcessModelingHelpers.extensionClass);
                  pe.timeB -= 1e15;
                }
              }
              pe = l.ext(ProcessModelingHelpers.extensionClass);
              // Post-increment: this arrival gets the current value and the next arrival gets one
              // more.
              pe.timeB = priorityCounter++;
              break;
            default:
              break;
          }
        }
        // Preemption is tried only for a full, limited block and only when returns is true;
        // otherwise the arrival enters or is held.
        if (enablePreemption && returns && Wait.this.size() >= capacity && !maximumCapacity) {
          double timeBmin;
          // The arrival is the first candidate and is preempted itself unless someone inside ranks
          // strictly lower.
          Agent toPreempt = l;
          boolean preemptWaiting = true;
          switch (queuing) {
            case QUEUING_PRIORITY:
            case QUEUING_LIFO:
              // The lowest timeB loses: the smallest priority, or in LIFO mode the earliest
              // arrival. The strict comparison keeps the first minimum found, waiting agents
              // before ready ones, and keeps the arrival on ties.
              timeBmin = l.ext(ProcessModelingHelpers.extensionClass).timeB;
              Agent e1;
              for (Iterator<T> it1 = waitingEntities.iterator(); it1.hasNext(); ) {
                e1 = it1.next();
                double d;
                if ((d = e1.ext(ProcessModelingHelpers.extensionClass).timeB) < timeBmin) {
                  timeBmin = d;
                  toPreempt = e1;
                }                    
              }
              for (Iterator<T> it1 = readyEntities.iterator(); it1.hasNext(); ) {
                e1 = it1.next();
                double d;
                if ((d = e1.ext(ProcessModelingHelpers.extensionClass).timeB) < timeBmin) {
                  timeBmin = d;
                  toPreempt = e1;
                  // Marks the victim as sitting in the ready buffer rather than in
                  // waitingEntities.
                  preemptWaiting = false;
                }
              }
              break;
            case QUEUING_COMPARISON:
              // Each agent the current candidate is preferred over becomes the new candidate, so
              // the last one replaced is the least preferred in this walk.
              for (T entry : waitingEntities) {
                if (comparisonForPreemption((T)toPreempt, entry)) toPreempt = entry;              
              }
              for (T entry : readyEntities) {
                if (comparisonForPreemption((T)toPreempt, entry)) {
                  toPreempt = entry;
                  preemptWaiting = false;
                }              
              }
              break;
            default:
              break;
          }
          if (toPreempt == l) {
            // An arrival that loses is readied on outPreempted without ever entering, and no place
            // is held for it.
            outPreempted.registerReady(l);
            return;
          } else {
            ProcessEntity pe2 = toPreempt.ext(ProcessModelingHelpers.extensionClass);
            if (preemptWaiting) {
              // A waiting victim is taken out of the set and any pending move is cancelled; a
              // ready victim is taken out of the buffer.
              waitingEntities.remove(toPreempt);
              if (pe2.getFirstOutPort() != null)
                pe2.cancelMove();
            } else {
              readyEntities.remove(toPreempt);
            }
            // The victim remembers the arrival in userData1 and stays counted through
            // preemptedEntities, so the block stays full until it leaves. Example: capacity 2
            // holding priorities 5 and 1, and an arrival of priority 3: the priority-1 agent is
            // preempted, the arrival is counted as held, and exitPreempted enters it when the
            // victim leaves.
            pe2.userData1 = l;
            preemptedEntities.add((T)toPreempt);
            outPreempted.registerReady(toPreempt);
            pendingEntries++;
            return;
          }
        }
        // With room the arrival enters now. Otherwise it is counted as held at the entry, to be
        // taken later by enter(null) from admitWaitingEntities.
        if ((Wait.this.size() < capacity || maximumCapacity)) Wait.this.enter(l);
        else pendingEntries++; 
      }

      @Override
      final void cancelEntry(Agent entity) {
        // A held arrival whose entry is cancelled no longer waits for a place, so the held count
        // drops.
        super.cancelEntry(entity);
        pendingEntries--;
      }

      @Override
      final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, 
        GraphAnalysisData data, int index) {
        // Extends the graph analysis from the entry to the exits agents can take: the ready
        // buffer's out always, and outPreempted and outTimeout only when their features are on,
        // since otherwise no agent is sent there. A false result from either loop check is
        // returned at once.
        data.raiseMax(index);
        readyEntities.out.checkImmediateLoop(visited, data);
        if (enablePreemption) {
          if (!outPreempted.analyzeLoop(visited, tracePorts, data,
            index + 1))
            return false;
        }
        if (enableTimeout) {
          if (!outTimeout.analyzeLoop(visited, tracePorts, data, 1))
            return false;
        }
        return true;
      }

      @Override
      final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
        // Checks the same exits as analyzeGraph for reachability, under the same feature
        // conditions.
        super.ensureCapacity(visited, data);
        readyEntities.out.checkReachable(visited, data);
        if (enablePreemption) {
          outPreempted.checkReachable(visited, data);
        }
        if (enableTimeout) {
          outTimeout.checkReachable(visited, data);
        }
      }

    };
    // out has no logic of its own; create() maps it onto readyEntities.out.
    out = new FlowchartMappedPort(this);
    outTimeout = new OutPort(this, true) {
      private static final long serialVersionUID = 3899672731155574296L;

      @Override
      final Agent pickAgent(InPort onEntity, OutPort[] path, 
        int currentHop, boolean confirm) {
        // t is the earliest deadline still queued, or infinity when none is. A waiting agent with
        // timeA below t has already been released by nextOutTimeout: with a queued head at 9, an
        // agent at 5 qualifies, while ones at 12 or infinity do not.
        double t = 
          !timeoutQueue.isEmpty() ? timeoutQueue.peek().ext(ProcessModelingHelpers.extensionClass).timeA : 
            Double.POSITIVE_INFINITY;
        for (Iterator<T> it = waitingEntities.iterator(); it.hasNext(); ) {
          T l = it.next();
          ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
          if (pe.timeA < t) {
            if (pe.pathMatches(onEntity, path, currentHop)) {
              // The first matching agent is taken. Its deadline and location are cleaned up, it
              // leaves waitingEntities, the timed-out count drops and onExitTimeout runs before it
              // is returned.
              cancelEntityTimeout(l);              
              it.remove();
              timedOutCount--;
              onExitTimeout(l);
              return l;
            }
          }
        }
        // Null when no released agent matches the requested path.
        return null;
      }

      @SuppressWarnings("unchecked")
      @Override
      final void transferAgent(InPort onEntity, Agent l) {
        // A timed-out agent still in waitingEntities leaves with onExitTimeout. Any other agent is
        // removed through removeEntity, and onExitTimeout does not run for it.
        cancelEntityTimeout(l);
        if (waitingEntities.remove(l)) {
          timedOutCount--;
          onExitTimeout((T)l); 
          return;
        }
        removeEntity(l, null);
      }

      @Override
      final void resetPath(Agent l) {
        // Besides the port's own reset, the agent is detached and the zero-delay admission event
        // is scheduled for held arrivals.
        super.resetPath(l);
        detachEntity(l);
        checkOnEntityRemoved.restart();
      }

    };
    outPreempted = new OutPort(this, true) {
      private static final long serialVersionUID = 3899672731155574296L;

      @SuppressWarnings("unchecked")
      @Override
      final Agent pickAgent(InPort onEntity, OutPort[] path, 
        int currentHop, boolean confirm) {
        // Preempted agents are offered first. If none matches, an agent still at the in port can
        // be taken straight through without entering the block.
        for (Iterator<T> it = preemptedEntities.iterator(); it.hasNext(); ) {
          T l = it.next();
          ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
          if (pe.pathMatches(onEntity, path, currentHop)) {
            cancelEntityTimeout(l);
            it.remove();
            exitPreempted(l);
            return l;
          }
        }
        // An agent taken from the entry this way is never added to any collection, so size() does
        // not change.
        Agent l = Wait.this.in.receiveAnyEntity(onEntity, path, currentHop, true);
        if (l != null) {
          passThrough((T)l);
        }
        return l;
      }

      @SuppressWarnings("unchecked")
      @Override
      final void transferAgent(InPort onEntity, Agent l) {
        ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
        // An agent whose first out port is this one is handled as a preempted agent of this block;
        // any other agent passes straight through from the entry.
        if (pe.getFirstOutPort() == this) {
          cancelEntityTimeout(l);
          // An agent that is not in preemptedEntities is removed through removeEntity before the
          // preemption exit runs.
          if (!preemptedEntities.remove(l))
            removeEntity(l, null);
          exitPreempted((T)l);
        } else {
          passThrough((T)l);
        }
      }

      // Runs onExitPreempted, then follows the link in userData1. With no waiting arrival, the
      // zero-delay admission event is scheduled so held agents can use the freed place.
      private void exitPreempted(T preempted) {
        onExitPreempted(preempted);
        ProcessEntity pe = preempted.ext(ProcessModelingHelpers.extensionClass);
        Agent l = (Agent)pe.userData1;
        pe.userData1 = null;
        if (l != null) {
          // the agent that caused the preemption takes the freed place
          pendingEntries--;
          Wait.this.enter(l);
          if (queuing == QUEUING_FIFO) {
            throw new IllegalStateException("Internal error: queue without priorities has invalid preemption output.");
          }            
        } else {
          checkOnEntityRemoved.restart();
        }
      }

      // An agent passing through gets both onEnter and onExitPreempted but joins no collection, so
      // size() and statistics are untouched.
      private void passThrough(T agent) {
        onEnter(agent);
        onExitPreempted(agent);
      }

      @Override
      final void resetPath(Agent l) {
        // Unlike the reset in outTimeout, no admission event is scheduled here.
        super.resetPath(l);
        detachEntity(l);
      }
    };
    if (isTopLevelClass_xjal(Wait.class)) {
      // Builds the base structure, which creates readyEntities, at the end of the constructor.
      instantiateBaseStructure_xjal();
    }
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void onOwnerChanged_xjal() {
    // Nothing is added to the superclass handling.
    super.onOwnerChanged_xjal();
  }

  @AnyLogicInternalCodegenAPI
  @Override
  public void instantiateBaseStructure_xjal() {
    // readyEntities must exist before create() configures it and maps out onto its out port.
    super.instantiateBaseStructure_xjal();
    readyEntities = createReadyBuffer();
  }

  @AnyLogicInternalCodegenAPI
  private static void baseStructureStaticHook() {
  }

  public Wait() {
    // Builds the same shapes and port overrides as the engine constructor but no base structure,
    // so readyEntities stays null until instantiateBaseStructure_xjal runs. The three constructors
    // carry identical port logic, so a change to one copy must be made in all three.
    createShapes();
    in = new InPort(this) {
      private static final long serialVersionUID = 3899672731155574296L;

      @SuppressWarnings("unchecked")
      @Override
      final void transmit(Agent l, boolean returns) {
        // Same preemption keys as the engine constructor: priority() for priority mode, the
        // arrival counter for LIFO.
        if (enablePreemption) {
          switch (queuing) {
            case QUEUING_PRIORITY:
              ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
              double priority = priority((T)l);
              if (Double.isNaN(priority)) {
                Wait.this.error(String.format("Invalid priority value %f for entity %s",
                  priority, l));
              }
              pe.timeB = priority;
              break;
            case QUEUING_LIFO:
              if (priorityCounter >= 1e15) {
                priorityCounter = 0.0;
                for (T entity : Wait.this) {
                  pe = entity.ext(ProcessModelingHelpers.extensionClass);
                  pe.timeB -= 1e15;
                }
              }
              pe = l.ext(ProcessModelingHelpers.extensionClass);
              pe.timeB = priorityCounter++;
              break;
            default:
              break;
          }
        }
        // Same ranking and victim handling as the engine constructor's in port.
        if (enablePreemption && returns && Wait.this.size() >= capacity && !maximumCapacity) {
          double timeBmin;
          Agent toPreempt = l;
          boolean preemptWaiting = true;
          switch (queuing) {
            case QUEUING_PRIORITY:
            case QUEUING_LIFO:
              timeBmin = l.ext(ProcessModelingHelpers.extensionClass).timeB;
              Agent e1;
              for (Iterator<T> it1 = waitingEntities.iterator(); it1.hasNext(); ) {
                e1 = it1.next();
                double d;
                if ((d = e1.ext(ProcessModelingHelpers.extensionClass).timeB) < timeBmin) {
                  timeBmin = d;
                  toPreempt = e1;
                }                    
              }
              for (Iterator<T> it1 = readyEntities.iterator(); it1.hasNext(); ) {
                e1 = it1.next();
                double d;
                if ((d = e1.ext(ProcessModelingHelpers.extensionClass).timeB) < timeBmin) {
                  timeBmin = d;
                  toPreempt = e1;
                  preemptWaiting = false;
                }
              }
              break;
            case QUEUING_COMPARISON:
              for (T entry : waitingEntities) {
                if (comparisonForPreemption((T)toPreempt, entry)) toPreempt = entry;              
              }
              for (T entry : readyEntities) {
                if (comparisonForPreemption((T)toPreempt, entry)) {
                  toPreempt = entry;
                  preemptWaiting = false;
                }              
              }
              break;
            default:
              break;
          }
          if (toPreempt == l) {
            outPreempted.registerReady(l);
            return;
          } else {
            ProcessEntity pe2 = toPreempt.ext(ProcessModelingHelpers.extensionClass);
            if (preemptWaiting) {
              waitingEntities.remove(toPreempt);
              if (pe2.getFirstOutPort() != null)
                pe2.cancelMove();
            } else {
              readyEntities.remove(toPreempt);
            }
            pe2.userData1 = l;
            preemptedEntities.add((T)toPreempt);
            outPreempted.registerReady(toPreempt);
            pendingEntries++;
            return;
          }
        }
        // Enters with room, otherwise counts the arrival as held, as in the engine constructor.
        if ((Wait.this.size() < capacity || maximumCapacity)) Wait.this.enter(l);
        else pendingEntries++; 
      }

      @Override
      final void cancelEntry(Agent entity) {
        // A cancelled held arrival lowers the held count, as in the engine constructor.
        super.cancelEntry(entity);
        pendingEntries--;
      }

      @Override
      final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, 
        GraphAnalysisData data, int index) {
        // Same exit analysis as the engine constructor's in port.
        data.raiseMax(index);
        readyEntities.out.checkImmediateLoop(visited, data);
        if (enablePreemption) {
          if (!outPreempted.analyzeLoop(visited, tracePorts, data,
            index + 1))
            return false;
        }
        if (enableTimeout) {
          if (!outTimeout.analyzeLoop(visited, tracePorts, data, 1))
            return false;
        }
        return true;
      }

      @Override
      final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
        super.ensureCapacity(visited, data);
        readyEntities.out.checkReachable(visited, data);
        if (enablePreemption) {
          outPreempted.checkReachable(visited, data);
        }
        if (enableTimeout) {
          outTimeout.checkReachable(visited, data);
        }
      }

    };
    out = new FlowchartMappedPort(this);
    // Timed-out agents leave through this copy of the outTimeout logic.
    outTimeout = new OutPort(this, true) {
      private static final long serialVersionUID = 3899672731155574296L;

      @Override
      final Agent pickAgent(InPort onEntity, OutPort[] path, 
        int currentHop, boolean confirm) {
        // Same rule: only waiting agents whose deadline lies before every queued deadline are
        // taken.
        double t = 
          !timeoutQueue.isEmpty() ? timeoutQueue.peek().ext(ProcessModelingHelpers.extensionClass).timeA : 
            Double.POSITIVE_INFINITY;
        for (Iterator<T> it = waitingEntities.iterator(); it.hasNext(); ) {
          T l = it.next();
          ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
          if (pe.timeA < t) {
            if (pe.pathMatches(onEntity, path, currentHop)) {
              cancelEntityTimeout(l);              
              it.remove();
              timedOutCount--;
              onExitTimeout(l);
              return l;
            }
          }
        }
        return null;
      }

      @SuppressWarnings("unchecked")
      @Override
      final void transferAgent(InPort onEntity, Agent l) {
        // Same handling as in the engine constructor: a waiting timed-out agent gets
        // onExitTimeout, any other goes through removeEntity.
        cancelEntityTimeout(l);
        if (waitingEntities.remove(l)) {
          timedOutCount--;
          onExitTimeout((T)l); 
          return;
        }
        removeEntity(l, null);
      }

      @Override
      final void resetPath(Agent l) {
        super.resetPath(l);
        detachEntity(l);
        checkOnEntityRemoved.restart();
      }

    };
    // Same preemption exit logic as the engine constructor.
    outPreempted = new OutPort(this, true) {
      private static final long serialVersionUID = 3899672731155574296L;

      @SuppressWarnings("unchecked")
      @Override
      final Agent pickAgent(InPort onEntity, OutPort[] path, 
        int currentHop, boolean confirm) {
        // Preempted agents first, then an agent passing straight through from the entry.
        for (Iterator<T> it = preemptedEntities.iterator(); it.hasNext(); ) {
          T l = it.next();
          ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
          if (pe.pathMatches(onEntity, path, currentHop)) {
            cancelEntityTimeout(l);
            it.remove();
            exitPreempted(l);
            return l;
          }
        }
        Agent l = Wait.this.in.receiveAnyEntity(onEntity, path, currentHop, true);
        if (l != null) {
          passThrough((T)l);
        }
        return l;
      }

      @SuppressWarnings("unchecked")
      @Override
      final void transferAgent(InPort onEntity, Agent l) {
        // Agents whose first out port is this one leave as preempted agents; others pass through.
        ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
        if (pe.getFirstOutPort() == this) {
          cancelEntityTimeout(l);
          if (!preemptedEntities.remove(l))
            removeEntity(l, null);
          exitPreempted((T)l);
        } else {
          passThrough((T)l);
        }
      }

      // Same link handling through userData1 as the engine constructor.
      private void exitPreempted(T preempted) {
        onExitPreempted(preempted);
        ProcessEntity pe = preempted.ext(ProcessModelingHelpers.extensionClass);
        Agent l = (Agent)pe.userData1;
        pe.userData1 = null;
        if (l != null) {
          // the agent that caused the preemption takes the freed place
          pendingEntries--;
          Wait.this.enter(l);
          if (queuing == QUEUING_FIFO) {
            throw new IllegalStateException("Internal error: queue without priorities has invalid preemption output.");
          }            
        } else {
          checkOnEntityRemoved.restart();
        }
      }

      private void passThrough(T agent) {
        onEnter(agent);
        onExitPreempted(agent);
      }

      @Override
      final void resetPath(Agent l) {
        super.resetPath(l);
        detachEntity(l);
      }
    };
  }

  /**
   * Parameter constructor: it builds the shapes and ports, then writes the nine parameters
   * directly, without setters. No validation, admission or dynamic-change error runs here;
   * onCreate checks capacity and queuing.
   */
  public Wait(int capacity, boolean maximumCapacity, AnimationStaticLocationProvider entityLocation, boolean enableTimeout, boolean enablePreemption, Queue.QueuingMode queuing, boolean pushProtocol, boolean restoreEntityLocationOnExit, boolean forceStatisticsCollection) {
    createShapes();
    in = new InPort(this) {
      private static final long serialVersionUID = 3899672731155574296L;

      @SuppressWarnings("unchecked")
      @Override
      final void transmit(Agent l, boolean returns) {
        // Inside this constructor the parameters of the same names shadow the fields, so the port
        // code reads Wait.this fields to see live values and not the constructor arguments.
        if (Wait.this.enablePreemption) {
          switch (Wait.this.queuing) {
            case QUEUING_PRIORITY:
              ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
              double priority = priority((T)l);
              if (Double.isNaN(priority)) {
                Wait.this.error(String.format("Invalid priority value %f for entity %s",
                  priority, l));
              }
              pe.timeB = priority;
              break;
            case QUEUING_LIFO:
              if (priorityCounter >= 1e15) {
                priorityCounter = 0.0;
                for (T entity : Wait.this) {
                  pe = entity.ext(ProcessModelingHelpers.extensionClass);
                  pe.timeB -= 1e15;
                }
              }
              pe = l.ext(ProcessModelingHelpers.extensionClass);
              pe.timeB = priorityCounter++;
              break;
            default:
              break;
          }
        }
        // The capacity and preemption tests go through Wait.this for the same shadowing reason.
        if (Wait.this.enablePreemption && returns && Wait.this.size() >= Wait.this.capacity && !Wait.this.maximumCapacity) {
          double timeBmin;
          Agent toPreempt = l;
          boolean preemptWaiting = true;
          switch (Wait.this.queuing) {
            case QUEUING_PRIORITY:
            case QUEUING_LIFO:
              timeBmin = l.ext(ProcessModelingHelpers.extensionClass).timeB;
              Agent e1;
              for (Iterator<T> it1 = waitingEntities.iterator(); it1.hasNext(); ) {
                e1 = it1.next();
                double d;
                if ((d = e1.ext(ProcessModelingHelpers.extensionClass).timeB) < timeBmin) {
                  timeBmin = d;
                  toPreempt = e1;
                }                    
              }
              for (Iterator<T> it1 = readyEntities.iterator(); it1.hasNext(); ) {
                e1 = it1.next();
                double d;
                if ((d = e1.ext(ProcessModelingHelpers.extensionClass).timeB) < timeBmin) {
                  timeBmin = d;
                  toPreempt = e1;
                  preemptWaiting = false;
                }
              }
              break;
            case QUEUING_COMPARISON:
              for (T entry : waitingEntities) {
                if (comparisonForPreemption((T)toPreempt, entry)) toPreempt = entry;              
              }
              for (T entry : readyEntities) {
                if (comparisonForPreemption((T)toPreempt, entry)) {
                  toPreempt = entry;
                  preemptWaiting = false;
                }              
              }
              break;
            default:
              break;
          }
          if (toPreempt == l) {
            outPreempted.registerReady(l);
            return;
          } else {
            ProcessEntity pe2 = toPreempt.ext(ProcessModelingHelpers.extensionClass);
            if (preemptWaiting) {
              waitingEntities.remove(toPreempt);
              if (pe2.getFirstOutPort() != null)
                pe2.cancelMove();
            } else {
              readyEntities.remove(toPreempt);
            }
            pe2.userData1 = l;
            preemptedEntities.add((T)toPreempt);
            outPreempted.registerReady(toPreempt);
            pendingEntries++;
            return;
          }
        }
        // Room test against the live fields, not the constructor arguments.
        if ((Wait.this.size() < Wait.this.capacity || Wait.this.maximumCapacity)) Wait.this.enter(l);
        else pendingEntries++; 
      }

      @Override
      final void cancelEntry(Agent entity) {
        super.cancelEntry(entity);
        pendingEntries--;
      }

      @Override
      final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, 
        GraphAnalysisData data, int index) {
        data.raiseMax(index);
        readyEntities.out.checkImmediateLoop(visited, data);
        // The enablePreemption and enableTimeout checks in the analysis also read the fields
        // through Wait.this.
        if (Wait.this.enablePreemption) {
          if (!outPreempted.analyzeLoop(visited, tracePorts, data,
            index + 1))
            return false;
        }
        if (Wait.this.enableTimeout) {
          if (!outTimeout.analyzeLoop(visited, tracePorts, data, 1))
            return false;
        }
        return true;
      }

      @Override
      final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
        super.ensureCapacity(visited, data);
        readyEntities.out.checkReachable(visited, data);
        if (Wait.this.enablePreemption) {
          outPreempted.checkReachable(visited, data);
        }
        if (Wait.this.enableTimeout) {
          outTimeout.checkReachable(visited, data);
        }
      }

    };
    out = new FlowchartMappedPort(this);
    // Same outTimeout logic as the other constructors.
    outTimeout = new OutPort(this, true) {
      private static final long serialVersionUID = 3899672731155574296L;

      @Override
      final Agent pickAgent(InPort onEntity, OutPort[] path, 
        int currentHop, boolean confirm) {
        // Earliest queued deadline, or infinity when the queue is empty.
        double t = 
          !timeoutQueue.isEmpty() ? timeoutQueue.peek().ext(ProcessModelingHelpers.extensionClass).timeA : 
            Double.POSITIVE_INFINITY;
        for (Iterator<T> it = waitingEntities.iterator(); it.hasNext(); ) {
          T l = it.next();
          ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
          if (pe.timeA < t) {
            if (pe.pathMatches(onEntity, path, currentHop)) {
              cancelEntityTimeout(l);              
              it.remove();
              timedOutCount--;
              onExitTimeout(l);
              return l;
            }
          }
        }
        return null;
      }

      @SuppressWarnings("unchecked")
      @Override
      final void transferAgent(InPort onEntity, Agent l) {
        // A waiting timed-out agent gets onExitTimeout; any other agent goes through removeEntity.
        cancelEntityTimeout(l);
        if (waitingEntities.remove(l)) {
          timedOutCount--;
          onExitTimeout((T)l); 
          return;
        }
        removeEntity(l, null);
      }

      @Override
      final void resetPath(Agent l) {
        super.resetPath(l);
        detachEntity(l);
        checkOnEntityRemoved.restart();
      }

    };
    // Same outPreempted logic as the other constructors.
    outPreempted = new OutPort(this, true) {
      private static final long serialVersionUID = 3899672731155574296L;

      @SuppressWarnings("unchecked")
      @Override
      final Agent pickAgent(InPort onEntity, OutPort[] path, 
        int currentHop, boolean confirm) {
        for (Iterator<T> it = preemptedEntities.iterator(); it.hasNext(); ) {
          T l = it.next();
          ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
          if (pe.pathMatches(onEntity, path, currentHop)) {
            cancelEntityTimeout(l);
            it.remove();
            exitPreempted(l);
            return l;
          }
        }
        Agent l = Wait.this.in.receiveAnyEntity(onEntity, path, currentHop, true);
        if (l != null) {
          passThrough((T)l);
        }
        return l;
      }

      @SuppressWarnings("unchecked")
      @Override
      final void transferAgent(InPort onEntity, Agent l) {
        // The first out port separates preempted agents from agents passing straight through from
        // the entry.
        ProcessEntity pe = l.ext(ProcessModelingHelpers.extensionClass);
        if (pe.getFirstOutPort() == this) {
          cancelEntityTimeout(l);
          if (!preemptedEntities.remove(l))
            removeEntity(l, null);
          exitPreempted((T)l);
        } else {
          passThrough((T)l);
        }
      }

      private void exitPreempted(T preempted) {
        onExitPreempted(preempted);
        ProcessEntity pe = preempted.ext(ProcessModelingHelpers.extensionClass);
        Agent l = (Agent)pe.userData1;
        pe.userData1 = null;
        if (l != null) {
          // the agent that caused the preemption takes the freed place
          pendingEntries--;
          Wait.this.enter(l);
          // The queuing mode is read through Wait.this here too, not from the constructor
          // argument.
          if (Wait.this.queuing == QUEUING_FIFO) {
            throw new IllegalStateException("Internal error: queue without priorities has invalid preemption output.");
          }            
        } else {
          checkOnEntityRemoved.restart();
        }
      }

      private void passThrough(T agent) {
        onEnter(agent);
        onExitPreempted(agent);
      }

      @Override
      final void resetPath(Agent l) {
        super.resetPath(l);
        detachEntity(l);
      }
    };
    // The parameters are marked as set before the fields are assigned.
    markParametersAreSet();
    this.capacity = capacity;
    this.maximumCapacity = maximumCapacity;
    this.entityLocation = entityLocation;
    this.enableTimeout = enableTimeout;
    this.enablePreemption = enablePreemption;
    this.queuing = queuing;
    this.pushProtocol = pushProtocol;
    this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
    this.forceStatisticsCollection = forceStatisticsCollection;
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void create() {
    // The order matters. Plain variables, including timeoutQueue, are initialised first. The
    // buffer gets its settings before its own create(), and out is mapped onto the buffer's out
    // only after that. onCreate's checks run last, and only when Wait is the top-level class.
    super.create();
    initPlainVariables();
    readyEntities.capacity = readyEntities._capacity_DefaultValue_xjal();
    readyEntities.maximumCapacity = readyEntities._maximumCapacity_DefaultValue_xjal();
    readyEntities.pushProtocol = pushProtocol;
    readyEntities.allowDisconnectedOutPort = true;
    readyEntities.onBeforeRemoveListener = this;
    readyEntities.create();
    out.map(readyEntities.out);
    setupInitialConditions_xjal(Wait.class);
    if (isTopLevelClass_xjal(Wait.class)) {
      onCreate();
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void start() {
    // Both events and the ready buffer are started with the block; onStartup runs only when Wait
    // is the top-level class.
    super.start();
    nextOutTimeout.start();
    checkOnEntityRemoved.start();
    readyEntities.start();
    if (isTopLevelClass_xjal(Wait.class)) {
      onStartup();
    }
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void onStartup() {
    super.onStartup();
    // statsSize is dropped when statistics are not collected nor forced, and every later use checks
    // for null. The first recordSizeStats stores the starting size.
    if (!isStatisticsCollected() && !forceStatisticsCollection) statsSize = null;
    recordSizeStats();
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  public void setupPlainVariables_xjal() {
    // Reinitialises the held count, timeoutQueue, the LIFO counter and the layout cache.
    initPlainVariables();
  }

  @AnyLogicInternalCodegenAPI
  private void initPlainVariables() {
    // timeoutScheduling starts true, so a single entry restarts nextOutTimeout directly. The queue
    // orders by deadline with initial capacity 11, and a NaN last-layout time makes the first
    // updateCoordinates lay out.
    pendingEntries = 0;
    timeoutScheduling = true;
    timeoutQueue = new PriorityQueue<T>(11, timeoutComparator);
    priorityCounter = 0.0;
    lastCoordinatesUpdate = Double.NaN;
  }

  /**
   * Returns the owner if it is a Seize block, otherwise null.
   */
  public Seize get_Seize() {
    // Returns null unless the owning agent is a Seize.
    Agent owner = getOwner();
    return (owner instanceof Seize) ? (Seize)owner : null;
  }

  /**
   * Returns the Service of the owning Seize block, or null.
   */
  public Service get_Service() {
    // Null when this block is not inside a Seize or that Seize returns no Service.
    Seize seize = get_Seize();
    if (seize != null) {
      Service result = seize.get_Service();
      if (result != null) return result;
    }
    return null;
  }

  /**
   * Returns the Assembler of the owning Seize block, or null.
   */
  public Assembler get_Assembler() {
    // Null when there is no owning Seize or it returns no Assembler.
    Seize seize = get_Seize();
    if (seize != null) {
      Assembler result = seize.get_Assembler();
      if (result != null) return result;
    }
    return null;
  }

  /**
   * Returns the RackPick of the owning Seize block, or null.
   */
  public RackPick get_RackPick() {
    // Null when there is no owning Seize or it returns no RackPick.
    Seize seize = get_Seize();
    if (seize != null) {
      RackPick result = seize.get_RackPick();
      if (result != null) return result;
    }
    return null;
  }

  /**
   * Returns the RackStore of the owning Seize block, or null.
   */
  public RackStore get_RackStore() {
    // Null when there is no owning Seize or it returns no RackStore.
    Seize seize = get_Seize();
    if (seize != null) {
      RackStore result = seize.get_RackStore();
      if (result != null) return result;
    }
    return null;
  }

  @Override
  public List<Object> getEmbeddedObjects() {
    // Adds readyEntities to the superclass list, creating a list when the superclass returns null,
    // so the buffer is reported as embedded in this block.
    List<Object> list = super.getEmbeddedObjects();
    if (list == null) {
      list = new LinkedList<Object>();
    }
    list.add(readyEntities);
    return list;
  }
  
  @Override
  public AgentList<? extends Wait> getPopulation() {
    // Narrows the superclass population to lists of Wait blocks with an unchecked cast.
    return (AgentList<? extends Wait>) super.getPopulation();
  }
  
  @Override
  public List<? extends Wait> agentsInRange(double radius) {
    // Narrows the superclass result with an unchecked cast.
    return (List<? extends Wait>) super.agentsInRange(radius);
  }

  /**
   * @exclude
   */
  @AnyLogicInternalCodegenAPI
  @Override
  public void onDestroy() {
    // Tears down both events, all four ports and the ready buffer before the superclass. statsSize
    // is null when onStartup dropped it, so its updater is destroyed only when it exists.
    nextOutTimeout.onDestroy();
    checkOnEntityRemoved.onDestroy();
    in.onDestroy();
    out.onDestroy();
    outTimeout.onDestroy();
    outPreempted.onDestroy();
    readyEntities.onDestroy();
    if (statsSize != null) {
      statsSize.destroyUpdater_xjal();
    }
    super.onDestroy();
  }

  @AnyLogicInternalCodegenAPI
  private static final long serialVersionUID = -9079079195427916778L;

  /**
   * This port is used to allow entities enter the Wait.
   */
  public InPort in;
  /**
   * Agents freed by free or freeAll leave through this port once create() has mapped it onto
   * readyEntities.out.
   */
  public FlowchartMappedPort out;
  /**
   * This port is used to exit an agent that has waited
   * for longer than the specified timeout period.
   */
  public OutPort outTimeout;

  /**
   * This port is used to output agents that have been preempted
   * (see {@link #enablePreemption})
   */
  public OutPort outPreempted;
}
