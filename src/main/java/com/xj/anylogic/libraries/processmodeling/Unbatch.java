/*
 * Splits each incoming batch agent into the elements stored in it and sends them out, holding only
 * one batch's elements at a time. A batch reaching in is opened at once if entityQueue is empty;
 * otherwise it is counted as pending. When the out port's resetPath later finds the queue empty, a
 * zero-delay event opens the next waiting batch. Opening a batch moves its contents list into
 * entityQueue in order, signals out for each element and destroys the batch agent. The rest builds
 * the block's icon by shape id, including queue-depth marks and counters.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.Port;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Unbatch<TBatch extends Agent, T extends Agent> extends DEBlock {
    /**
     * This is the batch whose elements are in entityQueue. It is set in unbatch before onEnter and
     * passed to every onExit, and the out port's resetPath clears it to null once the queue
     * empties. By the time unbatch returns, this agent has already been passed to
     * Sink.destroyEntity.
     */
    private TBatch currentBatch;
    
    /**
     * Holds the elements of the current batch that have not yet left, in the batch's list order.
     * unbatch adds them at the tail and the out port takes them out. Whether it is empty decides
     * if a new batch is opened, and its size drives the ovals, the indicator bars, the queue
     * counter and the rectangle fill.
     */
    ArrayDeque<T> entityQueue = new ArrayDeque<T>();

    /**
     * Whether the output port works in push mode.
     */
    public boolean pushProtocol;

    @AnyLogicInternalCodegenAPI
    public boolean _pushProtocol_DefaultValue_xjal() {
        return false;
    }

    /**
     * Sets a new value of the push protocol parameter and applies it to the output port.
     */
    public void set_pushProtocol(boolean new_pushProtocol) {
        // An equal value returns at once, so neither the out port nor onChange is touched.
        if (new_pushProtocol == pushProtocol) {
            return; // Do not set to same value
        }
        // Runtime changes take effect on the port only through this path. Assigning the field
        // alone, as setParameter does without presetters, leaves out's mode as it was until
        // onStartup.
        pushProtocol = new_pushProtocol;
        applyPushProtocol();
        onChange();
    }

    
    private void refreshOutput() {
        applyPushProtocol();
    }

    /**
     * Called when a batch enters the block.
     */
    public void onEnter(TBatch theBatch) {
    }

    /**
     * Called when an element of the current batch exits the block.
     */
    public void onExit(TBatch theBatch, T theEntity) {
    }

    @AnyLogicInternalCodegenAPI
    private void applyPushProtocol() {
        // Copies pushProtocol into the out port, which keeps its own mode. onStartup and the out
        // port's constructor are the other places that set it.
        out.setInstant(pushProtocol);
    }

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 2461792274360935756L;

    /**
     * Lets you set all parameters of the agent to their default values.
     */
    @Override
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
        // Only the field is reset here; the out port keeps its old mode until set_pushProtocol or
        // onStartup runs.
        pushProtocol = _pushProtocol_DefaultValue_xjal();
    }

    @Override
    public boolean setParameter(String name, Object value, boolean usePresetters) {
        // Returns true only for "pushProtocol"; other names go to the superclass. The value is
        // cast to Boolean and unboxed, so a null value throws NullPointerException and a
        // non-Boolean value throws ClassCastException.
        if ("pushProtocol".equals(name)) {
            if (usePresetters) {
                // With presetters the change goes through set_pushProtocol, which ignores an equal
                // value and otherwise updates out and calls onChange. Without presetters only the
                // field changes.
                set_pushProtocol((Boolean) value);
            } else {
                pushProtocol = (Boolean) value;
            }
            return true;
        } else {
            return super.setParameter(name, value, usePresetters);
        }
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public String getNameOf(com.xj.anylogic.engine.EventTimeout obj) {
        if (obj == acceptPendingEntityEvent) {
            return "acceptPendingEntityEvent";
        }
        return super.getNameOf(obj);
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public EventTimeout.Mode getModeOf(com.xj.anylogic.engine.EventTimeout obj) {
        if (obj == acceptPendingEntityEvent) {
            return EVENT_TIMEOUT_MODE_USER;
        }
        return super.getModeOf(obj);
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public double getFirstOccurrenceTime(com.xj.anylogic.engine.EventTimeout obj) {
        if (obj == acceptPendingEntityEvent) {
            return 0.0;
        }
        return super.getFirstOccurrenceTime(obj);
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public double evaluateTimeoutOf(com.xj.anylogic.engine.EventTimeout obj) {
        // Because both the first occurrence and the timeout are 0, each restart from
        // schedulePendingAccept fires at the current model time.
        if (obj == acceptPendingEntityEvent) {
            return 0.0;
        }
        return super.evaluateTimeoutOf(obj);
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public void executeActionOf(com.xj.anylogic.engine.EventTimeout obj) {
        if (obj == acceptPendingEntityEvent) {
            // The count is checked again because cancelEntry on in can lower it between the
            // restart and the firing; at 0 nothing is taken. Passing null makes unbatch fetch the
            // batch from in itself.
            if (pendingCount > 0) {
                pendingCount--;
                unbatch(null);
            }
            return;
        }
        super.executeActionOf(obj);
    }

    @Override
    public String toString() {
        // The first line is the full name followed by the block tag; then come the in and out
        // ports, each after its label from Messages.
        String ret = this.getFullName() + ": Unbatch\n";
        ret += com.xj.anylogic.libraries.processmodeling.Messages.getMessage(com.xj.anylogic.libraries.processmodeling.Messages.inLabel) + this.in + "\n";
        ret += com.xj.anylogic.libraries.processmodeling.Messages.getMessage(com.xj.anylogic.libraries.processmodeling.Messages.outLabel) + this.out;
        return ret;
    }

    /**
     * Opens one batch. It records the batch as currentBatch, runs onEnter, moves every element of
     * its contents list into entityQueue and then destroys the batch agent. A non-null argument is
     * the agent just passed to the in port's transmit and is received immediately. Null, used by
     * the accept event, makes it fetch a waiting batch from in with receiveAnyEntity(false).
     */
    final void unbatch(Agent batchAgent) {
        TBatch batch;
        if (batchAgent != null) {
            batch = (TBatch) batchAgent;
            in.receiveImmediately(batchAgent);
        } else {
            batch = ((TBatch) in.receiveAnyEntity(false));
        }

        // currentBatch is set before onEnter, so the callback and every later onExit see this
        // batch.
        currentBatch = batch;
        onEnter(batch);
        batch.ext(ProcessModelingHelpers.extensionClass).releaseFromSource();

        final List<Agent> contents = batch.ext(ProcessModelingHelpers.extensionClass).contents;

        // A null contents list queues nothing, but the batch is still destroyed below.
        if (contents != null) {
            for (final Iterator<Agent> iterator = contents.iterator(); iterator.hasNext();) {
                final Agent agent = iterator.next();
                // Removing through the iterator empties the batch's own list as its elements are
                // queued, so no element is left in it when the batch is destroyed.
                iterator.remove();
                agent.ext(ProcessModelingHelpers.extensionClass).restoreSavedPosition();
                // Each element is queued before readyFor, so the out port finds it in entityQueue
                // when it picks. For example, contents [a, b, c] become entityQueue [a, b, c] with
                // three readyFor calls in that order.
                entityQueue.addLast((T)agent);
                out.readyFor((T)agent);
            }
        }

        // The batch agent never leaves through out; it is destroyed here, after all its elements
        // are queued.
        Sink.destroyEntity(batch, this);
    }

    /**
     * The number of batches that arrived while entityQueue was non-empty. Each accept through
     * acceptPendingEntityEvent lowers it by one, and so does each cancelEntry call on in. It is
     * reset to 0 by create and by setupPlainVariables_xjal.
     */
    private int pendingCount;

    /**
     * Input port that opens a batch only after the previous batch's elements have all left, and
     * counts any other arrivals as pending.
     */
    private final class UnbatchInPort extends InPort {
        private static final long serialVersionUID = 3899672731155574296L;

        UnbatchInPort() {
            super(Unbatch.this);
        }

        @Override
        final void transmit(Agent theEntity, boolean commit) {
            // A new batch is taken only when the previous one is fully released
            if (entityQueue.isEmpty()) {
                unbatch(theEntity);
            } else {
                // The batch is not opened now; acceptPendingEntityEvent takes it later. For
                // example, while a batch of 3 is being released two more batches arrive, so
                // pendingCount becomes 2 and they are opened one after another as the queue
                // empties. The commit flag is not used.
                ++pendingCount;
            }
        }

        @Override
        final void cancelEntry(Agent entity) {
            // The base cancelEntry runs first, then the pending count drops by one for the
            // cancelled entry.
            super.cancelEntry(entity);
            --pendingCount;
        }

        @Override
        final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data,
                                   int index) {
            // Records this port's index in the analysis data, then continues the loop check from
            // out with index 1, so analysis passes straight from in to out.
            data.raiseMax(index);
            return Unbatch.this.out.analyzeLoop(visited, tracePorts, data, 1);
        }

        @Override
        final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
            // After the base capacity check, out's reachability is checked with the same visited
            // set.
            super.ensureCapacity(visited, data);
            Unbatch.this.out.checkReachable(visited, data);
        }
    }

    /**
     * The event is restarted only when batches are pending. With pendingCount at 0 nothing is
     * scheduled, and the next batch is opened directly by transmit.
     */
    final void schedulePendingAccept() {
        if (pendingCount > 0) {
            acceptPendingEntityEvent.restart();
        }
    }

    /** Zero-delay event that accepts the next pending batch. */
    public com.xj.anylogic.engine.EventTimeout acceptPendingEntityEvent = new EventTimeout(this);

    /**
     * Output port that hands queued elements downstream. Through resetPath it also triggers the
     * next pending batch once the queue is empty.
     */
    private final class UnbatchOutPort extends OutPort {
        private static final long serialVersionUID = 3899672731155574296L;

        UnbatchOutPort(boolean pushProtocol) {
            super(Unbatch.this, pushProtocol);
        }

        @Override
        final Agent pickAgent(InPort theInPort, OutPort[] visitedPorts, int depth, boolean commit) {
            // In pull mode a committing pick returns null, so elements leave only through
            // transferAgent. In push mode, or when not committing, pollMatchingAgent looks for an
            // element in entityQueue that suits theInPort.
            if (commit && !Unbatch.this.pushProtocol) {
                return null;
            }

            Agent commitedEntity = ProcessModelingHelpers.pollMatchingAgent(entityQueue, theInPort, visitedPorts, depth, Unbatch.this);
            // Every element returned here is first reported to onExit together with the current
            // batch.
            if (commitedEntity != null) {
                onExit(currentBatch, (T)commitedEntity);
            }

            return commitedEntity;
        }

        @Override
        final void transferAgent(InPort port, Agent entity) {
            // removeAgentFromDeque takes the element out of entityQueue, and checkTransmitted
            // compares it with the requested one before onExit runs.
            T entityToLeave = ProcessModelingHelpers.removeAgentFromDeque(entityQueue, (T)entity, Unbatch.this);
            checkTransmitted(entity, entityToLeave);
            onExit(currentBatch, entityToLeave);
        }

        @Override
        final void resetPath(Agent entity) {
            // After the base reset, an empty queue clears currentBatch and schedules a pending
            // batch, if there is one.
            super.resetPath(entity);
            if (entityQueue.isEmpty()) {
                currentBatch = null;
                schedulePendingAccept();
            }
        }
    }

    /**
     * Each constructor creates both ports right after the indicators, and onDestroy destroys them.
     */
    public InPort in;
    public OutPort out;

    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() {
        return false;
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly5DxValues() {
        return new double[]{0.0, -3.0, 2.0, 5.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly5DyValues() {
        return new double[]{0.0, 3.0, 6.0, 3.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly4DxValues() {
        return new double[]{0.0, -5.0, -2.0, 3.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly4DyValues() {
        return new double[]{0.0, 3.0, 6.0, 3.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPolyDxValues() {
        return new double[]{0.0, 0.0, 5.0, 5.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPolyDyValues() {
        return new double[]{0.0, 6.0, 9.0, 3.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly1DxValues() {
        return new double[]{0.0, 0.0, 5.0, 5.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly1DyValues() {
        return new double[]{0.0, 6.0, 3.0, -3.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly2DxValues() {
        return new double[]{0.0, -5.0, 0.0, 5.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly2DyValues() {
        return new double[]{0.0, 3.0, 6.0, 3.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly3DxValues() {
        return new double[]{0.0, 3.0, 3.0, 8.0, 13.0, 13.0, 16.0, 11.0, 8.0, 5.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPoly3DyValues() {
        return new double[]{0.0, 3.0, 9.0, 12.0, 9.0, 3.0, 0.0, -3.0, 0.0, -3.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPolyline3DxValues() {
        return new double[]{0.0, 4.0, -3.6739403974420594E-16+0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPolyline3DyValues() {
        return new double[]{0.0, 3.0000000000000004+0, 6.0+0};
    }

    /**
     * A click on the click-sensitive area is consumed here by returning true; other ids go to the
     * superclass.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int id, int runTimeIndex, double x, double y) {
        switch (id) {
            case clickSensitiveAreaShapeId:
                return true;
            default:
                return super.onShapeClick(id, runTimeIndex, x, y);
        }
    }

    /**
     * allShapesGroupId (-1) lists ids 1 to 23 and the root group (0) has no members. The spare id
     * 24 belongs to neither group.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int id) {
        switch (id) {
            case allShapesGroupId:
                return allShapeIds;
            case rootShapeGroupId:
                return emptyShapeIds;
            default:
                return super.getShapeGroupContent(id);
        }
    }

    /**
     * Indicator ids 6 to 8 are not named here. Those shapes are objects that getPersistentShape
     * returns and getNameOfShape_xjal names.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape(int id) {
        switch (id) {
            case line4ShapeId:
                return "line4";
            case lineShapeId:
                return "line";
            case rectFillShapeId:
                return "rectFill";
            case ovalShapeId:
                return "oval";
            case oval2ShapeId:
                return "oval2";
            case poly5ShapeId:
                return "poly5";
            case poly4ShapeId:
                return "poly4";
            case textOutCountShapeId:
                return "textOutCount";
            case textInCountShapeId:
                return "textInCount";
            case cannotExitIndicatorShapeId:
                return "cannotExitIndicator";
            case polyShapeId:
                return "poly";
            case poly1ShapeId:
                return "poly1";
            case poly2ShapeId:
                return "poly2";
            case poly3ShapeId:
                return "poly3";
            case clickSensitiveAreaShapeId:
                return "clickSensitiveArea";
            case textSizeShapeId:
                return "textSize";
            case decoratorOutShapeId:
                return "decoratorOut";
            case decoratorInShapeId:
                return "decoratorIn";
            case arcShapeId:
                return "arc";
            case polyline3ShapeId:
                return "polyline3";
        }
        return super.getNameOfShape(id);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int id) {
        switch (id) {
            case allShapesGroupId:
                return SHAPE_GROUP;
            case rootShapeGroupId:
                return SHAPE_GROUP;
            case line4ShapeId:
                return SHAPE_LINE;
            case lineShapeId:
                return SHAPE_LINE;
            case rectFillShapeId:
                return SHAPE_RECTANGLE;
            case ovalShapeId:
                return SHAPE_OVAL;
            case oval2ShapeId:
                return SHAPE_OVAL;
            case poly5ShapeId:
                return SHAPE_POLYLINE;
            case poly4ShapeId:
                return SHAPE_POLYLINE;
            case textOutCountShapeId:
                return SHAPE_TEXT;
            case textInCountShapeId:
                return SHAPE_TEXT;
            case cannotExitIndicatorShapeId:
                return SHAPE_OVAL;
            case polyShapeId:
                return SHAPE_POLYLINE;
            case poly1ShapeId:
                return SHAPE_POLYLINE;
            case poly2ShapeId:
                return SHAPE_POLYLINE;
            case poly3ShapeId:
                return SHAPE_POLYLINE;
            case clickSensitiveAreaShapeId:
                return SHAPE_ROUNDED_RECTANGLE;
            case textSizeShapeId:
                return SHAPE_TEXT;
            case decoratorOutShapeId:
                return SHAPE_RECTANGLE;
            case decoratorInShapeId:
                return SHAPE_RECTANGLE;
            case arcShapeId:
                return SHAPE_ARC;
            case polyline3ShapeId:
                return SHAPE_POLYLINE;
        }
        return super.getShapeType(id);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int id) {
        // Together with the indicator bars, the ovals show queue depth. At size 0 none show, at 1
        // oval appears, at 2 oval2 is added, and at 3 or more the three bars show too. The
        // counters follow showCountersAtBlocks, and the queue counter and both decorators also
        // need a non-empty queue.
        switch (id) {
            // The red ring, 3 wide, appears only while out reports an error.
            case cannotExitIndicatorShapeId:
                return out.isError();
            case textOutCountShapeId:
                return getSettings().showCountersAtBlocks;
            case textInCountShapeId:
                return getSettings().showCountersAtBlocks;

            case ovalShapeId:
                return entityQueue.size() >= 1;

            case oval2ShapeId:
                return entityQueue.size() >= 2;

            case textSizeShapeId:
                return getSettings().showCountersAtBlocks && !entityQueue.isEmpty();

            case decoratorOutShapeId:
                return getSettings().animatePortStates && !entityQueue.isEmpty();
            case decoratorInShapeId:
                return getSettings().animatePortStates && !entityQueue.isEmpty();
        }
        return super.isShapeVisible(id);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeX(int id, int index) {
        switch (id) {
            case line4ShapeId:
                return 91.0;
            case lineShapeId:
                return 54.0;
            case rectFillShapeId:
                return 73.0;
            case ovalShapeId:
                return 77.0;
            case oval2ShapeId:
                return 83.0;
            case poly5ShapeId:
                return 67.0;
            case poly4ShapeId:
                return 61.0;
            case textOutCountShapeId:
                return 90.0;
            case textInCountShapeId:
                return 60.0;
            case cannotExitIndicatorShapeId:
                return 100.0;
            case polyShapeId:
                return 59.0;
            case poly1ShapeId:
                return 64.0;
            case poly2ShapeId:
                return 64.0;
            case poly3ShapeId:
                return 56.0;
            case clickSensitiveAreaShapeId:
                return 55.0;
            case textSizeShapeId:
                return 84.0;
            case decoratorOutShapeId:
                return 95.0;
            case decoratorInShapeId:
                return 45.0;
            case arcShapeId:
                return 65.0;
            case polyline3ShapeId:
                return 65.0;
        }
        return super.getShapeX(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeY(int id, int index) {
        switch (id) {
            case line4ShapeId:
                return 50.0;
            case lineShapeId:
                return 50.0;
            case rectFillShapeId:
                return 46.0;
            case ovalShapeId:
                return 50.0;
            case oval2ShapeId:
                return 50.0;
            case poly5ShapeId:
                return 41.0;
            case poly4ShapeId:
                return 41.0;
            case textOutCountShapeId:
                return 56.0;
            case textInCountShapeId:
                return 56.0;
            case cannotExitIndicatorShapeId:
                return 50.0;
            case polyShapeId:
                return 47.0;
            case poly1ShapeId:
                return 50.0;
            case poly2ShapeId:
                return 44.0;
            case poly3ShapeId:
                return 44.0;
            case clickSensitiveAreaShapeId:
                return 40.0;
            case textSizeShapeId:
                return 36.0;
            case decoratorOutShapeId:
                return 45.0;
            case decoratorInShapeId:
                return 45.0;
            case arcShapeId:
                return 38.0;
            case polyline3ShapeId:
                return 32.0;
        }
        return super.getShapeY(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRotation(int id, int index) {
        // Only the arc has its own rotation; every other id takes the superclass value.
        switch (id) {
            case arcShapeId:
                return 5.759586531581287;
        }
        return super.getShapeRotation(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public java.awt.Color getShapeLineColor(int id, int index) {
        // A null colour is returned for the ovals, the filled polygons, polyline3 and the click
        // area.
        switch (id) {
            case line4ShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
            case lineShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
            case rectFillShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
            case ovalShapeId:
                return null;
            case oval2ShapeId:
                return null;
            case poly5ShapeId:
                return null;
            case poly4ShapeId:
                return null;
            case cannotExitIndicatorShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.red;
            case polyShapeId:
                return null;
            case poly1ShapeId:
                return null;
            case poly2ShapeId:
                return null;
            case poly3ShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
            case clickSensitiveAreaShapeId:
                return null;
            case decoratorOutShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.gold;
            case decoratorInShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.RED;
            case arcShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
            case polyline3ShapeId:
                return null;
        }
        return super.getShapeLineColor(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public java.awt.Color getShapeFillColor(int id, int index) {
        switch (id) {
            case rectFillShapeId:
                return entityQueue.isEmpty() ? UtilitiesColor.white : UtilitiesColor.orange;
            case ovalShapeId:
                return UtilitiesColor.navy;
            case oval2ShapeId:
                return UtilitiesColor.navy;
            case poly5ShapeId:
                return UtilitiesColor.lightSteelBlue;
            case poly4ShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.lightSteelBlue;
            case textOutCountShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
            case textInCountShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.royalBlue;
            case polyShapeId:
                return UtilitiesColor.lightSteelBlue;
            case poly1ShapeId:
                return UtilitiesColor.slateGray;
            case poly2ShapeId:
                return highlightColor;
            case textSizeShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.green;
            case polyline3ShapeId:
                return com.xj.anylogic.engine.presentation.UtilitiesColor.steelBlue;
        }
        return super.getShapeFillColor(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int id, int index) {
        switch (id) {
            case line4ShapeId:
                return LINE_STYLE_SOLID;
            case lineShapeId:
                return LINE_STYLE_SOLID;
            case rectFillShapeId:
                return LINE_STYLE_SOLID;
            case ovalShapeId:
                return LINE_STYLE_SOLID;
            case oval2ShapeId:
                return LINE_STYLE_SOLID;
            case poly5ShapeId:
                return LINE_STYLE_SOLID;
            case poly4ShapeId:
                return LINE_STYLE_SOLID;
            case cannotExitIndicatorShapeId:
                return LINE_STYLE_SOLID;
            case polyShapeId:
                return LINE_STYLE_SOLID;
            case poly1ShapeId:
                return LINE_STYLE_SOLID;
            case poly2ShapeId:
                return LINE_STYLE_SOLID;
            case poly3ShapeId:
                return LINE_STYLE_SOLID;
            case clickSensitiveAreaShapeId:
                return LINE_STYLE_SOLID;
            case decoratorOutShapeId:
                return LINE_STYLE_SOLID;
            case decoratorInShapeId:
                return LINE_STYLE_SOLID;
            case arcShapeId:
                return LINE_STYLE_SOLID;
            case polyline3ShapeId:
                return LINE_STYLE_SOLID;
        }
        return super.getShapeLineStyle(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineWidth(int id, int index) {
        switch (id) {
            case cannotExitIndicatorShapeId:
                return 3.0;
            case poly3ShapeId:
                return 0.0;
            case arcShapeId:
                return 2.0;
        }
        return super.getShapeLineWidth(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDx(int id, int index) {
        // Both lines are horizontal, since their dy is 0: line4 runs 5 units right from (91, 50),
        // and line runs 4 units from (54, 50) to (58, 50).
        switch (id) {
            case line4ShapeId:
                return 5.0;
            case lineShapeId:
                return 4.0;
        }
        return super.getShapeLineDx(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDy(int id, int index) {
        switch (id) {
            case line4ShapeId:
                return 0.0;
            case lineShapeId:
                return 0.0;
        }
        return super.getShapeLineDy(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth(int id, int index) {
        switch (id) {
            case rectFillShapeId:
                return 18.0;
            case ovalShapeId:
                return 4.0;
            case oval2ShapeId:
                return 4.0;
            case cannotExitIndicatorShapeId:
                return 20.0;
            case clickSensitiveAreaShapeId:
                return 40.0;
            case decoratorOutShapeId:
                return 10.0;
            case decoratorInShapeId:
                return 10.0;
            case arcShapeId:
                return 6.0;
        }
        return super.getShapeWidth(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight(int id, int index) {
        switch (id) {
            case rectFillShapeId:
                return 8.0;
            case ovalShapeId:
                return 80.0;
            case oval2ShapeId:
                return 80.0;
            case cannotExitIndicatorShapeId:
                return 20.0;
            case clickSensitiveAreaShapeId:
                return 20.0;
            case decoratorOutShapeId:
                return 10.0;
            case decoratorInShapeId:
                return 10.0;
            case arcShapeId:
                return 6.0;
        }
        return super.getShapeHeight(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int id, int index) {
        switch (id) {
            case cannotExitIndicatorShapeId:
                return 10;
            case clickSensitiveAreaShapeId:
                return 5;
            case arcShapeId:
                return 3;
            case ovalShapeId:
                return 2.0;
            case oval2ShapeId:
                return 2.0;
        }
        return super.getShapeRadiusX(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int id, int index) {
        // For the error ring and both ovals, the Y radius is read back from getShapeRadiusX so the
        // two radii always match: 10 and 10 for the ring, 2 and 2 for each oval.
        switch (id) {
            case cannotExitIndicatorShapeId:
                return getShapeRadiusX(id, index);
            case clickSensitiveAreaShapeId:
                return 5;
            case arcShapeId:
                return 3;
            case ovalShapeId:
                return getShapeRadiusX(id, index);

            case oval2ShapeId:
                return getShapeRadiusX(id, index);

        }
        return super.getShapeRadiusY(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeArcAngle(int id, int index) {
        switch (id) {
            case arcShapeId:
                return 2.792526803190927;
        }
        return super.getShapeArcAngle(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeArcStartAngle(int id, int index) {
        switch (id) {
            case arcShapeId:
                return -3.6651914291880923;
        }
        return super.getShapeArcStartAngle(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int id, int index) {
        switch (id) {
            case poly5ShapeId:
                return 4;
            case poly4ShapeId:
                return 4;
            case polyShapeId:
                return 4;
            case poly1ShapeId:
                return 4;
            case poly2ShapeId:
                return 4;
            case poly3ShapeId:
                return 10;
            case polyline3ShapeId:
                return 3;

            default:
                return super.getShapeNPoints(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeClosed(int id, int index) {
        switch (id) {
            case poly5ShapeId:
                return true;
            case poly4ShapeId:
                return true;
            case polyShapeId:
                return true;
            case poly1ShapeId:
                return true;
            case poly2ShapeId:
                return true;
            case poly3ShapeId:
                return true;

            default:
                return super.isShapeClosed(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int id, int index) {
        switch (id) {
            case poly5ShapeId:
                return poly5DxPoints;
            case poly4ShapeId:
                return poly4DxPoints;
            case polyShapeId:
                return polyDxPoints;
            case poly1ShapeId:
                return poly1DxPoints;
            case poly2ShapeId:
                return poly2DxPoints;
            case poly3ShapeId:
                return poly3DxPoints;
            case polyline3ShapeId:
                return polyline3DxPoints;

            default:
                return super.getShapePointsDx(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int id, int index) {
        switch (id) {
            case poly5ShapeId:
                return poly5DyPoints;
            case poly4ShapeId:
                return poly4DyPoints;
            case polyShapeId:
                return polyDyPoints;
            case poly1ShapeId:
                return poly1DyPoints;
            case poly2ShapeId:
                return poly2DyPoints;
            case poly3ShapeId:
                return poly3DyPoints;
            case polyline3ShapeId:
                return polyline3DyPoints;

            default:
                return super.getShapePointsDy(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getShapeText(int id, int index) {
        switch (id) {
            case textOutCountShapeId:
                return format(out.count());

            case textInCountShapeId:
                return format(in.count());
            case textSizeShapeId:
                return format(entityQueue.size());
        }
        return super.getShapeText(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public java.awt.Font getShapeFont(int id, int index) {
        switch (id) {
            case textOutCountShapeId:
                return countFont;
            case textInCountShapeId:
                return inCountFont;
            case textSizeShapeId:
                return queueCountFont;
        }
        return super.getShapeFont(id, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int id, int index) {
        switch (id) {
            case textOutCountShapeId:
                return ALIGNMENT_LEFT;
            case textInCountShapeId:
                return ALIGNMENT_RIGHT;
            case textSizeShapeId:
                return ALIGNMENT_CENTER;
        }
        return super.getShapeTextAlignment(id, index);
    }

    /**
     * Shows the bar in navy only when three or more elements are queued; a hidden bar keeps
     * whatever fill it had. FirstIndicatorShape calls this before each of its updates.
     */
    @AnyLogicInternalCodegenAPI
    void refreshFirstIndicatorFill(ShapeRectangle shape) {
        boolean visible = entityQueue.size() >= 3;
        shape.setVisible(visible);
        if (visible)
            shape.setFillColor(UtilitiesColor.navy);
    }

    /**
     * Uses the same threshold of three as the first bar; SecondIndicatorShape calls it before each
     * of its updates.
     */
    @AnyLogicInternalCodegenAPI
    void refreshSecondIndicatorFill(ShapeRectangle shape) {
        boolean visible = entityQueue.size() >= 3;
        shape.setVisible(visible);
        if (visible)
            shape.setFillColor(UtilitiesColor.navy);
    }

    /**
     * Uses the same threshold of three; ThirdIndicatorShape calls it before each of its updates.
     */
    @AnyLogicInternalCodegenAPI
    void refreshThirdIndicatorFill(ShapeRectangle shape) {
        boolean visible = entityQueue.size() >= 3;
        shape.setVisible(visible);
        if (visible)
            shape.setFillColor(UtilitiesColor.navy);
    }

    @AnyLogicInternalCodegenAPI
    private static short codegenFlags = 0;

    // All three counters share one font instance
    @AnyLogicInternalCodegenAPI
    private static Font countFont;
    /**
     * countFont is assigned inside this initializer, and static fields initialize in declaration
     * order. queueCountFont, declared below, therefore copies the same instance; moved above this
     * line, it would stay null.
     */
    @AnyLogicInternalCodegenAPI
    private static Font inCountFont = countFont = new Font("SansSerif", Font.PLAIN, 8);
    @AnyLogicInternalCodegenAPI
    private static Font queueCountFont = countFont;

    /**
     * The second argument, true, makes the int's top byte the alpha channel.
     */
    private static Color highlightColor = new Color(-11313302, true);
    private static final int line4ShapeId = 1;
    private static final int lineShapeId = 2;
    private static final int rectFillShapeId = 3;
    private static final int ovalShapeId = 4;
    private static final int oval2ShapeId = 5;
    /**
     * Ids 6 to 8 belong to the persistent indicator rectangles that getPersistentShape returns,
     * not to the switch-driven shapes.
     */
    @AnyLogicInternalCodegenAPI
    private static final int firstIndicatorShapeId = 6;
    @AnyLogicInternalCodegenAPI
    private static final int secondIndicatorShapeId = 7;
    @AnyLogicInternalCodegenAPI
    private static final int thirdIndicatorShapeId = 8;
    private static final int poly5ShapeId = 9;
    private static final int poly4ShapeId = 10;
    private static final int textOutCountShapeId = 11;
    private static final int textInCountShapeId = 12;
    private static final int cannotExitIndicatorShapeId = 13;
    private static final int polyShapeId = 14;
    private static final int poly1ShapeId = 15;
    private static final int poly2ShapeId = 16;
    private static final int poly3ShapeId = 17;
    private static final int clickSensitiveAreaShapeId = 18;
    private static final int textSizeShapeId = 19;
    private static final int decoratorOutShapeId = 20;
    private static final int decoratorInShapeId = 21;
    private static final int arcShapeId = 22;
    private static final int polyline3ShapeId = 23;
    @AnyLogicInternalCodegenAPI
    private static final int spareShapeId = 24;

    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeIds = new int[0];
    private static final int rootShapeGroupId = 0;

    @AnyLogicInternalCodegenAPI
    private static int[] allShapeIds = new int[]{
        line4ShapeId, lineShapeId, rectFillShapeId, ovalShapeId, oval2ShapeId, firstIndicatorShapeId, secondIndicatorShapeId, thirdIndicatorShapeId, poly5ShapeId, poly4ShapeId, textOutCountShapeId, textInCountShapeId, cannotExitIndicatorShapeId, polyShapeId, poly1ShapeId, poly2ShapeId, poly3ShapeId, clickSensitiveAreaShapeId, textSizeShapeId, decoratorOutShapeId, decoratorInShapeId, arcShapeId, polyline3ShapeId,
    };
    private static final int allShapesGroupId = -1;

/**
 * Each Dx array pairs index by index with the Dy array of the same shape. For example, poly3's ten
 * points start (0, 0), (3, 3), (3, 9).
 */
@AnyLogicInternalCodegenAPI
private static double[] poly5DxPoints = new double[]{0.0, -3.0, 2.0, 5.0};
@AnyLogicInternalCodegenAPI
private static double[] poly5DyPoints = new double[]{0.0, 3.0, 6.0, 3.0};

@AnyLogicInternalCodegenAPI
private static double[] poly4DxPoints = new double[]{0.0, -5.0, -2.0, 3.0};
@AnyLogicInternalCodegenAPI
private static double[] poly4DyPoints = new double[]{0.0, 3.0, 6.0, 3.0};

@AnyLogicInternalCodegenAPI
private static double[] polyDxPoints = new double[]{0.0, 0.0, 5.0, 5.0};
@AnyLogicInternalCodegenAPI
private static double[] polyDyPoints = new double[]{0.0, 6.0, 9.0, 3.0};

@AnyLogicInternalCodegenAPI
private static double[] poly1DxPoints = new double[]{0.0, 0.0, 5.0, 5.0};
@AnyLogicInternalCodegenAPI
private static double[] poly1DyPoints = new double[]{0.0, 6.0, 3.0, -3.0};

@AnyLogicInternalCodegenAPI
private static double[] poly2DxPoints = new double[]{0.0, -5.0, 0.0, 5.0};
@AnyLogicInternalCodegenAPI
private static double[] poly2DyPoints = new double[]{0.0, 3.0, 6.0, 3.0};

@AnyLogicInternalCodegenAPI
private static double[] poly3DxPoints = new double[]{0.0, 3.0, 3.0, 8.0, 13.0, 13.0, 16.0, 11.0, 8.0, 5.0};
@AnyLogicInternalCodegenAPI
private static double[] poly3DyPoints = new double[]{0.0, 3.0, 9.0, 12.0, 9.0, 3.0, 0.0, -3.0, 0.0, -3.0};

@AnyLogicInternalCodegenAPI
private static double[] polyline3DxPoints = new double[]{0.0, 4.0, -3.6739403974420594E-16+0};
@AnyLogicInternalCodegenAPI
private static double[] polyline3DyPoints = new double[]{0.0, 3.0000000000000004+0, 6.0+0};

    /**
     * Builds the three bars 2 units apart, at x 85, 87 and 89 and y 52, each 10 wide. The shape
     * constructors swap most arguments for fixed values, so only the draw mode, position, width
     * and line style given here take effect. Each of the three constructors calls this first.
     */
    @AnyLogicInternalCodegenAPI
    private void createIndicators() {
        firstIndicator = new FirstIndicatorShape(this, SHAPE_DRAW_2D, true, 85.0, 52.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0,
                LINE_STYLE_SOLID);
        secondIndicator = new SecondIndicatorShape(this, SHAPE_DRAW_2D, true, 87.0, 52.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0,
                LINE_STYLE_SOLID);
        thirdIndicator = new ThirdIndicatorShape(this, SHAPE_DRAW_2D, true, 89.0, 52.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0,
                LINE_STYLE_SOLID);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int id) {
        switch (id) {
            case rootShapeGroupId:
                return null;
            case firstIndicatorShapeId:
                return firstIndicator;
            case secondIndicatorShapeId:
                return secondIndicator;
            case thirdIndicatorShapeId:
                return thirdIndicator;

        }
        return super.getPersistentShape(id);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape_xjal(Object shape) {
        if (shape == null) {
            return null;
        }
        try {
            String result;

            if ((result = checkNameOfShape_xjal(shape, firstIndicator, "rectangle8")) != null) {
                return result;
            }

            if ((result = checkNameOfShape_xjal(shape, secondIndicator, "rectangle9")) != null) {
                return result;
            }

            if ((result = checkNameOfShape_xjal(shape, thirdIndicator, "rectangle10")) != null) {
                return result;
            }

        } catch (Exception e) {
            return null;
        }
        return super.getNameOfShape_xjal(shape);
    }

    @AnyLogicInternalCodegenAPI
    private void drawPorts(Panel helper, java.awt.Graphics2D g, boolean commonHidden, boolean simpleHidden) {
        // Ports are skipped only when both flags are set; drawModelElements passes
        // isExternalAnimator and drawInAgentCoordinates as these flags. The positions (50, 50) for
        // in and (100, 50) for out are the ones inspectPorts tests.
        if (simpleHidden && commonHidden) {
            return;
        }
        drawPort(helper, g, 50, 50, -10, -20, null, in);
        drawPort(helper, g, 100, 50, -10, -20, null, out);
    }

    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel helper, java.awt.Graphics2D g, boolean commonHidden) {
        // All three entries depend on the same flag and share x 200, stacked 50 apart from y 50.
        // Only pushProtocol carries a live value; the two callbacks pass null.
        if (!commonHidden) {
            drawParameter(helper, g, 200, 50, 10, 0, "pushProtocol", pushProtocol, 0);
        }
        if (!commonHidden) {
            drawParameter(helper, g, 200, 100, 10, 0, "onEnter", null, 0x1000);
        }
        if (!commonHidden) {
            drawParameter(helper, g, 200, 150, 10, 0, "onExit", null, 0x1000);
        }
    }

    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel helper, Graphics2D g, boolean commonHidden) {

        if (!commonHidden) {
            // Drawn at (350, 50), to the right of the parameter column.
            drawFunction(helper, g, 350, 50, 10, 0, "toString");
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(Panel panel, java.awt.Graphics2D g, boolean isExternalAnimator,
                                  boolean drawInAgentCoordinates) {
        // The base always gets drawInAgentCoordinates as true; this block's own ports follow the caller's
        // flags in drawPorts.
        super.drawModelElements(panel, g, isExternalAnimator, true);
        drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
        drawParameters(panel, g, isExternalAnimator);
        drawFunctions(panel, g, isExternalAnimator);
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectPushProtocol(Panel helper, double x, double y, boolean commonHidden) {
        // Tests the same point, (200, 50), where drawParameters draws the field, so a click there
        // opens an inspect for pushProtocol.
        if (!commonHidden && modelElementContains(x, y, 200, 50)) {
            helper.addInspect(200, 50, this, "pushProtocol");
            return true;
        } else {
            return false;
        }
    }


    @AnyLogicInternalCodegenAPI
    private boolean inspectPorts(Panel helper, double x, double y, boolean commonHidden,
                                 boolean simpleHidden) {
        // Same condition as drawPorts, written the other way: the ports can be inspected unless
        // both flags are set. in is tested before out.
        if (!simpleHidden || !commonHidden) {
            if (modelElementContains(x, y, 50, 50)) {
                helper.addInspect(50, 50, this, "in");
                return true;
            }

            if (modelElementContains(x, y, 100, 50)) {
                helper.addInspect(100, 50, this, "out");
                return true;
            }

        }
        return false;
    }


    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton,
                                  boolean isExternalAnimator, boolean computeDistanceToMouse) {
        // The parameter is tested before the ports, and the base gets computeDistanceToMouse as true,
        // matching drawModelElements.
        if (inspectPushProtocol(panel, xmouse, ymouse, isExternalAnimator)) {
            return true;
        }
        if (inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
            return true;
        }

        // A click that hits neither the parameter nor a port goes to the base, with
        // computeDistanceToMouse forced to true.
        return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }


    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(Port<?, ?> obj) {
        if (obj == in) {
            return "in";
        }
        if (obj == out) {
            return "out";
        }
        return super.getNameOf(obj);
    }

    @Override
    public com.xj.anylogic.engine.AgentList<? extends Unbatch> getPopulation() {
        return (com.xj.anylogic.engine.AgentList<? extends Unbatch>)super.getPopulation();
    }

    @Override
    public java.util.List<? extends Unbatch> agentsInRange(double range) {
        return (java.util.List<? extends Unbatch>)super.agentsInRange(range);
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public void onDestroy() {
        acceptPendingEntityEvent.onDestroy();
        in.onDestroy();
        out.onDestroy();
        super.onDestroy();
    }

    /**
     * Indicators are created before the ports. out starts from the field's current value, which
     * here is still Java's default false, and onStartup later applies the real setting. Only a
     * top-level Unbatch builds its base structure here.
     */
    public Unbatch(Engine __engine__, Agent owner, AgentList<? extends Unbatch> people) {
        super(__engine__, owner, people);
        createIndicators();
        in = new UnbatchInPort();
        out = new UnbatchOutPort(pushProtocol);
        if (isTopLevelClass_xjal(Unbatch.class)) {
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

    private ShapeRectangle firstIndicator;

    private ShapeRectangle secondIndicator;

    private ShapeRectangle thirdIndicator;

    @AnyLogicInternalCodegenAPI
    private static void noOpStatic() {
    }

    @AnyLogicInternalCodegenAPI
    private static void emptyStaticHook() {
    }

    /**
     * pushProtocol stays false here; setParametersToDefaultValues or setParameter can change it
     * before startup.
     */
    public Unbatch() {
        createIndicators();
        in = new UnbatchInPort();
        out = new UnbatchOutPort(pushProtocol);
    }

    public Unbatch(boolean pushProtocol) {
        createIndicators();
        in = new UnbatchInPort();
        // out is built before the argument is assigned, so it starts with the default mode. The
        // argument reaches the port only when onStartup calls setInstant.
        out = new UnbatchOutPort(this.pushProtocol);
        markParametersAreSet();
        this.pushProtocol = pushProtocol;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create() {
        super.create();
        // The pending count is cleared before initial conditions are set up, so each creation
        // starts with no pending batches. onCreate runs only for a top-level Unbatch.
        resetPendingCount();
        setupInitialConditions_xjal(Unbatch.class);
        if (isTopLevelClass_xjal(Unbatch.class)) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start() {
        super.start();
        // The accept event is started after the base start. onStartup, which copies pushProtocol
        // into out, is called here only for a top-level Unbatch.
        acceptPendingEntityEvent.start();
        if (isTopLevelClass_xjal(Unbatch.class)) {
            onStartup();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onStartup() {
        super.onStartup();
        // Copies the final parameter value into out after the base startup. This covers values
        // written straight to the field by constructors or by setParameter without presetters.
        out.setInstant(pushProtocol);
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
        // Clears pendingCount the same way create does.
        resetPendingCount();
    }

    @AnyLogicInternalCodegenAPI
    private void resetPendingCount() {
        pendingCount = 0;
    }

}
