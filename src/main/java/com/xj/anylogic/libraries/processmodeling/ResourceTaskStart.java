/*
 * Models a flowchart block that passes every agent it receives into an embedded Enter block and
 * releases them through its own out port, which forwards to that block's out port. The embedded
 * block is built in instantiateBaseStructure_xjal, configured, created and mapped in create,
 * started in start and destroyed in onDestroy; each step depends on the one before. The boolean
 * parameter defaultUnitsStart decides whether getResourcePool asks resourcePool() for a pool at
 * all. Most of the remaining code answers presentation queries: switch tables keyed by shape ids 1
 * to 8 and groups -1 and 0 give each shape's geometry, colours, text and visibility, and separate
 * methods draw and hit-test the port, parameters and functions.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartMappedPort;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Block whose agents are all held in the embedded enter block: take, count, size and iterator
 * forward to it, and its out port is mapped to enter.out. Until instantiateBaseStructure_xjal
 * runs, enter is null and those calls throw NullPointerException.
 */
public class ResourceTaskStart<T extends Agent> extends DEBlockResCompatible implements EntityContainer<T>, ResourceCompatibleBlock, Iterable<T> {
    /**
     * Java starts this at false. It becomes true only through setParametersToDefaultValues, the
     * one-argument constructor, set_defaultUnitsStart or setParameter; when true, getResourcePool
     * returns null without asking resourcePool().
     */
    public boolean defaultUnitsStart;
    
    @AnyLogicInternalCodegenAPI
    private static short codegenFlags = 0;
    /**
     * Built by newEnter as a ResourceTaskStartEnter that gets this block as its owner. It is
     * appended by getEmbeddedObjects and is the only agent that getNameOf calls "enter".
     */
    public Enter<T> enter;
    
    @AnyLogicInternalCodegenAPI
    private static Font outCountFont;
    /**
     * outCountFont is assigned inside this initializer, so both fonts refer to one Font object and
     * change together.
     */
    @AnyLogicInternalCodegenAPI
    private static Font sizeFont = outCountFont = new Font("SansSerif", Font.PLAIN, 8);
    
    /**
     * The switch methods below use these ids as literal case labels: 1 to 8 are the drawn shapes,
     * and getNameOfShape gives each of them a name.
     */
    private static int rectangleShapeId = 1;
    private static int textOutCountShapeId = 2;
    private static int poly1ShapeId = 3;
    private static int lineShapeId = 4;
    private static int ovalShapeId = 5;
    private static int clickSensitiveAreaShapeId = 6;
    private static int cannotExitShapeId = 7;
    private static int textSizeShapeId = 8;
    @AnyLogicInternalCodegenAPI
    private static int unusedShapeId = 9;
    
    /**
     * getShapeGroupContent returns this for group 0, so that group has no members.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = {
    };
    /**
     * Id 0 is reported as a group by getShapeType, has empty content, and getPersistentShape
     * returns null for it.
     */
    private static int defaultShapeId = 0;
    /**
     * getShapeGroupContent returns this for group -1. It lists the eight drawn shapes but not id
     * 9.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] allShapeIds = {
        1, 2, 3, 4, 5, 6, 7, 8
    };
    /**
     * Group id -1 covers all drawn shapes through allShapeIds.
     */
    private static int allShapesGroupId = -1;
    
    /**
     * Triangle points relative to the poly1 origin (40, 46): (0,0), (0,8), (6,4), which gives
     * absolute corners (40,46), (40,54) and (46,50).
     */
    @AnyLogicInternalCodegenAPI
    private static double[] poly1Dx = {
        0.0, 0.0, 6.0
    };
    
    /**
     * Must keep the same length as poly1Dx and agree with the point count 3 that getShapeNPoints
     * reports for shape 3.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] poly1Dy = {
        0.0, 8.0, 4.0
    };
    /**
     * Created in the field initializer, so the port exists even with the no-argument constructor.
     * It forwards to enter.out only after create() maps it.
     */
    public FlowchartMappedPort out = new FlowchartMappedPort(this);
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 766211445277345375L;

    /**
     * Returns null here. When defaultUnitsStart is false, getResourcePool reports that null as an
     * unspecified-parameter error.
     */
    public ResourcePool resourcePool() {
        return null;
    }

    /**
     * Empty here. handleEnterAgent passes agents to this hook, so a subclass can override it to
     * act on arrivals.
     */
    public void onEnter(T agent) {
    }

    /**
     * Leaves enter null and the parameters unmarked, so setParametersToDefaultValues can still
     * supply defaultUnitsStart.
     */
    public ResourceTaskStart() {
    }

    /**
     * Marks parameters as set, so the supplied value is kept rather than replaced by the default.
     */
    public ResourceTaskStart(boolean defaultUnitsStart) {
        markParametersAreSet();
        this.defaultUnitsStart = defaultUnitsStart;
    }

    /**
     * The base defaults are applied first, then defaultUnitsStart takes the value from
     * _defaultUnitsStart_DefaultValue_xjal, which is true.
     */
    @Override
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
        defaultUnitsStart = _defaultUnitsStart_DefaultValue_xjal();
    }

    @AnyLogicInternalCodegenAPI
    public boolean _defaultUnitsStart_DefaultValue_xjal() {
        return true;
    }

    /**
     * A value equal to the current one returns early, with no error and no onChange. Any real
     * change is reported through reportDynamicError before onChange runs.
     */
    public void set_defaultUnitsStart(boolean p) {
        if (p == defaultUnitsStart) return;
        defaultUnitsStart = p;
        reportDynamicError();
        onChange();
    }

    /**
     * With flag true, the value goes through set_defaultUnitsStart, with its equality check, error
     * report and onChange. With flag false it is stored silently. The cast unboxes a Boolean, so a
     * null value throws NullPointerException and a non-Boolean throws ClassCastException. Any
     * other name is passed to super, whose answer is returned.
     */
    @Override
    public boolean setParameter(String parameterName, Object value, boolean flag) {
        if ("defaultUnitsStart".equals(parameterName)) {
            if (flag) {
                set_defaultUnitsStart((Boolean) value);
            } else {
                defaultUnitsStart = (Boolean) value;
            }
            return true;
        } else
        return super.setParameter(parameterName, value, flag);
    }

    /**
     * Reports the dynamic-change error with no condition attached.
     */
    private void checkDefaultUnits() {
        reportDynamicError();
    }

    @Override
    public String getNameOf(Agent agent) {
        // Identity check: only this block's own enter instance gets the name "enter".
        if (agent == enter) {
            return "enter";
        } else
        return super.getNameOf(agent);
    }

    @Override
    public String getNameOf(AgentList<?> agentList) {
        return super.getNameOf(agentList);
    }

    /**
     * Names resourcePool in the formatted message, whichever parameter actually changed, and
     * passes that message to error().
     */
    @AnyLogicInternalCodegenAPI
    private void reportDynamicError() {
        error(Messages.getFormattedMessage(Messages.parameterDynamicError, "resourcePool"));
    }

    /**
     * Called from instantiateBaseStructure_xjal. The new block receives this block in two argument
     * positions, the engine from getEngine() and a null list.
     */
    private Enter<T> newEnter() {
        return new ResourceTaskStartEnter(this, getEngine(), this, null);
    }

    /**
     * Passes the agent straight to the overridable onEnter hook.
     */
    private void handleEnterAgent(T agent) {
        onEnter(agent);
    }

    public void take(T agent) {
        enter.take(agent);
    }

    /**
     * Returns a long while size() returns an int, each taken directly from enter.
     */
    public long count() {
        return enter.count();
    }

    @Override
    public int size() {
        return enter.size();
    }

    @Override
    public Iterator<T> iterator() {
        return enter.iterator();
    }

    /**
     * Resets addToCustomPopulation and pushProtocol to the enter block's own defaults. This must
     * run before createEnter.
     */
    private static void configureEnter(Enter enter) {
        enter.addToCustomPopulation = enter._addToCustomPopulation_DefaultValue_xjal();
        enter.pushProtocol = enter._pushProtocol_DefaultValue_xjal();
    }

    /**
     * Kept separate from configureEnter so that create reads as configure, then create.
     * enter.create() sees the parameter values that configureEnter set.
     */
    private static void createEnter(Enter enter) {
        enter.create();
    }

    @Override
    public String toString() {
        // Builds the full name plus ": ResourceTaskStart" and a newline, then the out label and
        // out.count(). For a block whose out port has counted 5 agents, the text ends with the
        // label followed by "5".
        String s = new StringBuilder(String.valueOf(getFullName())).append(": ResourceTaskStart\n").toString();
        s = new StringBuilder(String.valueOf(s)).append(Messages.getMessage(Messages.outLabel)).append(out.count()).toString();
        return s;
    }

    /**
     * Returns null for any port, because this block declares no in port of its own and agents are
     * handed in through take.
     */
    @Override
    @AnyLogicInternalAPI
    public InPort getInPort(Port<?, ?> port) {
        return null;
    }

    /**
     * When defaultUnitsStart is true, returns null without calling resourcePool(). Otherwise a
     * null pool is reported through error() and then returned.
     */
    final ResourcePool getResourcePool() {
        if (defaultUnitsStart) {
            return null;
        }
        ResourcePool res = resourcePool();
        if (res == null) {
            error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "resourcePool"));
        }
        return res;
    }

    /**
     * Only a direct owner that is a Seize counts. get_RackPick, get_Service, get_Assembler and
     * get_RackStore all start from this result.
     */
    public Seize get_Seize() {
        Agent marker = getOwner();
        if (marker instanceof Seize) {
            return (Seize) marker;
        }
        return null;
    }

    /**
     * The owner is checked directly first, then the RackPick known to an owning Seize. Returns
     * null if neither exists.
     */
    public RackPick get_RackPick() {
        Agent marker = getOwner();
        if (marker instanceof RackPick) {
            return (RackPick) marker;
        }
        Seize seize = get_Seize();
        if (seize != null) {
            RackPick res = seize.get_RackPick();
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    /**
     * Found only through an owning Seize, never from the owner directly.
     */
    public Service get_Service() {
        Seize seize = get_Seize();
        if (seize != null) {
            Service res = seize.get_Service();
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    /**
     * Found only through an owning Seize. A Seize that returns null gives the same null result as
     * having no Seize.
     */
    public Assembler get_Assembler() {
        Seize seize = get_Seize();
        if (seize != null) {
            Assembler res = seize.get_Assembler();
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    /**
     * Same lookup as get_Assembler: through an owning Seize only, and null otherwise.
     */
    public RackStore get_RackStore() {
        Seize seize = get_Seize();
        if (seize != null) {
            RackStore res = seize.get_RackStore();
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    @Override
    public List<Object> getEmbeddedObjects() {
        // When super returns a list, enter is appended to that same list rather than to a copy.
        // When super returns null, the result is a new list holding only enter. Before
        // instantiateBaseStructure_xjal, the element added is null.
        List<Object> embeddedObjects = super.getEmbeddedObjects();
        if (embeddedObjects == null) {
            embeddedObjects = new LinkedList<>();
        }
        embeddedObjects.add(enter);
        return embeddedObjects;
    }

    @Override
    public AgentList<? extends ResourceTaskStart> getPopulation() {
        return (AgentList<? extends ResourceTaskStart>) super.getPopulation();
    }

    @Override
    public List<? extends ResourceTaskStart> agentsInRange(double distance) {
        return (List<? extends ResourceTaskStart>) super.agentsInRange(distance);
    }

    /**
     * False, so no public presentation is reported for this block.
     */
    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() {
        return false;
    }

    /**
     * Same points as poly1Dx, but a new array on every call, so changes to it never reach the
     * shared static array.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] getPolyDx() {
        return new double[] {
            0.0, 0.0, 6.0
        };
    }

    @AnyLogicInternalCodegenAPI
    private static double[] getPolyDy() {
        return new double[] {
            0.0, 8.0, 4.0
        };
    }

    /**
     * Empty: all shape properties are computed on demand by the switch methods below.
     */
    @AnyLogicInternalCodegenAPI
    private static void initShapes() {
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int shapeId, int modifiers, double clickX, double clickY) {
        // A click on the click-sensitive area, shape 6, is consumed by returning true with no
        // other action. Every other id goes to super.
        switch (shapeId) {
            case 6:
                return true;
            default:
                return super.onShapeClick(shapeId, modifiers, clickX, clickY);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int shapeId) {
        // Only the two group ids are answered here: -1 gives all eight shapes and 0 gives none.
        switch (shapeId) {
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
        // These names are what the shape ids resolve to. Shape 1 is named "rectangle2" even though
        // its id field is rectangleShapeId, and id 9 falls through to super.
        switch (shapeId) {
            case 1:
                return "rectangle2";
            case 2:
                return "textOutCount";
            case 3:
                return "poly1";
            case 4:
                return "line";
            case 5:
                return "oval";
            case 6:
                return "clickSensitiveArea";
            case 7:
                return "cannotExitIndicator";
            case 8:
                return "textSize";
            default:
                return super.getNameOfShape(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int shapeId) {
        // Both group ids map to SHAPE_GROUP. Shapes 5 and 7 are both ovals, and shapes 2 and 8 are
        // both text.
        switch (shapeId) {
            case -1:
                return SHAPE_GROUP;
            case 0:
                return SHAPE_GROUP;
            case 1:
                return SHAPE_RECTANGLE;
            case 2:
                return SHAPE_TEXT;
            case 3:
                return SHAPE_POLYLINE;
            case 4:
                return SHAPE_LINE;
            case 5:
                return SHAPE_OVAL;
            case 6:
                return SHAPE_ROUNDED_RECTANGLE;
            case 7:
                return SHAPE_OVAL;
            case 8:
                return SHAPE_TEXT;
            default:
                return super.getShapeType(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int shapeId) {
        switch (shapeId) {
            case 1:
                // The rectangle shows only while at least one agent is inside.
                if (size() > 0) 
                    return true;
                else
                    return false;
            case 2:
                // Follows the visibility of the enter block's shape 4, matching the text taken
                // from that shape in getShapeText.
                return enter.isShapeVisible(4);
            case 7:
                // The cannot-exit indicator shows while enter.out reports an error.
                return enter.out.isError();
            case 8:
                // Needs both the counters setting and a non-empty block.
                if (getSettings().showCountersAtBlocks && size() > 0) 
                    return true;
                else
                    return false;
            // Shapes 3 to 6 have no condition here, so their visibility comes from super.
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                return super.isShapeVisible(shapeId);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeX(int shapeId, int shapeComponentIndex) {
        // Coordinates are in the block's presentation space. For example, the cannot-exit
        // indicator, shape 7, sits at (50, 50), the same point where drawPorts draws the out port.
        switch (shapeId) {
            case 1:
                return 45D;
            case 2:
                return 45D;
            case 3:
                return 40D;
            case 4:
                return 30D;
            case 5:
                return 30D;
            case 6:
                return 25D;
            case 7:
                return 50D;
            case 8:
                return 30D;
            default:
                return super.getShapeX(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeY(int shapeId, int shapeComponentIndex) {
        // Shape 3 at (40, 46) is the origin for the poly1Dx and poly1Dy offsets. The count text,
        // shape 8, at (30, 57) sits below the line and oval at (30, 50).
        switch (shapeId) {
            case 1:
                return 45D;
            case 2:
                return 55D;
            case 3:
                return 46D;
            case 4:
                return 50D;
            case 5:
                return 50D;
            case 6:
                return 40D;
            case 7:
                return 50D;
            case 8:
                return 57D;
            default:
                return super.getShapeY(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeLineColor(int shapeId, int shapeComponentIndex) {
        // Shapes 3 and 6 explicitly return null instead of deferring. Shape 8 has no entry and
        // shares the default branch, and shape 2 has no case at all, so both get their line colour
        // from super.
        switch (shapeId) {
            case 1:
                return UtilitiesColor.gold;
            case 3:
                return null;
            case 4:
                return UtilitiesColor.steelBlue;
            case 5:
                return UtilitiesColor.mediumVioletRed;
            case 6:
                return null;
            case 7:
                return UtilitiesColor.red;
            case 8:
            default:
                return super.getShapeLineColor(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeFillColor(int shapeId, int shapeComponentIndex) {
        // Only shapes 2, 3, 5 and 8 get a fill colour here. Shapes 4, 6 and 7 defer to super along
        // with unlisted ids.
        switch (shapeId) {
            case 5:
                return UtilitiesColor.deepPink;
            case 8:
                return UtilitiesColor.green;
            case 2:
                return UtilitiesColor.royalBlue;
            case 3:
                return UtilitiesColor.steelBlue;
            case 4:
            case 6:
            case 7:
            default:
                return super.getShapeFillColor(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int shapeId, int shapeComponentIndex) {
        // Every non-text shape, 1 and 3 to 7, is solid. The text shapes 2 and 8 take their style
        // from super.
        switch (shapeId) {
            case 1:
                return LINE_STYLE_SOLID;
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
            case 2:
            case 8:
            default:
                return super.getShapeLineStyle(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineWidth(int shapeId, int shapeComponentIndex) {
        // Only the cannot-exit indicator, shape 7, gets a 3-pixel outline.
        switch (shapeId) {
            case 7:
                return 3D;
            default:
                return super.getShapeLineWidth(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDx(int shapeId, int shapeComponentIndex) {
        // Shape 4 starts at (30, 50) and has offsets (11, 0), so it is a horizontal segment that
        // ends at (41, 50).
        switch (shapeId) {
            case 4:
                return 11D;
            default:
                return super.getShapeLineDx(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDy(int shapeId, int shapeComponentIndex) {
        switch (shapeId) {
            case 4:
                return 0D;
            default:
                return super.getShapeLineDy(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth(int shapeId, int shapeComponentIndex) {
        // Shape 6 at (25, 40) with size 20 by 20 covers x from 25 to 45 and y from 40 to 60. Shape
        // 1 at (45, 45) is 10 by 10.
        switch (shapeId) {
            case 1:
                return 10D;
            case 5:
                return 7D;
            case 6:
                return 20D;
            case 7:
                return 20D;
            default:
                return super.getShapeWidth(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight(int shapeId, int shapeComponentIndex) {
        // Must stay paired with getShapeWidth. For example, shape 5 is 7 wide and 8 high.
        switch (shapeId) {
            case 1:
                return 10D;
            case 5:
                return 8D;
            case 6:
                return 20D;
            case 7:
                return 20D;
            default:
                return super.getShapeHeight(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int shapeId, int shapeComponentIndex) {
        // For shape 7 the radius 10 is half of its 20-unit width and height. For shape 6 the value
        // 5 is the corner radius of the rounded rectangle.
        switch (shapeId) {
            case 5:
                return 3.5D;
            case 6:
                return 5D;
            case 7:
                return 10D;
            default:
                return super.getShapeRadiusX(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int shapeId, int shapeComponentIndex) {
        switch (shapeId) {
            case 5:
                // The Y radius reuses the X radius, so shapes 5 and 7 are drawn with equal radii:
                // 3.5 and 10.
                return getShapeRadiusX(shapeId, shapeComponentIndex);
            // Shape 6 has its own fixed Y radius of 5, equal to its X radius.
            case 6:
                return 5D;
            case 7:
                return getShapeRadiusX(shapeId, shapeComponentIndex);
            default:
                return super.getShapeRadiusY(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int shapeId, int shapeComponentIndex) {
        // Must equal the lengths of poly1Dx and poly1Dy, which are 3.
        switch (shapeId) {
            case 3:
                return 3;
            default:
                return super.getShapeNPoints(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int shapeId, int shapeComponentIndex) {
        // Returns the shared static arrays, not the fresh copies that getPolyDx and getPolyDy
        // build, so a caller that writes into them changes the triangle for every instance.
        switch (shapeId) {
            case 3:
                return poly1Dx;
            default:
                return super.getShapePointsDx(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int shapeId, int shapeComponentIndex) {
        switch (shapeId) {
            case 3:
                return poly1Dy;
            default:
                return super.getShapePointsDy(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getShapeText(int shapeId, int shapeComponentIndex) {
        // Shape 2 asks enter for its shape 4 text at each call, so it needs enter to exist, just
        // as isShapeVisible does for the same shape.
        switch (shapeId) {
            case 2:
                return enter.getShapeText(4);
            case 8:
                // Shows the current agent count, for example "3" with three agents inside.
                return format(size());
            default:
                return super.getShapeText(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Font getShapeFont(int shapeId, int shapeComponentIndex) {
        switch (shapeId) {
            case 8:
                return sizeFont;
            case 2:
                return outCountFont;
            default:
                return super.getShapeFont(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int shapeId, int shapeComponentIndex) {
        // The out-count text, shape 2, starts at x = 45 and extends right. The size text, shape 8,
        // is centred on x = 30.
        switch (shapeId) {
            case 2:
                return ALIGNMENT_LEFT;
            case 8:
                return ALIGNMENT_CENTER;
            default:
                return super.getShapeTextAlignment(shapeId, shapeComponentIndex);
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int shapeId) {
        // The empty group 0 has no persistent shape object. Every other id is answered by super.
        switch (shapeId) {
            case 0:
                return null;
            default:
                return super.getPersistentShape(shapeId);
        }
    }

    @AnyLogicInternalCodegenAPI
    private void drawPorts(Panel panel, Graphics2D g2d, boolean selectedOnly, boolean special_PortsDontDependOnPresentation) {
        // Skips the port only when both flags are set.
        if (special_PortsDontDependOnPresentation && selectedOnly) return;
        drawPort(panel, g2d, 50, 50, -10, -20, null, (Port) out);
    }

    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel panel, Graphics2D g2d, boolean selectedOnly) {
        // Parameter labels are drawn only when not restricted to selected elements. Only
        // defaultUnitsStart at (150, 50) is clickable in inspectParameter.
        if (!selectedOnly) drawParameter(panel, g2d, 150, 50, 10, 0, "defaultUnitsStart", defaultUnitsStart, 0);
        // resourcePool and onEnter are drawn with no value and flag 4096, while defaultUnitsStart
        // shows its current value with flag 0.
        if (!selectedOnly) drawParameter(panel, g2d, 170, 70, 10, 0, "resourcePool", null, 4096);
        if (!selectedOnly) drawParameter(panel, g2d, 150, 100, 10, 0, "onEnter", null, 4096);
    }

    /**
     * The five function labels are stacked at x = 300, starting at y = 50 and then every 50 units
     * from y = 150. onClickModelAt tests no hit area for them.
     */
    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel panel, Graphics2D g2d, boolean selectedOnly) {
        if (!selectedOnly) drawFunction(panel, g2d, 300, 50, 10, 0, "take");
        if (!selectedOnly) drawFunction(panel, g2d, 300, 150, 10, 0, "count");
        if (!selectedOnly) drawFunction(panel, g2d, 300, 200, 10, 0, "size");
        if (!selectedOnly) drawFunction(panel, g2d, 300, 250, 10, 0, "iterator");
        if (!selectedOnly) drawFunction(panel, g2d, 300, 300, 10, 0, "toString");
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
        // super always gets true for the port flag. The caller's own flag is applied only in
        // drawPorts.
        super.drawModelElements(panel, g, isExternalAnimator, true);
        drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
        drawParameters(panel, g, isExternalAnimator);
        drawFunctions(panel, g, isExternalAnimator);
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectParameter(Panel panel, double clickX, double clickY, boolean selectedOnly) {
        // Hit position (150, 50) must stay in step with where drawParameters draws
        // defaultUnitsStart.
        if (!selectedOnly && modelElementContains(clickX, clickY, 150D, 50D)) {
            panel.addInspect(150D, 50D, this, "defaultUnitsStart");
            return true;
        } else {
            return false;
        }
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectPort(Panel panel, double clickX, double clickY, boolean selectedOnly, boolean special_PortsDontDependOnPresentation) {
        if (special_PortsDontDependOnPresentation && selectedOnly) return false;
        // Hit position (50, 50) must stay in step with the drawPort call in drawPorts.
        if (modelElementContains(clickX, clickY, 50D, 50D)) {
            panel.addInspect(50D, 50D, this, "out");
            return true;
        } else {
            return false;
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
        // The parameter is tested before the port, and the first hit ends the search.
        if (inspectParameter(panel, xmouse, ymouse, isExternalAnimator)) return true;
        if (inspectPort(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
        // When neither this block's parameter nor its port is hit, super handles the click and
        // always receives true for its last flag, whatever the caller passed.
        return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(Port<?, ?> port) {
        // An identity comparison: only this block's own out port is called "out", and any other
        // port is named by super.
        if (port == out) {
            return "out";
        }
        return super.getNameOf(port);
    }

    public ResourceTaskStart(Engine engine, Agent agent, AgentList<? extends ResourceTaskStart> ownerList) {
        super(engine, agent, ownerList);
        // The base structure is built here only when isTopLevelClass_xjal reports this class.
        // Otherwise this constructor skips it.
        if (isTopLevelClass_xjal(ResourceTaskStart.class)) {
            instantiateBaseStructure_xjal();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onOwnerChanged_xjal() {
        // Adds nothing beyond super.
        super.onOwnerChanged_xjal();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void instantiateBaseStructure_xjal() {
        super.instantiateBaseStructure_xjal();
        // enter is first assigned here, so everything that dereferences enter depends on this call
        // having run.
        enter = newEnter();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create() {
        // Order matters: enter is configured and created before out is mapped to enter.out, and
        // onCreate runs last, only for the top-level class.
        super.create();
        configureEnter(enter);
        createEnter(enter);
        out.map(enter.out);
        // Runs after out is mapped, so the initial conditions see a fully wired block.
        setupInitialConditions_xjal(ResourceTaskStart.class);
        if (isTopLevelClass_xjal(ResourceTaskStart.class)) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start() {
        // The block starts before its enter, and onStartup runs last, only for the top-level
        // class.
        super.start();
        enter.start();
        if (isTopLevelClass_xjal(ResourceTaskStart.class)) {
            onStartup();
        }
    }

    /**
     * Empty: this block has no plain variables to set up.
     */
    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
    }

    /**
     * Empty: the static fields are set by their own initialisers.
     */
    @AnyLogicInternalCodegenAPI
    private static void initStaticVariables() {
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onDestroy() {
        // Teardown runs in the reverse order of create: the port first, then enter, then the block
        // itself.
        out.onDestroy();
        enter.onDestroy();
        super.onDestroy();
    }

}
