/*
 * Process-flowchart block that clears the attachment between a passing agent and the resource
 * units it has seized. Its in and out ports are mapped onto an embedded DetachTransfer, created in
 * instantiateBaseStructure_xjal, whose onEnter calls detachAgent. detachAgent runs the onEnter
 * hook, detaches units in the way chosen by detachMode, then runs the onExit hook. plainTransfer
 * must exist before create() maps the ports and before start, getInPort or the shape text and
 * visibility queries, because each of these dereferences it. The rest of the class handles
 * parameter defaults and setters, the block's icon shapes and its click-to-inspect areas.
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
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedList;
import java.util.List;

/**
 * T is the agent type passing through the block, and it is the type that resources, onEnter and
 * onExit receive.
 */
public class ResourceDetach<T extends Agent> extends DEBlockResCompatible implements ResourceCompatibleBlock {

	/**
	 * ALL clears every attached seized unit. ALL_FROM_SEIZES clears units whose seize block is
	 * listed in seizeBlocks and skips static resources. SPECIFIED_RESOURCES clears one attached
	 * unit per entry returned by resources().
	 */
	public enum DetachMode { ALL, ALL_FROM_SEIZES, SPECIFIED_RESOURCES }
	public DetachMode detachMode;
	/**
	 * These alias the enum values so model code can write ALL instead of DetachMode.ALL. The three
	 * are also drawn and inspectable as plain variables.
	 */
	public static final DetachMode ALL = DetachMode.ALL;
	public static final DetachMode SPECIFIED_RESOURCES = DetachMode.SPECIFIED_RESOURCES;
	public static final DetachMode ALL_FROM_SEIZES = DetachMode.ALL_FROM_SEIZES;
	/**
	 * Mapped onto plainTransfer's ports in create(). Before that call they forward nowhere.
	 */
	public FlowchartMappedPort in = new FlowchartMappedPort(this);
	public FlowchartMappedPort out = new FlowchartMappedPort(this);
	/**
	 * Read during detaching only in ALL_FROM_SEIZES mode, but set_seizeBlocks validates it
	 * whatever the mode.
	 */
	public Seize[] seizeBlocks;
	@AnyLogicInternalCodegenAPI private static short reserved;

	/**
	 * Supplies ALL to setParametersToDefaultValues.
	 */
	@AnyLogicInternalCodegenAPI public DetachMode _detachMode_DefaultValue_xjal() { return ALL; }
	/**
	 * The reference check means onChange fires only when the mode actually changes. Setting ALL
	 * twice triggers it once.
	 */
	public void set_detachMode(DetachMode value) {
		if(value == detachMode) return;

		this.detachMode = value;
		onChange();
	}
	private void onInit(){
	}
	@AnyLogicInternalCodegenAPI private static void onStaticInit(){}
	/**
	 * setParametersToDefaultValues assigns this empty array directly, so validateSeizeBlocks does
	 * not see it. It is reported only when ALL_FROM_SEIZES detaches or when a new array passes
	 * through set_seizeBlocks.
	 */
	@AnyLogicInternalCodegenAPI public Seize[] _seizeBlocks_DefaultValue_xjal() { return new Seize[0]; }
	/**
	 * The identity check compares array references, not contents. Passing back the same array
	 * after editing its elements skips both validation and onChange.
	 */
	public void set_seizeBlocks(Seize[] value) {
		if(value == seizeBlocks) return;

		this.seizeBlocks = value;
		validateSeizeBlocks();
		onChange();
	}
	private void checkSeizeBlocks(){
		validateSeizeBlocks();
	}
	/**
	 * Null and zero-length arrays both fall under the same parameter-not-specified error.
	 */
	@AnyLogicInternalCodegenAPI private void validateSeizeBlocks() {
		if(seizeBlocks==null || seizeBlocks.length==0) {
			error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "seizeBlocks"));
		}
	}
	/**
	 * Returns an empty array by default. In SPECIFIED_RESOURCES mode that makes detachAgent skip
	 * detaching entirely, with no error. Subclasses override it to choose pools per entity.
	 */
	public ResourcePool[] resources(final T entity) { return new ResourcePool[] { }; }
	/**
	 * Hook called by detachAgent before any unit is detached. It runs even when the entity has
	 * seized nothing.
	 */
	public void onEnter(final T entity) {
	}
	/**
	 * Hook called by detachAgent after detaching. It is not reached if an exception leaves the
	 * switch.
	 */
	public void onExit(final T entity) {
	}

	/**
	 * Assigns defaults straight to the fields, bypassing the setters, so neither validation nor
	 * onChange runs.
	 */
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		detachMode = _detachMode_DefaultValue_xjal();
		seizeBlocks = _seizeBlocks_DefaultValue_xjal();
	}

	/**
	 * Returns true when the name is one of this block's two parameters. With reevaluateState the
	 * setters run, applying their change check, validation and onChange. Without it the raw field
	 * is overwritten. A value of the wrong type fails with ClassCastException at the cast.
	 */
	@Override
	public boolean setParameter(String name, Object value, boolean reevaluateState)
	{
		if("detachMode".equals(name)){
			if (reevaluateState) {
				set_detachMode((com.xj.anylogic.libraries.processmodeling.ResourceDetach.DetachMode)value);
			} else {
				this.detachMode = (DetachMode)value;
			}
			return true;
		}
		if("seizeBlocks".equals(name)){
			if (reevaluateState) {
				set_seizeBlocks((Seize[])value);
			} else {
				this.seizeBlocks = (Seize[])value;
			}
			return true;
		}
		return super.setParameter(name, value, reevaluateState);
	}

	@Override
	public String getNameOf(Agent agent){
		// Identity comparison, so only the embedded transfer instance itself is named
		// plainTransfer.
		if(plainTransfer==agent) {
			return "plainTransfer";
		} else{
			return super.getNameOf(agent);
		}
	}

	@Override
	public String getNameOf(AgentList<?> list) {
		return super.getNameOf(list);
	}

	/**
	 * Null until instantiateBaseStructure_xjal runs. getInPort, isShapeVisible, getShapeText,
	 * create, start and onDestroy all dereference it.
	 */
	public PlainTransfer<T> plainTransfer;
	private PlainTransfer<T> createPlainTransfer() {
		// This block is passed both as the detach target and as the owner of the transfer, with
		// null as the population.
		return new DetachTransfer(this, getEngine(), this, null);
	}
	@AnyLogicInternalCodegenAPI private static void onStaticSetup(){}

	@AnyLogicInternalCodegenAPI private static void createTransfer(PlainTransfer transfer){
		transfer.create();
	}

	/**
	 * Called for each agent entering plainTransfer. The steps run in order: onEnter hook,
	 * mode-specific detaching, onExit hook. An entity whose seizedUnits is null or empty only gets
	 * the two hooks.
	 */
	void detachAgent(T entity) {
		onEnter(entity);

		Agent agent = entity;
		// The process extension holds the units this entity seized and the network it is in.
		ProcessEntity processEntity = agent.ext(ProcessModelingHelpers.extensionClass);

		if (processEntity.seizedUnits != null && !processEntity.seizedUnits.isEmpty()) {
			Network network = processEntity.getNetwork();
			// A non-empty seized set with no network is reported as an error before any mode runs.
			if (network == null)
				error(Messages.getMessage(Messages.entityNotInNetworkError));

			// Switching on a null detachMode throws NullPointerException here, before any case or
			// the default is chosen.
			switch (detachMode) {
				case ALL:

					// Detaches every seized unit that currently has an attached agent, including
					// units of static pools. Units with no attached agent are left untouched.
					for(Object obj : processEntity.seizedUnits) {
						Agent unit = (Agent)obj;
						ResourceUnitExtension resUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
						if (resUnit.getAttachedAgent() != null)
							resUnit.setAttached(null);
					}

					break;
				case ALL_FROM_SEIZES:
					// Checked again at detach time because setParametersToDefaultValues and
					// setParameter without reevaluation can leave seizeBlocks empty.
					if (seizeBlocks == null || seizeBlocks.length == 0)
						error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "seizeBlocks"));

					for (Object obj : processEntity.seizedUnits) {
						Agent unitAgent = (Agent) obj;
						ResourceUnitExtension resUnit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
						// Static resource units are skipped here, so they keep their attachment
						// even if their seize block is listed.
						if (resUnit.getResourceType() == ResourceType.RESOURCE_STATIC)
							continue;

						// Membership is tested against the unit's own seize block. With
						// seizeBlocks {A} and attached units seized by A and by B, only A's unit
						// is detached.
						Seize seizeBlock = ProcessModelingHelpers.getSeize(resUnit);
						if (UtilitiesArray.arrayContains(seizeBlocks, seizeBlock) && resUnit.getAttachedAgent() != null)
							resUnit.setAttached(null);
					}
					break;
				case SPECIFIED_RESOURCES:
					// resources() is evaluated per entity on each pass. A null or empty result
					// detaches nothing and reports nothing.
					ResourcePool[] resourcePools = resources(entity);
					if (resourcePools != null && resourcePools.length > 0) {
						// One flag per pool entry, so each entry detaches at most one unit. A pool
						// listed twice detaches two units from it.
						boolean[] matchedResourcePools = new boolean[resourcePools.length];
						int matchCount = 0;
						// Null resource pools are taken as already detached
						for (int k = 0; k < resourcePools.length; k++) {
							if (resourcePools[k] == null) {
								matchedResourcePools[k] = true;
								matchCount++;
							}
						}

						for (Object obj : processEntity.seizedUnits) {
							Agent unitAgent = (Agent) obj;
							ResourceUnitExtension resUnit  = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
							// Each seized unit fills the first still-unmatched entry whose pool it
							// belongs to, then stops.
							for (int k = 0; k < resourcePools.length; k++) {
								if (matchedResourcePools[k])
									continue;

								// This check runs only for entries not yet matched, and only while
								// units remain to scan. A static pool placed after every entry is
								// satisfied is never checked.
								if (resourcePools[k].type == ResourceType.RESOURCE_STATIC)
									error(Messages.getMessage(Messages.staticAttachError));

								// The attached-agent test means an already detached unit cannot
								// satisfy an entry. Trace: pools {P, P, null}. The null entry
								// gives count 1. Attached unit u1 of P fills entry 0, making count
								// 2. Attached unit u2 of P fills entry 1, making count 3, which
								// equals the length, so the loop stops.
								if (resUnit.resourcePool() == resourcePools[k] && resUnit.getAttachedAgent() != null) {
									matchedResourcePools[k] = true;
									matchCount++;
									resUnit.setAttached(null);
									break;
								}
							}
							// Stops scanning units as soon as every entry is satisfied.
							if (matchCount == resourcePools.length)
								break;
						}

						// Reports when fewer units matched than entries. With pools {P, Q} and
						// only a P unit attached, count is 1, which is less than 2, so the error
						// is raised after P's unit has already been detached.
						if (matchCount < resourcePools.length)
							errorInModel(Messages.getMessage(Messages.detachResourceError));
					}
					break;

				default:
					throw error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "detachMode", detachMode));
			}
		}

		// Not reached if any branch above throws.
		onExit(entity);
	}

	/**
	 * Produces three lines: the full name with a block label, then the localized in label with the
	 * in port, then the out label with the out port, with no trailing newline.
	 */
	@Override
	public String toString()
	{
		String s = getFullName() + ": NetworkDetach\n";
		s += Messages.getMessage(Messages.inLabel) + in + "\n";
		s += Messages.getMessage(Messages.outLabel) + out;
		return s;
	}
	
	/**
	 * A request for this block's own out port is translated to plainTransfer.out, because links
	 * are resolved on the embedded transfer. Any other port is passed through unchanged.
	 */
	@AnyLogicInternalAPI
	@Override
	public InPort getInPort(Port<?, ?> out_)
	{
		Port<?, ?> out = out_;
		if(out == this.out)
			out = plainTransfer.out;
		return plainTransfer.getInPort(out);
	}

	/**
	 * Same mode-based detaching as detachAgent, including its checks and errors, but without
	 * calling the onEnter and onExit hooks.
	 */
	private void detachResources(T entity){
		Agent agent = entity;
		ProcessEntity processEntity = agent.ext(ProcessModelingHelpers.extensionClass);

		if (processEntity.seizedUnits != null && !processEntity.seizedUnits.isEmpty()) {
			Network network = processEntity.getNetwork();
			if (network == null)
				error(Messages.getMessage(Messages.entityNotInNetworkError));

			switch (detachMode) {
				case ALL:

					for(Object obj : processEntity.seizedUnits) {
						Agent unit = (Agent)obj;
						ResourceUnitExtension resUnit = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
						if (resUnit.getAttachedAgent() != null)
							resUnit.setAttached(null);
					}

					break;
				case ALL_FROM_SEIZES:
					if (seizeBlocks == null || seizeBlocks.length == 0)
						error(Messages.getFormattedMessage(Messages.parameterNotSpecifiedError, "seizeBlocks"));

					for (Object obj : processEntity.seizedUnits) {
						Agent unitAgent = (Agent) obj;
						ResourceUnitExtension resUnit = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
						if (resUnit.getResourceType() == ResourceType.RESOURCE_STATIC)
							continue;

						Seize seizeBlock = ProcessModelingHelpers.getSeize(resUnit);
						if (UtilitiesArray.arrayContains(seizeBlocks, seizeBlock) && resUnit.getAttachedAgent() != null)
							resUnit.setAttached(null);
					}
					break;
				case SPECIFIED_RESOURCES:
					ResourcePool[] resourcePools = resources(entity);
					if (resourcePools != null && resourcePools.length > 0) {
						boolean[] matchedResourcePools = new boolean[resourcePools.length];
						int matchCount = 0;
						// Null resource pools are taken as already detached
						for (int k = 0; k < resourcePools.length; k++) {
							if (resourcePools[k] == null) {
								matchedResourcePools[k] = true;
								matchCount++;
							}
						}

						for (Object obj : processEntity.seizedUnits) {
							Agent unitAgent = (Agent) obj;
							ResourceUnitExtension resUnit  = unitAgent.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
							for (int k = 0; k < resourcePools.length; k++) {
								if (matchedResourcePools[k])
									continue;

								if (resourcePools[k].type == ResourceType.RESOURCE_STATIC)
									error(Messages.getMessage(Messages.staticAttachError));

								if (resUnit.resourcePool() == resourcePools[k] && resUnit.getAttachedAgent() != null) {
									matchedResourcePools[k] = true;
									matchCount++;
									resUnit.setAttached(null);
									break;
								}
							}
							if (matchCount == resourcePools.length)
								break;
						}

						if (matchCount < resourcePools.length)
							errorInModel(Messages.getMessage(Messages.detachResourceError));
					}
					break;

				default:
					throw error(Messages.getFormattedMessage(Messages.parameterInvalidValueError, "detachMode", detachMode));
			}
		}
	}

	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI public boolean isPublicPresentationDefined() { return false; }
	/**
	 * Point offsets for the icon's polylines and curve, relative to each shape's position. Their
	 * lengths are 3, 5, 24 and 3, matching getShapeNPoints.
	 */
	@AnyLogicInternalCodegenAPI private static final double[] polyline1Dx = createPolyline1Dx();
	@AnyLogicInternalCodegenAPI private static final double[] polyline1Dy = createPolyline1Dy();
	@AnyLogicInternalCodegenAPI private static final double[] polylineDx = createPolylineDx();
	@AnyLogicInternalCodegenAPI private static final double[] polylineDy = createPolylineDy();
	@AnyLogicInternalCodegenAPI private static final double[] curveDx = createCurveDx();
	@AnyLogicInternalCodegenAPI private static final double[] curveDy = createCurveDy();
	@AnyLogicInternalCodegenAPI private static final double[] polyline3Dx = createPolyline3Dx();
	@AnyLogicInternalCodegenAPI private static final double[] polyline3Dy = createPolyline3Dy();
	/**
	 * Icon shape ids 1 to 10 are the keys of every getShape switch below. groupShapeId -1 is the
	 * group containing them, and id 0 is a second, empty group.
	 */
	private static final int textShapeId = 1;
	private static final int clickAreaShapeId = 2;
	private static final int exitIndicatorShapeId = 3;
	private static final int polyline1ShapeId = 4;
	private static final int polylineShapeId = 5;
	private static final int curveShapeId = 6;
	private static final int line2ShapeId = 7;
	private static final int line3ShapeId = 8;
	private static final int line4ShapeId = 9;
	private static final int polyline3ShapeId = 10;
	@AnyLogicInternalCodegenAPI private static int spareShapeId = 11;
	private static int reservedInt;
	private static final int groupShapeId = -1;
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createPolyline1Dx() { return new double[] {0.0, (-11.0), (-11.0)}; }
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createPolyline1Dy() { return new double[] {0.0, 0.0, 10.0}; }
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createPolylineDx() { return new double[] {0.0, 0.0, (-11.0), (-11.0), (-10.0)}; }
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createPolylineDy() { return new double[] {0.0, (-6.0), (-6.0), 5.0, 5.0}; }
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createCurveDx() { return new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 2.0, 2.0, 2.0, 2.0, 2.0, 2.0, (-2.0), (-2.0), (-2.0), (-2.0), (-2.0), (-2.0), 4.0, 4.0, 4.0, 4.0, 4.0, (2.666666666666667), (1.333333333333333333)}; }
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createCurveDy() { return new double[] {0.0, 0.0, (-3.0), (-5.0), (-7.0), (-7.0), (-5.0), (-3.0), (-1.0), 3.0, 6.0, 6.0, 3.0, 0.0, (-3.0), (-7.0), (-11.0), (-11.0), (-7.0), (-3.0), 2.0, 2.0, (4.333333333333334), (2.333333333333333333)}; }
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createPolyline3Dx() { return new double[] {0.0, 4.0, 0.0}; }
	@com.xj.anylogic.engine.AnyLogicInternalCodegenAPI private static double[] createPolyline3Dy() { return new double[] {0.0, 4.0, 8.0}; }
	/**
	 * The members of group -1, in this order, as returned by getShapeGroupContent.
	 */
	@AnyLogicInternalCodegenAPI private static int[] shapeGroupIds = new int[] { textShapeId,
	clickAreaShapeId,
	exitIndicatorShapeId,
	polyline1ShapeId,
	polylineShapeId,
	curveShapeId,
	line2ShapeId,
	line3ShapeId,
	line4ShapeId,
	polyline3ShapeId };

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(final int shapeId, @SuppressWarnings("unused") final int shapeIndex, final double xt, final double yt) {
		switch(shapeId) {
			case (clickAreaShapeId): return true;
			default: return super.onShapeClick(shapeId, shapeIndex, xt, yt);
		}
	}

	@AnyLogicInternalCodegenAPI private static int[] emptyShapeGroup = new int[0];
	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(final int groupId) {
		switch (groupId) {
			case (0): return emptyShapeGroup	;
			case (groupShapeId): return shapeGroupIds;
			default: return super.getShapeGroupContent(groupId);
		}
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(final int shapeId) {
		switch (shapeId) {
			case (textShapeId): return "textInCount";
			case (clickAreaShapeId): return "clickSensitiveArea";
			case (exitIndicatorShapeId): return "cannotExitIndicator";
			case (polyline1ShapeId): return "polyline1";
			case (polylineShapeId): return "polyline";
			case (curveShapeId): return "curve";
			case (line2ShapeId): return "line2";
			case (line3ShapeId): return "line3";
			case (line4ShapeId): return "line4";
			case (polyline3ShapeId): return "polyline3";
			default: return super.getNameOfShape(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(final int shapeId) {
		switch (shapeId) {
			case (groupShapeId): return SHAPE_GROUP;
			case (0): return SHAPE_GROUP;
			case (textShapeId): return SHAPE_TEXT;
			case (clickAreaShapeId): return SHAPE_ROUNDED_RECTANGLE;
			case (exitIndicatorShapeId): return SHAPE_OVAL;
			case (polyline1ShapeId): return SHAPE_POLYLINE;
			case (polylineShapeId): return SHAPE_POLYLINE;
			case (curveShapeId): return SHAPE_CURVE;
			case (line2ShapeId): return SHAPE_LINE;
			case (line3ShapeId): return SHAPE_LINE;
			case (line4ShapeId): return SHAPE_LINE;
			case (polyline3ShapeId): return SHAPE_POLYLINE;
			default: return super.getShapeType(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(final int shapeId) {
		switch (shapeId) {
			case (textShapeId): return plainTransfer.isShapeVisible(2); 
			case (exitIndicatorShapeId): return plainTransfer.isShapeVisible(4); 
			default: return super.isShapeVisible(shapeId);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (textShapeId): return 60; 
			case (clickAreaShapeId): return 55; 
			case (exitIndicatorShapeId): return 90; 
			case (polyline1ShapeId): return 73; 
			case (polylineShapeId): return 73; 
			case (curveShapeId): return 66; 
			case (line2ShapeId): return 54; 
			case (line3ShapeId): return 76; 
			case (line4ShapeId): return 72; 
			case (polyline3ShapeId): return 76; 
			default: return super.getShapeX(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (textShapeId): return 56; 
			case (clickAreaShapeId): return 40; 
			case (exitIndicatorShapeId): return 50; 
			case (polyline1ShapeId): return 44; 
			case (polylineShapeId): return 50; 
			case (curveShapeId): return 56; 
			case (line2ShapeId): return 50; 
			case (line3ShapeId): return 50; 
			case (line4ShapeId): return 55; 
			case (polyline3ShapeId): return 51; 
			default: return super.getShapeY(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (clickAreaShapeId): return null; 
			case (exitIndicatorShapeId): return UtilitiesColor.red; 
			case (polyline1ShapeId): return null; 
			case (polylineShapeId): return UtilitiesColor.steelBlue; 
			case (curveShapeId): return UtilitiesColor.violetRed; 
			case (line2ShapeId): return UtilitiesColor.steelBlue; 
			case (line3ShapeId): return UtilitiesColor.steelBlue; 
			case (line4ShapeId): return UtilitiesColor.violetRed; 
			case (polyline3ShapeId): return null; 
			default: return super.getShapeLineColor(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (textShapeId): return UtilitiesColor.royalBlue; 
			case (polyline1ShapeId): return UtilitiesColor.azure; 
			case (polyline3ShapeId): return UtilitiesColor.violetRed; 
			default: return super.getShapeFillColor(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (clickAreaShapeId): return LINE_STYLE_SOLID; 
			case (exitIndicatorShapeId): return LINE_STYLE_SOLID; 
			case (polyline1ShapeId): return LINE_STYLE_SOLID; 
			case (polylineShapeId): return LINE_STYLE_SOLID; 
			case (curveShapeId): return LINE_STYLE_SOLID; 
			case (line2ShapeId): return LINE_STYLE_SOLID; 
			case (line3ShapeId): return LINE_STYLE_SOLID; 
			case (line4ShapeId): return LINE_STYLE_SOLID; 
			case (polyline3ShapeId): return LINE_STYLE_SOLID; 
			default: return super.getShapeLineStyle(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (textShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (clickAreaShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (exitIndicatorShapeId): return 3; 
			case (polyline1ShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			case (line4ShapeId): return 3; 
			case (polyline3ShapeId): return super.getShapeLineWidth(shapeId, pointIndex);
			default: return super.getShapeLineWidth(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			case (textShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			case (clickAreaShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			case (polyline1ShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			case (line2ShapeId): return 5; 
			case (line3ShapeId): return 10; 
			case (line4ShapeId): return 5; 
			case (polyline3ShapeId): return super.getShapeLineDx(shapeId, pointIndex);
			default: return super.getShapeLineDx(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			case (textShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			case (clickAreaShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			case (polyline1ShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			case (line2ShapeId): return 0; 
			case (line3ShapeId): return 0; 
			case (line4ShapeId): return 0; 
			case (polyline3ShapeId): return super.getShapeLineDy(shapeId, pointIndex);
			default: return super.getShapeLineDy(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (textShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (clickAreaShapeId): return 30; 
			case (exitIndicatorShapeId): return 20; 
			case (polyline1ShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeWidth(shapeId, pointIndex);
			case (polyline3ShapeId): return super.getShapeWidth(shapeId, pointIndex);
			default: return super.getShapeWidth(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (textShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (clickAreaShapeId): return 20; 
			case (exitIndicatorShapeId): return 20; 
			case (polyline1ShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeHeight(shapeId, pointIndex);
			case (polyline3ShapeId): return super.getShapeHeight(shapeId, pointIndex);
			default: return super.getShapeHeight(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (textShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (clickAreaShapeId): return 5; 
			case (exitIndicatorShapeId): return 10; 
			case (polyline1ShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			case (polyline3ShapeId): return super.getShapeRadiusX(shapeId, pointIndex);
			default: return super.getShapeRadiusX(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(final int shapeId, final int pointIndex) {
		// The exit indicator's Y radius is read from getShapeRadiusX, so both stay 10 and it draws
		// as a circle. The click area's corners use radius 5 on both axes.
		switch (shapeId) {
			case (groupShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (textShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (clickAreaShapeId): return 5; 
			case (exitIndicatorShapeId): return getShapeRadiusX(shapeId, pointIndex); 
			case (polyline1ShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			case (polyline3ShapeId): return super.getShapeRadiusY(shapeId, pointIndex);
			default: return super.getShapeRadiusY(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeNPoints(shapeId, pointIndex);
			case (textShapeId): return super.getShapeNPoints(shapeId, pointIndex);
			case (clickAreaShapeId): return super.getShapeNPoints(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapeNPoints(shapeId, pointIndex);
			case (polyline1ShapeId): return 3; 
			case (polylineShapeId): return 5; 
			case (curveShapeId): return 24; 
			case (line2ShapeId): return super.getShapeNPoints(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeNPoints(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeNPoints(shapeId, pointIndex);
			case (polyline3ShapeId): return 3; 
			default: return super.getShapeNPoints(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeWithManualControlPoints(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (textShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (clickAreaShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (polyline1ShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (polylineShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (curveShapeId): return true; 
			case (line2ShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (line3ShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (line4ShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			case (polyline3ShapeId): return super.isShapeWithManualControlPoints(shapeId, pointIndex);
			default: return super.isShapeWithManualControlPoints(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapePointsDx(shapeId, pointIndex);
			case (textShapeId): return super.getShapePointsDx(shapeId, pointIndex);
			case (clickAreaShapeId): return super.getShapePointsDx(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapePointsDx(shapeId, pointIndex);
			case (polyline1ShapeId): return polyline1Dx; 
			case (polylineShapeId): return polylineDx; 
			case (curveShapeId): return curveDx; 
			case (line2ShapeId): return super.getShapePointsDx(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapePointsDx(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapePointsDx(shapeId, pointIndex);
			case (polyline3ShapeId): return polyline3Dx; 
			default: return super.getShapePointsDx(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapePointsDy(shapeId, pointIndex);
			case (textShapeId): return super.getShapePointsDy(shapeId, pointIndex);
			case (clickAreaShapeId): return super.getShapePointsDy(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapePointsDy(shapeId, pointIndex);
			case (polyline1ShapeId): return polyline1Dy; 
			case (polylineShapeId): return polylineDy; 
			case (curveShapeId): return curveDy; 
			case (line2ShapeId): return super.getShapePointsDy(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapePointsDy(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapePointsDy(shapeId, pointIndex);
			case (polyline3ShapeId): return polyline3Dy; 
			default: return super.getShapePointsDy(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeText(shapeId, pointIndex);
			case (textShapeId): return plainTransfer.getShapeText(2); 
			case (clickAreaShapeId): return super.getShapeText(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapeText(shapeId, pointIndex);
			case (polyline1ShapeId): return super.getShapeText(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeText(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeText(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeText(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeText(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeText(shapeId, pointIndex);
			case (polyline3ShapeId): return super.getShapeText(shapeId, pointIndex);
			default: return super.getShapeText(shapeId, pointIndex);
		}
	}

	/**
	 * Font style 0 is Font.PLAIN, so labels are plain SansSerif at size 8.
	 */
	@AnyLogicInternalCodegenAPI private static Font labelFont = new Font("SansSerif", 0, 8);
	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (textShapeId): return labelFont; 
			case (clickAreaShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (polyline1ShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeFont(shapeId, pointIndex);
			case (polyline3ShapeId): return super.getShapeFont(shapeId, pointIndex);
			default: return super.getShapeFont(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(final int shapeId, final int pointIndex) {
		switch (shapeId) {
			case (groupShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			// Right alignment makes the count text end at x=60.
			case (textShapeId): return ALIGNMENT_RIGHT; 
			case (clickAreaShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (exitIndicatorShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (polyline1ShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (polylineShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (curveShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (line2ShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (line3ShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (line4ShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			case (polyline3ShapeId): return super.getShapeTextAlignment(shapeId, pointIndex);
			default: return super.getShapeTextAlignment(shapeId, pointIndex);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(final int shapeId) {
		switch (shapeId) {
			// Group 0 has no persistent shape object.
			case (0): return null;
			default: return super.getPersistentShape(shapeId);
		}
	}

	@AnyLogicInternalCodegenAPI private void drawPorts(Panel panel, java.awt.Graphics2D g, boolean presentation, boolean simplifiedPresentation) {
		// Ports are hidden only when both presentation and simplifiedPresentation are set.
		if(simplifiedPresentation && presentation) return;
		{
			drawPort(panel, g,50,50,-10,-20,null,in);
		}

		{
			drawPort(panel, g,90,50,-10,-20,null,out);
		}

	}

	@AnyLogicInternalCodegenAPI private void drawParameters(Panel panel, java.awt.Graphics2D g, boolean presentation) {
		// resources, onEnter and onExit are drawn with a null value and flag 0x1000, while
		// detachMode and seizeBlocks show their current values.
		if(!presentation)
			drawParameter(panel, g, 350, 50,10,0,"detachMode", detachMode, 0);

		if(!presentation)
			drawParameter(panel, g, 400, 110,10,0,"seizeBlocks", seizeBlocks, 0);

		if(!presentation)
			drawParameter(panel, g, 400, 150,10,0,"resources", null, 0x1000);

		if(!presentation)
			drawParameter(panel, g, 350, 200,10,0,"onEnter", null, 0x1000);

		if(!presentation)
			drawParameter(panel, g, 350, 250,10,0,"onExit", null, 0x1000);

	}

	@AnyLogicInternalCodegenAPI private void drawVariables(Panel panel, java.awt.Graphics2D g, boolean presentation) {
		if(!presentation)
			drawPlainVariable(panel, g, 370, 70,10,0,"ALL", ALL, true);

		if(!presentation)
			drawPlainVariable(panel, g, 370, 130,10,0,"SPECIFIED_RESOURCES", SPECIFIED_RESOURCES, true);

		if(!presentation)
			drawPlainVariable(panel, g, 370, 90,10,0,"ALL_FROM_SEIZES", ALL_FROM_SEIZES, true);

	}

	@AnyLogicInternalCodegenAPI private void drawFunctions(Panel panel, java.awt.Graphics2D g, boolean presentation) {
		if(!presentation)
			drawFunction(panel, g, 550, 50,10,0,"toString");

	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel panel, java.awt.Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		// super is always called with drawInAgentCoordinates forced to true, whatever the
		// argument.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		// After super, nothing is drawn when both flags are set. Otherwise the ports are always
		// drawn, and parameters, variables and toString only when isExternalAnimator is false.
		if(drawInAgentCoordinates && isExternalAnimator) return;
		{
			drawPort(panel, g,50,50,-10,-20,null,in);
		}

		{
			drawPort(panel, g,90,50,-10,-20,null,out);
		}

		if(!isExternalAnimator)
			drawParameter(panel, g, 350, 50,10,0,"detachMode", detachMode, 0);

		if(!isExternalAnimator)
			drawParameter(panel, g, 400, 110,10,0,"seizeBlocks", seizeBlocks, 0);

		if(!isExternalAnimator)
			drawParameter(panel, g, 400, 150,10,0,"resources", null, 0x1000);

		if(!isExternalAnimator)
			drawParameter(panel, g, 350, 200,10,0,"onEnter", null, 0x1000);

		if(!isExternalAnimator)
			drawParameter(panel, g, 350, 250,10,0,"onExit", null, 0x1000);

		if(!isExternalAnimator)
			drawPlainVariable(panel, g, 370, 70,10,0,"ALL", ALL, true);

		if(!isExternalAnimator)
			drawPlainVariable(panel, g, 370, 130,10,0,"SPECIFIED_RESOURCES", SPECIFIED_RESOURCES, true);

		if(!isExternalAnimator)
			drawPlainVariable(panel, g, 370, 90,10,0,"ALL_FROM_SEIZES", ALL_FROM_SEIZES, true);

		if(!isExternalAnimator)
			drawFunction(panel, g, 550, 50,10,0,"toString");

	}

	/**
	 * Checks run in order and the first hit adds an inspector and returns true. Only detachMode
	 * and seizeBlocks are inspectable as parameters.
	 */
	@AnyLogicInternalCodegenAPI private boolean inspectParameter(Panel panel, double x, double y, boolean presentation) {
		if(!presentation && modelElementContains(x,y,350,50)) {
			panel.addInspect(350,50,this,"detachMode");
			return true;
		}

		if(!presentation && modelElementContains(x,y,400,110)) {
			panel.addInspect(400,110,this,"seizeBlocks");
			return true;
		}

		return false;
	}

	@AnyLogicInternalCodegenAPI private boolean inspectVariable(Panel panel, double x, double y, boolean presentation) {
		if(!presentation && modelElementContains(x,y,370,70)) {
			panel.addInspect(370,70,this,"ALL");
			return true;
		}

		if(!presentation && modelElementContains(x,y,370,130)) {
			panel.addInspect(370,130,this,"SPECIFIED_RESOURCES");
			return true;
		}

		if(!presentation && modelElementContains(x,y,370,90)) {
			panel.addInspect(370,90,this,"ALL_FROM_SEIZES");
			return true;
		}

		return false;
	}

	/**
	 * Ports are hit-tested unless both presentation flags are set. The in port is tested before
	 * out.
	 */
	@AnyLogicInternalCodegenAPI private boolean inspectPort(Panel panel, double x, double y, boolean presentation, boolean simplifiedPresentation) {
		if(simplifiedPresentation && presentation) return false;
		if(modelElementContains(x,y,50,50)) {
			panel.addInspect(50,50,this,"in");
			return true;
		}

		if(modelElementContains(x,y,90,50)) {
			panel.addInspect(90,50,this,"out");
			return true;
		}

		return false;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		// Checks run in order and the first hit wins. Parameters and variables are inspectable
		// only when isExternalAnimator is false.
		if((!isExternalAnimator && modelElementContains(xmouse,ymouse,350,50))) {
			panel.addInspect(350,50,this,"detachMode"); return true;
		}

		if((!isExternalAnimator && modelElementContains(xmouse,ymouse,400,110))) {
			panel.addInspect(400,110,this,"seizeBlocks"); return true;
		}

		if((!isExternalAnimator && modelElementContains(xmouse,ymouse,370,70))) {
			panel.addInspect(370,70,this,"ALL"); return true;
		}

		if((!isExternalAnimator && modelElementContains(xmouse,ymouse,370,130))) {
			panel.addInspect(370,130,this,"SPECIFIED_RESOURCES"); return true;
		}

		if((!isExternalAnimator && modelElementContains(xmouse,ymouse,370,90))) {
			panel.addInspect(370,90,this,"ALL_FROM_SEIZES"); return true;
		}

		// Ports stay clickable unless isExternalAnimator and computeDistanceToMouse are both set, which
		// matches how they are drawn.
		if(((!computeDistanceToMouse || !isExternalAnimator) && modelElementContains(xmouse,ymouse,50,50))) {
			panel.addInspect(50,50,this,"in"); return true;
		}

		if(((!computeDistanceToMouse || !isExternalAnimator) && modelElementContains(xmouse,ymouse,90,50))) {
			panel.addInspect(90,50,this,"out"); return true;
		}

		// super also receives computeDistanceToMouse forced to true.
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOf(final Port<?, ?> port) {
		// Identity comparisons, so only the exact in and out port objects get these names.
		if(port==in) return "in";
		if(port==out) return "out";
		else return super.getNameOf(port);
	}

	@SuppressWarnings("all")
	public ResourceDetach(Engine engine, Agent owner, AgentList<? extends ResourceDetach> populationOfThisType){super(engine, owner, populationOfThisType);
		// instantiateBaseStructure_xjal, which creates plainTransfer, runs here only when
		// isTopLevelClass_xjal(ResourceDetach.class) is true.
		if(!isTopLevelClass_xjal(ResourceDetach.class)) return;

		instantiateBaseStructure_xjal();
	}

	@AnyLogicInternalCodegenAPI
	public void onOwnerChanged_xjal() {
		super.onOwnerChanged_xjal();
	}

	@AnyLogicInternalCodegenAPI
	public void instantiateBaseStructure_xjal() {
		super.instantiateBaseStructure_xjal();

		plainTransfer = createPlainTransfer();
	}

	@AnyLogicInternalCodegenAPI private static void onStaticFinalize(){}
	public ResourceDetach() {
	}

	/**
	 * Parameters are marked as set first, then assigned directly. seizeBlocks is not validated and
	 * onChange is not called.
	 */
	public ResourceDetach(DetachMode detachMode,Seize[] seizeBlocks) {
		super();
		this.markParametersAreSet();
		this.detachMode=detachMode;
		this.seizeBlocks=seizeBlocks;
	}

	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();

		createTransfer(plainTransfer);
		in.map(plainTransfer.in);
		out.map(plainTransfer.out);

		// Setup initial state
		setupInitialConditions_xjal(ResourceDetach.class);

		if(isTopLevelClass_xjal(ResourceDetach.class)) onCreate();
	}

	@AnyLogicInternalCodegenAPI
	public void start() {
		// The superclass starts first, then the embedded transfer, then onStartup for the
		// top-level class.
		super.start();
		plainTransfer.start();
		if(isTopLevelClass_xjal(ResourceDetach.class)) onStartup();
	}

	@AnyLogicInternalCodegenAPI public void setupPlainVariables_xjal() {
	}
	@AnyLogicInternalCodegenAPI private static void onStaticReset(){}

	public RackStore get_RackStore() {
		// Returns the owner only when it is a RackStore, and null for any other owner or none.
		Agent owner = getOwner();
		return (owner instanceof RackStore)?(RackStore)owner:null;
	}

	@AnyLogicInternalCodegenAPI @SuppressWarnings("all") private static final long serialVersionUID = -6879244713365701020L;



	@Override
	public List<Object> getEmbeddedObjects() {
		// A null list from the superclass is replaced with a new LinkedList so plainTransfer can
		// always be added to the result.
		List result = super.getEmbeddedObjects();
		if(result==null) result = new LinkedList<Object>();
		result.add(plainTransfer);
		return result;
	}

	@SuppressWarnings("all")
	@Override
	public AgentList<? extends ResourceDetach> getPopulation() {
		return (AgentList<? extends ResourceDetach>)super.getPopulation();
	}

	@SuppressWarnings("all")
	@Override
	public List<? extends ResourceDetach> agentsInRange(double radius) {
		return (List<? extends ResourceDetach>)super.agentsInRange(radius);
	}

	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		// Ports are torn down first, then the embedded transfer, and the superclass last.
		in.onDestroy();
		out.onDestroy();
		plainTransfer.onDestroy();
		super.onDestroy();
	}

}
