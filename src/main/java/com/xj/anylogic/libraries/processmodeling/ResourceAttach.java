/*
 * Attaches resource units that an entity has already seized to that entity, working as a flowchart
 * block that wraps an inner PlainTransfer made by createPlainTransfer. create() maps the block's
 * in and out ports onto the transfer's ports, and the transfer is handed this block. For each
 * entity, attachResources (wrapped in the onEnter and onExit callbacks) or attachResourcesNoHooks
 * picks units by attachMode: non-static units at the entity's node, non-static units taken by the
 * listed Seize blocks, or one co-located unit for each pool that resources(agent) returns. The
 * rest of the class draws the block's icon from numbered shapes with fixed geometry, and draws and
 * handles clicks on its ports, parameters and mode constants. The transfer must exist before
 * create() and start() run, because both call into it.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.UtilitiesArray;
import com.xj.anylogic.engine.markup.Network;
import com.xj.anylogic.engine.markup.Node;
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
 * The block that attaches the units currently seized by the entity.
 */
@SuppressWarnings("unchecked")
public class ResourceAttach<T extends Agent> extends DEBlockResCompatible
        implements ResourceCompatibleBlock {

    /**
     * These aliases make the enum values reachable as ResourceAttach.ALL and so on;
     * drawModeVariables and onClickModeVariables show and inspect them by these field names.
     */
    public static final ResourceAttach.AttachMode ALL = AttachMode.ALL;
    public static final ResourceAttach.AttachMode SPECIFIED_RESOURCES = AttachMode.SPECIFIED_RESOURCES;
    public static final ResourceAttach.AttachMode ALL_FROM_SEIZES = AttachMode.ALL_FROM_SEIZES;

    @AnyLogicInternalCodegenAPI
    private static short instanceCounter = 0;

    /**
     * Holds 24 x offsets that pair index for index with createCurveDy; getShapeNPoints returns 24
     * for the curve shape, so both arrays must keep exactly that length.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] createCurveDx() {
        return new double[]{0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, -2, -2, -2, -2, -2, -2, 4, 4, 4, 4, 4, 2.666666666666667, 1.3333333333333333};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] createCurveDy() {
        return new double[]{0, 0, -3, -5, -7, -7, -5, -3, -1, 3, 6, 6, 3, 0, -3, -7, -11, -11, -7, -3, 2, 2, 4.333333333333334, 2.3333333333333335};
    }

    /**
     * Holds three points, matching the count of 3 that getShapeNPoints returns for shape 9; the y
     * array must keep the same length.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] createPolyline2Dx() {
        return new double[]{0, 4, 0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] createPolyline2Dy() {
        return new double[]{0, 4, 8};
    }

    /**
     * The mode of units <b>attached</b> by the block.
     */
    public ResourceAttach.AttachMode attachMode;

    /**
     * The Seize blocks whose units are needed to be attached
     */
    public Seize[] seizeBlocks;

    /**
     * Call-back function executed when an entity enters the block.
     */
    public void onEnter(T agent) {
    }

    /**
     * The block's plainTransfer
     */
    public PlainTransfer<T> plainTransfer;

    /**
     * Call-back function executed when an entity exits the block.
     */
    public void onExit(T agent) {
    }

    /**
     * The <code>in</code> port for incoming entities.
     */
    public FlowchartMappedPort in = new FlowchartMappedPort(this);

    /**
     * The <code>out</code> port for outgoing entities.
     */
    public FlowchartMappedPort out = new FlowchartMappedPort(this);

    /**
     * Shape id's
     */
    private static int line1Id = 1, polyline1Id = 2, lineId = 3, textCountId = 4, clickAreaId = 5, cannotExitId = 6;
    /**
     * Each id is also written as a literal case value in every getShape* switch below (for
     * example, 8 means curve), so renumbering a field here does not move its shape's properties
     * with it.
     */
    private static int polylineId = 7, curveId = 8, polyline2Id = 9, line2Id = 10;
    /**
     * Set one above the highest shape id in use (10).
     */
    @AnyLogicInternalCodegenAPI
    private static int lastShapeId = 11;

    /**
     * Returned by getShapeGroupContent for group id 0.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = new int[]{};
    private static int defaultZero = 0;

    /**
     * Lists all ten drawable shape ids and is returned for group id -1, the value of
     * allShapesGroupId below.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] allShapeIds = new int[]{line1Id, polyline1Id, lineId, textCountId, clickAreaId, cannotExitId, polylineId, curveId, polyline2Id, line2Id};

    private static int allShapesGroupId = -1;

    /**
     * Each point array is built once when the class loads and is shared by every instance;
     * getShapePointsDx and getShapePointsDy return these arrays themselves, so writing into a
     * returned array changes the drawing for all blocks.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] polyline1Dx = createPolyline1Dx();
    @AnyLogicInternalCodegenAPI
    private static double[] polyline1Dy = createPolyline1Dy();
    @AnyLogicInternalCodegenAPI
    private static double[] polylineDx = createPolylineDx();
    @AnyLogicInternalCodegenAPI
    private static double[] polylineDy = createPolylineDy();
    @AnyLogicInternalCodegenAPI
    private static double[] curveDx = createCurveDx();
    @AnyLogicInternalCodegenAPI
    private static double[] curveDy = createCurveDy();
    @AnyLogicInternalCodegenAPI
    private static double[] polyline2Dx = createPolyline2Dx();
    @AnyLogicInternalCodegenAPI
    private static double[] polyline2Dy = createPolyline2Dy();

    /**
     * Font of the count text
     */
    @AnyLogicInternalCodegenAPI
    private static Font captionFont = new Font("SansSerif", Font.PLAIN, 8);

    /**
     * Used by setParametersToDefaultValues, so a block whose parameters are not set starts in ALL
     * mode.
     */
    @AnyLogicInternalCodegenAPI
    public AttachMode _attachMode_DefaultValue_xjal() {
        return ALL;
    }

    /**
     * The comparison is by reference, and setting the current value again returns early without
     * calling onChange; any other value is stored and then onChange runs.
     */
    public void set_attachMode(AttachMode value) {
        if (value == attachMode)
            return;
        attachMode = value;
        onChange();
    }

    private void resetState() {
    }

    @AnyLogicInternalCodegenAPI
    private static void initStatics() {
    }

    /**
     * The default is an empty array, which checkSeizeBlocks treats as not specified;
     * ALL_FROM_SEIZES mode with this default reports parameterNotSpecifiedError for the first
     * entity that has seized units.
     */
    @AnyLogicInternalCodegenAPI
    public Seize[] _seizeBlocks_DefaultValue_xjal() {
        return new Seize[]{};
    }

    /**
     * If the same array reference is passed again, it returns before validation. Otherwise the
     * field is assigned before checkSeizeBlocks runs, so the check sees the new value, and
     * onChange follows the check.
     */
    public void set_seizeBlocks(Seize[] value) {
        if (value == seizeBlocks)
            return;
        seizeBlocks = value;
        checkSeizeBlocks();
        onChange();
    }

    /**
     * Runs the same null-or-empty validation as set_seizeBlocks, but stores nothing and does not
     * call onChange.
     */
    private void onSeizeBlocksLoaded() {
        checkSeizeBlocks();
    }

    /**
     * Both null and a zero-length array lead to the same parameterNotSpecifiedError, which names
     * "seizeBlocks".
     */
    @AnyLogicInternalCodegenAPI
    private void checkSeizeBlocks() {
        if (seizeBlocks == null || seizeBlocks.length == 0) {
            error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "seizeBlocks"));
        }
    }

    /**
     * Supplies the pools for SPECIFIED_RESOURCES mode, one entry per unit wanted. This default
     * returns an empty array, so that mode attaches nothing and reports no error. A null entry
     * counts as already satisfied, and a pool listed twice needs two distinct co-located units.
     */
    public ResourcePool[] resources(T agent) {
        return new ResourcePool[]{};
    }

    /**
     * Super runs first, then both fields are assigned directly instead of through the setters, so
     * neither checkSeizeBlocks nor onChange runs here.
     */
    @Override
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
        attachMode = _attachMode_DefaultValue_xjal();
        seizeBlocks = _seizeBlocks_DefaultValue_xjal();
    }

    /**
     * Returns true when the name matches one of the two parameters. When notify is true the value
     * goes through the setter, which checks it and calls onChange; otherwise it is stored as is. A
     * value of the wrong type makes the cast throw ClassCastException. Unknown names go to super.
     */
    @Override
    public boolean setParameter(String fieldName, Object value, boolean notify) {
        if ("attachMode".equals(fieldName)) {
            if (notify)
                set_attachMode((AttachMode) value);
            else
                attachMode = (AttachMode) value;
            return true;
        }
        if ("seizeBlocks".equals(fieldName)) {
            if (notify)
                set_seizeBlocks((Seize[]) value);
            else
                seizeBlocks = (Seize[]) value;
            return true;
        }
        return super.setParameter(fieldName, value, notify);
    }

    /**
     * Matches by identity, so only the block's own plainTransfer instance is named
     * "plainTransfer".
     */
    @Override
    public String getNameOf(Agent agent) {
        if (agent == plainTransfer)
            return "plainTransfer";
        else
            return super.getNameOf(agent);
    }

    @Override
    public String getNameOf(AgentList<?> agentList) {
        return super.getNameOf(agentList);
    }

    /**
     * Builds the inner transfer that entities pass through and hands it this block and the engine;
     * instantiateBaseStructure_xjal calls this and stores the result in plainTransfer.
     */
    private PlainTransfer<T> createPlainTransfer() {
        return new ResourceAttachTransfer(this, getEngine(), this, null);
    }

    /**
     * An enum class that holds possible options for resource attach.
     */
    @SuppressWarnings("JavaDoc")
    public enum AttachMode {
        /**
         * ALL attaches every non-static seized unit at the entity's node. ALL_FROM_SEIZES attaches
         * non-static units whose Seize block is in seizeBlocks, whatever their node.
         * SPECIFIED_RESOURCES attaches one co-located unit for each pool from resources(agent).
         */
        ALL, ALL_FROM_SEIZES, SPECIFIED_RESOURCES
    }

    private static void initShapes() {
    }

    /**
     * Called from create() before the ports are mapped, so the transfer's ports exist when in.map
     * and out.map link to them.
     */
    private static void createTransfer(PlainTransfer transfer) {
        transfer.create();
    }

    /**
     * Runs onEnter, attaches the chosen units to the entity by calling setAttached on each unit's
     * extension, then runs onExit. Every path that returns normally runs both callbacks.
     */
    private void attachResources(T agent) {
        onEnter(agent);

        ResourceAttach thiz = this;
        // The entity's process extension supplies the seizedUnits list and the entity's network
        // and node that the checks below use.
        ProcessEntity entityExtension = agent.ext(ProcessModelingHelpers.extensionClass);
        // With no seized units, onExit still runs so the callbacks stay paired; the network and
        // node checks below are skipped entirely.
        if (entityExtension.seizedUnits == null || entityExtension.seizedUnits.isEmpty()) {
            //nothing seized, nothing to attach
            onExit(agent);
            return;
        }
        // Having seized units while outside any network is reported through error, even in modes
        // that never compare nodes.
        Network network = entityExtension.getNetwork();
        if (network == null)
            thiz.error(Messages.getMessage(Messages.entityNotInNetworkError));

        Node entityNode = entityExtension.getNetworkNode();
        // ALL_FROM_SEIZES is the only mode that does not compare unit nodes with the entity's
        // node, so it is the only one where a null node is allowed.
        if (entityNode == null && thiz.attachMode != AttachMode.ALL_FROM_SEIZES) {
            thiz.errorInModel("Entity %s is not currently located in any network node", agent);
        }
        // A null attachMode makes this switch throw NullPointerException before any case runs.
        switch (thiz.attachMode) {
            case ALL:
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    // Units of type RESOURCE_STATIC are never attached in this mode. The node test
                    // uses identity, so a unit counts as co-located only when its node is the same
                    // Node object.
                    if (ex.getResourceType() != ResourceType.RESOURCE_STATIC) {
                        if (ex.getNetworkNode() != entityNode) {
                            continue;
                        }
                        ex.setAttached(agent);
                    }
                }
                break;
            case ALL_FROM_SEIZES:
                // This repeats the seizeBlocks check because the constructor and setParameter with
                // notify false can store an empty or null array without validation.
                if (seizeBlocks == null || seizeBlocks.length == 0) {
                    thiz.error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "seizeBlocks"));
                }
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    if (ex.getResourceType() != ResourceType.RESOURCE_STATIC) {
                        // The unit's own Seize block comes from ProcessModelingHelpers.getSeize,
                        // and the unit is attached only if that block is one of seizeBlocks; the
                        // unit's node does not matter here.
                        if (!UtilitiesArray.arrayContains(thiz.seizeBlocks, ProcessModelingHelpers.getSeize(ex))) {
                            continue;
                        }
                        ex.setAttached(agent);
                    }
                }
                break;
            case SPECIFIED_RESOURCES:
                //here we attach particular units from resource pools
                ResourcePool[] pools = thiz.resources(agent);
                // A null or empty result ends the case quietly: nothing is attached and no
                // shortfall error is raised.
                if (pools == null || pools.length == 0) {
                    break;
                }
                // attached[i] records whether pool i has got its unit; attachedCount counts the
                // true entries, so the search can stop when it reaches pools.length.
                boolean[] attached = new boolean[pools.length];
                int attachedCount = 0;
                //null pools count as already attached
                for (int i = 0; i < pools.length; i++) {
                    if (pools[i] == null) {
                        attached[i] = true;
                        attachedCount++;
                    }
                }
                // Continuing that example with seized units u1 (pool A, same node), u2 (pool B,
                // other node) and u3 (pool B, same node): u1 satisfies index 0 and the count
                // becomes 2; u2 matches B but is elsewhere, so it is skipped; u3 satisfies index
                // 2, the count reaches 3 and the loop ends.
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    for (int i = 0; i < pools.length; i++) {
                        if (attached[i]) continue;//already attached
                        // This check runs for each pool that is still unsatisfied, before the pool
                        // match, so a static pool is reported on the first seized unit that
                        // reaches its index.
                        if (pools[i].type == ResourceType.RESOURCE_STATIC) {
                            thiz.error(Messages.getMessage(Messages.staticAttachError));
                        }
                        if (ex.resourcePool() != pools[i]) {
                            continue;
                        }
                        // The break stops this unit from being used for a second pool, so each
                        // pool, including each repeat of the same pool, takes a different unit.
                        if (ex.getNetworkNode() == entityNode) {
                            attached[i] = true;
                            ex.setAttached(agent);
                            attachedCount++;
                            break;
                        }
                    }
                    // Once every pool is satisfied, the remaining seized units are not examined.
                    if (attachedCount == pools.length) {
                        break;
                    }
                }
                // In the example, if u3 were missing, the count would stay at 2 of 3 and
                // attachResourceError would be reported; units attached earlier stay attached.
                if (attachedCount < pools.length) {
                    thiz.errorInModel(Messages.getMessage(Messages.attachResourceError));
                }
                break;
            default:
                // The three enum values all have cases, so this branch throws the error's result
                // only for a value outside them.
                throw thiz.error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "attachMode", thiz.attachMode));
        }

        // Runs after every selected unit has been attached, so onExit sees the entity with its
        // units attached.
        onExit(agent);
    }

    @Override
    public String toString() {
        // Produces the full name followed by ": NetworkAttach", then the localized in and out
        // labels, each followed by its port, on separate lines.
        String str = getFullName() + ": NetworkAttach\n";
        str += Messages.getMessage(Messages.inLabel) + in + "\n";
        str += Messages.getMessage(Messages.outLabel) + out;
        return str;
    }

    /**
     * Follows attachResources step for step without onEnter and onExit, including the early return
     * when nothing is seized. A change to any mode's selection rule has to be made in both methods
     * to keep them consistent.
     */
    private void attachResourcesNoHooks(T agent) {
        ProcessEntity entityExtension = agent.ext(ProcessModelingHelpers.extensionClass);
        if (entityExtension.seizedUnits == null || entityExtension.seizedUnits.isEmpty()) {
            //nothing seized, nothing to attach
            return;
        }
        Network network = entityExtension.getNetwork();
        if (network == null)
            error(Messages.getMessage(Messages.entityNotInNetworkError));

        Node entityNode = entityExtension.getNetworkNode();
        // As in attachResources, ALL_FROM_SEIZES is the only mode that tolerates an entity with no
        // network node.
        if (entityNode == null && this.attachMode != AttachMode.ALL_FROM_SEIZES) {
            this.errorInModel("Entity %s is not currently located in any network node", agent);
        }
        switch (this.attachMode) {
            case ALL:
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    if (ex.getResourceType() != ResourceType.RESOURCE_STATIC) {
                        if (ex.getNetworkNode() != entityNode) {
                            continue;
                        }
                        ex.setAttached(agent);
                    }
                }
                break;
            case ALL_FROM_SEIZES:
                if (this.seizeBlocks == null || this.seizeBlocks.length == 0) {
                    error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "seizeBlocks"));
                }
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    if (ex.getResourceType() != ResourceType.RESOURCE_STATIC) {
                        if (!UtilitiesArray.arrayContains(this.seizeBlocks, ProcessModelingHelpers.getSeize(ex))) {
                            continue;
                        }
                        ex.setAttached(agent);
                    }
                }
                break;
            case SPECIFIED_RESOURCES:
                //here we attach particular units from resource pools
                ResourcePool[] pools = this.resources(agent);
                if (pools == null || pools.length == 0) {
                    break;
                }
                boolean[] attached = new boolean[pools.length];
                int attachedCount = 0;
                //null pools count as already attached
                for (int i = 0; i < pools.length; i++) {
                    if (pools[i] == null) {
                        attached[i] = true;
                        attachedCount++;
                    }
                }
                for (Agent unitAgent : entityExtension.seizedUnits) {
                    ResourceUnitExtension ex = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
                    for (int i = 0; i < pools.length; i++) {
                        if (attached[i]) continue;//already attached
                        if (pools[i].type == ResourceType.RESOURCE_STATIC) {
                            error(Messages.getMessage(Messages.staticAttachError));
                        }
                        if (ex.resourcePool() != pools[i]) {
                            continue;
                        }
                        if (ex.getNetworkNode() == entityNode) {
                            attached[i] = true;
                            ex.setAttached(agent);
                            attachedCount++;
                            break;
                        }
                    }
                    if (attachedCount == pools.length) {
                        break;
                    }
                }
                if (attachedCount < pools.length) {
                    errorInModel(Messages.getMessage(Messages.attachResourceError));
                }
                break;
            default:
                throw error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "attachMode", attachMode));
        }
    }

    /**
     * Lookups on the block's own out port are redirected to the transfer's out port; all ports are
     * then resolved by plainTransfer, which holds the real flowchart ports.
     */
    @AnyLogicInternalAPI
    public @Override
    InPort getInPort(Port<?, ?> port) {
        if (port == out) {
            port = plainTransfer.out;
        }
        return plainTransfer.getInPort(port);
    }

    /**
     * Always returns false for this block.
     */
    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() {

        return false;
    }

    /**
     * A three-point polyline (shape 2) running 11 units right and then 10 down; getShapeNPoints
     * returns 3 for it.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] createPolyline1Dx() {
        return new double[]{0, 11, 11};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] createPolyline1Dy() {

        return new double[]{0, 0, 10};
    }

    /**
     * A five-point outline (shape 7) that rises 6 units, runs 11 across and drops 11; its length
     * of 5 matches getShapeNPoints.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] createPolylineDx() {

        return new double[]{0, 0, 11, 11, 10};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] createPolylineDy() {

        return new double[]{0, -6, -6, 5, 5};
    }

    /**
     * A click on the click-sensitive area (id 5) is reported as handled without doing anything
     * else; all other ids fall through to super.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int shapeId, int ph, double x, double y) {
        switch (shapeId) {
            case 5:
                return true;
            default:
                return super.onShapeClick(shapeId, ph, x, y);
        }
    }

    /**
     * Group 0 is empty and group -1 holds every shape id, matching allShapesGroupId.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int shapeId) {
        switch (shapeId) {
            case 0:
                return emptyShapeGroup;
            case -1:
                return allShapeIds;
            default:
                return super.getShapeGroupContent(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape(int shapeId) {
        // These names must stay in step with the id fields above, since the switch uses literal
        // ids.
        switch (shapeId) {
            case 1:
                return "line1";
            case 2:
                return "polyline1";
            case 3:
                return "line";
            case 4:
                return "textCount";
            case 5:
                return "clickSensitiveArea";
            case 6:
                return "cannotExitIndicator";
            case 7:
                return "polyline";
            case 8:
                return "curve";
            case 9:
                return "polyline2";
            case 10:
                return "line2";
            default:
                return super.getNameOfShape(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int shapeId) {
        // Both group ids (0 and -1) report SHAPE_GROUP, and the remaining ten ids follow the shape
        // kinds named by getNameOfShape.
        switch (shapeId) {
            case 0:
                return SHAPE_GROUP;
            case -1:
                return SHAPE_GROUP;
            case 1:
                return SHAPE_LINE;
            case 2:
                return SHAPE_POLYLINE;
            case 3:
                return SHAPE_LINE;
            case 4:
                return SHAPE_TEXT;
            case 5:
                return SHAPE_ROUNDED_RECTANGLE;
            case 6:
                return SHAPE_OVAL;
            case 7:
                return SHAPE_POLYLINE;
            case 8:
                return SHAPE_CURVE;
            case 9:
                return SHAPE_POLYLINE;
            case 10:
                return SHAPE_LINE;
            default:
                return super.getShapeType(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int shapeId) {
        // The count text (4) and the cannot-exit ring (6) show or hide along with the transfer's
        // shapes 2 and 4, so their visibility follows the inner transfer's state.
        switch (shapeId) {
            case 4:
                return plainTransfer.isShapeVisible(2);
            case 6:
                return plainTransfer.isShapeVisible(4);
            default:
                return super.isShapeVisible(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeX(int shapeId, int ph) {
        // Positions are fixed, in the same coordinates as the ports at (50,50) and (90,50). For
        // example, the click area at x 55 is 30 wide, so it covers x 55 to 85 between the two
        // ports.
        switch (shapeId) {
            case 1:
                return 58.0;
            case 2:
                return 67.0;
            case 3:
                return 81.0;
            case 4:
                return 80.0;
            case 5:
                return 55.0;
            case 6:
                return 90.0;
            case 7:
                return 67.0;
            case 8:
                return 71.0;
            case 9:
                return 62.0;
            case 10:
                return 54.0;
            default:
                return super.getShapeX(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeY(int shapeId, int ph) {
        // With its y of 40 and height of 20, the click area spans y 40 to 60, centred on the port
        // row at y 50.
        switch (shapeId) {
            case 1:
                return 56.0;
            case 2:
                return 44.0;
            case 3:
                return 50.0;
            case 4:
                return 56.0;
            case 5:
                return 40.0;
            case 6:
                return 50.0;
            case 7:
                return 50.0;
            case 8:
                return 56.0;
            case 9:
                return 52.0;
            case 10:
                return 50.0;
            default:
                return super.getShapeY(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeLineColor(int shapeId, int ph) {
        // Shapes 2, 5 and 9 get a null line colour and rely on their fill; the cannot-exit ring is
        // outlined in red.
        switch (shapeId) {
            case 1:
                return UtilitiesColor.steelBlue;
            case 2:
                return null;
            case 3:
                return UtilitiesColor.steelBlue;
            case 5:
                return null;
            case 6:
                return UtilitiesColor.red;
            case 7:
                return UtilitiesColor.steelBlue;
            case 8:
                return UtilitiesColor.deepPink;
            case 9:
                return null;
            case 10:
                return UtilitiesColor.steelBlue;
            default:
                return super.getShapeLineColor(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeFillColor(int shapeId, int ph) {
        // Only the two polylines (2 and 9) and the count text (4) get a fill colour here; the
        // text's colour comes from this fill.
        switch (shapeId) {
            case 2:
                return UtilitiesColor.azure;
            case 4:
                return UtilitiesColor.royalBlue;
            case 9:
                return UtilitiesColor.steelBlue;
            default:
                return super.getShapeFillColor(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int shapeId, int ph) {
        // Every line-drawn shape uses a solid style; the text shape (4) and the group ids fall
        // through to super.
        switch (shapeId) {
            case 1:
                return LINE_STYLE_SOLID;
            case 2:
                return LINE_STYLE_SOLID;
            case 3:
                return LINE_STYLE_SOLID;
            case 5:
                return LINE_STYLE_SOLID;
            case 6:
                return LINE_STYLE_SOLID;
            case 7:
                return LINE_STYLE_SOLID;
            case 8:
                return LINE_STYLE_SOLID;
            case 9:
                return LINE_STYLE_SOLID;
            case 10:
                return LINE_STYLE_SOLID;
            default:
                return super.getShapeLineStyle(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineWidth(int shapeId, int ph) {
        // Line1 and the cannot-exit ring are drawn 3 units wide; the other shapes take super's
        // width.
        switch (shapeId) {
            case 1:
                return 3;
            case 6:
                return 3;
            default:
                return super.getShapeLineWidth(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDx(int shapeId, int ph) {
        // Line1 runs from x 58 to 63 and line from 81 to 86; line2 has dx 5.0 + 5.0 = 10, so it
        // runs from x 54 to 64.
        switch (shapeId) {
            case 1:
                return 5;
            case 3:
                return 5;
            case 10:
                return 5.0 + 5.0;
            default:
                return super.getShapeLineDx(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDy(int shapeId, int ph) {
        // A dy of zero keeps all three lines horizontal.
        switch (shapeId) {
            case 1:
                return 0;
            case 3:
                return 0;
            case 10:
                return 0;
            default:
                return super.getShapeLineDy(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth(int shapeId, int ph) {
        // Width and height give the click area a 30 by 20 box and the ring a 20 by 20 box.
        switch (shapeId) {
            case 5:
                return 30;
            case 6:
                return 20;
            default:
                return super.getShapeWidth(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight(int shapeId, int ph) {
        switch (shapeId) {
            case 5:
                return 20;
            case 6:
                return 20;
            default:
                return super.getShapeHeight(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int shapeId, int ph) {
        // The ring's radius of 10 is half of its 20-unit box, so the oval is a circle; the click
        // area gets corners of radius 5.
        switch (shapeId) {
            case 5:
                return 5;
            case 6:
                return 10;
            default:
                return super.getShapeRadiusX(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int shapeId, int ph) {
        switch (shapeId) {
            case 5:
                return 5;
            case 6:
                // Taken from getShapeRadiusX so the ring's two radii always stay equal.
                return this.getShapeRadiusX(shapeId, ph);
            default:
                return super.getShapeRadiusY(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int shapeId, int ph) {
        // Each count must equal the length of that shape's point arrays: 3 for polyline1, 5 for
        // polyline, 24 for curve and 3 for polyline2.
        switch (shapeId) {
            case 2:
                return 3;
            case 7:
                return 5;
            case 8:
                return 24;
            case 9:
                return 3;
            default:
                return super.getShapeNPoints(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeWithManualControlPoints(int shapeId, int ph) {
        // Only the curve (8) draws through manually set control points, taken from curveDx and
        // curveDy.
        switch (shapeId) {
            case 8:
                return true;
            default:
                return super.isShapeWithManualControlPoints(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int shapeId, int ph) {
        // Returns the shared static arrays themselves, not copies.
        switch (shapeId) {
            case 2:
                return polyline1Dx;
            case 7:
                return polylineDx;
            case 8:
                return curveDx;
            case 9:
                return polyline2Dx;
            default:
                return super.getShapePointsDx(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int shapeId, int ph) {
        switch (shapeId) {
            case 2:
                return polyline1Dy;
            case 7:
                return polylineDy;
            case 8:
                return curveDy;
            case 9:
                return polyline2Dy;
            default:
                return super.getShapePointsDy(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getShapeText(int shapeId, int ph) {
        // The count text shows whatever the transfer gives for its shape 2, so the number shown is
        // owned by plainTransfer.
        switch (shapeId) {
            case 4:
                return plainTransfer.getShapeText(2);
            default:
                return super.getShapeText(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Font getShapeFont(int shapeId, int ph) {
        switch (shapeId) {
            // The count text uses the shared 8-point SansSerif captionFont and is left-aligned.
            case 4:
                return captionFont;
            default:
                return super.getShapeFont(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int shapeId, int ph) {
        switch (shapeId) {
            case 4:
                return ALIGNMENT_LEFT;
            default:
                return super.getShapeTextAlignment(shapeId, ph);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int shapeId) {
        // Returns null for group 0; all other ids go to super.
        switch (shapeId) {
            case 0:
                return null;
            default:
                return super.getPersistentShape(shapeId);
        }
    }

    /**
     * Ports are skipped only when both flags are true; otherwise in and out are drawn at (50,50)
     * and (90,50), the points that onClickPorts tests.
     */
    @AnyLogicInternalCodegenAPI
    private void drawPorts(Panel panel, Graphics2D g, boolean forceHidePorts, boolean showDevelopmentView) {
        if (showDevelopmentView && forceHidePorts)
            return;
        drawPort(panel, g, 50, 50, -10, -20, null, in);
        drawPort(panel, g, 90, 50, -10, -20, null, out);
    }

    /**
     * Each item is drawn only outside the development view. attachMode and seizeBlocks are drawn
     * with their current values, while resources, onEnter and onExit are drawn with a null value.
     */
    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel panel, Graphics2D g, boolean showDevelopmentView) {
        if (!showDevelopmentView)
            drawParameter(panel, g, 350, 50, 10, 0, "attachMode", attachMode, 0);
        if (!showDevelopmentView)
            drawParameter(panel, g, 400, 110, 10, 0, "seizeBlocks", seizeBlocks, 0);
        if (!showDevelopmentView)
            drawParameter(panel, g, 400, 150, 10, 0, "resources", null, 4096);
        if (!showDevelopmentView)
            drawParameter(panel, g, 350, 200, 10, 0, "onEnter", null, 4096);
        if (!showDevelopmentView)
            drawParameter(panel, g, 350, 250, 10, 0, "onExit", null, 4096);
    }

    /**
     * The three mode constants are drawn at y 70, 90 and 130, the same points that
     * onClickModeVariables tests.
     */
    @AnyLogicInternalCodegenAPI
    private void drawModeVariables(Panel panel, Graphics2D g, boolean showDevelopmentView) {
        if (!showDevelopmentView)
            drawPlainVariable(panel, g, 370, 70, 10, 0, "ALL", ALL, true);
        if (!showDevelopmentView)
            drawPlainVariable(panel, g, 370, 130, 10, 0, "SPECIFIED_RESOURCES", SPECIFIED_RESOURCES, true);
        if (!showDevelopmentView)
            drawPlainVariable(panel, g, 370, 90, 10, 0, "ALL_FROM_SEIZES", ALL_FROM_SEIZES, true);
    }

    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel panel, Graphics2D g, boolean showDevelopmentView) {
        if (!showDevelopmentView)
            drawFunction(panel, g, 550, 50, 10, 0, "toString");
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
        // Super is told to hide ports because in and out are drawn below, at (50,50) and (90,50).
        // They are skipped only when isExternalAnimator and drawInAgentCoordinates are both set.
        super.drawModelElements(panel, g, isExternalAnimator, true);
        // Besides the ports, isExternalAnimator also hides the parameters, mode constants and
        // functions drawn in the three calls after this one.
        drawPorts(panel, g, drawInAgentCoordinates, isExternalAnimator);
        drawParameters(panel, g, isExternalAnimator);
        drawModeVariables(panel, g, isExternalAnimator);
        drawFunctions(panel, g, isExternalAnimator);
    }

    /**
     * Only attachMode and seizeBlocks can be inspected by clicking; their points (350,50) and
     * (400,110) match drawParameters, while resources, onEnter and onExit are drawn but have no
     * click handling here.
     */
    @AnyLogicInternalCodegenAPI
    private boolean onClickParameters(Panel panel, double x, double y, boolean showDevelopmentView) {
        if (!showDevelopmentView && modelElementContains(x, y, 350, 50)) {
            panel.addInspect(350, 50, this, "attachMode");
            return true;
        }
        if (!showDevelopmentView && modelElementContains(x, y, 400, 110)) {
            panel.addInspect(400, 110, this, "seizeBlocks");
            return true;
        }
        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean onClickModeVariables(Panel panel, double x, double y, boolean showDevelopmentView) {
        if (!showDevelopmentView && modelElementContains(x, y, 370, 70)) {
            panel.addInspect(370, 70, this, "ALL");
            return true;
        }
        if (!showDevelopmentView && modelElementContains(x, y, 370, 130)) {
            panel.addInspect(370, 130, this, "SPECIFIED_RESOURCES");
            return true;
        }
        if (!showDevelopmentView && modelElementContains(x, y, 370, 90)) {
            panel.addInspect(370, 90, this, "ALL_FROM_SEIZES");
            return true;
        }
        return false;
    }

    /**
     * The two point tests match where drawPorts draws in and out; the early return mirrors
     * drawPorts' rule for hiding ports.
     */
    @AnyLogicInternalCodegenAPI
    private boolean onClickPorts(Panel panel, double x, double y, boolean showDevelopmentView, boolean forceHidePorts) {
        if (showDevelopmentView && forceHidePorts)
            return false;
        if (modelElementContains(x, y, 50, 50)) {
            panel.addInspect(50, 50, this, "in");
            return true;
        }
        if (modelElementContains(x, y, 90, 50)) {
            panel.addInspect(90, 50, this, "out");
            return true;
        }
        return false;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(
            Panel panel,
            double xmouse, double ymouse,
            int mouseButton,
            boolean isExternalAnimator,
            boolean computeDistanceToMouse
    ) {
        // Handlers are tried in order and stop at the first hit, so a parameter label that
        // overlaps a port wins; here computeDistanceToMouse is passed as the hide-ports flag, and
        // super always receives true for its last argument.
        return onClickParameters(panel, xmouse, ymouse, isExternalAnimator)
                || onClickModeVariables(panel, xmouse, ymouse, isExternalAnimator)
                || onClickPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)
                || super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }

    @AnyLogicInternalCodegenAPI
    @Override
    public String getNameOf(Port<?, ?> port) {
        // Ports are matched by identity to this block's own in and out fields.
        if (port == in)
            return "in";
        if (port == out)
            return "out";
        return super.getNameOf(port);
    }

    /**
     * The base structure, and with it plainTransfer, is built here only when ResourceAttach is the
     * concrete class; a subclass is left to make that call from its own constructor.
     */
    public ResourceAttach(Engine engine_xjal, Agent owner_xjal, AgentList<? extends ResourceAttach> population_xjal) {
        super(engine_xjal, owner_xjal, population_xjal);
        if (isTopLevelClass_xjal(ResourceAttach.class)) {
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
        // Super's structure is built first; the transfer must exist before create(), start(), the
        // port mappings and the shape getters that call into it.
        plainTransfer = this.createPlainTransfer();
    }

    @AnyLogicInternalCodegenAPI
    private static void initBaseStructure() {
    }

    /**
     * Does no setup of its own; parameters and structure are set up later by other calls.
     */
    public ResourceAttach() {
    }

    /**
     * Creates and initializes the block.
     */
    public ResourceAttach(AttachMode attachMode, Seize[] seizeBlocks) {
        // Marks the parameters as set, then stores both values directly, so neither
        // checkSeizeBlocks nor onChange runs for them.
        markParametersAreSet();
        this.attachMode = attachMode;
        this.seizeBlocks = seizeBlocks;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create() {
        // The order matters: the transfer is created, then the outer ports are mapped onto its
        // ports, then initial conditions are set; onCreate runs only when this is the concrete
        // class.
        super.create();
        this.createTransfer(plainTransfer);
        in.map(plainTransfer.in);
        out.map(plainTransfer.out);
        this.setupInitialConditions_xjal(ResourceAttach.class);
        if (isTopLevelClass_xjal(ResourceAttach.class)) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start() {
        // The transfer starts after the block itself; onStartup runs only when ResourceAttach is
        // the concrete class.
        super.start();
        plainTransfer.start();
        if (isTopLevelClass_xjal(ResourceAttach.class)) {
            onStartup();
        }
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
    }

    @AnyLogicInternalCodegenAPI
    private static void initLayout() {
    }

    /**
     * Returns the owner if it is a RackPick.
     *
     * @return Owner, or null if the owner is not a RackPick.
     */
    public RackPick get_RackPick() {
        // The owner is cast only when it is a RackPick; any other owner, or none, gives null.
        Agent o = getOwner();
        return o instanceof RackPick ? (RackPick) o : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Object> getEmbeddedObjects() {
        // If super returns no list, a new LinkedList is used, so the result always contains
        // plainTransfer.
        List<Object> result = super.getEmbeddedObjects();
        if (result == null) {
            result = new LinkedList<>();
        }
        result.add(plainTransfer);
        return result;
    }

    @SuppressWarnings("RedundantTypeArguments")
    @Override
    public AgentList<? extends ResourceAttach> getPopulation() {
        // Narrows super's population to ResourceAttach elements with an unchecked cast.
        return (AgentList<? extends ResourceAttach>) super.<ResourceAttach>getPopulation();
    }

    @SuppressWarnings("RedundantTypeArguments")
    @Override
    public List<? extends ResourceAttach> agentsInRange(double maxDistance) {
        // Narrows super's nearby-agent list to ResourceAttach elements with an unchecked cast.
        return (List<? extends ResourceAttach>) super.<ResourceAttach>agentsInRange(maxDistance);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onDestroy() {
        // Both ports and the transfer are torn down before super.onDestroy runs.
        in.onDestroy();
        out.onDestroy();
        plainTransfer.onDestroy();
        super.onDestroy();
    }

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 614886388417810336L;
}
