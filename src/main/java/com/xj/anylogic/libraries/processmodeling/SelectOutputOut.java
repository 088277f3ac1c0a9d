/*
 * Provides one exit of a select-output pair: agents are taken from the in port of the
 * SelectOutputIn block held in selectOutputIn and leave through this block's out port. When the
 * downstream side pulls from out, out asks that in port for an agent, then runs
 * selectOutputIn.onEnter and this block's onExit, in that order. At startup the block registers
 * itself with selectOutputIn through addOutput, and probabilityOf hands the per-agent probability
 * to code in this package. The remaining members describe a fixed icon of nine shapes by id,
 * answering each presentation query through a switch and passing unknown ids to the superclass.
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

/**
 * T is the agent type seen by probability and onExit; agents reach both through unchecked casts
 * from Agent.
 */
public class SelectOutputOut<T extends Agent> extends DEBlockResCompatible implements ResourceCompatibleBlock
{
	/**
	 * Select Output In parameter
	 */
	public SelectOutputIn selectOutputIn;

	private void validateSelectOutputIn() {
		reportMissingSelectOutputIn();
	}

	// The parameter may not be changed at runtime
	private void reportMissingSelectOutputIn() {
		String _msg;
		// No condition is tested here, so every call reports the parameterDynamicError message,
		// naming selectOutputIn, through error().
		_msg = Messages.getFormattedMessage(Messages.parameterDynamicError,"selectOutputIn");
		error(_msg);
	}

	@AnyLogicInternalCodegenAPI
	public SelectOutputIn _selectOutputIn_DefaultValue_xjal() {
		// The default is null, so a block created without the parameter reaches the null check in
		// onStartup.
		return null;
	}

	/**
	 * Sets Select Output In parameter value.
	 */
	public void set_selectOutputIn(SelectOutputIn newValue_xjal) {
		// Passing the instance already held, including null while unset, returns with no report;
		// any other value is stored first, then the dynamic-change error is reported, then
		// onChange runs.
		if (newValue_xjal == selectOutputIn)
			return;
		selectOutputIn = newValue_xjal;
		reportMissingSelectOutputIn();
		onChange();
	}

	/**
	 * Probability
	 * Probability of entering this exit.
	 */
	public double probability(T agent )
	{
		// Every agent gets 1 unless an override computes a value from the agent; probabilityOf is
		// the path by which package code reads it.
		return 1;
	}

	/**
	 * onExit
	 * Called when agent exits via <b>out</b> port.
	 */
	public void onExit(T agentThatExits )
	{
	}

	/**
	 * Returns a string describing this block.
	 *
	 */
	@Override
	public String toString()
	{
		String _retval = getFullName() + ": SelectOutputOut\n";
		// Reads selectOutputIn.in and selectOutputIn's full name, so selectOutputIn must be set;
		// the result has three lines: block name, in count with the paired block's name, and out
		// count.
		_retval += Messages.getMessage(Messages.inLabel) + selectOutputIn.in.count()+" ("+selectOutputIn.getFullName()+")\n";
		_retval += Messages.getMessage(Messages.outLabel) + out.count();
		return _retval;
	}

	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		// Superclass defaults are applied first, then the parameter goes back to its null default.
		selectOutputIn = _selectOutputIn_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter(String paramName_xjal, Object paramValue_xjal, boolean callOnChangeIfValueChanged_xjal){
		if ("selectOutputIn".equals(paramName_xjal)) {
			// With the flag set, a value differing from the current one goes through
			// set_selectOutputIn and so triggers the dynamic-change report; without it the field
			// is assigned with no report or onChange; a non-null value of another type fails the
			// cast with ClassCastException.
			if (callOnChangeIfValueChanged_xjal)
				set_selectOutputIn((SelectOutputIn)paramValue_xjal);
			else
				selectOutputIn = (SelectOutputIn)paramValue_xjal;
			return true;
		}
		// Any other parameter name is left to the superclass, whose return value tells whether it
		// was recognised.
		return super.setParameter(paramName_xjal,paramValue_xjal,callOnChangeIfValueChanged_xjal);
	}

	/**
	 * Calls probability with the agent cast to the block's agent type.
	 */
	@SuppressWarnings("unchecked")
	final double probabilityOf(Agent agent) {
		// The cast to T is erased at runtime, so an agent of the wrong type fails only where an
		// override of probability uses it as T.
		return probability((T)agent);
	}

	/**
	 * Out port
	 * Agents exit from this port if they leave via the exit.
	 *
	 */
	public OutPort out = new OutPort(this, false) {
		private static final long serialVersionUID = 3899672731155574296L;
		@Override
		final Agent pickAgent(InPort origInPort, OutPort[] firedOutPorts,
				int i_firedOut, boolean bExplicit) {
			Agent exitingAgent;
			// The four arguments go unchanged to the paired in port; a null result means no agent
			// was available, no callbacks run and null is returned to the caller.
			if ((exitingAgent=SelectOutputOut.this.selectOutputIn.in.receiveAnyEntity(origInPort, firedOutPorts, i_firedOut, bExplicit))!=null) {
				transferAgent(origInPort, exitingAgent);
			}
			return exitingAgent;
		}
		@SuppressWarnings("unchecked")
		@Override
		final void transferAgent(InPort origInPort,
				Agent exitingAgent) {
			// The paired block's onEnter runs before this exit's onExit, so user code on the input
			// side sees the agent before exit-side code does.
			SelectOutputOut.this.selectOutputIn.onEnter(exitingAgent);
			SelectOutputOut.this.onExit((T) exitingAgent);
		}
	};

	@AnyLogicInternalAPI
	@Override
	public InPort getInPort(Port<?,?> port)
	{
		// Reports selectOutputIn.in as the in port behind out, tying this exit to the paired
		// block's input; every other port gets null.
		if( port==out )
			return selectOutputIn.in;

		return null;
	}

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8610881147790593162L;
	@AnyLogicInternalCodegenAPI
	private static short stateFlags = 0;

	public ViewArea _origin_VA = new ViewArea(this,"[Origin]",0,0,ViewArea.TOP_LEFT,ViewArea.SPECIFIED_ZOOM,1.0,100,100);

	@Override
	@AnyLogicInternalCodegenAPI
	public int getViewAreas( Map<String,ViewArea> list ){
		// A null list is allowed: nothing is stored, but the count still includes this block's
		// single area plus the superclass's.
		if(list != null)
		{
			list.put("_origin_VA",_origin_VA);
		}
		return 1 + super.getViewAreas(list);
	}

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined(){
	 return false;
	}

	/**
	 * Shape ids run 1 to 9 so they never collide with the group indexes 0 and -1 that several
	 * switches below also test.
	 */
	private static final int line4ShapeId = 1,
			lineShapeId = 2,
			line1ShapeId = 3,
			line2ShapeId = 4,
			textShapeId = 5,
			textOutCountShapeId = 6,
			ovalShapeId = 7,
			clickAreaShapeId = 8,
			cannotExitShapeId = 9;

	@AnyLogicInternalCodegenAPI
	private static int nextShapeId = 10;

	@AnyLogicInternalCodegenAPI
	private static int[] allShapeIds = new int[]{
			line4ShapeId,
			lineShapeId,
			line1ShapeId,
			line2ShapeId,
			textShapeId,
			textOutCountShapeId,
			ovalShapeId,
			clickAreaShapeId,
			cannotExitShapeId
	};

	@AnyLogicInternalCodegenAPI
	private static int[] emptyShapeGroup = new int[]{};

	private static final int defaultIndex = 0;

	private static final int noIndex = -1;

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onShapeClick(int shapeId, int index, double xInModel, double yInModel)
	{
		switch(shapeId)
		{
			// A click on the sensitive area is consumed by returning true with no further action;
			// other ids go to the superclass.
			case clickAreaShapeId:
			{
				return true;
			}

			default:
			{
				return super.onShapeClick(shapeId,index,xInModel,yInModel);
			}
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public int[] getShapeGroupContent(int shapeId){
		switch(shapeId){
			// Group -1 holds all nine shapes and group 0 holds none; any other id is resolved by
			// the superclass.
			case noIndex:
				return allShapeIds;
			case defaultIndex:
				return emptyShapeGroup;
			default:
				return super.getShapeGroupContent(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOfShape(int shapeId){
		switch(shapeId){
			case line4ShapeId:
				return "line4";
			case lineShapeId:
				return "line";
			case line1ShapeId:
				return "line1";
			case line2ShapeId:
				return "line2";
			case textShapeId:
				return "text";
			case textOutCountShapeId:
				return "textOutTCount";
			case ovalShapeId:
				return "oval";
			case clickAreaShapeId:
				return "clickSensitiveArea";
			case cannotExitShapeId:
				return "cannotExitIndicator";
			default:
				return super.getNameOfShape(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public ShapeType getShapeType(int shapeId){
		switch (shapeId){
			case noIndex:
				return SHAPE_GROUP;
			case defaultIndex:
				return SHAPE_GROUP;
			case line4ShapeId:
				return SHAPE_LINE;
			case lineShapeId:
				return SHAPE_LINE;
			case line1ShapeId:
				return SHAPE_LINE;
			case line2ShapeId:
				return SHAPE_LINE;
			case textShapeId:
				return SHAPE_TEXT;
			case textOutCountShapeId:
				return SHAPE_TEXT;
			case ovalShapeId:
				return SHAPE_OVAL;
			case clickAreaShapeId:
				return SHAPE_ROUNDED_RECTANGLE;
			case cannotExitShapeId:
				return SHAPE_OVAL;
			default:
				return super.getShapeType(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean isShapeVisible(int shapeId){
		switch (shapeId){
			case textOutCountShapeId:
				// The out count is shown only while the model settings enable counters at blocks.
				return getSettings().showCountersAtBlocks;
			case cannotExitShapeId:
				// The red ring appears only while the out port reports an error, and it sits on
				// the port at (80,50).
				return out.isError();
			default:
				return super.isShapeVisible(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeX(int shapeId, int index){
		switch(shapeId){
			case line4ShapeId:
				// Lines start at these x values and y 50; with the dx and dy below, line runs 55
				// to 65 and line4 runs 65 to 75 along y 50, while line1 and line2 run from (65,50)
				// to (73,45) and (73,55), forming an arrowhead.
				return 65;
			case lineShapeId:
				return 55;
			case line1ShapeId:
				return 65;
			case line2ShapeId:
				return 65;
			case textShapeId:
				return 60;
			case textOutCountShapeId:
				return 75;
			case ovalShapeId:
				return 65;
			case clickAreaShapeId:
				return 55;
			case cannotExitShapeId:
				return 80;
			default:
				return super.getShapeX(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeY(int shapeId, int index){
		switch(shapeId){
			case line4ShapeId:
				return 50;
			case lineShapeId:
				return 50;
			case line1ShapeId:
				return 50;
			case line2ShapeId:
				return 50;
			case textShapeId:
				return 41;
			case textOutCountShapeId:
				return 57;
			case ovalShapeId:
				return 50;
			case clickAreaShapeId:
				return 40;
			case cannotExitShapeId:
				return 50;
			default:
				return super.getShapeY(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeLineColor(int shapeId, int index){
		switch(shapeId){
			case line4ShapeId:
				return UtilitiesColor.steelBlue;
			case lineShapeId:
				return UtilitiesColor.steelBlue;
			case line1ShapeId:
				return UtilitiesColor.steelBlue;
			case line2ShapeId:
				return UtilitiesColor.steelBlue;
			case ovalShapeId:
				return UtilitiesColor.steelBlue;
			case clickAreaShapeId:
				// A null line color leaves the click area without an outline.
				return null;
			case cannotExitShapeId:
				return UtilitiesColor.red;
			default:
				return super.getShapeLineColor(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeFillColor(int shapeId, int index){
		switch(shapeId){
			case textShapeId:
				return UtilitiesColor.steelBlue;
			case textOutCountShapeId:
				return UtilitiesColor.royalBlue;
			case ovalShapeId:
				return UtilitiesColor.white;
			default:
				return super.getShapeFillColor(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public LineStyle getShapeLineStyle(int shapeId, int index){
		switch(shapeId){
			case line4ShapeId:
				return LINE_STYLE_SOLID;
			case lineShapeId:
				return LINE_STYLE_SOLID;
			case line1ShapeId:
				return LINE_STYLE_SOLID;
			case line2ShapeId:
				return LINE_STYLE_SOLID;
			case ovalShapeId:
				return LINE_STYLE_SOLID;
			case clickAreaShapeId:
				return LINE_STYLE_SOLID;
			case cannotExitShapeId:
				return LINE_STYLE_SOLID;
			default:
				return super.getShapeLineStyle(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineWidth(int shapeId, int index){
		switch (shapeId){
			case cannotExitShapeId:
				return 3;
			default:
				return super.getShapeLineWidth(shapeId, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineDx(int shapeId, int index){
		switch (shapeId){
			case line4ShapeId:
				// Each line's end point is its start plus (dx, dy); for line1, (65,50) plus (8,-5)
				// gives (73,45).
				return 10;
			case lineShapeId:
				return 10;
			case line1ShapeId:
				return 8;
			case line2ShapeId:
				return 8;
			default:
				return super.getShapeLineDx(shapeId, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineDy(int shapeId, int index){
		switch (shapeId){
			case line4ShapeId:
				return 0;
			case lineShapeId:
				return 0;
			case line1ShapeId:
				return -5;
			case line2ShapeId:
				return 5;
			default:
				return super.getShapeLineDy(shapeId, index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeWidth(int shapeId, int index){
		switch(shapeId){
			case ovalShapeId:
				// Width and height are equal for the three sized shapes: the oval is 6 by 6, the
				// click area and the ring are 20 by 20.
				return 6;
			case clickAreaShapeId:
				return 20;
			case cannotExitShapeId:
				return 20;
			default:
				return super.getShapeWidth(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeHeight(int shapeId, int index){
		switch(shapeId){
			case ovalShapeId:
				return 6;
			case clickAreaShapeId:
				return 20;
			case cannotExitShapeId:
				return 20;
			default:
				return super.getShapeHeight(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusX(int shapeId, int index){
		switch(shapeId){
			case ovalShapeId:
				// Each oval's x radius is half its width, 3 for the oval and 10 for the ring; the
				// click area gets a corner radius of 5.
				return 3;
			case clickAreaShapeId:
				return 5;
			case cannotExitShapeId:
				return 10;
			default:
				return super.getShapeRadiusX(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusY(int shapeId, int index){
		switch(shapeId){
			case ovalShapeId:
				// Both ovals reuse their x radius, so they stay circles: 3 for the oval and 10 for
				// the ring.
				return getShapeRadiusX(shapeId,index);
			case clickAreaShapeId:
				return 5;
			case cannotExitShapeId:
				return getShapeRadiusX(shapeId,index);
			default:
				return super.getShapeRadiusY(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Object getShapeText(int shapeId, int index){
		switch(shapeId){
			case textShapeId:
				// The label text is a fixed question mark, drawn right-aligned at (60,41).
				return "?";
			case textOutCountShapeId:
				// Shows how many agents have left through out, formatted by the inherited format
				// and drawn left-aligned at (75,57).
				return format(out.count());
			default:
				return super.getShapeText(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Font getShapeFont(int shapeId, int index){
		switch(shapeId){
			case textShapeId:
				return labelFont;
			case textOutCountShapeId:
				return countFont;
			default:
				return super.getShapeFont(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public TextAlignment getShapeTextAlignment(int shapeId, int index){
		switch(shapeId){
			case textShapeId:
				return ALIGNMENT_RIGHT;
			case textOutCountShapeId:
				return ALIGNMENT_LEFT;
			default:
				return super.getShapeTextAlignment(shapeId,index);
		}
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Object getPersistentShape(int shapeId){
		switch(shapeId){
			case defaultIndex:
				return null;
			default:
				return super.getPersistentShape(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI
	private static Font labelFont;
	// Both texts share one font instance
	@AnyLogicInternalCodegenAPI
	private static Font countFont = labelFont = new Font("SansSerif", Font.PLAIN, 8);
	@AnyLogicInternalCodegenAPI
	private void drawOutPort(
			Panel panel_xjal, Graphics2D graphics, boolean EXPORTED_xjal, boolean skipInvisiblePorts)
	{
		// The port is skipped only when invisible ports are skipped and the block is exported;
		// otherwise it is drawn at (80,50).
		if( skipInvisiblePorts && EXPORTED_xjal )
			return;

		drawPort(panel_xjal, graphics, 80, 50, 10, 0, null, out);
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameters(Panel panel_xjal, Graphics2D graphics, boolean EXPORTED_xjal)
	{
		// Parameter and function icons are drawn only when the block is not exported;
		// selectOutputIn sits at (100,140), which inspectSelectOutputIn must test for clicks to
		// land on it.
		if( !EXPORTED_xjal )
			drawParameter(panel_xjal, graphics, 100, 140, 10, 0, "selectOutputIn", selectOutputIn, 0);

		if( !EXPORTED_xjal )
			drawParameter(panel_xjal, graphics, 100, 100, 10, 0, "probability", null, 4096);

		if( !EXPORTED_xjal )
			drawParameter(panel_xjal, graphics, 100, 120, 10, 0, "onExit", null, 4096);
	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel panel_xjal, Graphics2D graphics, boolean EXPORTED_xjal)
	{
		if( !EXPORTED_xjal )
			drawFunction(panel_xjal, graphics, 300, 100, 10, 0, "toString");
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void drawModelElements(Panel panel_xjal, Graphics2D g, boolean EXPORTED_xjal, boolean drawInAgentCoordinates)
	{
		// The superclass is always drawn with true in its last argument, while this call's
		// drawInAgentCoordinates goes to drawOutPort as skipInvisiblePorts.
		super.drawModelElements(panel_xjal, g, EXPORTED_xjal, true);

		drawOutPort(panel_xjal, g, EXPORTED_xjal, drawInAgentCoordinates);

		drawParameters(panel_xjal, g, EXPORTED_xjal);

		drawFunctions(panel_xjal, g, EXPORTED_xjal);
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectSelectOutputIn(Panel panel_xjal, double x, double y, boolean EXPORTED_xjal)
	{
		// Opens an inspect window on selectOutputIn only if the click falls on its icon at
		// (100,140) and the block is not exported.
		if( !EXPORTED_xjal && modelElementContains(x, y, 100, 140) )
		{
			panel_xjal.addInspect(100, 140, this, "selectOutputIn");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectOutPort(Panel panel_xjal, double x, double y, boolean EXPORTED_xjal, boolean skipInvisiblePorts)
	{
		if( skipInvisiblePorts && EXPORTED_xjal )
			return false;

		// Uses the same point (80,50) where drawOutPort draws the port, so the two must be changed
		// together.
		if( modelElementContains(x, y, 80, 50) )
		{
			panel_xjal.addInspect(80, 50, this, "out");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onClickModelAt(Panel panel_xjal, double x_xjal, double y_xjal, int modifiers_xjal, boolean EXPORTED_xjal, boolean excludeInvisiblePorts_xjal)
	{
		// The parameter icon is tested first, then the port, and only a click hitting neither goes
		// to the superclass.
		if( inspectSelectOutputIn(panel_xjal, x_xjal, y_xjal, EXPORTED_xjal) )
			return true;

		if( inspectOutPort(panel_xjal, x_xjal, y_xjal, EXPORTED_xjal, excludeInvisiblePorts_xjal) )
			return true;

		return super.onClickModelAt(panel_xjal, x_xjal, y_xjal, modifiers_xjal, EXPORTED_xjal, true);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOf(Port<?,?> port_xjal)
	{
		// Only out is named here; other ports are named by the superclass.
		if( port_xjal==out )
			return "out";

		return super.getNameOf(port_xjal);
	}

	public SelectOutputOut(Engine engine_xjal, Agent owner_xjal, AgentList<? extends SelectOutputOut> agentList_xjal ) {
		super( engine_xjal,owner_xjal,agentList_xjal );
		// The base structure is built here only when SelectOutputOut is the runtime class, leaving
		// that step to a subclass's own constructor otherwise.
		if( isTopLevelClass_xjal(SelectOutputOut.class) )instantiateBaseStructure_xjal();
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
	private static void emptyStaticHookAfterStructure(){}

	/**
	 * Default constructor.
	 */
	public SelectOutputOut()
	{
	}

	/**
	 * Creates the block with the selectOutputIn parameter already set.
	 */
	public SelectOutputOut(SelectOutputIn selectOutputIn)
	{
		// Parameters are marked as set before the value is stored, so this instance starts with
		// the given selectOutputIn.
		markParametersAreSet();
		this.selectOutputIn = selectOutputIn;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void create(){
		super.create();
		// Initial conditions are set up for this class level before onCreate, which runs only when
		// SelectOutputOut is the runtime class.
		setupInitialConditions_xjal(SelectOutputOut.class);
		if( isTopLevelClass_xjal(SelectOutputOut.class) )onCreate();
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public void start(){
		super.start();
		// onStartup runs here only for the runtime class, after the superclass has started.
		if( isTopLevelClass_xjal(SelectOutputOut.class) )onStartup();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onStartup(){
		super.onStartup();
		// A missing selectOutputIn is reported through error() with the parameterNotSpecifiedError
		// message.
		if( selectOutputIn==null )
		{
			String _msg;
			_msg = Messages.getFormattedMessage(Messages.parameterNotSpecifiedError,"selectOutputIn");
			error(_msg);
		}
		// Registers this exit with the paired input block; this happens at every startup, after
		// the superclass's onStartup.
		selectOutputIn.addOutput(this);
	}

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal(){
	}
	@AnyLogicInternalCodegenAPI
	private static void emptyStaticHookAfterVariables(){}

	@Override
	public AgentList<? extends SelectOutputOut> getPopulation()
	{
		// Narrows the inherited population to lists of SelectOutputOut with an unchecked cast.
		return (AgentList<? extends SelectOutputOut>) super.getPopulation();
	}

	@Override
	public List<? extends SelectOutputOut> agentsInRange(double radius)
	{
		// Narrows the inherited neighbour list with an unchecked cast, so elements of another type
		// fail only when read as SelectOutputOut.
		return (List<? extends SelectOutputOut>) super.agentsInRange(radius);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy(){
		// The out port is shut down before the superclass tears down the rest of the block.
		out.onDestroy();
		super.onDestroy();
	}
}
