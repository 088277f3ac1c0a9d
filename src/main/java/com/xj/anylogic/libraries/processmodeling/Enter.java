package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Inserts entities into a process flow. Entities are passed to {@link #take(Agent)} or received through the
 * <code>inExternal</code> port, are kept by the block and leave it through the <code>out</code> port.
 *<p/>
 * Properties of the Enter block:
 * <ul>
 *   <li><code>addToCustomPopulation</code> - whether new entities are added to the population returned by {@link #population(Agent)}</li>
 *   <li><code>pushProtocol</code> - push or pull protocol for entity flow</li>
 *   <li><code>onEnter</code> - action executed when an entity is passed on through the <code>out</code> port</li>
 * </ul>
 */
@SuppressWarnings("all")
public class Enter<T extends Agent>
	extends DEBlock
	implements EntityContainer<T>, Iterable<T>
{




	/**
	 * Called when an entity is passed on through the <code>out</code> port.
	 * @param agent A special parameter that references the entity
	 */
	public void onEnter(T agent){
	}

	@Override	
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		addToCustomPopulation = _addToCustomPopulation_DefaultValue_xjal();
		pushProtocol = _pushProtocol_DefaultValue_xjal();
	}

	@Override	
	public boolean setParameter(String parameter, Object value, boolean callSetter ) {
		if( "addToCustomPopulation".equals( parameter ) ) {
			// The value is cast to Boolean and unboxed, so a null value throws here. Returning
			// true marks the name as handled, and unknown names go to the superclass.
			if( callSetter ) set_addToCustomPopulation ((Boolean)value);
			else addToCustomPopulation = (Boolean)value;
			return true;
		}
		if( "pushProtocol".equals( parameter ) ) {
			if( callSetter ) set_pushProtocol ((Boolean)value);
			else pushProtocol = (Boolean)value;
			return true;
		}
		return super.setParameter( parameter, value, callSetter );
	}



	/**
	 * Inserts the given entity into the process flow. An entity without an owner is initialized as a new entity first.
	 */
	public void take(T agent) { 
		// The graph analysis is computed lazily and cached. Zero means "not computed", so if
		// data.max itself comes out as 0 the analysis runs again on every take. create,
		// setupPlainVariables_xjal and resetCachedAnalysis set it back to 0 to force a fresh run.
		if(cachedAnalysis ==0) {
			GraphAnalysisData data = new GraphAnalysisData();
			// Each direction gets its own fresh visited set, so nodes seen while walking the out
			// ports do not stop the walk over the in ports.
			out.checkImmediateLoop(new HashSet<>(), data);
			out.checkReachable(new HashSet<>(), data);
			cachedAnalysis = data.max;
		}
		// An agent without an owner is treated as brand new and initialized here. It is put into
		// population(agent) only when addToCustomPopulation is on, otherwise no population is
		// passed.
		if(agent.getOwner() == null) {
			Source.initializeNewEntity(agent, addToCustomPopulation ? population(agent) : null, this);
		}
		ProcessEntity pe = agent.ext(ProcessModelingHelpers.extensionClass );
		// The order matters. The entity enters this block and gets its path capacity before it is
		// queued, and the out port is notified last, so anything reacting to the notification
		// already finds the entity in entities.
		pe.enterBlock(this);
		pe.ensurePathCapacity(cachedAnalysis);
		this.entities.add(agent);
		out.readyFor(agent);
	}

	/**
	 * Custom population where new entities are inserted automatically by this block. Only used if <em>addToCustomPopulation</em> is turned on; returns null by default.
	 */
	public AgentList population( @SuppressWarnings("unused") T agent ){ return null;};

	public java.lang.String toString() {
		String s = getFullName()+": Enter\n";
		// The text reports the out port count, which is how many entities have left the block, not
		// how many it holds now.
		s+= Messages.getMessage(Messages.outLabel) + out.count();
		return s;
	}

	/**
	 * Removes an entity from the process by the command.
	 * If a null parameter is passed, cancels all entities.
	 * @param agent An entity owned by this block. If no entity is specified (null), all entities get canceled.
	 * @return "true" if the entity was successfully canceled, otherwise "false"
	 * @see Sink#destroyEntity(Agent, DEBlock)
	 */
	public boolean cancel(Agent agent) { 
		// A null agent always returns true, even when the block was already empty.
		if(agent == null) {
			cancelAll();
			return true;
		} else if(this.entities.removeLastOccurrence(agent)) {
			agent.ext(ProcessModelingHelpers.extensionClass ).cancelMove();
			Sink.destroyEntity(agent, this);
		
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Removes and destroys all entities owned by the block, in the order they were taken. The block is empty afterwards.
	 * @return number of entities that were removed from the block
	 * @see Sink#destroyEntity(Agent, DEBlock)
	 */
	public int cancelAll() {
		// The count is taken before destruction, so the returned value is the number of entities
		// held at the call, 0 for an empty block.
		int count = this.entities.size();
		Agent e;
		// The loop update clause destroys each entity only after the body has cancelled its move.
		// Nothing is removed from the deque during iteration; the deque is cleared in one step
		// afterwards, which keeps the iterator valid.
		for(Iterator<T> it = this.entities.iterator(); it.hasNext(); Sink.destroyEntity(e, this)) {
			e=it.next();
			e.ext(ProcessModelingHelpers.extensionClass ).cancelMove();
		}
		this.entities.clear();
		return count;
	}

	/**
	 * Returns the number of entities currently owned by the block.
	 */
	public int size() {
		return this.entities.size();
	}


	/**
	 * Calculates the number of agents that have been sent out of the element.
	 */
	public long count() {
		// Counts entities that have left through out, while size() counts those still held.
		return out.count();
	}

	/**
	 * Returns the iterator for all entities owned by the block
	 */
	@Override
	public Iterator<T> iterator() {
		return this.entities.iterator();
	}

	/**
	 * Entities owned by the block.
	 */
	private ArrayDeque<T> entities = new ArrayDeque<>();
	/**
	 * Result of the graph analysis of the out port, computed on the first call of {@link #take(Agent)}.
	 */
	private int cachedAnalysis;



	/**
	 * A parameter that specifies whether new entities are inserted automatically by this block in the custom population  defined by the function {@link #population(Agent)}.
	 */
	public boolean addToCustomPopulation;

	/**
	 * Stores the default value of <code>addToCustomPopulation</code>. It is evaluated at object instantiation and can be further used by {@link #setParametersToDefaultValues()} method.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean _addToCustomPopulation_DefaultValue_xjal(){
		return false;
	}

	/**
	 * Setter for the <code>addToCustomPopulation</code> parameter.
	 */		
	public void set_addToCustomPopulation(boolean _addToCustomPopulation_){
		// Setting the same value is a no-op, so onChange fires only on a real change.
		if(Boolean.valueOf(_addToCustomPopulation_).equals(Boolean.valueOf(this.addToCustomPopulation))) return;
		this.addToCustomPopulation = _addToCustomPopulation_;
		onChange();
	}
	private void resetState() {
	}

	@AnyLogicInternalCodegenAPI
	private static void initStatics() {
	}


	/**
	 * A parameter that sets a push or pull protocol for entity flow.
	 */
	public boolean pushProtocol;

	/**
	 * Stores the default value of <code>pushProtocol</code>. It is evaluated at object instantiation and can be further used by {@link #setParametersToDefaultValues()} method.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean _pushProtocol_DefaultValue_xjal(){
		return true;
	}

	/**
	 * Setter for the <code>pushProtocol</code> parameter.
	 */		
	public void set_pushProtocol(boolean _pushProtocol_){
		// An unchanged value returns early. Otherwise the new protocol reaches the out port before
		// onChange runs.
		if(Boolean.valueOf(_pushProtocol_).equals(Boolean.valueOf(this.pushProtocol))) return;
		this.pushProtocol = _pushProtocol_;
		applyPushProtocol();
		onChange();
	}
	private void refreshPushProtocol() {
		applyPushProtocol();
	}
	/**
	 * Passes the current value of <code>pushProtocol</code> to the <code>out</code> port.
	 */
	@AnyLogicInternalCodegenAPI
	private void applyPushProtocol() {
		out.setInstant(pushProtocol);
	}


	/**
	 * The exit port through which entities leave the block.
	 */
	public OutPort out = new OutPort(this, pushProtocol) {
		// Field initializers run before any constructor body, so pushProtocol is still false when
		// this port is built, even under Enter(boolean, boolean). onStartup calls
		// applyPushProtocol to pass the real value on.
		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final Agent pickAgent(InPort toPort, OutPort[] popSender, int minGreaterThan, boolean checkOnly) {
			// A check-only pull under the pull protocol reports nothing available and leaves the
			// deque untouched.
			if(checkOnly && !Enter.this.pushProtocol) {
				return null;
			}
			
			// onEnter runs only when an entity was actually obtained, so a null poll fires no
			// action.
			Agent agent = ProcessModelingHelpers.pollMatchingAgent(entities, toPort, popSender, minGreaterThan, Enter.this);
			if(agent!=null){
				onEnter((T)agent);
			}
			return agent;
		}

		@Override
		final void transferAgent(InPort toPort, Agent entity) {
			// The extracted entity may differ from the requested one. replaceEntity swaps it in,
			// and onEnter receives the extracted entity, not the requested one.
			Agent newEntity = ProcessModelingHelpers.removeAgentFromDeque(entities, entity, Enter.this);
			checkTransmitted(entity, newEntity);
			onEnter((T) newEntity);
		}
	};

	/**
	 * An external input port that receives entities into the block from an external source.
	 */
	public 
	Port<T, Object> inExternal = new Port<T, Object>(this);



	/**
	 * Returns the owner of this block if it is a <b>Match</b> block, otherwise null.
	 */
	public Match get_Match () { 
		Agent owner = getOwner();
		if(owner instanceof Match) {
			return (Match)owner;
		} else {
			return null;
		}
	}



	/**
	 * Returns the owner of this block if it is a <b>Release</b> block, otherwise null.
	 */
	public Release get_Release () {			
		Agent owner = getOwner();
		if(owner instanceof Release) {
			return (Release)owner;
		} else {
			return null;
		}
	}



	/**
	 * Returns the owner of this block if it is a <b>ResourceTaskStart</b> block, otherwise null.
	 */
	public ResourceTaskStart get_ResourceTaskStart () {		
		Agent owner = getOwner();
		if(owner instanceof ResourceTaskStart ) {
			return (ResourceTaskStart)owner;
		} else {
			return null;
		}
	}



	/**
	 * Returns the owner of this block if it is a <b>ResourceSendTo</b> block, otherwise null.
	 */
	public ResourceSendTo get_ResourceSendTo () {
		Agent owner = getOwner();
		if(owner instanceof ResourceSendTo ) {
			return (ResourceSendTo) owner;
		} else {
			return null;
		}
	}



	/**
	 * Obtain <b>Service</b> object associated with this <b>Enter</b>.
	 * The owning <b>Release</b> block is checked first, then the owning <b>ResourceTaskStart</b> block.
	 *
	 * @return <b>Service</b> object associated with this <b>Enter</b> at the moment or null if there's none.
	 */
	public Service get_Service () {
		// The owning Release is asked first, and the ResourceTaskStart owner is used only if the
		// Release yields null.
		Release release = get_Release();
		if (release != null) {
			Service service = release.get_Service();
			if (service != null) {
				return service;
			}
		}
		ResourceTaskStart tryStart = get_ResourceTaskStart();
		if (tryStart != null) {
			Service service = tryStart.get_Service();
			if (service != null) {
				return service;
			}
		}
		return null;
	}



	/**
	 * Obtain <b>Assembler</b> object associated with this <b>Enter</b>.
	 * The owning <b>Release</b> block is checked first, then the owning <b>ResourceTaskStart</b> block.
	 *
	 * @return <b>Assembler</b> object associated with this <b>Enter</b> at the moment or null if there's none.
	 */
	public Assembler get_Assembler () {
		Release release = get_Release();
		if (release != null) {
			Assembler assembler = release.get_Assembler();
			if (assembler != null) {
				return assembler;
			}
		}
		ResourceTaskStart tryStart = get_ResourceTaskStart();
		if (tryStart != null) {
			Assembler assembler = tryStart.get_Assembler();
			if (assembler != null) {
				return assembler;
			}
		}
		return null;
	}



	/**
	 * Obtain <b>PMLSettings</b> object associated with this <b>Enter</b>.
	 *
	 * @return <b>PMLSettings</b> object associated with this <b>Enter</b> at the moment or null if there's none.
	 */
	public PMLSettings get_PMLSettings () {
		// Only a Release owner is consulted here; a ResourceTaskStart owner always yields null.
		Release release = get_Release();
		if (release != null) {
			PMLSettings pmlSettings = release.get_PMLSettings();
			if (pmlSettings != null) {
				return pmlSettings;
			}
		}
		return null;
	}



	/**
	 * Obtain <b>RackPick</b> object associated with this <b>Enter</b>.
	 * The owning <b>Release</b> block is checked first, then the owning <b>ResourceTaskStart</b> block.
	 *
	 * @return <b>RackPick</b> object associated with this <b>Enter</b> at the moment or null if there's none.
	 */
	public RackPick get_RackPick () {
		Release release = get_Release();
		if (release != null) {
			RackPick rackPick = release.get_RackPick();
			if (rackPick != null) {
				return rackPick;
			}
		}
		ResourceTaskStart tryStart = get_ResourceTaskStart();
		if (tryStart != null) {
			RackPick rackPick = tryStart.get_RackPick();
			if (rackPick != null) {
				return rackPick;
			}
		}
		return null;
	}



	/**
	 * Obtain <b>RackStore</b> object associated with this <b>Enter</b>.
	 * The owning <b>Release</b> block is checked first, then the owning <b>ResourceTaskStart</b> block.
	 *
	 * @return <b>RackStore</b> object associated with this <b>Enter</b> at the moment or null if there's none.
	 */
	public RackStore get_RackStore () {
		Release release = get_Release();
		if (release != null) {
			RackStore rackStore = release.get_RackStore();
			if (rackStore != null) {
				return rackStore;
			}
		}
		ResourceTaskStart tryStart = get_ResourceTaskStart();
		if (tryStart != null) {
			RackStore rackStore = tryStart.get_RackStore();
			if (rackStore != null) {
				return rackStore;
			}
		}
		return null;
	}



	/**
	 * Obtain <b>Seize</b> object associated with this <b>Enter</b>.
	 *
	 * @return <b>Seize</b> object associated with this <b>Enter</b> at the moment or null if there's none.
	 */
	public Seize get_Seize () {
		// Only a ResourceTaskStart owner is consulted here; a Release owner always yields null.
		ResourceTaskStart tryStart = get_ResourceTaskStart();
		if (tryStart != null) {
			Seize seize = tryStart.get_Seize();
			if (seize != null) {
				return seize;
			}
		}
		return null;
	}
	 


	/**
	 * Returns the AgentList of the corresponding type which contains this agent.
	 * @return the AgentList object which contains this agent, or null if the agent is not found.
	 */
	@Override
	public AgentList<? extends Enter> getPopulation() {
		return (AgentList<? extends Enter>)super.getPopulation();
	}

	/**
	 * Returns agents from the population to which <em>this</em> agent belongs,
	 * which are located in the given distance from <em>this</em> agent.
	 *
	 * @param maxRange maximum distance for the agents to be included in the search
	 * @return agents from this population located within the given distance
	 */
	@Override
	public List<? extends Enter> agentsInRange(double maxRange) {
		return (List<? extends Enter>) super.agentsInRange(maxRange);
	}

	//region Internal. Do not use

	@AnyLogicInternalCodegenAPI
	private static short codegenFlag = 0;

	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy(){

		// Both ports are torn down before the superclass destroys the block.
		out.onDestroy();

		inExternal.onDestroy();

		super.onDestroy();
	}
	// Both text shapes share the same font instance
	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static Font counterFont;
	/**
	 * The chained assignment gives counterFont and sizeFont the same Font instance.
	 */
	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static Font sizeFont = counterFont = new Font("SansSerif", 0, 8);



	//////////////////////////////////////////////////////////////////////
	// model view
	//////////////////////////////////////////////////////////////////////

	@SuppressWarnings("hiding")
		private static  int ovalShapeId = 1;
	@SuppressWarnings("hiding")
		private static  int oval1ShapeId = 2;
	@SuppressWarnings("hiding")
		private static  int decoratorOutShapeId = 3;
	@SuppressWarnings("hiding")
		private static  int textOutCountShapeId = 4;
	@SuppressWarnings("hiding")
		private static  int poly1ShapeId = 5;
	@SuppressWarnings("hiding")
		private static  int lineShapeId = 6;
	@SuppressWarnings("hiding")
		private static  int clickSensitiveAreaShapeId = 7;
	@SuppressWarnings("hiding")
		private static  int cannotExitShapeId = 8;
	@SuppressWarnings("hiding")
		private static  int textSizeShapeId = 9;

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static int lastShapeId = 10;

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}


	
	@AnyLogicInternalCodegenAPI
	

	@SuppressWarnings("hiding")
	private static
	 double[] getPolyDx(){ return new double[]{0.000000,0.000000,6.000000,};}
	@AnyLogicInternalCodegenAPI
	

	@SuppressWarnings("hiding")
	private static
	 double[] getPolyDy(){ return new double[]{0.000000,8.000000,4.000000,};}

	/**
	 * Empty shape group.
	 */
	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static int[] emptyShapeGroup = new int[0];

	/** defaultShapeId is the id of the shape group that is drawn by default. */
	@SuppressWarnings("hiding")
	private static int defaultShapeId = 0;

	@SuppressWarnings("hiding")
	private static int groupShapeId = -1;
	/**
	 * Group of all shapes of this element.
	 */
	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static int[] allShapeIds = {1, 2, 3, 4, 5, 6, 7, 8, 9};

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static double[] polyDx = {0.000000, 0.000000, 6.000000};
	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static double[] polyDy = {0.000000, 8.000000, 4.000000};

	@AnyLogicInternalCodegenAPI
	private void drawPorts(Panel panel, Graphics2D g, boolean inPalette, boolean showPorts){
		if (showPorts && inPalette) {
			return;
		}
		drawPort(panel, g, 50, 50, -10, -20, null, out);
		drawPort(panel, g, 30, 40, 15, 0, null, inExternal);
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameters(Panel panel, Graphics2D g, boolean inPalette){
		if (!inPalette) {
			drawParameter(panel, g, 150, 150, 10, 0, "addToCustomPopulation", this.addToCustomPopulation, 0);
		}
		if (!inPalette) {
			drawParameter(panel, g, 150, 200, 10, 0, "population", null, 4096);
		}
		if (!inPalette) {
			drawParameter(panel, g, 150, 50, 10, 0, "pushProtocol", this.pushProtocol, 0);
		}
		if (!inPalette) {
			drawParameter(panel, g, 150, 100, 10, 0, "onEnter", null, 4096);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel panel, Graphics2D g, boolean inPalette){
		if (!inPalette) {
			drawFunction(panel, g, 300, 50, 10, 0, "take");
		}
		if (!inPalette) {
			drawFunction(panel, g, 300, 350, 10, 0, "toString");
		}
		if (!inPalette) {
			drawFunction(panel, g, 300, 100, 10, 0, "cancel");
		}
		if (!inPalette) {
			drawFunction(panel, g, 300, 150, 10, 0, "cancelAll");
		}
		if (!inPalette) {
			drawFunction(panel, g, 300, 250, 10, 0, "size");
		}
		if (!inPalette) {
			drawFunction(panel, g, 300, 200, 10, 0, "count");
		}
		if (!inPalette) {
			drawFunction(panel, g, 300, 300, 10, 0, "iterator");
		}
	}

	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates){
		// The superclass always draws with drawInAgentCoordinates true. This block skips its own ports only
		// when both drawInAgentCoordinates and isExternalAnimator are set.
		super.drawModelElements(panel,g,isExternalAnimator,true);
		// Draw ports, parameters and functions
		if (!(drawInAgentCoordinates && isExternalAnimator)) {
			
			drawPort(panel, g, 50, 50, -10, -20, null, out);
			drawPort(panel, g, 30, 40, 15, 0, null, inExternal);
		}
		

		if (!isExternalAnimator) {
		
			drawParameter(panel, g, 150, 150, 10, 0, "addToCustomPopulation", this.addToCustomPopulation, 0);
			drawParameter(panel, g, 150, 200, 10, 0, "population", null, 4096);
			drawParameter(panel, g, 150, 50, 10, 0, "pushProtocol", this.pushProtocol, 0);
			drawParameter(panel, g, 150, 100, 10, 0, "onEnter", null, 4096);
		}
		

		if (!isExternalAnimator) {
		
			drawFunction(panel, g, 300, 50, 10, 0, "take");
			drawFunction(panel, g, 300, 350, 10, 0, "toString");
			drawFunction(panel, g, 300, 100, 10, 0, "cancel");
			drawFunction(panel, g, 300, 150, 10, 0, "cancelAll");
			drawFunction(panel, g, 300, 250, 10, 0, "size");
			drawFunction(panel, g, 300, 200, 10, 0, "count");
			drawFunction(panel, g, 300, 300, 10, 0, "iterator");
		}
	}

	/**
	 * @return true in case element is inspected, otherwise false 
	 */
	@AnyLogicInternalCodegenAPI
	private boolean inspectParameters(Panel panel, double x, double y, boolean inPalette){
		// Only the two boolean parameters can be inspected. population and onEnter are drawn but
		// have no inspection target.
		if (!inPalette && modelElementContains(x,y,150,150)) {
		
			panel.addInspect(150, 150, this, "addToCustomPopulation");
			return true;
		}
		if (!inPalette && modelElementContains(x,y,150,50)) {
		
			panel.addInspect(150, 50, this, "pushProtocol");
			return true;
		}
		return false;
	}
	
	/**
	 * @return true in case a port is inspected, otherwise false
	 */
	@AnyLogicInternalCodegenAPI
	private boolean inspectPorts(Panel panel, double x, double y, boolean inPalette, boolean showPorts){
		if (!(showPorts && inPalette) && modelElementContains(x,y,50,50)) {
			panel.addInspect(50, 50, this, "out");
			return true;
		}
		if (!(showPorts && inPalette) && modelElementContains(x,y,30,40)) {
			panel.addInspect(30, 40, this, "inExternal");
			return true;
		}
		return false;
	}
	
	/**
	 * Implementation of mouse click handling
	 * @return true in case mouse interaction is handled, otherwise false 
	 */
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse , int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse){
		// Parameters are hit-tested before ports, so at an overlapping point the parameter wins.
		// Unhandled clicks go to the superclass with computeDistanceToMouse true.
		if (inspectParameters(panel, xmouse, ymouse, isExternalAnimator)) return true;
		if (inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) return true;
		return super.onClickModelAt(panel, xmouse, ymouse , mouseButton, isExternalAnimator, true);
	}
	
	/**
	 * Get name of port that is drawn upon <code>port</code> object
	 */
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?,?> port){
		if (port == out) return "out";
		if (port == inExternal) return "inExternal";
		return super.getNameOf(port);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public boolean executeOnReceiveActionOf(Port<?,?> port, Object message){
		if (port == inExternal) {
			// The message is cast to T without a check. The superclass handler runs for every port
			// afterwards and its result is returned.
			take((T) message);
		}
		return super.executeOnReceiveActionOf(port, message);
	}

	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int shapeId, int index, double x, double y) {
		switch(shapeId){
		// Clicks on the click-sensitive area are consumed here and are not passed to the
		// superclass.
		case 7: // clickSensitiveArea
			return true;
		default: return super.onShapeClick(shapeId,index, x, y);
		}

	}
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int shapeGroupId){
		switch(shapeGroupId){
		// Group -1 lists shapes 1 to 9, and these ids must match the per-shape switches below. The
		// default group 0 is empty.
		case -1: // group of all shapes
			return allShapeIds;
		case 0: // default shape group
			return emptyShapeGroup;
		default:
			return super.getShapeGroupContent(shapeGroupId);
		}
	}
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int shapeId) {
		switch(shapeId){
		case 1: return "oval";
		case 2: return "oval1";
		case 3: return "decoratorOut";
		case 4: return "textOutCount";
		case 5: return "poly1";
		case 6: return "line";
		case 7: return "clickSensitiveArea";
		case 8: return "cannotExitIndicator";
		case 9: return "textSize";
		default: return super.getNameOfShape(shapeId);
		}
	}
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shapeId){
		switch(shapeId){
		
		case 0: // default shape group
			return ShapeType.SHAPE_GROUP;
		case 1: // oval
			return ShapeType.SHAPE_OVAL;
		case 2: // oval1
			return ShapeType.SHAPE_OVAL;
		case 3: // decoratorOut
			return ShapeType.SHAPE_RECTANGLE;
		case 4: // textOutCount
			return ShapeType.SHAPE_TEXT;
		case 5: // poly1
			return ShapeType.SHAPE_POLYLINE;
		case 6: // line
			return ShapeType.SHAPE_LINE;
		case 7: // clickSensitiveArea
			return ShapeType.SHAPE_ROUNDED_RECTANGLE;
		case 8: // cannotExitIndicator
			return ShapeType.SHAPE_OVAL;
		case 9: // textSize
			return ShapeType.SHAPE_TEXT;
		
		case -1: // group of all shapes
			return ShapeType.SHAPE_GROUP;
		default: return super.getShapeType(shapeId);
		}
	}
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int shapeId) {
		switch(shapeId) {
		
		case 0: return null;
		default: return super.getPersistentShape(shapeId);
		}
	}
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int shapeId ){
		switch(shapeId){
		case 2: // oval1
			// The second oval appears only when at least two entities are held.
			if (size()>=2) return true;
			return false;
		case 3: // decoratorOut
			// The out decorator needs both port-state animation enabled and at least one held
			// entity.
			if (getSettings().animatePortStates && size()>0) return true;
			return false;
		case 4: // textOutCount
			return getSettings().showCountersAtBlocks;
		case 8: // cannotExitIndicator
			// The red indicator follows the error state of the out port.
			return out.isError();
		case 9: // textSize
			// The size label shows only when counters are enabled and the block is not empty.
			if (getSettings().showCountersAtBlocks && size()>0) return true;
			return false;
		default: return super.isShapeVisible(shapeId);
		}

	}
@AnyLogicInternalCodegenAPI
	public double getShapeX (int shapeId, int index){
		switch(shapeId){
		
		case 1:
			return 42.000000;
		case 2:
			return 38.000000;
		case 3:
			return 45.000000;
		case 4:
			return 45.000000;
		case 5:
			return 33.000000;
		case 6:
			return 28.000000;
		case 7:
			return 25.000000;
		case 8:
			return 50.000000;
		case 9:
			return 30.000000;
		
		default: return super.getShapeX(shapeId , index );
		}
	}
@AnyLogicInternalCodegenAPI
	public double getShapeY (int shapeId, int index){
		switch(shapeId){
		
		case 1:
			return 50.000000;
		case 2:
			return 50.000000;
		case 3:
			return 45.000000;
		case 4:
			return 55.000000;
		case 5:
			return 46.000000;
		case 6:
			return 50.000000;
		case 7:
			return 40.000000;
		case 8:
			return 50.000000;
		case 9:
			return 55.000000;
		
		default: return super.getShapeY(shapeId , index );
		}
	}
@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX (int shapeId, int index){
		switch(shapeId){
		
		case 1:
			return 3.000000;
		case 2:
			// The oval grows with the queue: size 2 gives radius 5, and from size 7 on it stays at
			// 10.
			return Math.min(size()+3,10);
		case 7:
			return 5.000000;
		case 8:
			return 10.000000;
		
		default: return super.getShapeRadiusX(shapeId , index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY (int shapeId, int index){
		switch(shapeId){
		
		case 1:
			// The Y radius mirrors the X radius, so these ovals stay circular.
			return getShapeRadiusX(shapeId , index );
		case 2:
			return getShapeRadiusX(shapeId , index );
		case 7:
			return 5.000000;
		case 8:
			return getShapeRadiusX(shapeId , index );
		
		default: return super.getShapeRadiusY(shapeId , index );
		}
	}
@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shapeId, int index ){
		switch(shapeId){
		
		case 1:
			return null;
		case 2:
			return null;
		case 3:
			return UtilitiesColor.gold;
		case 5:
			return null;
		case 6:
			return UtilitiesColor.steelBlue;
		case 7:
			return null;
		case 8:
			return UtilitiesColor.red;
		default: return super.getShapeLineColor(shapeId, index );
		}
	}
@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shapeId, int index ){
		switch(shapeId){
		
		case 1:
			
				// The main oval is orange while the block holds entities and navy when it is
				// empty.
				if (size()>0) return UtilitiesColor.orange;
			return UtilitiesColor.navy;
		case 2:
			return UtilitiesColor.orange;
		case 4:
			return UtilitiesColor.royalBlue;
		case 5:
			return UtilitiesColor.steelBlue;
		case 9:
			return UtilitiesColor.green;
		default: return super.getShapeFillColor(shapeId, index );
		}
	}
@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shapeId, int index){
		switch(shapeId){
		
		case 1:
			return LINE_STYLE_SOLID;
		case 2:
			return LINE_STYLE_SOLID;
		case 3:
			return LINE_STYLE_SOLID;
		case 5:
			return LINE_STYLE_SOLID;
		case 6:
			return LINE_STYLE_SOLID;
		case 7:
			return LINE_STYLE_SOLID;
		case 8:
			return LINE_STYLE_SOLID;
		
		default: return super.getShapeLineStyle(shapeId, index);
		}
	}
@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shapeId, int index ){
		switch(shapeId){
		
		
		case 8:
			return 3.000000;
		
		default: return super.getShapeLineWidth(shapeId , index );
		}
	}
@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shapeId, int index ){
		switch(shapeId){
		
		case 6:
			return 6.000000;
		
		default: return super.getShapeLineDx(shapeId , index );
		}
	}
@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shapeId, int index ){
		switch(shapeId){
		
		case 6:
			return 0.000000;
		
		default: return super.getShapeLineDy(shapeId , index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth (int shapeId, int index){
		switch(shapeId){
		
		case 1:
			return 6.000000;
		case 2:
			return 20.000000;
		case 3:
			return 10.000000;
		
		case 7:
			return 20.000000;
		case 8:
			return 20.000000;
		
		default: return super.getShapeWidth(shapeId , index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight (int shapeId, int index){
		switch(shapeId){
		
		case 1:
			return 6.000000;
		case 2:
			return 6.000000;
		case 3:
			return 10.000000;
		
		case 7:
			return 20.000000;
		case 8:
			return 20.000000;
		
		default: return super.getShapeHeight(shapeId , index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(int shapeId, int index ){
		switch(shapeId){
		
		
		case 5:
			return 3;
		
		default: return super.getShapeNPoints (shapeId, index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(int shapeId, int index ){
		switch(shapeId){
		
		
		case 5:
			// The same static array is returned to every caller, so writing into it changes the
			// shape for all instances.
			return polyDx;
		
		default: return super.getShapePointsDx (shapeId, index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(int shapeId, int index ){
		switch(shapeId){
		
		
		case 5:
			return polyDy;
		
		default: return super.getShapePointsDy (shapeId, index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shapeId, int index ){
		switch(shapeId){
		
		
		case 4:
			// The out counter label shows the number of entities that have left the block, and the
			// size label below shows how many it holds now.
			return format( out.count() );
		
		case 9:
			return format( size() );
		
		default: return super.getShapeText (shapeId, index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shapeId, int index ){
		switch(shapeId){
		
		
		case 4:
			return ALIGNMENT_LEFT;
		
		case 9:
			return ALIGNMENT_CENTER;
		
		default: return super.getShapeTextAlignment (shapeId , index );
		}
	}
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shapeId, int index ){
		switch(shapeId){
		
		
		case 4:
			return counterFont;
		
		case 9:
			return sizeFont;
		
		default: return super.getShapeFont (shapeId, index );
		}
	}
	//endregion

	public Enter(Engine eng, Agent owner, AgentList<? extends Enter> pop)
	{
		super(eng, owner, pop);
		if( isTopLevelClass_xjal(Enter.class))
			instantiateBaseStructure_xjal();
	}
	@AnyLogicInternalCodegenAPI public void onOwnerChanged_xjal(){ super.onOwnerChanged_xjal(); }
	@AnyLogicInternalCodegenAPI public void instantiateBaseStructure_xjal(){  super.instantiateBaseStructure_xjal(); }

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static void initShapes(){
	}


	public Enter()
	{
	}
	public Enter(boolean addToCustomPopulation, boolean pushProtocol) {
		// Parameters are marked as set before they are assigned.
		markParametersAreSet();
		this.addToCustomPopulation = addToCustomPopulation;
		this.pushProtocol = pushProtocol;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void create(){
		super.create();
		// Clears the cached analysis so the first take after creation recomputes it.
		this.cachedAnalysis  = 0;
		setupInitialConditions_xjal( Enter.class );
		if( isTopLevelClass_xjal(Enter.class))
			onCreate();
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void start(){
		super.start();
		if( isTopLevelClass_xjal(Enter.class))
			onStartup();
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void onStartup(){
		super.onStartup();
		// Passes the final pushProtocol value to the out port once startup has run.
		applyPushProtocol();
	}

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal(){
		this.cachedAnalysis  = 0;
	}

	@AnyLogicInternalCodegenAPI
	private void resetCachedAnalysis(){
		this.cachedAnalysis  = 0;
	}

	@AnyLogicInternalCodegenAPI
	@SuppressWarnings("hiding")
	private static final long serialVersionUID = -6295423658277585929L;
}
