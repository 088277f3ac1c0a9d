/*
 * Ends a flowchart path: each entity that arrives on the in port is detached from the flowchart
 * and handed to whatever is connected to the outExternal port. The in port's transmit does this in
 * a fixed order: it accepts the entity, releases it from its source, makes it leave its block and
 * clears its current block, runs the onExit hook, then sends the entity out. Most of the rest
 * draws the block. Five shape IDs drive switch-based getters for name, type, position, colour and
 * size, and one text shape shows in.count(). Port and parameter boxes are drawn and
 * click-inspected at fixed coordinates. The get_ accessors reach enclosing Service, Assembler and
 * similar blocks through the owner, returning null when the owner is not of the expected type.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Set;

public class Exit<T extends Agent> extends DEBlock  {

//Connections
	public Port<Object, T> outExternal = new Port<>(this);
	/**
	 * Entry port whose overridden transmit passes an entity straight through this block, with no
	 * queue or delay.
	 */
	public InPort in = new InPort(this) {
	    private static final long serialVersionUID = 3899672731155574296L;
	
	    @Override
	    final void transmit(Agent info, boolean immediately) {
	        // The entity is accepted at this port before any detachment, so the port sees the
	        // arrival while the entity still belongs to its previous block.
	        receiveImmediately(info);
	        // detach the entity from this block before passing it on
	        ProcessEntity e = info.ext(ProcessModelingHelpers.extensionClass);
	        // Releasing from the source comes first, followed by leaving the current block, so
	        // that both steps happen before the block reference is cleared.
	        e.releaseFromSource();
	
	        e.leaveCurrentBlock();
	        // After this the entity belongs to no block, which is the state onExit and the
	        // outExternal receiver see.
	        e.setCurrentBlock((FlowchartBlock) null);
	
	        // The user hook runs after detachment but before the send, so it can still act on the
	        // entity before it reaches the connected receiver.
	        onExit((T) info);
	
	        // outExternal is typed Port<Object, T>, so the entity is sent with an unchecked cast
	        // to T.
	        outExternal.send((T) info);
	    }
	
	    @Override
	    final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
	        data.raiseMax(index);
	        return true;
	    }
	};

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 182546600299232572L;

//Events
////onExit (Standard Event)
	public void onExit(T it) {
	};

	@AnyLogicInternalCodegenAPI
	private static short blockType = 0;
	
	/**
	 * One 8-point plain sans-serif font is shared by every Exit instance for the counter text.
	 */
	@AnyLogicInternalCodegenAPI
	private static Font counterFont = new Font("SansSerif", Font.PLAIN, 8);
	
	/**
	 * Presentation element IDs; each getShape* override switches on these and passes any other ID
	 * to super.
	 */
	private static final int
		TEXT_SHAPE_ID                           = 1,
		POLY_SHAPE_ID                           = 2,
		LINE_SHAPE_ID                           = 3,
		OVAL_SHAPE_ID                           = 4,
		CLICK_AREA_SHAPE_ID                     = 5;
	
	/**
	 * First ID past the block's own shapes, which is 6.
	 */
	@AnyLogicInternalCodegenAPI
	private static int spareShapeId = CLICK_AREA_SHAPE_ID + 1;
	
	// shape groups
	@AnyLogicInternalCodegenAPI
	private static int[]
		emptyShapeGroup = new int[0],
		allShapesGroup = new int[] {
			TEXT_SHAPE_ID,
			POLY_SHAPE_ID,
			LINE_SHAPE_ID,
			OVAL_SHAPE_ID,
			CLICK_AREA_SHAPE_ID
		};
	
	/**
	 * Group IDs: getShapeGroupContent maps -1 to all five shape IDs and 0 to an empty array, and
	 * getShapeType reports both as groups.
	 */
	private static final int
		NO_SHAPE_ID = 0,
		ALL_SHAPES_GROUP_ID = -1;
	
	/**
	 * Vertex offsets (0,0), (0,8) and (6,4) of the three-point polyline. Relative to its position
	 * (69,46), this gives a triangle (69,46), (69,54), (75,50) pointing right. getShapePointsDx
	 * and getShapePointsDy return these shared arrays as they are.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] pointsDx = new double[] {0, 0, 6};
	@AnyLogicInternalCodegenAPI
	private static double[] pointsDy = new double[] {0, 8, 4};
	
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
	}
	
	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}
	
	/**
	 * Builds a new array with the same values as pointsDx, so each caller gets its own copy.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPointsDx() {
		return new double[] {0,0,6};
	}
	
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPointsDy() {
		return new double[] {0,8,4};
	}
	
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int elementId, int instance, double aX, double aY) {
		switch (elementId) {
			case CLICK_AREA_SHAPE_ID:
				return true;
			default:
				return super.onShapeClick(elementId, instance, aX, aY);
		}
	}
	
	
	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int elementId) {
		switch (elementId) {
			case ALL_SHAPES_GROUP_ID:
				return allShapesGroup;
			case NO_SHAPE_ID:
				return emptyShapeGroup;
			default:
				return super.getShapeGroupContent(elementId);
		}
	}
	
	
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int id) {
		switch (id) {
			case TEXT_SHAPE_ID:
				return "textInCount";
			case POLY_SHAPE_ID:
				return "poly";
			case LINE_SHAPE_ID:
				return "line";
			case OVAL_SHAPE_ID:
				return "oval";
			case CLICK_AREA_SHAPE_ID:
				return "clickSensitiveArea";
			default:
				return super.getNameOfShape(id);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int elementId) {
		switch (elementId) {
			case ALL_SHAPES_GROUP_ID:
			case NO_SHAPE_ID:
				return SHAPE_GROUP;
			case TEXT_SHAPE_ID:
				return SHAPE_TEXT;
			case POLY_SHAPE_ID:
				return SHAPE_POLYLINE;
			case LINE_SHAPE_ID:
				return SHAPE_LINE;
			case OVAL_SHAPE_ID:
				return SHAPE_OVAL;
			case CLICK_AREA_SHAPE_ID:
				// The click-sensitive area is a rounded rectangle, with a corner radius of 5 given
				// by getShapeRadiusX and getShapeRadiusY.
				return SHAPE_ROUNDED_RECTANGLE;
			default:
				return super.getShapeType(elementId);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int elementId) {
		switch (elementId) {
			case TEXT_SHAPE_ID:
				// The counter's visibility is read from the settings on every call, so a change to
				// showCountersAtBlocks shows on the next query.
				return getSettings().showCountersAtBlocks;
			default:
				return super.isShapeVisible(elementId);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int elementId, int instance) {
		switch (elementId) {
			case TEXT_SHAPE_ID:
				return 60;
			case POLY_SHAPE_ID:
				return 69;
			case LINE_SHAPE_ID:
				return 63;
			case OVAL_SHAPE_ID:
				return 59;
			case CLICK_AREA_SHAPE_ID:
				return 55;
			default:
				return super.getShapeX(elementId, instance);
		}
	}
	
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int elementId, int instance) {
		switch (elementId) {
			case TEXT_SHAPE_ID:
				return 55;
			case POLY_SHAPE_ID:
				return 46;
			case LINE_SHAPE_ID:
				return 50;
			case OVAL_SHAPE_ID:
				return 50;
			case CLICK_AREA_SHAPE_ID:
				return 40;
			default:
				return super.getShapeY(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int elementId, int instance) {
		switch (elementId) {
			case POLY_SHAPE_ID:
				return null;
			case LINE_SHAPE_ID:
				return UtilitiesColor.steelBlue;
			case OVAL_SHAPE_ID:
				return null;
			case CLICK_AREA_SHAPE_ID:
				return null;
			default:
				return super.getShapeLineColor(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int elementId, int instance) {
		switch (elementId) {
			case TEXT_SHAPE_ID:
				return UtilitiesColor.royalBlue;
			case POLY_SHAPE_ID:
				return UtilitiesColor.steelBlue;
			case OVAL_SHAPE_ID:
				return UtilitiesColor.navy;
			default:
				return super.getShapeFillColor(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int elementId, int instance) {
		switch (elementId) {
			case POLY_SHAPE_ID:
			case LINE_SHAPE_ID:
			case OVAL_SHAPE_ID:
			case CLICK_AREA_SHAPE_ID:
				return LINE_STYLE_SOLID;
			default:
				return super.getShapeLineStyle(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int elementId, int instance) {
		switch (elementId) {
			case LINE_SHAPE_ID:
				return 7;
			default:
				return super.getShapeLineDx(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int elementId, int instance) {
		switch (elementId) {
			case LINE_SHAPE_ID:
				return 0;
			default:
				return super.getShapeLineDy(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int elementId, int instance) {
		switch (elementId) {
			case OVAL_SHAPE_ID:
				return 6;
			case CLICK_AREA_SHAPE_ID:
				return 20;
			default:
				return super.getShapeWidth(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int elementId, int instance) {
		switch (elementId) {
			case OVAL_SHAPE_ID:
				return 6;
			case CLICK_AREA_SHAPE_ID:
				return 20;
			default:
				return super.getShapeHeight(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int elementId, int instance) {
		switch (elementId) {
			case OVAL_SHAPE_ID:
				return 3;
			case CLICK_AREA_SHAPE_ID:
				return 5;
			default:
				return super.getShapeRadiusX(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int elementId, int instance) {
		switch (elementId) {
			case OVAL_SHAPE_ID:
				// The oval's Y radius is taken from its X radius, so both stay 3 and the shape
				// stays a circle if the X value changes.
				return getShapeRadiusX(elementId, instance);
			case CLICK_AREA_SHAPE_ID:
				return 5;
			default:
				return super.getShapeRadiusY(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(int elementId, int instance) {
		switch (elementId) {
			case POLY_SHAPE_ID:
				return 3;
			default:
				return super.getShapeNPoints(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(int elementId, int instance) {
		switch (elementId) {
			case POLY_SHAPE_ID:
				return pointsDx;
			default:
				return super.getShapePointsDx(elementId, instance);
		}
	}
	
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(int elementId, int instance) {
		switch (elementId) {
			case POLY_SHAPE_ID:
				return pointsDy;
			default:
				return super.getShapePointsDy(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int elementId, int instance) {
		switch (elementId) {
			case TEXT_SHAPE_ID:
				// The counter text is recomputed from in.count() on each call, so it tracks
				// arrivals without separate state.
				return format(in.count());
			default:
				return super.getShapeText(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int elementId, int instance) {
		switch (elementId) {
			case TEXT_SHAPE_ID:
				return counterFont;
			default:
				return super.getShapeFont(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int elementId, int instance) {
		switch (elementId) {
			case TEXT_SHAPE_ID:
				return ALIGNMENT_RIGHT;
			default:
				return super.getShapeTextAlignment(elementId, instance);
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int elementId) {
		Object obj;
		switch (elementId) {
			case NO_SHAPE_ID: {
				obj = null;
				break;
			}
			default:
				obj = super.getPersistentShape(elementId);
		}
		return obj;
	}
	
	
	@AnyLogicInternalCodegenAPI
	private void drawPorts(Panel app, Graphics2D g, boolean inProcess, boolean step) {
		if (step && inProcess) {
			return;
		}
		
		{
			// port
			int dx = 15;
			int dy = 0;
			
			drawPort(app, g, 70, 40, dx, dy, null, outExternal);
		}
		
		{
			// port
			int dx = -10;
			int dy = -20;
			
			drawPort(app, g, 50, 50, dx, dy, null, in);
		}
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawOnExitParameter(Panel app, Graphics2D g, boolean inProcess) {
		if (inProcess) {
			return;
		}
		
		{
			// parameter
			int dx = 15;
			int dy = 0;
			
			int width = 200;
			int height = 50;
			
			drawParameter(app, g, width, height, dx, dy, "onExit", null, 0x1000);
		}
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel app, Graphics2D g, boolean inProcess) {
		if (!inProcess) {
			// function
			int dx = 10;
			int dy = 0;
			
			int width = 300;
			int height = 100;
			
			drawFunction(app, g, width, height, dx, dy, "toString");
		}
		
		if (!inProcess) {
			// function
			int dx = 10;
			int dy = 0;
			
			int width = 300;
			int height = 50;
			
			drawFunction(app, g, width, height, dx, dy, "count");
		}
	}
	
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		// super always receives drawInAgentCoordinates=true; only this block's own ports use the real drawInAgentCoordinates flag.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		
		drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		drawOnExitParameter(panel, g, isExternalAnimator);
		drawFunctions(panel, g, isExternalAnimator);
	}
	
	@AnyLogicInternalCodegenAPI
	private boolean inspectPortAt(Panel app, double x, double y, boolean inProcess, boolean step) {
		if (step && inProcess) {
			return false;
		}
		
		if (modelElementContains(x, y, 70, 40)) {
			app.addInspect(70, 40, this, "outExternal");
			return true;
		}
		
		if (modelElementContains(x, y, 50, 50)) {
			app.addInspect(50, 50, this, "in");
			return true;
		}
		
		return false;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		boolean inspected;
		{
			inspected = false;
			// Port hit-testing is skipped only when both computeDistanceToMouse and
			// isExternalAnimator are true. outExternal is tested first, so a point inside both
			// port regions inspects outExternal.
			if (!computeDistanceToMouse || !isExternalAnimator) {
				if (modelElementContains(xmouse, ymouse, 70, 40)) {
					panel.addInspect(70, 40, this, "outExternal");
					inspected = true;
				} else if (modelElementContains(xmouse, ymouse, 50, 50)) {
					panel.addInspect(50, 50, this, "in");
					inspected = true;
				}
			}
		}
		if (inspected) {
			return true;
		}
		
		// Like drawModelElements, super is always called with computeDistanceToMouse=true.
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}
	
	
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> port) {
		if (port == outExternal) {
			return "outExternal";
		}
		if (port == in) {
			return "in";
		}
		return super.getNameOf(port);
	}
	
	/**
	 * Returns string that sums up current block
	 */
	@Override
	public String toString() {
		// The first line is the full name plus ": Exit". The second is the localized in-label
		// followed by the arrival count, so 12 arrivals give the label followed by 12.
		String res = getFullName() + ": Exit\n";
		res += Messages.getMessage(Messages.inLabel) + in.count();
		return res;
	}
	
	/**
	 * Returns the number of entities arrived
	 */
	public long count() {
		return in.count();
	}
	
	/**
	 * Base structure is instantiated only when Exit is the top-level class of this instance; for a
	 * subclass instance this constructor skips it.
	 */
	public Exit(Engine engine, Agent agent, AgentList<? extends Exit> list) {
		super(engine, agent, list);
		if (isTopLevelClass_xjal(Exit.class)) {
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
	private static void resetStaticState() {
		
	}
	
	/**
	 * Does no setup of its own; the outExternal and in ports still exist because field
	 * initializers run in every constructor.
	 */
	public Exit() {
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		setupInitialConditions_xjal(Exit.class);
		if (isTopLevelClass_xjal(Exit.class)) {
			onCreate();
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		// onStartup runs after super.start() and only when Exit is the top-level class.
		if (isTopLevelClass_xjal(Exit.class)) {
			onStartup();
		}
	}
	
	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {
	}
	
	@AnyLogicInternalCodegenAPI
	private static void initStaticState() {
		;
	}
	
	
	@Override
	public AgentList<? extends Exit> getPopulation() {
		// Narrows the return type with an unchecked cast of the population returned by super.
		return (AgentList<? extends Exit>) super.getPopulation();
	}
	
	
	@Override
	@SuppressWarnings("unchecked")
	public List<? extends Exit> agentsInRange(double range) {
		return (List<? extends Exit>) super.agentsInRange(range);
	}
	
	
	public Seize get_Seize() {
		// Returns the owner only if it is a Seize; a null or differently typed owner yields null
		// because instanceof is false.
		Agent ref = getOwner();
		return ref instanceof Seize ? (Seize)ref : null;
	}
	
	
	public ResourceTaskEnd get_ResourceTaskEnd() {
		Agent ref = getOwner();
		return ref instanceof ResourceTaskEnd ? (ResourceTaskEnd)ref : null;
	}
	
	
	public ResourceSendTo get_ResourceSendTo() {
		Agent ref = getOwner();
		return ref instanceof ResourceSendTo ? (ResourceSendTo)ref : null;
	}
	
	
	/**
	 * Tries the Seize owner's service first and falls back to the ResourceTaskEnd owner's. It
	 * returns null when neither owner type applies or both lookups give null.
	 */
	public Service get_Service() {
		Seize seize = get_Seize();
		if (seize != null) {
			Service res = seize.get_Service();
			if (res != null)
				return res;
		}
		ResourceTaskEnd taskEnd = get_ResourceTaskEnd();
		if (taskEnd != null) {
			Service res = taskEnd.get_Service();
			if (res != null)
				return res;
		}
		return null;
	}
	
	
	/**
	 * Same Seize-then-ResourceTaskEnd lookup as get_Service, for the enclosing Assembler.
	 */
	public Assembler get_Assembler() {
		Seize seize = get_Seize();
		if (seize != null) {
			Assembler res = seize.get_Assembler();
			if (res != null)
				return res;
		}
		ResourceTaskEnd taskEnd = get_ResourceTaskEnd();
		if (taskEnd != null) {
			Assembler res = taskEnd.get_Assembler();
			if (res != null)
				return res;
		}
		return null;
	}
	
	
	public RackPick get_RackPick() {
		Seize seize = get_Seize();
		if (seize != null) {
			RackPick res = seize.get_RackPick();
			if (res != null)
				return res;
		}
		ResourceTaskEnd taskEnd = get_ResourceTaskEnd();
		if (taskEnd != null) {
			RackPick res = taskEnd.get_RackPick();
			if (res != null)
				return res;
		}
		return null;
	}
	
	
	public RackStore get_RackStore() {
		Seize seize = get_Seize();
		if (seize != null) {
			RackStore res = seize.get_RackStore();
			if (res != null)
				return res;
		}
		ResourceTaskEnd taskEnd = get_ResourceTaskEnd();
		if (taskEnd != null) {
			RackStore res = taskEnd.get_RackStore();
			if (res != null)
				return res;
		}
		return null;
	}
	
	
	/**
	 * Only the ResourceTaskEnd owner is consulted here; a Seize owner is not checked.
	 */
	public Release get_Release() {
		ResourceTaskEnd taskEnd = get_ResourceTaskEnd();
		if (taskEnd != null) {
			Release res = taskEnd.get_Release();
			if (res != null)
				return res;
		}
		return null;
	}
	
	
	public PMLSettings get_PMLSettings() {
		ResourceTaskEnd taskEnd = get_ResourceTaskEnd();
		if (taskEnd != null) {
			PMLSettings res = taskEnd.get_PMLSettings();
			if (res != null)
				return res;
		}
		return null;
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public void onDestroy() {
		outExternal.onDestroy();
		in.onDestroy();
		super.onDestroy();
	}

}
