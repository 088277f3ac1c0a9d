/*
 * Limits how many agents may be inside a flowchart section by wrapping one embedded Hold whose
 * blocked state follows the rule entitiesCount >= capacity. In create, the outer in and out ports
 * are mapped onto the hold's ports, so agents pass through the hold. EnterHold raises the count on
 * each entry and calls updateBlocked, and exitAgent lowers it again, which can reopen the gate.
 * The hold must be built in instantiateBaseStructure_xjal before create configures and creates it
 * and before start starts it. The rest of the class drives the presentation: shape ids 1 to 12
 * form a small icon whose markings switch with the blocked state, plus gray boxes and click
 * inspection for ports, parameters and functions.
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
import java.util.LinkedList;
import java.util.List;

public class RestrictedAreaStart<T extends Agent> extends DEBlockResCompatible {
    /**
     * Maximum number of agents allowed inside. The gate blocks once entitiesCount reaches it, so 0
     * blocks from the start, and a negative value raises an error in applyCapacity and onStartup.
     */
    public int capacity;
    /**
     * Number of agents currently inside. EnterHold raises it and exitAgent lowers it; create,
     * setupPlainVariables_xjal and resetEntities set it back to 0.
     */
    int entitiesCount;
    @AnyLogicInternalCodegenAPI
    private static short reservedValue = 0;
    /**
     * Outer ports of the block. create maps them onto the hold's ports, so agents travel through
     * the hold rather than through this object.
     */
    public FlowchartMappedPort in = new FlowchartMappedPort(this);
    public FlowchartMappedPort out = new FlowchartMappedPort(this);
    /**
     * The gate that actually holds agents back. It is set to an EnterHold in
     * instantiateBaseStructure_xjal and must exist before create, start, updateBlocked or any
     * shape query runs.
     */
    public Hold<T> hold;

    /**
     * Default capacity used by setParametersToDefaultValues.
     */
    @AnyLogicInternalCodegenAPI
    public int _capacity_DefaultValue_xjal() {
        return 10;
    }

    /**
     * Runtime setter. An unchanged value returns at once; otherwise the new capacity takes effect
     * immediately. For example, lowering it from 10 to 3 with 5 agents inside blocks the gate
     * straight away. onChange then runs.
     */
    public void set_capacity(int p0) {
        if (p0 == capacity) {
            return;
        }
        capacity = p0;
        applyCapacity();
        onChange();
    }

    private void reapplyCapacity() {
        applyCapacity();
    }

    /**
     * Reports a negative capacity as an error, then syncs both the current blocked state and the
     * hold's initiallyBlocked flag with the count. For example, count 4 and capacity 4 gives true
     * for both.
     */
    @AnyLogicInternalCodegenAPI
    private void applyCapacity() {
        if (this.capacity < 0) error(Messages.getMessage(Messages.capacityNegativeError));
        updateBlocked();
        this.hold.set_initiallyBlocked(this.entitiesCount >= this.capacity);
    }

    /**
     * Hook run for each entering agent before the count is raised; empty here so subclasses can
     * override it.
     */
    public void onEnter(T agent) {
    }

    @Override
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
        this.capacity = _capacity_DefaultValue_xjal();
    }

    /**
     * Handles the capacity parameter by name. A runtime change goes through set_capacity so
     * blocking is recomputed, while an initial set only stores the value. Any Number is truncated
     * by intValue, so 7.9 becomes 7. Other names go to the superclass.
     */
    @Override
    public boolean setParameter(String name, Object value, boolean runtimeValueChange) {
        if ("capacity".equals(name)) {
            if (runtimeValueChange)
                set_capacity(((Number) value).intValue());
            else
                this.capacity = ((Number) value).intValue();
            return true;
        }
        return super.setParameter(name, value, runtimeValueChange);
    }

    /**
     * Reports the embedded hold under the name "hold" so it can be identified among this agent's
     * embedded objects.
     */
    @Override
    public String getNameOf(Agent agent) {
        if (agent == this.hold) return "hold";
        return super.getNameOf(agent);
    }

    @Override
    public String getNameOf(AgentList<?> list) {
        return super.getNameOf(list);
    }

    /**
     * Builds an EnterHold bound to this block, the same way instantiateBaseStructure_xjal does.
     */
    private Hold<T> newHold() {
        return new EnterHold(this, getEngine(), this, null);
    }

    /**
     * Gives the hold its own default mode and self-block count, and makes it start blocked if the
     * area is already full. For example, capacity 0 with count 0 starts blocked.
     */
    private void configureHold(Hold<T> hold) {
        hold.mode = hold._mode_DefaultValue_xjal();
        hold.nEntitiesForSelfBlock = hold._nEntitiesForSelfBlock_DefaultValue_xjal();
        hold.initiallyBlocked = this.entitiesCount >= this.capacity;
    }

    private static void createHold(Hold hold) {
        hold.create();
    }

    /**
     * Same sequence as EnterHold.onEnter: callback first, then the count increment, then the
     * blocking update.
     */
    private void enterAgent(T agent) {
        onEnter(agent);
        this.entitiesCount++;
        updateBlocked();
    }

    /**
     * Applies the rule count >= capacity to the gate. With capacity 3, counts 0 to 2 leave it open
     * and 3 blocks it. The checks after the first call test the hold's reported state against the
     * same rule and set it again if the two differ.
     */
    final void updateBlocked() {
        this.hold.setBlocked(this.entitiesCount >= this.capacity);
        if (this.hold.isBlocked() && this.entitiesCount < this.capacity) {
            this.hold.setBlocked(false);
        } else if (!this.hold.isBlocked() && this.entitiesCount >= this.capacity) {
            this.hold.setBlocked(true);
        }
    }

    /**
     * Reflects the embedded hold's state, not a separate flag.
     */
    public boolean isBlocked() {
        return this.hold.isBlocked();
    }

    @Override
    public String toString() {
        // Builds a multi-line status text from localized labels. The in and out entries show the
        // hold's ports, since the outer ports only map onto them.
        String s = getFullName() + ": RestrictedAreaStart\n";
        s += Messages.getMessage(Messages.capacityLabel) + format(this.capacity) + "\n";
        s += Messages.getMessage(Messages.inLabel) + this.hold.in + "\n";
        s += Messages.getMessage(Messages.outLabel) + this.hold.out + "\n";
        s += Messages.getMessage(Messages.stateLabel) + (isBlocked() ? Messages.getMessage(Messages.blockedText) : Messages.getMessage(Messages.notBlockedText)) + "\n";
        s += Messages.getMessage(Messages.entitiesInsideLabel) + format(this.entitiesCount);
        return s;
    }

    public int entitiesInside() {
        return this.entitiesCount;
    }

    /**
     * Counterpart to entry: lowers the count and may reopen the gate. For example, capacity 3 with
     * count 3 drops to 2 and the hold unblocks. The count has no lower bound here, so each call
     * must match an earlier entry.
     */
    final void exitAgent() {
        this.entitiesCount--;
        updateBlocked();
    }

    @Override
    @AnyLogicInternalAPI
    public InPort getInPort(Port<?, ?> port) {
        if (port == this.out)
            port = this.hold.out;
        return this.hold.getInPort(port);
    }

    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() {
        return true;
    }

    /**
     * These point offsets equal the static arrays polyPointsDx and the others below, which are the
     * ones getShapePointsDx and getShapePointsDy return.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] polyPointsDxValues() {
        return new double[]{0.0, -5.0, -5.0, 0.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] polyPointsDyValues() {
        return new double[]{0.0, 0.0, 20.0, 20.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poly1PointsDxValues() {
        return new double[]{0.0, -5.0, -5.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poly1PointsDyValues() {
        return new double[]{0.0, 0.0, 6.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poly2PointsDxValues() {
        return new double[]{0.0, -5.0, -5.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poly2PointsDyValues() {
        return new double[]{0.0, 0.0, -6.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poly3PointsDxValues() {
        return new double[]{0.0, 0.0, 6.0};
    }

    @AnyLogicInternalCodegenAPI
    private static double[] poly3PointsDyValues() {
        return new double[]{0.0, 10.0, 5.0};
    }

    /**
     * All three text shapes share this one 8-point plain SansSerif font.
     */
    @AnyLogicInternalCodegenAPI
    private static Font textSizeFont = new Font("SansSerif", Font.PLAIN, 8);

    @AnyLogicInternalCodegenAPI
    private static Font textInCountFont = textSizeFont;

    @AnyLogicInternalCodegenAPI
    private static Font textInCount1Font = textSizeFont;
    /**
     * Shape ids used by the presentation methods below. Their switch cases use the same numbers as
     * literals, so a changed constant must be matched in every case label.
     */
    private static int LINE_SHAPE_ID = 1;
    private static int POLY_SHAPE_ID = 2;
    private static int TEXT_SIZE_SHAPE_ID = 3;
    private static int TEXT_IN_COUNT_SHAPE_ID = 4;
    private static int TEXT_IN_COUNT1_SHAPE_ID = 5;
    private static int POLY1_SHAPE_ID = 6;
    private static int POLY2_SHAPE_ID = 7;
    private static int POLY3_SHAPE_ID = 8;
    private static int OVAL_SHAPE_ID = 9;
    private static int RECT_SHAPE_ID = 10;
    private static int CLICK_AREA_SHAPE_ID = 11;
    private static int DECORATOR_IN_SHAPE_ID = 12;

    @AnyLogicInternalCodegenAPI
    private static int nextShapeId = 13;

    /**
     * Contents of shape group 0, which has no members.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] emptyShapeGroup = new int[0];
    private static int defaultIndex = 0;

    /**
     * Contents of shape group -1, which lists all 12 icon shapes.
     */
    @AnyLogicInternalCodegenAPI
    private static int[] allShapeIds = new int[]{LINE_SHAPE_ID, POLY_SHAPE_ID, TEXT_SIZE_SHAPE_ID, TEXT_IN_COUNT_SHAPE_ID, TEXT_IN_COUNT1_SHAPE_ID, POLY1_SHAPE_ID, POLY2_SHAPE_ID, POLY3_SHAPE_ID, OVAL_SHAPE_ID, RECT_SHAPE_ID, CLICK_AREA_SHAPE_ID, DECORATOR_IN_SHAPE_ID};
    private static int noShapeIndex = -1;

    /**
     * Returned as-is by getShapePointsDx and getShapePointsDy, so every caller gets this same
     * array. Shape 2 is an open four-point outline 5 wide and 20 tall, anchored at (75, 40).
     */
    @AnyLogicInternalCodegenAPI
    private static double[] polyPointsDx = {0.0, -5.0, -5.0, 0.0};

    @AnyLogicInternalCodegenAPI
    private static double[] polyPointsDy = {0.0, 0.0, 20.0, 20.0};

    @AnyLogicInternalCodegenAPI
    private static double[] poly1PointsDx = {0.0, -5.0, -5.0};

    @AnyLogicInternalCodegenAPI
    private static double[] poly1PointsDy = {0.0, 0.0, 6.0};

    @AnyLogicInternalCodegenAPI
    private static double[] poly2PointsDx = {0.0, -5.0, -5.0};

    @AnyLogicInternalCodegenAPI
    private static double[] poly2PointsDy = {0.0, 0.0, -6.0};

    /**
     * Shape 8 is a triangle with points (0,0), (0,10) and (6,5) relative to (64, 45). It is filled
     * royal blue and has no outline.
     */
    @AnyLogicInternalCodegenAPI
    private static double[] poly3PointsDx = {0.0, 0.0, 6.0};

    @AnyLogicInternalCodegenAPI
    private static double[] poly3PointsDy = {0.0, 10.0, 5.0};

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onShapeClick(int shapeId, int index, double clickX, double clickY) {
        switch (shapeId) {
            case 11:
                return true;
        }
        return super.onShapeClick(shapeId, index, clickX, clickY);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int[] getShapeGroupContent(int shapeId) {
        switch (shapeId) {
            case -1:
                return allShapeIds;
            case 0:
                return emptyShapeGroup;
        }
        return super.getShapeGroupContent(shapeId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape(int shapeId) {
        switch (shapeId) {
            case 1:
                return "line";
            case 2:
                return "poly";
            case 3:
                return "textSize";
            case 4:
                return "textInCount";
            case 5:
                return "textInCount1";
            case 6:
                return "poly1";
            case 7:
                return "poly2";
            case 8:
                return "poly3";
            case 9:
                return "oval";
            case 10:
                return "rect";
            case 11:
                return "clickSensitiveArea";
            case 12:
                return "decoratorIn";
        }
        return super.getNameOfShape(shapeId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public ShapeType getShapeType(int shapeId) {
        switch (shapeId) {
            case -1:
                return SHAPE_GROUP;
            case 0:
                return SHAPE_GROUP;
            case 1:
                return SHAPE_LINE;
            case 2:
                return SHAPE_POLYLINE;
            case 3:
                return SHAPE_TEXT;
            case 4:
                return SHAPE_TEXT;
            case 5:
                return SHAPE_TEXT;
            case 6:
                return SHAPE_POLYLINE;
            case 7:
                return SHAPE_POLYLINE;
            case 8:
                return SHAPE_POLYLINE;
            case 9:
                return SHAPE_OVAL;
            case 10:
                return SHAPE_RECTANGLE;
            case 11:
                return SHAPE_ROUNDED_RECTANGLE;
            case 12:
                return SHAPE_RECTANGLE;
        }
        return super.getShapeType(shapeId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean isShapeVisible(int shapeId) {
        switch (shapeId) {
            case 2:
                return this.hold.isBlocked();
            case 3:
                return getSettings().showCountersAtBlocks;
            case 4:
                return this.hold.isShapeVisible(2);
            case 5:
                return this.hold.isShapeVisible(1);
            case 6:
                if (this.hold.isBlocked()) return false;
                return true;
            case 7:
                if (this.hold.isBlocked()) return false;
                return true;
            case 8:
                if (this.hold.isBlocked()) return false;
                return true;
            case 9:
                return this.hold.isBlocked();
            case 10:
                return this.hold.isBlocked();
            case 12:
                return this.hold.isShapeVisible(11);
        }
        return super.isShapeVisible(shapeId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeX(int shapeId, int index) {
        switch (shapeId) {
            case 1:
                return 55.0;
            case 2:
                return 75.0;
            case 3:
                return 77.0;
            case 4:
                return 60.0;
            case 5:
                return 77.0;
            case 6:
                return 75.0;
            case 7:
                return 75.0;
            case 8:
                return 64.0;
            case 9:
                return 64.0;
            case 10:
                return 62.0;
            case 11:
                return 55.0;
            case 12:
                return 45.0;
        }
        return super.getShapeX(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeY(int shapeId, int index) {
        switch (shapeId) {
            case 1:
                return 50.0;
            case 2:
                return 40.0;
            case 3:
                return 35.0;
            case 4:
                return 56.0;
            case 5:
                return 56.0;
            case 6:
                return 40.0;
            case 7:
                return 60.0;
            case 8:
                return 45.0;
            case 9:
                return 50.0;
            case 10:
                return 49.0;
            case 11:
                return 40.0;
            case 12:
                return 45.0;
        }
        return super.getShapeY(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeLineColor(int shapeId, int index) {
        switch (shapeId) {
            case 1:
                return UtilitiesColor.steelBlue;
            case 2:
                return UtilitiesColor.orange;
            case 6:
                return UtilitiesColor.steelBlue;
            case 7:
                return UtilitiesColor.steelBlue;
            case 8:
                return null;
            case 9:
                return null;
            case 10:
                return null;
            case 11:
                return null;
            case 12:
                return UtilitiesColor.RED;
        }
        return super.getShapeLineColor(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Color getShapeFillColor(int shapeId, int index) {
        switch (shapeId) {
            case 3:
                return UtilitiesColor.green;
            case 4:
                return UtilitiesColor.royalBlue;
            case 5:
                return UtilitiesColor.royalBlue;
            case 8:
                return UtilitiesColor.royalBlue;
            case 9:
                return UtilitiesColor.red;
            case 10:
                return UtilitiesColor.white;
        }
        return super.getShapeFillColor(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int shapeId, int index) {
        switch (shapeId) {
            case 1:
                return LINE_STYLE_SOLID;
            case 2:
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
            case 11:
                return LINE_STYLE_SOLID;
            case 12:
                return LINE_STYLE_SOLID;
        }
        return super.getShapeLineStyle(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineWidth(int shapeId, int index) {
        switch (shapeId) {
            case 2:
                return 2.0;
            case 6:
                return 2.0;
            case 7:
                return 2.0;
        }
        return super.getShapeLineWidth(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDx(int shapeId, int index) {
        switch (shapeId) {
            case 1:
                return 10.0;
        }
        return super.getShapeLineDx(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeLineDy(int shapeId, int index) {
        switch (shapeId) {
            case 1:
                return 0.0;
        }
        return super.getShapeLineDy(shapeId, index);
    }

    /**
     * The oval is an 8 by 8 circle. The click area is 20 by 20, so clicks inside (55..75, 40..60)
     * reach onShapeClick.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeWidth(int shapeId, int index) {
        switch (shapeId) {
            case 9:
                return 8.0;
            case 10:
                return 4.0;
            case 11:
                return 20.0;
            case 12:
                return 10.0;
        }
        return super.getShapeWidth(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeHeight(int shapeId, int index) {
        switch (shapeId) {
            case 9:
                return 8.0;
            case 10:
                return 2.0;
            case 11:
                return 20.0;
            case 12:
                return 10.0;
        }
        return super.getShapeHeight(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusX(int shapeId, int index) {
        switch (shapeId) {
            case 9:
                return 4.0;
            case 11:
                return 5.0;
        }
        return super.getShapeRadiusX(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double getShapeRadiusY(int shapeId, int index) {
        switch (shapeId) {
            case 9:
                return getShapeRadiusX(shapeId, index);
            case 11:
                return 5.0;
        }
        return super.getShapeRadiusY(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int shapeId, int index) {
        switch (shapeId) {
            case 2:
                return 4;
            case 6:
                return 3;
            case 7:
                return 3;
            case 8:
                return 3;
        }
        return super.getShapeNPoints(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int shapeId, int index) {
        switch (shapeId) {
            case 2:
                return polyPointsDx;
            case 6:
                return poly1PointsDx;
            case 7:
                return poly2PointsDx;
            case 8:
                return poly3PointsDx;
        }
        return super.getShapePointsDx(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int shapeId, int index) {
        switch (shapeId) {
            case 2:
                return polyPointsDy;
            case 6:
                return poly1PointsDy;
            case 7:
                return poly2PointsDy;
            case 8:
                return poly3PointsDy;
        }
        return super.getShapePointsDy(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Object getShapeText(int shapeId, int index) {
        switch (shapeId) {
            case 3:
                return format(this.entitiesCount);
            case 4:
                return this.hold.getShapeText(2);
            case 5:
                return this.hold.getShapeText(1);
        }
        return super.getShapeText(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public Font getShapeFont(int shapeId, int index) {
        switch (shapeId) {
            case 3:
                return textSizeFont;
            case 4:
                return textInCountFont;
            case 5:
                return textInCount1Font;
        }
        return super.getShapeFont(shapeId, index);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public TextAlignment getShapeTextAlignment(int shapeId, int index) {
        switch (shapeId) {
            case 3:
                return ALIGNMENT_LEFT;
            case 4:
                return ALIGNMENT_RIGHT;
            case 5:
                return ALIGNMENT_LEFT;
        }
        return super.getShapeTextAlignment(shapeId, index);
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

    @AnyLogicInternalCodegenAPI
    private void drawPorts(Panel panel, Graphics2D graphics2d, boolean noGrayBoxes, boolean locationOfEmbeddedObjects) {
        if (locationOfEmbeddedObjects && noGrayBoxes) return;
        drawPort(panel, graphics2d, 50, 50, 10, 0, null, this.in);
        drawPort(panel, graphics2d, 80, 50, 10, 0, null, this.out);
    }

    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel panel, Graphics2D graphics2d, boolean noGrayBoxes) {
        if (!noGrayBoxes)
            drawParameter(panel, graphics2d, 350, 50, 10, 0, "capacity", this.capacity, 0);
        if (!noGrayBoxes)
            drawParameter(panel, graphics2d, 350, 100, 10, 0, "onEnter", null, 4096);
    }

    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel panel, Graphics2D graphics2d, boolean noGrayBoxes) {
        if (!noGrayBoxes)
            drawFunction(panel, graphics2d, 500, 50, 10, 0, "isBlocked");
        if (!noGrayBoxes)
            drawFunction(panel, graphics2d, 500, 150, 10, 0, "toString");
        if (!noGrayBoxes)
            drawFunction(panel, graphics2d, 500, 100, 10, 0, "entitiesInside");
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
        // The embedded hold is always drawn with drawInAgentCoordinates set to true. Only this
        // block's own ports honour the caller's flag.
        super.drawModelElements(panel, g, isExternalAnimator, true);
        // isExternalAnimator is passed as the noGrayBoxes flag, so an external animator draws no
        // parameter or function boxes.
        drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
        drawParameters(panel, g, isExternalAnimator);
        drawFunctions(panel, g, isExternalAnimator);
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectCapacityAt(Panel panel, double x, double y, boolean noGrayBoxes) {
        if (!noGrayBoxes && modelElementContains(x, y, 350.0, 50.0)) {
            panel.addInspect(350.0, 50.0, this, "capacity");
            return true;
        }
        return false;
    }

    @AnyLogicInternalCodegenAPI
    private boolean inspectPortAt(Panel panel, double x, double y, boolean noGrayBoxes, boolean locationOfEmbeddedObjects) {
        if (locationOfEmbeddedObjects && noGrayBoxes) return false;
        if (modelElementContains(x, y, 50.0, 50.0)) {
            panel.addInspect(50.0, 50.0, this, "in");
            return true;
        }
        if (modelElementContains(x, y, 80.0, 50.0)) {
            panel.addInspect(80.0, 50.0, this, "out");
            return true;
        }
        return false;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
        if (inspectCapacityAt(panel, xmouse, ymouse, isExternalAnimator)) return true;
        if (inspectPortAt(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
        return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOf(Port<?, ?> port) {
        if (port == this.in) return "in";
        if (port == this.out) return "out";
        return super.getNameOf(port);
    }

    /**
     * The hold is created here only when isTopLevelClass_xjal confirms this exact class is being
     * instantiated. Otherwise hold stays null until instantiateBaseStructure_xjal runs.
     */
    public RestrictedAreaStart(Engine engine, Agent owner, AgentList<? extends RestrictedAreaStart> ownerPopulation) {
        super(engine, owner, ownerPopulation);
        if (isTopLevelClass_xjal(RestrictedAreaStart.class)) {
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
        this.hold = new EnterHold(this, getEngine(), this, null);
    }

    @AnyLogicInternalCodegenAPI
    private static void emptyInit() {
    }

    /**
     * Leaves hold null, so instantiateBaseStructure_xjal must run before create.
     */
    public RestrictedAreaStart() {
    }

    /**
     * Stores capacity directly, skipping the negative-value check and blocking update that
     * set_capacity performs. onStartup still reports a negative value.
     */
    public RestrictedAreaStart(int capacity) {
        markParametersAreSet();
        this.capacity = capacity;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void create() {
        super.create();
        this.entitiesCount = 0;
        configureHold(this.hold);
        createHold(this.hold);
        this.in.map(this.hold.in);
        this.out.map(this.hold.out);
        setupInitialConditions_xjal(RestrictedAreaStart.class);
        if (isTopLevelClass_xjal(RestrictedAreaStart.class)) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void start() {
        super.start();
        this.hold.start();
        if (isTopLevelClass_xjal(RestrictedAreaStart.class)) {
            onStartup();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onStartup() {
        super.onStartup();
        if (this.capacity < 0) error(Messages.getMessage(Messages.capacityNegativeError));
    }

    @AnyLogicInternalCodegenAPI
    public void setupPlainVariables_xjal() {
        this.entitiesCount = 0;
    }

    @AnyLogicInternalCodegenAPI
    private void resetEntities() {
        this.entitiesCount = 0;
    }

    /**
     * Adds the hold to the superclass's embedded objects, starting an empty list if that returns
     * null.
     */
    @Override
    public List<Object> getEmbeddedObjects() {
        List<Object> v = super.getEmbeddedObjects();
        if (v == null) v = new LinkedList<Object>();
        v.add(this.hold);
        return v;
    }

    /**
     * Narrows the superclass population with an unchecked cast to a population of this block type.
     */
    @Override
    public AgentList<? extends RestrictedAreaStart> getPopulation() {
        return (AgentList<? extends RestrictedAreaStart>) super.getPopulation();
    }

    @Override
    public List<? extends RestrictedAreaStart> agentsInRange(double rangeRadius) {
        return (List<? extends RestrictedAreaStart>) super.agentsInRange(rangeRadius);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    public void onDestroy() {
        this.in.onDestroy();
        this.out.onDestroy();
        this.hold.onDestroy();
        super.onDestroy();
    }

    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = -6302601200383607180L;
}
