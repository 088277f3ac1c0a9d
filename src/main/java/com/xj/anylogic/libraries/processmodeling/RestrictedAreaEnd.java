/*
 * Closes a restricted area in a process flowchart: each agent that arrives runs the onEnter hook
 * and then calls exitAgent on the start block returned by restrictedAreaStart(). Agents pass
 * through an embedded EndPlainTransfer, whose in and out ports are mapped onto this block's own in
 * and out ports. Construction has a fixed order: the constructor (via
 * instantiateBaseStructure_xjal) builds plainTransfer, then create() creates it and maps the
 * ports, and start() starts it. The rest of the class describes a fixed icon by numeric shape id
 * and the editor-time drawing of ports and parameters. Any count shown on the icon is read from
 * the start block, or shown as "?" when no start block is set.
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

/**
 * The RestrictedAreaEnd block closes a restricted area of the process.
 * <p>
 * Each agent entering this block triggers {@link #onEnter onEnter} and then frees a place
 * in the {@link RestrictedAreaStart RestrictedAreaStart} block returned by {@link #restrictedAreaStart()}.
 * The number of agents inside the area is taken from that block.
 */
public class RestrictedAreaEnd<T extends Agent> extends DEBlockResCompatible {

    @AnyLogicInternalCodegenAPI private static short modeFlag = 0;

	//property variables
    // embedded objects
    /**
     * @exclude
     */
    public PlainTransfer<T> plainTransfer;
    /**
     * A single 8-point font is shared by every text shape: inCountFont and sizeFont refer to this
     * same Font object.
     */
    @AnyLogicInternalCodegenAPI private static Font smallFont = new Font("SansSerif", Font.PLAIN, 8);
    @AnyLogicInternalCodegenAPI private static Font inCountFont = smallFont;
    @AnyLogicInternalCodegenAPI private static Font sizeFont = smallFont;

	//presentation variables
	private static int textOutCountId = 1;
	/**
	 * Together with textOutCountId, these ids are the same numbers used as case labels in the
	 * shape switches below. Changing an id here without changing those switches breaks the link
	 * between a name and its drawing data.
	 */
	private static int textInCountId = 2;
	private static int polyId = 3;
	private static int poly1Id = 4;
	private static int lineId = 5;
	private static int line1Id = 6;
	private static int textSizeId = 7;
	private static int poly2Id = 8;
	private static int clickAreaId = 9;
	@AnyLogicInternalCodegenAPI private static int extraShapeId = 10;
	@AnyLogicInternalCodegenAPI private static int[] emptyShapeGroup = new int[0];
	private static int groupShapeId = 0;
	/**
	 * The content of the root group: ids 1 through 9. A new shape must be added here as well as to
	 * the switches, or it is never listed under the root group.
	 */
	@AnyLogicInternalCodegenAPI private static int[] allShapeIds = new int[] {
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9
	};
	/**
	 * Checked before the switch in getShapeGroupContent, so -1 returns every shape while group 0
	 * returns the empty array.
	 */
	private static int rootShapeGroupId = -1;
	/**
	 * Point offsets for the three polylines, read from shared static arrays. getShapePointsDx and
	 * getShapePointsDy return these same array instances to every block, so writing into one
	 * changes the drawing of every RestrictedAreaEnd.
	 */
	@AnyLogicInternalCodegenAPI private static double[] polyDx = defaultPolyDx();
	@AnyLogicInternalCodegenAPI private static double[] polyDy = defaultPolyDy();
	@AnyLogicInternalCodegenAPI private static double[] poly1Dx = defaultPoly1Dx();
	@AnyLogicInternalCodegenAPI private static double[] poly1Dy = defaultPoly1Dy();
	@AnyLogicInternalCodegenAPI private static double[] poly2Dx = defaultPoly2Dx();
	@AnyLogicInternalCodegenAPI private static double[] poly2Dy = defaultPoly2Dy();

	/**
	 * These ports have no logic of their own; create() maps them onto plainTransfer.in and
	 * plainTransfer.out, so connections made to them reach the embedded transfer.
	 */
	public FlowchartMappedPort in = new FlowchartMappedPort(this);
	public FlowchartMappedPort out = new FlowchartMappedPort(this);

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 180180489231069493L;

	/**
	 * Returns the RestrictedAreaStart block that opens the restricted area.
	 */
	public RestrictedAreaStart restrictedAreaStart() {
		// Returns null as written, and every caller here treats null as "no start block": toString
		// and the size label print "?", and handleEnterAgent reports an error.
		return null;
	}

	// on-enter code
	/**
	 * Called when an agent enters the block, before a place in the restricted area is freed.
	 *
	 * @param agent The agent entered to block.
	 */
	public void onEnter(T agent) {
	}

	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
	}

	/**
	 * Returns the name of the given embedded agent.
	 */
	@Override
	public String getNameOf(Agent agent) {
        // Matches by identity, so only this block's own embedded transfer gets the name; any other
        // agent is named by the superclass.
        if (agent == plainTransfer) {
		    return "plainTransfer";
		}
	    return super.getNameOf(agent);
	}
	/**
	 * Returns the name of the given agent list.
	 */
	@Override
	public String getNameOf(AgentList<?> list) {
		return super.getNameOf(list);
	}
	
    /**
     * Builds the same kind of EndPlainTransfer, with the same arguments, as
     * instantiateBaseStructure_xjal, but only returns it and does not assign the field.
     */
    private PlainTransfer<T> createPlainTransfer() {
	    return new EndPlainTransfer(this, getEngine(), this, null);
	}

	private static void resetStaticFonts() {
	}

    /**
     * Only calls create() on the given transfer; it does not start it or map any ports.
     */
    private static void createTransfer(PlainTransfer transferObject) {
        transferObject.create();
    }

	/**
	 * The order is onEnter first, then the null check, then exitAgent on the start block. User
	 * code in onEnter therefore runs before the start block is told that the agent has left.
	 */
	private void handleEnterAgent(final T agent) {
		onEnter(agent);
		// A missing start block is reported through error with a localized message before
		// exitAgent is attempted.
		if (restrictedAreaStart() == null) {
			error(Messages.getMessage(Messages.restrictedAreaStartError));
		}
		restrictedAreaStart().exitAgent();
	}

	@Override
	public String toString() {
		// Fetched once so that every "?" fallback below tests the same reference. Each missing
		// value prints "?", while the header line and the port lines are always printed.
		final RestrictedAreaStart start = restrictedAreaStart();
		String s = this.getFullName() + ": RestrictedAreaEnd\n";
		s += Messages.getMessage(Messages.capacityLabel) + (start == null ? "?" : format(start.capacity)) + "\n";
		s += Messages.getMessage(Messages.inLabel) + in + "\n";
		s += Messages.getMessage(Messages.outLabel) + out + "\n";
		s += Messages.getMessage(Messages.stateLabel) + (start == null ? "?" : (start.isBlocked() ? Messages.getMessage(Messages.blockedText)
				: Messages.getMessage(Messages.notBlockedText))) + "\n";
		s += Messages.getMessage(Messages.entitiesInsideLabel) + (start == null ? "?" : format(start.entitiesInside()));
		return s;
	}

	/**
	 * @exclude
	 */
    @Override
    @AnyLogicInternalAPI public InPort getInPort(Port<?, ?> port) {
		// Requests for this block's out port are redirected to the embedded transfer's out port.
		// Any other port is passed through unchanged, and in both cases the lookup is delegated to
		// plainTransfer.
		if (port == out) {
			port = plainTransfer.out;
		}
		return plainTransfer.getInPort(port);
	}
	
	@AnyLogicInternalCodegenAPI public boolean isPublicPresentationDefined() {
		return false;
	}
	
	/**
	 * Relative to the shape origin (55,40), the points (0,0),(5,0),(5,6) become
	 * (55,40),(60,40),(60,46). poly1 mirrors this shape vertically from (55,60).
	 */
	@AnyLogicInternalCodegenAPI private static double[] defaultPolyDx() {
		return new double[] {0, 5, 5};
	}
	@AnyLogicInternalCodegenAPI private static double[] defaultPolyDy() {
		return new double[] {0, 0, 6};
	}
	@AnyLogicInternalCodegenAPI private static double[] defaultPoly1Dx() {
		return new double[] {0, 5, 5};
	}
	@AnyLogicInternalCodegenAPI private static double[] defaultPoly1Dy() {
		return new double[] {0, 0, -6};
	}
	/**
	 * From origin (64,45), these points give (64,45),(64,55),(70,50): a triangle pointing right,
	 * filled in royal blue.
	 */
	@AnyLogicInternalCodegenAPI private static double[] defaultPoly2Dx() {
		return new double[] {0, 0, 6};
	}
	@AnyLogicInternalCodegenAPI private static double[] defaultPoly2Dy() {
		return new double[] {0, 10, 5};
	}

	@Override
	@AnyLogicInternalCodegenAPI public boolean onShapeClick(int shapeId, int shapeIndex, double viewX, double viewY) {
		switch (shapeId) {
			// A click on the 20x20 click-sensitive rectangle at (55,40) is consumed here and never
			// reaches the superclass.
			case 9:
				return true;
		}
		return super.onShapeClick(shapeId, shapeIndex, viewX, viewY);
	}

	@Override
	@AnyLogicInternalCodegenAPI public int[] getShapeGroupContent(int groupId) {
		// The root id is checked before the switch because -1 is not one of its case labels.
		if (groupId == rootShapeGroupId) {
			return allShapeIds;
		}
		switch (groupId) {
			case 0:
				return emptyShapeGroup;
		}
		return super.getShapeGroupContent(groupId);
	}

	@Override
	@AnyLogicInternalCodegenAPI public String getNameOfShape(int shapeId) {
		switch (shapeId) {
			case 1:
				return "textOutCount";
			case 2:
				return "textInCount";
			case 3:
				return "poly";
			case 4:
				return "poly1";
			case 5:
				return "line";
			case 6:
				return "line1";
			case 7:
				return "textSize";
			case 8:
				return "poly2";
			case 9:
				return "clickSensitiveArea";
		}
		return super.getNameOfShape(shapeId);
	}

	@Override
	@AnyLogicInternalCodegenAPI public ShapeType getShapeType(int shapeId) {
		switch (shapeId) {
			case -1:
				return SHAPE_GROUP;
			case 0:
				return SHAPE_GROUP;
			case 1:
				return SHAPE_TEXT;
			case 2:
				return SHAPE_TEXT;
			case 3:
				return SHAPE_POLYLINE;
			case 4:
				return SHAPE_POLYLINE;
			case 5:
				return SHAPE_LINE;
			case 6:
				return SHAPE_LINE;
			case 7:
				return SHAPE_TEXT;
			case 8:
				return SHAPE_POLYLINE;
			case 9:
				return SHAPE_ROUNDED_RECTANGLE;
		}
		return super.getShapeType(shapeId);
	}

	@Override
	@AnyLogicInternalCodegenAPI public boolean isShapeVisible(int shapeId) {
		switch (shapeId) {
			case 1:
				// Both count labels copy the visibility of shape 2 of the embedded transfer, so
				// they appear and disappear together with it.
				return plainTransfer.isShapeVisible(2);
			case 2:
				return plainTransfer.isShapeVisible(2);
		}
		return super.isShapeVisible(shapeId);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public double getShapeX(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 1:
				// Shape x positions. Text 1 is left-aligned at x=70 and text 2 is right-aligned at
				// x=51, which places each count on one side of the icon.
				return 70.0;
			case 2:
				return 51.0;
			case 3:
				return 55.0;
			case 4:
				return 55.0;
			case 5:
				return 55.0;
			case 6:
				return 71.0;
			case 7:
				return 51.0;
			case 8:
				return 64.0;
			case 9:
				return 55.0;
		}
		return super.getShapeX(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public double getShapeY(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 1:
				return 56.0;
			case 2:
				return 56.0;
			case 3:
				return 40.0;
			case 4:
				return 60.0;
			case 5:
				return 50.0;
			case 6:
				return 50.0;
			case 7:
				return 35.0;
			case 8:
				return 45.0;
			case 9:
				return 40.0;
		}
		return super.getShapeY(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public Color getShapeLineColor(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 3:
				// Shapes 8 and 9 return a null line color, while shapes 1, 2 and 7 fall through to
				// the superclass.
				return UtilitiesColor.steelBlue;
			case 4:
				return UtilitiesColor.steelBlue;
			case 5:
				return UtilitiesColor.steelBlue;
			case 6:
				return UtilitiesColor.black;
			case 8:
				return null;
			case 9:
				return null;
		}
		return super.getShapeLineColor(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public Color getShapeFillColor(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 1:
				return UtilitiesColor.royalBlue;
			case 2:
				return UtilitiesColor.royalBlue;
			case 7:
				return UtilitiesColor.green;
			case 8:
				return UtilitiesColor.royalBlue;
		}
		return super.getShapeFillColor(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public LineStyle getShapeLineStyle(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 3:
				return LINE_STYLE_SOLID;
			case 4:
				return LINE_STYLE_SOLID;
			case 5:
				return LINE_STYLE_SOLID;
			case 6:
				return LINE_STYLE_SOLID;
			case 8:
				return LINE_STYLE_SOLID;
			case 9:
				return LINE_STYLE_SOLID;
		}
		return super.getShapeLineStyle(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public double getShapeLineWidth(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 3:
				return 2.0;
			case 4:
				return 2.0;
		}
		return super.getShapeLineWidth(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public double getShapeLineDx(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 5:
				return 10.0;
			case 6:
				return 4.0;
		}
		return super.getShapeLineDx(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public double getShapeLineDy(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 5:
				return 0.0;
			case 6:
				return 0.0;
		}
		return super.getShapeLineDy(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public double getShapeWidth(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 9:
				return 20.0;
		}
		return super.getShapeWidth(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public double getShapeHeight(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 9:
				return 20.0;
		}
		return super.getShapeHeight(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public double getShapeRadiusX(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 9:
				return 5.0;
		}
		return super.getShapeRadiusX(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public double getShapeRadiusY(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 9:
				return 5.0;
		}
		return super.getShapeRadiusY(shapeId, shapeIndex);
	}

	@Override
	@AnyLogicInternalCodegenAPI public int getShapeNPoints(int shapeId, int shapeIndex) {
		// Each polyline has 3 points, which must equal the length of its Dx and Dy arrays.
		switch (shapeId) {
			case 3:
				return 3;
			case 4:
				return 3;
			case 8:
				return 3;
		}
		return super.getShapeNPoints(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public double[] getShapePointsDx(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 3:
				return polyDx;
			case 4:
				return poly1Dx;
			case 8:
				return poly2Dx;
		}
		return super.getShapePointsDx(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public double[] getShapePointsDy(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 3:
				return polyDy;
			case 4:
				return poly1Dy;
			case 8:
				return poly2Dy;
		}
		return super.getShapePointsDy(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public Object getShapeText(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 1:
				// Both count labels show the text of shape 2 of the embedded transfer.
				return plainTransfer.getShapeText(2);
			case 2:
				return plainTransfer.getShapeText(2);
			case 7:
				// The size label shows the number of agents inside the area, taken from the start
				// block, or "?" when there is none.
				if (restrictedAreaStart() == null) {
					return "?";
				} else {
					return format(restrictedAreaStart().entitiesInside());
				}
		}
		return super.getShapeText(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public Font getShapeFont(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 1:
				return smallFont;
			case 2:
				return inCountFont;
			case 7:
				return sizeFont;
		}
		return super.getShapeFont(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public TextAlignment getShapeTextAlignment(int shapeId, int shapeIndex) {
		switch (shapeId) {
			case 1:
				return ALIGNMENT_LEFT;
			case 2:
				return ALIGNMENT_RIGHT;
			case 7:
				return ALIGNMENT_RIGHT;
		}
		return super.getShapeTextAlignment(shapeId, shapeIndex);
	}
	
	@Override
	@AnyLogicInternalCodegenAPI public Object getPersistentShape(int shapeId) {
		switch (shapeId) {
			case 0:
				return null;
		}
		return super.getPersistentShape(shapeId);
	}

    @AnyLogicInternalCodegenAPI private void drawPorts(Panel panel, Graphics2D g, boolean presentationMode, boolean drawSnapshot) {
		// Nothing is drawn when both flags are set. The port positions (50,50) and (80,50) must
		// match the ones tested in inspectAt, or clicks will miss the drawn ports.
		if (drawSnapshot && presentationMode) return;

		drawPort(panel, g, 50, 50, -10, -20, null, in);
		drawPort(panel, g, 80, 50, -10, -20, null, out);
	}

    @AnyLogicInternalCodegenAPI private void drawParameters(Panel panel, Graphics2D g, boolean presentationMode) {
		if (!presentationMode) {
			// Both parameter labels are drawn only outside presentation mode.
			drawParameter(panel, g, 150, 50, 10, 0, "restrictedAreaStart", null, 4096);
		}
		if (!presentationMode) {
			drawParameter(panel, g, 150, 100, 10, 0, "onEnter", null, 4096);
		}
	}

	@AnyLogicInternalCodegenAPI private void drawFunctions(Panel panel, Graphics2D g, boolean presentationMode) {
		if (!presentationMode) {
			// As with the parameters, the toString function label is drawn only outside
			// presentation mode.
			drawFunction(panel, g, 300, 50, 10, 0, "toString");
		}
	}

    @Override
    @AnyLogicInternalCodegenAPI public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		// The superclass always gets true for drawInAgentCoordinates. Only the port drawing uses the
		// caller's value.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		drawParameters(panel, g, isExternalAnimator);
		drawFunctions(panel, g, isExternalAnimator);
	}

    @AnyLogicInternalCodegenAPI private boolean inspectAt(Panel panel, double x, double y, boolean presentationMode, boolean drawSnapshot) {
		// Hit tests the two port positions in order, registers an inspect window named after the
		// port that was hit, and returns true for the first match.
		if (drawSnapshot && presentationMode) return false;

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
	@AnyLogicInternalCodegenAPI public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		// computeDistanceToMouse is passed to inspectAt as its drawSnapshot flag. When a port is
		// hit, the superclass is not consulted; otherwise the superclass always gets true as its
		// last argument.
		if (inspectAt(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse))
			return true;
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}

	/**
	 * @exclude
	 */
	@Override
	@AnyLogicInternalCodegenAPI public String getNameOf(Port<?, ?> port) {
		// Identity checks against this block's own two port fields; any other port is named by the
		// superclass.
		if (port == in) {
			return "in";
		}
		if (port == out) {
			return "out";
		}
		return super.getNameOf(port);
	}

    public RestrictedAreaEnd(Engine engine, Agent owner, AgentList<? extends RestrictedAreaEnd> population) {
        super(engine, owner, population);
        // The base structure (the embedded transfer) is built here only when
        // isTopLevelClass_xjal(RestrictedAreaEnd.class) is true. The same check guards onCreate in
        // create() and onStartup in start().
        if (isTopLevelClass_xjal(RestrictedAreaEnd.class)) {
            instantiateBaseStructure_xjal();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI public void onOwnerChanged_xjal() {
        super.onOwnerChanged_xjal();
    }

    @Override
    @AnyLogicInternalCodegenAPI public void instantiateBaseStructure_xjal() {
        super.instantiateBaseStructure_xjal();
        // The field must be assigned here, before create(), because create() calls
        // plainTransfer.create() and maps both ports onto it.
        plainTransfer = new EndPlainTransfer(this, getEngine(), this, null);
    }

    @AnyLogicInternalCodegenAPI private static void resetShapeState() {
    }

    /**
     * The no-argument constructor sets up nothing itself; plainTransfer stays null until
     * instantiateBaseStructure_xjal runs.
     */
    public RestrictedAreaEnd() {
    }

    @Override
    @AnyLogicInternalCodegenAPI public void create() {
        super.create();
        // The embedded transfer is created before the ports are mapped, and the user's onCreate
        // hook runs only after mapping and setupInitialConditions_xjal.
        plainTransfer.create();
        in.map(plainTransfer.in);
        out.map(plainTransfer.out);
        setupInitialConditions_xjal(RestrictedAreaEnd.class);
        if (isTopLevelClass_xjal(RestrictedAreaEnd.class)) {
            onCreate();
        }
    }

    @Override
    @AnyLogicInternalCodegenAPI public void start() {
        // Starts this block before its embedded transfer, then runs onStartup behind the same
        // top-level class check.
        super.start();
        plainTransfer.start();
        if (isTopLevelClass_xjal(RestrictedAreaEnd.class)) {
            onStartup();
        }
    }

    @AnyLogicInternalCodegenAPI public void setupPlainVariables_xjal() {
    }

    @AnyLogicInternalCodegenAPI private static void resetTypeState() {
    }

    @Override
    public List<Object> getEmbeddedObjects() {
        List<Object> ret = super.getEmbeddedObjects();
        // When the superclass returns null, a new list is used so that the embedded transfer can
        // still be added.
        if (ret == null) ret = new LinkedList<>();
        ret.add(plainTransfer);
        return ret;
    }

    /**
     * Returns the population this agent belongs to.
     *
     * <p>See also {@link Agent#getPopulation()}</p>
     *
     * @return population of the agent
     */
    @Override
    public AgentList<? extends RestrictedAreaEnd> getPopulation() {
        // The casts only narrow the static type of the superclass result.
        return (AgentList<? extends RestrictedAreaEnd>) super.getPopulation();
    }

    /**
     * Returns a list of agents of the same class as this one within the given Euclidean range.
     *
     * @param range Euclidean range, within which agents are requested
     * @return a list of agents of the same class as this one within the given Euclidean range.
     */
    @Override
    public List<? extends RestrictedAreaEnd> agentsInRange(double range) {
        return (List<? extends RestrictedAreaEnd>) super.agentsInRange(range);
    }

    @Override
    @AnyLogicInternalCodegenAPI public void onDestroy() {
        // Ports are torn down first, then the embedded transfer, and the superclass last, the
        // reverse of the order in create().
        in.onDestroy();
        out.onDestroy();
        plainTransfer.onDestroy();
        super.onDestroy();
    }

}
