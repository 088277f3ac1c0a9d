/*
 * Holds each arriving entity for a computed time (TIMEOUT type) or until it is freed (MANUAL
 * type), then hands it to the internal ready buffer, whose out port is mapped to this block's out
 * port. acceptEntity gives every entity a due time in timeA and an entry number in timeB. Entities
 * with a positive delay go into delayedEntities; zero-delay entities go straight to readyEntities.
 * In TIMEOUT mode, delayedEntities and releaseQueue are one priority queue, and the single
 * nextRelease event is kept aimed at its head while releaseAllowed holds off rescheduling during
 * batch moves. Refused offers are only counted, then pulled in as room appears or a suspension
 * ends. onCreate must build the collections before entities can be scheduled.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicCustomSerialization;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.Position;
import com.xj.anylogic.engine.analysis.StatisticsContinuous;
import com.xj.anylogic.engine.markup.AnimationMovingLocationProvider;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Flowchart block that delays the entities for a certain amount of time.
 */
public class Delay<T extends Agent> extends DEBlockResCompatible implements EntityContainer<T>, EntityLocationUpdater, ResourceCompatibleBlock, Iterable<T> {
	/**
	 * See {@link Delay}
	 */
	public enum Type { TIMEOUT, MANUAL }
	/**
	 * Picks timed or manual release. onCreate reads it to choose the collection kind, and
	 * acceptEntity reads it to choose how an entity is held.
	 */
	public Type type;
	/**
	 * Limit on the entities held in all three places together (ready, delayed and suspended). It
	 * is ignored when maximumCapacity is true.
	 */
	public int capacity;
	/**
	 * When true, the block has no entry limit: capacity checks pass, utilization is the raw count,
	 * and animation slots wrap at 1000.
	 */
	public boolean maximumCapacity;
	/**
	 * Where entities are drawn while inside. A moving provider animates them along its length over
	 * their delay; any other provider gives them slots by entry number.
	 */
	public AnimationStaticLocationProvider entityLocation;
	/**
	 * Copied into the ready buffer by configureBuffer at creation and by applyPushProtocol on
	 * change.
	 */
	public boolean pushProtocol;
	/**
	 * Passed to the markup and network-location helpers both on entry and on leave.
	 */
	public boolean restoreEntityLocationOnExit;
	/**
	 * Read only in onStartup, where it keeps statsUtilization from being dropped when the
	 * experiment collects no statistics.
	 */
	public boolean forceStatisticsCollection;
	
	/* event related members */
	private transient @AnyLogicCustomSerialization Collection<T> delayedEntities;
	/**
	 * In TIMEOUT mode this is the same PriorityQueue object as delayedEntities, ordered by
	 * TimeComparator. It is null in MANUAL mode, so any use of it must first check the type.
	 */
	private transient @AnyLogicCustomSerialization java.util.Queue<T> releaseQueue;
	/**
	 * Entities taken out of the schedule by suspend(Agent), in the order they were suspended. For
	 * TIMEOUT, their timeA holds the time still left rather than an absolute due time.
	 */
	private           LinkedHashSet<T> suspendedEntities = new LinkedHashSet<T>();
	/**
	 * In MANUAL mode this is the same insertion-ordered set as delayedEntities, so freeing all
	 * entities sends them on in entry order. It is null in TIMEOUT mode.
	 */
	private           LinkedHashSet<T> manualEntities;
	/**
	 * Package-visible so that DelayBuffer can read and decrement it. It counts offers refused by
	 * in.transmit; each admission through acceptEntity(null) and each cancelled entry lowers it by
	 * one.
	 */
	int pendingEnterCount;
	/**
	 * One stateless comparator instance is shared by every Delay's release queue.
	 */
	private static final Comparator<Agent> timeComparator = new TimeComparator();
	/**
	 * Cleared while a batch of entities moves. Callbacks that schedule new entries then leave
	 * nextRelease alone, and the finally blocks recompute it once at the end.
	 */
	private boolean releaseAllowed;
	/**
	 * NaN means not suspended. Otherwise it holds the model time at which suspend() first ran, and
	 * resume() shifts due times by the time since then.
	 */
	private double suspendedAt;
	/**
	 * Model time of the last full coordinate pass. Starts as NaN, which never equals a time, so
	 * the first pass runs.
	 */
	private double lastCoordinatesTime;
	
	/** Mask keeping the entry sequence number of an entity within 52 bits. */
	private static final long SEQ_MASK = (1L << 52) - 1;
	public static final Type TIMEOUT = Type.TIMEOUT;
	public static final Type MANUAL = Type.MANUAL;
	/**
	 * One-shot timer kept at the earliest due time in releaseQueue. It is restarted by
	 * updateNextRelease, rescheduleNextRelease and removeScheduled, and cancelled while suspended.
	 */
	public EventTimeout nextRelease = new EventTimeout(this);
	/**
	 * Armed only by suspend(double). When it fires, executeActionOf calls resume().
	 */
	public EventTimeout suspendResume = new EventTimeout(this);
	@AnyLogicInternalCodegenAPI
	private static short codegenCounter;
	/**
	 * Buffer holding the entities that are ready to leave Delay.
	 * @category Inner Parts of Delay
	 */
	public Buffer_xjal<T> readyEntities;
	/**
	 * Utilization of the delay block.
	 * @category Measures of Delay
	 */
	public StatisticsContinuous statsUtilization = new StatisticsContinuous();
	/**
	 * The block's single view area. getViewAreas registers it under the key _origin_VA.
	 */
	public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0.0, 0.0, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1.0, 100.0, 100.0);
	@AnyLogicInternalCodegenAPI
	private static Font textFont;
	@AnyLogicInternalCodegenAPI
	private static Font countFont = textFont = new Font("SansSerif", Font.PLAIN, 8);
	@AnyLogicInternalCodegenAPI
	private static Font sizeFont = textFont;
	
	/**
	 * Entrance of the block. An offered entity is accepted unless the block is full
	 * or suspended; otherwise it is counted as waiting at enter.
	 */
	public InPort in = new InPort(this) {
		private static final long serialVersionUID = 3899672731155574296L;
		
		// Decides whether an offer is taken at once or left waiting at the entrance. A refused
		// entity stays with the upstream block, and only the count is kept here.
		@Override
		final void transmit(Agent entity, boolean immediately) {
			// && binds tighter than ||, so an offer is refused when the block is suspended, or
			// when it is full under a limit and the entity is not already inside this block.
			// Example: capacity 2, two entities held, no maximumCapacity: a newcomer only raises
			// pendingEnterCount.
			if(Delay.this.size() >= Delay.this.capacity && !Delay.this.maximumCapacity
					&& entity.ext(ProcessModelingHelpers.extensionClass).currentBlock() != Delay.this || Delay.this.isSuspended()) {
				Delay.this.pendingEnterCount++;
				return;
			}
			// Takes the entity at once, with an immediate receive followed by delay setup.
			Delay.this.acceptEntity(entity);
		}
		
		// A waiting offer withdrawn upstream must not be pulled later, so the count drops by one.
		@Override
		final void cancelEntry(Agent entity) {
			super.cancelEntry(entity);
			Delay.this.pendingEnterCount--;
		}
		
		// Graph analysis continues past the block through the ready buffer's out port, because
		// entities leave this block through that buffer.
		@Override
		final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
			data.raiseMax(index);
			Delay.this.readyEntities.out.checkImmediateLoop(visited, data);
			return true;
		}
		
		// Capacity checking likewise follows on to the ports reachable from the ready buffer's out
		// port.
		@Override
		final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
			super.ensureCapacity(visited, data);
			Delay.this.readyEntities.out.checkReachable(visited, data);
		}
	};
	/**
	 * Has no entities of its own. create() maps it onto readyEntities.out.
	 */
	public FlowchartMappedPort out = new FlowchartMappedPort(this);
	
	/**
	 * Sets the type of Delay.
	 * @category Parameters of Delay
	 * @param type The type of Delay.
	 */
	public void set_type(Type type) {
		// An unchanged value returns silently. A new one is stored and then reported as an error
		// through reportTypeChange, because the collections built in onCreate for the old type are
		// not rebuilt here.
		if(type == this.type) {
			return;
		}
		
		this.type = type;
		reportTypeChange();
		onChange();
	}

	private void reapplyType() {
		reportTypeChange();
		
	}

	@AnyLogicInternalCodegenAPI
	private void reportTypeChange() {
		// Formats the shared message for a parameter that cannot change at runtime, naming "type".
		error(com.xj.anylogic.libraries.processmodeling.Messages.getFormattedMessage(com.xj.anylogic.libraries.processmodeling.Messages.parameterDynamicError, "type"));
	}
	
	/**
	 * How much time should elapse between the moment when an entity enters
	 * Delay and the moment it goes to the ready buffer.
	 * 
	 * @param agent The entity for which the delay time is requested.
	 * @return Delay time in time units.
	 * 
	 * @category Parameters of Delay
	 */
	public double delayTime(T agent) {
		// Called once per entity by acceptEntity, and only in TIMEOUT mode. The result becomes the
		// due time offset: a positive value schedules the entity, zero sends it straight to the
		// ready buffer, and a negative value is treated as zero.
		return triangular(0.5, 1, 1.5);
	}
	
	/**
	 * @category Parameters of Delay
	 */
	public void set_capacity(int capacity) {
		// Raising the limit pulls in waiting entries at once. Lowering it removes nobody; it only
		// stops further admissions until size drops below the new value.
		if(capacity == this.capacity) {
			return;
		}
		
		this.capacity = capacity;
		applyCapacity();
		onChange();
	}

	private void reapplyCapacity() {
		applyCapacity();
		
	}

	@AnyLogicInternalCodegenAPI
	private void applyCapacity() {
		// Skipped when unlimited or suspended. Example: capacity changes from 1 to 3 with one
		// entity held and four waiting; two are admitted, and pendingEnterCount becomes 2.
		if(!maximumCapacity && !isSuspended()) {
			releaseBlockedEntities(false);
		}
	}
	
	/**
	 * @category Parameters of Delay
	 */
	public void set_maximumCapacity(boolean maximumCapacity) {
		// Turning the flag off admits nobody and evicts nobody. Entities above capacity stay until
		// they leave.
		if(maximumCapacity == this.maximumCapacity) {
			return;
		}
		
		// Switching the limit off lets pending entries in at once, as raising the capacity does.
		this.maximumCapacity = maximumCapacity;
		// With maximumCapacity true, the loop in releaseBlockedEntities never stops on size, so
		// every waiting offer is admitted in one pass.
		if(maximumCapacity && !isSuspended()) {
			releaseBlockedEntities(false);
		}
		onChange();
	}
	
	/**
	 * Empty hook for changes of maximumCapacity.
	 * 
	 * @category Parameters of Delay
	 */
	private void onMaximumCapacityChanged() {
	}
	
	@AnyLogicInternalCodegenAPI
	private static void onMaximumCapacityChangedStatic() {
	}
	
	/**
	 * @category Parameters of Delay
	 */
	public void set_entityLocation(AnimationStaticLocationProvider entityLocation) {
		// Only the provider is swapped. timeC of entities already inside was computed at entry
		// from the old provider's length and stays as it is.
		if(entityLocation == this.entityLocation) {
			return;
		}
		
		this.entityLocation = entityLocation;
		onChange();
	}
	
	/**
	 * Empty hook for changes of entityLocation.
	 * 
	 * @category Parameters of Delay
	 */
	private void onEntityLocationChanged() {
	}
	
	@AnyLogicInternalCodegenAPI
	private static void onEntityLocationChangedStatic() {
	}
	
	/**
	 * Sets whether push protocol is used.
	 * @category Parameters of Delay
	 */
	public void set_pushProtocol(boolean pushProtocol) {
		// Unlike the other flags, this one takes effect at once, because applyPushProtocol
		// forwards it to the ready buffer.
		if(pushProtocol == this.pushProtocol) {
			return;
		}
		
		this.pushProtocol = pushProtocol;
		applyPushProtocol();
		onChange();
	}

	private void reapplyPushProtocol() {
		applyPushProtocol();
		
	}

	@AnyLogicInternalCodegenAPI
	private void applyPushProtocol() {
		readyEntities.set_pushProtocol(pushProtocol);
	}
	
	/**
	 * When set to true, entity will renew its old coordinates when leaving the
	 * block.
	 * 
	 * @category Parameters of Delay
	 */
	public void set_restoreEntityLocationOnExit(boolean restoreEntityLocationOnExit) {
		// Read when entities enter and leave, so an entity already inside uses the value current
		// at the moment it leaves.
		if(restoreEntityLocationOnExit == this.restoreEntityLocationOnExit) {
			return;
		}
		
		this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
		onChange();
	}
	
	/**
	 * Empty hook for changes of restoreEntityLocationOnExit.
	 * 
	 * @category Parameters of Delay
	 */
	private void onRestoreLocationChanged() {
	}
	
	@AnyLogicInternalCodegenAPI
	private static void onRestoreLocationChangedStatic() {
	}
	
	/**
	 * If set then statistics will be collected even if "Collect statistics"
	 * is disabled in experiment.
	 * 
	 * @category Parameters of Delay
	 */
	public void set_forceStatisticsCollection(boolean forceStatisticsCollection) {
		// Has effect only before onStartup. Once statsUtilization has been set to null there,
		// setting this later does not bring it back.
		if(forceStatisticsCollection == this.forceStatisticsCollection) {
			return;
		}
		
		this.forceStatisticsCollection = forceStatisticsCollection;
		onChange();
	}
	
	/**
	 * Empty hook for changes of forceStatisticsCollection.
	 * 
	 * @category Parameters of Delay
	 */
	private void onStatisticsChanged() {
	}
	
	@AnyLogicInternalCodegenAPI
	private static void onStatisticsChangedStatic() {
	}
	
	/**
	 * Callback that is invoked when entity enters this block.
	 * 
	 * @param agent The entity that enters this block.
	 * @param delay Delay time in time units. 
	 * @category Parameters of Delay
	 */
	public void onEnter(T agent,double delay) {
		
	}
	
	/**
	 * Callback that is invoked when entity starts leaving this block.
	 * 
	 * @param agent The entity that leaves this block.
	 * @category Parameters of Delay
	 */
	public void onAtExit(T agent) {
		
	}
	
	/**
	 * Callback that is invoked when entity fully leaves this block.
	 * 
	 * @param agent The entity that leaves this block.
	 * @category Parameters of Delay
	 */
	public void onExit(T agent) {
		
	}
	
	/**
	 * Assigns the fields directly, bypassing the set_ methods, so no admission, buffer update or
	 * type error happens here.
	 */
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		type = _type_DefaultValue_xjal();
		capacity = _capacity_DefaultValue_xjal();
		maximumCapacity = _maximumCapacity_DefaultValue_xjal();
		entityLocation = _entityLocation_DefaultValue_xjal();
		pushProtocol = _pushProtocol_DefaultValue_xjal();
		restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
		forceStatisticsCollection = _forceStatisticsCollection_DefaultValue_xjal();
	}
	
	/**
	 * With markChanged set, a value goes through its setter, with that setter's side effects;
	 * otherwise only the field is assigned. Numbers are cut with intValue, so a capacity of 2.9
	 * becomes 2. Names not listed here go to the superclass, whose answer is returned.
	 */
	@Override
	public boolean setParameter(String parameterName, Object value, boolean markChanged) {
		if("type".equals(parameterName)) {
			if(markChanged) {
				set_type((Type) value);
			} else {
				type = (Type) value;
			}
			return true;
		} else if("capacity".equals(parameterName)) {
			if(markChanged) {
				set_capacity(((Number) value).intValue());
			} else {
				capacity = ((Number) value).intValue();
			}
			return true;
		} else if("maximumCapacity".equals(parameterName)) {
			if(markChanged) {
				set_maximumCapacity((Boolean) value);
			} else {
				maximumCapacity = (Boolean) value;
			}
			return true;
		} else if("entityLocation".equals(parameterName)) {
			if(markChanged) {
				set_entityLocation((AnimationStaticLocationProvider) value);
			} else {
				entityLocation = (AnimationStaticLocationProvider) value;
			}
			return true;
		} else if("pushProtocol".equals(parameterName)) {
			if(markChanged) {
				set_pushProtocol((Boolean) value);
			} else {
				pushProtocol = (Boolean) value;
			}
			return true;
		} else if("restoreEntityLocationOnExit".equals(parameterName)) {
			if(markChanged) {
				set_restoreEntityLocationOnExit((Boolean) value);
			} else {
				restoreEntityLocationOnExit = (Boolean) value;
			}
			return true;
		} else if("forceStatisticsCollection".equals(parameterName)) {
			if(markChanged) {
				set_forceStatisticsCollection((Boolean) value);
			} else {
				forceStatisticsCollection = (Boolean) value;
			}
			return true;
		} else {
			return super.setParameter(parameterName, value, markChanged);
		}
	}
	
	/**
	 * This and the next three methods tell the engine the names, mode, first occurrence and
	 * default timeout of the two timers. The block itself drives them with restartTo, restart and
	 * reset.
	 */
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(EventTimeout handle) {
		if(handle == nextRelease) {
			return "nextRelease";
		} else if(handle == suspendResume) {
			return "suspendResume";
		} else {
			return super.getNameOf(handle);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public EventTimeout.Mode getModeOf(EventTimeout handle) {
		if(handle == nextRelease) {
			return EVENT_TIMEOUT_MODE_USER;
		} else if(handle == suspendResume) {
			return EVENT_TIMEOUT_MODE_USER;
		} else {
			return super.getModeOf(handle);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getFirstOccurrenceTime(EventTimeout handle) {
		if(handle == nextRelease) {
			return 0.0;
		} else if(handle == suspendResume) {
			return 0.0;
		} else {
			return super.getFirstOccurrenceTime(handle);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double evaluateTimeoutOf(EventTimeout handle) {
		if(handle == nextRelease) {
			return 1.0;
		} else if(handle == suspendResume) {
			return 1.0;
		} else {
			return super.evaluateTimeoutOf(handle);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void executeActionOf(EventTimeout event) {
		// Releases the queue head, then every further entity that is due no later than it, in one
		// event. Example: at time 5, with due times 5, 5 and 6, two leave and nextRelease is set
		// to 6.
		if(event == nextRelease) {
			// The timer runs only while the queue has a head, so poll yields the earliest due
			// entity, or the first entered among equal due times.
			Agent entity = releaseQueue.poll();
			// Uses the later of now and the head's due time, so entities due exactly with the head
			// are not left for a second event.
			double now = Math.max(time(), entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).timeA);
			// Taking entities may admit waiting entries through the buffer's callbacks;
			// releaseAllowed stays false until the loop ends so those arrivals do not move
			// nextRelease mid-loop.
			releaseAllowed = false;
			try {
				readyEntities.take((T) entity);
				// delayedEntities is the same queue object here, so emptiness is tested on the
				// queue being drained.
				while(!delayedEntities.isEmpty()) {
					entity = releaseQueue.peek();
					ProcessEntity processEntity = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
					if(!(processEntity.timeA <= now)) {
						break;
					}
					
					readyEntities.take(releaseQueue.poll());
				}
			} finally {
				// Runs even if a callback fails, so the block is not left unable to reschedule,
				// and nextRelease then targets the new head.
				releaseAllowed = true;
				updateNextRelease();
			}
		} else if(event == suspendResume) {
			// A timed suspension from suspend(double) has run out.
			resume();
		} else {
			super.executeActionOf(event);
		}
	}
	
	/**
	 * Frees the given entity.
	 * If <code>null</code> then all the entities delayed inside the block are freed.
	 */
	public FreeEvent create_FreeEvent(double firingTime, Agent argumentEntity) {
		// firingTime and the target entity go to a DynamicEvent, whose execute() later calls
		// on_FreeEvent_xjal with that entity.
		return new FreeEvent<T>(this, firingTime, argumentEntity);
	}
	
	@AnyLogicInternalCodegenAPI
	public void on_FreeEvent_xjal(Agent entity) {
		// With nothing scheduled, the call returns at once, and that includes the null case:
		// entities in suspendedEntities are then not moved either.
		if(delayedEntities.isEmpty())
			return;
		
		// A null entity frees everything: scheduled entities first, then suspended ones.
		if(entity == null) {
			switch((type)) {
			case TIMEOUT:
				// The timer is cancelled first, because the queue is emptied here and its event
				// would otherwise fire on an empty queue.
				nextRelease.reset();
				while(!releaseQueue.isEmpty()) {
					// Polling drains in due-time order (then entry number), so that is the order
					// in which entities reach the ready buffer.
					readyEntities.putEntity(releaseQueue.poll(), false, true);
				}				
				break;
			case MANUAL:
				for(Iterator<T> iterator = manualEntities.iterator();
						iterator.hasNext();) {
					
					try {
						entity = iterator.next();
						iterator.remove();
						// The entity is removed from the set before it is handed on, so that a
						// restarted iterator does not hand it on twice.
						readyEntities.putEntity((T) entity, false, true);
					} catch (ConcurrentModificationException e) {
						// Putting the entity to the buffer may modify manualEntities
						// and invalidate the iterator, so start over.
						iterator = manualEntities.iterator();
					}
				}
				break;
			}
			// Put suspended entities to the ready buffer leaving their order unchanged
			readyEntities.takeAll(suspendedEntities, true);
			// takeAll only reads the set, so it is emptied here after its entities have been
			// handed on.
			suspendedEntities.clear();
		} else {
			ProcessEntity processEntity = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			// Handles a single entity. removeScheduled also moves nextRelease if the entity was at
			// the head. A suspended entity goes to the buffer as suspended, and one that is
			// neither scheduled nor suspended is left alone.
			if(removeScheduled((T) entity)) {
				readyEntities.take((T) entity);
			} else if(suspendedEntities.remove((T) entity)) {
				readyEntities.addSuspendedEntity((T) entity, true);
			}
		}
	}
	
	@Override
	public String getNameOf(Agent child) {
		// readyEntities is the only named embedded agent; anything else is named by the
		// superclass.
		if(child == readyEntities) {
			return "readyEntities";
		} else {
			return super.getNameOf(child);
		}
	}
	
	@Override
	public String getNameOf(AgentList<?> child) {
		return super.getNameOf(child);
	}
	
	private Buffer_xjal<T> createBuffer() {
		// The buffer gets no population. Its exit callbacks are routed back to this block through
		// DelayBuffer.
		Buffer_xjal<T> buffer = new DelayBuffer(this, getEngine(), this, null);
		return buffer;
	}
	
	private void configureBuffer(Buffer_xjal<T> buffer) {
		// Capacity and exit-port settings come from the buffer's own defaults; only pushProtocol
		// is taken from the Delay.
		buffer.capacity = buffer._capacity_DefaultValue_xjal();
		buffer.maximumCapacity = buffer._maximumCapacity_DefaultValue_xjal();
		buffer.pushProtocol = pushProtocol;
		buffer.allowDisconnectedOutPort = buffer._allowDisconnectedOutPort_DefaultValue_xjal();
		// Registers this block as the buffer's onBeforeRemoveListener.
		buffer.onBeforeRemoveListener = this;
	}
	
	private static void initBuffer(Buffer_xjal<?> buffer) {
		// Must follow configureBuffer, so the buffer is created with the settings above.
		buffer.create();
	}
	
	private void notifyAtExit(T agent) {
		onAtExit(agent);
	}
	
	private void notifyExit(T agent) {
		// Performs the same steps, in the same order, as DelayBuffer.onExit.
		handleEnter(agent);
		onExit(agent);
	}
	
	private void admitBlockedEntity() {
		// Admits at most one waiting entry, and only when there is room and no suspension. This is
		// the same test DelayBuffer applies after each transmission.
		if(pendingEnterCount > 0) {
			if((size() < capacity || maximumCapacity) && !isSuspended()) {
				pendingEnterCount--;
				acceptEntity(null);
			}
		}
	}
	
	@Override
	public int size() {
		// Entities in the ready buffer still count, so a blocked downstream fills this block.
		// Example: capacity 2, one ready but stuck and one delayed, means full.
		return readyEntities.size() + delayedEntities.size() + suspendedEntities.size();
	}
	
	final void acceptEntity(Agent entity) {
		// A non-null entity is an offer accepted in transmit. Null pulls one of the counted
		// waiting offers from the entrance.
		if(entity != null) {
			in.receiveImmediately((T) entity);
		} else {
			entity = in.receiveAnyEntity(false);
		}
		
		ProcessEntity state = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
		// The entry counter is masked to 52 bits and kept in timeB. It breaks ties between equal
		// due times and picks animation slots.
		state.timeB = ((long) in.count()) & com.xj.anylogic.libraries.processmodeling.Delay.SEQ_MASK;
		
		double delay;
		switch((type)) {
		case TIMEOUT:
			delay = delayTime((T) entity);
			// timeA is the absolute due time, for example 12 + 3 = 15. It is later read by the
			// comparator, the release event and the remaining-time queries.
			state.timeA = time() + delay;
			if(delay > 0) {
				scheduleEntity((T) entity);
				if(entityLocation instanceof AnimationMovingLocationProvider) {
					AnimationMovingLocationProvider location = (AnimationMovingLocationProvider) entityLocation;
					// timeC is a speed along the path: a length of 100 over a delay of 4 gives 25
					// per time unit. updateCoordinates then places the entity at length − timeC ×
					// (time left), which starts at 0 and ends at the path's end.
					state.timeC = location.length() / delay;
				}
			} else if(delay < 0) {
				delay = 0;
			}
			
			state.releaseFromSource();
			if(delay == 0.0) {
				// A zero (or clamped negative) delay never enters delayedEntities; the entity goes
				// straight to the ready buffer.
				readyEntities.take((T) entity);
			}
			
			break;
		case MANUAL:
			// In MANUAL mode, onEnter receives −1 as its delay. The entity waits until a FreeEvent
			// frees it.
			delay = -1;
			scheduleEntity((T) entity);
			state.releaseFromSource();
			break;
		default:
			throw error(com.xj.anylogic.libraries.processmodeling.Messages.getFormattedMessage(com.xj.anylogic.libraries.processmodeling.Messages.parameterInvalidValueError, "type", type));
		}
		
		ProcessModelingHelpers.applyMarkupShape(state, entityLocation, restoreEntityLocationOnExit);
		// Runs after the entity is placed, so the utilization sample includes it.
		prepare();
		
		// Runs last, when the entity is already scheduled or in the buffer, so the callback sees
		// the final state.
		onEnter((T) entity, delay);
	}
	
	/**
	 * Suspends all timed delays of the block and is only allowed for TIMEOUT. A call while already
	 * suspended keeps the original suspension time and only cancels nextRelease. A first call
	 * cancels nextRelease and any pending timed resume.
	 */
	public void suspend() {
		// error is called here but the method does not return, so what follows depends on what
		// error does.
		if(this.type != TIMEOUT) {
			error("TIMEOUT type is required");
		}
		
		// If already suspended, the original suspendedAt is kept, so a later resume shifts due
		// times by the full time since the first call.
		if(!Double.isNaN(suspendedAt)) {
			nextRelease.reset();
			return;
		}
		
		suspendedAt = time();
		nextRelease.reset();
		// A first suspend also cancels any timed resume, so an earlier suspend(double) no longer
		// ends this suspension.
		suspendResume.reset();
	}
	
	public void resume() {
		// Ends a suspension. Each due time moves by the time spent suspended. Then waiting entries
		// are admitted, and nextRelease is restarted.
		if(Double.isNaN(suspendedAt)) {
			error("Trying to resume Delay which isn't suspended");
		}
		suspendResume.reset();
		
		// Example: suspended at 10 and resumed at 13 gives a delta of 3, so an entity due at 12 is
		// now due at 15.
		double delta = time() - suspendedAt;
		suspendedAt = Double.NaN;
		
		if(!delayedEntities.isEmpty()) {
			// Adding the same delta to every element keeps the priority queue's order valid
			// without re-inserting. suspendedEntities are skipped, because their timeA holds
			// remaining time.
			for(Iterator<T> iterator = delayedEntities.iterator(); iterator.hasNext();) {
				T entity = iterator.next();
				ProcessEntity state = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
				state.timeA += delta;						
			}
		}
		// Passing true makes nextRelease restart even when nobody is admitted, because suspend
		// cancelled it.
		releaseBlockedEntities(true);
	}
	
	public boolean isSuspended() {
		if(!Double.isNaN(suspendedAt)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Admits waiting offers while there is room. It leaves the timer alone during the loop and
	 * recomputes it once at the end if anything was admitted or the caller asked for it. Unlike
	 * admitBlockedEntity, this loop does not test isSuspended; callers check that first.
	 */
	private void releaseBlockedEntities(boolean doNextRelease) {
		releaseAllowed = false;
		try {
			while(pendingEnterCount > 0) {
				if(size() < capacity || maximumCapacity) {
					pendingEnterCount--;
					acceptEntity(null);
					doNextRelease = true;
				} else {
					break;
				}
			}
		} finally {
			releaseAllowed = true;
			if(doNextRelease) {
				updateNextRelease();
			}
		}
	}
	
	@Override
	public String toString() {
		// Builds a multi-line report: the counters, then up to 100 entities with their remaining
		// time, then the waiting count.
		String result = getFullName() + ": Delay\n";
		result += Messages.getMessage(Messages.capacityLabel) + format(capacity) + "\n";
		result += Messages.getMessage(Messages.inLabel) + in.count() + "\n";
		result += Messages.getMessage(Messages.outLabel) + readyEntities.out.count() + "\n";
		result += Messages.getMessage(Messages.containsLabel) + format(size()) + "\n";
		
		if(size() == 0) {
			return result;
		}
		
		// One counter covers both loops, so ready and delayed entities share the limit of 100.
		// Example: 3 ready and 120 delayed prints 3 + 97 lines, then "...".
		int iterator = 0;
		for(T entity : readyEntities) {
			// Entities in the ready buffer have no time left, so they are shown with 0.
			result += "  0\t" + entity + "\n";
			if(++iterator >= 100) {
				break;
			}		
		}
		
		double now = time();
		// In TIMEOUT mode, this walks the PriorityQueue in its internal order, which is not sorted
		// by remaining time. Suspended entities are counted in size but not listed.
		for(T entity : delayedEntities) {
			result += "  " + format(entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).timeA - now) + "\t" + entity + "\n";
			if(++iterator >= 100) {
				break;
			}
		}
		
		if(size() > 100) {
			result += "  ...\n";
		}
		
		result += "Has at Enter: " + pendingEnterCount;
		return result;
	}
	
	@Override
	public Iterator<T> iterator() {
		// Order is ready, then delayed, then suspended, which is the same order get(int) uses for
		// indices.
		return new ChainedIterator2<T>(readyEntities, delayedEntities, suspendedEntities);
	}
	
	@AnyLogicInternalAPI
	@Override
	public boolean updateCoordinates(ProcessEntity ps, boolean updateSingleEntity) {
		// Returns false when no location is set. A full pass runs at most once per model time; a
		// single-entity update neither checks nor sets that stamp.
		AnimationStaticLocationProvider location = entityLocation;
		if(location == null)
			return false;
		
		if(time() == lastCoordinatesTime)
			return true;
		
		if(!updateSingleEntity)
			lastCoordinatesTime = time();
		
		// Animation slots wrap at this count. Example: capacity 4 and timeB 9 give slot 1;
		// unlimited blocks wrap at 1000.
		int count = maximumCapacity ? 1000 : capacity;
		Position p = new Position();
		if(location instanceof AnimationMovingLocationProvider) {
			AnimationMovingLocationProvider moving = (AnimationMovingLocationProvider) location;
			double length = moving.length();
			if(!updateSingleEntity) {
				for(T entity : delayedEntities) {
					ProcessEntity state = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
					// Position along the path grows as the due time nears. Example: length 100,
					// timeC 25 and 2 time units left give x = 50.
					double x = length - state.timeC * (state.timeA - time());
					Position position = moving.getPosition(x, length, p);
					ProcessModelingHelpers.applyPosition(entity, position);
				}
				
				// Ready entities sit at the path's end.
				p = moving.getPosition(length, length, p);
				for(T entity : readyEntities) {
					ProcessModelingHelpers.applyPosition(entity, p);
				}
			} else {
				if(ps != null) {
					// For a single entity, the remaining time is floored at 0, so an entity past
					// its due time stays at the path's end.
					p = moving.getPosition(length - ps.timeC * Math.max(0, ps.timeA - time()), length, p);
					ProcessModelingHelpers.applyPosition(ps.getAgent(), p);
				}
			}
		} else {
			if(!updateSingleEntity) {
				for(T entity : delayedEntities) {
					ProcessEntity state = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
					// With a static location, position depends only on the entry number, so it
					// stays fixed for the whole stay.
					Position position = location.getPosition((int) state.timeB % count, count, p);
					ProcessModelingHelpers.applyPosition(entity, position);
				}
				
				for(T entity : readyEntities) {
					ProcessModelingHelpers.applyPosition(entity, location.getPosition(((int) entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).timeB) % count, count, p));
				}
			} else {
				if(ps != null) {
					int coordinate = (int) ps.timeB;
					ProcessModelingHelpers.applyPosition(ps.getAgent(), location.getPosition(coordinate % count, count, p));
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the remaining time until the entity leaves the delay, never negative.
	 * 
	 * @param agent The agent being delayed.
	 * @return Remaining time.
	 * @category Delay
	 */
	public double getRemainingTime(T agent) {
		// The floor at 0 makes ready entities whose due time has passed report 0.
		return Math.max(0, agent.ext(ProcessModelingHelpers.extensionClass).timeA - time());
	}
	
	/**
	 * Returns the elapsed time from the moment when the entity has entered the delay block.
	 * @param agent The agent being delayed.
	 * @return The elapsed time from the entity entrance.
	 * @category Delay
	 */
	public double getElapsedTime(T agent) {
		ProcessEntity state = agent.ext(ProcessModelingHelpers.extensionClass);
		// Measured by ProcessEntity from the entity's entry into the block.
		return state.timeInBlock();
	}
	
	/**
	 * Returns the delay time for the entity.
	 */
	public double getDelayTime(T agent) {
		ProcessEntity state = agent.ext(ProcessModelingHelpers.extensionClass);
		// This is the delay as it stands now, due time minus entry time, so it grows after
		// extendDelay. Example: entered at 2 with delay 3, then extended by 1, gives 4.
		return state.timeA - state.blockEnterTime;
	}
	
	/**
	 * Suspends delay for the specified amount of time.
	 */
	public void suspend(double dt) {
		if(this.type != TIMEOUT) {
			error("TIMEOUT type is required");
		}
		
		// The negated test also rejects NaN.
		if(!(dt > 0.0)) {
			error(String.format("Positive timeout dt required: %f", dt));
		}
		
		// If already suspended, suspend() keeps the first suspension time; restart then replaces
		// any earlier timed resume with dt from now.
		suspend();
		suspendResume.restart(dt);
	}
	
	@Override
	public T remove(Agent entity) {
		// onLeave runs first, so the entity's location is updated before it is taken out, and only
		// for an entity in this block; the ready buffer calls it for its own entities.
		if(delayedEntities.contains(entity) || suspendedEntities.contains(entity))
			onLeave(entity);
		
		ProcessEntity ps = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
		// An entity whose due time is still ahead is most likely scheduled, so the schedule is
		// tried first; otherwise the ready buffer is tried first. Example: due 10 at time 12 means
		// the buffer is tried first.
		boolean removeFromSchedule = time() < ps.timeA;
		boolean removed = false;
		// Up to two passes. i == 0 takes the first-choice place and i == 1 the other, and they
		// stop at the first success.
		for(int i = 0; i < 2 && !removed; ++i) {
			if((i == 0) == removeFromSchedule) {
				removed = removeScheduled((T) entity);
			} else {
				if(readyEntities.remove((T) entity) != null) {
					removed = true;
				}
			}
		}
		
		if(!removed) {
			// Suspended entities are checked last.
			removed = suspendedEntities.remove((T) entity);
		}
		
		if(removed) {
			// The block link is cleared before handleEnter is called.
			entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).setCurrentBlock((FlowchartBlock) null);
			handleEnter((T) entity);
			return (T) entity;
		}
		
		// null means the entity was in none of the three places.
		return null;
	}
	
	private boolean canAcceptEntity() {
		// Same room test as in.transmit, but without the exemption for an entity whose current
		// block is already this one.
		if((size() >= capacity && !maximumCapacity) || isSuspended()) {
			return false;
		}
		
		return true;
	}
	
	@AnyLogicInternalAPI
	@Override
	public InPort getInPort(Port<?, ?> port) {
		// Maps this block's out port, and any port the ready buffer recognises, back to the
		// block's in port.
		if(port == out || readyEntities.getInPort(port) != null) {
		    return in;
		}
		
		return null;
	}
	
	@Override
	public void onCreate() {
		switch((type)) {
		case TIMEOUT:
			// The two fields share one queue, so the release logic can use queue operations while
			// size and iteration use the plain collection. 11 is PriorityQueue's usual starting
			// size.
			delayedEntities = releaseQueue = new PriorityQueue<T>(11, com.xj.anylogic.libraries.processmodeling.Delay.timeComparator);
			manualEntities  = null;
			break;
		case MANUAL:
			// MANUAL entities are kept in insertion order in a set, so none is held twice and
			// freeing all keeps entry order.
			delayedEntities = manualEntities = new LinkedHashSet<T>();
			releaseQueue    = null;
			break;
		default:
			delayedEntities = null;
			// delayedEntities becomes null before the error is reported, so the block cannot be
			// used with an unknown type.
			error("Unsupported type: %s", type);
			break;
		}
	}
	
	public void stopDelay(Agent entity) {
		// Uses a firing time of 0, with entity as the target; null means all.
		create_FreeEvent(0, entity);
	}
	
	public void stopDelayForAll() {
		stopDelay(null);
	}
	
	/**
	 * Returns an element at the specified index from all the entities retained in Delay.
	 * @param index Index of an entity.
	 * @return The entity.
	 * 
	 * @category Delay
	 */
	public T get(int index) {
		T element;
		// Splits the index across the three places in iterator() order. Example: with 2 ready and
		// 3 delayed, index 4 gives delayed index 2 and index 6 gives suspended index 1.
		if(index < readyEntities.size()) {
			element = readyEntities.get(index);
		} else if((index = index - readyEntities.size()) < delayedEntities.size()) {
			element = ProcessModelingHelpers.getElementAt(delayedEntities, index);
		} else {
			index = index - delayedEntities.size();
			element = ProcessModelingHelpers.getElementAt(suspendedEntities, index);
		}
		return element;
	}
	
	@Override
	public T suspend(Agent entity) {
		T element;
		// An entity that is not scheduled is passed to the ready buffer, which suspends it there.
		if(!removeScheduled((T) entity)) {
			return readyEntities.suspend((T) entity);
		}
		
		element = (T) entity;
		
		if(type == Type.TIMEOUT) {
			ProcessEntity state = element.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			// Stores the time left in place of the due time. Example: due 15 at time 12 leaves 3.
			state.timeA -= time();
		}
		
		// The result is returned as it stands here, and only resume(Agent) puts the entity back on
		// the schedule.
		suspendedEntities.add(element);
		return element;
	}
	
	@Override
	public T resume(Agent entity) {
		T element;
		// An entity not suspended here is passed to the ready buffer to resume.
		if(!suspendedEntities.remove((T) entity)) {
			return readyEntities.resume((T) entity);
		}
		
		element = (T) entity;
		if(type == TIMEOUT) {
			ProcessEntity state = element.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			// Turns time left back into a due time. Example: 3 left, resumed at 20, gives 23.
			state.timeA += time();
		}
		
		// Re-entering the schedule may pull nextRelease earlier if this entity is now due first.
		scheduleEntity(element);
		return element;
	}
	
	private void rescheduleNextRelease(ProcessEntity state) {
		// Only moves the timer earlier. Example: next release 3 units away at time 5, with a new
		// entity due at 7, restarts the timer to 7.
		if(releaseAllowed && state.timeA < time() + nextRelease.getRest()) {
			nextRelease.restartTo(state.timeA);
		}
	}
	
	public void resetStats() {
		// statsUtilization is null when statistics were dropped in onStartup.
		if(statsUtilization != null) {
			statsUtilization.reset();
		}
	}
	
	@Override
	final void prepare() {
		if(statsUtilization != null) {
			double util;
			// With maximumCapacity set, the count itself is recorded; a capacity of 0 records 0
			// instead of dividing by zero; otherwise the fraction is used, so 3 of 4 gives 0.75.
			if(maximumCapacity) {
				util = size();
			} else if(capacity == 0) {
				util = 0.0;
			} else {
				util = (double) size() / capacity;
			}
			statsUtilization.add(util, time());
		}
	}
	
	public void extendDelay(Agent entity, double delay) {
		if(type != TIMEOUT) {
			error("This operation requires TIMEOUT type of Delay");
		}
		
		// The negated test rejects negative values and NaN.
		if(!(delay >= 0.0)) {
			error(com.xj.anylogic.libraries.processmodeling.Messages.getFormattedMessage(com.xj.anylogic.libraries.processmodeling.Messages.parameterInvalidValueError, "dt", delay));
		}
		
		// A zero extension changes nothing, so the queue and timer are left alone.
		if(delay == 0.0) {
			return;
		}
		
		boolean reschedule;
		if(entity == null) {
			// Every due time moves by the same amount, so the heap's order holds without
			// re-inserting. Suspended entities get the same increase to their time left.
			for(Iterator<T> it = releaseQueue.iterator(); it.hasNext();) {
				T agent = it.next();
				ProcessEntity state = agent.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
				state.timeA += delay;
			}
			
			for(Iterator<T> it = suspendedEntities.iterator(); it.hasNext();) {
				T agent = it.next();
				ProcessEntity state = agent.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
				state.timeA += delay;
			}
			
			// The head moved, so the timer is restarted when anything is queued.
			reschedule = !releaseQueue.isEmpty();
		} else {
			// Only a change to the head can move the next release time.
			reschedule = entity == releaseQueue.peek();
			
			// A key must not change while its element is inside a PriorityQueue, so the entity is
			// removed, its due time is raised, and then it is re-inserted.
			boolean removed = releaseQueue.remove((T) entity);
			
			// timeA is raised even for an entity that is not queued, for example a suspended
			// entity or one in the ready buffer; only a queued one is re-inserted.
			entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).timeA += delay;
			if(removed) {
				releaseQueue.add((T) entity);
			}
		}
		
		if(reschedule) {
			updateNextRelease();
		}
	}
	
	@Override
	final void onLeave(Agent entity) {
		// Called before removal so that the entity's location is set from the block's location
		// settings.
		ProcessModelingHelpers.updateNetworkLocation(this, entity, entityLocation, restoreEntityLocationOnExit);
	}
	
	/**
	 * Schedules an entity on the delay block.
	 * 
	 * @param entity The entity to schedule.
	 */
	@SuppressWarnings("unchecked")
	private void scheduleEntity(T entity) {
		delayedEntities.add(entity);
		// MANUAL entities have no due time, so only TIMEOUT may move the release timer.
		if(type == TIMEOUT) {
			ProcessEntity state = entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			rescheduleNextRelease(state);
		}
	}
	
	/**
	 * Cancels entity release event.
	 * 
	 * @param entity Entity to cancel.
	 * @return If cancels successfully then <code>true</code> is returned,
	 *         otherwise <code>false</code>.
	 */
	private boolean removeScheduled(T entity) {
		// The head is polled directly, and nextRelease is moved to the new head or cancelled when
		// the queue empties.
		if(type == TIMEOUT && releaseQueue.peek() == entity) {
			releaseQueue.poll();
			
			// Move nextRelease to the entity that is now first in the queue
			if(nextRelease.isActive()) {
				if(releaseQueue.isEmpty()) {
					nextRelease.reset();
				} else {
					double nextTime = releaseQueue.peek().ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).timeA;
					// Restarting is skipped when the new head is due at the same time, since the
					// timer already points there.
					if(entity.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).timeA != nextTime) {
						nextRelease.restartTo(nextTime);
					}
				}
			}
			
			return true;
		} else {
			// Removing a non-head element leaves the head's due time, and so the timer, unchanged.
			// In MANUAL mode this removes from the set.
			return delayedEntities.remove(entity);
		}
	}
	
	/**
	 * Update time of the next release of an entity.
	 */
	@SuppressWarnings("AccessStaticViaInstance")
	private void updateNextRelease() {
		// Does nothing while a batch is moving or in MANUAL mode. Otherwise it cancels the timer
		// when the queue is empty, or points it at the head's due time.
		if(releaseAllowed && type == TIMEOUT) {
			if(delayedEntities.isEmpty()) {
				nextRelease.reset();
			} else {
				nextRelease.restartTo(releaseQueue.peek().ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass).timeA);
			}
		}
	}
	
	private static final class TimeComparator implements Serializable, Comparator {
		private TimeComparator() {}
		
		/**
		 * Orders by due time, then by entry number, so entities due at the same moment leave in
		 * entry order. Example: both due at 5, entry numbers 3 and 1: the one numbered 1 goes
		 * first.
		 */
		private static int compareEntities(Agent a, Agent b) {
			ProcessEntity sa = a.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			ProcessEntity sb = b.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			
			int comparison;
			if((comparison = Double.compare(sa.timeA, sb.timeA)) != 0) {
				return comparison;
			} else {
				return Double.compare(sa.timeB, sb.timeB);
			}
		}
		
		@Override
		public final int compare(Object first, Object second) {
			// Same rule as compareEntities. The raw Comparator is used so the one instance fits
			// Comparator<Agent>.
			Agent a = (Agent) first;
			Agent b = (Agent) second;
			
			ProcessEntity sa = a.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			ProcessEntity sb = b.ext(com.xj.anylogic.libraries.processmodeling.ProcessModelingHelpers.extensionClass);
			
			int comparison;
			if((comparison = Double.compare(sa.timeA, sb.timeA)) != 0) {
				return comparison;
			} else {
				return Double.compare(sa.timeB, sb.timeB);
			}
		}
		
		private static final long serialVersionUID = 1L;
	}
	
	public static class FreeEvent<T extends Agent> extends DynamicEvent {
		/**
		 * The entity to free, or null for all delayed and suspended entities of the owner.
		 */
		public Agent entity;
		
		public FreeEvent(Delay owner, double firingTime, Agent entity) {
			super(owner, firingTime);
			this.entity = entity;
		}
		
		@Override
		@AnyLogicInternalCodegenAPI
		public void execute() {
			// Casts the owning agent to Delay and passes the stored target to on_FreeEvent_xjal.
			super.execute();
			((com.xj.anylogic.libraries.processmodeling.Delay) getAgent()).on_FreeEvent_xjal(entity);
		}
		
		@AnyLogicInternalCodegenAPI private static final long serialVersionUID = -6872341985947241753L;
	}
	/**
	 * Defaults used by setParametersToDefaultValues: timed delays, one entity at a time, no
	 * animation location, and entities restored to their earlier location on exit.
	 */
	@AnyLogicInternalCodegenAPI public Type _type_DefaultValue_xjal() {return TIMEOUT;}
	@AnyLogicInternalCodegenAPI public int _capacity_DefaultValue_xjal() {return 1;}
	@AnyLogicInternalCodegenAPI public boolean _maximumCapacity_DefaultValue_xjal() {return false;}
	@AnyLogicInternalCodegenAPI public AnimationStaticLocationProvider _entityLocation_DefaultValue_xjal() {return null;}
	@AnyLogicInternalCodegenAPI public boolean _pushProtocol_DefaultValue_xjal() {return false;}
	@AnyLogicInternalCodegenAPI public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() {return true;}
	@AnyLogicInternalCodegenAPI public boolean _forceStatisticsCollection_DefaultValue_xjal() {return false;}
	@AnyLogicInternalCodegenAPI private static final long serialVersionUID = -6872342256446212122L;
	
	private static final int cannotExitId = 2;
	
	private static final int line1Id = 5;
	
	private static final int decoratorInId = 21;
	
	private static final int textInCountId = 7;
	
	private static final int line2Id = 9;
	
	private static final int lineId = 4;
	
	private static final int line3Id = 10;
	
	private static final int zeroShapeId = 0;
	/**
	 * Content of group id −1 (minusOneShapeId); it lists every icon shape id from 1 to 21. Group
	 * id 0 gets NO_SHAPES.
	 */
	@AnyLogicInternalCodegenAPI private static int[] ALL_SHAPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21};
	private static final int rectangle9Id = 15;
	
	private static final int decoratorOutId = 20;
	
	private static final int rectangle8Id = 14;
	
	private static final int rectangle10Id = 16;
	
	private static final int minusOneShapeId = -1;
	
	private static final int oval5Id = 19;
	
	private static final int oval3Id = 17;
	
	private static final int textOutCountId = 6;
	
	private static final int outerClockId = 1;
	
	private static final int innerClockId = 3;
	
	private static final int textSizeId = 8;
	
	private static final int oval4Id = 18;
	
	private static final int clickAreaId = 11;
	
	private static final int oval1Id = 12;
	
	@AnyLogicInternalCodegenAPI private static int spareShapeId = 22;
	private static final int oval2Id = 13;
	
	@AnyLogicInternalCodegenAPI private static int[] NO_SHAPES = new int[0];
	
	@Override
	@AnyLogicInternalCodegenAPI
	public int getViewAreas(Map<String, ViewArea> map) {
		if(map != null) {
			// A null map only asks for the count, which is this block's one area plus the
			// superclass's.
			map.put("_origin_VA", _origin_VA);
		}
		return 1 + super.getViewAreas(map);
	}
	
	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int shapeId, int elementId, double canvasX, double canvasY) {
		switch(shapeId) {
		// A click on the sensitive area is consumed and does nothing else.
		case clickAreaId:
			
			return true;
		
		default:
			return super.onShapeClick(shapeId, elementId, canvasX, canvasY);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int shapeId) {
		// Group −1 holds the whole icon and group 0 is empty; other ids go to the superclass.
		switch(shapeId) {
		case minusOneShapeId:
			return ALL_SHAPES;
		case zeroShapeId:
			return NO_SHAPES;
		
		default:
			return super.getShapeGroupContent(shapeId);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int shapeId) {
		// Maps the icon shape ids to the names used by the presentation.
		switch(shapeId) {
		case textOutCountId:
			return "textOutCount";
		case textInCountId:
			return "textInCount";
		case oval5Id:
			return "oval5";
		case cannotExitId:
			return "cannotExitIndicator";
		case rectangle9Id:
			return "rectangle9";
		case oval3Id:
			return "oval3";
		case oval4Id:
			return "oval4";
		case decoratorOutId:
			return "decoratorOut";
		case line3Id:
			return "line3";
		case outerClockId:
			return "outerClock";
		case line2Id:
			return "line2";
		case textSizeId:
			return "textSize";
		case clickAreaId:
			return "clickSensitiveArea";
		case oval1Id:
			return "oval1";
		case innerClockId:
			return "innerClock";
		case rectangle8Id:
			return "rectangle8";
		case rectangle10Id:
			return "rectangle10";
		case decoratorInId:
			return "decoratorIn";
		case line1Id:
			return "line1";
		case oval2Id:
			return "oval2";
		case lineId:
			return "line";
		
		default:
			return super.getNameOfShape(shapeId);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shapeId) {
		// Both group ids (−1 and 0) report SHAPE_GROUP, matching getShapeGroupContent.
		switch(shapeId) {
		case textOutCountId:
			return SHAPE_TEXT;
		case textInCountId:
			return SHAPE_TEXT;
		case oval5Id:
			return SHAPE_OVAL;
		case cannotExitId:
			return SHAPE_OVAL;
		case rectangle9Id:
			return SHAPE_RECTANGLE;
		case oval3Id:
			return SHAPE_OVAL;
		case oval4Id:
			return SHAPE_OVAL;
		case decoratorOutId:
			return SHAPE_RECTANGLE;
		case line3Id:
			return SHAPE_LINE;
		case outerClockId:
			return SHAPE_OVAL;
		case line2Id:
			return SHAPE_LINE;
		case textSizeId:
			return SHAPE_TEXT;
		case clickAreaId:
			return SHAPE_ROUNDED_RECTANGLE;
		case oval1Id:
			return SHAPE_OVAL;
		case innerClockId:
			return SHAPE_OVAL;
		case rectangle8Id:
			return SHAPE_RECTANGLE;
		case rectangle10Id:
			return SHAPE_RECTANGLE;
		case decoratorInId:
			return SHAPE_RECTANGLE;
		case line1Id:
			return SHAPE_LINE;
		case oval2Id:
			return SHAPE_OVAL;
		case lineId:
			return SHAPE_LINE;
		case minusOneShapeId:
			return SHAPE_GROUP;
		case zeroShapeId:
			return SHAPE_GROUP;
		
		default:
			return super.getShapeType(shapeId);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int shapeId) {
		switch(shapeId) {
		case textOutCountId:
			// The out count, the output decorator and the cannot-exit marker mirror the ready
			// buffer's shapes, since entities leave through it.
			return readyEntities.isShapeVisible(4);
		case textInCountId:
			return getSettings().showCountersAtBlocks;
		case oval1Id:
			// The five dots light up one per held entity from 1 to 5, and the three small
			// rectangles appear from 6. Example: size 3 shows oval1 to oval3.
			return size() >= 1 ? true : false;
		case decoratorOutId:
			return readyEntities.isShapeVisible(6);
		case rectangle9Id:
			return size() >= 6 ? true : false;
		case oval2Id:
			return size() >= 2 ? true : false;
		case cannotExitId:
			return readyEntities.isShapeVisible(1);
		case oval3Id:
			return size() >= 3 ? true : false;
		case oval4Id:
			return size() >= 4 ? true : false;
		case oval5Id:
			return size() >= 5 ? true : false;
		case textSizeId:
			return getSettings().showCountersAtBlocks;
		case decoratorInId:
			// Parsed as (animatePortStates and full) or suspended, so a suspended block
			// shows the entry marker even when port animation is off.
			return getSettings().animatePortStates && (size() >= capacity && !maximumCapacity)||isSuspended() ? true : false;
		case rectangle10Id:
			return size() >= 6 ? true : false;
		case rectangle8Id:
			return size() >= 6 ? true : false;
		
		default:
			return super.isShapeVisible(shapeId);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int shapeId, int elementIndex) {
		// Icon coordinates in the block's own frame; the ports sit at (50, 50) and (100, 50), as
		// drawn in drawPorts.
		switch(shapeId) {
		case textOutCountId:
			return 90.0;
		case textInCountId:
			return 60.0;
		case oval5Id:
			return 68.0;
		case cannotExitId:
			return 100.0;
		case rectangle9Id:
			return 72.0;
		case oval3Id:
			return 79.0;
		case oval4Id:
			return 71.0;
		case decoratorOutId:
			return 95.0;
		case line3Id:
			return 78.0;
		case outerClockId:
			return 75.0;
		case line2Id:
			return 75.0;
		case clickAreaId:
			return 55.0;
		case textSizeId:
			return 75.0;
		case oval1Id:
			return 82.0;
		case innerClockId:
			return 75.0;
		case rectangle8Id:
			return 74.0;
		case rectangle10Id:
			return 70.0;
		case decoratorInId:
			return 45.0;
		case line1Id:
			return 85.0;
		case oval2Id:
			return 79.0;
		case lineId:
			return 54.0;
		
		default:
			return super.getShapeX(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int shapeId, int elementIndex) {
		// Y coordinates matching the X values above.
		switch(shapeId) {
		case textOutCountId:
			return 56.0;
		case textInCountId:
			return 56.0;
		case oval5Id:
			return 50.0;
		case cannotExitId:
			return 50.0;
		case rectangle9Id:
			return 56.0;
		case oval3Id:
			return 56.0;
		case oval4Id:
			return 44.0;
		case decoratorOutId:
			return 45.0;
		case line3Id:
			return 51.0;
		case outerClockId:
			return 50.0;
		case line2Id:
			return 51.0;
		case clickAreaId:
			return 40.0;
		case textSizeId:
			return 30.0;
		case oval1Id:
			return 50.0;
		case innerClockId:
			return 50.0;
		case rectangle8Id:
			return 56.0;
		case rectangle10Id:
			return 56.0;
		case decoratorInId:
			return 45.0;
		case line1Id:
			return 50.0;
		case oval2Id:
			return 44.0;
		case lineId:
			return 50.0;
		
		default:
			return super.getShapeY(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeId, int elementIndex) {
		// Outline colours: red for the cannot-exit marker, steel blue for the clock and base
		// lines, gold and red for the out and in decorators.
		switch(shapeId) {
		case cannotExitId:
			return UtilitiesColor.red;
		case innerClockId:
			return null;
		case clickAreaId:
			return null;
		case line3Id:
			return UtilitiesColor.black;
		case line2Id:
			return UtilitiesColor.black;
		case oval1Id:
			return null;
		case oval2Id:
			return null;
		case lineId:
			return UtilitiesColor.steelBlue;
		case line1Id:
			return UtilitiesColor.steelBlue;
		case decoratorOutId:
			return UtilitiesColor.gold;
		case rectangle10Id:
			return null;
		case decoratorInId:
			return UtilitiesColor.RED;
		case rectangle9Id:
			return null;
		case oval3Id:
			return null;
		case oval4Id:
			return null;
		case outerClockId:
			return UtilitiesColor.steelBlue;
		case oval5Id:
			return null;
		case rectangle8Id:
			return null;
		
		default:
			return super.getShapeLineColor(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeId, int elementIndex) {
		// The dots and the small rectangles share navy; the clock faces are worked out below from
		// the block's state.
		switch(shapeId) {
		case oval1Id:
			return UtilitiesColor.navy;
		case oval2Id:
			return UtilitiesColor.navy;
		case textOutCountId:
			return UtilitiesColor.royalBlue;
		case textInCountId:
			return UtilitiesColor.royalBlue;
		case rectangle8Id:
			return UtilitiesColor.navy;
		case rectangle9Id:
			return UtilitiesColor.navy;
		case rectangle10Id:
			return UtilitiesColor.navy;
		case oval3Id:
			return UtilitiesColor.navy;
		case oval4Id:
			return UtilitiesColor.navy;
		case oval5Id:
			return UtilitiesColor.navy;
		case textSizeId:
			return UtilitiesColor.green;
		case outerClockId:
			// White when empty, orange when full under a limit, light steel blue otherwise.
			// Example: capacity 2 holding 2 gives orange.
			return (size() == 0) ?  UtilitiesColor.white : ((((size() >= capacity) && !maximumCapacity))? UtilitiesColor.orange :UtilitiesColor.lightSteelBlue);
		case innerClockId:
			// The inner face is white with nothing delayed, and grey while suspended so the pause
			// is visible.
			return (delayedEntities.isEmpty())? UtilitiesColor.white : (isSuspended() ? UtilitiesColor.LIGHT_GREY : UtilitiesColor.lightSteelBlue) ;
		
		default:
			return super.getShapeFillColor(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shapeId, int elementIndex) {
		// Every outlined shape of the icon uses a solid line.
		switch(shapeId) {
		case outerClockId:
			return LINE_STYLE_SOLID;
		case innerClockId:
			return LINE_STYLE_SOLID;
		case clickAreaId:
			return LINE_STYLE_SOLID;
		case cannotExitId:
			return LINE_STYLE_SOLID;
		case rectangle8Id:
			return LINE_STYLE_SOLID;
		case rectangle9Id:
			return LINE_STYLE_SOLID;
		case rectangle10Id:
			return LINE_STYLE_SOLID;
		case oval1Id:
			return LINE_STYLE_SOLID;
		case oval2Id:
			return LINE_STYLE_SOLID;
		case oval3Id:
			return LINE_STYLE_SOLID;
		case oval4Id:
			return LINE_STYLE_SOLID;
		case oval5Id:
			return LINE_STYLE_SOLID;
		case lineId:
			return LINE_STYLE_SOLID;
		case line1Id:
			return LINE_STYLE_SOLID;
		case line2Id:
			return LINE_STYLE_SOLID;
		case line3Id:
			return LINE_STYLE_SOLID;
		case decoratorOutId:
			return LINE_STYLE_SOLID;
		case decoratorInId:
			return LINE_STYLE_SOLID;
		
		default:
			return super.getShapeLineStyle(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shapeId, int elementIndex) {
		// Only the cannot-exit marker is drawn thicker.
		switch(shapeId) {
		case cannotExitId:
			return 3.0;
		
		default:
			return super.getShapeLineWidth(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shapeId, int elementIndex) {
		// The end offsets of the four lines, relative to their start points.
		switch(shapeId) {
		case lineId:
			return 11.0;
		case line2Id:
			return 1.0;
		case line3Id:
			return -4.0;
		case line1Id:
			return 11.0;
		
		default:
			return super.getShapeLineDx(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shapeId, int elementIndex) {
		// Y end offsets for the same four lines.
		switch(shapeId) {
		case lineId:
			return 0.0;
		case line2Id:
			return -5.0;
		case line3Id:
			return -1.0;
		case line1Id:
			return 0.0;
		
		default:
			return super.getShapeLineDy(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int shapeId, int elementIndex) {
		// Sizes of the icon's ovals, rectangles, decorators and click area.
		switch(shapeId) {
		case innerClockId:
			return 11.0;
		case outerClockId:
			return 20.0;
		case cannotExitId:
			return 20.0;
		case clickAreaId:
			return 40.0;
		case oval1Id:
			return 4.0;
		case oval2Id:
			return 4.0;
		case rectangle9Id:
			return 1.0;
		case rectangle10Id:
			return 1.0;
		case oval3Id:
			return 4.0;
		case oval4Id:
			return 4.0;
		case oval5Id:
			return 4.0;
		case decoratorOutId:
			return 10.0;
		case rectangle8Id:
			return 1.0;
		case decoratorInId:
			return 10.0;
		
		default:
			return super.getShapeWidth(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int shapeId, int elementIndex) {
		// Heights matching the widths above.
		switch(shapeId) {
		case innerClockId:
			return 20.0;
		case outerClockId:
			return 80.0;
		case cannotExitId:
			return 20.0;
		case clickAreaId:
			return 20.0;
		case oval1Id:
			return 80.0;
		case oval2Id:
			return 80.0;
		case rectangle9Id:
			return 1.0;
		case rectangle10Id:
			return 1.0;
		case oval3Id:
			return 80.0;
		case oval4Id:
			return 80.0;
		case oval5Id:
			return 80.0;
		case decoratorOutId:
			return 10.0;
		case rectangle8Id:
			return 1.0;
		case decoratorInId:
			return 10.0;
		
		default:
			return super.getShapeHeight(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int shapeId, int elementIndex) {
		// Corner and oval radii.
		switch(shapeId) {
		case innerClockId:
			return 5.5;
		case outerClockId:
			return 10.0;
		case cannotExitId:
			return 10.0;
		case clickAreaId:
			return 5.0;
		case oval1Id:
			return 2.0;
		case oval2Id:
			return 2.0;
		case oval3Id:
			return 2.0;
		case oval4Id:
			return 2.0;
		case oval5Id:
			return 2.0;
		
		default:
			return super.getShapeRadiusX(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int shapeId, int elementIndex) {
		// Shapes other than the click area reuse their X radius, so they stay circular.
		switch(shapeId) {
		case innerClockId:
			return getShapeRadiusX(shapeId, elementIndex);
		case outerClockId:
			return getShapeRadiusX(shapeId, elementIndex);
		case cannotExitId:
			return getShapeRadiusX(shapeId, elementIndex);
		case clickAreaId:
			return 5.0;
		case oval1Id:
			return getShapeRadiusX(shapeId, elementIndex);
		case oval2Id:
			return getShapeRadiusX(shapeId, elementIndex);
		case oval3Id:
			return getShapeRadiusX(shapeId, elementIndex);
		case oval4Id:
			return getShapeRadiusX(shapeId, elementIndex);
		case oval5Id:
			return getShapeRadiusX(shapeId, elementIndex);
		
		default:
			return super.getShapeRadiusY(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeId, int elementIndex) {
		// The in count is read from the port, the held count from size(), and the out count is the
		// ready buffer's own counter text.
		switch(shapeId) {
		case textOutCountId:
			return readyEntities.getShapeText(4);
		case textInCountId:
			return format(in.count());
		case textSizeId:
			return format(size());
		
		default:
			return super.getShapeText(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeId, int elementIndex) {
		// All three text shapes resolve to the one shared 8-point font.
		switch(shapeId) {
		case textOutCountId:
			return textFont;
		case textInCountId:
			return countFont;
		case textSizeId:
			return sizeFont;
		
		default:
			return super.getShapeFont(shapeId, elementIndex);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shapeId, int subItemIdx) {
		// The in count aligns right, the out count left and the held count centred.
		switch(shapeId) {
		case textOutCountId:
			return ALIGNMENT_LEFT;
		case textInCountId:
			return ALIGNMENT_RIGHT;
		case textSizeId:
			return ALIGNMENT_CENTER;
		
		default:
			return super.getShapeTextAlignment(shapeId, subItemIdx);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int shapeId) {
		// Group 0 has no persistent shape object.
		switch(shapeId) {
		case zeroShapeId:
			return null;
		
		default:
			return super.getPersistentShape(shapeId);
		}
	}
	
	@AnyLogicInternalCodegenAPI private void drawPorts(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean forExport, boolean presentation) {
		// Ports are left out of exported presentation views. The positions match those that
		// inspectPorts tests.
		if(presentation && forExport) {
		    return;
		}
		
		drawPort(panel, g, 50, 50, -20, 0, null, in);
		drawPort(panel, g, 100, 50, 10, 0, null, out);
	}
	
	@AnyLogicInternalCodegenAPI private void drawParameters(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean forExport) {
		// Each element is drawn only outside export. Code-valued entries (delayTime, onEnter,
		// onAtExit, onExit) are drawn with no value and have no inspect entry.
		if(!forExport) {
		    drawParameter(panel, g, 150, 100, 10, 0, "type", type, 0);
		}
		if(!forExport) {
		    drawParameter(panel, g, 170, 140, 10, 0, "delayTime", null, 0x1000);
		}
		if(!forExport) {
		    drawParameter(panel, g, 150, 200, 10, 0, "capacity", capacity, 0);
		}
		if(!forExport) {
		    drawParameter(panel, g, 160, 220, 10, 0, "maximumCapacity", maximumCapacity, 0);
		}
		if(!forExport) {
		    drawParameter(panel, g, 150, 400, 10, 0, "entityLocation", entityLocation, 0);
		}
		if(!forExport) {
		    drawParameter(panel, g, 150, 50, 10, 0, "pushProtocol", pushProtocol, 0);
		}
		if(!forExport) {
		    drawParameter(panel, g, 170, 420, 10, 0, "restoreEntityLocationOnExit", restoreEntityLocationOnExit, 0);
		}
		if(!forExport) {
		    drawParameter(panel, g, 150, 450, 10, 0, "forceStatisticsCollection", forceStatisticsCollection, 0);
		}
		if(!forExport) {
		    drawParameter(panel, g, 150, 250, 10, 0, "onEnter", null, 0x1000);
		}
		if(!forExport) {
		    drawParameter(panel, g, 150, 300, 10, 0, "onAtExit", null, 0x1000);
		}
		if(!forExport) {
		    drawParameter(panel, g, 150, 350, 10, 0, "onExit", null, 0x1000);
		}
	}
	
	@AnyLogicInternalCodegenAPI private void drawPlainVariables(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean forExport) {
		// Draws the two type constants at the positions that inspectPlainVariables tests.
		if(!forExport) {
		    drawPlainVariable(panel, g, 160, 120, 10, 0, "TIMEOUT", TIMEOUT, true);
		}
		if(!forExport) {
		    drawPlainVariable(panel, g, 160, 160, 10, 0, "MANUAL", MANUAL, true);
		}
	}
	
	@AnyLogicInternalCodegenAPI private void drawFunctions(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean forExport) {
		// Overloads are drawn once each, so suspend appears three times and resume twice.
		if(!forExport) {
		    drawFunction(panel, g, 400, 50, 10, 0, "size");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 310, 10, 0, "suspend");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 350, 10, 0, "resume");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 370, 10, 0, "isSuspended");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 280, 10, 0, "toString");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 120, 10, 0, "iterator");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 440, 10, 0, "getRemainingTime");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 460, 10, 0, "getElapsedTime");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 480, 10, 0, "getDelayTime");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 330, 10, 0, "suspend");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 510, 10, 0, "remove");
		}
		if(!forExport) {
		    drawFunction(panel, g, -300, 480, 10, 0, "onCreate");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 600, 10, 0, "stopDelay");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 650, 10, 0, "stopDelayForAll");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 170, 10, 0, "get");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 530, 10, 0, "suspend");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 550, 10, 0, "resume");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 750, 10, 0, "resetStats");
		}
		if(!forExport) {
		    drawFunction(panel, g, 400, 400, 10, 0, "extendDelay");
		}
	}
	
	@AnyLogicInternalCodegenAPI private void drawStatisticsElements(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean forExport) {
		// Drawn at the position that inspectStatistics tests.
		if(!forExport) {
		    drawStatistics(panel, g, 400, 700, 15, 0, "statsUtilization", statsUtilization);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public void drawModelElements(com.xj.anylogic.engine.presentation.Panel panel, java.awt.Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		// The superclass always draws in agent coordinates. The caller's flag only decides whether
		// port drawing is skipped.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		drawParameters(panel, g, isExternalAnimator);
		drawPlainVariables(panel, g, isExternalAnimator);
		drawFunctions(panel, g, isExternalAnimator);
		drawStatisticsElements(panel, g, isExternalAnimator);
	}
	
	@AnyLogicInternalCodegenAPI private boolean inspectParameters(com.xj.anylogic.engine.presentation.Panel panel, double mouseX, double mouseY, boolean forExport) {
		// The checks run in order and the first hit wins. Only the seven plain-valued parameters
		// can be inspected.
		if(!forExport && modelElementContains(mouseX, mouseY, 150.0, 100.0)) {
		    panel.addInspect(150.0, 100.0, this, "type");
		    return true;
		}
		if(!forExport && modelElementContains(mouseX, mouseY, 150.0, 200.0)) {
		    panel.addInspect(150.0, 200.0, this, "capacity");
		    return true;
		}
		if(!forExport && modelElementContains(mouseX, mouseY, 160.0, 220.0)) {
		    panel.addInspect(160.0, 220.0, this, "maximumCapacity");
		    return true;
		}
		if(!forExport && modelElementContains(mouseX, mouseY, 150.0, 400.0)) {
		    panel.addInspect(150.0, 400.0, this, "entityLocation");
		    return true;
		}
		if(!forExport && modelElementContains(mouseX, mouseY, 150.0, 50.0)) {
		    panel.addInspect(150.0, 50.0, this, "pushProtocol");
		    return true;
		}
		if(!forExport && modelElementContains(mouseX, mouseY, 170.0, 420.0)) {
		    panel.addInspect(170.0, 420.0, this, "restoreEntityLocationOnExit");
		    return true;
		}
		if(!forExport && modelElementContains(mouseX, mouseY, 150.0, 450.0)) {
		    panel.addInspect(150.0, 450.0, this, "forceStatisticsCollection");
		    return true;
		}
		return false;
	}
	
	@AnyLogicInternalCodegenAPI private boolean inspectPlainVariables(com.xj.anylogic.engine.presentation.Panel panel, double mouseX, double mouseY, boolean forExport) {
		if(!forExport && modelElementContains(mouseX, mouseY, 160.0, 120.0)) {
		    panel.addInspect(160.0, 120.0, this, "TIMEOUT");
		    return true;
		}
		if(!forExport && modelElementContains(mouseX, mouseY, 160.0, 160.0)) {
		    panel.addInspect(160.0, 160.0, this, "MANUAL");
		    return true;
		}
		return false;
	}
	
	@AnyLogicInternalCodegenAPI private boolean inspectPorts(com.xj.anylogic.engine.presentation.Panel panel, double mouseX, double mouseY, boolean forExport, boolean presentation) {
		// Port inspection is off for exported presentation views, matching drawPorts.
		if(presentation && forExport) {
		    return false;
		}
		if(modelElementContains(mouseX, mouseY, 50.0, 50.0)) {
		    panel.addInspect(50.0, 50.0, this, "in");
		    return true;
		}
		if(modelElementContains(mouseX, mouseY, 100.0, 50.0)) {
		    panel.addInspect(100.0, 50.0, this, "out");
		    return true;
		}
		return false;
	}
	
	@AnyLogicInternalCodegenAPI private boolean inspectStatistics(com.xj.anylogic.engine.presentation.Panel panel, double mouseX, double mouseY, boolean forExport) {
		if(!forExport && modelElementContains(mouseX, mouseY, 400.0, 700.0)) {
		    panel.addInspect(400.0, 700.0, this, "statsUtilization");
		    return true;
		}
		return false;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(com.xj.anylogic.engine.presentation.Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		// Tries parameters, constants, ports and statistics in turn, then the superclass.
		if(inspectParameters(panel, xmouse, ymouse, isExternalAnimator)) {
			return true;
		}
		if(inspectPlainVariables(panel, xmouse, ymouse, isExternalAnimator)) {
			return true;
		}
		if(inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
			return true;
		}
		if(inspectStatistics(panel, xmouse, ymouse, isExternalAnimator)) {
			return true;
		}
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true) ? true : false;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> port) {
		// Gives the port names used for the block's two ports; any other port is named by the
		// superclass.
		if(port == in) {
			return "in";
		}
		if(port == out) {
			return "out";
		}
		return super.getNameOf(port);
	}
	
	public Delay(Engine engine, Agent owner, AgentList<? extends Delay> population) {
		super(engine, owner, population);
		// An empty list stands in until onCreate, so size(), isEmpty() and iteration work before
		// the collections are built.
		delayedEntities = Collections.emptyList();
		
		// The ready buffer is created here only when Delay is the class being built; a subclass
		// builds it from its own constructor path.
		if(isTopLevelClass_xjal(com.xj.anylogic.libraries.processmodeling.Delay.class)) {
			instantiateBaseStructure_xjal();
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
		super.instantiateBaseStructure_xjal();
		readyEntities = createBuffer();
	}
	
	@AnyLogicInternalCodegenAPI
	private static void resetStatic() {
	}
	
	public Delay() {
		delayedEntities = Collections.emptyList();
	}
	
	/**
	 * Constructor arguments, in the same order as the parameters of the block.
	 */
	public Delay(Type type, int capacity, boolean maximumCapacity, AnimationStaticLocationProvider entityLocation, boolean pushProtocol, boolean restoreEntityLocationOnExit, boolean forceStatisticsCollection) {
		delayedEntities = Collections.emptyList();
		// Marks the parameters as already given, then assigns the fields directly, without the
		// setters.
		markParametersAreSet();
		this.type = type;
		this.capacity = capacity;
		this.maximumCapacity = maximumCapacity;
		this.entityLocation = entityLocation;
		this.pushProtocol = pushProtocol;
		this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
		this.forceStatisticsCollection = forceStatisticsCollection;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		// Order matters: plain state is reset, the buffer is configured and created, out is mapped
		// onto it, and only then does onCreate build the delay collections.
		initPlainVariables();
		
		configureBuffer(readyEntities);
		initBuffer(readyEntities);
		// Entities leaving the ready buffer appear on this block's out port.
		out.map(readyEntities.out);
		setupInitialConditions_xjal(com.xj.anylogic.libraries.processmodeling.Delay.class);
		if(isTopLevelClass_xjal(com.xj.anylogic.libraries.processmodeling.Delay.class)) {
			onCreate();
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		
		// Both timers and the buffer start here; nothing is scheduled before start.
		nextRelease.start();
		suspendResume.start();
		readyEntities.start();
		if(isTopLevelClass_xjal(com.xj.anylogic.libraries.processmodeling.Delay.class)) {
			onStartup();
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void onStartup() {
		super.onStartup();
		// Statistics are dropped when not collected nor forced; prepare, resetStats and onDestroy
		// check for null.
		if(!isStatisticsCollected() && !forceStatisticsCollection) {
			statsUtilization = null;
		}
		// Records the first utilization sample, after the null check above, so prepare skips
		// sampling when statistics were dropped.
		prepare();
	}
	
	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {
		initPlainVariables();
	}
	
	@AnyLogicInternalCodegenAPI
	private void initPlainVariables() {
		// NaN marks "not suspended" and "no coordinate pass yet"; releaseAllowed starts true so
		// the first entries can set the timer.
		pendingEnterCount = 0;
		releaseAllowed = true;
		suspendedAt = Double.NaN;
		lastCoordinatesTime = Double.NaN;
	}
	
	/** Returns parent Service block it is embedded into, null if missing */
	public Service get_Service() {
		MoveTo moveTo;
		
		// Looks at the direct owner first, then at the Service of an owning MoveTo.
		Agent owner = getOwner();
		if(owner instanceof Service) {
			return (Service) owner;		
			
		} else if ((moveTo = get_MoveTo()) != null) {
			Service service;
			if((service = moveTo.get_Service()) != null) {
				return service;		
			}
		}
		
		return null;
	}
	
	/** Returns parent MoveTo block it is embedded into, null if missing */
	public MoveTo get_MoveTo() {
		// Only the direct owner is checked.
		Agent owner = getOwner();
		if(owner instanceof MoveTo) {
			return (MoveTo) owner;		
		}
		
		return null;
	}
	
	/** Returns parent RackPick block it is embedded into, null if missing */
	public RackPick get_RackPick() {
		MoveTo moveTo;
		
		// Direct owner first, then the RackPick of an owning MoveTo.
		Agent owner = getOwner();
		if(owner instanceof RackPick) {
			return (RackPick) owner;		
			
		} else if ((moveTo = get_MoveTo()) != null) {
			RackPick rackPick;
			if((rackPick = moveTo.get_RackPick()) != null) {
				return rackPick;		
			}
		}
		
		return null;
	}
	
	/** Returns parent RackStore block it is embedded into, null if missing */
	public RackStore get_RackStore() {
		MoveTo moveTo;
		
		// Direct owner first, then the RackStore of an owning MoveTo.
		Agent owner = getOwner();
		if(owner instanceof RackStore) {
			return (RackStore) owner;		
			
		} else if ((moveTo = get_MoveTo()) != null) {
			RackStore rackStore;
			if((rackStore = moveTo.get_RackStore()) != null) {
				return rackStore;		
			}
		}
		
		return null;
	}
	
	/** Returns parent ResourceSendTo block it is embedded into, null if missing */
	public ResourceSendTo get_ResourceSendTo() {
		MoveTo moveTo;
		
		// Direct owner first, then the ResourceSendTo of an owning MoveTo.
		Agent owner = getOwner();
		if(owner instanceof ResourceSendTo) {
			return (ResourceSendTo) owner;		
			
		} else if ((moveTo = get_MoveTo()) != null) {
			ResourceSendTo send;
			if((send = moveTo.get_ResourceSendTo()) != null) {
				return send;		
			}
		}
		
		return null;
	}
	
	/** Returns parent Assembler block it is embedded into, null if missing */
	public Assembler get_Assembler() {
		Service service;
		
		// The Service path is tried first, and only then the Assembler of an owning MoveTo.
		if((service = get_Service()) != null) {
			Assembler assembler;
			if((assembler = service.get_Assembler()) != null) {
				return assembler;		
			}
		}
		
		MoveTo moveTo;
		Assembler assembler;
		
		if ((moveTo = get_MoveTo()) != null && (assembler = moveTo.get_Assembler()) != null) {
			return assembler;		
		}
		
		return null;
	}
	
	/** Returns parent Seize block it is embedded into, null if missing */
	public Seize get_Seize() {
		MoveTo moveTo;
		
		// Found only through an owning MoveTo, not from the direct owner.
		if ((moveTo = get_MoveTo()) != null) {
			Seize seize;
			if((seize = moveTo.get_Seize()) != null) {
				return seize;		
			}
		}
		
		return null;
	}
	
	/** Returns parent Release block it is embedded into, null if missing */
	public Release get_Release() {
		MoveTo moveTo;
		
		// Found only through an owning MoveTo.
		if ((moveTo = get_MoveTo()) != null) {
			Release release;
			if((release = moveTo.get_Release()) != null) {
				return release;		
			}
		}
		
		return null;
	}
	
	/** Returns parent PMLSettings block it is embedded into, null if missing */
	public PMLSettings get_PMLSettings() {
		MoveTo moveTo;
		
		// Found only through an owning MoveTo.
		if ((moveTo = get_MoveTo()) != null) {
			PMLSettings pmlSettings;
			if((pmlSettings = moveTo.get_PMLSettings()) != null) {
				return pmlSettings;		
			}
		}
		
		return null;
	}
	
	/** Returns parent ResourceTaskEnd block it is embedded into, null if missing */
	public ResourceTaskEnd get_ResourceTaskEnd() {
		MoveTo moveTo;
		
		// Found only through an owning MoveTo.
		if ((moveTo = get_MoveTo()) != null) {
			ResourceTaskEnd resourceTaskEnd;
			if((resourceTaskEnd = moveTo.get_ResourceTaskEnd()) != null) {
				return resourceTaskEnd;		
			}
		}
		
		return null;
	}
	
	@Override
	public List<Object> getEmbeddedObjects() {
		List<Object> list = super.getEmbeddedObjects();
		// If the superclass gives no list, a new one is made, so the ready buffer is listed either
		// way.
		if(list == null) {
			list = new LinkedList<Object>();
		}
		list.add(readyEntities);
		return list;
	}
	
	/**
	 * Returns an agent population in agent collection of which this agent is stored.
	 */
	@Override
	public AgentList<? extends Delay> getPopulation() {
		// Narrows the superclass result to a population of Delay blocks.
		return (AgentList<? extends Delay>) super.getPopulation();
	}
	
	/**
	 * Returns agents positioned in the specified radius to this Delay.
	 */
	@Override
	public List<? extends Delay> agentsInRange(double radius) {
		// Narrows the superclass result to a list of Delay blocks.
		return (List<? extends Delay>) super.agentsInRange(radius);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		// Timers, ports, the buffer and the statistics updater (when statistics were kept) are
		// torn down before the superclass.
		nextRelease.onDestroy();
		suspendResume.onDestroy();
		in.onDestroy();
		out.onDestroy();
		readyEntities.onDestroy();
		if(statsUtilization != null) {
			statsUtilization.destroyUpdater_xjal();
		}
		super.onDestroy();
	}
}
