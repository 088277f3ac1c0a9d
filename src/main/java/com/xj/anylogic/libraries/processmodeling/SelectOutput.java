/*
 * Routes each agent that arrives at the in port to one of two out ports, outT or outF, and draws
 * the block's icon and counters. On arrival, the in port's transmit picks a branch and registers
 * the agent as ready on that out port. The branch comes from a random draw against
 * probability(agent) or from condition(agent), depending on conditionIsProbabilistic. When an
 * agent is taken from an out port through pickAgent, that port's transferAgent runs onEnter,
 * records the branch in lastResultWasTrue, and then runs onExitTrue or onExitFalse. The shape
 * methods are keyed by the integer shape ids declared here, and each call reads the port counts,
 * the ports' error state and lastResultWasTrue. The get_ accessors search from the owning agent
 * for an enclosing Seize, Release or ResourceTaskEnd and the objects those expose.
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
import com.xj.anylogic.engine.presentation.ShapeText;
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
 * Two-way branch block; getInPort maps both out ports back to the single in port, and each of the
 * three constructors builds the same three anonymous port subclasses.
 */
public class SelectOutput<T extends Agent> extends DEBlockResCompatible implements ResourceCompatibleBlock  {
	/**
	 * Selects the routing rule in transmit: true draws randomTrue(probability(agent)), false calls
	 * condition(agent). Assigning the field directly skips the onChange notification that
	 * set_conditionIsProbabilistic sends.
	 */
	public boolean conditionIsProbabilistic;

	@AnyLogicInternalCodegenAPI private static short reservedValue = 0;

	/**
	 * Default applied by setParametersToDefaultValues, so a block reset to defaults routes by
	 * probability, which itself defaults to 0.5.
	 */
	@AnyLogicInternalCodegenAPI public boolean _conditionIsProbabilistic_DefaultValue_xjal(){

		return true;
	}

	public void set_conditionIsProbabilistic( boolean conditionIsProbabilistic ) {
		// Returns early when the value is unchanged, so onChange fires only on a real change;
		// setting true twice in a row notifies at most once.
		if ( conditionIsProbabilistic == this.conditionIsProbabilistic )
			return;
		this.conditionIsProbabilistic = conditionIsProbabilistic;
		onChange();
	}

	// Which branch the last agent left through; selects the highlighted line
	private boolean lastResultWasTrue;

	private void reservedHook() {
		
	}
	@AnyLogicInternalCodegenAPI private static void staticReservedHook(){}
	/**
	 * Consulted only when conditionIsProbabilistic is false, and true sends the agent to outT. The
	 * default is itself a coin flip through randomTrue(0.5), so both modes behave alike until one
	 * of these methods is overridden.
	 */
	@SuppressWarnings("unchecked")
	public boolean condition( T agent ) {
		return randomTrue( 0.5 );
	}
	/**
	 * Consulted only when conditionIsProbabilistic is true, as the chance of taking outT; with
	 * 0.5, about half the agents leave through outT. The value goes straight to randomTrue with no
	 * clamping here.
	 */
	@SuppressWarnings("unchecked")
	public double probability( T agent ) {
		return 0.5;
	}
	/**
	 * Called from either out port's transferAgent just before the exit callback, so it runs when
	 * the agent is handed on, after transmit has already fixed the branch.
	 */
	@SuppressWarnings("unchecked")
	public void onEnter( T agent ) {
	}
	/**
	 * Runs after onEnter, once lastResultWasTrue has been set to true.
	 */
	@SuppressWarnings("unchecked")
	public void onExitTrue( T agent ) {
	}
	/**
	 * Runs after onEnter, once lastResultWasTrue has been set to false.
	 */
	@SuppressWarnings("unchecked")
	public void onExitFalse( T agent ) {
	}
	
	

	/**
	 * Base defaults first, then this block's only parameter, whose default is true.
	 */
	@Override
	public void setParametersToDefaultValues(){
		super.setParametersToDefaultValues();
		conditionIsProbabilistic = _conditionIsProbabilistic_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter( String parameterName, Object parameterValue, boolean overwriteLock ){
		// Handles only "conditionIsProbabilistic" and passes other names to the superclass. With
		// overwriteLock the value goes through the setter, which fires onChange if the value
		// differs; without it the field is written directly with no notification. The value must
		// be a Boolean: null fails on unboxing with a NullPointerException, and any other type
		// fails the cast.
		if ( "conditionIsProbabilistic".equals(parameterName) ){
			if( overwriteLock )
				set_conditionIsProbabilistic( (Boolean)parameterValue );
			else
				this.conditionIsProbabilistic = (Boolean)parameterValue;
			return true;
		}
		return super.setParameter( parameterName, parameterValue, overwriteLock );
	}

	/**
	 * Three lines: the full name, then labelled counts for in, outT and outF, each read from its
	 * port at call time.
	 */
	public String toString(){
		String str = getFullName() + ": SelectOutput\n";
		str += Messages.getMessage( Messages.inLabel ) + in.count() + "\n";
		str += Messages.getMessage( Messages.outTLabel ) + outT.count() + "\n";
		str += Messages.getMessage( Messages.outFLabel ) + outF.count();
		return str;
	}
	
	@Override
	@AnyLogicInternalAPI
	public InPort getInPort( Port<?, ?> port ) {
		// Either out port maps back to the one in port that agents came through; any other port,
		// including in itself, gives null.
		if( port == outT || port == outF )
			return this.in;
		return null;
	}
	
	
	
	
	
	/**
	 * Each constructor assigns these as anonymous subclasses that hold the routing logic; transmit
	 * on in refers to outT and outF, so all three must exist before an agent arrives.
	 */
	public InPort in;
	public OutPort outT;
	public OutPort outF;	
	
	@AnyLogicInternalCodegenAPI private static final long serialVersionUID = -6194091043317902962L;

	/**
	 * Engine constructor: labels first, then ports, then the base structure, which is built only
	 * when isTopLevelClass_xjal(SelectOutput.class) holds.
	 */
	public SelectOutput( Engine engine, Agent owner, AgentList<? extends SelectOutput> population ) {
		super( engine, owner, population );

		createLabels();

		in = new InPort( this ) {
			private static final long serialVersionUID = 3899672731155574296L;
			
			// Chooses the branch once per arrival. In probabilistic mode
			// randomTrue(probability(agent)) decides, so a probability of 0.3 sends about 3 agents
			// in 10 to outT; otherwise condition(agent) decides. Only the callback for the active
			// mode is evaluated. Here the agent is only registered as ready on the chosen port;
			// the user callbacks run later in that port's transferAgent.
			@Override
			final void transmit( Agent entity, boolean takeOverEntity ) {
				(( SelectOutput.this.conditionIsProbabilistic ? SelectOutput.this.randomTrue( probability( (T) entity ) ) : condition( (T) entity ) ) ? outT : outF )
					.registerReady(
						entity
					);
			}
			// Loop analysis goes one level deeper through outT first; if outT reports false, outF
			// is not analyzed and false is returned, otherwise outF's result is returned.
			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index){
				index++;
				if(!outT.analyzeLoop(visited, tracePorts, data, index)){
					return false;
				}
				return outF.analyzeLoop(visited, tracePorts, data, index);
			}
			// After the base check, both branches are marked as reachable from this in port,
			// because either one can receive any agent.
			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
			
			 	outT.checkReachable(visited, data);
			
			 	outF.checkReachable(visited, data);
			
			}
		}
		// Out port for the true branch; its overrides run the block callbacks with
		// lastResultWasTrue set to true.
		;outT = new OutPort( this, false ) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort fromInPort, OutPort[] recursionCheck, int ID, boolean shallow) {
				// Pulls an agent from upstream through this block's in port, then runs the
				// true-branch callbacks on it; a null means nothing was available, and no callback
				// runs.
				Agent agent = SelectOutput.this.in.receiveAnyEntity(fromInPort, recursionCheck, ID, shallow);
				if (agent != null) {
				transferAgent(fromInPort, agent);
				}
			return agent;
			}
			@Override
			final void transferAgent(InPort sourcePort, Agent entity) {
			
						// onEnter runs before lastResultWasTrue is set, so during onEnter the flag
						// still holds the previous agent's branch.
						onEnter((T) entity);
			
				// Set before onExitTrue, so line1 (id 4) becomes the highlighted line and code in
				// onExitTrue sees the new value.
				lastResultWasTrue = true; 

						onExitTrue((T) entity);
			
			}
		}
		// Out port for the false branch; same pull-then-transfer path as outT, with the
		// false-branch callbacks.
		;outF = new OutPort( this, false ) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort fromInPort, OutPort[] recursionCheck, int ID, boolean shallow) {
				Agent agent = SelectOutput.this.in.receiveAnyEntity(fromInPort, recursionCheck, ID, shallow);
				if (agent != null) {
				transferAgent(fromInPort, agent);
				}
			return agent;
			}
			@Override
			final void transferAgent(InPort sourcePort, Agent entity) {
			
						onEnter((T) entity);
			
				// Set to false so that line2 (id 5) shows instead of line1.
				lastResultWasTrue = false; 

						onExitFalse((T) entity);
			
			}
		}
		;
		// The same isTopLevelClass_xjal check gates onCreate in create and onStartup in start.
		if( isTopLevelClass_xjal( SelectOutput.class ) )
			instantiateBaseStructure_xjal();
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

	@AnyLogicInternalCodegenAPI public void setupPlainVariables_xjal() {
	}

	@AnyLogicInternalCodegenAPI private static void staticSetupHook(){}

/**
 * Builds the same labels and ports as the engine constructor, but passes no engine arguments to
 * the superclass and skips the base-structure step.
 */
public SelectOutput() {
		
	createLabels();
		
		in = new InPort( this ) {
			private static final long serialVersionUID = 3899672731155574296L;
			
			@Override
			final void transmit( Agent entity, boolean takeOverEntity ) {
				(( SelectOutput.this.conditionIsProbabilistic ? SelectOutput.this.randomTrue( probability( (T) entity ) ) : condition( (T) entity ) ) ? outT : outF )
					.registerReady(
						entity
					);
			}
			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index){
				index++;
				if(!outT.analyzeLoop(visited, tracePorts, data, index)){
					return false;
				}
				return outF.analyzeLoop(visited, tracePorts, data, index);
			}
			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
			
			 	outT.checkReachable(visited, data);
			
			 	outF.checkReachable(visited, data);
			
			}
		}
		;outT = new OutPort( this, false ) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort fromInPort, OutPort[] recursionCheck, int ID, boolean shallow) {
				Agent agent = SelectOutput.this.in.receiveAnyEntity(fromInPort, recursionCheck, ID, shallow);
				if (agent != null) {
				transferAgent(fromInPort, agent);
				}
			return agent;
			}
			@Override
			final void transferAgent(InPort sourcePort, Agent entity) {
			
						onEnter((T) entity);
			
				lastResultWasTrue = true; 

						onExitTrue((T) entity);
			
			}
		}
		;outF = new OutPort( this, false ) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort fromInPort, OutPort[] recursionCheck, int ID, boolean shallow) {
				Agent agent = SelectOutput.this.in.receiveAnyEntity(fromInPort, recursionCheck, ID, shallow);
				if (agent != null) {
				transferAgent(fromInPort, agent);
				}
			return agent;
			}
			@Override
			final void transferAgent(InPort sourcePort, Agent entity) {
			
						onEnter((T) entity);
			
				lastResultWasTrue = false; 

						onExitFalse((T) entity);
			
			}
		}
		;
	}

	/**
	 * Builds the same labels and ports, then marks the parameters as set.
	 */
	public SelectOutput( boolean conditionIsProbabilistic ){

		createLabels();
		

		in = new InPort( this ) {
			private static final long serialVersionUID = 3899672731155574296L;
			
			@Override
			final void transmit( Agent entity, boolean takeOverEntity ) {
				(( SelectOutput.this.conditionIsProbabilistic ? SelectOutput.this.randomTrue( probability( (T) entity ) ) : condition( (T) entity ) ) ? outT : outF )
					.registerReady(
						entity
					);
			}
			@Override
			final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index){
				index++;
				if(!outT.analyzeLoop(visited, tracePorts, data, index)){
					return false;
				}
				return outF.analyzeLoop(visited, tracePorts, data, index);
			}
			@Override
			final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
				super.ensureCapacity(visited, data);
			
			 	outT.checkReachable(visited, data);
			
			 	outF.checkReachable(visited, data);
			
			}
		}
		;outT = new OutPort( this, false ) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort fromInPort, OutPort[] recursionCheck, int ID, boolean shallow) {
				Agent agent = SelectOutput.this.in.receiveAnyEntity(fromInPort, recursionCheck, ID, shallow);
				if (agent != null) {
				transferAgent(fromInPort, agent);
				}
			return agent;
			}
			@Override
			final void transferAgent(InPort sourcePort, Agent entity) {
			
						onEnter((T) entity);
			
				lastResultWasTrue = true; 

						onExitTrue((T) entity);
			
			}
		}
		;outF = new OutPort( this, false ) {
			private static final long serialVersionUID = 3899672731155574296L;

			@Override
			final Agent pickAgent(InPort fromInPort, OutPort[] recursionCheck, int ID, boolean shallow) {
				Agent agent = SelectOutput.this.in.receiveAnyEntity(fromInPort, recursionCheck, ID, shallow);
				if (agent != null) {
				transferAgent(fromInPort, agent);
				}
			return agent;
			}
			@Override
			final void transferAgent(InPort sourcePort, Agent entity) {
			
						onEnter((T) entity);
			
				lastResultWasTrue = false; 

						onExitFalse((T) entity);
			
			}
		}
		;
		// The mode is stored after this call by a direct field write, not through
		// set_conditionIsProbabilistic, so onChange does not fire.
		markParametersAreSet();
		
this.conditionIsProbabilistic = conditionIsProbabilistic;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void create(){
		super.create();

		// Initial conditions for this class level are set up first; onCreate runs only when
		// isTopLevelClass_xjal(SelectOutput.class) is true.
		setupInitialConditions_xjal( SelectOutput.class );

		if( isTopLevelClass_xjal( SelectOutput.class ) )
			onCreate();

		
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void start(){
		super.start();
		// onStartup follows the superclass start and is gated by the same check as onCreate.
		if( isTopLevelClass_xjal( SelectOutput.class ) )
			onStartup();
	}

	/**
	 * Persistent "T" and "F" text shapes at (87,32) and (88,61), beside the outT and outF ports;
	 * createLabels makes them, and getPersistentShape returns them for ids 1 and 2.
	 */
	private ShapeText trueLabel;
	private ShapeText falseLabel;

	@AnyLogicInternalCodegenAPI private static Font labelFontSmall = new Font("SansSerif", Font.PLAIN, 7);
	/**
	 * The "F" label uses the same 7-point Font instance as the "T" label.
	 */
	@AnyLogicInternalCodegenAPI private static Font falseLabelFont = labelFontSmall;

	@AnyLogicInternalCodegenAPI private static Font inCountFont;
	@AnyLogicInternalCodegenAPI private static Font outTCountFont;
	@AnyLogicInternalCodegenAPI private static Font outFCountFont;
	static {
		// One 8-point Font instance serves all three counter texts, which getShapeFont returns for
		// ids 6, 7 and 8.
		inCountFont = outTCountFont = outFCountFont = new Font("SansSerif", Font.PLAIN, 8);
	}

	public Seize get_Seize(){
		// The owner, if it is a Seize, else null; nothing further up is searched.
		Agent owner = getOwner();
		if ( owner instanceof Seize )
			return ( Seize ) owner;
		return null;
	}

	public Release get_Release(){
		// The owner, if it is a Release; otherwise the Release of an owning ResourceTaskEnd;
		// otherwise null.
		Agent owner = getOwner();
		if ( owner instanceof Release )
			return ( Release ) owner;
		if (get_ResourceTaskEnd() != null) {
			Release release = get_ResourceTaskEnd().get_Release();
			if (release != null)
				return release;
		}
		return null;
	}

	public ResourceTaskEnd get_ResourceTaskEnd(){
		Agent owner = getOwner();
		if ( owner instanceof ResourceTaskEnd )
			return ( ResourceTaskEnd ) owner;
		return null;
	}

	public RackPick get_RackPick(){
		// Search order: the owner itself, then the Seize, Release and ResourceTaskEnd found by the
		// accessors above, returning the first non-null RackPick.
		Agent owner = getOwner();
		if (owner instanceof RackPick) {
			return (RackPick) owner;
		}
		if (get_Seize() != null) {
			RackPick rackPick = get_Seize().get_RackPick();
			if (rackPick != null) {
				return rackPick;
			}
		}
		if (get_Release() != null) {
			RackPick rp = get_Release().get_RackPick();
			if (rp != null) {
				return rp;
			}
		}
		if (get_ResourceTaskEnd() != null) {
			RackPick rp = get_ResourceTaskEnd().get_RackPick();
			if (rp != null) {
				return rp;
			}
		}
		return null;
	}

	public RackStore get_RackStore() {
		// Same search order as get_RackPick, applied to RackStore.
		Agent owner = getOwner();
		if (owner instanceof RackStore) {
			return (RackStore) owner;
		}
		if (get_Seize() != null) {
			RackStore rackStore = get_Seize().get_RackStore();
			if (rackStore != null) {
				return rackStore;
			}
		}
		if (get_Release() != null) {
			RackStore rs = get_Release().get_RackStore();
			if (rs != null) {
				return rs;
			}
		}
		if (get_ResourceTaskEnd() != null) {
			RackStore rs = get_ResourceTaskEnd().get_RackStore();
			if (rs != null) {
				return rs;
			}
		}
		return null;
	}

	public Service get_Service() {
		// Unlike the rack lookups, the owner itself is not tested; only the Seize, Release and
		// ResourceTaskEnd paths are tried, in that order.
		if (get_Seize() != null) {
			Service service = get_Seize().get_Service();
			if (service != null) {
				return service;
			}
		}
		if (get_Release() != null) {
			Service s = get_Release().get_Service();
			if (s != null) {
				return s;
			}
		}
		if (get_ResourceTaskEnd() != null) {
			Service s = get_ResourceTaskEnd().get_Service();
			if (s != null) {
				return s;
			}
		}
		return null;
	}

	public Assembler get_Assembler() {
		// Same three-step search as get_Service.
		if (get_Seize() != null) {
			Assembler assembler = get_Seize().get_Assembler();
			if (assembler != null) {
				return assembler;
			}
		}
		if (get_Release() != null) {
			Assembler a = get_Release().get_Assembler();
			if (a != null) {
				return a;
			}
		}
		if (get_ResourceTaskEnd() != null) {
			Assembler a = get_ResourceTaskEnd().get_Assembler();
			if (a != null) {
				return a;
			}
		}
		return null;
	}

	public PMLSettings get_PMLSettings() {
		// Only the Release and ResourceTaskEnd paths are tried, so a Seize owner on its own yields
		// null.
		if (get_Release() != null) {
			PMLSettings settings = get_Release().get_PMLSettings();
			if (settings != null) {
				return settings;
			}
		}
		if (get_ResourceTaskEnd() != null) {
			PMLSettings settings = get_ResourceTaskEnd().get_PMLSettings();
			if (settings != null) {
				return settings;
			}
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public AgentList<? extends SelectOutput> getPopulation() {
		// Narrows the superclass result with an unchecked cast; the element types are not checked
		// here.
		return (AgentList<? extends SelectOutput>) super.getPopulation();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<? extends SelectOutput> agentsInRange(double distance) {
		return (List<? extends SelectOutput>) super.agentsInRange(distance);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		// The three ports are destroyed first, and the superclass teardown runs after them.
		in.onDestroy();
		outT.onDestroy();
		outF.onDestroy();
		super.onDestroy();
	}

	///////////////////////////////////////////////////
	// IDs
	///////////////////////////////////////////////////
	@AnyLogicInternalCodegenAPI private static int TRUE_LABEL_SHAPE_ID 		= 1;
	/**
	 * Ids 1 to 12 name the shapes. The switch statements below match on the literal numbers, not
	 * on these fields, so both must change together.
	 */
	@AnyLogicInternalCodegenAPI private static int FALSE_LABEL_SHAPE_ID		= 2;
	private static int LINE_SHAPE_ID 			= 3;
	private static int LINE1_SHAPE_ID 			= 4;
	private static int LINE2_SHAPE_ID 			= 5;
	private static int OUT_F_COUNT_SHAPE_ID 	= 6;
	private static int IN_COUNT_SHAPE_ID 		= 7;
	private static int OUT_T_COUNT_SHAPE_ID 	= 8;
	private static int OVAL_SHAPE_ID 			= 9;
	private static int CLICK_AREA_SHAPE_ID 		= 10;
	private static int CANNOT_EXIT_F_SHAPE_ID 	= 11;
	private static int CANNOT_EXIT_T_SHAPE_ID	= 12;

	@AnyLogicInternalCodegenAPI private static int SPARE_SHAPE_ID				= 13;
	@AnyLogicInternalCodegenAPI private static int EMPTY_SHAPE_GROUP[] = new int[0];
	private static int NO_SHAPE_ID					= 0;
	/**
	 * The content of group -1 in getShapeGroupContent: all twelve ids from 1 to 12.
	 */
	@AnyLogicInternalCodegenAPI private static int ALL_SHAPES_GROUP[] =
		new int[]{
				TRUE_LABEL_SHAPE_ID,
				FALSE_LABEL_SHAPE_ID,
				LINE_SHAPE_ID,
				LINE1_SHAPE_ID,
				LINE2_SHAPE_ID,
				OUT_F_COUNT_SHAPE_ID,
				IN_COUNT_SHAPE_ID,
				OUT_T_COUNT_SHAPE_ID,
				OVAL_SHAPE_ID,
				CLICK_AREA_SHAPE_ID,
				CANNOT_EXIT_F_SHAPE_ID,
				CANNOT_EXIT_T_SHAPE_ID
		};
	private static int UNUSED_GROUP_ID							= -1;
	///////////////////////////////////////////////////

	@AnyLogicInternalCodegenAPI
	private static void staticInitHook(){

	}

	/**
	 * Builds the "T" and "F" labels; each constructor calls this first, so getPersistentShape has
	 * them for ids 1 and 2.
	 */
	@AnyLogicInternalCodegenAPI
	private void createLabels() {
		trueLabel = new ShapeText(SHAPE_DRAW_2D,
				true /*visibleAtRuntime*/,
				87, 32, 0 , 0,
				UtilitiesColor.dimGray,
				"T",
				labelFontSmall,
				ALIGNMENT_CENTER);
		falseLabel = new ShapeText(SHAPE_DRAW_2D,
				true /*visibleAtRuntime*/,
				88, 61, 0 , 0,
				UtilitiesColor.dimGray,
				"F",
				falseLabelFont,
				ALIGNMENT_CENTER);
	}

	@AnyLogicInternalCodegenAPI
	private void drawPorts(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean runtime, boolean ancestor) {
		if (ancestor && runtime) return;
		drawPort(panel, g, 50, 50,-20,0,null,in);
		drawPort(panel, g, 80, 40,10,0,null,outT);
		drawPort(panel, g, 80, 60,10,0,null,outF);
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameters(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean runtime) {
		if(!runtime)
			drawParameter(panel, g, 100, 120, 10, 0, "conditionIsProbabilistic", conditionIsProbabilistic, 0);
		if(!runtime)
			drawParameter(panel, g, 100, 140, 10, 0, "condition", null, 4096);
		if(!runtime)
			drawParameter(panel, g, 100, 160, 10, 0, "probability", null, 4096);
		if(!runtime)
			drawParameter(panel, g, 100, 180, 10, 0, "onEnter", null, 4096);
		if(!runtime)
			drawParameter(panel, g, 100, 200, 10, 0, "onExitTrue", null, 4096);
		if(!runtime)
			drawParameter(panel, g, 100, 220, 10, 0, "onExitFalse", null, 4096);
	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctions(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean ancestor) {
		if(!ancestor)
			drawFunction(panel, g, 300, 100,10,0,"toString");
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectConditionParameter(com.xj.anylogic.engine.presentation.Panel panel, double worldX, double worldY, boolean isTemplate) {
		// Acts only outside template mode and only for a hit on the element drawn at (100,120); it
		// opens an inspect for conditionIsProbabilistic and reports the click as handled.
		if(!isTemplate && modelElementContains(worldX, worldY, 100, 120)){
			panel.addInspect(100, 120, this, "conditionIsProbabilistic");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectPorts(com.xj.anylogic.engine.presentation.Panel panel, double worldX, double worldY, boolean runtime, boolean ancestor) {
		// Returns false without any test when ancestor and runtime are both true. Otherwise the
		// ports are tested in the order in (50,50), outT (80,40), outF (80,60), and the first hit
		// gets the inspect.
		if (ancestor && runtime) return false;
		if(modelElementContains(worldX, worldY, 50,50)){
			panel.addInspect(50, 50, this, "in");
			return true;
		}
		else if(modelElementContains(worldX, worldY, 80,40)){
			panel.addInspect(80, 40, this, "outT");
			return true;
		}
		else if(modelElementContains(worldX, worldY, 80,60)){
			panel.addInspect(80, 60, this, "outF");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private static void staticCleanupHook() {
	}

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined(){
		return false;
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public int getViewAreas(Map<String, ViewArea> viewAreas) {
		// Adds the origin view area only when a map is given, but returns 1 plus the superclass
		// count either way, so a null map still yields the total.
		if(viewAreas != null) {
			viewAreas.put("_origin_VA", this._origin_VA);
		}
		return 1
			+ super.getViewAreas(viewAreas);
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(com.xj.anylogic.engine.presentation.Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates){
		// The superclass always draws with drawInAgentCoordinates true, so its own port and parameter drawing is
		// suppressed in favour of the drawing here.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		// Same rule as drawPorts: nothing more when drawInAgentCoordinates and isExternalAnimator are both set.
		if(drawInAgentCoordinates && isExternalAnimator) return;
		// These port positions match the hit tests in inspectPorts and the error ovals at (80,40)
		// and (80,60).
		drawPort(panel, g, 50, 50,-20,0,null,in);
		drawPort(panel, g, 80, 40,10,0,null,outT);
		drawPort(panel, g, 80, 60,10,0,null,outF);
		if(!isExternalAnimator)
			drawParameter(panel, g, 100, 120, 10, 0, "conditionIsProbabilistic", conditionIsProbabilistic, 0);
		if(!isExternalAnimator)
			drawParameter(panel, g, 100, 140, 10, 0, "condition", null, 4096);
		if(!isExternalAnimator)
			drawParameter(panel, g, 100, 160, 10, 0, "probability", null, 4096);
		if(!isExternalAnimator)
			drawParameter(panel, g, 100, 180, 10, 0, "onEnter", null, 4096);
		if(!isExternalAnimator)
			drawParameter(panel, g, 100, 200, 10, 0, "onExitTrue", null, 4096);
		if(!isExternalAnimator)
			drawParameter(panel, g, 100, 220, 10, 0, "onExitFalse", null, 4096);
		if(!isExternalAnimator)
			drawFunction(panel, g, 300, 100,10,0,"toString");
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		// isExternalAnimator is passed on as isTemplate here and as runtime for the port
		// check.
		if (inspectConditionParameter(panel, xmouse, ymouse, isExternalAnimator)) return true;
		// computeDistanceToMouse fills the ancestor slot of inspectPorts, so ports are not tested
		// when it and isExternalAnimator are both true.
		if (inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
		// Clicks no inspect target caught go to the superclass with computeDistanceToMouse set to true.
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int id){
		// -1 is the whole-icon group and 0 the empty group; getShapeType reports both as
		// SHAPE_GROUP.
		switch(id){
			case -1: {
				return ALL_SHAPES_GROUP;
			}
			case 0: {
				return EMPTY_SHAPE_GROUP;
			}
			default: {
				return super.getShapeGroupContent(id);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf( Port<?, ?> port ){
		if( port == this.in )
			return "in";
		if( port == this.outT )
			return "outT";
		if( port == this.outF )
			return "outF";
		return super.getNameOf( port );
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape( int id ){
		// Ids 1 and 2 are absent here; those labels are named through getNameOfShape_xjal as
		// "text1" and "text".
		switch(id){
			case 4:
			{
				return "line1";
			}
			case 5:
			{
				return "line2";
			}
			case 7:
			{
				return "textInCount";
			}
			case 9:
			{
				return "oval";
			}
			case 12:
			{
				return "cannotExitTIndicator";
			}
			case 6:
			{
				return "textOutFCount";
			}
			case 10:
			{
				return "clickSensitiveArea";
			}
			case 11:
			{
				return "cannotExitFIndicator";
			}
			case 8:
			{
				return "textOutTCount";
			}
			case 3:
			{
				return "line";
			}
			default:{
				return super.getNameOfShape(id);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int id){
		// Ids 3 to 5 are lines, 6 to 8 are texts, 9, 11 and 12 are ovals, 10 is the rounded click
		// area, and 0 and -1 are groups.
		switch(id){
			case 5:
			{
				return SHAPE_LINE;
			}
			case 9:
			{
				return SHAPE_OVAL;
			}
			case 11:
			{
				return SHAPE_OVAL;
			}
			case 12:
			{
				return SHAPE_OVAL;
			}
			case 3:
			{
				return SHAPE_LINE;
			}
			case 4:
			{
				return SHAPE_LINE;
			}
			case 7:
			{
				return SHAPE_TEXT;
			}
			case 8:
			{
				return SHAPE_TEXT;
			}
			case 6:
			{
				return SHAPE_TEXT;
			}
			case 10:
			{
				return SHAPE_ROUNDED_RECTANGLE;
			}
			case 0:
			{
				return SHAPE_GROUP;
			}
			case -1:
			{
				return SHAPE_GROUP;
			}
			default:{
				return super.getShapeType(id);
			}
		}
	}

	/**
	 * View area at the origin, anchored top-left with zoom 1 and size 100 by 100; getViewAreas
	 * registers it as "_origin_VA".
	 */
	public ViewArea _origin_VA = new ViewArea(
		this, "[Origin]", 0, 0, ViewArea.TOP_LEFT,
		ViewArea.SPECIFIED_ZOOM, 1,
		100, 100
	);

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int id, int cursorType, double x, double y) {
		// A click on the click-sensitive area (id 10) is reported handled here and never reaches
		// the superclass.
		switch (id) {
			case 10: // click-sensitive area
				return true;
			default:
				return super.onShapeClick(id, cursorType, x, y);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int id) {
		// Counters 6 to 8 follow showCountersAtBlocks. The red ovals 11 and 12 appear only while
		// outF or outT reports an error. Exactly one of line1 and line2 shows at a time, picked by
		// lastResultWasTrue; before any agent has left, the field's default false shows line2.
		switch (id) {
			case 6:
				return getSettings().showCountersAtBlocks;
			case 7:
				return getSettings().showCountersAtBlocks;
			case 8:
				return getSettings().showCountersAtBlocks;
			case 11:
				return outF.isError();
			case 12:
				return outT.isError();
			case 4:
				return lastResultWasTrue;
			case 5:
				return !lastResultWasTrue;
			default:
				return super.isShapeVisible(id);
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int shapeID, int off){
		// line1 and line2 both start at (65,50), the oval's position. With dx 10 and dy -10 or
		// +10, line1 ends at (75,40), toward outT at (80,40), and line2 ends at (75,60), toward
		// outF at (80,60). Line id 3 runs from (55,50) to (65,50), from the in side into the oval.
		switch(shapeID){
			case 4:
			{
				return 65;
			}
			case 5:
			{
				return 65;
			}
			case 7:
			{
				return 60;
			}
			case 9:
			{
				return 65;
			}
			case 10:
			{
				return 55;
			}
			case 11:
			{
				return 80;
			}
			case 12:
			{
				return 80;
			}
			case 6:
			{
				return 70;
			}
			case 8:
			{
				return 70;
			}
			case 3:
			{
				return 55;
			}
			default:{
				return super.getShapeX(shapeID, off);
			}
		}
	}


	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int shapeID, int off){
		// The counters sit at (60,56) for in, (70,27) for outT and (70,66) for outF; the error
		// ovals are placed at the port positions (80,60) for id 11 and (80,40) for id 12.
		switch(shapeID){
			case 4:
			{
				return 50;
			}
			case 5:
			{
				return 50;
			}
			case 7:
			{
				return 56;
			}
			case 9:
			{
				return 50;
			}
			case 10:
			{
				return 40;
			}
			case 11:
			{
				return 60;
			}
			case 12:
			{
				return 40;
			}
			case 6:
			{
				return 66;
			}
			case 8:
			{
				return 27;
			}
			case 3:
			{
				return 50;
			}
			default:{
				return super.getShapeY(shapeID, off);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeID, int typeID){
		// Lines and the oval are steel blue and the error ovals red; the click area (id 10) gets
		// null instead of a color.
		switch(shapeID){
			case 5:
			{
				return UtilitiesColor.steelBlue;
			}
			case 9:
			{
				return UtilitiesColor.steelBlue;
			}
			case 11:
			{
				return UtilitiesColor.red;
			}
			case 12:
			{
				return UtilitiesColor.red;
			}
			case 3:
			{
				return UtilitiesColor.steelBlue;
			}
			case 4:
			{
				return UtilitiesColor.steelBlue;
			}
			case 10:
				return null;
			default:{
				return super.getShapeLineColor(shapeID, typeID);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeID, int typeID){
		// The oval is filled white and the three counter texts royal blue.
		switch(shapeID){
			case 7:
			{
				return UtilitiesColor.royalBlue;
			}
			case 9:
			{
				return UtilitiesColor.white;
			}
			case 6:
			{
				return UtilitiesColor.royalBlue;
			}
			case 8:
			{
				return UtilitiesColor.royalBlue;
			}
			default:{
				return super.getShapeFillColor(shapeID, typeID);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shapeID, int typeID){
		switch(shapeID){
			case 10:
			{
				return LINE_STYLE_SOLID;
			}
			case 12:
			{
				return LINE_STYLE_SOLID;
			}
			case 5:
			{
				return LINE_STYLE_SOLID;
			}
			case 9:
			{
				return LINE_STYLE_SOLID;
			}
			case 11:
			{
				return LINE_STYLE_SOLID;
			}
			case 3:
			{
				return LINE_STYLE_SOLID;
			}
			case 4:
			{
				return LINE_STYLE_SOLID;
			}
			default:{
				return super.getShapeLineStyle(shapeID, typeID);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shapeID, int typeID){
		switch(shapeID){
			// The red error ovals are drawn with width 3.
			case 11:
			{
				return 3;
			}
			case 12:
			{
				return 3;
			}
			default:{
				return super.getShapeLineWidth(shapeID, typeID);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shapeID, int typeID){
		switch(shapeID){
			case 3:
			{
				return 10;
			}
			case 4:
			{
				return 10;
			}
			case 5:
			{
				return 10;
			}
			default:{
				return super.getShapeLineDx(shapeID, typeID);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shapeID, int typeID){
		switch(shapeID){
			case 4:
			{
				return -10;
			}
			case 5:
			{
				return 10;
			}
			case 3:
			{
				return 0;
			}
			default:{
				return super.getShapeLineDy(shapeID, typeID);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeID, int offset){
		// Each call formats the ports' current counts, so the counters follow the traffic with no
		// cached state.
		switch(shapeID){
			case 7:{
				return format(in.count());
			}
			case 6:{
				return format(outF.count());
			}
			case 8:{
				return format(outT.count());
			}
			default:{
				return super.getShapeText(shapeID, offset);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeID, int offset) {
		switch(shapeID){
			case 7:{
				return inCountFont;
			}
			case 6:{
				return outFCountFont;
			}
			case 8:{
				return outTCountFont;
			}
			default:{
				return super.getShapeFont(shapeID, offset);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int id, int off) {
		// The in counter is right-aligned and the two out counters left-aligned, at the positions
		// given in getShapeX and getShapeY.
		switch(id){
			case 7:{
				return ALIGNMENT_RIGHT;
			}
			case 6:{
				return ALIGNMENT_LEFT;
			}
			case 8:{
				return ALIGNMENT_LEFT;
			}
			default:{
				return super.getShapeTextAlignment(id, off);
			}
		}
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int id, int off) {
		// The oval is 6 across; the error ovals and the click area are 20 by 20, matching
		// getShapeHeight.
		switch (id) {
			case 9:
				return 6;
			case 11:
				return 20;
			case 12:
				return 20;
			case 10:
				return 20;
		}
		return super.getShapeWidth(id, off);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int id, int off) {
		switch (id) {
			case 9:
				return 6;
			case 11:
				return 20;
			case 12:
				return 20;
			case 10:
				return 20;
		}
		return super.getShapeHeight(id, off);
	}
	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int id, int off) {
		switch (id) {
			case 9:
				return 3;
			case 10:
				return 5;
			case 11:
				return 10;
			case 12:
				return 10;
		}
		return super.getShapeRadiusX(id, off);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int id, int off){
		// Ovals 9, 11 and 12 reuse their X radius (3, 10 and 10), so they stay circular; the click
		// area's corner radius is 5 in both directions.
		switch (id) {
			case 9:
				return getShapeRadiusX(id, off);
			case 11:
				return getShapeRadiusX(id, off);
			case 12:
				return getShapeRadiusX(id, off);
			case 10:
				return 5;
		}
		return super.getShapeRadiusY(id, off);
	}

	///////////////////////////////////////////////////

	@Override
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int id){
		// Id 0 has no persistent shape; ids 1 and 2 are the "T" and "F" labels.
		switch(id){
			case 0:
				return null;
			case 1:
				return trueLabel;
			case 2:
				return falseLabel;
		}
		return super.getPersistentShape(id);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape_xjal(Object shape){
		// A null shape gives null. The two labels are checked in turn, and any exception raised
		// during the check also gives null instead of the superclass answer.
		if (shape == null) {
			return null;
		}
		try {
			String name;
			if ((name = checkNameOfShape_xjal(shape, trueLabel, "text1")) != null) {
				return name;
			}
			if ((name = checkNameOfShape_xjal(shape, falseLabel, "text")) != null) {
				return name;
			}
		} catch (Exception e) {
			return null;
		}
		return super.getNameOfShape_xjal(shape);
	}
	
}
