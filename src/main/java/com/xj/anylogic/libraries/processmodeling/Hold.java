/*
 * Holds agents between an input and an output port and releases them in one of three modes: manual
 * blocking, self-blocking after a count of agents let through, or a per-agent condition. Arriving
 * agents are recorded by in's transmit in blockedAgents, or in conditionBlockedAgents when
 * condition holds, and are either registered ready on out or left waiting. out's pickAgent,
 * transferAgent and accepts take them off blockedAgents again, call onEnter and count them toward
 * self-blocking. setBlocked and recalculateConditions move waiting agents out of or into out's
 * TransferQueue and then dispatch it once. Block state is reset in create and derived from mode,
 * nEntitiesForSelfBlock and initiallyBlocked in onStartup, while the remaining members map fixed
 * shape ids to drawing properties and draw and hit-test the icons.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeText;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Block for preserving all agents entering it in some sort of special queue until they are explicitly unblocked.
 * All agents that enter a Hold block wait in it until it is unblocked.
 * Unblocking the Hold block means that all the waiting agents are routed to the output port of the block.
 */
public class Hold<T extends Agent> extends DEBlockResCompatible implements ResourceCompatibleBlock {
    /**
     * Selects how the blocked state is driven; onStartup, the port overrides built in the
     * constructors, setBlocked, recalculateConditions and the shape visibility rules all branch on
     * it.
     */
    public enum Mode {
        /**
         * The Hold's state (blocked/unblocked) should be controlled manually or via a Resource Pool block connected
         * to it.
         */
        MANUAL,
        /**
         * The Hold becomes blocked when a specified number of agents arrive to it. The number of arrived agents until
         * blocking is specified by the {@link Hold#nEntitiesForSelfBlock} parameter.
         */
        BLOCK_AFTER_N_ENTITIES,
        /**
         * The Hold blocks depending on a condition. An incoming agent that satisfies the {@link Hold#condition}
         * stays in the Hold; agents failing the condition are routed to the output port of the block.
         * Use the {@link Hold#recalculateConditions()} method to recheck all waiting agents against the condition.
         */
        CONDITIONAL
    }

    /**
     * Specifies whether the hold block will be unblocked/blocked manually, after a specified number of entities arrive
     * to it or on condition.
     */
    public Mode mode;

    /**
     * If {@link #mode} is {@link Mode#BLOCK_AFTER_N_ENTITIES}, then it's a number of entities that the hold block
     * is expected to let through before it's blocked again.
     */
    public int nEntitiesForSelfBlock;

    /**
     * Read only in onStartup, where it is ORed into blocked for MANUAL and BLOCK_AFTER_N_ENTITIES;
     * CONDITIONAL ignores it, and changing it later through set_initiallyBlocked leaves blocked as
     * it is.
     */
    public boolean initiallyBlocked;

    /**
     * State of the hold.
     */
    private boolean blocked;

    /**
     * Counter of remaining agents that the hold block lets through before it blocks itself
     * in {@link Mode#BLOCK_AFTER_N_ENTITIES} mode.
     */
    private int entitiesUntilBlock;

    // Short references to enum constants to ease usage in expressions, like
    // hold.mode = CONDITIONAL;
    /**
     * The Hold's state (blocked/unblocked) should be controlled manually or via a Resource Pool block connected
     * to it.
     */
    public static final Mode MANUAL = Mode.MANUAL;
    /**
     * The hold becomes blocked when a specified number of agents arrive to it.
     */
    public static final Mode BLOCK_AFTER_N_ENTITIES = Mode.BLOCK_AFTER_N_ENTITIES;
    /**
     * The hold blocks depending on a condition. Use {@link #recalculateConditions()} method to recheck all agents
     * in the hold against the condition.
     */
    public static final Mode CONDITIONAL = Mode.CONDITIONAL;

    /**
     * Agents that entered the Hold and are registered to leave it through the output port
     * (in conditional mode, those failing the condition).
     */
    private ArrayDeque<Agent> blockedAgents = new ArrayDeque<>();

    /**
     * Agents held in conditional mode because they satisfy the condition.
     */
    private LinkedHashSet<Agent> conditionBlockedAgents = new LinkedHashSet<>();

    /**
     * Defaults applied by setParametersToDefaultValues: MANUAL here, 1 for nEntitiesForSelfBlock
     * and false for initiallyBlocked.
     */
    @AnyLogicInternalCodegenAPI
    public Mode _mode_DefaultValue_xjal() {
        return MANUAL;
    }

    /**
     * Determines if the Hold block gets unblocked / blocked manually, once a number of agents arrives to it,
     * or depending on a condition.
     */
    public void set_mode(Mode value) {
        // Assigning the current mode returns early, so neither validateMode nor onChange runs for
        // it.
        if (value == this.mode) return;
        // The new value is stored before validateMode reports the parameterDynamicError message
        // for mode through error().
        this.mode = value;
        validateMode();
        onChange();
    }

    private void revalidateMode() {
        validateMode();
    }

    @AnyLogicInternalCodegenAPI
    private void validateMode() {
        this.error(Messages.getFormattedMessage(Messages.parameterDynamicError, "mode"));
    }

    @AnyLogicInternalCodegenAPI
    public int _nEntitiesForSelfBlock_DefaultValue_xjal() {
        return 1;
    }

    /**
     * If {@link #mode} is {@link Mode#BLOCK_AFTER_N_ENTITIES}, then it's a number of entities that the hold block
     * is expected to let through before it's blocked again.
     */
    public void set_nEntitiesForSelfBlock(int value) {
        // An unchanged value returns early, so the running countdown in entitiesUntilBlock is not
        // shifted.
        if (value == this.nEntitiesForSelfBlock) return;
        // The previous value is kept so revalidateEntityCount can move the countdown by the
        // difference instead of restarting it from the new value.
        int oldValue = this.nEntitiesForSelfBlock;
        this.nEntitiesForSelfBlock = value;
        revalidateEntityCount(oldValue);
        onChange();
    }

    /**
     * Passes the current value as the old one, so the shift below adds zero and only the range
     * check and the handling of a non-positive countdown take effect.
     */
    private void revalidateEntityCount() {
        revalidateEntityCount(this.nEntitiesForSelfBlock);
    }

    /**
     * Moves entitiesUntilBlock by the change in nEntitiesForSelfBlock so agents already let
     * through still count. Example: countdown 4 with N changed from 5 to 3 gives 2; countdown 2
     * with N changed from 5 to 1 gives -2, which blocks the Hold in BLOCK_AFTER_N_ENTITIES mode
     * and in any other mode resets the countdown to 1.
     */
    @AnyLogicInternalCodegenAPI
    private void revalidateEntityCount(int oldValue) {
        if (nEntitiesForSelfBlock < 0) {
            error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "nEntitiesForSelfBlock", nEntitiesForSelfBlock));
        }

        this.entitiesUntilBlock += nEntitiesForSelfBlock - oldValue;
        // A countdown at or below zero means the new limit has already been reached by agents that
        // passed before the change.
        if (entitiesUntilBlock <= 0) {
            if (this.mode == Mode.BLOCK_AFTER_N_ENTITIES) {
                // block() goes through setBlocked, which withdraws every agent still waiting in
                // blockedAgents from out's queue.
                block();
            } else {
                //...for other modes it's updated to be in sync with nEntitiesForSelfBlock
                this.entitiesUntilBlock = nEntitiesForSelfBlock;
            }
        }
    }

    /**
     * Returns false here, so unless overridden, CONDITIONAL mode holds no agent and every arrival
     * falls through to blockedAgents and the output path.
     */
    public boolean condition(T agent) {
        return false;
    }

    @AnyLogicInternalCodegenAPI
    public boolean _initiallyBlocked_DefaultValue_xjal() {
        return false;
    }

    /**
     * If set to true, the hold block will be initially blocked.
     */
    public void set_initiallyBlocked(boolean value) {
        // Only the field and onChange are updated; blocked is derived from this value only in
        // onStartup.
        if (value == this.initiallyBlocked) return;
        this.initiallyBlocked = value;
        onChange();
    }

    private void emptyHook() {
    }

    @AnyLogicInternalCodegenAPI
    private static void emptyStaticHook() {
    }

    /**
     * Called from out's pickAgent and transferAgent right after the agent is taken off
     * blockedAgents and before the self-block countdown is decremented.
     */
    public void onEnter(T agent) { //user code
    }

    /**
     * super runs first so inherited parameters are reset too, then the three Hold parameters are
     * filled from the default-value methods.
     */
    @Override
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();

        this.mode = _mode_DefaultValue_xjal();
        this.nEntitiesForSelfBlock = _nEntitiesForSelfBlock_DefaultValue_xjal();
        this.initiallyBlocked = _initiallyBlocked_DefaultValue_xjal();
    }

    /**
     * Applies a parameter by name. With invokeSetter the set_ method runs, including its early
     * return on equal values, its validation and onChange; without it the field is assigned
     * directly and nothing is revalidated. Other names go to super, whose answer becomes the
     * result.
     */
    @Override
    public boolean setParameter(String property, Object value, boolean invokeSetter) {
        boolean res = true;
        if ("mode".equals(property)) {
            if (invokeSetter) {
                set_mode((Mode) value);
            } else {
                this.mode = (Mode) value;
            }
        } else if ("nEntitiesForSelfBlock".equals(property)) {
            if (invokeSetter) {
                // Casting through Number accepts any boxed numeric type and truncates through
                // intValue, so a Double 2.7 becomes 2.
                set_nEntitiesForSelfBlock(((Number) value).intValue());
            } else {
                this.nEntitiesForSelfBlock = ((Number) value).intValue();
            }
        } else if ("initiallyBlocked".equals(property)) {
            if (invokeSetter) {
                // Unboxing the Boolean means a null value fails here with a NullPointerException.
                set_initiallyBlocked((Boolean) value);
            } else {
                this.initiallyBlocked = (Boolean) value;
            }
        } else {
            res = super.setParameter(property, value, invokeSetter);
        }
        return res;
    }

    /**
     * Switches between blocked and unblocked by moving the agents of blockedAgents out of or into
     * out's TransferQueue. blockedAgents itself is not changed: agents stay recorded while they
     * wait and leave it only when out takes them. Each queue call passes false, and a single
     * dispatch() follows each loop.
     */
    public void setBlocked(boolean block) {
        // In CONDITIONAL mode holding is governed by condition and recalculateConditions, so
        // manual switching raises an error instead.
        if (this.mode == Mode.CONDITIONAL) {
            throw error("Hold block doesn't support manual blocking when in Conditional mode");
        }
        // A call with the current state returns before the queue is touched, so block() on a
        // blocked Hold does nothing.
        if (block == this.blocked) return;
        TransferQueue queue = this.out.getTracker();
        if (block) {
            blocked = true;
            // Waiting entities are withdrawn from the last one to the first one
            Iterator<Agent> iter = blockedAgents.descendingIterator();
            while (iter.hasNext()) {
                ProcessEntity blockedEntity = iter.next().ext(ProcessModelingHelpers.extensionClass);
                queue.withdrawLast(blockedEntity, false);
            }
            queue.dispatch();
        } else {
            blocked = false;
            // Unblocking restarts the self-block countdown: with nEntitiesForSelfBlock 3, the next
            // three agents taken by out block the Hold again in BLOCK_AFTER_N_ENTITIES mode.
            entitiesUntilBlock = nEntitiesForSelfBlock;
            // Agents are enqueued in arrival order, starting at the head of blockedAgents.
            for (Agent unblockedAgent : blockedAgents) {
                queue.enqueue(unblockedAgent.ext(ProcessModelingHelpers.extensionClass), false);
            }
            queue.dispatch();
        }
    }

    public boolean isBlocked() {
        return blocked;
    }

    @Override
    public String toString() {
        // Builds a multi-line report of full name, in and out counts, state and, while blocked,
        // the number of waiting agents.
        String result = this.getFullName() + ": Hold\n";
        result += Messages.getMessage(Messages.inLabel) + in.count() + "\n";
        result += Messages.getMessage(Messages.outLabel) + out.count() + "\n";
        // CONDITIONAL mode shows a fixed conditional-blocking text instead of the blocked flag.
        result += Messages.getMessage(Messages.stateLabel) + (
                mode == Mode.CONDITIONAL ?
                    "<conditional blocking>"
                    : (blocked ? Messages.getMessage(Messages.blockedText) : Messages.getMessage(Messages.notBlockedText))
                )
                + "\n";

        // Only blockedAgents is counted; agents held in conditionBlockedAgents are never reported
        // here.
        if (blocked) {
            result += "Number of blocked entities: " + blockedAgents.size();
        }

        return result;
    }

    /**
     * Blocks the Hold.
     */
    public void block() {
        setBlocked(true);
    }

    /**
     * Unblocks the Hold.
     */
    public void unblock() {
        setBlocked(false);
    }

    /**
     * Iterates the entities inside a conditionally blocked Hold and allows those of them
     * that fail the {@link #condition(Agent)} to pass.
     */
    public void recalculateConditions() {
        // Only CONDITIONAL mode keeps a condition-held set, so any other mode raises an error.
        if (mode != Mode.CONDITIONAL) {
            throw error("Conditional mode isn't set: %s", mode);
        }

        // Agents released by the condition are collected first and added to blockedAgents only
        // after the second pass, so that pass does not test them again.
        List<Agent> condListMoved = new ArrayList<>();
        // Pass one removes, through the iterator, every held agent that now fails condition, which
        // keeps the iteration valid while the set shrinks.
        Iterator<Agent> iter = conditionBlockedAgents.iterator();
        while (iter.hasNext()) {
            T agent = (T) iter.next();
            if (!condition(agent)) {
                iter.remove();
                condListMoved.add(agent);
            }
        }

        TransferQueue queue = out.getTracker();
        // Pass two scans waiting agents from newest to oldest; any that now satisfy condition join
        // the held set and are withdrawn from out's queue.
        Iterator<Agent> blockedIter = blockedAgents.descendingIterator();
        while (blockedIter.hasNext()) {
            T agent = (T) blockedIter.next();
            if (condition(agent)) {
                conditionBlockedAgents.add(agent);
                queue.withdrawLast(agent.ext(ProcessModelingHelpers.extensionClass), false);
            }
        }
        // Released agents go to the tail of blockedAgents and of the queue. Example: held {A, B},
        // waiting [C, D]; if A now fails and D now satisfies condition, the held set becomes {B,
        // D} and A is appended to blockedAgents and enqueued last.
        for (Agent agent : condListMoved) {
            blockedAgents.addLast(agent);
            queue.enqueue(agent.ext(ProcessModelingHelpers.extensionClass), false);
        }
        // One dispatch after all withdrawals and enqueues.
        queue.dispatch();
    }

    @Override
    @AnyLogicInternalAPI
    public InPort getInPort(Port<?, ?> inport) {
        if (inport == this.out) return this.in;
        return null;
    }

    /**
     * If Hold block is in the blocked state unblocks it.
     * If Hold block is in the unblocked state blocks it.
     *
     * @return State of Hold block after toggling.
     */
    public boolean toggleBlock() {
        // setBlocked raises an error in CONDITIONAL mode, so toggling is unavailable there.
        boolean newState = !isBlocked();
        setBlocked(newState);
        return newState;
    }

    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() {
        return false;
    }

    /**
     * Input port of the block.
     */
    public InPort in;

    /**
     * Output port of the block.
     */
    public OutPort out;

    @AnyLogicInternalCodegenAPI
    private static double[] createPolylineDx() {
        // Same offsets as the polylineDx field.
        return new double[]{0, 6, 0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] createPolylineDy() {
        return new double[]{0, 4, 8};
    }

    @AnyLogicInternalCodegenAPI
    private static short unusedCounter = 0;

    // Class initialization
    @AnyLogicInternalCodegenAPI
    private static Font smallFont;
    /**
     * The chained assignment makes inCountFont and smallFont the same 8-point plain SansSerif
     * instance, so both counters share one font object.
     */
    @AnyLogicInternalCodegenAPI
    private static Font inCountFont = smallFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8);
    /**
     * Bold 8-point font for the question-mark label built in createConditionText.
     */
    @AnyLogicInternalCodegenAPI
    private static Font symbolFont = new java.awt.Font("SansSerif", java.awt.Font.BOLD, 8);
    /**
     * Shape ids; the switch statements below use their literal values, for example shapeClickArea
     * is 5, the only id onShapeClick handles itself.
     */
    private static int shapeTextOutCount = 1;
    private static int shapeTextInCount = 2;
    private static int shapeLine = 3;
    private static int shapePoly = 4;
    private static int shapeClickArea = 5;
    private static int shapePortErrorIndicator = 6;
    private static int shapeOval1 = 7;
    @AnyLogicInternalCodegenAPI
    private static int persistentShapeId = 8;
    private static int shapeOval = 9;
    private static int shapeRect = 10;
    private static int shapeDecoratorIn = 11;
    /**
     * Not listed in allShapeIds.
     */
    @AnyLogicInternalCodegenAPI
    private static int shapeReserved = 12;
    /**
     * Returned by getShapeGroupContent for group id 0, the value of defaultShapeIndex.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = new int[0];
    private static int defaultShapeIndex = 0;
    /**
     * Returned for group id -1, the value of groupShapeId; it lists ids 1 through 11 and leaves
     * out shapeReserved.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] allShapeIds = new int[]{shapeTextOutCount, shapeTextInCount, shapeLine, shapePoly, shapeClickArea, shapePortErrorIndicator, shapeOval1, persistentShapeId, shapeOval, shapeRect, shapeDecoratorIn};
    private static int groupShapeId = -1;
    /**
     * Point offsets of the poly shape (id 4) placed at (63, 46): vertices (63, 46), (69, 50) and
     * (63, 54), a triangle pointing toward out.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] polylineDx = new double[]{0, 6, 0};
    @AnyLogicInternalCodegenAPI
    private static double[] polylineDy = new double[]{0, 4, 8};

    /**
     * Question-mark label built in every constructor and returned for persistent shape id 8.
     */
    private ShapeText conditionText;

    /**
     * Id 5, the click-sensitive area, claims the click by returning true; other ids go to super.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int id, int index, double x, double y) {
        switch (id) {
            case 5:
                return true;
            default:
                return super.onShapeClick(id, index, x, y);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int id) {
        // Group -1 holds every shape id of the block and group 0 none.
        switch (id) {
            case -1:
                return allShapeIds;
            case 0:
                return emptyShapeGroup;
            default:
                return super.getShapeGroupContent(id);
        }
    }

    /**
     * Names for the drawn shape ids; 8 is absent because conditionText is named through
     * getNameOfShape_xjal.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape(int id) {
        switch (id) {
            case 1:
                return "textOutCount";
            case 2:
                return "textInCount";
            case 3:
                return "line";
            case 4:
                return "poly";
            case 5:
                return "clickSensitiveArea";
            case 6:
                return "portErrorIndicator";
            case 7:
                return "oval1";
            case 9:
                return "oval";
            case 10:
                return "rect";
            case 11:
                return "decoratorIn";
            default:
                return super.getNameOfShape(id);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int id) {
        // Ids 6, 7 and 9 are ovals, 10 and 11 rectangles and 5 the rounded click area; ids -1 and
        // 0 are groups.
        switch (id) {
            case -1:
                return SHAPE_GROUP;
            case 0:
                return SHAPE_GROUP;
            case 1:
                return SHAPE_TEXT;
            case 2:
                return SHAPE_TEXT;
            case 3:
                return SHAPE_LINE;
            case 4:
                return SHAPE_POLYLINE;
            case 5:
                return SHAPE_ROUNDED_RECTANGLE;
            case 6:
                return SHAPE_OVAL;
            case 7:
                return SHAPE_OVAL;
            case 9:
                return SHAPE_OVAL;
            case 10:
                return SHAPE_RECTANGLE;
            case 11:
                return SHAPE_RECTANGLE;
            default:
                return super.getShapeType(id);
        }
    }

    /**
     * Visibility follows the block state: the poly (4) only while open and not conditional, oval1
     * (7) only in CONDITIONAL mode, oval (9) and rect (10) only while blocked, decoratorIn (11)
     * only while blocked with animatePortStates on, and the error indicator (6) when out reports
     * an error.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int id) {
        switch (id) {
            case 1:
                return getSettings().showCountersAtBlocks;
            case 2:
                return getSettings().showCountersAtBlocks;
            case 4:
                return !blocked && mode != Mode.CONDITIONAL;
            case 6:
                return out.isError();
            case 7:
                return mode == Mode.CONDITIONAL;
            case 9:
                return blocked;
            case 10:
                return blocked;
            case 11:
                return getSettings().animatePortStates && blocked;
            default:
                return super.isShapeVisible(id);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeX(int id, int index) {
        // The ports are drawn at x 50 and 80, so the counters at 60 and 70 sit between them,
        // right- and left-aligned as set in getShapeTextAlignment.
        switch (id) {
            case 1:
                return 70;
            case 2:
                return 60;
            case 3:
                return 54;
            case 4:
                return 63;
            case 5:
                return 55;
            case 6:
                return 80;
            case 7:
                return 65;
            case 9:
                return 65;
            case 10:
                return 63;
            case 11:
                return 45;
            default:
                return super.getShapeX(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeY(int id, int index) {
        // oval (9) and oval1 (7) share the position (65, 50); which one shows depends on
        // isShapeVisible.
        switch (id) {
            case 1:
                return 56;
            case 2:
                return 56;
            case 3:
                return 50;
            case 4:
                return 46;
            case 5:
                return 40;
            case 6:
                return 50;
            case 7:
                return 50;
            case 9:
                return 50;
            case 10:
                return 49;
            case 11:
                return 45;
            default:
                return super.getShapeY(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeLineColor(int id, int index) {
        // The line (3) is steel blue, the error indicator (6) and decoratorIn (11) red, and ids 4,
        // 5, 7, 9 and 10 get null.
        switch (id) {
            case 3:
                return UtilitiesColor.steelBlue;
            case 4:
                return null;
            case 5:
                return null;
            case 6:
                return UtilitiesColor.red;
            case 7:
                return null;
            case 9:
                return null;
            case 10:
                return null;
            case 11:
                return UtilitiesColor.red;
            default:
                return super.getShapeLineColor(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeFillColor(int id, int index) {
        // Blocked shows a deep-pink oval with a small white rect; open shows the steel-blue poly,
        // and conditional mode the steel-blue oval1.
        switch (id) {
            case 1:
                return UtilitiesColor.royalBlue;
            case 2:
                return UtilitiesColor.royalBlue;
            case 4:
                return UtilitiesColor.steelBlue;
            case 7:
                return UtilitiesColor.steelBlue;
            case 9:
                return UtilitiesColor.deepPink;
            case 10:
                return UtilitiesColor.white;
            default:
                return super.getShapeFillColor(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int id, int index) {
        switch (id) {
            case 3:
                return LINE_STYLE_SOLID;
            case 4:
                return LINE_STYLE_SOLID;
            case 5:
                return LINE_STYLE_SOLID;
            case 6:
                return LINE_STYLE_SOLID;
            case 7:
                return LINE_STYLE_SOLID;
            case 9:
                return LINE_STYLE_SOLID;
            case 10:
                return LINE_STYLE_SOLID;
            case 11:
                return LINE_STYLE_SOLID;
            default:
                return super.getShapeLineStyle(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineWidth(int id, int index) {
        // The error indicator (6) gets a 3-unit line; other ids use super's width.
        switch (id) {
            case 6:
                return 3d;
            default:
                return super.getShapeLineWidth(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDx(int id, int index) {
        // The line (3) runs 22 units right from (54, 50) to (76, 50), across the gap between the
        // ports at 50 and 80.
        switch (id) {
            case 3:
                return 22;
            default:
                return super.getShapeLineDx(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDy(int id, int index) {
        switch (id) {
            case 3:
                return 0;
            default:
                return super.getShapeLineDy(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth(int id, int index) {
        // Ovals 7 and 9 are 8 across, twice their radius of 4; the rect (10) is 4 by 2 and
        // decoratorIn 10 by 10.
        switch (id) {
            case 5:
                return 20;
            case 6:
                return 20;
            case 7:
                return 8;
            case 9:
                return 8;
            case 10:
                return 4;
            case 11:
                return 10;
            default:
                return super.getShapeWidth(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight(int id, int index) {
        switch (id) {
            case 5:
                return 20;
            case 6:
                return 20;
            case 7:
                return 8;
            case 9:
                return 8;
            case 10:
                return 2;
            case 11:
                return 10;
            default:
                return super.getShapeHeight(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int id, int index) {
        switch (id) {
            case 5:
                return 5;
            case 6:
                return 10;
            case 7:
                return 4;
            case 9:
                return 4;
            default:
                return super.getShapeRadiusX(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int id, int index) {
        // Ids 6, 7 and 9 reuse their X radius, so those ovals are circles: radius 10 for the error
        // indicator and 4 for oval and oval1.
        switch (id) {
            case 5:
                return 5;
            case 6:
                return getShapeRadiusX(id, index);
            case 7:
                return getShapeRadiusX(id, index);
            case 9:
                return getShapeRadiusX(id, index);
            default:
                return super.getShapeRadiusY(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int id, int index) {
        // 3 matches the length of polylineDx and polylineDy.
        switch (id) {
            case 4:
                return 3;
            default:
                return super.getShapeNPoints(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int id, int index) {
        switch (id) {
            case 4:
                return polylineDx;
            default:
                return super.getShapePointsDx(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int id, int index) {
        switch (id) {
            case 4:
                return polylineDy;
            default:
                return super.getShapePointsDy(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getShapeText(int id, int index) {
        switch (id) {
            case 1:
                // The counters are recomputed from out.count() and in.count() on each call rather
                // than cached.
                return format(out.count());
            case 2:
                return format(in.count());
            default:
                return super.getShapeText(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Font getShapeFont(int id, int index) {
        switch (id) {
            case 1:
                return smallFont;
            case 2:
                return inCountFont;
            default:
                return super.getShapeFont(id, index);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int id, int index) {
        switch (id) {
            case 1:
                return ALIGNMENT_LEFT;
            case 2:
                return ALIGNMENT_RIGHT;
            default:
                return super.getShapeTextAlignment(id, index);
        }
    }

    /**
     * Same rule as HoldConditionText.updateDynamicProperties: visible only in CONDITIONAL mode,
     * and recoloured white only then.
     */
    @AnyLogicInternalCodegenAPI
    private void styleConditionText(ShapeText shape) {
        boolean visible = mode == CONDITIONAL;
        shape.setVisible(visible);
        if (visible) {
            shape.setColor(UtilitiesColor.white);
        }
    }

    @AnyLogicInternalCodegenAPI
    private void createConditionText() {
        // The label sits at (65, 45) near oval1 at (65, 50), uses symbolFont and centre alignment,
        // and passes this Hold so HoldConditionText can read its mode.
        conditionText = new HoldConditionText(
                this,
                SHAPE_DRAW_2D,
                true,
                65,
                45,
                0, 0,
                null,
                "?",
                symbolFont,
                ALIGNMENT_CENTER
        );
    }

    @AnyLogicInternalCodegenAPI
    private static void emptyStaticHookN() {
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int id) {
        // Id 8 yields conditionText; id 0 yields null.
        switch (id) {
            case 0:
                return null;
            case 8:
                return conditionText;
            default:
                return super.getPersistentShape(id);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape_xjal(Object sh) {
        // Returns null for null input or when the check throws, text when sh is conditionText, and
        // otherwise defers to super.
        if (sh == null) {
            return null;
        }
        try {
            String hel;
            if ((hel = checkNameOfShape_xjal(sh, conditionText, "text")) != null) return hel;
        } catch (Exception e) {
            return null;
        }
        return super.getNameOfShape_xjal(sh);
    }

    @AnyLogicInternalCodegenAPI
    private void drawPorts(Panel panel, Graphics2D g, boolean asLive, boolean asAnimated) {
        // Both ports are drawn at (50, 50) and (80, 50) unless asLive and asAnimated are both
        // true, the same pairing drawModelElements uses with its own flags.
        if (!asAnimated || !asLive) {
            drawPort(panel, g, 50, 50, -10, -20, null, this.in);
            drawPort(panel, g, 80, 50, -10, -20, null, this.out);
        }
    }

    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel panel, Graphics2D g, boolean asLive) {
        // Icons are drawn only when not live, at the points addParameterInspect and onClickModelAt
        // hit-test; condition and onEnter have no hit test.
        if (!asLive) drawParameter(panel, g, 350, 100, 10, 0, "mode", mode, 0);
        if (!asLive) drawParameter(panel, g, 370, 170, 10, 0, "nEntitiesForSelfBlock", nEntitiesForSelfBlock, 0);
        if (!asLive) drawParameter(panel, g, 370, 220, 10, 0, "condition", null, 4096);
        if (!asLive) drawParameter(panel, g, 350, 250, 10, 0, "initiallyBlocked", initiallyBlocked, 0);
        if (!asLive) drawParameter(panel, g, 350, 50, 10, 0, "onEnter", null, 4096);
    }

    @AnyLogicInternalCodegenAPI
    private void drawPlainVariables(Panel panel, Graphics2D g, boolean asLive) {
        // Constant icons at the points addPlainVariableInspect tests.
        if (!asLive) drawPlainVariable(panel, g, 360, 120, 10, 0, "MANUAL", MANUAL, true);
        if (!asLive) drawPlainVariable(panel, g, 360, 150, 10, 0, "BLOCK_AFTER_N_ENTITIES", BLOCK_AFTER_N_ENTITIES, true);
        if (!asLive) drawPlainVariable(panel, g, 360, 200, 10, 0, "CONDITIONAL", CONDITIONAL, true);
    }

    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel panel, Graphics2D g, boolean asLive) {
        // Function icons are drawn but never hit-tested by the inspect helpers.
        if (!asLive) drawFunction(panel, g, 550, 50, 10, 0, "setBlocked");
        if (!asLive) drawFunction(panel, g, 550, 250, 10, 0, "isBlocked");
        if (!asLive) drawFunction(panel, g, 550, 300, 10, 0, "toString");
        if (!asLive) drawFunction(panel, g, 550, 100, 10, 0, "block");
        if (!asLive) drawFunction(panel, g, 550, 150, 10, 0, "unblock");
        if (!asLive) drawFunction(panel, g, 550, 350, 10, 0, "recalculateConditions");
        if (!asLive) drawFunction(panel, g, 550, 200, 10, 0, "toggleBlock");
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
        // super always receives drawInAgentCoordinates as true, whatever was passed in.
        super.drawModelElements(panel, g, isExternalAnimator, true);
        // Ports are skipped only when drawInAgentCoordinates and isExternalAnimator are both true;
        // every icon below is drawn only outside an external animator, at the points
        // onClickModelAt tests.
        if (!drawInAgentCoordinates || !isExternalAnimator) {
            drawPort(panel, g, 50, 50, -10, -20, null, this.in);
            drawPort(panel, g, 80, 50, -10, -20, null, this.out);
        }
        if (!isExternalAnimator) drawParameter(panel, g, 350, 100, 10, 0, "mode", mode, 0);
        if (!isExternalAnimator) drawParameter(panel, g, 370, 170, 10, 0, "nEntitiesForSelfBlock", nEntitiesForSelfBlock, 0);
        if (!isExternalAnimator) drawParameter(panel, g, 370, 220, 10, 0, "condition", null, 4096);
        if (!isExternalAnimator) drawParameter(panel, g, 350, 250, 10, 0, "initiallyBlocked", initiallyBlocked, 0);
        if (!isExternalAnimator) drawParameter(panel, g, 350, 50, 10, 0, "onEnter", null, 4096);
        if (!isExternalAnimator) drawPlainVariable(panel, g, 360, 120, 10, 0, "MANUAL", MANUAL, true);
        if (!isExternalAnimator) drawPlainVariable(panel, g, 360, 150, 10, 0, "BLOCK_AFTER_N_ENTITIES", BLOCK_AFTER_N_ENTITIES, true);
        if (!isExternalAnimator) drawPlainVariable(panel, g, 360, 200, 10, 0, "CONDITIONAL", CONDITIONAL, true);
        if (!isExternalAnimator) drawFunction(panel, g, 550, 50, 10, 0, "setBlocked");
        if (!isExternalAnimator) drawFunction(panel, g, 550, 250, 10, 0, "isBlocked");
        if (!isExternalAnimator) drawFunction(panel, g, 550, 300, 10, 0, "toString");
        if (!isExternalAnimator) drawFunction(panel, g, 550, 100, 10, 0, "block");
        if (!isExternalAnimator) drawFunction(panel, g, 550, 150, 10, 0, "unblock");
        if (!isExternalAnimator) drawFunction(panel, g, 550, 350, 10, 0, "recalculateConditions");
        if (!isExternalAnimator) drawFunction(panel, g, 550, 200, 10, 0, "toggleBlock");
    }

    @AnyLogicInternalCodegenAPI
    private boolean addParameterInspect(Panel panel, double x, double y, boolean asLive) {
        if (!asLive && modelElementContains(x, y, 350, 100)) {
            panel.addInspect(350, 100, this, "mode");
            return true;
        } else if (!asLive && modelElementContains(x, y, 370, 170)) {
            panel.addInspect(370, 170, this, "nEntitiesForSelfBlock");
            return true;
        } else if (!asLive && modelElementContains(x, y, 350, 250)) {
            panel.addInspect(350, 250, this, "initiallyBlocked");
            return true;
        }
        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean addPlainVariableInspect(Panel panel, double x, double y, boolean asLive) {
        if (!asLive && modelElementContains(x, y, 360, 120)) {
            panel.addInspect(360, 120, this, "MANUAL");
            return true;
        } else if (!asLive && modelElementContains(x, y, 360, 150)) {
            panel.addInspect(360, 150, this, "BLOCK_AFTER_N_ENTITIES");
            return true;
        } else if (!asLive && modelElementContains(x, y, 360, 200)) {
            panel.addInspect(360, 200, this, "CONDITIONAL");
            return true;
        }
        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean addPortInspect(Panel panel, double x, double y, boolean asLive, boolean asAnimated) {
        if (asAnimated && asLive) {
            return false;
        } else if (modelElementContains(x, y, 50, 50)) {
            panel.addInspect(50, 50, this, "in");
            return true;
        } else if (modelElementContains(x, y, 80, 50)) {
            panel.addInspect(80, 50, this, "out");
            return true;
        }
        return false;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
        // The first matching hit test wins, in the order parameters, constants, ports. condition
        // (370,220) and onEnter (350,50) are drawn but get no inspect here. As in
        // drawModelElements, super receives computeDistanceToMouse as true.
        if (!isExternalAnimator && modelElementContains(xmouse, ymouse, 350, 100)) {
            panel.addInspect(350, 100, this, "mode");
            return true;
        } else if (!isExternalAnimator && modelElementContains(xmouse, ymouse, 370, 170)) {
            panel.addInspect(370, 170, this, "nEntitiesForSelfBlock");
            return true;
        } else if (!isExternalAnimator && modelElementContains(xmouse, ymouse, 350, 250)) {
            panel.addInspect(350, 250, this, "initiallyBlocked");
            return true;
        } else if (!isExternalAnimator && modelElementContains(xmouse, ymouse, 360, 120)) {
            panel.addInspect(360, 120, this, "MANUAL");
            return true;
        } else if (!isExternalAnimator && modelElementContains(xmouse, ymouse, 360, 150)) {
            panel.addInspect(360, 150, this, "BLOCK_AFTER_N_ENTITIES");
            return true;
        } else if (!isExternalAnimator && modelElementContains(xmouse, ymouse, 360, 200)) {
            panel.addInspect(360, 200, this, "CONDITIONAL");
            return true;
        } else if ((!computeDistanceToMouse || !isExternalAnimator) && modelElementContains(xmouse, ymouse, 50, 50)) {
            panel.addInspect(50, 50, this, "in");
            return true;
        } else if ((!computeDistanceToMouse || !isExternalAnimator) && modelElementContains(xmouse, ymouse, 80, 50)) {
            panel.addInspect(80, 50, this, "out");
            return true;
        }
        return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(Port<?, ?> port) {

        // Ports are matched by identity against the two fields; any other port is named by super.
        if (port == in)
            return "in";

        if (port == out)
            return "out";

        return super.getNameOf(port);
    }

    /**
     * Builds conditionText and both ports, then runs instantiateBaseStructure_xjal only when
     * isTopLevelClass_xjal reports Hold as the most derived class.
     */
    public Hold(Engine engine, Agent owner, AgentList<? extends Hold> population) {
        super(engine, owner, population);
        createConditionText();
        in = new InPort(this) {
            private static final long serialVersionUID = 3899672731155574296L;

            // Registers an arriving agent. In CONDITIONAL mode an agent satisfying condition goes
            // into conditionBlockedAgents; every other agent is appended to blockedAgents and,
            // unless blocked is set, registered ready on out at once. Held and waiting agents end
            // at appendOutPort, the entry cancelEntry later pops.
            @Override
            final void transmit(Agent agent, boolean isPush) {
                switch (mode) {
                    case CONDITIONAL:
                        if (condition((T) agent)) {
                            conditionBlockedAgents.add(agent);
                            break;
                        }

                        //$FALL-THROUGH
                    default:
                        blockedAgents.addLast(agent);
                        if (blocked) {
                            break;
                        }

                        // Forwarded agents return here. Only waiting agents get out recorded
                        // through appendOutPort, which cancelEntry undoes when the wait is
                        // cancelled.
                        out.registerReady(agent);
                        return;
                }
                agent.ext(ProcessModelingHelpers.extensionClass)
                        .appendOutPort(out);
            }

            @Override
            final void cancelEntry(Agent agent) {
                super.cancelEntry(agent);
                switch (mode) {
                    case CONDITIONAL:
                        if (!conditionBlockedAgents.remove(agent)) {
                            throw new IllegalStateException(
                                String.format("Internal error: Entity %s at blocked Hold %s hasn't registered in it.",
                                    agent, getFullName())
                            );
                        }
                        break;
                    default:
                        if (!blocked) {
                            throw new IllegalStateException(
                                String.format("Internal error: %s received cancel notification for %s in unblocked state", getFullName(), agent)
                            );
                        }

                        // The head is tried first in constant time; otherwise removeLastOccurrence
                        // scans from the tail.
                        if (!blockedAgents.isEmpty() && blockedAgents.getFirst() == agent) {
                            blockedAgents.removeFirst();
                        } else if (!blockedAgents.removeLastOccurrence(agent)) {
                            throw new IllegalStateException(
                                String.format("Internal error: Entity %s at blocked Hold %s hasn't registered in it.",
                                    agent, getFullName())
                            );
                        }
                }

                ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
                // Pops the out-port entry only if out is still last: with outPortCount 3 and out
                // in slot 2, that slot is nulled and the count becomes 2.
                if (entity.getLastOutPort() == out) {
                    entity.outPorts[--entity.outPortCount] = null;
                }
            }

            @Override
            final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
                // Graph analysis passes straight through the Hold to out, with index increased by
                // one.
                return out.analyzeLoop(visited, tracePorts, data, index + 1);
            }

            @Override
            final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
                // After the inherited check, reachability continues through out, the only exit of
                // this block.
                super.ensureCapacity(visited, data);
                out.checkReachable(visited, data);
            }
        };
        out = new OutPort(this, false) {
            private static final long serialVersionUID = -5008371165038850606L;

            @Override
            final Agent pickAgent(InPort s, OutPort[] sOutPorts, int sCount, boolean toolkit) {
                if (blocked) {
                    return null;
                }

                Agent r = in.receiveAnyEntity(s, sOutPorts, sCount, toolkit);
                if (r != null) {
                    removeFromBlocked(r);

                    onEnter((T) r);
                    if (mode == BLOCK_AFTER_N_ENTITIES) {
                        if (--entitiesUntilBlock == 0) {
                            block();
                        }
                    }
                }
                return r;
            }

            @Override
            final void transferAgent(InPort port, Agent receivedAgent) {
                removeFromBlocked(receivedAgent);

                onEnter((T) receivedAgent);
                if (mode == BLOCK_AFTER_N_ENTITIES) {
                    if (--entitiesUntilBlock == 0) {
                        block();
                    }
                }
            }

            @Override
            final boolean accepts(Agent agent) {
                if (mode == CONDITIONAL) {
                    // In CONDITIONAL mode the agent is removed from blockedAgents first and
                    // refused only if it is in conditionBlockedAgents.
                    removeFromBlocked(agent);
                    if (conditionBlockedAgents.contains(agent)) {
                        return false;
                    }
                    return true;
                }

                if (!blocked) {
                    removeFromBlocked(agent);
                    return true;
                }

                // the entity stays at the input port while the Hold is blocked
                agent.ext(ProcessModelingHelpers.extensionClass).inPort = in;
                return false;
            }

            // Throws IllegalStateException when the agent is not in blockedAgents.
            private void removeFromBlocked(Agent agent) {
                if (!blockedAgents.isEmpty() && blockedAgents.getFirst() == agent) {
                    blockedAgents.removeFirst();
                } else if (!blockedAgents.removeLastOccurrence(agent)) {
                    throw new IllegalStateException(
                        String.format("Internal error: Entity %s passing through Hold block %s hasn't registered in it.",
                            agent, getFullName())
                    );
                }
            }
        };

        if (isTopLevelClass_xjal(Hold.class)) {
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
    }

    @AnyLogicInternalCodegenAPI
    private static void emptyStaticInitHook() {
    }

    /**
     * Builds the same conditionText and ports as the engine constructor, without engine, owner or
     * base-structure instantiation.
     */
    public Hold() {
        createConditionText();
        in = new InPort(this) {
            private static final long serialVersionUID = 3899672731155574296L;

            @Override
            final void transmit(Agent agent, boolean isPush) {
                switch (mode) {
                    case CONDITIONAL:
                        if (condition((T) agent)) {
                            conditionBlockedAgents.add(agent);
                            break;
                        }

                        //$FALL-THROUGH
                    default:
                        blockedAgents.addLast(agent);
                        if (blocked) {
                            break;
                        }

                        out.registerReady(agent);
                        return;
                }
                agent.ext(ProcessModelingHelpers.extensionClass)
                        .appendOutPort(out);
            }

            @Override
            final void cancelEntry(Agent agent) {
                // The inherited cancellation runs before this Hold's own records are touched.
                super.cancelEntry(agent);
                switch (mode) {
                    case CONDITIONAL:
                        if (!conditionBlockedAgents.remove(agent)) {
                            throw new IllegalStateException(
                                String.format("Internal error: Entity %s at blocked Hold %s hasn't registered in it.",
                                    agent, getFullName())
                            );
                        }
                        break;
                    default:
                        if (!blocked) {
                            throw new IllegalStateException(
                                String.format("Internal error: %s received cancel notification for %s in unblocked state", getFullName(), agent)
                            );
                        }

                        if (!blockedAgents.isEmpty() && blockedAgents.getFirst() == agent) {
                            blockedAgents.removeFirst();
                        } else if (!blockedAgents.removeLastOccurrence(agent)) {
                            throw new IllegalStateException(
                                String.format("Internal error: Entity %s at blocked Hold %s hasn't registered in it.",
                                    agent, getFullName())
                            );
                        }
                }

                ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
                // Pops the out-port entry appendOutPort added in transmit, if out is still the
                // entity's last one.
                if (entity.getLastOutPort() == out) {
                    entity.outPorts[--entity.outPortCount] = null;
                }
            }

            @Override
            final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
                return out.analyzeLoop(visited, tracePorts, data, index + 1);
            }

            @Override
            final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
                super.ensureCapacity(visited, data);
                out.checkReachable(visited, data);
            }
        };
        out = new OutPort(this, false) {
            private static final long serialVersionUID = -5008371165038850606L;

            @Override
            final Agent pickAgent(InPort s, OutPort[] sOutPorts, int sCount, boolean toolkit) {
                // While blocked, no agent is pulled and the countdown is untouched.
                if (blocked) {
                    return null;
                }

                Agent r = in.receiveAnyEntity(s, sOutPorts, sCount, toolkit);
                if (r != null) {
                    removeFromBlocked(r);

                    onEnter((T) r);
                    if (mode == BLOCK_AFTER_N_ENTITIES) {
                        // Only an exact zero blocks; block() then withdraws the remaining waiting
                        // agents from out's queue.
                        if (--entitiesUntilBlock == 0) {
                            block();
                        }
                    }
                }
                return r;
            }

            @Override
            final void transferAgent(InPort port, Agent receivedAgent) {
                removeFromBlocked(receivedAgent);

                onEnter((T) receivedAgent);
                if (mode == BLOCK_AFTER_N_ENTITIES) {
                    if (--entitiesUntilBlock == 0) {
                        block();
                    }
                }
            }

            @Override
            final boolean accepts(Agent agent) {
                if (mode == CONDITIONAL) {
                    removeFromBlocked(agent);
                    if (conditionBlockedAgents.contains(agent)) {
                        return false;
                    }
                    return true;
                }

                if (!blocked) {
                    removeFromBlocked(agent);
                    return true;
                }

                // the entity stays at the input port while the Hold is blocked
                agent.ext(ProcessModelingHelpers.extensionClass).inPort = in;
                return false;
            }

            private void removeFromBlocked(Agent agent) {
                if (!blockedAgents.isEmpty() && blockedAgents.getFirst() == agent) {
                    blockedAgents.removeFirst();
                } else if (!blockedAgents.removeLastOccurrence(agent)) {
                    throw new IllegalStateException(
                        String.format("Internal error: Entity %s passing through Hold block %s hasn't registered in it.",
                            agent, getFullName())
                    );
                }
            }
        };
    }

    /**
     * The parameter named mode shadows the field, so the port overrides below read Hold.this.mode;
     * a bare mode inside them would capture the constructor argument.
     */
    public Hold(Mode mode, int nEntitiesForSelfBlock, boolean initiallyBlocked) {
        createConditionText();
        in = new InPort(this) {
            private static final long serialVersionUID = 3899672731155574296L;

            @Override
            final void transmit(Agent agent, boolean isPush) {
                switch (Hold.this.mode) {
                    case CONDITIONAL:
                        if (condition((T) agent)) {
                            conditionBlockedAgents.add(agent);
                            break;
                        }

                        //$FALL-THROUGH
                    default:
                        blockedAgents.addLast(agent);
                        // Waiting agents skip registerReady and reach appendOutPort after the
                        // switch.
                        if (blocked) {
                            break;
                        }

                        out.registerReady(agent);
                        return;
                }
                agent.ext(ProcessModelingHelpers.extensionClass)
                        .appendOutPort(out);
            }

            @Override
            final void cancelEntry(Agent agent) {
                super.cancelEntry(agent);
                switch (Hold.this.mode) {
                    case CONDITIONAL:
                        if (!conditionBlockedAgents.remove(agent)) {
                            throw new IllegalStateException(
                                String.format("Internal error: Entity %s at blocked Hold %s hasn't registered in it.",
                                    agent, getFullName())
                            );
                        }
                        break;
                    default:
                        if (!blocked) {
                            throw new IllegalStateException(
                                String.format("Internal error: %s received cancel notification for %s in unblocked state", getFullName(), agent)
                            );
                        }

                        if (!blockedAgents.isEmpty() && blockedAgents.getFirst() == agent) {
                            blockedAgents.removeFirst();
                        } else if (!blockedAgents.removeLastOccurrence(agent)) {
                            throw new IllegalStateException(
                                String.format("Internal error: Entity %s at blocked Hold %s hasn't registered in it.",
                                    agent, getFullName())
                            );
                        }
                }

                ProcessEntity entity = agent.ext(ProcessModelingHelpers.extensionClass);
                if (entity.getLastOutPort() == out) {
                    // Decrementing first makes the nulled slot the last used one.
                    entity.outPorts[--entity.outPortCount] = null;
                }
            }

            @Override
            final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
                return out.analyzeLoop(visited, tracePorts, data, index + 1);
            }

            @Override
            final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
                super.ensureCapacity(visited, data);
                out.checkReachable(visited, data);
            }
        };
        out = new OutPort(this, false) {
            private static final long serialVersionUID = -5008371165038850606L;

            @Override
            final Agent pickAgent(InPort s, OutPort[] sOutPorts, int sCount, boolean toolkit) {
                // The blocked flag is read at call time, so block() and unblock() take effect on
                // the next pull.
                if (blocked) {
                    return null;
                }

                Agent r = in.receiveAnyEntity(s, sOutPorts, sCount, toolkit);
                if (r != null) {
                    removeFromBlocked(r);

                    onEnter((T) r);
                    if (Hold.this.mode == BLOCK_AFTER_N_ENTITIES) {
                        if (--entitiesUntilBlock == 0) {
                            block();
                        }
                    }
                }
                return r;
            }

            @Override
            final void transferAgent(InPort port, Agent receivedAgent) {
                removeFromBlocked(receivedAgent);

                onEnter((T) receivedAgent);
                if (Hold.this.mode == BLOCK_AFTER_N_ENTITIES) {
                    if (--entitiesUntilBlock == 0) {
                        block();
                    }
                }
            }

            @Override
            final boolean accepts(Agent agent) {
                // Reading Hold.this.mode keeps this check on the field, not on the constructor
                // argument.
                if (Hold.this.mode == CONDITIONAL) {
                    removeFromBlocked(agent);
                    if (conditionBlockedAgents.contains(agent)) {
                        return false;
                    }
                    return true;
                }

                if (!blocked) {
                    removeFromBlocked(agent);
                    return true;
                }

                // the entity stays at the input port while the Hold is blocked
                agent.ext(ProcessModelingHelpers.extensionClass).inPort = in;
                return false;
            }

            private void removeFromBlocked(Agent agent) {
                if (!blockedAgents.isEmpty() && blockedAgents.getFirst() == agent) {
                    blockedAgents.removeFirst();
                } else if (!blockedAgents.removeLastOccurrence(agent)) {
                    throw new IllegalStateException(
                        String.format("Internal error: Entity %s passing through Hold block %s hasn't registered in it.",
                            agent, getFullName())
                    );
                }
            }
        };
        // Parameters are marked as set and then assigned directly, bypassing the set_ methods, so
        // no validation or onChange runs at construction.
        markParametersAreSet();
        this.mode = mode;
        this.nEntitiesForSelfBlock = nEntitiesForSelfBlock;
        this.initiallyBlocked = initiallyBlocked;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create() {
        super.create();
        // blocked and the countdown are cleared before initial conditions are applied; onCreate
        // runs only when Hold is the most derived class.
        resetBlockState();
        setupInitialConditions_xjal(Hold.class);

        if (isTopLevelClass_xjal(Hold.class)) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start() {
        super.start();

        // onStartup is called here only when Hold is the most derived class per
        // isTopLevelClass_xjal.
        if (isTopLevelClass_xjal(Hold.class)) {
            onStartup();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onStartup() {
        // Derives blocked from the parameters. BLOCK_AFTER_N_ENTITIES with N 0 starts blocked even
        // if initiallyBlocked is false; MANUAL starts blocked exactly when initiallyBlocked is
        // true, since create cleared blocked; CONDITIONAL leaves blocked unchanged.
        super.onStartup();

        switch (this.mode) {
            case BLOCK_AFTER_N_ENTITIES:
                if (nEntitiesForSelfBlock < 0) {
                    error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "nEntitiesForSelfBlock", nEntitiesForSelfBlock));
                }

                // Plain assignment rather than OR, so N 0 alone starts the Hold blocked;
                // initiallyBlocked is added by the MANUAL case after the fall-through.
                blocked = (nEntitiesForSelfBlock == 0);
                //...fall-through
            case MANUAL:
                blocked |= initiallyBlocked;

                //...fall-through
            case CONDITIONAL:
                break;
            default:
                error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "mode", mode));
        }

        // Every mode starts the countdown at N.
        entitiesUntilBlock = nEntitiesForSelfBlock;
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
        resetBlockState();
    }

    @AnyLogicInternalCodegenAPI
    private void resetBlockState() {
        blocked = false;
        entitiesUntilBlock = 0;
    }

    /**
     * Return the agent this block belongs to.
     */
    public RestrictedAreaStart get_RestrictedAreaStart() {
        // Null when the owner is not a RestrictedAreaStart.
        Agent owner = getOwner();
        return owner instanceof RestrictedAreaStart ? (RestrictedAreaStart) owner : null;
    }

    /**
     * Return the agent this block belongs to.
     */
    public Assembler get_Assembler() {
        // Null when the owner is not an Assembler.
        Agent owner = getOwner();
        return owner instanceof Assembler ? (Assembler) owner : null;
    }

    @Override
    public AgentList<? extends Hold> getPopulation() {
        // Narrows the inherited population type with an unchecked cast.
        return (AgentList<? extends Hold>)super.getPopulation();
    }

    @Override
    public List<? extends Hold> agentsInRange(double maxDistance) {
        // Narrows the inherited list type with an unchecked cast.
        return (List<? extends Hold>)super.agentsInRange(maxDistance);
    }

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 2308248228713203308L;

    @Override
    @AnyLogicInternalCodegenAPI
    public void onDestroy() {
        // Both ports are destroyed before the inherited teardown runs.
        in.onDestroy();
        out.onDestroy();
        super.onDestroy();
    }

}
