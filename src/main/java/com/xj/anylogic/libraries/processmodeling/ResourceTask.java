/*
 * Describes one custom resource task and its icon as an agent. As a ResourceTaskDescriptor it
 * fixes every setting: a delay task lasting triangular(10, 20, 30), triggered by time between
 * tasks, with a first occurrence drawn between 0 and 1000 and gaps from triangularAV(1000, 0.1).
 * It has no preemption, its usage is not counted and its callbacks are empty. Both constructors
 * run createShapes first, so getPersistentShape and getNameOfShape_xjal find built shape objects.
 * The getShape* switches, the draw methods and the click methods share the integer shape ids and
 * the label coordinates below, so a change to one must be mirrored in the others.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Schedule;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeLine;
import com.xj.anylogic.engine.presentation.ShapePolyLine;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

/**
 * Extends Agent, so the random draws (uniform, triangular, triangularAV), the drawing helpers and
 * the lifecycle come from the agent, while the task settings come from the descriptor methods
 * below.
 */
public class ResourceTask<T extends Agent> extends Agent implements ResourceTaskDescriptor<T> {

	/**
	 * Re-exports the enum values as unqualified constants; the same names are passed as strings to
	 * drawPlainVariable and panel.addInspect.
	 */
	public static final ResourceTaskDescriptor.TaskType TASK_DELAY = ResourceTaskDescriptor.TaskType.TASK_DELAY;
	public static final ResourceTaskDescriptor.TaskType TASK_FLOWCHART = ResourceTaskDescriptor.TaskType.TASK_FLOWCHART;
	public static final ResourcePreemptionPolicy PP_NO_PREEMPTION = ResourcePreemptionPolicy.PP_NO_PREEMPTION;
	public static final ResourcePreemptionPolicy PP_TERMINATE = ResourcePreemptionPolicy.PP_TERMINATE;
	public static final ResourceTaskDescriptor.TriggerType TRIGGER_TIME_BETWEEN = ResourceTaskDescriptor.TriggerType.TRIGGER_TIME_BETWEEN;
	public static final ResourceTaskDescriptor.TriggerType TRIGGER_SCHEDULE = ResourceTaskDescriptor.TriggerType.TRIGGER_SCHEDULE;
	public static final ResourceUsageState USAGE_BUSY = ResourceUsageState.USAGE_BUSY;
	public static final ResourceUsageState USAGE_IDLE = ResourceUsageState.USAGE_IDLE;
	public static final ResourceUsageState USAGE_NOT_COUNTED = ResourceUsageState.USAGE_NOT_COUNTED;
	/**
	 * Shape ids used as switch case labels in every getShape* method and in getPersistentShape;
	 * the cases use the literal numbers, so renumbering a constant here without editing those
	 * cases breaks the lookup. Id 0 is a group with no members.
	 */
	@AnyLogicInternalCodegenAPI
	private static short SHAPE_NONE = 0;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_POLYLINE = 1;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_POLYLINE1 = 2;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_LINE = 3;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_LINE1 = 4;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_LINE2 = 5;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_LINE3 = 6;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_LINE4 = 7;
	/**
	 * Id 8 is the oval: it has no persistent object, and its geometry and colours are answered
	 * case by case by the getShape* overrides.
	 */
	private static int SHAPE_OVAL1 = 8;
	@AnyLogicInternalCodegenAPI
	private static int SHAPE_UNUSED = 9;
	@AnyLogicInternalCodegenAPI
	private static int[] EMPTY_GROUP = new int[0];
	private static int ZERO_INDEX = 0;
	@AnyLogicInternalCodegenAPI
	private static int[] GROUP_CONTENT = new int[] {
		SHAPE_POLYLINE, SHAPE_POLYLINE1, SHAPE_LINE, SHAPE_LINE1, SHAPE_LINE2, SHAPE_LINE3, SHAPE_LINE4, SHAPE_OVAL1
	};
	/**
	 * Root group id, matching case -1 in getShapeGroupContent and getShapeType.
	 */
	private static int ROOT_GROUP = -1;
	/**
	 * Persistent shapes built once by createShapes; getPersistentShape returns them by id and
	 * getNameOfShape_xjal matches them by identity.
	 */
	private ShapePolyLine polylineShape;
	private ShapePolyLine polyline1Shape;
	private ShapeLine lineShape;
	private ShapeLine line1Shape;
	private ShapeLine line2Shape;
	private ShapeLine line3Shape;
	private ShapeLine line4Shape;
	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 732586732756700067L;

	@Override
	public double priority(T agent) {
		return 0.0;
	}

	@Override
	public boolean mayPreempt(T agent) {
		return false;
	}

	@Override
	public ResourcePreemptionPolicy preemptionPolicy(T agent) {
		return PP_NO_PREEMPTION;
	}

	@Override
	public ResourceTaskDescriptor.TriggerType triggerType() {
		return TRIGGER_TIME_BETWEEN;
	}

	@Override
	public double initialOccurrenceTime(T agent) {
		// Draws a fresh value on each call, uniformly between 0 and 1000, so each agent's first
		// occurrence is spread over that range.
		return ResourceTask.this.uniform(0.0,1000);
	}

	@Override
	public double timeBetweenTasks(T agent) {
		// Each call samples the interval anew from triangularAV with arguments 1000 and 0.1.
		return ResourceTask.this.triangularAV(1000,0.1);
	}

	@Override
	public boolean timeStartsAfterTaskEnd() {
		// True asks for the interval to be counted from the end of the previous task, so each gap
		// is added after the task duration.
		return true;
	}

	@Override
	public Schedule<Boolean> schedule(T agent) {
		return null;
	}

	@Override
	public ResourceTaskDescriptor.TaskType taskType() {
		// Delay type, so the task's length comes from taskDuration; taskStartBlock returns null.
		return TASK_DELAY;
	}

	@Override
	public double taskDuration(T agent) {
		// Triangular sample with minimum 10, mode 20 and maximum 30; its mean is (10+20+30)/3 =
		// 20.
		return ResourceTask.this.triangular(10,20,30);
	}

	@Override
	public ResourceTaskStart taskStartBlock(T agent) {
		return null;
	}

	@Override
	public ResourceUsageState usageState(T agent) {
		// Time spent on this task is reported as not counted for every agent.
		return USAGE_NOT_COUNTED;
	}

	@Override
	public void onStart(T agent, ResourceUnitTask unitTask) {}

	@Override
	public void onFinish(T agent, ResourceUnitTask unitTask) {}

	@Override
	public void onTerminate(T agent, ResourceUnitTask unitTask) {}

	@Override
	public void setParametersToDefaultValues() {
		// Only delegates, since this class defines no parameters of its own.
		super.setParametersToDefaultValues();
	}
	@Override
	@AnyLogicInternalAPI
	public ResourceTaskType taskType_xjal() {
	    // Reports the task kind as TASK_CUSTOM for every instance.
	    return ResourceTaskType.TASK_CUSTOM;
	}
	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}
	@AnyLogicInternalCodegenAPI
	private static double[] polylineXs() {
		return new double[] {
			0.0, 0.0, 8.0, 12.0, 12.0
		};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] polylineYs() {
		return new double[] {
			0.0, -16.0, -16.0, -12.0, 0.0
		};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] polylineZs() {
		return new double[] {
			0.0, 0.0, 0.0, 0.0, 0.0
		};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] polyline1Xs() {
		return new double[] {
			0.0, 0.0, 4.0
		};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] polyline1Ys() {
		return new double[] {
			0.0, 4.0, 4.0
		};
	}

	@AnyLogicInternalCodegenAPI
	private static double[] polyline1Zs() {
		return new double[] {
			0.0, 0.0, 0.0
		};
	}
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(final int id) {
		switch( id ) {
		case -1:
			return GROUP_CONTENT;
		case 0:
			return EMPTY_GROUP;
		default:
			return super.getShapeGroupContent( id );
		}
	}
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(final int id) {
		switch( id ) {
		case 8:
			return "oval1";
		default:
			return super.getNameOfShape( id );
		}
	}
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType( final int id ) {
		switch( id ) {
		case -1:
			return SHAPE_GROUP;
		case 0:
			return SHAPE_GROUP;
		case 8:
			return SHAPE_OVAL;
		default:
			return super.getShapeType( id );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeX(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return -2.0;
		default:
			return super.getShapeX( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeY(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return -3.0;
		default:
			return super.getShapeY( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return null;
		default:
			return super.getShapeLineColor( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return UtilitiesColor.deepPink;
		default:
			return super.getShapeFillColor( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return LINE_STYLE_SOLID;
		default:
			return super.getShapeLineStyle( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return 5.0;
		default:
			return super.getShapeWidth( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return 80.0;
		default:
			return super.getShapeHeight( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(final int id, final int dummy) {
		switch( id ) {
		case 8:
			return 2.5;
		default:
			return super.getShapeRadiusX( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(final int id, final int dummy) {
		switch( id ) {
		case 8:
			// The Y radius reuses the X radius, so the oval is a circle of radius 2.5, and
			// changing getShapeRadiusX changes both.
			return getShapeRadiusX( id, dummy );
		default:
			return super.getShapeRadiusY( id, dummy );
		}
	}
	@AnyLogicInternalCodegenAPI
	private void createShapes() {
		polylineShape = new ShapePolyLine(SHAPE_DRAW_2D, true, -6.0, 8.0, 0.0, UtilitiesColor.steelBlue, UtilitiesColor.lavender, 5, polylineXs(), polylineYs(), polylineZs(), true, 10.0, 1.0, LINE_STYLE_SOLID );
		polyline1Shape = new ShapePolyLine(SHAPE_DRAW_2D, true, 2.0, -8.0, 0.0, UtilitiesColor.steelBlue, null, 3, polyline1Xs(), polyline1Ys(), polyline1Zs(), false, 10.0, 1.0, LINE_STYLE_SOLID );
		lineShape = new ShapeLine(SHAPE_DRAW_2D, true, 1.0, -1.0, 0.0, UtilitiesColor.lightSteelBlue, 3.0, 0.0, 0.0, 1.0, 10.0, LINE_STYLE_SOLID );
		line1Shape = new ShapeLine(SHAPE_DRAW_2D, true, -4.0, 1.0, 0.0, UtilitiesColor.lightSteelBlue, 8.0, 0.0, 0.0, 1.0, 10.0, LINE_STYLE_SOLID );
		line2Shape = new ShapeLine(SHAPE_DRAW_2D, true, -4.0, 1.0, 0.0, UtilitiesColor.lightSteelBlue, 8.0, 0.0, 0.0, 1.0, 10.0, LINE_STYLE_SOLID );
		line3Shape = new ShapeLine(SHAPE_DRAW_2D, true, -4.0, 3.0, 0.0, UtilitiesColor.lightSteelBlue, 8.0, 0.0, 0.0, 1.0, 10.0, LINE_STYLE_SOLID );
		line4Shape = new ShapeLine(SHAPE_DRAW_2D, true, -4.0, 5.0, 0.0, UtilitiesColor.lightSteelBlue, 8.0, 0.0, 0.0, 1.0, 10.0, LINE_STYLE_SOLID );
	}

	@AnyLogicInternalCodegenAPI
	private static void clearStatics1() {}
	@AnyLogicInternalCodegenAPI
	public java.lang.Object getPersistentShape(int id) {
		switch( id ) {
		case 0:
			return null;
		case 1:
			return polylineShape;
		case 2:
			return polyline1Shape;
		case 3:
			return lineShape;
		case 4:
			return line1Shape;
		case 5:
			return line2Shape;
		case 6:
			return line3Shape;
		case 7:
			return line4Shape;
		default:
			return super.getPersistentShape( id );
		}
	}
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape_xjal(Object psa) {
		if( psa == null ) {
			return null;
		}
		try {
		String name;
		if((name = checkNameOfShape_xjal( psa, polylineShape, "polyline" )) != null) {
			return name;
		}
		if((name = checkNameOfShape_xjal( psa, polyline1Shape, "polyline1" )) != null) {
			return name;
		}
		if((name = checkNameOfShape_xjal( psa, lineShape, "line" )) != null) {
			return name;
		}
		if((name = checkNameOfShape_xjal( psa, line1Shape, "line1" )) != null) {
			return name;
		}
		if((name = checkNameOfShape_xjal( psa, line2Shape, "line2" )) != null) {
			return name;
		}
		if((name = checkNameOfShape_xjal( psa, line3Shape, "line3" )) != null) {
			return name;
		}
		if((name = checkNameOfShape_xjal( psa, line4Shape, "line4" )) != null) {
			return name;
		}
		} catch (Exception e) {
			return null;
		}
		return super.getNameOfShape_xjal( psa );
	}

	@AnyLogicInternalCodegenAPI
	private void drawInspectParameters(Panel panel, Graphics2D g, boolean onTopOfNetwork) {
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 50, 10, -0, "priority", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 70, 10, -0, "mayPreempt", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 90, 10, -0, "preemptionPolicy", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 150, 10, -0, "triggerType", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 90, 190, 10, -0, "initialOccurrenceTime", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 90, 210, 10, -0, "timeBetweenTasks", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 90, 230, 10, -0, "timeStartsAfterTaskEnd", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 90, 270, 10, -0, "schedule", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 320, 10, -0, "taskType", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 90, 360, 10, -0, "taskDuration", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 90, 400, 10, -0, "taskStartBlock", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 420, 10, -0, "usageState", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 500, 10, -0, "onStart", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 520, 10, -0, "onFinish", (String)null, 0x1000 );
		}
		if( !onTopOfNetwork ) {
			drawParameter( panel, g, 50, 540, 10, -0, "onTerminate", (String)null, 0x1000 );
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawInspectVariables(Panel panel, Graphics2D g, boolean onTopOfNetwork) {
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 340, 10, -0, "TASK_DELAY", TASK_DELAY, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 380, 10, -0, "TASK_FLOWCHART", TASK_FLOWCHART, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 110, 10, -0, "PP_NO_PREEMPTION", PP_NO_PREEMPTION, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 130, 10, -0, "PP_TERMINATE", PP_TERMINATE, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 170, 10, -0, "TRIGGER_TIME_BETWEEN", TRIGGER_TIME_BETWEEN, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 250, 10, -0, "TRIGGER_SCHEDULE", TRIGGER_SCHEDULE, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 460, 10, -0, "USAGE_BUSY", USAGE_BUSY, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 480, 10, -0, "USAGE_IDLE", USAGE_IDLE, true );
		}
		if( !onTopOfNetwork ) {
			drawPlainVariable( panel, g, 70, 440, 10, -0, "USAGE_NOT_COUNTED", USAGE_NOT_COUNTED, true );
		}
	}

	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		super.drawModelElements(panel, g, isExternalAnimator, true);
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 50, 10, -0, "priority", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 70, 10, -0, "mayPreempt", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 90, 10, -0, "preemptionPolicy", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 150, 10, -0, "triggerType", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 90, 190, 10, -0, "initialOccurrenceTime", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 90, 210, 10, -0, "timeBetweenTasks", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 90, 230, 10, -0, "timeStartsAfterTaskEnd", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 90, 270, 10, -0, "schedule", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 320, 10, -0, "taskType", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 90, 360, 10, -0, "taskDuration", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 90, 400, 10, -0, "taskStartBlock", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 420, 10, -0, "usageState", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 500, 10, -0, "onStart", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 520, 10, -0, "onFinish", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawParameter( panel, g, 50, 540, 10, -0, "onTerminate", (String)null, 0x1000 );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 340, 10, -0, "TASK_DELAY", TASK_DELAY, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 380, 10, -0, "TASK_FLOWCHART", TASK_FLOWCHART, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 110, 10, -0, "PP_NO_PREEMPTION", PP_NO_PREEMPTION, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 130, 10, -0, "PP_TERMINATE", PP_TERMINATE, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 170, 10, -0, "TRIGGER_TIME_BETWEEN", TRIGGER_TIME_BETWEEN, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 250, 10, -0, "TRIGGER_SCHEDULE", TRIGGER_SCHEDULE, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 460, 10, -0, "USAGE_BUSY", USAGE_BUSY, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 480, 10, -0, "USAGE_IDLE", USAGE_IDLE, true );
		}
		if( !isExternalAnimator ) {
			drawPlainVariable( panel, g, 70, 440, 10, -0, "USAGE_NOT_COUNTED", USAGE_NOT_COUNTED, true );
		}
	}

	@AnyLogicInternalCodegenAPI
	private boolean findInspectAt(Panel panel, double xCoordinate, double yCoordinate, boolean onTopOfNetwork) {
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 340.0 ) ) {
			panel.addInspect( 70.0, 340.0, this, "TASK_DELAY" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 380.0 ) ) {
			panel.addInspect( 70.0, 380.0, this, "TASK_FLOWCHART" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 110.0 ) ) {
			panel.addInspect( 70.0, 110.0, this, "PP_NO_PREEMPTION" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 130.0 ) ) {
			panel.addInspect( 70.0, 130.0, this, "PP_TERMINATE" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 170.0 ) ) {
			panel.addInspect( 70.0, 170.0, this, "TRIGGER_TIME_BETWEEN" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 250.0 ) ) {
			panel.addInspect( 70.0, 250.0, this, "TRIGGER_SCHEDULE" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 460.0 ) ) {
			panel.addInspect( 70.0, 460.0, this, "USAGE_BUSY" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 480.0 ) ) {
			panel.addInspect( 70.0, 480.0, this, "USAGE_IDLE" );
			return true;
		}
		if( !onTopOfNetwork && modelElementContains( xCoordinate, yCoordinate, 70.0, 440.0 ) ) {
			panel.addInspect( 70.0, 440.0, this, "USAGE_NOT_COUNTED" );
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		boolean res = false;
		{
			if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 340.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 340.0, this, "TASK_DELAY" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 380.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 380.0, this, "TASK_FLOWCHART" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 110.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 110.0, this, "PP_NO_PREEMPTION" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 130.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 130.0, this, "PP_TERMINATE" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 170.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 170.0, this, "TRIGGER_TIME_BETWEEN" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 250.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 250.0, this, "TRIGGER_SCHEDULE" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 460.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 460.0, this, "USAGE_BUSY" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 480.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 480.0, this, "USAGE_IDLE" );
			}
			else if( !isExternalAnimator && modelElementContains( xmouse, ymouse, 70.0, 440.0 ) ) {
				res = true;
				panel.addInspect( 70.0, 440.0, this, "USAGE_NOT_COUNTED" );
			}
		}
		if( res ) {
			return true;
		}
		// With no label hit, the superclass handles the click, with computeDistanceToMouse forced
		// to true.
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}


	/**
	 * Shapes are created before the base structure is built. instantiateBaseStructure_xjal runs
	 * here only when isTopLevelClass_xjal accepts ResourceTask.class, so the check passing for
	 * this class decides whether the call happens.
	 */
	public ResourceTask(Engine owner, Agent parent, AgentList<? extends ResourceTask> population) {
		super( owner, parent, (AgentList)population );
		createShapes();
		if( isTopLevelClass_xjal( ResourceTask.class ) ) {
			instantiateBaseStructure_xjal();
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onOwnerChanged_xjal() {
		super.onOwnerChanged_xjal();
	}

	@AnyLogicInternalCodegenAPI
	public void instantiateBaseStructure_xjal() {
		super.instantiateBaseStructure_xjal();
	}

	@AnyLogicInternalCodegenAPI
	private static void clearStatics2() {}

	/**
	 * The no-argument constructor only creates shapes; it does not build the base structure.
	 */
	public ResourceTask() {
		createShapes();
	}

	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		setupInitialConditions_xjal( ResourceTask.class );
		if( isTopLevelClass_xjal( ResourceTask.class ) ) {
			onCreate();
		}
	}

	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		if( isTopLevelClass_xjal( ResourceTask.class ) ) {
			onStartup();
		}
	}

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {}

	@AnyLogicInternalCodegenAPI
	private static void clearStatics3() {}

	@SuppressWarnings("unchecked")
	public AgentList<? extends ResourceTask> getPopulation() {
		return (AgentList<? extends ResourceTask>)super.getPopulation();
	}

	public List<? extends ResourceTask> agentsInRange(double distance) {
		// Casts the superclass result to a list of ResourceTask so callers need no cast of their
		// own.
		return (List<? extends ResourceTask>)super.agentsInRange( distance );
	}
}
