/*
 * Implements a process-flowchart block that takes resource units off an agent's seized-unit list
 * according to releaseMode and then releases each of them. Agents enter through the in port, which
 * create() maps onto the embedded plainTransfer block. Its onEnter runs onEnter, releaseUnitsOf
 * and onExit in that order, and the agent then leaves through out. releaseUnitsOf first moves the
 * chosen units from seizedUnits into a local list, and only then calls releaseUnit on each one.
 * releaseUnit either queues a wrap-up task on the unit or calls releaseAllResources on the unit's
 * own process-entity extension. enterWrapUp feeds units into an internal sub-flowchart whose true
 * branch is exposed as the wrapUp port, and the cached wrapUpRequired flag records whether that
 * branch is connected.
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
import com.xj.anylogic.engine.markup.Node;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.engine.presentation.ViewArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <code>Release</code> block releases resource units earlier {@link Seize}d by the agent.
 * <p>
 * Which units are released is defined by {@link #releaseMode}. In <a
 * href="#ALL"><code>ALL</code></a> mode, the block releases all the units currently
 * seized by the agent. In <a href="#ALL_FROM_SEIZES"><code>ALL_FROM_SEIZES</code></a>
 * mode only units seized by the <code>Seize</code> blocks listed in the
 * <i>seizeBlocks</i> parameter are released. In <a
 * href="#ALL_FROM_POOLS"><code>ALL_FROM_POOLS</code></a> mode only units of the pools
 * returned by the <i>resources</i> parameter are released. In <a
 * href="#SPECIFIED_RESOURCES"><code>SPECIFIED_RESOURCES</code></a> mode one unit is
 * released for each pool returned by the <i>resources</i> parameter. In <a
 * href="#SPECIFIED_QUANTITY"><code>SPECIFIED_QUANTITY</code></a> mode up to
 * <i>quantity</i> units of the pool returned by <i>resourcePool</i> are released.
 * <p>
 * A released unit gets a wrap-up task if wrap-up is required, or if it is a
 * <i>Moving</i> resource having a home location for which the <i>movingGoHome</i>
 * function parameter returns <code>true</code>; such a unit is then moved to its home
 * location. Other units are released at once.
 * <p>
 * The wrap-up task is configured with the <i>wrapUpTaskPolicyType</i>,
 * <i>wrapUpTaskPriority</i>, <i>wrapUpTaskPreemptionPolicy</i> and
 * <i>wrapUpUsageState</i> function parameters.
 * <p>
 * The block also provides possibility to execute some code upon different release stages.
 * Use corresponding function parameters for this:
 * <ul>
 * <li><i>onEnter</i> - upon agent entrance to the block</li>
 * <li><i>onReleaseUnit</i> - executed upon every unit of resource released by this
 * block</li>
 * <li><i>onExit</i> - upon agent exit from the block</li>
 * </ul>
 */
public class Release<T extends Agent> extends DEBlockResCompatible implements
		ResourceCompatibleBlock {
	/**
	 * Embedded block that agents actually pass through. The in and out ports are mapped onto its
	 * ports in create(), and its onEnter (see ReleasePlainTransfer) performs the release.
	 */
	public PlainTransfer<T> plainTransfer;
	/**
	 * The five blocks below form the wrap-up sub-flowchart wired in create(). unitWrapUpEnter
	 * leads to goHome. goHome's true branch runs through moveToHome to unitOut_xjal, and its false
	 * branch goes straight to unitOut_xjal. unitOut_xjal's true branch is mapped to the wrapUp
	 * port and its false branch ends in resourceEnd.
	 */
	public Enter<Agent> unitWrapUpEnter;
	public MoveTo<Agent> moveToHome;
	public SelectOutput<Agent> goHome;
	public ResourceTaskEnd<Agent> resourceEnd;
	public SelectOutput<Agent> unitOut_xjal;
	/**
	 * releaseUnitsOf has one case for each of the five modes. The static aliases further down let
	 * parameter code name these modes without the enum type.
	 */
	public static enum ReleaseMode {
		ALL, ALL_FROM_SEIZES, ALL_FROM_POOLS, SPECIFIED_RESOURCES, SPECIFIED_QUANTITY
	}

	/** Defines the way resources are released by the release block.
	 * <ul>
	 * <li><a href="#ALL"><span style="font-family:Courier">ALL</span></a> -
	 * default mode. All resources seized by the agent are released.
	 * <li><a href="#ALL_FROM_SEIZES"><span style="font-family:Courier">
	 * ALL_FROM_SEIZES</span></a> - all resources seized by the agent via the
	 * specified {@code Seize} blocks are released.
	 * <li><a href="#ALL_FROM_POOLS"><span style="font-family:Courier">
	 * ALL_FROM_POOLS</span></a> - all resources seized by the agent and belonging to the
	 * {@link ResourcePool}s returned by <span style="font-family:Courier">resources()</span> are released.
	 * <li><a href="#SPECIFIED_RESOURCES"><span style="font-family:Courier">
	 * SPECIFIED_RESOURCES</span></a> - one resource of each {@link ResourcePool} returned by
	 * <span style="font-family:Courier">resources()</span> is released.
	 * <li><a href="#SPECIFIED_QUANTITY"><span style="font-family:Courier">
	 * SPECIFIED_QUANTITY</span></a> - specified number of resources corresponding to the
	 * specified resource pool are released. The function parameters for this mode are:
	 * <ul>
	 * <li><span style="font-family:Courier">resourcePool()</span> - pool of resources to
	 * be released
	 * <li><span style="font-family:Courier">quantity()</span> - specifies quantity of
	 * resources to be released from the pool specified in
	 * <span style="font-family:Courier">resourcePool()</span> function
	 * </ul>
	 * </ul>
	 */
	public ReleaseMode releaseMode;

	/**
	 * Default mode ALL; setParametersToDefaultValues applies it directly.
	 */
	@AnyLogicInternalCodegenAPI
	public ReleaseMode _releaseMode_DefaultValue_xjal() {
		return ALL;
	}

	/**
	 * Compares by reference, so setting the current value again returns early and onChange runs
	 * only on a real change.
	 */
	public void set_releaseMode(ReleaseMode releaseMode) {
		if (releaseMode == this.releaseMode)
			return;
		this.releaseMode = releaseMode;

		onChange();
	}
	private void resetState() {
	}
	@AnyLogicInternalCodegenAPI
	private static void resetStatics() {
	}

	/** Specifies function returning {@link ResourcePool} to be released; <em>function parameter</em>. See {@link #releaseMode} */
	public ResourcePool resourcePool(T agent) {
		// Default null. Only SPECIFIED_QUANTITY mode calls this, and there a null pool is reported
		// through error with the parameterNotSpecifiedError message naming resourcePool.
		return null;
	}

	/** Specifies quantity of resources in {@link ResourcePool} to be released;
	 * <em>function parameter</em>. See {@link #releaseMode}
	 */
	public int quantity(T agent) {
		// Default 1. releaseUnitsOf treats a negative result as no limit within the pool, and a
		// result of 0 as release nothing.
		return 1;
	}
	/**
	 * Function parameter listing pools for ALL_FROM_POOLS and SPECIFIED_RESOURCES modes. The
	 * default empty array makes both modes release nothing, without any error. In
	 * SPECIFIED_RESOURCES null entries are skipped, and a pool may appear several times to release
	 * that many of its units.
	 */
	public ResourcePool[] resources(T agent) {
		return new ResourcePool[0];
	}
	/**
	 * Enumerate an array of {@link Seize} blocks, the resources obtained via which you want to release.
	 * **NOTE:** It affects only when *Release Mode* is {@link #ALL_FROM_SEIZES} <br>
	 * Default value is an empty array.
	 */
	public Seize[] seizeBlocks;

	@AnyLogicInternalCodegenAPI
	public Seize[] _seizeBlocks_DefaultValue_xjal() {
		// Empty default. setParametersToDefaultValues assigns it directly, so no check runs then;
		// in ALL_FROM_SEIZES mode releaseUnitsOf reports it as not specified.
		return new Seize[0];
	}

	/**
	 * Reference comparison, so a new array with the same contents still counts as a change. The
	 * non-empty check runs here whatever releaseMode is set to.
	 */
	public void set_seizeBlocks(Seize[] seizeBlocks) {
		if (seizeBlocks == this.seizeBlocks)
			return;
		this.seizeBlocks = seizeBlocks;
		checkSeizeBlocks();

		onChange();
	}
	private void recheckSeizeBlocks() {
		checkSeizeBlocks();
	}
	@AnyLogicInternalCodegenAPI
	private void checkSeizeBlocks() {
		// Null and zero-length arrays both count as not specified, and the error message names the
		// seizeBlocks parameter.
		if (seizeBlocks == null || seizeBlocks.length == 0) {
			error(Messages.getFormattedMessage(
					Messages.parameterNotSpecifiedError, "seizeBlocks"));
		}
	}
	/**
	 * Default true. With it, every moving unit that has a home location gets a wrap-up task in
	 * releaseUnit, even when the wrapUp port is unconnected.
	 */
	public boolean movingGoHome(T agent, Agent unit) {
		return true;
	}
	/** Specifies value of wrap up task's type. See {@link WrapUpPolicy}; <em>function
	 * parameter</em>. See {@link #wrapUpTaskPriority}
	 */
	public WrapUpPolicy wrapUpTaskPolicyType(T agent, Agent unit) {
		// Default WRAP_UP_ALWAYS. releaseUnit maps it to priority positive infinity with no
		// preemption.
		return WRAP_UP_ALWAYS;
	}
	/**
	 * Specifies the wrap-up task's priority value. Used when <i>policy type</i> is set to
	 * {@link WrapUpPolicy#WRAP_UP_PRIORITY_BASED}; <em>function parameter</em>
	 */
	public double wrapUpTaskPriority(T agent, Agent unit) {
		// Read only when wrapUpTaskPolicyType returns WRAP_UP_PRIORITY_BASED; default 0.
		return 0;
	}
	/** Specifies wrap-up task's preemption policy. See {@link ResourcePreemptionPolicy};
	 * <em>function parameter</em>. See {@link #wrapUpTaskPriority}
	 */
	public ResourcePreemptionPolicy wrapUpTaskPreemptionPolicy(T agent, Agent unit) {
		// Read only under WRAP_UP_PRIORITY_BASED, together with wrapUpTaskPriority; the default is
		// no preemption.
		return PP_NO_PREEMPTION;
	}
	/**
	 * Static aliases of enum constants, so parameter values and the defaults in this class can
	 * name them unqualified.
	 */
	public static final ReleaseMode ALL = ReleaseMode.ALL;

	public static final ReleaseMode ALL_FROM_POOLS = ReleaseMode.ALL_FROM_POOLS;

	public static final ReleaseMode SPECIFIED_QUANTITY = ReleaseMode.SPECIFIED_QUANTITY;

	public static final ReleaseMode ALL_FROM_SEIZES = ReleaseMode.ALL_FROM_SEIZES;

	public static final ResourcePreemptionPolicy PP_NO_PREEMPTION = ResourcePreemptionPolicy.PP_NO_PREEMPTION;

	public static final ResourcePreemptionPolicy PP_TERMINATE = ResourcePreemptionPolicy.PP_TERMINATE;

	public static final ReleaseMode SPECIFIED_RESOURCES = ReleaseMode.SPECIFIED_RESOURCES;

	public static final ResourceUsageState USAGE_BUSY = ResourceUsageState.USAGE_BUSY;

	public static final ResourceUsageState USAGE_IDLE = ResourceUsageState.USAGE_IDLE;

	public static final ResourceUsageState USAGE_NOT_COUNTED = ResourceUsageState.USAGE_NOT_COUNTED;

	/** Wrap-up task gets the highest priority and is not preempted. */
	public static final WrapUpPolicy WRAP_UP_ALWAYS = WrapUpPolicy.WRAP_UP_ALWAYS;

	/**
	 * Wrap-up task gets the lowest priority and is terminated when preempted.
	 */
	public static final WrapUpPolicy WRAP_UP_IF_NO_TASKS = WrapUpPolicy.WRAP_UP_IF_NO_TASKS;

	/**
	 * Wrap-up task gets the priority and the preemption policy returned by
	 * {@link #wrapUpTaskPriority} and {@link #wrapUpTaskPreemptionPolicy}.
	 */
	public static final WrapUpPolicy WRAP_UP_PRIORITY_BASED = WrapUpPolicy.WRAP_UP_PRIORITY_BASED;
	@AnyLogicInternalCodegenAPI
	private static short flags = (short) 0;

	/** Provide custom code to be executed when an agent enters <code>Release</code> block;
	 * <em>function parameter</em>
	 */
	public void onEnter(T agent) {
	}
	/** Specifies custom code to be executed each time when resource is released;
	 * <em>function parameter</em>
	 */
	public void onReleaseUnit(T agent, Agent unit) {
	}
	/** Provide custom code to be executed when an agent exits <code>Release</code> block;
	 * <em>function parameter</em>
	 */
	public void onExit(T agent) {
	}
	/**
	 * Assigns the fields directly rather than through the set_ methods, so neither onChange nor
	 * the seizeBlocks check runs when defaults are applied.
	 */
	@Override
	public void setParametersToDefaultValues() {
		super.setParametersToDefaultValues();
		releaseMode = _releaseMode_DefaultValue_xjal();
		seizeBlocks = _seizeBlocks_DefaultValue_xjal();
	}
	/**
	 * With setModelChanged true the value goes through the setter, which calls onChange and, for
	 * seizeBlocks, runs the non-empty check. With false the value is stored as is. Returns true
	 * for the two names handled here and otherwise defers to the superclass; a value of the wrong
	 * type fails the cast.
	 */
	@Override
	public boolean setParameter(String name, Object value, boolean setModelChanged) {
		if ("releaseMode".equals(name)) {
			if (setModelChanged)
				set_releaseMode((ReleaseMode) value);
			else
				this.releaseMode = (ReleaseMode) value;
			return true;
		}
		if ("seizeBlocks".equals(name)) {
			if (setModelChanged)
				set_seizeBlocks((Seize[]) value);
			else
				this.seizeBlocks = (Seize[]) value;
			return true;
		}
		return super.setParameter(name, value, setModelChanged);
	}
	/**
	 * Identity comparison against each embedded block; any other agent is named by the superclass.
	 */
	@Override
	public String getNameOf(Agent agent) {
		if (agent == plainTransfer)
			return "plainTransfer";
		if (agent == unitWrapUpEnter)
			return "unitWrapUpEnter";
		if (agent == moveToHome)
			return "moveToHome";
		if (agent == goHome)
			return "goHome";
		if (agent == resourceEnd)
			return "resourceEnd";
		if (agent == unitOut_xjal)
			return "unitOut_xjal";
		return super.getNameOf(agent);
	}
	@Override
	public String getNameOf(AgentList<?> v) {
		return super.getNameOf(v);
	}
	/**
	 * Passes this Release both as the owner whose callbacks are invoked and as the owning agent,
	 * with no population. The other new… factories follow the same pattern.
	 */
	private PlainTransfer<T> newPlainTransfer() {
		ReleasePlainTransfer r;
		return r = new ReleasePlainTransfer(this, getEngine(), this, null);
	}
	private static void clearDefaults() {
	}
	@SuppressWarnings({ "rawtypes" })
	private static void createPlainTransfer(PlainTransfer b_plainTransfer) {
		b_plainTransfer.create();
	}
	private Enter<Agent> newUnitWrapUpEnter() {
		UnitWrapUpEnterBlock e;
		return e = new UnitWrapUpEnterBlock(this, getEngine(), this, null);
	}
	private static void initUnitWrapUpEnter(Enter<Agent> b_unitWrapUpEnter) {
		b_unitWrapUpEnter.addToCustomPopulation = b_unitWrapUpEnter
				._addToCustomPopulation_DefaultValue_xjal();
		b_unitWrapUpEnter.pushProtocol = b_unitWrapUpEnter
				._pushProtocol_DefaultValue_xjal();
	}
	private static void createUnitWrapUpEnter(Enter<Agent> b_unitWrapUpEnter) {
		b_unitWrapUpEnter.create();
	}
	private MoveTo<Agent> newMoveToHome() {
		MoveToHomeBlock m;
		return m = new MoveToHomeBlock(this, getEngine(), this, null);
	}
	private static void initMoveToHome(MoveTo<Agent> b_moveToHome) {
		b_moveToHome.mode = b_moveToHome._mode_DefaultValue_xjal();
		b_moveToHome.destinationType = MoveTo.DEST_NODE_XYZ;
		b_moveToHome.destinationUseRotation = true;
		b_moveToHome.destinationXYZInNetwork = b_moveToHome
				._destinationXYZInNetwork_DefaultValue_xjal();
		b_moveToHome.destinationXYZNotInNetwork = b_moveToHome
				._destinationXYZNotInNetwork_DefaultValue_xjal();
		b_moveToHome.useOffsets = b_moveToHome
				._useOffsets_DefaultValue_xjal();
		b_moveToHome.restoreSpeedOnArrival = b_moveToHome
				._restoreSpeedOnArrival_DefaultValue_xjal();
	}
	private static void createMoveToHome(MoveTo<Agent> b_moveToHome) {
		b_moveToHome.create();
	}
	private SelectOutput<Agent> newGoHome() {
		GoHomeSelectOutput g;
		return g = new GoHomeSelectOutput(this, getEngine(), this, null);
	}
	private static void initGoHome(SelectOutput<Agent> b_goHome) {
		b_goHome.conditionIsProbabilistic = false;
	}
	private static void createGoHome(SelectOutput<Agent> b_goHome) {
		b_goHome.create();
	}
	private ResourceTaskEnd<Agent> newResourceEnd() {
		ResourceEndBlock r;
		return r = new ResourceEndBlock(this, getEngine(), this, null);
	}
	private static void clearDefaultsUnused() {
	}
	private static void createResourceEnd(ResourceTaskEnd<Agent> b_resourceEnd) {
		b_resourceEnd.create();
	}
	private SelectOutput<Agent> newUnitOut() {
		UnitOutSelectOutput u;
		return u = new UnitOutSelectOutput(this, getEngine(), this, null);
	}
	private static void initUnitOut(SelectOutput<Agent> b_unitOut) {
		b_unitOut.conditionIsProbabilistic = false;
	}
	private static void createUnitOut(SelectOutput<Agent> b_unitOut) {
		b_unitOut.create();
	}
	private void processRelease(T agent) {
		onEnter(agent);
		releaseUnitsOf(agent);
		onExit(agent);
	}
	private static Node homeLocationOf(Agent agent) {
		return agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeLocation();
	}
	private static double homeXOf(Agent agent) {
		return agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeX();
	}
	private static double homeYOf(Agent agent) {
		return agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeY();
	}
	private static double homeZOf(Agent agent) {
		return agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeZ();
	}
	private static double homeRotationOf(Agent agent) {
		return agent.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
				.getHomeRotation();
	}
	private static double zeroVerticalRotation() {
		return 0;
	}
	private boolean goHomeCondition(Agent unit) {
		if (checkWrapUpRequired()
				&& (ProcessModelingHelpers.getResourceTypeOf(unit) != ResourcePool.RESOURCE_MOVING || !movingGoHome(
						ProcessModelingHelpers.getEntityOf(unit), unit)
				|| homeLocationOf(unit) == null)) {
			return false;
		} else {
			return true;
		}
	}
	private boolean checkWrapUpRequired() {
		return isWrapUpRequired();
	}
	/**
	 * Runs in two phases. First the switch moves the chosen units from the agent's seizedUnits
	 * into toRelease, removing them through the iterator so the list can be edited while it is
	 * walked. Only afterwards is releaseUnit called on each unit, so onReleaseUnit already sees
	 * the updated list.
	 */
	@AnyLogicInternalAPI
	public void releaseUnitsOf(T agent) {
		ProcessEntity processEntity = agent.ext(ProcessModelingHelpers.extensionClass);
		ArrayList<Agent> toRelease = new ArrayList<Agent>();
		LinkedList<Agent> seizedUnits;
		// An agent with no seized-unit list gets nothing released and no error; onEnter and onExit
		// are still run by the caller.
		if ((seizedUnits = processEntity.seizedUnits) == null) {
			return;
		}
		switch (releaseMode) {
		case ALL:
			// Copy then clear: every seized unit is released, in list order, and the list is left
			// empty.
			toRelease.addAll(seizedUnits);
			seizedUnits.clear();
			break;
		case ALL_FROM_SEIZES:
			// This mode requires seizeBlocks, so null or empty is reported through error before
			// the scan starts.
			if (seizeBlocks == null || seizeBlocks.length == 0) {
				error(Messages.getFormattedMessage(
						Messages.parameterNotSpecifiedError, "seizeBlocks"));
			}
			for (Iterator<Agent> it = seizedUnits.iterator(); it.hasNext();) {
				Agent unit = it.next();
				// A unit is kept only if the Seize block it was taken by is listed in seizeBlocks;
				// all other units stay seized.
				if (!UtilitiesArray.arrayContains(seizeBlocks,
						ProcessModelingHelpers.getSeizeFromAgent(unit))) {
					continue;
				}
				toRelease.add(unit);
				it.remove();
			}
			break;
		case ALL_FROM_POOLS:
			ResourcePool[] resourcePools;
			// Null or empty resources releases nothing. Otherwise every seized unit whose pool
			// appears in the array is released, not just one per pool.
			if ((resourcePools = resources(agent)) == null || resourcePools.length == 0) {
				break;
			}
			for (Iterator<Agent> it = seizedUnits.iterator(); it.hasNext();) {
				Agent unit = it.next();
				ResourcePool pool = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass)
						.resourcePool();
				if (!UtilitiesArray.arrayContains(resourcePools, pool)) {
					continue;
				}
				toRelease.add(unit);
				it.remove();
			}
			break;
		// Releases one unit per non-null entry of resources. toRelease is first filled with one
		// null slot per non-null pool, where slot k belongs to the k-th non-null entry. Each
		// seized unit then fills the first empty slot whose pool matches.
		case SPECIFIED_RESOURCES:
			resourcePools = resources(agent);
			int seizedAgain = 0;
			if (resourcePools == null || resourcePools.length <= 0) {
				break;
			}
			// One slot per entry at most, so the list never has to grow while slots are added.
			toRelease.ensureCapacity(resourcePools.length);
			int poolsCount = 0;
			for (int i = 0; i < resourcePools.length; i++) {
				// null pools are skipped
				if (resourcePools[i] == null) {
					continue;
				}
				// Placeholder slot that a matching unit later replaces; poolsCount ends as the
				// number of slots.
				toRelease.add(null);
				poolsCount++;
			}
			for (Iterator<Agent> it = seizedUnits.iterator(); it.hasNext();) {
				Agent unit = it.next();
				ResourceUnitExtension unitExt;
				unitExt = unit.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
				// idxToAdd counts the non-null pools already passed, so it is the slot index of
				// resourcePools[i]. Example: resources {A, null, A, B} gives 3 slots. With seized
				// units [a1, b1, a2, a3], a1 fills slot 0. b1 passes the A slots and fills slot 2.
				// a2 fills slot 1, the scan stops with a3 still seized, and a1, a2, b1 are
				// released in that order.
				for (int i = 0, idxToAdd = 0; i < resourcePools.length; i++) {
					// null pools are skipped
					if (resourcePools[i] == null) {
						continue;
					}
					if (toRelease.get(idxToAdd) == null
							&& unitExt.resourcePool() == resourcePools[i]) {
						// one unit per listed pool; the same pool may be
						// listed more than once
						toRelease.set(idxToAdd, unit);
						it.remove();
						seizedAgain++;
						break;
					}
					idxToAdd++;
				}
				// Stops the outer scan once every slot is filled, leaving the remaining units
				// seized.
				if (seizedAgain == poolsCount) {
					break;
				}
			}
			if (seizedAgain < poolsCount) {
				// at least one of the listed pools has no unit seized by
				// the current agent
				errorInModel(Messages
						.getMessage(Messages.resourceNotPossessedReleaseError));
			}
			break;
		case SPECIFIED_QUANTITY:
			int quantity;
			// Zero leaves the case at once, so resourcePool is not even evaluated. A negative
			// value becomes Integer.MAX_VALUE, which the countdown below never reaches, so every
			// unit of the pool is released.
			if ((quantity = quantity(agent)) < 0) {
				// negative quantity means all resources
				quantity = Integer.MAX_VALUE;
			} else if (quantity == 0) {
				break;
			}
			ResourcePool rp;
			// Once the quantity is non-zero the pool is required; a null pool is reported through
			// error.
			if ((rp = resourcePool(agent)) == null) {
				error(Messages.getFormattedMessage(
						Messages.parameterNotSpecifiedError, "resourcePool"));
			}
			for (Iterator<Agent> it = seizedUnits.iterator(); it.hasNext();) {
				// Checked before next(), so the walk ends as soon as enough units are taken.
				// Example: quantity 2 with seized [p1, q1, p2, p3], where only q1 belongs to
				// another pool, releases p1 and p2 and leaves q1 and p3 seized.
				if (quantity == 0) {
					break;
				}
				Agent unit = it.next();
				ResourceUnitExtension unitExt = unit
						.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
				if (unitExt.resourcePool() != rp) {
					// skip other resources
					continue;
				}
				toRelease.add(unit);
				it.remove();
				quantity--;
			}
			break;
		default:
			error(Messages.getFormattedMessage(
					Messages.invalidReleaseModeError, releaseMode));
			break;
		}
		// Release happens in toRelease order. For SPECIFIED_RESOURCES that is slot order, not
		// seizure order.
		for (Agent unit : toRelease) {
			releaseUnit(agent, unit);
		}
	}
	/**
	 * Gives the full name, then the in and out port labels, each on its own line.
	 */
	public String toString() {
		String str = "";
		str = getFullName() + ": Release\n";
		str += Messages.getMessage(Messages.inLabel) + in + "\n";
		str += Messages.getMessage(Messages.outLabel) + out;
		return str;
	}
	/**
	 * Reads the unit's current task before detaching the unit; finish() is called on that task in
	 * both branches, so it must not be null. A wrap-up task is created when isWrapUpRequired()
	 * holds, or when the unit is a moving resource for which movingGoHome is true and a home
	 * location is set. Because && binds tighter than ||, the home check applies only to the moving
	 * case.
	 */
	final void releaseUnit(T agent, Agent unit) {
		ResourceUnitExtension unitExt = unit
				.ext(ProcessModelingHelpers.resourceUnitExtensionClass);
		ResourceUnitTask releasedTask = unitExt.currentTask();
		unitExt.setAttached(null);
		if (isWrapUpRequired()
				|| (unitExt.getResourceType() == ResourcePool.RESOURCE_MOVING && movingGoHome(
						agent, unit)) && unitExt.getHomeLocation() != null) {
			double wrapUpTaskPriority;
			ResourcePreemptionPolicy wrapUpTaskPreemptionPolicy;
			// Priority and preemption depend on the policy. ALWAYS gives positive infinity with no
			// preemption, and IF_NO_TASKS gives negative infinity with termination. PRIORITY_BASED
			// asks the two function parameters.
			switch (wrapUpTaskPolicyType(agent, unit)) {
			case WRAP_UP_ALWAYS:
				wrapUpTaskPriority = Double.POSITIVE_INFINITY;
				wrapUpTaskPreemptionPolicy = PP_NO_PREEMPTION;
				break;
			case WRAP_UP_IF_NO_TASKS:
				wrapUpTaskPriority = Double.NEGATIVE_INFINITY;
				wrapUpTaskPreemptionPolicy = PP_TERMINATE;
				break;
			case WRAP_UP_PRIORITY_BASED:
				wrapUpTaskPriority = wrapUpTaskPriority(agent, unit);
				wrapUpTaskPreemptionPolicy = wrapUpTaskPreemptionPolicy(agent, unit);
				break;
			default:
				// wrapUpTaskPolicyType is evaluated a second time here, to name the value in the
				// message.
				throw error("Internal error: " + wrapUpTaskPolicyType(agent, unit));
			}
			// The released task is handed to the wrap-up task only when it is a
			// ResourceUnitEntityServiceSubtask, otherwise null is passed. The wrap-up task is
			// queued before the released task is finished below.
			unitExt.addTask(new ResourceUnitWrapUpTask(this, unit,
					wrapUpTaskPriority, wrapUpTaskPreemptionPolicy,
					(ResourceUnitEntityServiceSubtask) (releasedTask instanceof ResourceUnitEntityServiceSubtask ? releasedTask : null),
					wrapUpUsageState(agent, unit)));
		} else {
			// No wrap-up: the release goes through the unit's own process-entity extension instead
			// of a task.
			unit.ext(ProcessModelingHelpers.extensionClass)
					.releaseAllResources();
		}
		releasedTask.finish();
		// The callback runs last, after the unit has been detached and its task finished.
		onReleaseUnit(agent, unit);
	}
	/**
	 * Cache for isWrapUpRequired, where null means not yet computed. create() and
	 * setupPlainVariables_xjal reset it to null.
	 */
	private Boolean wrapUpRequired;
	/**
	 * True when unitOut_xjal's true branch, which create() maps to the wrapUp port, is connected.
	 * The port is first marked as optional. The answer is then kept until the cache is reset, so
	 * later connection changes are not seen.
	 */
	final boolean isWrapUpRequired() {
		if (wrapUpRequired == null) {
			// evaluated once from the state of the unitOut true-branch port
			unitOut_xjal.outT.setConnectionOptional(true);
			wrapUpRequired = !unitOut_xjal.outT.isDisconnected();
		}
		return wrapUpRequired;
	}
	static void resetCaches() {
	}

	/** Specify value of the wrap up task's usage state. See {@link ResourceUsageState}
	 * <b>optional</b> <em>function parameter</em>
	 */
	public ResourceUsageState wrapUpUsageState(T agent, Agent unit) {
		return USAGE_BUSY;
	}
	/**
	 * Entry point of the wrap-up sub-flowchart: the unit is handed to unitWrapUpEnter, then flows
	 * to goHome and on to unitOut_xjal.
	 */
	final void enterWrapUp(Agent unit) {
		unitWrapUpEnter.take(unit);
	}

	/**
	 * Returns the owning agent when it is a RackStore, else null; the getters for RackPick,
	 * Service and PMLSettings below work the same way.
	 */
	public RackStore get_RackStore() {
		Agent owner;
		if ((owner = getOwner()) instanceof RackStore) {
			return (RackStore) owner;
		}
		return null;
	}

	public RackPick get_RackPick() {
		Agent owner;
		if ((owner = getOwner()) instanceof RackPick) {
			return (RackPick) owner;
		}
		return null;
	}

	public Service get_Service() {
		Agent owner;
		if ((owner = getOwner()) instanceof Service) {
			return (Service) owner;
		}
		return null;
	}

	/**
	 * Reaches an Assembler only through an owning Service, and returns null if either link is
	 * missing.
	 */
	public Assembler get_Assembler() {
		Service service;
		Assembler assembler;
		if ((service = get_Service()) != null && (assembler = service.get_Assembler()) != null) {
			return assembler;
		}
		return null;
	}

	public PMLSettings get_PMLSettings() {
		Agent owner;
		if ((owner = getOwner()) instanceof PMLSettings) {
			return (PMLSettings) owner;
		}
		return null;
	}
	/**
	 * Appends the six embedded blocks to the superclass list, first creating a LinkedList when the
	 * superclass returns null.
	 */
	public List<Object> getEmbeddedObjects() {
		List<Object> ret = super.getEmbeddedObjects();
		if (ret == null) {
			ret = new LinkedList<Object>();
		}
		ret.add(plainTransfer);
		ret.add(unitWrapUpEnter);
		ret.add(moveToHome);
		ret.add(goHome);
		ret.add(resourceEnd);
		ret.add(unitOut_xjal);
		return ret;
	}
	public AgentList<? extends Release> getPopulation() {
		return (AgentList<? extends Release>) super.getPopulation();
	}
	@SuppressWarnings("unchecked")
	public List<? extends Release> agentsInRange(double maxRange) {
		return (List<? extends Release>) super.agentsInRange(maxRange);
	}

	/**
	 * Builds the embedded blocks only when isTopLevelClass_xjal(Release.class) holds. create()
	 * dereferences them, so they must exist before it runs.
	 */
	public Release(Engine engine, Agent owner, AgentList<? extends Release> population) {
		super(engine, owner, population);
		if (isTopLevelClass_xjal(Release.class))
			instantiateBaseStructure_xjal();
	}

	@AnyLogicInternalCodegenAPI
	public void onOwnerChanged_xjal() {
		super.onOwnerChanged_xjal();

	}

	/**
	 * Superclass structure is built first, then one new instance per embedded block, each owned by
	 * this Release.
	 */
	@AnyLogicInternalCodegenAPI
	public void instantiateBaseStructure_xjal() {
		super.instantiateBaseStructure_xjal();
		plainTransfer = newPlainTransfer();
		unitWrapUpEnter = newUnitWrapUpEnter();
		moveToHome = newMoveToHome();
		goHome = newGoHome();
		resourceEnd = newResourceEnd();
		unitOut_xjal = newUnitOut();

	}

	@AnyLogicInternalCodegenAPI
	private static void clearModeMaps() {
	}
	/**
	 * Turns off insideEnabled on the five wrap-up blocks; plainTransfer is left unchanged.
	 */
	public void onCreate() {
		unitWrapUpEnter.insideEnabled = false;
		moveToHome.insideEnabled = false;
		goHome.insideEnabled = false;
		unitOut_xjal.insideEnabled = false;
		resourceEnd.insideEnabled = false;
	}
	/**
	 * A request about this block's out port is redirected to plainTransfer.out, because out only
	 * maps that port; plainTransfer resolves every port.
	 */
	@AnyLogicInternalAPI
	public InPort getInPort(Port<?, ?> out) {
		if (out == this.out) {
			out = plainTransfer.out;
		}
		return plainTransfer.getInPort(out);
	}
	/**
	 * Registers the origin view area when a map is given and returns the superclass count plus
	 * one; with a null map it only counts.
	 */
	@AnyLogicInternalCodegenAPI
	public int getViewAreas(Map<String, ViewArea> coll) {
		if (coll != null) {
			coll.put("_origin_VA", _origin_VA);
		}
		int count = super.getViewAreas(coll);
		return ++count;
	}

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}
	public Release() {
	}
	/**
	 * Marks parameters as set, then stores both values directly, so neither the seizeBlocks check
	 * nor onChange runs.
	 */
	public Release(ReleaseMode releaseMode, Seize[] seizeBlocks) {
		markParametersAreSet();
		this.releaseMode = releaseMode;
		this.seizeBlocks = seizeBlocks;
	}
	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		// Clears the wrap-up cache so the first later call of isWrapUpRequired recomputes it.
		wrapUpRequired = null;
		plainTransfer.create();
		// Each embedded block receives its parameter values before its own create() is called.
		unitWrapUpEnter.addToCustomPopulation = unitWrapUpEnter
				._addToCustomPopulation_DefaultValue_xjal();
		unitWrapUpEnter.pushProtocol = unitWrapUpEnter
				._pushProtocol_DefaultValue_xjal();
		unitWrapUpEnter.create();
		moveToHome.mode = moveToHome._mode_DefaultValue_xjal();
		moveToHome.destinationType = MoveTo.DEST_NODE_XYZ;
		moveToHome.destinationUseRotation = true;
		moveToHome.destinationXYZInNetwork = moveToHome
				._destinationXYZInNetwork_DefaultValue_xjal();
		moveToHome.destinationXYZNotInNetwork = moveToHome
				._destinationXYZNotInNetwork_DefaultValue_xjal();
		moveToHome.useOffsets = moveToHome
				._useOffsets_DefaultValue_xjal();
		moveToHome.restoreSpeedOnArrival = moveToHome
				._restoreSpeedOnArrival_DefaultValue_xjal();
		moveToHome.create();
		goHome.conditionIsProbabilistic = false;
		goHome.create();
		resourceEnd.create();
		unitOut_xjal.conditionIsProbabilistic = false;
		unitOut_xjal.create();
		// Create port mappings.
		in.map(plainTransfer.in);
		out.map(plainTransfer.out);
		// Wiring of the wrap-up sub-flowchart. The raw Port casts bypass the generic type check
		// between the connected ports.
		goHome.outT.connect((Port) moveToHome.in);
		goHome.in.connect(unitWrapUpEnter.out);
		moveToHome.out.connect(unitOut_xjal.in);
		goHome.outF.connect(unitOut_xjal.in);
		// wrapUp exposes unitOut_xjal's true branch, whose connection isWrapUpRequired tests; the
		// false branch ends in resourceEnd.
		wrapUp.map(unitOut_xjal.outT);
		unitOut_xjal.outF.connect((Port) resourceEnd.in);
		setupInitialConditions_xjal(Release.class);
		if (isTopLevelClass_xjal(Release.class))
			onCreate();
	}
	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		plainTransfer.start();
		unitWrapUpEnter.start();
		moveToHome.start();
		goHome.start();
		resourceEnd.start();
		unitOut_xjal.start();
		if (isTopLevelClass_xjal(Release.class))
			onStartup();
	}
	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {
		// Same cache reset as in create().
		wrapUpRequired = null;
	}
	@AnyLogicInternalCodegenAPI
	private void resetWrapUpRequired() {
		wrapUpRequired = null;
	}

	/**
	 * Ports are destroyed first, then the embedded blocks, with the superclass last.
	 */
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		in.onDestroy();
		out.onDestroy();
		wrapUp.onDestroy();
		plainTransfer.onDestroy();
		unitWrapUpEnter.onDestroy();
		moveToHome.onDestroy();
		goHome.onDestroy();
		resourceEnd.onDestroy();
		unitOut_xjal.onDestroy();
		super.onDestroy();
	}

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = -8637328364567988261L;

	/**
	 * Created in the instance initializer below, which runs before any constructor body, so
	 * create() can map them.
	 */
	public FlowchartMappedPort in;
	public FlowchartMappedPort out;
	public FlowchartMappedPort wrapUp;
	// Presentation
	public ViewArea _origin_VA = new ViewArea(this, "[Origin]", 0D, 0D,
			ViewArea.TOP_LEFT, ViewArea.SPECIFIED_ZOOM, 1D, 100D, 100D);
	{
		in = new FlowchartMappedPort(this);
		out = new FlowchartMappedPort(this);
		wrapUp = new FlowchartMappedPort(this);
	}

	/**
	 * All four fonts refer to the one 8-point SansSerif instance set in the static block.
	 */
	@AnyLogicInternalCodegenAPI
	private static Font textInFont;
	@AnyLogicInternalCodegenAPI
	private static Font textOutFont;
	@AnyLogicInternalCodegenAPI
	private static Font unitOutFont;
	@AnyLogicInternalCodegenAPI
	private static Font blocksFont;
	static {
		textInFont = (textOutFont = new Font("SansSerif", 0, 8));
		unitOutFont = textOutFont;
		blocksFont = textOutFont;
	}
	/**
	 * Shape ids used by the presentation methods; allGroup (-1) and noneShape (0) also serve as
	 * group ids.
	 */
	private static final int noneShape = 0;
	private static final int lineShape = 1;
	private static final int textOutShape = 2;
	private static final int textInShape = 3;
	private static final int ovalShape = 4;
	private static final int polyShape = 5;
	private static final int clickAreaShape = 6;
	private static final int cannotExitShape = 7;
	private static final int textOutUnitsShape = 8;
	private static final int textSizeShape = 9;
	@AnyLogicInternalCodegenAPI
	private static final int spareShape = 10;
	/**
	 * Every shape id except noneShape; returned for allGroup.
	 */
	@AnyLogicInternalCodegenAPI
	private static int[] allShapes = new int[] { lineShape, textOutShape,
			textInShape, ovalShape, polyShape, clickAreaShape, cannotExitShape,
			textOutUnitsShape, textSizeShape };
	@AnyLogicInternalCodegenAPI
	private static int[] emptyGroup = new int[0];
	private static final int allGroup = -1;
	/**
	 * Offsets of the three polyline points from polyShape's position (74, 57), giving points (74,
	 * 57), (70, 62) and (66, 57). getShapePointsDx and getShapePointsDy return these shared
	 * arrays.
	 */
	@AnyLogicInternalCodegenAPI
	private static double[] polyDx = new double[] { 0.0D, -4.0D, -8.0D };
	@AnyLogicInternalCodegenAPI
	private static double[] polyDy = new double[] { 0.0D, 5.0D, 0.0D };
	/**
	 * Clicks on the click-sensitive area are consumed here; other shapes go to the superclass.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean onShapeClick(int shape, int area, double x, double y) {
		switch (shape) {
		case clickAreaShape: 
			return true;
		}
		return super.onShapeClick(shape, area, x, y);
	}
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyDx() {
		return (new double[] { 0.0D, -4.0D, -8.0D });
	}
	@AnyLogicInternalCodegenAPI
	private static double[] defaultPolyDy() {
		return (new double[] { 0.0D, 5.0D, 0.0D });
	}
	/**
	 * allGroup lists all shapes and noneShape is an empty group.
	 */
	@AnyLogicInternalCodegenAPI
	public int[] getShapeGroupContent(int shapeGroup) {
		switch (shapeGroup) {
		case allGroup: 
			return allShapes;
		case noneShape: 
			return emptyGroup;
		default:
			return super.getShapeGroupContent(shapeGroup);
		}
	}
	@AnyLogicInternalCodegenAPI
	public String getNameOfShape(int shape) {
		switch (shape) {
		case lineShape: 
			return "line";
		case textOutShape: 
			return "textOutCount";
		case textInShape: 
			return "textInCount";
		case ovalShape: 
			return "oval";
		case polyShape: 
			return "poly";
		case clickAreaShape: 
			return "clickSensitiveArea";
		case cannotExitShape: 
			return "cannotExitIndicator";
		case textOutUnitsShape: 
			return "textOutCount1";
		case textSizeShape: 
			return "textSizeUnits";
		default:
			return super.getNameOfShape(shape);
		}
	}
	@AnyLogicInternalCodegenAPI
	public ShapeType getShapeType(int shape) {
		switch (shape) {
		case allGroup: 
			return SHAPE_GROUP;
		case noneShape: 
			return SHAPE_GROUP;
		case lineShape: 
			return SHAPE_LINE;
		case textOutShape: 
			return SHAPE_TEXT;
		case textInShape: 
			return SHAPE_TEXT;
		case ovalShape: 
			return SHAPE_OVAL;
		case polyShape: 
			return SHAPE_POLYLINE;
		case clickAreaShape: 
			return SHAPE_ROUNDED_RECTANGLE;
		case cannotExitShape: 
			return SHAPE_OVAL;
		case textOutUnitsShape: 
			return SHAPE_TEXT;
		case textSizeShape: 
			return SHAPE_TEXT;
		default:
			return super.getShapeType(shape);
		}
	}
	/**
	 * The in and out counters follow plainTransfer's own shape visibility. The units counter
	 * appears only once unitOut_xjal's true branch has a positive count. The size text appears
	 * only when counters are enabled and moveToHome holds at least one agent.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean isShapeVisible(int shape) {
		switch (shape) {
		case textOutShape: 
			return plainTransfer.isShapeVisible(2);
		case textInShape: 
			return plainTransfer.isShapeVisible(2);
		case cannotExitShape: 
			return plainTransfer.isShapeVisible(4);
		case textOutUnitsShape: 
			return unitOut_xjal.isShapeVisible(8) && unitOut_xjal.outT.count() > 0L;
		case textSizeShape: 
			return getSettings().showCountersAtBlocks && moveToHome.size() > 0;
		}
		return super.isShapeVisible(shape);
	}
	/**
	 * Positions in block coordinates. The line starts at x 55 with dx 30, so it spans 55 to 85 at
	 * y 50, between the in and out ports drawn at (50, 50) and (90, 50).
	 */
	@AnyLogicInternalCodegenAPI
	public double getShapeX(int shape, int property) {
		switch (shape) {
		case lineShape: 
			return 55D;
		case textOutShape: 
			return 80D;
		case textInShape: 
			return 60D;
		case ovalShape: 
			return 70D;
		case polyShape: 
			return 74D;
		case clickAreaShape: 
			return 55D;
		case cannotExitShape: 
			return 90D;
		case textOutUnitsShape: 
			return 80D;
		case textSizeShape: 
			return 63D;
		}
		return super.getShapeX(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeY(int shape, int property) {
		switch (shape) {
		case lineShape: 
			return 50D;
		case textOutShape: 
			return 56D;
		case textInShape: 
			return 56D;
		case ovalShape: 
			return 50D;
		case polyShape: 
			return 57D;
		case clickAreaShape: 
			return 40D;
		case cannotExitShape: 
			return 50D;
		case textOutUnitsShape: 
			return 65D;
		case textSizeShape: 
			return 65D;
		}
		return super.getShapeY(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public Color getShapeLineColor(int shape, int property) {
		switch (shape) {
		case lineShape: 
			return UtilitiesColor.steelBlue;
		case ovalShape: 
			return UtilitiesColor.steelBlue;
		case polyShape: 
			return null;
		case clickAreaShape: 
			return null;
		case cannotExitShape: 
			return UtilitiesColor.red;
		}
		return super.getShapeLineColor(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public Color getShapeFillColor(int shape, int property) {
		switch (shape) {
		case textOutShape: 
			return UtilitiesColor.royalBlue;
		case textInShape: 
			return UtilitiesColor.royalBlue;
		case ovalShape: 
			return UtilitiesColor.white;
		case polyShape: 
			return UtilitiesColor.limeGreen;
		case textOutUnitsShape: 
			return UtilitiesColor.royalBlue;
		case textSizeShape: 
			return UtilitiesColor.green;
		}
		return super.getShapeFillColor(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public LineStyle getShapeLineStyle(int shape, int property) {
		switch (shape) {
		case lineShape: 
			return LINE_STYLE_SOLID;
		case ovalShape: 
			return LINE_STYLE_SOLID;
		case polyShape: 
			return LINE_STYLE_SOLID;
		case clickAreaShape: 
			return LINE_STYLE_SOLID;
		case cannotExitShape: 
			return LINE_STYLE_SOLID;
		}
		return super.getShapeLineStyle(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeLineWidth(int shape, int property) {
		switch (shape) {
		case cannotExitShape: 
			return 3.0D;
		}
		return super.getShapeLineWidth(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDx(int shape, int property) {
		switch (shape) {
		case lineShape: 
			return 30D;
		}
		return super.getShapeLineDx(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeLineDy(int shape, int property) {
		switch (shape) {
		case lineShape: 
			return 0D;
		}
		return super.getShapeLineDy(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeWidth(int shape, int property) {
		switch (shape) {
		case ovalShape: 
			return 6D;
		case clickAreaShape: 
			return 30D;
		case cannotExitShape: 
			return 20D;
		}
		return super.getShapeWidth(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeHeight(int shape, int property) {
		switch (shape) {
		case ovalShape: 
			return 6D;
		case clickAreaShape: 
			return 20D;
		case cannotExitShape: 
			return 20D;
		}
		return super.getShapeHeight(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusX(int shape, int property) {
		switch (shape) {
		case ovalShape: 
			return 3D;
		case clickAreaShape: 
			return 5D;
		case cannotExitShape: 
			return 10D;
		}
		return super.getShapeRadiusX(shape, property);
	}
	/**
	 * The oval and cannot-exit shapes reuse their X radius, so they are circles of radius 3 and
	 * 10.
	 */
	@AnyLogicInternalCodegenAPI
	public double getShapeRadiusY(int shape, int property) {
		switch (shape) {
		case ovalShape: 
			return getShapeRadiusX(shape, property);
		case clickAreaShape: 
			return 5D;
		case cannotExitShape: 
			return getShapeRadiusX(shape, property);
		}
		return super.getShapeRadiusY(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public int getShapeNPoints(int shape, int property) {
		switch (shape) {
		case polyShape: 
			return 3;
		}
		return super.getShapeNPoints(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDx(int shape, int property) {
		switch (shape) {
		case polyShape: 
			return polyDx;
		}
		return super.getShapePointsDx(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public double[] getShapePointsDy(int shape, int property) {
		switch (shape) {
		case polyShape: 
			return polyDy;
		}
		return super.getShapePointsDy(shape, property);
	}
	/**
	 * Counter texts come from plainTransfer and unitOut_xjal; the size text wraps moveToHome's
	 * agent count in parentheses, e.g. "(2)".
	 */
	@AnyLogicInternalCodegenAPI
	public Object getShapeText(int shape, int property) {
		switch (shape) {
		case textOutShape: 
			return plainTransfer.getShapeText(2);
		case textInShape: 
			return plainTransfer.getShapeText(2);
		case textOutUnitsShape: 
			return unitOut_xjal.getShapeText(8);
		case textSizeShape: 
			return "(" + moveToHome.size() + ")";
		}
		return super.getShapeText(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public Font getShapeFont(int shape, int property) {
		switch (shape) {
		case textOutShape: 
			return textOutFont;
		case textInShape: 
			return textInFont;
		case textOutUnitsShape: 
			return unitOutFont;
		case textSizeShape: 
			return blocksFont;
		}
		return super.getShapeFont(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public TextAlignment getShapeTextAlignment(int shape, int property) {
		switch (shape) {
		case textOutShape: 
			return ALIGNMENT_LEFT;
		case textInShape: 
			return ALIGNMENT_RIGHT;
		case textOutUnitsShape: 
			return ALIGNMENT_LEFT;
		case textSizeShape: 
			return ALIGNMENT_RIGHT;
		}
		return super.getShapeTextAlignment(shape, property);
	}
	@AnyLogicInternalCodegenAPI
	public Object getPersistentShape(int shape) {
		switch (shape) {
		case noneShape: 
			return null;
		}
		return super.getPersistentShape(shape);
	}
	/**
	 * Nothing is drawn when both flags are set. Ports are placed at (50, 50), (90, 50) and (70,
	 * 70), matching addPortInspect.
	 */
	@AnyLogicInternalCodegenAPI
	private void drawPorts(Panel panel, Graphics2D g, boolean shouldFill,
			boolean skipSeparately) {
		if (skipSeparately && shouldFill) {
			return;
		}
		drawPort(panel, g, 50, 50, -10, -20, null, (Port) in);
		drawPort(panel, g, 90, 50, -10, -20, null, (Port) out);
		drawPort(panel, g, 70, 70, 5, 10, null, (Port) wrapUp);
	}
	/**
	 * Drawn only when shouldFill is false. Value parameters pass their current value with flag 0,
	 * and function parameters pass null with flag 4096.
	 */
	@AnyLogicInternalCodegenAPI
	private void drawParameters(Panel panel, Graphics2D g, boolean shouldFill) {
		if (!shouldFill) {
			drawParameter(panel, g, 350, 50, 10, 0, "releaseMode",
					releaseMode, 0);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 400, 210, 10, 0, "resourcePool",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 400, 230, 10, 0, "quantity",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 400, 150, 10, 0, "resources",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 400, 110, 10, 0, "seizeBlocks",
					seizeBlocks, 0);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 350, 400, 10, 0, "movingGoHome",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 350, 450, 10, 0, "wrapUpTaskPolicyType",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 400, 550, 10, 0, "wrapUpTaskPriority",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 400, 600, 10, 0, "wrapUpTaskPreemptionPolicy",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 350, 700, 10, 0, "wrapUpUsageState",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 350, 250, 10, 0, "onEnter",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 350, 300, 10, 0, "onReleaseUnit",
					null, 4096);
		}
		if (!shouldFill) {
			drawParameter(panel, g, 350, 350, 10, 0, "onExit",
					null, 4096);
		}
	}
	@AnyLogicInternalCodegenAPI
	private void drawPlainVariables(Panel panel, Graphics2D g, boolean shouldFill) {
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 70, 10, 0, "ALL", ALL, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 130, 10, 0, "ALL_FROM_POOLS",
					ALL_FROM_POOLS, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 190, 10, 0, "SPECIFIED_QUANTITY",
					SPECIFIED_QUANTITY, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 90, 10, 0, "ALL_FROM_SEIZES",
					ALL_FROM_SEIZES, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 420, 620, 10, 0, "PP_NO_PREEMPTION",
					PP_NO_PREEMPTION, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 420, 640, 10, 0, "PP_TERMINATE",
					PP_TERMINATE, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 170, 10, 0,
					"SPECIFIED_RESOURCES", SPECIFIED_RESOURCES, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 740, 10, 0, "USAGE_BUSY",
					USAGE_BUSY, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 760, 10, 0, "USAGE_IDLE",
					USAGE_IDLE, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 720, 10, 0, "USAGE_NOT_COUNTED",
					USAGE_NOT_COUNTED, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 470, 10, 0, "WRAP_UP_ALWAYS",
					WRAP_UP_ALWAYS, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 490, 10, 0,
					"WRAP_UP_IF_NO_TASKS", WRAP_UP_IF_NO_TASKS, true);
		}
		if (!shouldFill) {
			drawPlainVariable(panel, g, 370, 510, 10, 0,
					"WRAP_UP_PRIORITY_BASED", WRAP_UP_PRIORITY_BASED, true);
		}
	}
	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel panel, Graphics2D g, boolean shouldFill) {
		if (!shouldFill) {
			drawFunction(panel, g, 200, 50, 10, 0, "toString");
		}
		if (!shouldFill) {
			drawFunction(panel, g, -300, 200, 10, 0, "onCreate");
		}
	}
	/**
	 * The superclass always gets true for drawInAgentCoordinates, and isExternalAnimator is passed
	 * on as shouldFill.
	 */
	@AnyLogicInternalCodegenAPI
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator,
			boolean drawInAgentCoordinates) {
		super.drawModelElements(panel, g, isExternalAnimator, true);
		drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		drawParameters(panel, g, isExternalAnimator);
		drawPlainVariables(panel, g, isExternalAnimator);
		drawFunctions(panel, g, isExternalAnimator);
	}
	/**
	 * Only releaseMode and seizeBlocks can be inspected by clicking, and neither can when
	 * onlySmart is set.
	 */
	@AnyLogicInternalCodegenAPI
	private boolean addParameterInspect(Panel panel, double findX,
			double findY, boolean onlySmart) {
		if (!onlySmart && modelElementContains(findX, findY, 350D, 50D)) {
			panel.addInspect(350D, 50D, this, "releaseMode");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 400D, 110D)) {
			panel.addInspect(400D, 110D, this, "seizeBlocks");
			return true;
		}
		return false;
	}
	/**
	 * Hit-tests each static constant at the position where drawPlainVariables draws it; the first
	 * match wins.
	 */
	@AnyLogicInternalCodegenAPI
	private boolean addVariableInspect(Panel panel, double findX, double findY,
			boolean onlySmart) {
		if (!onlySmart && modelElementContains(findX, findY, 370D, 70D)) {
			panel.addInspect(370D, 70D, this, "ALL");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 130D)) {
			panel.addInspect(370D, 130D, this, "ALL_FROM_POOLS");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 190D)) {
			panel.addInspect(370D, 190D, this, "SPECIFIED_QUANTITY");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 90D)) {
			panel.addInspect(370D, 90D, this, "ALL_FROM_SEIZES");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 420D, 620D)) {
			panel.addInspect(420D, 620D, this, "PP_NO_PREEMPTION");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 420D, 640D)) {
			panel.addInspect(420D, 640D, this, "PP_TERMINATE");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 170D)) {
			panel.addInspect(370D, 170D, this, "SPECIFIED_RESOURCES");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 740D)) {
			panel.addInspect(370D, 740D, this, "USAGE_BUSY");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 760D)) {
			panel.addInspect(370D, 760D, this, "USAGE_IDLE");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 720D)) {
			panel.addInspect(370D, 720D, this, "USAGE_NOT_COUNTED");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 470D)) {
			panel.addInspect(370D, 470D, this, "WRAP_UP_ALWAYS");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 490D)) {
			panel.addInspect(370D, 490D, this, "WRAP_UP_IF_NO_TASKS");
			return true;
		} else if (!onlySmart && modelElementContains(findX, findY, 370D, 510D)) {
			panel.addInspect(370D, 510D, this, "WRAP_UP_PRIORITY_BASED");
			return true;
		}
		return false;
	}
	/**
	 * Returns false without a hit test when both skipSeparately and onlySmart are set.
	 */
	@AnyLogicInternalCodegenAPI
	private boolean addPortInspect(Panel panel, double findX, double findY,
			boolean onlySmart, boolean skipSeparately) {
		if (skipSeparately && onlySmart) {
			return false;
		} else if (modelElementContains(findX, findY, 50D, 50D)) {
			panel.addInspect(50D, 50D, this, "in");
			return true;
		} else if (modelElementContains(findX, findY, 90D, 50D)) {
			panel.addInspect(90D, 50D, this, "out");
			return true;
		} else if (modelElementContains(findX, findY, 70D, 70D)) {
			panel.addInspect(70D, 70D, this, "wrapUp");
			return true;
		}
		return false;
	}
	/**
	 * Tries parameters, then constants, then ports, and finally the superclass.
	 * computeDistanceToMouse is passed to addPortInspect as skipSeparately.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse,
			int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		if (addParameterInspect(panel, xmouse, ymouse, isExternalAnimator)) {
			return true;
		}
		if (addVariableInspect(panel, xmouse, ymouse, isExternalAnimator)) {
			return true;
		}
		if (addPortInspect(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
			return true;
		}
		return super
				.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}
	/**
	 * Port names are found by identity; any other port is named by the superclass.
	 */
	@AnyLogicInternalCodegenAPI
	public String getNameOf(Port<?, ?> p) {
		if (p == in) {
			return "in";
		} else if (p == out) {
			return "out";
		} else if (p == wrapUp) {
			return "wrapUp";
		} else {
			return super.getNameOf(p);
		}
	}
}
