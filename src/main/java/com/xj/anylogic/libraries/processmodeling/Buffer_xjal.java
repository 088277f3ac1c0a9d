package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.AnyLogicLegacyAPI;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeOval;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Entity container for process agents.
 *
 * <p>Entities put into the buffer are kept in an internal queue and offered through the {@link #out} port.
 *    {@link #capacity} limits the number of agents the buffer can simultaneously hold unless {@link #maximumCapacity}
 *    is set. Entities trying to enter a full buffer wait at its {@link #in} port.
 * </p>
 * <p>
 * Buffer supports {@link #iterator()}, so it can be used in a for-each loop over its entities.
 * </p>
 * @param <T> type of process entities in buffer.
 */
public class Buffer_xjal<T extends Agent> extends DEBlockResCompatible implements EntityContainer<T>, ResourceCompatibleBlock, Iterable<T> {

    /** Number of entities buffer can simultaneously hold. When reached, entities are waiting at {@link #in} port for space becoming available. */
    public int capacity;
    /** If true, {@link #capacity} is not applied and the buffer accepts any number of entities. */
    public boolean maximumCapacity;
    /** If true, the {@link #out} port works with push protocol. */
    public boolean pushProtocol;
    /** If true, the {@link #out} port is allowed to stay disconnected. */
    public boolean allowDisconnectedOutPort;
    /** Block notified before an entity is removed from this buffer. */
    public DEBlock onBeforeRemoveListener;

    private int pendingAcceptCount;
    private CircularDeque<T> entityQueue = new CircularDeque<>();
    private LinkedHashSet<T> suspendedEntities = new LinkedHashSet<>();
    private ShapeOval oval1Shape;
    private ShapeOval oval2Shape;
    private ShapeOval oval4Shape;
    private ShapeOval oval5Shape;

    /**
     * This event accepts pending entities in case buffer is not full.
     */
    public EventTimeout acceptPendingEntityEvent = new EventTimeout(this);

    @AnyLogicInternalCodegenAPI
    private static short presentationFlags = 0;

    private void refreshCapacity() {
        updateAcceptScheduling();
    }

    @AnyLogicInternalCodegenAPI
    private void updateAcceptScheduling() {
        if (!maximumCapacity) {
            restartAcceptEvent();
        }
    }

    private void refreshMaximumCapacity() {
    }

    @AnyLogicInternalCodegenAPI
    private static void noOpMaximumCapacityStatic() {
    }

    private void refreshPushProtocol() {
        updatePushProtocolMode();
    }

    @AnyLogicInternalCodegenAPI
    private void updatePushProtocolMode() {
        out.setInstant(pushProtocol);
    }

    private void refreshDisconnectedOutPort() {
        updateDisconnectedOutPort();
    }

    @AnyLogicInternalCodegenAPI
    private void updateDisconnectedOutPort() {
        out.setConnectionOptional(allowDisconnectedOutPort);
    }

    private void refreshOnBeforeRemoveListener() {
    }

    @AnyLogicInternalCodegenAPI
    private static void noOpOnBeforeRemoveListenerStatic() {
    }

    private void restartAcceptEvent() {
        // The event is restarted only when an entity is waiting and there is room. With
        // maximumCapacity set, the capacity value is ignored.
        if (pendingAcceptCount > 0 && (maximumCapacity || size() < capacity)) {
            acceptPendingEntityEvent.restart();
        }
    }

    /**
     * A non-null pline is the entity that arrived while there was room, and it is received
     * directly. Null means the entity comes from the accept event, which takes whichever entity is
     * waiting. onEnter runs before take, so the entity has logically entered before it is offered
     * at the out port.
     */
    final void receivePendingEntity(Agent pline) {
        T entity = null;
        if(pline != null) {
            in.receiveImmediately(pline);
            entity = (T) pline;
        } else {
            entity = (T) in.receiveAnyEntity(false);
        }
        onEnter(entity);
        entity.ext(ProcessModelingHelpers.extensionClass).releaseFromSource();
        take(entity);
    }

    @Override
    @AnyLogicInternalAPI
    public InPort getInPort(Port<?, ?> port) {
        // The out port maps back to the in port, so flow analysis can treat this buffer as a
        // pass-through.
        if (port == out) {
            return in;
        }
        return null;
    }

    /**
     * Place an entity into buffer at the moment and notify the blocks connected to the associated out port.<br/>
     * NOTE: this method will not emit onEnter.
     * @param entity entity to place into buffer
     */
    public void take(T entity) {
        putEntity(entity, false, false);
    }

    /**
     * @return number of entities inside the block, including suspended ones.
     */
    @Override
    public int size() {
        // The suspended entities are counted here, so they take up capacity, while isEmpty ignores
        // them.
        return entityQueue.size() + suspendedEntities.size();
    }

    /**
     * @return an iterator over the entities inside buffer.
     */
    @Override
    public Iterator<T> iterator() {
        // Queued entities come first in insertion order, then the suspended ones.
        return new ChainedIterator<>(entityQueue.iterator(), suspendedEntities.iterator());
    }

    /**
     * @return true if no entity waits in the queue; suspended entities are not considered.
     */
    public boolean isEmpty() {
        return entityQueue.isEmpty();
    }

    /**
     * Requested entity is removed from buffer.
     * @param entity to remove
     * @return removed entity or null if not found.
     */
    @Override
    public T remove(Agent entity) {
        // The listener runs before the removal, and only when the entity is in this buffer.
        if (entityQueue.contains(entity) || suspendedEntities.contains(entity)) {
            onLeave(entity);
        }
        // An entity taken from the queue still has a pending move to cancel. A suspended entity's
        // move was already cancelled in suspend.
        if (entityQueue.remove(entity)) {
            entity.ext(ProcessModelingHelpers.extensionClass).cancelMove();
            return (T) entity;
        } else if (suspendedEntities.remove(entity)) {
            return (T) entity;
        }
        return null;
    }

    /**
     * @return entity iterator in reverse insertion order
     */
    public Iterator<T> descendingIterator() {
        // Only the queue is walked. Suspended entities are not included.
        return new ChainedIterator<>(entityQueue.descendingIterator());
    }

    /**
     * Transfer entities inside collection into buffer and notify the blocks connected to the associated out port.<br/>
     * NOTE: this method will not emit onEnter.
     * @param entities entities to emit into buffer
     */
    public void takeAll(Collection<T> entities) {
        // All entities are queued before any of them is offered, so each offer sees the whole
        // batch inside the buffer. Capacity is not checked here.
        entityQueue.addAll(entities);
        for (T entity : entities) {
            onAtExit(entity);
            out.readyFor(entity);
        }
    }

    /**
     * Retrieve the agent which has been present in buffer for the longest.
     *
     * @return removed agent or null if the buffer is empty
     */
    public T removeFirstAdded() {
        if (entityQueue.isEmpty()) {
            return null;
        } else {
            T result = entityQueue.removeFirst();
            result.ext(ProcessModelingHelpers.extensionClass).cancelMove();
            return result;
        }
    }

    /**
     * Retrieve the agent which has been added to buffer last.
     * 
     * @return removed process entity or <i>null</i> if buffer is empty
     */
    public T removeLastAdded() {
        if (entityQueue.isEmpty()) {
            return null;
        } else {
            T result = entityQueue.removeLast();
            result.ext(ProcessModelingHelpers.extensionClass).cancelMove();
            return result;
        }
    }

    /**
     * Retrieve an entity by position in queue.<br/>
     * NOTE: suspended entities are also considered in this API: total count is buffer size.
     * @param index index of element in the queue starting from 0. Can NOT be negative.
     * @return process entity at the position.
     */
    @AnyLogicLegacyAPI
    public T get(int index) {
        // The index covers the queue first and then the suspended set in insertion order. For
        // example, with 3 queued entities, index 4 gives the suspended entity at position 1.
        if (index < entityQueue.size()) {
            return entityQueue.get(index);
        } else {
            int suspendedIndex = index - entityQueue.size();
            return ProcessModelingHelpers.getElementAt(suspendedEntities, suspendedIndex);
        }
    }

    @Override
    void onLeave(Agent entity) {
        if (onBeforeRemoveListener != null) {
            onBeforeRemoveListener.onLeave(entity);
        }
    }

    /**
     * Implements low-level logic to place entity into the state, depended on <i>suspend</i> flag.
     * @param entity - entity to place into the state
     * @param suspend - if true then entity becomes suspended, else it is put into the queue.
     * @param outOfQueue - if true the exit notification is scheduled through a {@link ResumeEntity} event,
     *                   else it happens immediately. Ignored in case of suspended entity.
     */
    final void putEntity(T entity, boolean suspend, boolean outOfQueue) {
        if (suspend) {
            suspendedEntities.add(entity);
        } else {
            entityQueue.addLast(entity);
            if (outOfQueue) {
                // The exit is not offered inside this call. A ResumeEntity event at time 0 offers
                // it later, so the caller (for example resume) finishes before blocks downstream
                // react.
                create_ResumeEntity(0, entity);
            } else {
                // onAtExit runs while the entity is already in the queue, before the offer, as the
                // onAtExit contract states.
                onAtExit(entity);
                out.readyFor(entity);
            }                         
        }
    }

    /**
     * Suspends entity waiting in buffer. Such entity is moved from the queue into a separate list of suspended entities
     * and stays there until {@link #resume(Agent)} is called.
     *
     * @param entity
     *         entity which is waiting in buffer.<br/>
     *         Entities which are not in the queue are just ignored.
     * @return process entity suspended at the moment or <i>null</i> if it is not in queue.
     */
    @Override
    public T suspend(Agent entity) {
        // Only entities in the queue can be suspended. An entity that is already suspended is not
        // found here and the result is null.
        if (entityQueue.remove(entity)) {
            T t = (T) entity;
            entity.ext(ProcessModelingHelpers.extensionClass).cancelMove();

            suspendedEntities.add(t);                
            onCancelExit(t);                

            return t;
        }
        return null;
    }

    /**
     * Resume entity which waited in buffer.
     * The entity gets out of suspended state and is returned into the queue.
     * Only entities which were suspended in {@link #suspend(Agent)} can be resumed.
     *
     * @param agent - agent which to resume
     * @return resumed entity or <i>null</i> if it was not suspended.
     */
    @Override
    public T resume(Agent agent) {
        // Only entities in the suspended set are resumed. A resumed entity rejoins the queue at
        // its tail, not at its old position.
        if (suspendedEntities.remove(agent)) {
            T t  = (T) agent;
            putEntity(t, false, true);
            return t;
        }
        return null;
    }

    /**
     * Places entity as suspended, so it is not processed as usual, besides it logically resides in buffer.
     * @param entity - entity to place into the state
     * @param outOfQueue - not used
     */
    final void addSuspendedEntity(T entity, boolean outOfQueue) {
        // Suspended entities never get onAtExit or an offer, whatever outOfQueue is.
        putEntity(entity, true, false);
    }

    /**
     * Transfer entities inside collection into buffer and eventually notify the blocks connected to the associated output port.<br/>
     * NOTE: this method will not emit onEnter.
     * @param entities entities to aggregate
     * @param takeEntitiesFast flag for skipping all actions related to exit and just leave entities inside buffer.
     */
    public void takeAll(Collection<T> entities, boolean takeEntitiesFast) {
        // With takeEntitiesFast the entities only join the queue. No onAtExit runs and nothing is
        // offered at the out port.
        entityQueue.addAll(entities);
        if (!takeEntitiesFast) {
            for (T entity : entities) {
                onAtExit(entity);
                out.readyFor(entity);
            }
        }
    }

	/**
	 * TO BE IMPLEMENTED: OCCURS ON BLOCK ENTER.
	 * @param entity - the entity that come in a block
	 */
    public void onEnter(T entity) {
    }

    /**
     * TO BE IMPLEMENTED: OCCURS ON BLOCK EXIT just before the entity is offered to the out port (entity is still present in buffer).
     * @param entity - an entity object that came at the block
     */
    public void onAtExit(T entity) {
    }

    /**
     * TO BE IMPLEMENTED: OCCURS when an entity waiting in buffer is suspended.
     * Invoked from {@link #suspend(Agent)}.
     * @param t entity which exit is canceled.
     */
    public void onCancelExit(T t) {
        
    }

    /**
     * TO BE IMPLEMENTED: OCCURS when entity is taken from the queue by the out port.
     * At this point entity is already removed.
     * @param t entity which actually left buffer.
     */
    public void onExit(T t) {
        
    }

    /**
     * TO BE IMPLEMENTED: OCCURS ON SUCCESSFUL ENTITY TRANSFER THROUGH {@link #out} PORT:
     * may be useful after the objects are moved from the block.
     * @param entity - an entity object that moved out of the block
     */
    public void onAfterTransmission(T entity) {
    }

    /**
     * Schedules a {@link ResumeEntity} event which offers the entity to the out port.
     */
    public ResumeEntity create_ResumeEntity(double timeFromNow, T entity) {
        return new ResumeEntity<T>(this, timeFromNow, entity);
    }

    public static class ResumeEntity<T extends Agent> extends DynamicEvent {

        public T entity;
        @AnyLogicInternalCodegenAPI
        private static final long serialVersionUID = -6194697113788959928L;

        /**
         * The owner is the buffer whose on_ResumeEntity_xjal runs when the event fires.
         */
        public ResumeEntity(Buffer_xjal owner, double timeFromNow, T entity) {
            super(owner, timeFromNow);
            this.entity = entity;
        }

        @AnyLogicInternalCodegenAPI
        @Override
        public void execute() {
            // The owner is called after the base execution, with the entity stored at creation
            // time.
            super.execute();
            ((Buffer_xjal) getAgent()).on_ResumeEntity_xjal(entity);
        }
    }

    /**
     * INTERNAL.
     * See {@link #create_ResumeEntity(double, Agent)} for details.
     */
    @AnyLogicInternalCodegenAPI
    public void on_ResumeEntity_xjal(T entity) {
        // If the entity was suspended or removed after this event was scheduled, it is not
        // offered here.
        if (!entityQueue.contains(entity)) return;
        onAtExit(entity);
        out.readyFor(entity);
    }

    /**
     * In-port.
     * Fires event {@link #onEnter(Agent)} when entity is accepted into the buffer.
     */
    public InPort in;
    /**
     * Out-port.
     * Provides entities from the queue to the block connected out of the buffer.
     * Fires events {@link #onExit(Agent)} and {@link #onAfterTransmission(Agent)}.
     * @see #set_pushProtocol(boolean)
     */
    public OutPort out;

    {
        out = new OutPort(this, pushProtocol, allowDisconnectedOutPort) {

            private static final long serialVersionUID = 3899672731155574296L;

            @Override
            final Agent pickAgent(InPort target, OutPort[] targetAssociated, int targetPortIndex, boolean retrieveFromQueues) {
                // When pulled with retrieveFromQueues, the queue gives up an entity only if the
                // out port uses the push protocol.
                if (retrieveFromQueues && !Buffer_xjal.this.pushProtocol) {
                    return null;
                }
                // onExit runs only when an entity was actually taken, after it has left the queue.
                Agent result = ProcessModelingHelpers.pollMatchingAgent(entityQueue, target, targetAssociated, targetPortIndex, Buffer_xjal.this);
                if (result != null) {
                    Buffer_xjal.this.onExit((T) result);
                }
                return result;
            }

            @Override
            final void transferAgent(InPort target, Agent pline) {
                // The entity leaves the queue before completeExtraction and onExit, as the onExit
                // contract requires.
                Agent removed = ProcessModelingHelpers.removeAgentFromDeque(entityQueue, pline, Buffer_xjal.this);
                checkTransmitted(pline, removed);
                Buffer_xjal.this.onExit((T) removed);
            }

            @Override
            final void resetPath(Agent pline) {
                super.resetPath(pline);
                Buffer_xjal.this.onAfterTransmission((T) pline);
                // Once an entity has left, a place may be free, so any entity still waiting at the
                // in port is rescheduled for acceptance.
                restartAcceptEvent();
            }
        };
    }

    {
        in = new InPort(this) {

            private static final long serialVersionUID = 3899672731155574296L;
            @Override
            final void transmit(Agent pline, boolean immediately) {
                // A full buffer does not take the entity: it stays at the in port and is only
                // counted in pendingAcceptCount. Capacity is compared with size(), so suspended
                // entities also use up places.
                if (!Buffer_xjal.this.maximumCapacity && Buffer_xjal.this.size() >= Buffer_xjal.this.capacity) {
                    ++pendingAcceptCount;
                    //we just wait till capacity will allow accepting
                    return;
                }
                receivePendingEntity(pline);
            }
            
            @Override
            final void cancelEntry(Agent pline) {
                super.cancelEntry(pline);
                // Each waiting entity that is handled through this path comes off the pending
                // count, which keeps it equal to the number of entities still held at the in port.
                --pendingAcceptCount;
            }

            /**
             * Analysis continues through the out port.
             */
            @Override
            final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
                // The transfer reached so far is recorded, and the walk continues past the out
                // port with a transfer cost of 1 for this block.
                data.raiseMax(index);
                return Buffer_xjal.this.out.analyzeLoop(visited, tracePorts, data, 1);
            }
            
            @Override
            final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
                // The capacity check also reaches the blocks downstream of the out port.
                super.ensureCapacity(visited, data);
                Buffer_xjal.this.out.checkReachable(visited, data);
            }
        };
    }

    
    @AnyLogicInternalCodegenAPI
    public int _capacity_DefaultValue_xjal() {
        return 100;
    }

    public void set_capacity(int capacity) {

        // If the value is unchanged, the method returns here, and no rescheduling or onChange
        // happens.
        if(capacity == this.capacity) return;

        this.capacity = capacity;
        // A larger capacity may let waiting entities in right away.
        updateAcceptScheduling();
        onChange();
    }
    @AnyLogicInternalCodegenAPI
    public boolean _maximumCapacity_DefaultValue_xjal() {
        return true;
    }

    public void set_maximumCapacity(boolean maximumCapacity) {

        // Waiting entities may be let in right away when the capacity limit is lifted.
        if(maximumCapacity == this.maximumCapacity) return;

        this.maximumCapacity = maximumCapacity;
        restartAcceptEvent();
        onChange();
    }
    @AnyLogicInternalCodegenAPI
    public boolean _pushProtocol_DefaultValue_xjal() {
        return false;
    }

    public void set_pushProtocol(boolean pushProtocol) {

        if(pushProtocol == this.pushProtocol) return;

        this.pushProtocol = pushProtocol;
        // The port mode is kept in step with the field. A direct field assignment would leave the
        // port in its old mode.
        updatePushProtocolMode();
        onChange();
    }
    @AnyLogicInternalCodegenAPI
    public boolean _allowDisconnectedOutPort_DefaultValue_xjal() {
        return false;
    }

    public void set_allowDisconnectedOutPort(boolean allowDisconnectedOutPort) {

        if(allowDisconnectedOutPort == this.allowDisconnectedOutPort) return;

        this.allowDisconnectedOutPort = allowDisconnectedOutPort;
        updateDisconnectedOutPort();
        onChange();
    }
    @AnyLogicInternalCodegenAPI
    public DEBlock _onBeforeRemoveListener_DefaultValue_xjal() {
        return null;
    }

    public void set_onBeforeRemoveListener(DEBlock onBeforeRemoveListener) {

        if(onBeforeRemoveListener == this.onBeforeRemoveListener) return;

        this.onBeforeRemoveListener = onBeforeRemoveListener;
        onChange();
    }
    @Override
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
        //Set default values for properties

        capacity = _capacity_DefaultValue_xjal();

        maximumCapacity = _maximumCapacity_DefaultValue_xjal();

        pushProtocol = _pushProtocol_DefaultValue_xjal();

        allowDisconnectedOutPort = _allowDisconnectedOutPort_DefaultValue_xjal();

        onBeforeRemoveListener = _onBeforeRemoveListener_DefaultValue_xjal();

    }
    @Override
    public boolean setParameter(String parameterName, Object v, boolean runSetterIfSame) {
        if ("capacity".equals(parameterName)) {
           // With runSetterIfSame false the field is assigned directly, so the port-mode updates,
           // accept rescheduling and onChange are skipped. Any Number is accepted for capacity and
           // narrowed with intValue.
           if(runSetterIfSame) set_capacity(((Number)v).intValue()); else this.capacity = ((Number)v).intValue();
           return true;
        }
        if ("maximumCapacity".equals(parameterName)) {
           // The cast needs a Boolean value. Any other type throws ClassCastException.
           if(runSetterIfSame) set_maximumCapacity((boolean)v); else this.maximumCapacity = (boolean)v;
           return true;
        }
        if ("pushProtocol".equals(parameterName)) {
           if(runSetterIfSame) set_pushProtocol((boolean)v); else this.pushProtocol = (boolean)v;
           return true;
        }
        if ("allowDisconnectedOutPort".equals(parameterName)) {
           if(runSetterIfSame) set_allowDisconnectedOutPort((boolean)v); else this.allowDisconnectedOutPort = (boolean)v;
           return true;
        }
        if ("onBeforeRemoveListener".equals(parameterName)) {
           if(runSetterIfSame) set_onBeforeRemoveListener((DEBlock)v); else this.onBeforeRemoveListener = (DEBlock)v;
           return true;
        }
        // Unknown names are passed to the superclass.
        return super.setParameter(parameterName, v, runSetterIfSame);
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(EventTimeout timeout) {
        if (timeout == acceptPendingEntityEvent) {
            return "acceptPendingEntityEvent";
        }
        return super.getNameOf(timeout);
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public EventTimeout.Mode getModeOf(EventTimeout timeout) {
        if (timeout == acceptPendingEntityEvent) {
            return EVENT_TIMEOUT_MODE_USER;
        }
        return super.getModeOf(timeout);
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public double getFirstOccurrenceTime(EventTimeout timeout) {
        if (timeout == acceptPendingEntityEvent) {
            return 0;
        }
        return super.getFirstOccurrenceTime(timeout);
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public double evaluateTimeoutOf(EventTimeout timeout) {
        if (timeout == acceptPendingEntityEvent) {
            return 0;
        }
        return super.evaluateTimeoutOf(timeout);
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public void executeActionOf(EventTimeout timeout) {
        if (timeout == acceptPendingEntityEvent) {
            // The condition is checked again on firing because the state may have changed since
            // the event was scheduled. One entity is accepted per firing, and the event is
            // restarted so any further waiting entities are taken one at a time while space
            // remains.
            if (pendingAcceptCount > 0 && (maximumCapacity || size() < capacity)) {
                // The counter is lowered before the entity is received, so the bookkeeping is
                // already settled if receiving leads back into restartAcceptEvent.
                --pendingAcceptCount;
                receivePendingEntity(null);
                restartAcceptEvent();
            }
            return;
        }
        super.executeActionOf(timeout);
    }
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6194697323973660072L;
    @AnyLogicInternalCodegenAPI
    private static Font countFont;
    @AnyLogicInternalCodegenAPI
    private static Font sizeFont = countFont = new Font("SansSerif",0,8); 
    private static int cannotExitIndicatorId = 1;
    private static int ovalFillId = 2;
    private static int line1Id = 3;
    private static int textOutCountId = 4;
    private static int textSizeId = 5;
    private static int decoratorOutId = 6;
    @AnyLogicInternalCodegenAPI
    private static int oval1PersistentId = 7;
    @AnyLogicInternalCodegenAPI
    private static int oval2PersistentId = 8;
    @AnyLogicInternalCodegenAPI
    private static int oval4PersistentId = 9;
    @AnyLogicInternalCodegenAPI
    private static int oval5PersistentId = 10;
    private static int lineId = 11;
    private static int decoratorInId = 12;
    private static int clickSensitiveAreaId = 13;
    private static int oval3Id = 14;
    private static int oval6Id = 15;
    private static int rectangle8Id = 16;
    private static int rectangle9Id = 17;
    private static int oval7Id = 18;
    @AnyLogicInternalCodegenAPI
    private static int unusedShapeId = 19;
    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = new int[] { };
    private static int shapeGroupZeroIndex = 0;
    @AnyLogicInternalCodegenAPI
    private static int[] allShapeIds = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};
    private static int allShapesGroupId = -1;
    @AnyLogicInternalCodegenAPI
    private void createPersistentShapes() {    	
        oval1Shape = new ShapeOval(SHAPE_DRAW_2D, true, 70, 48, 0, 0, UtilitiesColor.lightSlateGray, null, 3, 3, 10, 1, LINE_STYLE_SOLID);
        oval2Shape = new ShapeOval(SHAPE_DRAW_2D, true, 73, 55, 0, 0, UtilitiesColor.lightSlateGray, null, 3, 3, 10, 1, LINE_STYLE_SOLID);
        oval4Shape = new ShapeOval(SHAPE_DRAW_2D, true, 77, 45, 0, 0, UtilitiesColor.lightSlateGray, null, 3, 3, 10, 1, LINE_STYLE_SOLID);
        oval5Shape = new ShapeOval(SHAPE_DRAW_2D, true, 80, 52, 0, 0, UtilitiesColor.lightSlateGray, null, 3, 3, 10, 1, LINE_STYLE_SOLID);
    }
    public ViewArea _origin_VA 
            = new ViewArea(this, "[Origin]", 0, 0, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1, 100, 100);
    @AnyLogicInternalCodegenAPI
    @Override
    public int getViewAreas(Map<String, ViewArea> oaMap) {
        if (oaMap != null) {
            oaMap.put("_origin_VA", _origin_VA);
        }
        // The count includes this class's one view area plus those of the superclass. The map is
        // filled only when it is given.
        return 1 + super.getViewAreas(oaMap);
    }
    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() { return false; }
    @AnyLogicInternalCodegenAPI
    @Override
    public boolean onShapeClick(int ownShapeId, int index, double x, double y) {
        switch (ownShapeId) {
            // A click on clickSensitiveArea is consumed here and goes no further.
            case 13:
                return true;
            default:
                return super.onShapeClick(ownShapeId, index, x, y);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public String getNameOfShape(int ownShapeId) {
        switch (ownShapeId) {
            case 1:
                return "cannotExitIndicator";
            case 2:
                return "ovalFill";
            case 3:
                return "line1";
            case 4:
                return "textOutCount";
            case 5:
                return "textSize";
            case 6:
                return "decoratorOut";
            case 11:
                return "line";
            case 12:
                return "decoratorIn";
            case 13:
                return "clickSensitiveArea";
            case 14:
                return "oval3";
            case 15:
                return "oval6";
            case 16:
                return "rectangle8";
            case 17:
                return "rectangle9";
            case 18:
                return "oval7";
            default:
                return super.getNameOfShape(ownShapeId);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public ShapeType getShapeType(int ownShapeId) {
        switch (ownShapeId) {
            case -1:
                return (ShapeType)SHAPE_GROUP;
            case 0:
                return (ShapeType)SHAPE_GROUP;
            case 1:
                return (ShapeType)SHAPE_OVAL;
            case 2:
                return (ShapeType)SHAPE_OVAL;
            case 3:
                return (ShapeType)SHAPE_LINE;
            case 4:
                return (ShapeType)SHAPE_TEXT;
            case 5:
                return (ShapeType)SHAPE_TEXT;
            case 6:
                return (ShapeType)SHAPE_RECTANGLE;
            case 11:
                return (ShapeType)SHAPE_LINE;
            case 12:
                return (ShapeType)SHAPE_RECTANGLE;
            case 13:
                return (ShapeType)SHAPE_ROUNDED_RECTANGLE;
            case 14:
                return (ShapeType)SHAPE_OVAL;
            case 15:
                return (ShapeType)SHAPE_OVAL;
            case 16:
                return (ShapeType)SHAPE_RECTANGLE;
            case 17:
                return (ShapeType)SHAPE_RECTANGLE;
            case 18:
                return (ShapeType)SHAPE_OVAL;
            default:
                return super.getShapeType(ownShapeId);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public int[] getShapeGroupContent(int groupId) {
        switch (groupId) {
            case -1:
                return allShapeIds;
            case 0:
                return emptyShapeGroup;
            default:
                return super.getShapeGroupContent(groupId);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public boolean isShapeVisible(int ownShapeId) {
        switch (ownShapeId) {
            case 1:
                // The red ring is shown only while the out port reports an error.
                return out.isError();
            case 4:
                return getSettings().showCountersAtBlocks;
            case 6:
                if (getSettings().animatePortStates) {
                    // The out decorator is shown when at least one entity is queued. Suspended
                    // ones do not count.
                    return !entityQueue.isEmpty();
                }
                return false;
            case 12:
                if (getSettings().animatePortStates) {
                    // The in decorator is shown when the size reaches or exceeds the capacity.
                    return !maximumCapacity && size() >= capacity;
                }
                return false;
            case 14:
                // These shapes add one fill mark per level. For example, 3 entities show oval3,
                // oval6 and oval7, and from 4 up both rectangles are added too.
                return size() >= 1;
            case 15:
                return size() >= 2;
            case 16:
                return size() >= 4;
            case 17:
                return size() >= 4;
            case 18:
                return size() >= 3;
            default:
                return super.isShapeVisible(ownShapeId);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeX(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return 100;
            case 2:
                return 75;
            case 3:
                return 85;
            case 4:
                return 90;
            case 5:
                return 75;
            case 6:
                return 95;
            case 11:
                return 55;
            case 12:
                return 45;
            case 13:
                return 55;
            case 14:
                return 80;
            case 15:
                return 77;
            case 16:
                return 73.5;
            case 17:
                return 71.5;
            case 18:
                return 70;
            default:
                return super.getShapeX(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeY(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return 50;
            case 2:
                return 50;
            case 3:
                return 50;
            case 4:
                return 56;
            case 5:
                return 30;
            case 6:
                return 45;
            case 11:
                return 50;
            case 12:
                return 45;
            case 13:
                return 40;
            case 14:
                return 52;
            case 15:
                return 45;
            case 16:
                return 54.5;
            case 17:
                return 54.5;
            case 18:
                return 48;
            default:
                return super.getShapeY(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeWidth(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return 20;
            case 2:
                return 20;
            case 6:
                return 10;
            case 12:
                return 10;
            case 13:
                return 40;
            case 14:
                return 4;
            case 15:
                return 4;
            case 16:
                return 1;
            case 17:
                return 1;
            case 18:
                return 4;
            default:
                return super.getShapeWidth(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeHeight(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return 20;
            case 2:
                return 20;
            case 6:
                return 10;
            case 12:
                return 10;
            case 13:
                return 20;
            case 14:
                return 80;
            case 15:
                return 80;
            case 16:
                return 1;
            case 17:
                return 1;
            case 18:
                return 80;
            default:
                return super.getShapeHeight(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeRadiusX(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return 10;
            case 2:
                return 10;
            case 13:
                return 5;
            case 14:
                return 2;
            case 15:
                return 2;
            case 18:
                return 2;
            default:
                return super.getShapeRadiusX(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeRadiusY(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                // These ovals are circles, so the Y radius repeats the X radius.
                return getShapeRadiusX(ownShapeId, index);
            case 2:
                return getShapeRadiusX(ownShapeId, index);
            case 13:
                return 5;
            case 14:
                return getShapeRadiusX(ownShapeId, index);
            case 15:
                return getShapeRadiusX(ownShapeId, index);
            case 18:
                return getShapeRadiusX(ownShapeId, index);
            default:
                return super.getShapeRadiusY(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public Color getShapeLineColor(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return UtilitiesColor.red;
            case 2:
                return UtilitiesColor.steelBlue;
            case 3:
                return UtilitiesColor.steelBlue;
            case 6:
                return UtilitiesColor.gold;
            case 11:
                return UtilitiesColor.steelBlue;
            case 12:
                return UtilitiesColor.RED;
            case 13:
                return null;
            case 14:
                return null;
            case 15:
                return null;
            case 16:
                return null;
            case 17:
                return null;
            case 18:
                return null;
            default:
                return super.getShapeLineColor(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public Color getShapeFillColor(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 2:
                // The fill is white when empty, orange when a limited capacity is reached or
                // exceeded, and light steel blue otherwise.
                if (size() == 0) {
                    return UtilitiesColor.white;
                } else if (!maximumCapacity && size() >= capacity) {
                    return UtilitiesColor.orange;
                } else {
                    return UtilitiesColor.lightSteelBlue;
                }
            case 4:
                return UtilitiesColor.royalBlue;
            case 5:
                return UtilitiesColor.green;
            case 14:
                return UtilitiesColor.navy;
            case 15:
                return UtilitiesColor.navy;
            case 16:
                return UtilitiesColor.navy;
            case 17:
                return UtilitiesColor.navy;
            case 18:
                return UtilitiesColor.navy;
            default:
                return super.getShapeFillColor(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public Object getShapeText(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 4:
                // The out count is formatted, while the size is shown as a raw int.
                return format(out.count());
            case 5:
                return size();
            default:
                return super.getShapeText(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeLineWidth(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return 3;
            default:
                return super.getShapeLineWidth(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeLineDx(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 3:
                return 10;
            case 11:
                return 10;
            default:
                return super.getShapeLineDx(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public double getShapeLineDy(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 3:
                return 0;
            case 11:
                return 0;
            default:
                return super.getShapeLineDy(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public Font getShapeFont(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 4:
                return countFont;
            case 5:
                return sizeFont;
            default:
                return super.getShapeFont(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public TextAlignment getShapeTextAlignment(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 4:
                return (TextAlignment)ALIGNMENT_LEFT;
            case 5:
                return (TextAlignment)ALIGNMENT_CENTER;
            default:
                return super.getShapeTextAlignment(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public LineStyle getShapeLineStyle(int ownShapeId, int index) {
        switch (ownShapeId) {
            case 1:
                return (LineStyle)LINE_STYLE_SOLID;
            case 2:
                return (LineStyle)LINE_STYLE_SOLID;
            case 3:
                return (LineStyle)LINE_STYLE_SOLID;
            case 6:
                return (LineStyle)LINE_STYLE_SOLID;
            case 11:
                return (LineStyle)LINE_STYLE_SOLID;
            case 12:
                return (LineStyle)LINE_STYLE_SOLID;
            case 13:
                return (LineStyle)LINE_STYLE_SOLID;
            case 14:
                return (LineStyle)LINE_STYLE_SOLID;
            case 15:
                return (LineStyle)LINE_STYLE_SOLID;
            case 16:
                return (LineStyle)LINE_STYLE_SOLID;
            case 17:
                return (LineStyle)LINE_STYLE_SOLID;
            case 18:
                return (LineStyle)LINE_STYLE_SOLID;
            default:
                return super.getShapeLineStyle(ownShapeId, index);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public Object getPersistentShape(int persistentShapeId) {
        switch (persistentShapeId) {
            case 0:
                return null;
            case 7:
                // Persistent ids 7 to 10 map to the four ovals made in createPersistentShapes.
                // These ovals are named through getNameOfShape_xjal rather than getNameOfShape.
                return oval1Shape;
            case 8:
                return oval2Shape;
            case 9:
                return oval4Shape;
            case 10:
                return oval5Shape;
            default:
                return super.getPersistentShape(persistentShapeId);
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public String getNameOfShape_xjal(Object shape) {
        if (shape == null) return null;
        try {
            String name;
            if((name = checkNameOfShape_xjal(shape, oval1Shape, "oval1")) != null) return name;
            if((name = checkNameOfShape_xjal(shape, oval2Shape, "oval2")) != null) return name;
            if((name = checkNameOfShape_xjal(shape, oval4Shape, "oval4")) != null) return name;
            if((name = checkNameOfShape_xjal(shape, oval5Shape, "oval5")) != null) return name;
        } catch(Exception ex) {
            return null;
        }
        return super.getNameOfShape_xjal(shape);
    }
    @AnyLogicInternalCodegenAPI 
    private static void noOpStaticShapes() {}
    

    @AnyLogicInternalCodegenAPI
    private void drawPorts(Panel __p, Graphics2D __g2, boolean hideMainElements, boolean hideDetails) {
        // Ports are skipped only when both main elements and details are hidden.
        if (hideDetails && hideMainElements) return;
        drawPort(__p, __g2, 100, 50, 10, 0, null, out);
        drawPort(__p, __g2, 50, 50, -20, 0, null, in);
    }
    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel __p, Graphics2D __g2, boolean hideMainElements) {
        if (!hideMainElements) drawParameter(__p, __g2,200, 150, 10, 0, "capacity", capacity, 0);
        if (!hideMainElements) drawParameter(__p, __g2,200, 100, 10, 0, "maximumCapacity", maximumCapacity, 0);
        if (!hideMainElements) drawParameter(__p, __g2,200, 50, 10, 0, "pushProtocol", pushProtocol, 0);
        if (!hideMainElements) drawParameter(__p, __g2,200, 70, 10, 0, "allowDisconnectedOutPort", allowDisconnectedOutPort, 0);
        if (!hideMainElements) drawParameter(__p, __g2,200, 200, 10, 0, "onEnter", null, 4096);
        if (!hideMainElements) drawParameter(__p, __g2,200, 250, 10, 0, "onAtExit", null, 4096);
        if (!hideMainElements) drawParameter(__p, __g2,200, 270, 10, 0, "onCancelExit", null, 4096);
        if (!hideMainElements) drawParameter(__p, __g2,200, 300, 10, 0, "onExit", null, 4096);
        if (!hideMainElements) drawParameter(__p, __g2,200, 350, 10, 0, "onAfterTransmission", null, 4096);
        if (!hideMainElements) drawParameter(__p, __g2,200, 550, 10, 0, "onBeforeRemoveListener", onBeforeRemoveListener, 0);
    }
    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel __p, Graphics2D __g2, boolean hideMainElements) {
        if (!hideMainElements) drawFunction(__p, __g2,200, 400, 10, 0, "take");
        if (!hideMainElements) drawFunction(__p, __g2,500, 250, 10, 0, "size");
        if (!hideMainElements) drawFunction(__p, __g2,500, 440, 10, 0, "iterator");
        if (!hideMainElements) drawFunction(__p, __g2,500, 510, 10, 0, "isEmpty");
        if (!hideMainElements) drawFunction(__p, __g2,500, 540, 10, 0, "remove");
        if (!hideMainElements) drawFunction(__p, __g2,500, 480, 10, 0, "descendingIterator");
        if (!hideMainElements) drawFunction(__p, __g2,200, 500, 10, 0, "takeAll");
        if (!hideMainElements) drawFunction(__p, __g2,500, 630, 10, 0, "removeFirstAdded");
        if (!hideMainElements) drawFunction(__p, __g2,500, 660, 10, 0, "removeLastAdded");
        if (!hideMainElements) drawFunction(__p, __g2,500, 300, 10, 0, "get");
        if (!hideMainElements) drawFunction(__p, __g2,500, 570, 10, 0, "suspend");
        if (!hideMainElements) drawFunction(__p, __g2,500, 600, 10, 0, "resume");
        if (!hideMainElements) drawFunction(__p, __g2,200, 520, 10, 0, "takeAll");
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
        // The superclass is always drawn with details hidden, and this block draws its own ports,
        // parameters and functions.
        super.drawModelElements(panel, g, isExternalAnimator, true);

        // Draw ports of this agent. 
        drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
        // Draw parameters of this agent. 
        drawParameters(panel, g, isExternalAnimator);
        // Draw functions of this agent. 
        drawFunctions(panel, g, isExternalAnimator);
    }
    @AnyLogicInternalCodegenAPI
    private boolean checkParameterInspect(Panel __p, double __x, double __y, boolean hideMainElements) {
        // The first parameter whose position contains the click gets the inspect window, so the
        // order of these checks decides overlaps.
        if (!hideMainElements && modelElementContains(__x, __y, 200, 150)) {
            __p.addInspect(200, 150, this, "capacity");
            return true;
        }
        if (!hideMainElements && modelElementContains(__x, __y, 200, 100)) {
            __p.addInspect(200, 100, this, "maximumCapacity");
            return true;
        }
        if (!hideMainElements && modelElementContains(__x, __y, 200, 50)) {
            __p.addInspect(200, 50, this, "pushProtocol");
            return true;
        }
        if (!hideMainElements && modelElementContains(__x, __y, 200, 70)) {
            __p.addInspect(200, 70, this, "allowDisconnectedOutPort");
            return true;
        }
        if (!hideMainElements && modelElementContains(__x, __y, 200, 550)) {
            __p.addInspect(200, 550, this, "onBeforeRemoveListener");
            return true;
        }
        return false;
    }
    @AnyLogicInternalCodegenAPI
    private boolean checkPortInspect(Panel __p, double __x, double __y, boolean hideMainElements, boolean hideDetails) {
        if (hideDetails && hideMainElements) return false;
        if (modelElementContains(__x, __y, 100, 50)) {
            __p.addInspect(100, 50, this, "out");
            return true;
        }
        if (modelElementContains(__x, __y, 50, 50)) {
            __p.addInspect(50, 50, this, "in");
            return true;
        }
        return false;
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
        // Parameters are tested before ports, and both before the agent itself.
        if (checkParameterInspect(panel, xmouse, ymouse, isExternalAnimator)) return true;
        if (checkPortInspect(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
        // Inspect this agent. 
        return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }
    

    @AnyLogicInternalCodegenAPI
    @Override
    public String getNameOf(Port<?, ?> p) {
        if (p == out) return "out";
        if (p == in) return "in";
        return super.getNameOf(p);
    }

    /**
     * Creates an agent of <code>Buffer_xjal</code>.
     * @param root - parent
     * @param owner - owner
     * @param ownerDataSet - owner's element collection in which the entity will be added
     */
    public Buffer_xjal(Engine root, Agent owner, AgentList<? extends Buffer_xjal> ownerDataSet) {
        super(root, owner, ownerDataSet);
        createPersistentShapes();
        // The base structure is instantiated only when this class is the concrete type, so a
        // subclass can do it itself.
        if (isTopLevelClass_xjal(Buffer_xjal.class)) {
            instantiateBaseStructure_xjal();
        }
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public void onOwnerChanged_xjal() {
        super.onOwnerChanged_xjal();
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public void instantiateBaseStructure_xjal() {
        super.instantiateBaseStructure_xjal();
    }    

    @AnyLogicInternalCodegenAPI
    private static void noOpStaticClass() {
    }

    @AnyLogicInternalCodegenAPI
    private void resetPendingAcceptCount() {
        this.pendingAcceptCount = 0;
    }

    public Delay get_Delay() {
        // Null when the owner is not a Delay.
        Agent owner = getOwner();
        if (owner instanceof Delay) {
            return (Delay) owner;
        }
        return null;
    }

    public Wait get_Wait() {
        Agent owner = getOwner();
        if (owner instanceof Wait) {
            return (Wait) owner;
        }
        return null;
    }

    /**
     * Delay is asked first and Wait second. The first non-null result wins.
     */
    public Service get_Service() {
        Delay delay = get_Delay();
        if (delay != null) {
            Service service = delay.get_Service();
            if (service != null) return service;
        }
        Wait wait = get_Wait();
        if (wait != null) {
            Service service = wait.get_Service();
            if (service != null) return service;
        }
        return null;
    }

    public Assembler get_Assembler() {
        Delay delay = get_Delay();
        if (delay != null) {
            Assembler assembler = delay.get_Assembler();
            if (assembler != null) return assembler;
        }
        Wait wait = get_Wait();
        if (wait != null) {
            Assembler assembler = wait.get_Assembler();
            if (assembler != null) return assembler;
        }
        return null;
    }

    /**
     * Only an owning Delay is asked. An owning Wait is not.
     */
    public MoveTo get_MoveTo() {
        Delay delay = get_Delay();
        if (delay != null) {
            MoveTo moveTo = delay.get_MoveTo();
            if (moveTo != null) return moveTo;
        }
        return null;
    }

    public Seize get_Seize() {
        Delay delay = get_Delay();
        if (delay != null) {
            Seize seize = delay.get_Seize();
            if (seize != null) return seize;
        }
        Wait wait = get_Wait();
        if (wait != null) {
            Seize seize = wait.get_Seize();
            if (seize != null) return seize;
        }
        return null;
    }

    public RackPick get_RackPick() {
        Delay delay = get_Delay();
        if (delay != null) {
            RackPick pick = delay.get_RackPick();
            if (pick != null) return pick;
        }
        Wait wait = get_Wait();
        if (wait != null) {
            RackPick pick = wait.get_RackPick();
            if (pick != null) return pick;
        }
        return null;
    }

    public RackStore get_RackStore() {
        Delay delay = get_Delay();
        if (delay != null) {
            RackStore store = delay.get_RackStore();
            if (store != null) return store;
        }
        Wait wait = get_Wait();
        if (wait != null) {
            RackStore store = wait.get_RackStore();
            if (store != null) return store;
        }
        return null;
    }

    public Release get_Release() {
        Delay delay = get_Delay();
        if (delay != null) {
            Release release = delay.get_Release();
            if (release != null) return release;
        }
        return null;
    }

    public PMLSettings get_PMLSettings() {
        Delay delay = get_Delay();
        if (delay != null) {
            PMLSettings settings = delay.get_PMLSettings();
            if (settings != null) return settings;
        }
        return null;
    }

    public ResourceTaskEnd get_ResourceTaskEnd() {
        Delay delay = get_Delay();
        if (delay != null) {
            ResourceTaskEnd end = delay.get_ResourceTaskEnd();
            if (end != null) return end;
        }
        return null;
    }

    public ResourceSendTo get_ResourceSendTo() {
        Delay delay = get_Delay();
        if (delay != null) {
            ResourceSendTo sendTo = delay.get_ResourceSendTo();
            if (sendTo != null) return sendTo;
        }
        return null;
    }
    
    @Override
    public AgentList<? extends Buffer_xjal> getPopulation() {
        return (AgentList<? extends Buffer_xjal>) super.getPopulation();
    }    
    @Override
    public List<? extends Buffer_xjal> agentsInRange(double maxRange) {
        return (List<? extends Buffer_xjal>) super.agentsInRange(maxRange);
    }
    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {

        pendingAcceptCount = 0;

    }
    @AnyLogicInternalCodegenAPI
    @Override
    public void create() {
        super.create();

        // Entities left waiting from an earlier run must not be counted again.
        pendingAcceptCount = 0;

        //Initialize class properties, collections, agents, queues, other.
        setupInitialConditions_xjal(Buffer_xjal.class);
        //The following code is generated only in top-level agent class:
        if (isTopLevelClass_xjal(Buffer_xjal.class)) {        
            onCreate();
        }
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public void start() {
        super.start();
        //Start live variables
        acceptPendingEntityEvent.start();
        
        if (isTopLevelClass_xjal(Buffer_xjal.class)) onStartup();
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public void onStartup() {
        super.onStartup();
        // eventually change modes of impacted ports
        out.setInstant(pushProtocol);
        out.setConnectionOptional(allowDisconnectedOutPort);
    }
    @AnyLogicInternalCodegenAPI
    @Override
    public void onDestroy() {
        //Destroy live variables
        acceptPendingEntityEvent.onDestroy();
        out.onDestroy();
        in.onDestroy();
        super.onDestroy();
    }
    /**
     * Constructs an instance of <code>Buffer_xjal</code> agent.
     */
    public Buffer_xjal() {
        createPersistentShapes();
    }
    /**
     * Constructs an instance of <code>Buffer_xjal<T></code> agent.
     * 
     * @param capacity - number of entities buffer can simultaneously hold.
     * @param maximumCapacity - if true, capacity is not applied.
     * @param pushProtocol - if true, the out port works with push protocol.
     * @param allowDisconnectedOutPort - if true, the out port is allowed to stay disconnected.
     * @param onBeforeRemoveListener - block notified before an entity is removed from this buffer.
     */
    public Buffer_xjal(int capacity, boolean maximumCapacity, boolean pushProtocol, boolean allowDisconnectedOutPort, DEBlock onBeforeRemoveListener) {
        // The parameter values are assigned directly below, without the setters and their side
        // effects.
        super.markParametersAreSet();

        //Set values of parameters
        this.capacity = capacity;
        this.maximumCapacity = maximumCapacity;
        this.pushProtocol = pushProtocol;
        this.allowDisconnectedOutPort = allowDisconnectedOutPort;
        this.onBeforeRemoveListener = onBeforeRemoveListener;
        createPersistentShapes();
    }
}
