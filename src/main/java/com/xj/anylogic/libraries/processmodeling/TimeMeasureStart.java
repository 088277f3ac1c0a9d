/*
 * Builds a flowchart block that records the model time at which each agent arrives and lets it
 * through an embedded transfer. Its in and out ports are mapped in create onto the ports of a
 * PlainTransferProxy, which writes the time into enterTimes and then calls the onEnter hook. The
 * lifecycle calls run in a fixed order: instantiateBaseStructure_xjal creates the transfer, create
 * builds it and maps the ports, start starts it, and onDestroy tears down the ports, then the
 * transfer, then the block. The remaining overrides supply the icon by shape id and draw and
 * inspect the ports in the editor panel.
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
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class TimeMeasureStart<T extends Agent> extends DEBlockResCompatible implements ResourceCompatibleBlock {
    /**
     * Shape ids run from 1 to 6 in declaration order, while -1 (noShapeId) and 0 (zeroValue) are
     * the two group ids handled by getShapeGroupContent and getShapeType.
     */
    private static final int textShapeId = 1;
    private static final int ovalShapeId = textShapeId + 1;
    private static final int clickAreaShapeId = ovalShapeId + 1;
    @AnyLogicInternalCodegenAPI
    private static final int outlineShapeId = clickAreaShapeId + 1;
    @AnyLogicInternalCodegenAPI
    private static final int polylineShapeId = outlineShapeId + 1;
    @AnyLogicInternalCodegenAPI
    private static final int spareShapeId = polylineShapeId + 1;
    @AnyLogicInternalCodegenAPI
    private static final int[] emptyShapeGroup = new int[]{};
    private static final int zeroValue = 0;
    /**
     * Content of group -1 is shape ids 1 through 5; spareShapeId (6) is not listed.
     */
    @AnyLogicInternalCodegenAPI
    private static final int[] shapeGroupIds = new int[]{
    	textShapeId,
    	ovalShapeId,
    	clickAreaShapeId,
    	outlineShapeId,
    	polylineShapeId,
    };
    private static final int noShapeId = -1;
    @AnyLogicInternalCodegenAPI
    private static final long serialVersionUID = 3072160020167317141L;
    @AnyLogicInternalCodegenAPI
    private static Font textFont = new Font("SansSerif", Font.PLAIN, 8);
    
    @AnyLogicInternalCodegenAPI
	private static short flags;
    
	/**
	 * Assigned by instantiateBaseStructure_xjal, and dereferenced by create, start, getInPort and
	 * the shape methods, so it must exist before any of them runs.
	 */
	public PlainTransfer<T> plainTransfer;
    
    /**
     * Outer port; create maps it onto plainTransfer.in, and the same holds for out with
     * plainTransfer.out.
     */
    public FlowchartMappedPort in; 
    
    public FlowchartMappedPort out;
    


    /**
     * Built once in createShapes; getPersistentShape returns this one for id 4 and bluePolyline
     * for id 5.
     */
    private ShapePolyLine greenPolyline;
    private ShapePolyLine bluePolyline;

    
    /**
     * Entry time per agent, written by the proxy and package-private so other classes in this
     * package can reach it; keys keep insertion order, and toString reports the number of entries.
     */
    LinkedHashMap<Agent,Double> enterTimes = new LinkedHashMap<Agent, Double>();
    
	/**
	 * Hook called by the proxy after the entry time is stored; its body is empty here, so a
	 * subclass decides what happens on entry.
	 */
	public void onEnter(T a) {
	}
	@Override
	public void setParametersToDefaultValues(){
		super.setParametersToDefaultValues();
	}
	@Override
	public String getNameOf(Agent module) {
		// Identity comparison, so only the embedded transfer itself gets this name.
		if(module==plainTransfer)
			return "plainTransfer";
		return super.getNameOf(module);
	}
	@Override
	public String getNameOf(AgentList<?> list) {
		return super.getNameOf(list);
	}
	private PlainTransfer<T> createPlainTransfer() {
		// Builds the same kind of proxy that instantiateBaseStructure_xjal assigns to
		// plainTransfer.
		return new PlainTransferProxy(this, getEngine(), this, null);
	}
    static private void initStaticTypes() {
    }
    static private void createTransfer(PlainTransfer transfer) {
        transfer.create();
    }
	/**
	 * Performs the proxy's duplicate check and time store, followed by the onEnter hook.
	 */
	private void recordEntry(T a) {
    	Agent agent = a;
    	TimeMeasureStart timeMeasureStart = this; 
    	if(enterTimes.containsKey(agent)){
    		timeMeasureStart.error(Messages.getMessage(Messages.timeMeasureAlreadyPassed));
    	} 
    	enterTimes.put(agent, timeMeasureStart.time());
    
    	onEnter(a);

    }    
    @Override
    public String toString() {
    	String result;
        // Produces four lines: the full name with ": TimeMeasureStart", the in port after its
        // label, the out port after its label, and the enterTimes size formatted into a message,
        // so a map holding 3 agents reports 3.
        result = getFullName()+": TimeMeasureStart\n";
        result+=Messages.getMessage(Messages.inLabel) + in + "\n";
        result+=Messages.getMessage(Messages.outLabel) + out + "\n";
        result+=Messages.getFormattedMessage(Messages.mapElementCountLabel, enterTimes.size());
        return result;
    }
    /**
     * Same check and store as recordEntry, but without calling onEnter.
     */
    private void putEntryTime(T agent) {
    	if(enterTimes.containsKey(agent)){
    		error(Messages.getMessage(Messages.timeMeasureAlreadyPassed));
    	} 
    	enterTimes.put(agent, time());
    }
    @Override
    @AnyLogicInternalAPI
	public InPort getInPort(Port<?,?> p) {
		// the outer "out" port is served by the embedded transfer's own "out" port
		if (p == out) p = plainTransfer.out;
		// Any other port, including in, is passed through unchanged.
		return plainTransfer.getInPort(p);
	}
    @AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}

	/**
	 * Offsets relative to greenPolyline's position (62, 42), so the three points land at (62, 42),
	 * (70, 39) and (62, 36).
	 */
	@AnyLogicInternalCodegenAPI
    private static double[] getOutlineXs() { return new double[] {zeroValue,8.0,zeroValue}; }
	@AnyLogicInternalCodegenAPI
    private static double[] getOutlineYs() { return new double[] {zeroValue,-3.0,-6.0}; }
	@AnyLogicInternalCodegenAPI
    private static double[] getOutlineZs() { return new double[] {zeroValue,zeroValue,zeroValue}; }
	/**
	 * Offsets relative to bluePolyline's position (55, 35), so the points land at (55, 35), (55,
	 * 39) and (57, 40).
	 */
	@AnyLogicInternalCodegenAPI
    private static double[] getPolylineXs() { return new double[] {zeroValue,zeroValue,2.0}; }
	@AnyLogicInternalCodegenAPI
    private static double[] getPolylineYs() { return new double[] {zeroValue,4.0,5.0}; }
	@AnyLogicInternalCodegenAPI
    private static double[] getPolylineZs() { return new double[] {zeroValue,zeroValue,zeroValue}; }


    @AnyLogicInternalCodegenAPI
	@Override
    public boolean onShapeClick(int id, int index, double x, double y) {
        switch(id){
            // A click on the click area is consumed here and not passed to the superclass.
            case clickAreaShapeId: return true;
            default: return super.onShapeClick(id, index, x, y);
        }
    }

    @AnyLogicInternalCodegenAPI
	@Override
	public int[] getShapeGroupContent(int id) {
		switch (id) {
			// Group -1 holds shapes 1 to 5; group 0 has no members.
			case noShapeId: return shapeGroupIds;
			case zeroValue: return emptyShapeGroup;
			default: return super.getShapeGroupContent(id);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
    public String getNameOfShape(int id){
        switch(id){
        	case textShapeId: return "textCount";
        	case ovalShapeId: return "oval";
        	case clickAreaShapeId: return "clickSensitiveArea";
            default: return super.getNameOfShape(id);
        }
    }

    @AnyLogicInternalCodegenAPI
	@Override
    public ShapeType getShapeType(int id){
        switch(id){
        	// Both group ids report SHAPE_GROUP, matching getShapeGroupContent.
        	case noShapeId: return SHAPE_GROUP;
        	case zeroValue: return SHAPE_GROUP;
        	case textShapeId: return SHAPE_TEXT;
        	case ovalShapeId: return SHAPE_OVAL;
        	case clickAreaShapeId: return SHAPE_ROUNDED_RECTANGLE;
            default: return super.getShapeType(id);
        }
    }

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean isShapeVisible(int id) {
		switch (id) {
			case textShapeId:
				// The text shows only while the transfer's own shape with the oval id is visible,
				// so the two stay in step.
				return plainTransfer.isShapeVisible(ovalShapeId);
			default:
				return super.isShapeVisible(id);
		}
	}

    @AnyLogicInternalCodegenAPI
	@Override
    public double getShapeX(int id, int index) {
        switch(id){
            case textShapeId: return 50;
            case ovalShapeId: return 55.0;
            case clickAreaShapeId: return 48.0;
            default: return super.getShapeX(id, index);
        }
    }

    @AnyLogicInternalCodegenAPI
	@Override
    public double getShapeY(int id, int index) {
        switch(id){
            case textShapeId: return 55.0;
            case ovalShapeId: return 39.0;
            case clickAreaShapeId: return 43.0;
            default: return super.getShapeY(id, index);
        }
    }

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeLineColor(int id, int index) {
		switch (id) {
			case ovalShapeId:
				return UtilitiesColor.steelBlue;
			case clickAreaShapeId:
				// A null line color gives the click area no stroke color of its own.
				return null;
			default:
				return super.getShapeLineColor(id, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeFillColor(int id, int index) {
		switch (id) {
			case textShapeId:
				// Text color comes from the fill color, not the line color.
				return UtilitiesColor.royalBlue;
			default:
				return super.getShapeFillColor(id, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public LineStyle getShapeLineStyle(int id, int index) {
		switch (id) {
			case ovalShapeId:
				return LINE_STYLE_SOLID;
			case clickAreaShapeId:
				return LINE_STYLE_SOLID;
			default:
				return super.getShapeLineStyle(id, index);
		}
	}

    @AnyLogicInternalCodegenAPI
	@Override
    public double getShapeWidth(int id, int index) {
        switch(id){
            // Width and height of 10 match the radius of 5 returned for the oval; the click area
            // is 14 by 14 with corner radius 5.
            case ovalShapeId: return 10.0;
            case clickAreaShapeId: return 14.0;
            default: return super.getShapeWidth(id, index);
        }
    }

    @AnyLogicInternalCodegenAPI
	@Override
    public double getShapeHeight(int id, int index) {
        switch(id){
            case ovalShapeId: return 10.0;
            case clickAreaShapeId: return 14.0;
            default: return super.getShapeHeight(id, index);
        }
    }

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusX(int id, int index) {
		switch (id) {
			case ovalShapeId:
				return 5;
			case clickAreaShapeId:
				return 5;
			default:
				return super.getShapeRadiusX(id, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusY(int id, int index) {
		switch (id) {
			case ovalShapeId:
				// Returning radius X keeps the oval circular even if an override changes
				// getShapeRadiusX.
				return getShapeRadiusX(id, index);
			case clickAreaShapeId:
				return 5;
			default:
				return super.getShapeRadiusY(id, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Object getShapeText(int id, int index) {
		switch (id) {
			case textShapeId:
				// Text is read from the transfer's shape with the oval id, so the block shows
				// whatever the transfer displays there.
				return plainTransfer.getShapeText(ovalShapeId);
			default:
				return super.getShapeText(id, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
    public Font getShapeFont(int id, int index){
		switch(id){
			case textShapeId: return textFont;
			default: return super.getShapeFont(id, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public TextAlignment getShapeTextAlignment(int id, int index) {
		switch(id){
			case textShapeId: return ALIGNMENT_LEFT;
			default: return super.getShapeTextAlignment(id, index);
		}
	}


    @AnyLogicInternalCodegenAPI
	private void createShapes() {
        // Creates the two persistent three-point polylines from the coordinate getters;
        // getPersistentShape finds them by id and getNameOfShape_xjal by identity.
        greenPolyline = 
			    new ShapePolyLine(
			        SHAPE_DRAW_2D,
			        true,
			        62.0,
			        42.0,
			        0.0,
			        null,
			        UtilitiesColor.limeGreen,
			        3,
			        getOutlineXs(),
			        getOutlineYs(),
			        getOutlineZs(),
			        false,
			        0.0,
			        1.0,
			        LINE_STYLE_SOLID);
        bluePolyline = 
			    new ShapePolyLine(
			        SHAPE_DRAW_2D,
			        true,
			        55.0,
			        35.0,
			        0.0,
			        UtilitiesColor.steelBlue,
			        null,
			        3,
			        getPolylineXs(),
			        getPolylineYs(),
			        getPolylineZs(),
			        false,
			        0.0,
			        1.0,
			        LINE_STYLE_SOLID);
    }
    
    @AnyLogicInternalCodegenAPI
	static private void initStaticShapes() {
    }

    @AnyLogicInternalCodegenAPI
	@Override
    public Object getPersistentShape(int shapeId) {
    	switch(shapeId){
    		// Id 0 is a group id with no persistent shape behind it.
    		case zeroValue: return null;
    		case outlineShapeId: return greenPolyline;
    		case polylineShapeId: return bluePolyline;
    		default:
    			return super.getPersistentShape(shapeId);
    	}
    }
	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOfShape_xjal(Object shape) {
		// A null shape has no name, and an exception from the checks below also yields null
		// instead of falling through to the superclass.
		if (shape == null) return null;
		try {
			String result;
			result = checkNameOfShape_xjal(shape, greenPolyline, "polyline");
			if (result != null) return result;
			result = checkNameOfShape_xjal(shape, bluePolyline, "polyline1");
			if (result != null) return result;
		} catch (Exception e) {
			return null;
		}
		return super.getNameOfShape_xjal(shape);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		// The superclass is always told to draw in agent coordinates, whatever value was passed
		// in.
		super.drawModelElements(panel, g, isExternalAnimator, true);

		// The arguments (drawInAgentCoordinates, isExternalAnimator) arrive as (insp, suppressPanel).
		drawPorts(panel, g, drawInAgentCoordinates, isExternalAnimator);
		// Parameter and function markers are skipped when drawing for the external animator.
		drawOnEnterParameter(panel, g, isExternalAnimator);
		drawToStringFunction(panel, g, isExternalAnimator);
	}

    public TimeMeasureStart() {
        super();
        createShapes();
    	in = new FlowchartMappedPort(this);
    	out = new FlowchartMappedPort(this);
    }
    public TimeMeasureStart(Engine engine, Agent owner_, AgentList<? extends TimeMeasureStart> population_) {
    	super(engine, owner_, population_);
        createShapes();
    	in = new FlowchartMappedPort(this);
    	out = new FlowchartMappedPort(this);
        // The base structure, including plainTransfer, is built here only when
        // isTopLevelClass_xjal reports this class; the no-argument constructor does not build it.
        if(isTopLevelClass_xjal(TimeMeasureStart.class)) {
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
		// The proxy gets a null population; it is reachable through getEmbeddedObjects and
		// getNameOf.
		plainTransfer = new PlainTransferProxy(this, getEngine(), this, null);
	}

	@AnyLogicInternalCodegenAPI
	static private void initStaticPorts() {
    }

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {
	}

	@AnyLogicInternalCodegenAPI
	static private void initStaticState() {
    }

	@Override
	@AnyLogicInternalCodegenAPI
	public void start() {
	    super.start();
	    // The transfer starts after the block's own start, and onStartup runs only when this class
	    // is top-level.
	    plainTransfer.start();
		if(isTopLevelClass_xjal(TimeMeasureStart.class)) {
			onStartup();
		}
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void create() {
	    super.create();
	    // The transfer must be created before its ports are mapped, and mapping finishes before
	    // initial conditions are set and onCreate runs.
	    createTransfer(plainTransfer);
	    in.map(plainTransfer.in);
	    out.map(plainTransfer.out);
	    setupInitialConditions_xjal(TimeMeasureStart.class);
	    if(isTopLevelClass_xjal(TimeMeasureStart.class)) {
		    onCreate();
        }
	}
	
	@Override
	public java.util.List<Object> getEmbeddedObjects() {
		 java.util.List<Object> result = super.getEmbeddedObjects();
		 // A null list from the superclass is replaced so that the transfer can always be
		 // appended.
		 if(result==null) { result = new LinkedList<Object>();} 
		 result.add(plainTransfer);
		 return result;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
    	// Ports are torn down first, then the transfer, and the block's own teardown runs last.
    	in.onDestroy();
    	out.onDestroy();
    	plainTransfer.onDestroy();
	    super.onDestroy();
	}


	@Override
	public AgentList<? extends TimeMeasureStart> getPopulation() {
		// The generic cast only narrows the declared element type and is not checked at run time.
		return (AgentList<? extends TimeMeasureStart>)super.getPopulation();
	}
  
	@Override
	public List<? extends TimeMeasureStart> agentsInRange(double maxDistance) {
		return (List<? extends TimeMeasureStart>)super.agentsInRange(maxDistance);
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawPorts(Panel panel, Graphics2D g, boolean insp, boolean suppressPanel) {
		// Ports are drawn unless both flags are true; for example, insp false with suppressPanel
		// true still draws them.
		if(!insp||!suppressPanel) {
			// In port at (50, 50) and out port at (60, 50), the same points that inspectPortAt
			// tests.
			drawPort(panel, g, 50, 50, -10, -20, null, (Port) in);
			drawPort(panel, g, 60, 50, -10, -20, null, (Port) out);
		}
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawOnEnterParameter(Panel panel, Graphics2D g, boolean suppressPanel) {
		if(!suppressPanel) {
			// Marker for the onEnter parameter, drawn at (350, 50).
			drawParameter(panel, g, 350, 50, 10, 0, "onEnter", null, 4096);
		}
	}
	
	@AnyLogicInternalCodegenAPI
	private void drawToStringFunction(Panel panel, Graphics2D g, boolean suppressPanel) {
		if(!suppressPanel) {
			drawFunction(panel, g, 500, 50, 10, 0, "toString");
		}
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectPortAt(Panel panel, double mouseX, double mouseY, boolean suppressPanel, boolean suppressMEDrawing) {
		// Nothing is inspected when both flags are set, matching the drawing rule in drawPorts.
		if(suppressPanel&&suppressMEDrawing) return false;
		if(modelElementContains(mouseX, mouseY, 50.0, 50.0)) {
			panel.addInspect(50.0, 50.0, this, "in");
			return true;
		}
		if(modelElementContains(mouseX, mouseY, 60.0, 50.0)) {
			panel.addInspect(60.0, 50.0, this, "out");
			return true;
		}
		return false;
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		boolean inspected = false;
		// insp is true only when both flags are, so the test below passes unless both are true; an
		// external animator that computes distance skips the ports.
		boolean insp = computeDistanceToMouse && isExternalAnimator;
		if(!insp || !isExternalAnimator) {
			inspected |= inspectPortAt(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse);
		}
		// A port hit ends handling. Otherwise the base is called with computeDistanceToMouse forced to
		// true.
		if(inspected) return true;
		computeDistanceToMouse = true;
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, computeDistanceToMouse);
	}
	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOf(Port<?,?> port) {
        // Names are matched by identity against the two outer ports; any other port goes to the
        // superclass.
        if(port == in) return "in";
        if(port == out) return "out";
		return super.getNameOf(port);
	}
}
