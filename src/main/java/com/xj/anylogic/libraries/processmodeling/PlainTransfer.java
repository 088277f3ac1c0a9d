/*
 * A pass-through process block: an agent delivered to in is registered as ready at out at once,
 * with no delay or storage. Delivery to in fires onAtEnter before the agent is registered at out.
 * When a downstream block pulls from out, out fetches the agent from in and fires onEnter on it,
 * and every acceptance check at out fires onCancelEnter first. Graph analysis also passes straight
 * through from in to out. The remaining methods describe a fixed drawing keyed by shape id (line,
 * count text, click area, error oval) and find enclosing blocks through the owner.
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

/**
 * <h3>Overview</h3>
 * 
 * Transfer block is an empty block, which can be used in any process flow where no delay is required.
 */
public class PlainTransfer<T extends Agent>
                                      extends DEBlockResCompatible
                                      implements ResourceCompatibleBlock
{
	@AnyLogicInternalCodegenAPI private static short codegenFlags;
	
	static
	{
		codegenFlags = 0;
	}
	
	/**
	 * Anchored top-left at (0,0) with specified zoom 1, and reported by getViewAreas under the key
	 * "_origin_VA".
	 */
	public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0, 0, ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1, 100, 100);
	@AnyLogicInternalCodegenAPI private static Font textFont;
	/**
	 * The static block sets shape ids 1 to 4, but the presentation switches use the literal
	 * numbers, so changing a value here means changing every case to match.
	 */
	private static int LINE_SHAPE_ID;
	private static int TEXT_COUNT_SHAPE_ID;
	private static int CLICK_AREA_SHAPE_ID;
	private static int CANNOT_EXIT_SHAPE_ID;
	@AnyLogicInternalCodegenAPI private static int UNUSED_SHAPE_ID;
	/**
	 * Empty group returned for group id 0 by getShapeGroupContent.
	 */
	@AnyLogicInternalCodegenAPI private static int[] groupShapeIds;
	private static int zeroValue;
	/**
	 * Returned for id -1 and lists the four drawn shapes in id order 1, 2, 3, 4.
	 */
	@AnyLogicInternalCodegenAPI private static int[] allShapeIds;
	private static int noValue;
        
	/**
	 * Port through which agents enter the Transfer block.
	 */
	public InPort                                               in = new InPort(this) {
			
			private static final long serialVersionUID = 3899672731155574296L;
			
			@Override
			final void transmit(Agent agent, boolean flag) {
				T entered = (T)agent;
				PlainTransfer.this.onAtEnter(entered);
				PlainTransfer.this.out.registerReady(entered);
			}
			
			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
				return PlainTransfer.this.out.analyzeLoop(visited, tracePorts, data, index + 1);
			}
			
			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
				PlainTransfer.this.out.checkReachable(visited, data);
			}
		};
	
	/**
	 * Port through which agents exit the Transfer block.
	 */
	public OutPort                                              out = new OutPort(this, false) {
			
			private static final long serialVersionUID = 3899672731155574296L;
			
			@Override
			final Agent pickAgent(final InPort port, OutPort[] ports, int index, final boolean flag) {
				final Agent agent = PlainTransfer.this.in.receiveAnyEntity(port, ports, index, flag);
				if (agent != null) {
					this.transferAgent(port, agent);
				}
				return agent;
			}
			
			@Override
			final boolean accepts(final Agent agent) {
				PlainTransfer.this.onCancelEnter((T)agent);
				return super.accepts(agent);
			}
			
			@Override
			final void transferAgent(final InPort port, final Agent agent) {
				PlainTransfer.this.onEnter((T)agent);
			}
		};
	@AnyLogicInternalCodegenAPI private static final long       serialVersionUID;
	
	/**
	 * Java runs static initializers in textual order, so this block runs after the one that sets
	 * codegenFlags.
	 */
	static
	{
		// 8-point plain SansSerif, used only for the count text (id 2).
		textFont = new Font("SansSerif", Font.PLAIN, 8);
		LINE_SHAPE_ID = 1;
		TEXT_COUNT_SHAPE_ID = 2;
		CLICK_AREA_SHAPE_ID = 3;
		CANNOT_EXIT_SHAPE_ID = 4;
		UNUSED_SHAPE_ID = 5;
		groupShapeIds = new int[0];
		zeroValue = 0;
		allShapeIds = new int[] { LINE_SHAPE_ID, TEXT_COUNT_SHAPE_ID, CLICK_AREA_SHAPE_ID, CANNOT_EXIT_SHAPE_ID };
		noValue = -1;
		serialVersionUID = -8599575435833617391L;
	}
	
	/**
	 * Function called when an agent arrives at the block, before the agent is passed to the block's output port.
	 * 
	 * @param agent
	 *            agent which arrived at the block
	 */
	public void onAtEnter(final T agent) { }
	
	/**
	 * Function called when the entry of an agent into the Transfer is cancelled
	 * 
	 * @param agent
	 *            agent whose entry was cancelled
	 */
	public void onCancelEnter(final T agent) { }
	
	/**
	 * Function called when an agent entered the Transfer
	 * 
	 * @param agent
	 *            agent which entered Transfer block
	 */
	public void onEnter(final T agent) { }
	
	/**
	 * The block defines no parameters of its own, so only the superclass defaults are applied.
	 */
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
	}
	
	/**
	 * Builds the full name, then ": PlainTransfer" and a newline, then the localized in label
	 * followed by in.count(), so a count of 7 ends the string with "7".
	 */
	@Override
	public String toString() {
		String text;
		text = String.valueOf(String.valueOf(this.getFullName()))
				+ ": PlainTransfer\n";
		text = String.valueOf(String.valueOf(text))
				+ Messages.getMessage(Messages.inLabel)
				+ this.in.count();
		return text;
	}
	
	/**
	 * Maps out back to in, the port its agents come through; in or any other port gives null.
	 */
	@AnyLogicInternalAPI
	@Override
	public InPort getInPort(final Port<?, ?> port) {
		if (port == this.out) {
			return this.in;
		}
		return null;
	}
	
	/**
	 * Returns the count of the block's input port
	 * 
	 * @return count of the input port
	 */
	public long count() {
		// The block keeps no counter of its own; this value comes from the in port and is what the
		// count text (id 2) displays.
		return this.in.count();
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public int getViewAreas(final Map<String, ViewArea> col) {
		if (col != null) {
			col.put("_origin_VA", ((PlainTransfer)this)._origin_VA);
		}
		return 1 + super.getViewAreas(col);
	}
	
	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(final int id, final int nPolygonPoint, final double x, final double y) {
		switch (id) {
			case 3: {
				return true;
			}
			default: {
				return super.onShapeClick(id, nPolygonPoint, x, y);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(final int id) {
		switch (id) {
			case -1: {
				return PlainTransfer.allShapeIds;
			}
			case 0: {
				return PlainTransfer.groupShapeIds;
			}
			default: {
				return super.getShapeGroupContent(id);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(final int id) {
		switch (id) {
			case 1: {
				return "line";
			}
			case 2: {
				return "textCount";
			}
			case 3: {
				return "clickSensitiveArea";
			}
			case 4: {
				return "cannotExitIndicator";
			}
			default: {
				return super.getNameOfShape(id);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(final int id) {
		switch (id) {
			case -1: {
				return SHAPE_GROUP;
			}
			case 0: {
				return SHAPE_GROUP;
			}
			case 1: {
				return SHAPE_LINE;
			}
			case 2: {
				return SHAPE_TEXT;
			}
			case 3: {
				return SHAPE_ROUNDED_RECTANGLE;
			}
			case 4: {
				return SHAPE_OVAL;
			}
			default: {
				return super.getShapeType(id);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(final int id) {
		switch (id) {
			case 2: {
				return this.getSettings().showCountersAtBlocks;
			}
			case 4: {
				return this.out.isError();
			}
			default: {
				return super.isShapeVisible(id);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(final int id, final int nPolygonPoint) {
		switch (id) {
			case 1: {
				return 56;
			}
			case 2: {
				return 65;
			}
			case 3: {
				return 55;
			}
			case 4: {
				return 80;
			}
			default: {
				return super.getShapeX(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(final int id, final int nPolygonPoint) {
		switch (id) {
			case 1: {
				return 50;
			}
			case 2: {
				return 55;
			}
			case 3: {
				return 40;
			}
			case 4: {
				return 50;
			}
			default: {
				return super.getShapeY(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(final int id, final int nPolygonPoint) {
		switch (id) {
			case 1: {
				return UtilitiesColor.steelBlue;
			}
			case 3: {
				return null;
			}
			case 4: {
				return UtilitiesColor.red;
			}
			default: {
				return super.getShapeLineColor(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(final int id, final int nPolygonPoint) {
		switch (id) {
			case 2: {
				return UtilitiesColor.royalBlue;
			}
			default: {
				return super.getShapeFillColor(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(final int id, final int nPolygonPoint) {
		switch (id) {
			case 1: {
				return LINE_STYLE_SOLID;
			}
			case 3: {
				return LINE_STYLE_SOLID;
			}
			case 4: {
				return LINE_STYLE_SOLID;
			}
			default: {
				return super.getShapeLineStyle(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(final int id, final int nPolygonPoint) {
		switch (id) {
			case 1: {
				return 2;
			}
			case 4: {
				return 3;
			}
			default: {
				return super.getShapeLineWidth(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(final int id, final int nPolygonPoint) {
		switch (id) {
			case 1: {
				return 19;
			}
			default: {
				return super.getShapeLineDx(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(final int id, final int nPolygonPoint) {
		switch (id) {
			case 1: {
				return 0;
			}
			default: {
				return super.getShapeLineDy(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(final int id, final int nPolygonPoint) {
		switch (id) {
			case 3: {
				return 20;
			}
			case 4: {
				return 20;
			}
			default: {
				return super.getShapeWidth(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(final int id, final int nPolygonPoint) {
		switch (id) {
			case 3: {
				return 20;
			}
			case 4: {
				return 20;
			}
			default: {
				return super.getShapeHeight(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(final int id, final int nPolygonPoint) {
		switch (id) {
			case 3: {
				return 5;
			}
			case 4: {
				return 10;
			}
			default: {
				return super.getShapeRadiusX(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(final int id, final int nPolygonPoint) {
		switch (id) {
			case 3: {
				return 5;
			}
			case 4: {
				return this.getShapeRadiusX(id, nPolygonPoint);
			}
			default: {
				return super.getShapeRadiusY(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(final int id, final int nPolygonPoint) {
		switch (id) {
			case 2: {
				return this.format(this.count());
			}
			default: {
				return super.getShapeText(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(final int id, final int nPolygonPoint) {
		switch (id) {
			case 2: {
				return PlainTransfer.textFont;
			}
			default: {
				return super.getShapeFont(id, nPolygonPoint);
			}
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(final int id, final int nPolygonPoint) {
		switch (id) {
			case 2: {
				return ALIGNMENT_CENTER;
			}
			default: {
				return super.getShapeTextAlignment(id, nPolygonPoint);
			}
		}
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public Object getPersistentShape(final int id) {
		switch (id) {
			case 0: {
				return null;
			}
			default: {
				return super.getPersistentShape(id);
			}
		}
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawPorts(final Panel panel, final Graphics2D g, final boolean parametersHidden, final boolean ignoreFill) {
		if (ignoreFill && parametersHidden) {
			return;
		}
		this.drawPort(panel, g, 50, 50, -20, 0, null, this.in);
		this.drawPort(panel, g, 80, 50, 10, 0, null, this.out);
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawParameters(final Panel panel, final Graphics2D g, final boolean topLevel) {
		if (!topLevel) {
			this.drawParameter(panel, g, 100, 100, 10, 0, "onAtEnter", null, 4096);
		}
		if (!topLevel) {
			this.drawParameter(panel, g, 100, 120, 10, 0, "onCancelEnter", null, 4096);
		}
		if (!topLevel) {
			this.drawParameter(panel, g, 100, 140, 10, 0, "onEnter", null, 4096);
		}
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawFunctions(final Panel panel, final Graphics2D g, final boolean topLevel) {
		if (!topLevel) {
			this.drawFunction(panel, g, 300, 100, 10, 0, "toString");
		}
		if (!topLevel) {
			this.drawFunction(panel, g, 300, 150, 10, 0, "count");
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(final Panel panel, final Graphics2D g, final boolean isExternalAnimator, final boolean drawInAgentCoordinates) {
		// Super always gets drawInAgentCoordinates true; this block draws its own ports with the caller's
		// flag.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		// isExternalAnimator arrives as parametersHidden and drawInAgentCoordinates as ignoreFill,
		// so the ports are hidden only when both are true.
		this.drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		// isExternalAnimator is passed on as topLevel.
		this.drawParameters(panel, g, isExternalAnimator);
		this.drawFunctions(panel, g, isExternalAnimator);
	}
	
	@AnyLogicInternalCodegenAPI
	private boolean inspectAt(final Panel panel, final double x, final double y, final boolean parametersHidden, final boolean ignoreFill) {
		boolean consumed = false;
		if (!ignoreFill || !parametersHidden) {
			if (this.modelElementContains(x, y, 50, 50)) {
				panel.addInspect(50, 50, this, "in");
				consumed = true;
			}
			else if (this.modelElementContains(x, y, 80, 50)) {
				panel.addInspect(80, 50, this, "out");
				consumed = true;
			}
		}
		return consumed;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(final Panel panel, final double xmouse, final double ymouse, final int mouseButton, final boolean isExternalAnimator, final boolean computeDistanceToMouse) {
		// computeDistanceToMouse acts as ignoreFill here. If no port is hit, the superclass always
		// receives true as its last argument.
		if (this.inspectAt(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
			return true;
		}
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(final Port<?, ?> port) {
		if (port == this.in) {
			return "in";
		}
		if (port == this.out) {
			return "out";
		}
                return super.getNameOf(port);
	}
	
	/**
	 * instantiateBaseStructure_xjal runs here only when isTopLevelClass_xjal(PlainTransfer.class)
	 * holds; otherwise this constructor skips it.
	 */
	public PlainTransfer(final Engine engine, final Agent parent, final AgentList<? extends PlainTransfer> p) {
		super(engine, parent, p);
		if (this.isTopLevelClass_xjal(PlainTransfer.class)) {
			this.instantiateBaseStructure_xjal();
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
	private static void initDefaults() { }
	
	/**
	 * Performs no setup of its own.
	 */
	public PlainTransfer() { }
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		this.setupInitialConditions_xjal(PlainTransfer.class);
		if (this.isTopLevelClass_xjal(PlainTransfer.class)) {
			this.onCreate();
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		if (this.isTopLevelClass_xjal(PlainTransfer.class)) {
			this.onStartup();
		}
	}
	
	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() { }
	
	@AnyLogicInternalCodegenAPI
	private static void initPresentation() { }
	
	/**
	 * Returns the owner when it is a RestrictedAreaEnd, otherwise null; the other single-type
	 * getters follow the same pattern.
	 */
	public RestrictedAreaEnd get_RestrictedAreaEnd() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof RestrictedAreaEnd) {
			return (RestrictedAreaEnd)owner;
		}
		return null;
	}
	
	public Seize get_Seize() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof Seize) {
			return (Seize)owner;
		}
		return null;
	}
	
	public Release get_Release() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof Release) {
			return (Release)owner;
		}
		return null;
	}
	
	/**
	 * Tries the sources in order and returns the first non-null: the direct owner, then the
	 * RackPick of an owning Seize, Release or ResourceAttach. For example, owned by a Seize whose
	 * get_RackPick is non-null, that value is returned.
	 */
	public RackPick get_RackPick() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof RackPick) {
			return (RackPick)owner;
		}
		Seize s;
		RackPick sp;
		if ((s = this.get_Seize()) != null && (sp = s.get_RackPick()) != null) {
			return sp;
		}
		Release r;
		RackPick rp;
		if ((r = this.get_Release()) != null && (rp = r.get_RackPick()) != null) {
			return rp;
		}
		ResourceAttach attach;
		RackPick rp2;
		if ((attach = this.get_ResourceAttach()) != null && (rp2 = attach.get_RackPick()) != null) {
			return rp2;
		}
		return null;
	}
	
	/**
	 * Same order as get_RackPick, except that the last step goes through an owning ResourceDetach
	 * instead of a ResourceAttach.
	 */
	public RackStore get_RackStore() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof RackStore) {
			return (RackStore)owner;
		}
		Seize s;
		RackStore sp;
		if ((s = this.get_Seize()) != null && (sp = s.get_RackStore()) != null) {
			return sp;
		}
		Release r;
		RackStore rp;
		if ((r = this.get_Release()) != null && (rp = r.get_RackStore()) != null) {
			return rp;
		}
		ResourceDetach attach;
		RackStore rp2;
		if ((attach = this.get_ResourceDetach()) != null && (rp2 = attach.get_RackStore()) != null) {
			return rp2;
		}
		return null;
	}
	
	public ResourceAttach get_ResourceAttach() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof ResourceAttach) {
			return (ResourceAttach)owner;
		}
		return null;
	}
	
	public ResourceDetach get_ResourceDetach() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof ResourceDetach) {
			return (ResourceDetach)owner;
		}
		return null;
	}
	
	public TimeMeasureEnd get_TimeMeasureEnd() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof TimeMeasureEnd) {
			return (TimeMeasureEnd)owner;
		}
		return null;
	}
	
	public TimeMeasureStart get_TimeMeasureStart() {
		final Agent owner;
		if ((owner = this.getOwner()) instanceof TimeMeasureStart) {
			return (TimeMeasureStart)owner;
		}
		return null;
	}
	
	/**
	 * Never checks the direct owner; only an owning Seize, then an owning Release, can supply the
	 * Service.
	 */
	public Service get_Service() {
		Seize s;
		Service sp;
		if ((s = this.get_Seize()) != null && (sp = s.get_Service()) != null) {
			return sp;
		}
		Release r;
		Service rp;
		if ((r = this.get_Release()) != null && (rp = r.get_Service()) != null) {
			return rp;
		}
		return null;
	}
	
	/**
	 * Resolved only through an owning Seize, then an owning Release.
	 */
	public Assembler get_Assembler() {
		Seize s;
		Assembler sp;
		if ((s = this.get_Seize()) != null && (sp = s.get_Assembler()) != null) {
			return sp;
		}
		Release r;
		Assembler rp;
		if ((r = this.get_Release()) != null && (rp = r.get_Assembler()) != null) {
			return rp;
		}
		return null;
	}
	
	/**
	 * Resolved only through an owning Release, so any other owner gives null.
	 */
	public PMLSettings get_PMLSettings() {
		Release r;
		PMLSettings rp;
		if ((r = this.get_Release()) != null && (rp = r.get_PMLSettings()) != null) {
			return rp;
		}
		return null;
	}
        
	@Override
	public AgentList<? extends PlainTransfer> getPopulation() {
		return (AgentList<? extends PlainTransfer>) super.getPopulation();
	}
        
	@Override
	public List<? extends PlainTransfer> agentsInRange(final double radius) {
		return (List<? extends PlainTransfer>) super.agentsInRange(radius);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		// Both ports are torn down, in first and then out, before the superclass destruction runs.
		this.in.onDestroy();
		this.out.onDestroy();
		super.onDestroy();
	}
}
