/*
 * Disposes of agents that reach the end of a flowchart. Each agent arriving through the in port is
 * accepted, passed to the onEnter hook, released from its source, detached from its current block
 * and handed to destroyEntity. destroyEntity is static so other blocks can call it. It calls error
 * on the outermost enclosing block when the agent is a resource unit with a pool or still holds
 * seized units, and it deletes the agent if error returns. The rest draws the icon as shapes
 * numbered 1 to 7, whose geometry, colour and visibility are looked up by id in parallel switch
 * methods; the count comes from in.count().
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Sink<T extends Agent>
    extends DEBlock {

	public static enum DestroyType {
		DESTROY_ONLY_CREATED_IN_SOURCE, DESTROY_DISABLED, DESTROY_ANY_ENTITY;
	}

    /**
     * Origin view area at (0,0), anchored top-left with specified zoom 1.0 and size 100 by 100;
     * getViewAreas publishes it under the key "_origin_VA".
     */
    public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0.0D, 0.0D, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1.0D, 100.0D, 100.0D);

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static final long serialVersionUID = -8601836666853495107L;

    /**
     * Overrides transmit so an arriving agent is consumed at once rather than forwarded anywhere.
     */
    public InPort in = new InPort(this) {
        @SuppressWarnings("all")
        private static final long serialVersionUID = 3899672731155574296L;

        @Override
        final void transmit(Agent entity, boolean generatePlainObjects) {
            // Order matters: the agent is received, then the user hook runs, then it is released
            // and detached, and deletion comes last, so onEnter still sees a live agent whose
            // current block is this sink.
            receiveImmediately(entity);
            Sink.this.onEnter((T)entity);
            ProcessEntity pe;
            (pe = entity.ext(ProcessModelingHelpers.extensionClass)).releaseFromSource();
            pe.setCurrentBlock((FlowchartBlock)null);
            // Passing this sink lets destroyEntity find the outermost block for any error it
            // reports; destroyEntity clears the current block again because it can also be called
            // from elsewhere.
            Sink.destroyEntity(entity, Sink.this);
        }

        @Override
        final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
            data.raiseMax(index);
            return true;
        }
    };

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static short shortFlags = 0;

    /**
     * Plain 8-point SansSerif font for the count text, shape 3.
     */
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static Font countFont = new Font("SansSerif", 0, 8);
    /**
     * Shape ids of the icon; the switch methods below use the literal numbers, so any change here
     * has to be matched in every case label.
     */
    private static int ovalShapeId = 1;
    private static int lineShapeId = 2;
    private static int textShapeId = 3;
    private static int line1ShapeId = 4;
    private static int line2ShapeId = 5;
    private static int clickAreaShapeId = 6;
    private static int errorShapeId = 7;

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static int contentGroupId = 8;

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static int[] emptyShapeGroup = new int[0];

    @SuppressWarnings("all")
    private static int noneShapeId = 0;

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static int[] allShapeIds = { 1, 2, 3, 4, 5, 6, 7 };

    @SuppressWarnings("all")
    private static int groupShapeId = -1;

    /**
     * Same value shown by the count text and used to choose the oval's fill.
     */
    public long count() {
        return this.in.count();
    }

    /**
     * Empty hook for subclasses, called from transmit with the arriving agent before it is
     * detached and deleted.
     */
    public void onEnter(T paramT) {
    }

    @AnyLogicInternalAPI
    public static void destroyEntity(Agent entity, FlowchartBlock flowchartBlock)
    {
        // Errors are raised on the outermost block, so they are reported at the top-level block
        // even when this sink is nested.
        FlowchartBlock outermostBlock = ProcessModelingHelpers.getOutermostBlock(flowchartBlock);
        ResourceUnitExtension resourceUnitExtension = entity.tryExt(ProcessModelingHelpers.resourceUnitExtensionClass);
        // tryExt gives null for agents that are not resource units; a unit without a pool passes
        // this check.
        if (resourceUnitExtension != null) {
            if (resourceUnitExtension.resourcePool() != null) {
                outermostBlock.error("Resource units can't be discarded in such way. Please use ResourceTaskEnd block instead.%nOccurred for unit: %s, from pool: %s.", new Object[] { entity, getFullName(resourceUnitExtension.resourcePool()) });
            }

        }

        ProcessEntity processEntity = entity.ext(ProcessModelingHelpers.extensionClass);
        // seizedUnits may be null when nothing was ever seized. With two units still held, the
        // message gets 2 and the pool of the first unit only.
        if (processEntity.seizedUnits != null) {
            int i = processEntity.seizedUnits.size();
            if (i > 0) {
                outermostBlock.error(Messages.getMessage(Messages.entityUnreleasedResourcesError), new Object[] { Integer.valueOf(i), getFullName(processEntity.seizedUnits.get(0).ext(ProcessModelingHelpers.resourceUnitExtensionClass).resourcePool()) });
            }
        }

        processEntity.setCurrentBlock(null);
        entity.deleteSelf();
    }

    @Override
    @SuppressWarnings("all")
    public void setParametersToDefaultValues() {
        super.setParametersToDefaultValues();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public int getViewAreas(Map<String, ViewArea> viewAreas) {
        // A null map only counts the areas: the result is 1 plus the base count, for example 1
        // when the base defines none.
        if (viewAreas != null) viewAreas.put("_origin_VA", this._origin_VA);
        return 1 + super.getViewAreas(viewAreas);
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public boolean isPublicPresentationDefined() {
        return false;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public boolean onShapeClick(int shapeId, int pointIndex, double shapeX, double shapeY) {
        switch (shapeId) {
        // The click-sensitive area consumes the click by returning true.
        case 6: return true;
        }
        return super.onShapeClick(shapeId, pointIndex, shapeX, shapeY);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public int[] getShapeGroupContent(int shapeGroupId) {
        switch (shapeGroupId) {
        case -1: return Sink.allShapeIds;
        case 0: return Sink.emptyShapeGroup;
        }
        return super.getShapeGroupContent(shapeGroupId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public String getNameOfShape(int shapeId) {
        switch (shapeId) {
        case 1: return "oval";
        case 2: return "line";
        case 3: return "textInCount";
        case 4: return "line1";
        case 5: return "line2";
        case 6: return "clickSensitiveArea";
        case 7: return "inErrorIndicator";
        }
        return super.getNameOfShape(shapeId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public ShapeType getShapeType(int shapeId) {
        // The error indicator, shape 7, is drawn as an oval like shape 1; the click area is a
        // rounded rectangle.
        switch (shapeId) {
        case -1:
        case 0: return SHAPE_GROUP;
        case 1: return SHAPE_OVAL;
        case 2:
        case 4:
        case 5: return SHAPE_LINE;
        case 3: return SHAPE_TEXT;
        case 7: return SHAPE_OVAL;
        case 6: return SHAPE_ROUNDED_RECTANGLE;
        }
        return super.getShapeType(shapeId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public boolean isShapeVisible(int shapeId) {
        switch (shapeId) {
        // The count text shows only when the settings enable block counters, and the red error
        // ring only while the in port reports an error.
        case 3: return getSettings().showCountersAtBlocks;
        case 7: return this.in.isError();
        }
        return super.isShapeVisible(shapeId);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeX(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 6: return 54.0D;
        case 3: return 85.0D;
        case 2: return 54.0D;
        case 4: return 71.0D;
        case 5: return 71.0D;
        case 1: return 74.0D;
        case 7: return 50.0D;
        }
        return super.getShapeX(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeY(int shapeId, int pointIndex) {
        switch (shapeId) {
        // The click area spans x 54 to 84 and y 40 to 60, covering the line and the oval.
        case 6: return 40.0D;
        case 2: return 50.0D;
        case 1: return 50.0D;
        case 3: return 46.0D;
        case 4: return 47.0D;
        case 5: return 53.0D;
        case 7: return 50.0D;
        }
        return super.getShapeY(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public Color getShapeLineColor(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 1: return UtilitiesColor.steelBlue;
        // A null line colour leaves the click area without an outline.
        case 6: return null;
        case 4: return UtilitiesColor.navy;
        case 5: return UtilitiesColor.navy;
        case 2: return UtilitiesColor.steelBlue;
        case 7: return UtilitiesColor.red;
        }
        return super.getShapeLineColor(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public Color getShapeFillColor(int shapeId, int pointIndex) {
        switch (shapeId) {
        // The oval turns light steel blue once any agent has arrived and stays white while the
        // count is 0.
        case 1: return this.in.count() > 0L ? UtilitiesColor.lightSteelBlue : UtilitiesColor.white;
        case 3: return UtilitiesColor.royalBlue;
        }
        return super.getShapeFillColor(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public LineStyle getShapeLineStyle(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 1: return LINE_STYLE_SOLID;
        case 2: return LINE_STYLE_SOLID;
        case 4: return LINE_STYLE_SOLID;
        case 5: return LINE_STYLE_SOLID;
        case 6: return LINE_STYLE_SOLID;
        case 7: return LINE_STYLE_SOLID;
        }
        return super.getShapeLineStyle(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeLineWidth(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 4: return 2.0D;
        case 5: return 2.0D;
        // The error ring is drawn 3 wide to stand out around the oval.
        case 7: return 3.0D;
        }
        return super.getShapeLineWidth(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeLineDx(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 2: return 12.0D;
        case 4: return 6.0D;
        case 5: return 6.0D;
        }
        return super.getShapeLineDx(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeLineDy(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 2: return 0.0D;
        case 4: return 6.0D;
        case 5: return -6.0D;
        }
        return super.getShapeLineDy(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeWidth(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 6: return 30.0D;
        case 1: return 16.0D;
        case 7: return 20.0D;
        }
        return super.getShapeWidth(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeHeight(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 1: return 16.0D;
        case 6: return 20.0D;
        case 7: return 20.0D;
        }
        return super.getShapeHeight(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeRadiusX(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 1: return 8.0D;
        case 6: return 5.0D;
        case 7: return 10.0D;
        }
        return super.getShapeRadiusX(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public double getShapeRadiusY(int shapeId, int pointIndex) {
        switch (shapeId) {
        // Radius Y repeats radius X, so shapes 1 and 7 are circles of radius 8 and 10.
        case 1: return this.getShapeRadiusX(shapeId, pointIndex);
        case 6: return 5.0D;
        case 7: return getShapeRadiusX(shapeId, pointIndex);
        }
        return super.getShapeRadiusY(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public Object getShapeText(int shapeId, int pointIndex) {
        switch (shapeId) {
        // The count is formatted with the inherited format; at 1 the text drawn at (85,46) starts
        // just right of the click area.
        case 3: return format(this.in.count());
        }
        return super.getShapeText(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public Font getShapeFont(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 3: return Sink.countFont;
        }
        return super.getShapeFont(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public TextAlignment getShapeTextAlignment(int shapeId, int pointIndex) {
        switch (shapeId) {
        case 3: return ALIGNMENT_LEFT;
        }
        return super.getShapeTextAlignment(shapeId, pointIndex);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public Object getPersistentShape(int shapeId) {
        switch (shapeId) {
        case 0: return null;
        }
        return super.getPersistentShape(shapeId);
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private void drawInPort(Panel panel, Graphics2D graphics2D, boolean isGraphView, boolean isPresentation) {
        // The port is not drawn when presentation and graph view are both set; it sits at (50,50)
        // with its stub 20 units to the left.
        if ((isPresentation) && (isGraphView)) return;
        drawPort(panel, graphics2D, 50, 50, -20, 0, null, this.in);
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private void drawOnEnterParameter(Panel panel, Graphics2D graphics2D, boolean isGraphView) {
        if (isGraphView) return;
        drawParameter(panel, graphics2D, 200, 50, 10, 0, "onEnter", null, 4096);
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private void drawCountFunction(Panel panel, Graphics2D graphics2D, boolean isGraphView) {
        if (isGraphView) return;
        drawFunction(panel, graphics2D, 300, 50, 10, 0, "count");
    }

    /**
     * The base elements are drawn first, then the port, the onEnter parameter marker and the count
     * function marker. drawInPort receives drawInAgentCoordinates as its isPresentation argument.
     */
    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
        // The base class always gets true for drawInAgentCoordinates, whatever the caller passed.
        super.drawModelElements(panel, g, isExternalAnimator, true);
        drawInPort(panel, g, isExternalAnimator, drawInAgentCoordinates);
        drawOnEnterParameter(panel, g, isExternalAnimator);
        drawCountFunction(panel, g, isExternalAnimator);
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private boolean clickInPort(Panel panel, double clickX, double clickY, boolean ignorePorts, boolean isPresentation) {
        // ignorePorts receives isExternalAnimator and isPresentation receives
        // computeDistanceToMouse. A hit on the port at (50,50) opens an inspect window for "in".
        if ((ignorePorts) && (isPresentation)) return false;
        if (modelElementContains(clickX, clickY, 50.0D, 50.0D)) {
            panel.addInspect(50.0D, 50.0D, this, "in");
            return true;
        }
        return false;
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
        // Port hits are checked before the base handler, so the port wins where they overlap.
        if (clickInPort(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
        // As in drawing, the base class always gets true for computeDistanceToMouse.
        return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public String getNameOf(Port<?, ?> port) {
        // Compares by reference, so only this block's own in port gets the name "in".
        if (port == this.in) return "in";
        return super.getNameOf(port);
    }

    public Sink(Engine engine, Agent owner, AgentList<? extends Sink> parentPopulation) {
        super(engine, owner, parentPopulation);
        // Only the class whose type matches exactly builds the base structure, so a subclass does
        // not build it twice through this constructor.
        if (isTopLevelClass_xjal(Sink.class)) instantiateBaseStructure_xjal();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public void onOwnerChanged_xjal() {
        super.onOwnerChanged_xjal();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public void instantiateBaseStructure_xjal() {
        super.instantiateBaseStructure_xjal();
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static void staticInitHook() {
    }

    /**
     * No-arg constructor that builds no base structure.
     */
    public Sink() {
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public void create() {
        // Initial conditions are set after the base create; onCreate runs only when Sink is the
        // exact class.
        super.create();
        setupInitialConditions_xjal(Sink.class);
        if (isTopLevelClass_xjal(Sink.class)) onCreate();
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public void start() {
        super.start();
        // onStartup runs after the base start, and only when Sink is the exact class.
        if (isTopLevelClass_xjal(Sink.class)) onStartup();
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public void setupPlainVariables_xjal() {
    }

    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    private static void staticCleanupHook() {
    }

    @Override
    public AgentList<? extends Sink> getPopulation() {
        // Narrows the base result by cast alone.
        return (AgentList<? extends Sink>)super.getPopulation();
    }

    @Override
    public List<? extends Sink> agentsInRange(double range) {
        return (List<? extends Sink>)super.agentsInRange(range);
    }

    @Override
    @AnyLogicInternalCodegenAPI
    @SuppressWarnings("all")
    public void onDestroy() {
        // The in port is torn down before the base class destroys the block.
        this.in.onDestroy();
        super.onDestroy();
    }
}
