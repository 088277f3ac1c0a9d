/*
 * Duplicates each entity that passes through a process block: the original leaves by one port, and
 * a configurable number of new agents leave by a second. The in port's transmit runs onAtEnter and
 * marks the entity ready at out. When out pulls the entity, it runs onExit, asks numberOfCopies,
 * and calls copySource.inject(1) once per copy while incomingEntity and copyIndex hold the current
 * original and index. The nested CopySource reads that shared state to build each copy, choose its
 * population and record the index and original on the copy, then hands them back to onExitCopy as
 * the copy exits. Setup runs in order: instantiateBaseStructure_xjal creates copySource, create
 * configures it for manual arrivals, creates it and maps outCopy onto its output, and start starts
 * it; the remaining members describe the block icon through shape-id switch tables.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeDrawMode;
import com.xj.anylogic.engine.presentation.ShapeRectangle;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The <b>Split</b> block creates copies of each incoming entity.
 * <p>
 * For every entity that arrives at the <b>input port</b>, the number of copies defined by
 * <code>numberOfCopies</code> is created. The <code>newEntity</code> parameter defines how a copy
 * is created from the incoming entity. The copies leave the block via the <b>copy output port</b>,
 * the incoming entity itself exits via the <b>output port</b>.
 * <p>
 * You can add custom logic to be executed
 * <ul>
 * <li> when incoming entities arrive at the block (use the <code>onAtEnter</code> parameter) </li>
 * <li> when copies are about to exit the block via the <b>copy output port</b> (use the <code>onExitCopy</code> parameter)</li>
 * <li> when the incoming entity is about to exit the block via the <b>output port</b> (use the <code>onExit</code> parameter)</li>
 * </ul>
 */
public class Split<T extends Agent, TCopy extends Agent> extends DEBlock {
	
	@AnyLogicInternalCodegenAPI
	private static short smallFont = 0;
	/**
	 * Internal source that produces the copies. It is assigned only in
	 * instantiateBaseStructure_xjal, so set_addToCustomPopulation, create, start, toString,
	 * onDestroy and the icon getters that dereference it need that call to have run first.
	 */
	public Source<TCopy> copySource;

	/**
	 * in receives originals and hands them to out; out releases them and triggers the copies.
	 */
	public InPort in;
	public OutPort out;
	/**
	 * Has no logic of its own; create maps it onto copySource.out, so copies leave the block
	 * through it.
	 */
	public Port<Object, Object> outCopy;
	/**
	 * Whether the copies are added to a custom population.
	 */
	public boolean addToCustomPopulation;
	/**
	 * The original whose copies are being made. It is set only for the duration of the copy loop
	 * in out's transferAgent and is null after that loop.
	 */
	T incomingEntity;
	/**
	 * Index of the copy being made, from 0 to numberOfCopies-1 inside the copy loop. The loop
	 * leaves it at -1; before the first transfer it holds the int default 0.
	 */
	int copyIndex;
	@AnyLogicInternalCodegenAPI
	private static Font inCountFont;
	/**
	 * The chained assignment runs in declaration order, so inCountFont and outCountFont get the
	 * same 8-point SansSerif Font, and unitsCountFont, initialised next, takes that same object
	 * too.
	 */
	@AnyLogicInternalCodegenAPI
	private static Font outCountFont = inCountFont = new Font("SansSerif", Font.PLAIN, 8);
	@AnyLogicInternalCodegenAPI
	private static Font unitsCountFont = inCountFont;
	

	/**
	 * Parameter <b>Number of copies</b> defines the number of copies to be generated 
	 * out of every incoming entity. 
	 * <p>
	 * <b>Note</b>: the original incoming entity will <b>also</b> exit through the <b>output port</b>. 
	 */
    public int numberOfCopies(T incomingEntity) {
		// Default of one copy per original. If an override returns 0 or less, the copy loop in
		// transferAgent does not run and only the original leaves.
		return 1;
	}
    /**
     * Parameter <b>New entity</b> defines how to create a copy of the incoming entity. 
     * The copy must not be the incoming entity itself.
	 */
	public Agent newEntity(T entity, int copyIdx) {
		// Default builds a fresh plain Agent and ignores both arguments; newCopyEntity reports a
		// result that is the same object as the original.
		return new Agent();
	}

	@AnyLogicInternalCodegenAPI
	public boolean _addToCustomPopulation_DefaultValue_xjal() {
		// Value the flag returns to in setParametersToDefaultValues.
		return false;
	}
	/**
	 * Sets the <code>addToCustomPopulation</code> parameter and passes the new value to the copy source.
	 * @param newAddToCustomPopulation New value to set property addToCustomPopulation to
	 */ 
	public void set_addToCustomPopulation(boolean newAddToCustomPopulation) {
		// Returns early when the value is unchanged, so neither the copy source nor onChange is
		// touched. Otherwise the field is updated first, because syncCopySourceOption reads the
		// field rather than the argument.
		if (newAddToCustomPopulation == addToCustomPopulation) return;
		addToCustomPopulation = newAddToCustomPopulation;
		syncCopySourceOption();
		onChange();
	}
	private void refreshCopySource(){
		// Pushes the block's current flag to the copy source, exactly like syncCopySourceOption.
		syncCopySourceOption();
	}
	@AnyLogicInternalCodegenAPI
	private void syncCopySourceOption() {
		// Dereferences copySource, so instantiateBaseStructure_xjal must already have run.
		copySource.set_addToCustomPopulation(addToCustomPopulation);
	}
	/**
	 * Parameter <b>Population</b> returns the custom population a copy is added to.
	 */
	public AgentList population(TCopy copy, int copyIndex, T incomingEntity){
		// Default gives no custom population. CopySource.population reaches this through
		// populationFor, which supplies the current copy index and original.
		return null;
    }
    
    /**
     * Parameter <b>On at enter</b> defines the custom code to be executed on the entity as soon as it arrives to the <b>Split</b> block.
     * @param entity Reference to the entity as soon as it arrives to a block.
     */
    public void onAtEnter(T entity) {
    }
    /**
     * Parameter <b>On exit copy</b> defines the custom code to be executed on the copy as soon as this copy is about to exit the <b>Split</b> block.
     * 
     * @param copy Reference to the entity before it exits the block.
     * @param copyIdx Index of the copy. Index always starts with 0. The last copy has index=<code>numberOfCopies</code>-1.
     * @param entity Reference to the incoming entity.
     */
    public void onExitCopy(TCopy copy, int copyIdx, T entity) {
    }
    /**
     * Parameter <b>On exit</b> defines the custom code to be executed on the incoming entity as soon as this entity is about to exit the <b>Split</b> block.
     * 
     * @param entity Reference to the original incoming entity before it exits the block.
     */
    public void onExit(T entity) {
    }
    
    
	/**
	 * Restores default values for this agent's parameters.
	 */
	@Override
	public void setParametersToDefaultValues() {
		// Base defaults are restored first, then the flag is reset by direct assignment. That
		// assignment leaves the copy source's own flag and onChange untouched.
		super.setParametersToDefaultValues();
		this.addToCustomPopulation = _addToCustomPopulation_DefaultValue_xjal();
	}
	@Override
	public boolean setParameter(String name, Object value, boolean markAsSet) {
		// With markAsSet the value goes through set_addToCustomPopulation, which syncs the copy
		// source and fires onChange; without it only the field changes. The cast unboxes value, so
		// a non-Boolean fails with ClassCastException and null with NullPointerException.
		if ("addToCustomPopulation".equals(name)) {
			if (markAsSet) this.set_addToCustomPopulation((boolean) value);
			 else this.addToCustomPopulation = (boolean) value;
			return true;
		} 
		// Any other parameter name is resolved by the base class.
		return super.setParameter(name, value, markAsSet);
	}
	@Override
	public String getNameOf(Agent agent) {
		// Gives the internal source a name; every other agent is named by the base class.
		if (agent == copySource) return "copySource";
		return super.getNameOf(agent);
	}
	@Override
	public String getNameOf(AgentList<?> agentList) {
		return super.getNameOf(agentList);
	}
	private Source<TCopy> createCopySource(){
		// Builds a CopySource owned by this block with a null population, in the same way as
		// instantiateBaseStructure_xjal.
		return new CopySource(this, this.getEngine(), this, null);
	}
	private void configureCopySource(Source<TCopy> source){
		// With arrivals set to MANUAL the source's arrivals come from inject calls, which
		// transferAgent makes once per copy. Every other option is reset to the source's own
		// default, except addToCustomPopulation, which is copied from this block.
		source.arrivalType = Source.MANUAL;
		source.rate = source._rate_DefaultValue_xjal();
		source.rateSchedule = source._rateSchedule_DefaultValue_xjal();
		source.modifyRate = source._modifyRate_DefaultValue_xjal();
		source.arrivalSchedule = source._arrivalSchedule_DefaultValue_xjal();
		source.multipleEntitiesPerArrival = source._multipleEntitiesPerArrival_DefaultValue_xjal();
		source.limitArrivals = source._limitArrivals_DefaultValue_xjal();
		source.maxArrivals = source._maxArrivals_DefaultValue_xjal();
		source.locationType = source._locationType_DefaultValue_xjal();
		source.locationXYZInNetwork = source._locationXYZInNetwork_DefaultValue_xjal();
		source.enableCustomStartTime = source._enableCustomStartTime_DefaultValue_xjal();
		source.startTime = source._startTime_DefaultValue_xjal();
		source.addToCustomPopulation = this.addToCustomPopulation;
		source.pushProtocol = source._pushProtocol_DefaultValue_xjal();
		source.discardHangingEntities = source._discardHangingEntities_DefaultValue_xjal();
	}
	
	private static void createSource(Source source){
		// Runs the source's create step; create calls it only after configureCopySource has set
		// the options.
		source.create();
	}
	private Agent newCopyEntity(){
		Split<T, TCopy> splitBlock = this;
		// Reads incomingEntity and copyIndex, so its arguments are meaningful only while
		// transferAgent's copy loop runs. For example, the second copy of an original gets copyIdx
		// 1.
		Agent copyEntity = splitBlock.newEntity(splitBlock.incomingEntity, splitBlock.copyIndex);
		// A copy that is the same object as the original is reported through error, because the
		// original also leaves through out.
		if (copyEntity == splitBlock.incomingEntity)
		{
			splitBlock.error("Copy can't be the same as the incoming entity");
		}
		return copyEntity;
	}
	private AgentList populationFor(TCopy copy){
		// Forwards to the user's population with the copy index and original current at the time
		// of the call.
		return population(copy, copyIndex, incomingEntity);
	}
	
	// Remembers the copy index and the incoming entity on the copy until it exits
	private void storeCopyState(TCopy copy){
		// The copy index is stored in the extension's timeA field as a double and the original in
		// userData1. releaseCopyState reads both back when the copy exits.
		ProcessEntity state = copy.ext(ProcessModelingHelpers.extensionClass);
		state.timeA = copyIndex;
		state.userData1 = incomingEntity;
	}
	private void releaseCopyState(TCopy copy){
		ProcessEntity state = copy.ext(ProcessModelingHelpers.extensionClass);
	
		// Casts the stored double back; for example, index 2 stored as 2.0 is read as 2.
		int idx = (int) state.timeA;
	
		T entity = (T) state.userData1;
		// The copy's reference to the original is cleared before onExitCopy runs, and onExitCopy
		// still receives the original through the local variable.
		state.userData1 = null;
		onExitCopy(copy, idx, entity);
	}
	@Override
	public String toString(){
		// Builds a three-line summary: the block name, then entities entered at in and left at
		// out, then copies counted at copySource.out rather than at outCopy.
		String str = getFullName() + ": Split\n";
		str += Messages.getMessage(Messages.inLabel) + in.count() + "\n";
		str += Messages.getMessage(Messages.outLabel) + out.count() + "\n";
		str += Messages.getMessage(Messages.outCopyLabel) + copySource.out.count();
		return str;
	}
	private TCopy newCopy(){
		// Applies the same identity check as newCopyEntity but returns the result cast to TCopy.
		// The cast is unchecked, so a wrong type surfaces only where the copy is later used as
		// TCopy.
		Agent entity = newEntity(incomingEntity, copyIndex);
		if (entity == incomingEntity) error("Copy can't be the same as the incoming entity");
		return (TCopy) entity;
	}

	
    @AnyLogicInternalCodegenAPI
    public boolean isPublicPresentationDefined() {
    	return false;
    }
	/**
	 * Ids of the icon's shapes, used as keys in every shape switch below. Ids 14 to 16 identify
	 * the persistent indicator rectangles returned by getPersistentShape.
	 */
	private static final int textOutCopyCountShape = 1;
	private static final int textInCountShape = 2;
	private static final int textOutCountShape = 3;
	private static final int lineShape = 4;
	private static final int polyShape = 5;
	private static final int poly1Shape = 6;
	private static final int ovalShape = 7;
	private static final int clickAreaShape = 8;
	private static final int cannotExitShape = 9;
	private static final int cannotExitCopyShape = 10;
	private static final int oval1Shape = 11;
	private static final int oval2Shape = 12;
	private static final int oval3Shape = 13;
	/**
	 * @hidden
	 */
    @AnyLogicInternalCodegenAPI
	private static final int indicatorRect1Id = 14;
	/**
	 * @hidden
	 */
    @AnyLogicInternalCodegenAPI
	private static final int indicatorRect2Id = 15;
	/**
	 * @hidden
	 */
    @AnyLogicInternalCodegenAPI
	private static final int hiddenRectId = 16;
	private static final int decoratorOutShape = 17;
	/**
	 * @hidden
	 */
    @AnyLogicInternalCodegenAPI
	private static final int decoratorInShapeId = 18;
    @AnyLogicInternalCodegenAPI
	private static final int[] noShapes = {};
    private static final int rootShapeId = 0;
    @AnyLogicInternalCodegenAPI
    private static final int[] allShapeIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
    private static final int rootGroupShapeId = -1;
    @AnyLogicInternalCodegenAPI
    private static final double polyDx[] = {0, 0, 6};
    @AnyLogicInternalCodegenAPI
    private static final double polyDy[] = {0, 10, 5};
    @AnyLogicInternalCodegenAPI
    private static final double poly1Dx[] = {0, 0, 5};
    @AnyLogicInternalCodegenAPI
    private static final double poly1Dy[] = {0, 15, 15};
    private ShapeRectangle indicatorRect1;
    
    private ShapeRectangle indicatorRect2;
    
    private ShapeRectangle hiddenRectShape;

	/**
	 * @hidden
	 * @return Initial values for DX coordinates of the <code>poly</code> shape.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyDx(){
		// Returns a new array on every call, whereas polyDx is a single shared array.
		return new double[]{0, 0, 6};
	}
	/**
	 * @hidden
	 * @return Initial values for DY coordinates of the <code>poly</code> shape.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyDy(){
		return new double[]{0, 10, 5};
	}
	/**
	 * @hidden
	 * @return Initial values for DX coordinates of the <code>poly1</code> shape.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPoly1Dx(){
		return new double[]{0, 0, 5};
	}
	/**
	 * @hidden
	 * @return Initial values for DY coordinates of the <code>poly1</code> shape.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPoly1Dy(){
		return new double[]{0, 15, 15};
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int shapeId, int shapeIndex, double x, double y) {
		switch (shapeId){
		case clickAreaShape: 
			// Clicks on the rounded click area are consumed here and not passed to the base class.
			return true;
		default:
			return super.onShapeClick(shapeId, shapeIndex, x, y);
		}
	}
	@Override
    @AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int shapeId) {
		switch (shapeId){
		case rootGroupShapeId: 
			// The root group lists every icon shape, while the root shape itself lists none.
			return allShapeIds;
		case rootShapeId: 
			return noShapes;
		default: 
			return super.getShapeGroupContent(shapeId);
		}
	}
	
    @Override
    @AnyLogicInternalCodegenAPI
	public String getNameOfShape(int shapeId) {
		switch (shapeId){
		case textOutCopyCountShape: 
			return "textOutCopyCount";
		case textInCountShape: 
			return "textInCount";
		case textOutCountShape: 
			return "textOutCount";
		case lineShape: 
			return "line";
		case polyShape: 
			return "poly";
		case poly1Shape: 
			return "poly1";
		case ovalShape: 
			return "oval";
		case clickAreaShape: 
			return "clickSensitiveArea";
		case cannotExitShape: 
			return "cannotExitIndicator";
		case cannotExitCopyShape: 
			return "cannotExitCopyIndicator";
		case oval1Shape: 
			return "oval1";
		case oval2Shape: 
			return "oval2";
		case oval3Shape: 
			return "oval3";
		case decoratorOutShape: 
			return "decoratorOut";
		default: 
			return super.getNameOfShape(shapeId);
		}
	}
	
	
    @Override
    @AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shapeId) {
		switch (shapeId){
		case textOutCopyCountShape: 
			// Three text counters, polylines for the two triangles, ovals for the rings and queue
			// dots, a rounded rectangle for the click area, and groups for both root ids.
			return SHAPE_TEXT;
		case textInCountShape: 
			return SHAPE_TEXT;
		case textOutCountShape: 
			return SHAPE_TEXT;
		case lineShape: 
			return SHAPE_LINE;
		case polyShape: 
			return SHAPE_POLYLINE;
		case poly1Shape: 
			return SHAPE_POLYLINE;
		case ovalShape: 
			return SHAPE_OVAL;
		case clickAreaShape: 
			return SHAPE_ROUNDED_RECTANGLE;
		case cannotExitShape: 
			return SHAPE_OVAL;
		case cannotExitCopyShape: 
			return SHAPE_OVAL;
		case oval1Shape: 
			return SHAPE_OVAL;
		case oval2Shape: 
			return SHAPE_OVAL;
		case oval3Shape: 
			return SHAPE_OVAL;
		case decoratorOutShape: 
			return SHAPE_RECTANGLE;
		case rootShapeId: 
			return SHAPE_GROUP;
		case rootGroupShapeId: 
			return SHAPE_GROUP;
		default: 
			return super.getShapeType(shapeId);
		}
	}
	
    @Override
    @AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int shapeId) {
		switch (shapeId){
		case textOutCopyCountShape: 
			// The copy counter is shown exactly when copySource shows its own shape 3, and
			// getShapeText also takes its text from that shape.
			return copySource.isShapeVisible(3);
		case textInCountShape: 
			// The in and out counters follow the global showCountersAtBlocks setting.
			return getSettings().showCountersAtBlocks;
		case textOutCountShape: 
			return getSettings().showCountersAtBlocks;
		case cannotExitShape: 
			// The red ring at out is shown while out reports an error; the copy ring mirrors
			// copySource's shape 6.
			return out.isError();
		case cannotExitCopyShape: 
			return copySource.isShapeVisible(6);
		case oval1Shape: 
			// The three small ovals show the copy source's queue size up to three. With 2 entities
			// waiting, oval1 and oval2 are visible and oval3 is not; four or more also turns on
			// the navy indicator rectangles.
			if (copySource.entityQueueSize() >= 1) return true;
			else return false;
		case oval2Shape: 
			if (copySource.entityQueueSize() >= 2) return true;
			else return false;
		case oval3Shape: 
			if (copySource.entityQueueSize() >= 3) return true;
			else return false;
		case decoratorOutShape: 
			return copySource.isShapeVisible(7);
		default: 
			return super.isShapeVisible(shapeId);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeX(int shapeId, int shapeIndex) {
		switch (shapeId){
		case textOutCopyCountShape: 
			return 70.0;
		case textInCountShape: 
			return 60.0;
		case textOutCountShape: 
			return 70.0;
		case lineShape: 
			// The line starts at (54, 50). With dx 22 and dy 0 from getShapeLineDx and
			// getShapeLineDy, it ends at (76, 50), between the in port at x 50 and the out port at
			// x 80.
			return 54.0;
		case polyShape: 
			// Taken as offsets from this point, poly's (0,0), (0,10), (6,5) give a triangle at
			// (69,65), (69,75), (75,70); poly1's offsets from (65,55) give (65,55), (65,70),
			// (70,70).
			return 69.0;
		case poly1Shape: 
			return 65.0;
		case ovalShape: 
			return 65.0;
		case clickAreaShape: 
			return 55.0;
		case cannotExitShape: 
			// Both rings sit at x 80, level with the out port at y 50 and the outCopy port at y
			// 70.
			return 80.0;
		case cannotExitCopyShape: 
			return 80.0;
		case oval1Shape: 
			// The queue ovals step left by 6 from x 61, so oval1 at 61, oval2 at 55 and oval3 at
			// 49 fill in from right to left as the queue grows.
			return 61.0;
		case oval2Shape: 
			return 55.0;
		case oval3Shape: 
			return 49.0;
		case decoratorOutShape: 
			return 75.0;
		default: 
			return super.getShapeX(shapeId, shapeIndex);
		}
	}
    
    
    
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeY(int shapeId, int shapeIndex) {
		switch (shapeId){
		case textOutCopyCountShape: 
			return 76.0;
		case textInCountShape: 
			return 56.0;
		case textOutCountShape: 
			return 37.0;
		case lineShape: 
			return 50.0;
		case polyShape: 
			return 65.0;
		case poly1Shape: 
			return 55.0;
		case ovalShape: 
			return 55.0;
		case clickAreaShape: 
			return 45.0;
		case cannotExitShape: 
			return 50.0;
		case cannotExitCopyShape: 
			return 70.0;
		case oval1Shape: 
			return 70.0;
		case oval2Shape: 
			return 70.0;
		case oval3Shape: 
			return 70.0;
		case decoratorOutShape: 
			return 65.0;
		default: 
			return super.getShapeY(shapeId, shapeIndex);
		}
	}
    
    @Override
    @AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeId, int shapeIndex) {
		switch (shapeId){
		case lineShape: 
			return UtilitiesColor.steelBlue;
		case polyShape: 
			// No outline is drawn for the filled triangle, the click area or the queue ovals.
			return null;
		case poly1Shape: 
			return UtilitiesColor.steelBlue;
		case ovalShape: 
			return UtilitiesColor.steelBlue;
		case clickAreaShape: 
			return null;
		case cannotExitShape: 
			return UtilitiesColor.red;
		case cannotExitCopyShape: 
			return UtilitiesColor.red;
		case oval1Shape: 
			return null;
		case oval2Shape: 
			return null;
		case oval3Shape: 
			return null;
		case decoratorOutShape: 
			return UtilitiesColor.gold;
		default: 
			return super.getShapeLineColor(shapeId, shapeIndex);
		}
	}
    
    @Override
    @AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeId, int shapeIndex) {
		switch (shapeId){
		case textOutCopyCountShape: 
			return UtilitiesColor.royalBlue;
		case textInCountShape: 
			return UtilitiesColor.royalBlue;
		case textOutCountShape: 
			return UtilitiesColor.royalBlue;
		case polyShape: 
			return UtilitiesColor.steelBlue;
		case ovalShape: 
			// The central oval is white while the copy source queue is empty and light steel blue
			// once anything waits in it.
			if (copySource.entityQueueSize() == 0) return UtilitiesColor.white;
			else return UtilitiesColor.lightSteelBlue;
		default: 
			return super.getShapeFillColor(shapeId, shapeIndex);
		}
	}
    
    @Override
    @AnyLogicInternalCodegenAPI
    public LineStyle getShapeLineStyle(int shapeId, int shapeIndex) {
     	switch (shapeId){
    	case lineShape: return LINE_STYLE_SOLID;
    	case polyShape: return LINE_STYLE_SOLID;
    	case poly1Shape: return LINE_STYLE_SOLID;
    	case ovalShape: return LINE_STYLE_SOLID;
    	case clickAreaShape: return LINE_STYLE_SOLID;
    	case cannotExitShape: return LINE_STYLE_SOLID;
    	case cannotExitCopyShape: return LINE_STYLE_SOLID;
    	case oval1Shape: return LINE_STYLE_SOLID;
    	case oval2Shape: return LINE_STYLE_SOLID;
    	case oval3Shape: return LINE_STYLE_SOLID;
    	case decoratorOutShape: return LINE_STYLE_SOLID;
    	default: return super.getShapeLineStyle(shapeId, shapeIndex);  		
    	}
    }    
	
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shapeId, int shapeIndex) {
		switch (shapeId){
		case cannotExitShape: 
			// Both rings get a 3-unit stroke, thicker than the base width used by the other
			// shapes.
			return 3.0;
		case cannotExitCopyShape: 
			return 3.0;
		default: 
			return super.getShapeLineWidth(shapeId, shapeIndex);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shapeId, int shapeIndex) {
		switch (shapeId){
		case lineShape: 
			return 22.0;
		default: 
			return super.getShapeLineDx(shapeId, shapeIndex);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shapeId, int shapeIndex) {
		switch (shapeId){
		case lineShape: 
			return 0.0;
		default: 
			return super.getShapeLineDy(shapeId, shapeIndex);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeWidth(int shapeId, int shapeIndex) {
		switch (shapeId){
		case ovalShape: 
			return 6.0;
		case clickAreaShape: 
			return 20.0;
		case cannotExitShape: 
			return 20.0;
		case cannotExitCopyShape: 
			return 20.0;
		case oval1Shape: 
			return 4.0;
		case oval2Shape: 
			return 4.0;
		case oval3Shape: 
			return 4.0;
		case decoratorOutShape: 
			return 10.0;
		default: 
			return super.getShapeWidth(shapeId, shapeIndex);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeHeight(int shapeId, int shapeIndex) {
		switch (shapeId){
		case ovalShape: 
			return 6.0;
		case clickAreaShape: 
			return 30.0;
		case cannotExitShape: 
			return 20.0;
		case cannotExitCopyShape: 
			return 20.0;
		case oval1Shape: 
			return 80.0;
		case oval2Shape: 
			return 80.0;
		case oval3Shape: 
			return 80.0;
		case decoratorOutShape: 
			return 10.0;
		default: 
			return super.getShapeHeight(shapeId, shapeIndex);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int shapeId, int shapeIndex) {
		switch (shapeId){
		case ovalShape: 
			// Each radius is half its width: 3 for the 6-unit oval, 10 for the 20-unit rings and 2
			// for the 4-unit queue ovals.
			return 3.0;
		case clickAreaShape: 
			return 5.0;
		case cannotExitShape: 
			return 10.0;
		case cannotExitCopyShape: 
			return 10.0;
		case oval1Shape: 
			return 2.0;
		case oval2Shape: 
			return 2.0;
		case oval3Shape: 
			return 2.0;
		default: 
			return super.getShapeRadiusX(shapeId, shapeIndex);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int shapeId, int shapeIndex) {
		switch (shapeId){
		case ovalShape: 
			// Circular shapes reuse their x radius so that both radii stay equal; only the click
			// area sets its own y radius of 5.
			return getShapeRadiusX(shapeId, shapeIndex);
		case clickAreaShape: 
			return 5.0;
		case cannotExitShape: 
			return getShapeRadiusX(shapeId, shapeIndex);
		case cannotExitCopyShape: 
			return getShapeRadiusX(shapeId, shapeIndex);
		case oval1Shape: 
			return getShapeRadiusX(shapeId, shapeIndex);
		case oval2Shape: 
			return getShapeRadiusX(shapeId, shapeIndex);
		case oval3Shape: 
			return getShapeRadiusX(shapeId, shapeIndex);
		default: 
			return super.getShapeRadiusY(shapeId, shapeIndex);
		}
	}
    @Override
    @AnyLogicInternalCodegenAPI
    public int getShapeNPoints(int shapeId, int shapeIndex) {
     	switch (shapeId){
    	// Both polylines have three points, matching the three-entry offset arrays.
    	case polyShape: return 3;
    	case poly1Shape: return 3;
    	default: return super.getShapeNPoints(shapeId, shapeIndex);
    	}
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDx(int shapeId, int shapeIndex) {
    	switch (shapeId){
    	case polyShape: return polyDx;
    	case poly1Shape: return poly1Dx;
    	default: return super.getShapePointsDx(shapeId, shapeIndex);
    	}
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public double[] getShapePointsDy(int shapeId, int shapeIndex) {
    	switch (shapeId){
    	case polyShape: return polyDy;
    	case poly1Shape: return poly1Dy;
    	default: return super.getShapePointsDy(shapeId, shapeIndex);
    	}
    }
    
    @Override
    @AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeId, int shapeIndex) {
		switch (shapeId){
		case textOutCopyCountShape: 
			// The copy count text is taken from copySource's shape 3, while the in and out counts
			// are formatted from the ports' own counters.
			return copySource.getShapeText(3);
		case textInCountShape: 
			return format(in.count());
		case textOutCountShape: 
			return format(out.count());
		default: 
			return super.getShapeText(shapeId, shapeIndex);
		}
	}
    
    @Override
    @AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeId, int shapeIndex) {
		switch (shapeId){
		case textOutCopyCountShape: 
			// All three text shapes get the same Font object, because the static font fields share
			// one instance.
			return inCountFont;
		case textInCountShape: 
			return outCountFont;
		case textOutCountShape: 
			return unitsCountFont;
		default: 
			return super.getShapeFont(shapeId, shapeIndex);
		}
	}
    
    @Override
    @AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shapeId, int shapeIndex) {
		switch (shapeId){
		case textOutCopyCountShape: 
			return ALIGNMENT_LEFT;
		case textInCountShape: 
			return ALIGNMENT_RIGHT;
		case textOutCountShape: 
			return ALIGNMENT_LEFT;
		default: 
			return super.getShapeTextAlignment(shapeId, shapeIndex);
		}
	}
	
    @AnyLogicInternalCodegenAPI
    private void updateIndicatorRect1(ShapeRectangle shape){
		// The rectangle is shown once four or more entities wait in the copy source, which is
		// after all three queue ovals are visible, and its fill is set to navy only when it is
		// shown.
		boolean visible = copySource.entityQueueSize() >= 4;
		shape.setVisible(visible);
		if (visible)
			shape.setFillColor(UtilitiesColor.navy);
    }
    
    @AnyLogicInternalCodegenAPI
    private void updateIndicatorRect2(ShapeRectangle shape){
		boolean visible = copySource.entityQueueSize() >= 4;
		shape.setVisible(visible);
		if (visible)
			shape.setFillColor(UtilitiesColor.navy);
    }
    
    @AnyLogicInternalCodegenAPI
    private void updateIndicatorRect3(ShapeRectangle shape){
		boolean visible = copySource.entityQueueSize() >= 4;
		shape.setVisible(visible);
		if (visible)
			shape.setFillColor(UtilitiesColor.navy);
    }
	
    @AnyLogicInternalCodegenAPI
	private void createShapes(){
	    // Only the draw mode, the third and fourth numbers (46.0 and 72.0 here), the stroke width
	    // 10.0 and the line style reach the base constructor. The three rectangles differ only in
	    // the first number: 46, 44 and 42.
	    indicatorRect1 = new CopyIndicatorRectangle1(this, SHAPE_DRAW_2D, true, 46.0, 72.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
	
	
	
	    indicatorRect2 = new CopyIndicatorRectangle2(this, SHAPE_DRAW_2D, true, 44.0, 72.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
	
	
	
	    hiddenRectShape = new CopyIndicatorRectangle3(this, SHAPE_DRAW_2D, true, 42.0, 72.0, 0.0, 0.0, null, null, 1.0, 1.0, 10.0, 1.0, LINE_STYLE_SOLID);
	
	}
   
    
    
    @AnyLogicInternalCodegenAPI
    private static void initShapeRegistry(){
    };
    @Override
    @AnyLogicInternalCodegenAPI
    public Object getPersistentShape(int shapeId) {
        switch (shapeId){
		case rootShapeId: 
			return null;
		case indicatorRect1Id: 
			return indicatorRect1;
		case indicatorRect2Id: 
			return indicatorRect2;
		case hiddenRectId: 
			return hiddenRectShape;
        default: 
            return super.getPersistentShape(shapeId);
        }
    }
    
    
    @Override
    @AnyLogicInternalCodegenAPI
    public String getNameOfShape_xjal(Object shape) {
    	// A null shape has no name. Otherwise, each persistent rectangle is matched to its model
    	// name, and any exception while checking yields null.
    	if (shape == null) return null; 
    	String name = null;
    	try {
    	if ((name = checkNameOfShape_xjal(shape, indicatorRect1, "rectangle8")) != null) return name;
    	if ((name = checkNameOfShape_xjal(shape, indicatorRect2, "rectangle9")) != null) return name;
    	if ((name = checkNameOfShape_xjal(shape, hiddenRectShape, "rectangle10")) != null) return name;
    	} catch(Exception e) {return null;}
    	return super.getNameOfShape_xjal(shape);
    }    

    @AnyLogicInternalCodegenAPI   
    private void drawPorts(Panel panel, Graphics2D g, boolean animation, boolean connectorsOnly) {
    	// Ports are skipped only when both flags are true.
    	if (connectorsOnly && animation) return;
    	drawPort(panel, g, 50, 50, -20, -20, null, in);
    	drawPort(panel, g, 80, 50, 0, -20, null, out);
    	drawPort(panel, g, 80, 70, 0, 20, null, outCopy);
    }
    @AnyLogicInternalCodegenAPI
    private void drawParameters(Panel panel, Graphics2D g, boolean connectorsOnly) {
    	// Each parameter is drawn at a fixed position: code-valued ones pass null and 4096, while
    	// addToCustomPopulation passes its current value and 0.
    	if (!connectorsOnly) drawParameter(panel, g, 350, 100, 10, 0, "numberOfCopies", null, 4096);
    	if (!connectorsOnly) drawParameter(panel, g, 350, 150, 10, 0, "newEntity", null, 4096);
    	if (!connectorsOnly) drawParameter(panel, g, 350, 300, 10, 0, "addToCustomPopulation", addToCustomPopulation, 0);
    	if (!connectorsOnly) drawParameter(panel, g, 370, 350, 10, 0, "population", null, 4096);
    	if (!connectorsOnly) drawParameter(panel, g, 350, 50, 10, 0, "onAtEnter", null, 4096);
    	if (!connectorsOnly) drawParameter(panel, g, 350, 200, 10, 0, "onExitCopy", null, 4096);
    	if (!connectorsOnly) drawParameter(panel, g, 350, 250, 10, 0, "onExit", null, 4096);
    }
    @AnyLogicInternalCodegenAPI
    private void drawFunctions(Panel panel, Graphics2D g, boolean connectorsOnly) {
    	if (!connectorsOnly) drawFunction(panel, g, 500, 50, 10, 0, "toString");
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
    	// The base drawing always receives drawInAgentCoordinates as true.
    	super.drawModelElements(panel, g, isExternalAnimator, true);
		// Ports are drawn unless the call both comes from an external animator and draws in agent
		// coordinates. Parameters and toString are drawn only when the call does not come from an
		// external animator.
		if (!drawInAgentCoordinates || !isExternalAnimator) {
			drawPort(panel, g, 50, 50, -20, -20, null, in);
			drawPort(panel, g, 80, 50, 0, -20, null, out);
			drawPort(panel, g, 80, 70, 0, 20, null, outCopy);
		}
		if (!isExternalAnimator) {
			drawParameter(panel, g, 350, 100, 10, 0, "numberOfCopies", null, 4096);
			drawParameter(panel, g, 350, 150, 10, 0, "newEntity", null, 4096);
			drawParameter(panel, g, 350, 300, 10, 0, "addToCustomPopulation", addToCustomPopulation, 0);
			drawParameter(panel, g, 370, 350, 10, 0, "population", null, 4096);
			drawParameter(panel, g, 350, 50, 10, 0, "onAtEnter", null, 4096);
			drawParameter(panel, g, 350, 200, 10, 0, "onExitCopy", null, 4096);
			drawParameter(panel, g, 350, 250, 10, 0, "onExit", null, 4096);
			drawFunction(panel, g, 500, 50, 10, 0, "toString");
		}
    }
    @AnyLogicInternalCodegenAPI
	private boolean inspectParameter(Panel p, double x, double y, boolean connectorsOnly){
    	// Only addToCustomPopulation at (350, 300) responds to inspection; the code-valued
    	// parameters have no inspect hit here.
    	if (!connectorsOnly && modelElementContains(x, y, 350, 300)) {p.addInspect(350, 300, this, "addToCustomPopulation"); return true;}
    	return false;
	}
    @AnyLogicInternalCodegenAPI
	private boolean inspectPorts(Panel p, double x, double y, boolean animation, boolean connectorsOnly){
    	if (connectorsOnly && animation) return false;
    	// Hit tests use the same points at which drawModelElements draws each port.
    	if (modelElementContains(x, y, 50, 50)) {p.addInspect(50, 50, this, "in"); return true;}
    	if (modelElementContains(x, y, 80, 50)) {p.addInspect(80, 50, this, "out"); return true;}
    	if (modelElementContains(x, y, 80, 70)) {p.addInspect(80, 70, this, "outCopy"); return true;}
    	return false;
    }
    @Override
    @AnyLogicInternalCodegenAPI
    public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
	    // Parameter, then ports, then the base class are tried in that order, and the first hit
	    // wins. isExternalAnimator is passed as connectorsOnly and as animation, and
	    // computeDistanceToMouse as inspectPorts' connectorsOnly.
	    boolean elementFound = inspectParameter(panel, xmouse, ymouse, isExternalAnimator);
    	if (!elementFound) elementFound = inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse);
    	if (!elementFound) elementFound = super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
    	return elementFound;
    }
    
    
	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> port){
		// Maps each of the block's three ports to its field name; other ports go to the base
		// class.
		if (port == in) return "in";
		if (port == out) return "out";
		if (port == outCopy) return "outCopy";
		return super.getNameOf(port);
	}
	
	
	/** 
	* @hidden
	* Creates the block with the given engine, owner and population.
	*/
	public Split(Engine engine, Agent owner, AgentList<? extends Split> population) {
		super(engine, owner, population); 
		// Shapes are created before the ports. The anonymous ports refer to this block, so their
		// overrides call its hooks and read and write its shared fields.
		createShapes();
		in = new InPort(this){

			/**
			@hidden
			*/
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final void transmit(Agent entity, boolean fastMode) {
				// onAtEnter runs on arrival, before out is told the entity is ready.
				onAtEnter((T)entity);
				out.registerReady(entity);
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
				// Graph analysis passes straight through to out one step deeper, since transmit
				// always hands the entity to out.
				return out.analyzeLoop(visited, tracePorts, data, index + 1);
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
				// Runs the base capacity check, then has out check that it is reachable with the
				// same visited set.
				out.checkReachable(visited, data);
			}
			
		};
		out = new OutPort(this, false){
			/**
			@hidden
			*/
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort incomingPort, OutPort[] incomingPortRoute, int lastFreeRouteElement, boolean fastMode) {
				// Pulls an entity from in; when none is available, nothing is transferred and null
				// is returned.
				Agent entity = in.receiveAnyEntity(incomingPort, incomingPortRoute, lastFreeRouteElement, fastMode);
				if (entity == null) return null;
				transferAgent(incomingPort, entity);
				return entity;
			}

			@Override
			final void transferAgent(InPort incomingPort, Agent entity) {
				T arrivedEntity = (T) entity;
				// onExit runs on the original before any copy is made, and numberOfCopies is
				// evaluated only once. For 3 copies, inject is called with copyIndex 0, 1 and 2,
				// then the shared fields are reset to null and -1.
				onExit(arrivedEntity);
				int numberOfCopies = numberOfCopies(arrivedEntity);
				incomingEntity = arrivedEntity; 
				for (copyIndex = 0; copyIndex < numberOfCopies; copyIndex++) 
					copySource.inject(1);
				incomingEntity = null;
				copyIndex = -1;
			}
		};
		// A plain port with no overrides; create later maps it to the copy source's output.
		outCopy = new Port<Object, Object>(this);
		
		// Only when this is the top-level class does the constructor build the base structure,
		// which creates copySource.
		if(isTopLevelClass_xjal(Split.class)) {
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
	public void instantiateBaseStructure_xjal(){
		super.instantiateBaseStructure_xjal();
		Split<T, TCopy> splitBlock = this;
		// copySource is created here rather than in the constructors; create and start later
		// configure, create and start it.
		splitBlock.copySource = new CopySource(this, splitBlock.getEngine(), this, null);
    
    }
    
    
    
    @AnyLogicInternalCodegenAPI
    private static void initPresentationDefaults(){}
    
    
		/**
	* @hidden 
	*/
	public Split () {
	// Builds the same ports as the engine constructor but does not create copySource, so
	// instantiateBaseStructure_xjal must run before create.
	super(); 
	createShapes();
	in = new InPort(this){

			/**
			@hidden
			*/
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final void transmit(Agent entity, boolean fastMode) {
				// Same arrival handling as in the engine constructor: onAtEnter runs, then the
				// entity is offered at out.
				onAtEnter((T)entity);
				out.registerReady(entity);
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
				return out.analyzeLoop(visited, tracePorts, data, index + 1);
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
				out.checkReachable(visited, data);
			}
			
		};
	out = new OutPort(this, false){
			/**
			@hidden
			*/
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort incomingPort, OutPort[] incomingPortRoute, int lastFreeRouteElement, boolean fastMode) {
				Agent entity = in.receiveAnyEntity(incomingPort, incomingPortRoute, lastFreeRouteElement, fastMode);
				if (entity == null) return null;
				transferAgent(incomingPort, entity);
				return entity;
			}

			@Override
			final void transferAgent(InPort incomingPort, Agent entity) {
				// Same copy loop as in the engine constructor; it leaves incomingEntity null and
				// copyIndex -1.
				T arrivedEntity = (T) entity;
				onExit(arrivedEntity);
				int numberOfCopies = numberOfCopies(arrivedEntity);
				incomingEntity = arrivedEntity; 
				for (copyIndex = 0; copyIndex < numberOfCopies; copyIndex++) 
					copySource.inject(1);
				incomingEntity = null;
				copyIndex = -1;
			}
		};
	outCopy = new Port<Object, Object>(this);
	
	}
	
		
	/**
	* @hidden 
	*/
	public Split (boolean addToCustomPopulation){
	super(); 
	// Builds the same ports as the other constructors, and in addition sets the population flag.
	createShapes();
	in = new InPort(this){

			/**
			@hidden
			*/
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final void transmit(Agent entity, boolean fastMode) {
				onAtEnter((T)entity);
				out.registerReady(entity);
			}

			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
				return out.analyzeLoop(visited, tracePorts, data, index + 1);
			}

			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
				out.checkReachable(visited, data);
			}
			
		};
	out = new OutPort(this, false){
			/**
			@hidden
			*/
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort incomingPort, OutPort[] incomingPortRoute, int lastFreeRouteElement, boolean fastMode) {
				Agent entity = in.receiveAnyEntity(incomingPort, incomingPortRoute, lastFreeRouteElement, fastMode);
				if (entity == null) return null;
				transferAgent(incomingPort, entity);
				return entity;
			}

			@Override
			final void transferAgent(InPort incomingPort, Agent entity) {
				T arrivedEntity = (T) entity;
				onExit(arrivedEntity);
				int numberOfCopies = numberOfCopies(arrivedEntity);
				incomingEntity = arrivedEntity; 
				for (copyIndex = 0; copyIndex < numberOfCopies; copyIndex++) 
					copySource.inject(1);
				incomingEntity = null;
				copyIndex = -1;
			}
		};
	outCopy = new Port<Object, Object>(this);
	// Parameters are marked as set, then the flag is assigned directly. copySource does not exist
	// yet, so it receives the value later in configureCopySource during create.
	markParametersAreSet();
	this.addToCustomPopulation = addToCustomPopulation;
	}
	
	@Override
	@AnyLogicInternalCodegenAPI
	public void create(){
		super.create();
		Split splitBlock = this;
		
// The source is configured before its create step, so it is created with manual arrivals and this
// block's population flag.
configureCopySource(splitBlock.copySource);
		createSource(splitBlock.copySource);


		// outCopy forwards to the source's output, so copies leaving copySource appear at this
		// block's outCopy.
		splitBlock.outCopy.map(splitBlock.copySource.out);
		
		
		setupInitialConditions_xjal(Split.class);
		// The block's own onCreate runs only when it is the top-level class.
		if(isTopLevelClass_xjal(Split.class)){ onCreate();}
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public void start(){
		super.start();
		Split splitBlock = this;
		// The copy source starts after the block's base start; onStartup then runs only for the
		// top-level class.
		splitBlock.copySource.start();
		if(isTopLevelClass_xjal(Split.class)){ onStartup();}
	}
	
	
	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal(){ }
	@AnyLogicInternalCodegenAPI
	private static void initInternalState(){
	
	}
	
	
	
	@Override
	public List<Object> getEmbeddedObjects() {
		List<Object> objs = super.getEmbeddedObjects();
		// The base class may return null, in which case a new list is used so that copySource can
		// still be reported.
		if (objs == null) {
			objs = new LinkedList<Object>();
		}
		objs.add(copySource);
		return objs;
	}
	
	
	
	@Override
	public AgentList<? extends Split> getPopulation() {
		return (AgentList<? extends Split>) super.getPopulation();
	}
	
	
	@Override
	public List<? extends Split> agentsInRange(double range) {
		return (List<? extends Split>) super.agentsInRange(range);
	}
	
	
	
	
	
    /**
     * @hidden
     */
    @Override
    @AnyLogicInternalCodegenAPI
    public void onDestroy() {
        
        
        // Destroys the three ports, then the copy source, then the base agent.
        in.onDestroy();
        out.onDestroy();
        outCopy.onDestroy();
        copySource.onDestroy();
        super.onDestroy();
    }
	/**
	 * Source subclass that delegates copy creation, population choice and exit callbacks to the
	 * owning Split.
	 */
	final class CopySource extends Source{
	    @AnyLogicInternalCodegenAPI
	    private static final long serialVersionUID = 3038429242990603087L;
		private Split<T, TCopy> owner;
		CopySource(final Split<T, TCopy> owner, Engine engine, Agent owner1, AgentList population) {
			super(engine, owner1, null);
			// The owning block is kept with its type parameters so that callbacks reach its typed
			// members; the base gets owner1 and a null population.
			this.owner = owner;
		}
	
		@Override
		public Agent newEntity(){
			// Each copy comes from owner.newCopyEntity, which reads the original and index the
			// copy loop has set.
			return owner.newCopyEntity();
		}
		@Override
		public AgentList population(Agent copy){
			return owner.populationFor((TCopy)copy);
		}
		
	@Override	
		public void onAtExit(Agent entity) {
	    	// As the copy starts to exit, the current index and original are recorded on it.
	    	owner.storeCopyState((TCopy)entity);
		}
    @Override    
		public void onExit(Agent entity) {
			// Reads the recorded index and original back and passes them to the owner's
			// onExitCopy.
			owner.releaseCopyState((TCopy) entity);
		}
	}
	/**
	 * Persistent rectangle that lets the owning block set its visibility and fill before the base
	 * refresh on each dynamic update.
	 */
	final class CopyIndicatorRectangle1 extends ShapeRectangle{
	    @AnyLogicInternalCodegenAPI
	    private static final long serialVersionUID = 3038429224723294747L;
		private Split owner;
		CopyIndicatorRectangle1(final Split owner, ShapeDrawMode drawMode, boolean persistent, double rotationAngle, double rotationX, double rotationY, double scaleX, Paint paintFill, Paint paintLine, double radiusX, double radiusY, double strokeWidth, double strokeMiterLimit, LineStyle strokeLineDashStyle) {
			// The persistent argument is ignored and true is passed, and most other values are
			// fixed constants.
			super(drawMode, true, rotationAngle, rotationX, 0.0, 0.0, null, null, 1.0, 1.0, strokeWidth, 1.0, strokeLineDashStyle);
			this.owner = owner;
		}
	
		@Override
	    public final void updateDynamicProperties(boolean onlyClickable) {
			// The owner's visibility and fill are applied first, so the base refresh that follows
			// works with them.
			this.owner.updateIndicatorRect1(this);
			super.updateDynamicProperties(onlyClickable);
		}
	}
	final class CopyIndicatorRectangle2 extends ShapeRectangle{
	    @AnyLogicInternalCodegenAPI
	    private static final long serialVersionUID = 3038429224723294730L;
		private Split owner;
		CopyIndicatorRectangle2(final Split owner, ShapeDrawMode drawMode, boolean persistent, double rotationAngle, double rotationX, double rotationY, double scaleX, Paint paintFill, Paint paintLine, double radiusX, double radiusY, double strokeWidth, double strokeMiterLimit, LineStyle strokeLineDashStyle) {
			super(drawMode, true, rotationAngle, rotationX, 0.0, 0.0, null, null, 1.0, 1.0, strokeWidth, 1.0, strokeLineDashStyle);
			this.owner = owner;
		}
	
		@Override
	    public final void updateDynamicProperties(boolean onlyClickable) {
			// Same as the first rectangle, but it calls the owner's second update hook.
			this.owner.updateIndicatorRect2(this);
			super.updateDynamicProperties(onlyClickable);
		}
	}
	final class CopyIndicatorRectangle3 extends ShapeRectangle{
	    @AnyLogicInternalCodegenAPI
	    private static final long serialVersionUID = 3038429224723294730L;
		private Split owner;
		CopyIndicatorRectangle3(final Split owner, ShapeDrawMode drawMode, boolean persistent, double rotationAngle, double rotationX, double rotationY, double scaleX, Paint paintFill, Paint paintLine, double radiusX, double radiusY, double strokeWidth, double strokeMiterLimit, LineStyle strokeLineDashStyle) {
			super(drawMode, true, rotationAngle, rotationX, 0.0, 0.0, null, null, 1.0, 1.0, strokeWidth, 1.0, strokeLineDashStyle);
			this.owner = owner;
		}
	
		@Override
	    public final void updateDynamicProperties(boolean onlyClickable) {
			// Same as the first rectangle, but it calls the owner's third update hook.
			this.owner.updateIndicatorRect3(this);
			super.updateDynamicProperties(onlyClickable);
		}
	}
}
