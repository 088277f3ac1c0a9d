/*
 * Merges one agent from each of two input ports into a single outgoing agent of a process
 * flowchart. Arrivals at in1 and in2 fill one slot each. An arrival while its slot is taken is
 * only counted, and checkInputEvent later pulls it with receiveAnyEntity once clearEntities or
 * remove frees the slot. When both slots hold agents, combineEntities picks or builds the outgoing
 * entity according to combineMode and offers it on out, unless a held agent is suspended. When out
 * moves that entity on, resetPath destroys the consumed inputs, empties all three slots and
 * reschedules the input check.
 */
package com.xj.anylogic.libraries.processmodeling;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentList;
import com.xj.anylogic.engine.AnyLogicInternalCodegenAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.EventTimeout;
import com.xj.anylogic.engine.FlowchartBlock;
import com.xj.anylogic.engine.Port;
import com.xj.anylogic.engine.markup.AnimationStaticLocationProvider;
import com.xj.anylogic.engine.presentation.LineStyle;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeType;
import com.xj.anylogic.engine.presentation.TextAlignment;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * T1 is the agent type taken at in1, T2 at in2, and T the type of the outgoing entity. The casts
 * to these type variables are unchecked, so a mismatched agent fails only where it is used as that
 * type.
 */
public class Combine<T1 extends Agent, T2 extends Agent, T extends Agent> extends DEBlock {
	/**
	 * Chooses the outgoing entity in combineEntities. NEW builds one with newEntity, ENTITY1
	 * reuses the in1 agent and ENTITY2 reuses the in2 agent. The inputs not chosen are destroyed
	 * when the entity leaves.
	 */
	public enum CombineMode {
		NEW, ENTITY1, ENTITY2
	}

	public CombineMode combineMode;
	
	/**
	 * Markup locations for slot 1, slot 2 and the outgoing entity. When one is null, no position
	 * is applied for that slot.
	 */
	public AnimationStaticLocationProvider entityLocation1;
	public AnimationStaticLocationProvider entityLocation2;
	public AnimationStaticLocationProvider entityLocation;
	public boolean addToCustomPopulation;
	public boolean pushProtocol;
	public boolean restoreEntityLocationOnExit;
	/**
	 * Slot for the agent received at in1; at most one is held, and while it is non-null further
	 * in1 arrivals are deferred and counted.
	 */
	private T1 firstEntity;
	private T2 secondEntity;
	// number of entities waiting at the second input
	private int waitingAtIn2;
	// number of entities waiting at the first input
	private int waitingAtIn1;
	
	/**
	 * Agents held here that suspend() has paused; while the set is non-empty the outgoing entity
	 * is not offered on out. Being a set, suspending the same agent twice needs only one resume to
	 * clear it.
	 */
	private LinkedHashSet<Agent> suspendedAgents = new LinkedHashSet<Agent>();
	
	/**
	 * Mode of entity origination when combining two entities.
	 */
	@AnyLogicInternalCodegenAPI
	public CombineMode _combineMode_DefaultValue_xjal() {
		// With NEW as the default, a fresh agent from newEntity leaves the block and both inputs
		// are destroyed.
		return NEW;
	}

	private void onCombineModeChanged() {
	}

	/**
	 * Compares by identity, so setting the current mode again returns without calling onChange.
	 * The new mode is read at the next combineEntities, not for a pair already combined.
	 */
	public void set_combineMode(CombineMode mode) {
		if (mode == combineMode)
			return;
		combineMode = mode;
		onChange();
	}

	@AnyLogicInternalCodegenAPI
	private static void initCombineModeHook() {
	}

	/**
	 * New entity creation function.
	 */
	public Agent newEntity(T1 firstEntity, T2 secondEntity) {
		// Returns a plain Agent by default. combineEntities initializes the result as a new entity
		// only if it is neither input, so an override that returns firstEntity or secondEntity
		// skips that initialization.
		return new Agent();
	}

	/**
	 * Defines the markup shape of the first entity inside Combine.
	 */
	@AnyLogicInternalCodegenAPI
	public AnimationStaticLocationProvider _entityLocation1_DefaultValue_xjal() {
		return null;
	}

	private void onEntityLocation1Changed() {
	}

	/**
	 * Same early-return rule as the other setters; setFirstEntity reads the value when an agent
	 * enters slot 1, so only later arrivals use the new location.
	 */
	public void set_entityLocation1(AnimationStaticLocationProvider p) {
		if (p == entityLocation1)
			return;
		entityLocation1 = p;
		onChange();
	}

	@AnyLogicInternalCodegenAPI
	private static void initEntityLocation1Hook() {
	}

	/**
	 * Defines the markup shape of the second entity inside Combine.
	 */
	@AnyLogicInternalCodegenAPI
	public AnimationStaticLocationProvider _entityLocation2_DefaultValue_xjal() {
		return null;
	}

	private void onEntityLocation2Changed() {
	}

	/**
	 * Same as set_entityLocation1, but for slot 2; setSecondEntity reads it on entry.
	 */
	public void set_entityLocation2(AnimationStaticLocationProvider p) {
		if (p == entityLocation2)
			return;
		entityLocation2 = p;
		onChange();
	}

	@AnyLogicInternalCodegenAPI
	private static void initEntityLocation2Hook() {
	}

	/**
	 * Defines the markup shape of the entity being moved inside Combine.
	 */
	@AnyLogicInternalCodegenAPI
	public AnimationStaticLocationProvider _entityLocation_DefaultValue_xjal() {
		return null;
	}

	private void onEntityLocationChanged() {
	}

	/**
	 * Read by combineEntities both for the markup of a NEW entity and for positioning the outgoing
	 * entity in any mode.
	 */
	public void set_entityLocation(AnimationStaticLocationProvider p) {
		if (p == entityLocation)
			return;
		entityLocation = p;
		onChange();
	}

	@AnyLogicInternalCodegenAPI
	private static void initEntityLocationHook() {
	}

	/**
	 * Check to move new entities into one of the agent populations.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean _addToCustomPopulation_DefaultValue_xjal() {
		return false;
	}

	private void onAddToCustomPopulationChanged() {
	}

	public void set_addToCustomPopulation(boolean v) {
		if (v == addToCustomPopulation)
			return;
		addToCustomPopulation = v;
		onChange();
	}

	@AnyLogicInternalCodegenAPI
	private static void initAddToCustomPopulationHook() {
	}

	/**
	 * Agent population for the new entity.
	 */
	public AgentList population(T newEntity, T1 firstEntity, T2 secondEntity) {
		// Returns null by default. combineEntities calls this only when addToCustomPopulation is
		// true and passes the result to Source.initializeNewEntity.
		return null;
	}

	/**
	 * Check to use the push protocol.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean _pushProtocol_DefaultValue_xjal() {
		// False by default, so out does not hand the entity to instant requests (see pickAgent).
		return false;
	}

	private void onPushProtocolChanged() {
		// Keeps out's instant mode in step with pushProtocol.
		applyPushProtocol();
	}
	
	@AnyLogicInternalCodegenAPI
	private void applyPushProtocol() {
		// pickAgent returns nothing for instant requests while pushProtocol is false, so this flag
		// and the port mode must agree.
		out.setInstant(pushProtocol);
	}

	/**
	 * Unlike the other setters, this also updates out right away, before onChange.
	 */
	public void set_pushProtocol(boolean v) {
		if (v == pushProtocol)
			return;
		pushProtocol = v;
		applyPushProtocol();
		onChange();
	}

	/**
	 * Restore entities' locations to default ones on exit from block.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean _restoreEntityLocationOnExit_DefaultValue_xjal() {
		return true;
	}

	private void onRestoreEntityLocationOnExitChanged() {
	}

	public void set_restoreEntityLocationOnExit(boolean v) {
		if (v == restoreEntityLocationOnExit)
			return;
		restoreEntityLocationOnExit = v;
		onChange();
	}

	@AnyLogicInternalCodegenAPI
	private static void initRestoreEntityLocationHook() {
	}

	/**
	 * Action called when the first entity enters Combine. The current entity is available as variable agent.
	 */
	public void onEnter1(T1 agent) {
	}

	/**
	 * Action called when the second entity enters Combine. The current entity is available as variable agent.
	 */
	public void onEnter2(T2 agent) {
	}

	/**
	 * Action called when the new entity leaves Combine.
	 */
	public void onExit(T newEntity, T1 firstEntity, T2 secondEntity) {
	}

	@Override
	public void setParametersToDefaultValues() {
		// Runs the superclass defaults first, then resets all seven parameters from their
		// _DefaultValue_xjal methods. The fields are written directly, so onChange and
		// applyPushProtocol are not triggered.
		super.setParametersToDefaultValues();
		combineMode = _combineMode_DefaultValue_xjal();
		entityLocation1 = _entityLocation1_DefaultValue_xjal();
		entityLocation2 = _entityLocation2_DefaultValue_xjal();
		entityLocation = _entityLocation_DefaultValue_xjal();
		addToCustomPopulation = _addToCustomPopulation_DefaultValue_xjal();
		pushProtocol = _pushProtocol_DefaultValue_xjal();
		restoreEntityLocationOnExit = _restoreEntityLocationOnExit_DefaultValue_xjal();
	}

	@Override
	public boolean setParameter(String name, Object value, boolean synchronously) {
		// Each known name is handled and returns true. With synchronously set, the value goes
		// through the setter, which skips unchanged values and calls onChange; otherwise only the
		// field is written. Unknown names fall through to the superclass.
		if ("combineMode".equals(name)) {
			if (synchronously)
				set_combineMode((CombineMode) value);
			else
				combineMode = (CombineMode) value;
			return true;
		}
		if ("entityLocation1".equals(name)) {
			if (synchronously)
				set_entityLocation1((AnimationStaticLocationProvider) value);
			else
				entityLocation1 = (AnimationStaticLocationProvider) value;
			return true;
		}
		if ("entityLocation2".equals(name)) {
			if (synchronously)
				set_entityLocation2((AnimationStaticLocationProvider) value);
			else
				entityLocation2 = (AnimationStaticLocationProvider) value;
			return true;
		}
		if ("entityLocation".equals(name)) {
			if (synchronously)
				set_entityLocation((AnimationStaticLocationProvider) value);
			else
				entityLocation = (AnimationStaticLocationProvider) value;
			return true;
		}
		if ("addToCustomPopulation".equals(name)) {
			// The Boolean cast unboxes, so a null value for a boolean parameter throws
			// NullPointerException.
			if (synchronously)
				set_addToCustomPopulation((Boolean) value);
			else
				addToCustomPopulation = (Boolean) value;
			return true;
		}
		if ("pushProtocol".equals(name)) {
			// The direct write skips applyPushProtocol, so out keeps its old instant mode until
			// the setter or onStartup runs.
			if (synchronously)
				set_pushProtocol((Boolean) value);
			else
				pushProtocol = (Boolean) value;
			return true;
		}
		if ("restoreEntityLocationOnExit".equals(name)) {
			if (synchronously)
				set_restoreEntityLocationOnExit((Boolean) value);
			else
				restoreEntityLocationOnExit = (Boolean) value;
			return true;
		}
		return super.setParameter(name, value, synchronously);
	}

	/**
	 * Triggers processing of entities waiting in input ports.
	 */
	public EventTimeout checkInputEvent = new EventTimeout(this);

	@Override
	@AnyLogicInternalCodegenAPI
	public String getNameOf(EventTimeout event) {
		// Names and modes are given only for checkInputEvent; any other event is passed to the
		// superclass.
		if (event == checkInputEvent)
			return "checkInputEvent";
		return super.getNameOf(event);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public EventTimeout.Mode getModeOf(EventTimeout event) {
		if (event == checkInputEvent)
			return EVENT_TIMEOUT_MODE_USER;
		return super.getModeOf(event);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double getFirstOccurrenceTime(EventTimeout event) {
		// The input check first fires at time 0 after start().
		if (event == checkInputEvent)
			return 0.;
		return super.getFirstOccurrenceTime(event);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public double evaluateTimeoutOf(EventTimeout event) {
		// Zero timeout means each restart() from scheduleInputCheck schedules the check at the
		// current model time as its own event, rather than running it inside the caller.
		if (event == checkInputEvent)
			return 0.;
		return super.evaluateTimeoutOf(event);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void executeActionOf(EventTimeout event) {
		// Pulls at most one deferred agent per input, and only into an empty slot; each decrement
		// matches an increment made in transmit. Example: with waitingAtIn1 = 2, slot 1 empty and
		// slot 2 full, one agent is pulled, the counter drops to 1 and the pair is combined. The
		// second waiter is pulled only after clearEntities schedules the check again.
		if (event == checkInputEvent) {
			if (waitingAtIn1 > 0 && firstEntity == null) {
				// The entry hook runs after setFirstEntity has applied the slot's markup and
				// position, and the agent is then released from its source.
				setFirstEntity((T1) in1.receiveAnyEntity(false));
				onEnter1(firstEntity);
				ProcessEntity pe = firstEntity.ext(ProcessModelingHelpers.extensionClass);
				pe.releaseFromSource();
				waitingAtIn1--;
			}
			if (waitingAtIn2 > 0 && secondEntity == null) {
				setSecondEntity((T2) in2.receiveAnyEntity(false));
				onEnter2(secondEntity);
				ProcessEntity pe = secondEntity.ext(ProcessModelingHelpers.extensionClass);
				pe.releaseFromSource();
				waitingAtIn2--;
			}

			// Combines when both slots are filled, whether by these pulls or by an earlier direct
			// arrival.
			if (firstEntity != null && secondEntity != null) {
				combineEntities();
			}
			return;
		}
		super.executeActionOf(event);
	}

	/**
	 * Input port for the first entity.
	 */
	public InPort in1 = new InPort(this) {
		private static final long serialVersionUID = 3899672731155574296L;

		// Defers or accepts an arriving agent. With slot 1 taken, the agent is not received, only
		// counted, until checkInputEvent pulls it. Otherwise it is received, placed in the slot,
		// reported to onEnter1 and released from its source. The pair is then combined if slot 2
		// is already filled.
		@Override
		final void transmit(Agent agent, boolean immediately) {
			if (firstEntity != null) {
				++waitingAtIn1;
				return;
			}
			receiveImmediately(agent);
			setFirstEntity((T1) agent);
			onEnter1(firstEntity);
			ProcessEntity pe = firstEntity.ext(ProcessModelingHelpers.extensionClass);
			pe.releaseFromSource();
			if (secondEntity != null) {
				combineEntities();
			}
		}

		@Override
		final void cancelEntry(Agent entity) {
			// A deferred agent withdraws before being pulled; the counter must drop so
			// checkInputEvent does not try to receive it.
			super.cancelEntry(entity);
			--waitingAtIn1;
		}

		@Override
		final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
			// Raises data's maximum to the incoming index, then continues the analysis through out
			// with index 1.
			data.raiseMax(index);
			return out.analyzeLoop(visited, tracePorts, data, 1);
		}

		@Override
		final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
			// After the base capacity check, reachability is also checked downstream through out.
			super.ensureCapacity(visited, data);
			out.checkReachable(visited, data);
		}
	};

	/**
	 * Input port for the second entity.
	 */
	public InPort in2 = new InPort(this) {
		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final void transmit(Agent agent, boolean immediately) {
			// Mirrors in1.transmit, using slot 2, waitingAtIn2 and onEnter2. It combines if slot 1
			// is already filled.
			if (secondEntity != null) {
				++waitingAtIn2;
				return;
			}
			receiveImmediately(agent);
			setSecondEntity((T2) agent);
			onEnter2(secondEntity);
			ProcessEntity pe = secondEntity.ext(ProcessModelingHelpers.extensionClass);
			pe.releaseFromSource();
			if (firstEntity != null) {
				combineEntities();
			}
		}

		@Override
		final void cancelEntry(Agent entity) {
			// Same as in1.cancelEntry, but for waitingAtIn2.
			super.cancelEntry(entity);
			--waitingAtIn2;
		}

		@Override
		final boolean analyzeGraph(Set<OutPort> visited, Set<OutPort> tracePorts, GraphAnalysisData data, int index) {
			data.raiseMax(index);
			return out.analyzeLoop(visited, tracePorts, data, 1);
		}

		@Override
		final void ensureCapacity(Set<OutPort> visited, GraphAnalysisData data) {
			super.ensureCapacity(visited, data);
			out.checkReachable(visited, data);
		}
	};

	/**
	 * Output port for the new entity.
	 */
	public OutPort out = new OutPort(this, pushProtocol) {
		// The port is built with whatever pushProtocol holds during field initialization, which
		// runs before the parameter constructor assigns its fields. applyPushProtocol and
		// onStartup later set the mode that is actually used.
		private static final long serialVersionUID = 3899672731155574296L;

		@Override
		final Agent pickAgent(InPort targetPort, OutPort[] path, int pathLen, boolean instant) {
			// An instant request gets nothing unless pushProtocol is on. Otherwise the entity is
			// handed out only if its recorded path leads to targetPort. onExit still sees
			// firstEntity and secondEntity, because only clearEntities empties the slots.
			if (instant && !pushProtocol)
				return null;
			if (entity != null) {
				ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);
				if (pe.pathMatches(targetPort, path, pathLen)) {
					onLeave(entity);
					onExit(entity, firstEntity, secondEntity);
					return entity;
				}
			}
			return null;
		}

		@Override
		final void transferAgent(InPort targetPort, Agent e) {
			// Checks that e is the entity held here, then runs the same leave and exit hooks as
			// pickAgent.
			checkTransmitted(e, entity);
			onLeave(e);
			onExit(entity, firstEntity, secondEntity);
		}

		@Override
		final void resetPath(Agent e) {
			// After the base reset, the consumed inputs are disposed of and the slots are freed
			// for the next pair.
			super.resetPath(e);
			clearEntities();
		}
	};

	@Override
	public String toString() {
		// Reports the port counts, the two slots (blank when empty) and the number of deferred
		// arrivals per input.
		String s = getFullName() + ": Combine\n";
		s += Messages.getMessage(Messages.in1Label) + in1.count() + "\n";
		s += Messages.getMessage(Messages.in2Label) + in2.count() + "\n";
		s += Messages.getMessage(Messages.outLabel) + out.count() + "\n";
		s += Messages.getMessage(Messages.containsLabel) + "\n";
		s += "  1: \t" + (firstEntity != null ? firstEntity.toString() : "") + "\n";
		s += "  2: \t" + (secondEntity != null ? secondEntity.toString() : "") + "\n";
		s += "Has at Enter 1: " + waitingAtIn1 + "\n";
		s += "Has at Enter 2: " + waitingAtIn2;
		return s;
	}

	/**
	 * Sets entity from the filled pair according to combineMode and offers it on out. Example for
	 * NEW with the default newEntity: a fresh Agent is initialized, placed in population() only
	 * when addToCustomPopulation is true, and entered into this block. Its path storage is sized
	 * from firstEntity and it is styled with entityLocation. ENTITY1 and ENTITY2 reuse an input
	 * without this setup.
	 */
	private void combineEntities() {
		// A null combineMode throws NullPointerException at this switch before default is reached.
		switch (combineMode) {
		case NEW: {
			entity = (T) newEntity(firstEntity, secondEntity);
			if (entity != firstEntity && entity != secondEntity) {
				AgentList population = null;
				if (addToCustomPopulation) {
					population = population(entity, firstEntity, secondEntity);
				}
				Source.initializeNewEntity(entity, population, this);
				ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);
				pe.enterBlock(this);
				pe.ensurePathCapacityFor(firstEntity);
				ProcessModelingHelpers.applyMarkupShape(pe, entityLocation, restoreEntityLocationOnExit);
			}
			break;
		}
		case ENTITY1:
			entity = (T) firstEntity;
			break;
		case ENTITY2:
			entity = (T) secondEntity;
			break;
		default:
			error(Messages.getFormattedMessage(Messages.invalidCombineModeError, combineMode));
		}

		// The outgoing entity is moved to the entityLocation markup in every mode, including a
		// reused input.
		if (entityLocation != null) {
			ProcessModelingHelpers.applyPosition(entity, entityLocation.getPosition(0, 1, null));
		}

		// While any held agent is suspended the entity is not offered; resume offers it once the
		// set empties.
		if (suspendedAgents.isEmpty()) {
			out.readyFor(entity);
		}
	}

	@Override
	final void onLeave(Agent entity) {
		// NOP
	}

	@Override
	public Agent suspend(Agent entity) {
		// Only the three agents held here can be suspended; null or any other agent returns null.
		// Suspending the outgoing entity also cancels its pending move on out. Suspended inputs do
		// not stop a pair from combining, only the offer made in combineEntities.
		final boolean found = entity != null && (entity == this.entity || entity == firstEntity || entity == secondEntity);
		if (!found) {
			return null;
		}

		if (entity == this.entity) {
			ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);
			pe.cancelMove();
		}

		suspendedAgents.add(entity);
		return entity;
	}

	@Override
	public Agent resume(Agent entity) {
		// Returns null for agents not suspended here. The entity is offered again only when the
		// last suspended agent resumes. For example, with both inputs suspended and a combined
		// entity ready, the first resume leaves one agent in the set and offers nothing, while the
		// second calls out.readyFor.
		final boolean removed = suspendedAgents.remove(entity);
		if (!removed) {
			return null;
		}

		if (suspendedAgents.isEmpty() && this.entity != null) {
			out.readyFor(this.entity);
		}
		return entity;
	}

	@Override
	public Agent remove(Agent entity) {
		// Takes one held agent out of the block and returns it, or returns null when the agent is
		// not held here.
		final boolean found = entity != null && (entity == this.entity || entity == firstEntity || entity == secondEntity);
		if (!found) {
			return null;
		}

		final Agent entityToRemove = entity;
		final Combine block = this;

		final ProcessEntity pe = entity.ext(ProcessModelingHelpers.extensionClass);

		// Removing the outgoing entity cancels its move and clears the whole pair, so the inputs
		// not equal to it are destroyed. Removing an input only empties its slot, and the other
		// input stays to wait for a new partner.
		if (entity == this.entity) {
			pe.cancelMove();
			clearEntities();
		} else {
			if (entity == firstEntity) {
				firstEntity = null;
			}
			if (entity == secondEntity) {
				secondEntity = null;
			}
		}

		// In every case the agent leaves the suspended set and is detached from this block. The
		// input check is then rescheduled so a deferred arrival can take the freed slot.
		suspendedAgents.remove(entityToRemove);
		pe.setCurrentBlock((FlowchartBlock) null);
		handleEnter(entityToRemove);
		scheduleInputCheck();

		return entityToRemove;
	}

	/**
	 * Skips an input slot that is already empty, for example after remove() took that input.
	 * Inputs that are not the outgoing entity are destroyed. In
	 * ENTITY1 mode only the second is destroyed, in ENTITY2 only the first, and in NEW both.
	 */
	private void clearEntities() {
		// Each destroyed input first goes through handleEnter and is detached from this block
		// before Sink.destroyEntity.
		if (firstEntity != null && firstEntity != entity) {
			handleEnter(firstEntity);
			ProcessEntity pe = firstEntity.ext(ProcessModelingHelpers.extensionClass);
			pe.setCurrentBlock((FlowchartBlock) null);
			Sink.destroyEntity(firstEntity, this);
		}
		if (secondEntity != null && secondEntity != entity) {
			handleEnter(secondEntity);
			ProcessEntity pe = secondEntity.ext(ProcessModelingHelpers.extensionClass);
			pe.setCurrentBlock((FlowchartBlock) null);
			Sink.destroyEntity(secondEntity, this);
		}
		// A NEW entity matches neither input, so it goes through handleEnter as well; a reused
		// input does not.
		if (entity != firstEntity && entity != secondEntity) {
			handleEnter(entity);
		}

		// All three slots are reset even if remove() already cleared one, and then deferred
		// arrivals are pulled.
		firstEntity = null;
		secondEntity = null;
		entity = null;
		scheduleInputCheck();
	}

	/**
	 * Stores the in1 agent. When entityLocation1 is set, it applies that markup shape and the
	 * position from getPosition(0, 1, null) before the caller runs onEnter1.
	 */
	private void setFirstEntity(T1 e) {
		firstEntity = e;
		if (entityLocation1 != null) {
			ProcessModelingHelpers.applyMarkupShape(firstEntity.ext(ProcessModelingHelpers.extensionClass), entityLocation1, restoreEntityLocationOnExit);
			ProcessModelingHelpers.applyPosition(firstEntity, entityLocation1.getPosition(0, 1, null));
		}
	}

	/**
	 * Same as setFirstEntity, but for slot 2 and entityLocation2.
	 */
	private void setSecondEntity(T2 e) {
		secondEntity = e;
		if (entityLocation2 != null) {
			ProcessModelingHelpers.applyMarkupShape(secondEntity.ext(ProcessModelingHelpers.extensionClass), entityLocation2, restoreEntityLocationOnExit);
			ProcessModelingHelpers.applyPosition(secondEntity, entityLocation2.getPosition(0, 1, null));
		}
	}

	/**
	 * Restarts the zero-timeout check only when an arrival is deferred. With both counters at 0
	 * nothing is scheduled, and the next arrival is handled directly in transmit.
	 */
	private void scheduleInputCheck() {
		if (waitingAtIn1 > 0 || waitingAtIn2 > 0) {
			checkInputEvent.restart();
		}
	}

	@AnyLogicInternalCodegenAPI
	public boolean isPublicPresentationDefined() {
		return false;
	}
	
	@AnyLogicInternalCodegenAPI
	private static short codegenFlag = 0;
	@AnyLogicInternalCodegenAPI
	private static Font counterFont;

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean isShapeVisible(int id) {
		// Counters follow the showCountersAtBlocks setting, and the cannot-exit ring is shown
		// while out reports an error. Each port decorator is shown only when port states are
		// animated and its slot is filled, with entity as the slot for out.
		switch (id) {
		case shapeTextOutCount:
			return getSettings().showCountersAtBlocks;
		case shapeTextInCount2:
			return getSettings().showCountersAtBlocks;
		case shapeCannotExitIndicator:
			return out.isError();
		case shapeTextInCount1:
			return getSettings().showCountersAtBlocks;
		case shapeDecoratorOut:
			return getSettings().animatePortStates && entity != null;
		case shapeDecoratorIn1:
			return getSettings().animatePortStates && firstEntity != null;
		case shapeDecoratorIn2:
			return getSettings().animatePortStates && secondEntity != null;
		}
		return super.isShapeVisible(id);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Object getShapeText(int id, int ord) {
		// Counter texts are the formatted counts of the matching ports.
		switch (id) {
		case shapeTextOutCount:
			return format(out.count());
		case shapeTextInCount2:
			return format(in2.count());
		case shapeTextInCount1:
			return format(in1.count());
		}
		return super.getShapeText(id, ord);
	}
	
	@AnyLogicInternalCodegenAPI
	private static Font counterFontIn2 = counterFont = new Font("SansSerif", Font.PLAIN, 8);
	@AnyLogicInternalCodegenAPI
	private static Font counterFontIn1 = counterFont;

	@AnyLogicInternalCodegenAPI
	@Override
	public Font getShapeFont(int id, int ord) {
		// All three counters share one font object.
		switch (id) {
		case shapeTextOutCount:
			return counterFont;
		case shapeTextInCount2:
			return counterFontIn2;
		case shapeTextInCount1:
			return counterFontIn1;
		}
		return super.getShapeFont(id, ord);
	}

	// shapes

	private static final int
			shapeLine1 = 1,
			shapeLine = 2,
			shapeTextOutCount = 3,
			shapeTextInCount2 = 4,
			shapeOval2 = 5,
			shapeOval1 = 6,
			shapeLine2 = 7,
			shapeLine3 = 8,
			shapeLine4 = 9,
			shapeTextInCount1 = 10,
			shapeClickArea = 11,
			shapeCannotExitIndicator = 12,
			shapeDecoratorOut = 13,
			shapeDecoratorIn1 = 14,
			shapeDecoratorIn2 = 15,
			shapeExtra = 16;

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onShapeClick(int id, int ord, double xClick, double yClick) {
		// A click inside the rounded click area is consumed here.
		switch (id) {
		case shapeClickArea:
			return true;
		}
		return super.onShapeClick(id, ord, xClick, yClick);
	}

	@AnyLogicInternalCodegenAPI
	private static int[] emptyShapeGroup = {};
	/**
	 * Members of the noShape group returned by getShapeGroupContent.
	 */
	@AnyLogicInternalCodegenAPI
	private static int[] allShapes = new int[] {
			shapeLine1,
			shapeLine,
			shapeTextOutCount,
			shapeTextInCount2,
			shapeOval2,
			shapeOval1,
			shapeLine2,
			shapeLine3,
			shapeLine4,
			shapeTextInCount1,
			shapeClickArea,
			shapeCannotExitIndicator,
			shapeDecoratorOut,
			shapeDecoratorIn1,
			shapeDecoratorIn2,
	};
	/**
	 * Group ids: zero is an empty group, and noShape (-1) is the group holding allShapes.
	 */
	private static final int zero = 0,
			noShape = -1;
	
	@AnyLogicInternalCodegenAPI
	@Override
	public Object getPersistentShape(int id) {
		switch (id) {
		case zero:
			return null;
		}
		return super.getPersistentShape(id);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public int[] getShapeGroupContent(int id) {
		switch (id) {
		case zero:
			return emptyShapeGroup;
		case noShape:
			return allShapes;
		}
		return super.getShapeGroupContent(id);
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public ShapeType getShapeType(int id) {
		// Both group ids are groups; the other ids map to ovals, rectangles, texts, lines and one
		// rounded rectangle.
		switch (id) {
		case noShape:
			return SHAPE_GROUP;
		case zero:
			return SHAPE_GROUP;
		case shapeCannotExitIndicator:
			return SHAPE_OVAL;
		case shapeDecoratorOut:
			return SHAPE_RECTANGLE;
		case shapeDecoratorIn1:
			return SHAPE_RECTANGLE;
		case shapeDecoratorIn2:
			return SHAPE_RECTANGLE;
		case shapeTextOutCount:
			return SHAPE_TEXT;
		case shapeTextInCount2:
			return SHAPE_TEXT;
		case shapeTextInCount1:
			return SHAPE_TEXT;
		case shapeOval2:
			return SHAPE_OVAL;
		case shapeOval1:
			return SHAPE_OVAL;
		case shapeLine:
		case shapeLine1:
		case shapeLine2:
		case shapeLine3:
		case shapeLine4:
			return SHAPE_LINE;
		case shapeClickArea:
			return SHAPE_ROUNDED_RECTANGLE;
		}
		return super.getShapeType(id);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeX(int id, int ord) {
		// The ports are drawn with in1 at (50,50), in2 at (50,70) and out at (90,60). Each 10x10
		// decorator starts 5 units up and left of its port; for example, shapeDecoratorIn2 at
		// (45,65) spans to (55,75) and so is centred on (50,70). The cannot-exit ring at (90,60)
		// with radius 10 is centred on out.
		switch (id) {
		case shapeCannotExitIndicator:
			return 90;
		case shapeDecoratorOut:
			return 85;
		case shapeDecoratorIn1:
			return 45;
		case shapeDecoratorIn2:
			return 45;
		case shapeTextOutCount:
			return 80;
		case shapeTextInCount2:
			return 60;
		case shapeTextInCount1:
			return 60;
		case shapeOval2:
			return 70;
		case shapeOval1:
			return 70;
		case shapeLine2:
			return 70;
		case shapeLine:
		case shapeLine1:
			return 55;
		case shapeClickArea:
			return 55;
		case shapeLine3:
			return 66;
		case shapeLine4:
			return 77;
		}
		return super.getShapeX(id, ord);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeY(int id, int ord) {
		// The slot ovals sit at (70,50) and (70,70). shapeLine and shapeLine1 run from x 55 into
		// them at y 50 and y 70.
		switch (id) {
		case shapeCannotExitIndicator:
			return 60;
		case shapeDecoratorOut:
			return 55;
		case shapeDecoratorIn1:
			return 45;
		case shapeDecoratorIn2:
			return 65;
		case shapeTextOutCount:
			return 66;
		case shapeTextInCount2:
			return 76;
		case shapeTextInCount1:
			return 37;
		case shapeLine2:
			return 56;
		case shapeOval2:
			return 70;
		case shapeClickArea:
			return 45;
		case shapeOval1:
		case shapeLine:
			return 50;
		case shapeLine1:
			return 70;
		case shapeLine3:
			return 60;
		case shapeLine4:
			return 60;
		}
		return super.getShapeY(id, ord);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineDx(int id, int ord) {
		// shapeLine2 runs from (70,56) down 8 to (70,64), and shapeLine3 runs from (66,60) right 8
		// to (74,60), so the two cross at (70,60). shapeLine4 runs from (77,60) to (85,60).
		switch (id) {
		case shapeLine:
		case shapeLine1:
			return 15;
		case shapeLine3:
			return 8;
		case shapeLine4:
			return 8;
		case shapeLine2:
			return 0;
		}
		return super.getShapeLineDx(id, ord);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineDy(int id, int ord) {
		switch (id) {
		case shapeLine:
		case shapeLine1:
			return 0;
		case shapeLine3:
			return 0;
		case shapeLine4:
			return 0;
		case shapeLine2:
			return 8;
		}
		return super.getShapeLineDy(id, ord);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public TextAlignment getShapeTextAlignment(int id, int ord) {
		switch (id) {
		case shapeTextOutCount:
			return ALIGNMENT_LEFT;
		case shapeTextInCount2:
			return ALIGNMENT_RIGHT;
		case shapeTextInCount1:
			return ALIGNMENT_RIGHT;
		}
		return super.getShapeTextAlignment(id, ord);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeLineColor(int id, int ord) {
		switch (id) {
		case shapeCannotExitIndicator:
			return UtilitiesColor.red;
		case shapeDecoratorOut:
			return UtilitiesColor.gold;
		case shapeDecoratorIn1:
			return UtilitiesColor.red;
		case shapeDecoratorIn2:
			return UtilitiesColor.red;
		case shapeClickArea:
			return null;
		case shapeOval2:
			return UtilitiesColor.steelBlue;
		case shapeOval1:
			return UtilitiesColor.steelBlue;
		case shapeLine2:
			return UtilitiesColor.steelBlue;
		case shapeLine3:
			return UtilitiesColor.steelBlue;
		case shapeLine4:
			return UtilitiesColor.steelBlue;
		case shapeLine:
		case shapeLine1:
			return UtilitiesColor.steelBlue;
		}
		return super.getShapeLineColor(id, ord);
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeWidth(int id, int ord) {
		// The click area is 30x30 from (55,45), so it covers the icon up to (85,75).
		switch (id) {
		case shapeCannotExitIndicator:
			return 20;
		case shapeDecoratorOut:
			return 10;
		case shapeDecoratorIn1:
			return 10;
		case shapeDecoratorIn2:
			return 10;
		case shapeOval2:
			return 6;
		case shapeOval1:
			return 6;
		case shapeClickArea:
			return 30;
		}
		return super.getShapeWidth(id, ord);
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeHeight(int id, int ord) {
		switch (id) {
		case shapeCannotExitIndicator:
			return 20;
		case shapeDecoratorOut:
			return 10;
		case shapeDecoratorIn1:
			return 10;
		case shapeDecoratorIn2:
			return 10;
		case shapeOval2:
			return 6;
		case shapeOval1:
			return 6;
		case shapeClickArea:
			return 30;
		}
		return super.getShapeHeight(id, ord);
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusX(int id, int ord) {
		switch (id) {
		case shapeClickArea:
			return 5;
		case shapeOval2:
			return 3;
		case shapeOval1:
			return 3;
		case shapeCannotExitIndicator:
			return 10;
		}
		return super.getShapeRadiusX(id, ord);
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeRadiusY(int id, int ord) {
		// The ovals and the ring reuse their X radius, so they are circles: radius 3 for the slot
		// ovals and 10 for the ring.
		switch(id) {
		case shapeClickArea:
			return 5;	
		case shapeOval1:
			return getShapeRadiusX(id, ord);
		case shapeOval2:
			return getShapeRadiusX(id, ord);
		case shapeCannotExitIndicator:
			return getShapeRadiusX(id, ord);
		}
		return super.getShapeRadiusY(id, ord);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public Color getShapeFillColor(int id, int ord) {
		// A slot oval turns orange once a combined entity exists, which takes precedence. It is
		// light steel blue while only its own slot is filled and white when the slot is empty.
		switch (id) {
		case shapeTextOutCount:
			return UtilitiesColor.royalBlue;
		case shapeTextInCount2:
			return UtilitiesColor.royalBlue;
		case shapeTextInCount1:
			return UtilitiesColor.royalBlue;
		case shapeOval2:
			if( entity != null)
				return UtilitiesColor.orange;
			if( secondEntity != null)
				return UtilitiesColor.lightSteelBlue;
			return UtilitiesColor.white;
		case shapeOval1:
			if( entity != null)
				return UtilitiesColor.orange;
			if( firstEntity != null)
				return UtilitiesColor.lightSteelBlue;
			return UtilitiesColor.white;
		}
		return super.getShapeFillColor(id, ord);
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public LineStyle getShapeLineStyle(int id, int ord) {
		switch (id) {
		case shapeCannotExitIndicator:
			return LINE_STYLE_SOLID;
		case shapeDecoratorOut:
			return LINE_STYLE_SOLID;
		case shapeDecoratorIn1:
			return LINE_STYLE_SOLID;
		case shapeDecoratorIn2:
			return LINE_STYLE_SOLID;
		case shapeLine2:
			return LINE_STYLE_SOLID;
		case shapeLine3:
			return LINE_STYLE_SOLID;
		case shapeLine4:
			return LINE_STYLE_SOLID;
		case shapeClickArea:
			return LINE_STYLE_SOLID;
		case shapeOval2:
			return LINE_STYLE_SOLID;
		case shapeOval1:
			return LINE_STYLE_SOLID;
		case shapeLine:
		case shapeLine1:
			return LINE_STYLE_SOLID;
		}
		return super.getShapeLineStyle(id, ord);
	}
	
	@AnyLogicInternalCodegenAPI
	@Override
	public double getShapeLineWidth(int id, int ord) {
		// Only the ring (3) and the two crossing lines (2) override the inherited line width.
		switch (id) {
			case shapeCannotExitIndicator:
				return 3;
			case shapeLine3:
			case shapeLine2:
				return 2;
		}
		return super.getShapeLineWidth(id, ord);
	}

	@AnyLogicInternalCodegenAPI
	private void drawPorts(Panel panel, Graphics2D g, boolean graphicElementsOnly, boolean onlyInteractiveUnchecked) {
		// Ports are skipped only when both flags are true.
		if (!(onlyInteractiveUnchecked && graphicElementsOnly)) {
			drawPort(panel, g, 50, 70, -10, 20, null, in2);
			drawPort(panel, g, 90, 60, -10, -20, null, out);
			drawPort(panel, g, 50, 50, -10, -20, null, in1);
		}
	}

	@AnyLogicInternalCodegenAPI
	private void drawParameters(Panel panel, Graphics2D g, boolean graphicElementsOnly) {
		// Code-valued members (newEntity, population, onEnter1, onEnter2, onExit) are drawn with a
		// null value and flag 4096. Value parameters are drawn with their current value and flag
		// 0.
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 150, 10, 0, "combineMode", combineMode, 0);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 390, 190, 10, 0, "newEntity", null, 4096);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 280, 10, 0, "entityLocation1", entityLocation1, 0);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 300, 10, 0, "entityLocation2", entityLocation2, 0);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 320, 10, 0, "entityLocation", entityLocation, 0);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 400, 10, 0, "addToCustomPopulation", addToCustomPopulation, 0);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 370, 450, 10, 0, "population", null, 4096);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 500, 10, 0, "pushProtocol", pushProtocol, 0);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 370, 350, 10, 0, "restoreEntityLocationOnExit", restoreEntityLocationOnExit, 0);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 50, 10, 0, "onEnter1", null, 4096);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 100, 10, 0, "onEnter2", null, 4096);
		if (!graphicElementsOnly)
			drawParameter(panel, g, 350, 250, 10, 0, "onExit", null, 4096);
	}

	@AnyLogicInternalCodegenAPI
	private void drawPlainVariables(Panel panel, Graphics2D g, boolean graphicElementsOnly) {
		// Shows the outgoing entity and the three mode constants at fixed layout positions.
		if (!graphicElementsOnly)
			drawPlainVariable(panel, g, 250, 60, 10, 0, "entity", entity, false);
		if (!graphicElementsOnly)
			drawPlainVariable(panel, g, 370, 170, 10, 0, "NEW", NEW, true);
		if (!graphicElementsOnly)
			drawPlainVariable(panel, g, 370, 210, 10, 0, "ENTITY1", ENTITY1, true);
		if (!graphicElementsOnly)
			drawPlainVariable(panel, g, 370, 230, 10, 0, "ENTITY2", ENTITY2, true);
	}

	@AnyLogicInternalCodegenAPI
	private void drawFunctions(Panel panel, Graphics2D g, boolean graphicElementsOnly) {
		if (!graphicElementsOnly)
			drawFunction(panel, g, 500, 50, 10, 0, "toString");
		if (!graphicElementsOnly)
			drawFunction(panel, g, 350, 550, 10, 0, "remove");
		if (!graphicElementsOnly)
			drawFunction(panel, g, 350, 580, 10, 0, "suspend");
		if (!graphicElementsOnly)
			drawFunction(panel, g, 350, 610, 10, 0, "resume");
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void drawModelElements(Panel panel, Graphics2D g, boolean isExternalAnimator, boolean drawInAgentCoordinates) {
		// The superclass is always told to draw in agent coordinates. The drawInAgentCoordinates
		// argument instead goes to drawPorts as its second flag.
		super.drawModelElements(panel, g, isExternalAnimator, true);
		drawPorts(panel, g, isExternalAnimator, drawInAgentCoordinates);
		drawParameters(panel, g, isExternalAnimator);
		drawPlainVariables(panel, g, isExternalAnimator);
		drawFunctions(panel, g, isExternalAnimator);
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectParameters(Panel panel, double x, double y, boolean onlyVariablesUnchecked) {
		// The coordinates match drawParameters, so a click on a drawn value parameter opens its
		// inspect window. Code-valued entries have no case here, and the first hit wins.
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 350.0, 150.0)) {
			panel.addInspect(350.0, 150.0, this, "combineMode");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 350.0, 280.0)) {
			panel.addInspect(350.0, 280.0, this, "entityLocation1");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 350.0, 300.0)) {
			panel.addInspect(350.0, 300.0, this, "entityLocation2");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 350.0, 320.0)) {
			panel.addInspect(350.0, 320.0, this, "entityLocation");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 350.0, 400.0)) {
			panel.addInspect(350.0, 400.0, this, "addToCustomPopulation");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 350.0, 500.0)) {
			panel.addInspect(350.0, 500.0, this, "pushProtocol");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 370.0, 350.0)) {
			panel.addInspect(370.0, 350.0, this, "restoreEntityLocationOnExit");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectPlainVariables(Panel panel, double x, double y, boolean onlyVariablesUnchecked) {
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 250.0, 60.0)) {
			panel.addInspect(250.0, 60.0, this, "entity");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 370.0, 170.0)) {
			panel.addInspect(370.0, 170.0, this, "NEW");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 370.0, 210.0)) {
			panel.addInspect(370.0, 210.0, this, "ENTITY1");
			return true;
		}
		if (!onlyVariablesUnchecked && modelElementContains(x, y, 370.0, 230.0)) {
			panel.addInspect(370.0, 230.0, this, "ENTITY2");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	private boolean inspectPorts(Panel panel, double x, double y, boolean onlyVariablesUnchecked, boolean onlyInteractiveUnchecked) {
		// Port inspection is skipped only when both flags are true, in the same way as drawPorts.
		if (onlyInteractiveUnchecked && onlyVariablesUnchecked)
			return false;
		if (modelElementContains(x, y, 50.0, 70.0)) {
			panel.addInspect(50.0, 70.0, this, "in2");
			return true;
		}
		if (modelElementContains(x, y, 90.0, 60.0)) {
			panel.addInspect(90.0, 60.0, this, "out");
			return true;
		}
		if (modelElementContains(x, y, 50.0, 50.0)) {
			panel.addInspect(50.0, 50.0, this, "in1");
			return true;
		}
		return false;
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public boolean onClickModelAt(Panel panel, double xmouse, double ymouse, int mouseButton, boolean isExternalAnimator, boolean computeDistanceToMouse) {
		// Checks parameters first, then plain variables, then ports, and finally the superclass.
		if (inspectParameters(panel, xmouse, ymouse, isExternalAnimator)) {
			return true;
		}
		if (inspectPlainVariables(panel, xmouse, ymouse, isExternalAnimator)) {
			return true;
		}
		if (inspectPorts(panel, xmouse, ymouse, isExternalAnimator, computeDistanceToMouse)) {
			return true;
		}
		return super.onClickModelAt(panel, xmouse, ymouse, mouseButton, isExternalAnimator, true);
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public String getNameOf(Port<?, ?> p) {
		if (p == in2) return "in2";
		if (p == out) return "out";
		if (p == in1) return "in1";
		return super.getNameOf(p);
	}

	public Combine(Engine engine, Agent root, AgentList<? extends Combine> owner) {
		// Builds the base structure only when Combine is the top-level class.
		super(engine, root, owner);
		if( isTopLevelClass_xjal(Combine.class) )
			instantiateBaseStructure_xjal();
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void onOwnerChanged_xjal() {
		super.onOwnerChanged_xjal();
	}

	@AnyLogicInternalCodegenAPI
	@Override
	public void instantiateBaseStructure_xjal() {
		super.instantiateBaseStructure_xjal();
	}

	@AnyLogicInternalCodegenAPI
	private static void initCodegenHook() {
	}

	@AnyLogicInternalCodegenAPI
	private static final long serialVersionUID = 579463559968678793L;

	public Combine() {
	}

	/**
	 * Creates the block with the given parameter values.
	 */
	public Combine(CombineMode combineMode, AnimationStaticLocationProvider entityLocation1, AnimationStaticLocationProvider entityLocation2, AnimationStaticLocationProvider entityLocation, boolean addToCustomPopulation, boolean pushProtocol, boolean restoreEntityLocationOnExit) {
		// Marks the parameters as explicitly set, then writes the fields directly. No setter,
		// onChange or applyPushProtocol runs, so out's instant mode is applied later in onStartup.
		markParametersAreSet();
		this.combineMode = combineMode;
		this.entityLocation1 = entityLocation1;
		this.entityLocation2 = entityLocation2;
		this.entityLocation = entityLocation;
		this.addToCustomPopulation = addToCustomPopulation;
		this.pushProtocol = pushProtocol;
		this.restoreEntityLocationOnExit = restoreEntityLocationOnExit;
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void create() {
		super.create();
		// Initial conditions are set up before onCreate, which runs only for Combine as the
		// top-level class.
		setupInitialConditions_xjal(Combine.class);
		if( isTopLevelClass_xjal(Combine.class) ) onCreate();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void start() {
		super.start();
		// Starts the input check with its first occurrence at time 0.
		checkInputEvent.start();
		if( isTopLevelClass_xjal(Combine.class) ) onStartup();
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onStartup() {
		super.onStartup();
		// Re-applies pushProtocol to out, covering values assigned after out was constructed.
		out.setInstant(pushProtocol);
	}

	/**
	 * Entity to be moved to block output.
	 */
	public T entity;

	/**
	 * Argument for combineMode.
	 */
	public static final CombineMode NEW = CombineMode.NEW;

	/**
	 * Argument for combineMode.
	 */
	public static final CombineMode ENTITY1 = CombineMode.ENTITY1;

	/**
	 * Argument for combineMode.
	 */
	public static final CombineMode ENTITY2 = CombineMode.ENTITY2;

	@AnyLogicInternalCodegenAPI
	public void setupPlainVariables_xjal() {
	}

	@AnyLogicInternalCodegenAPI
	private static void initPlainVariablesHook() {
	}

	@Override
	public AgentList<? extends Combine> getPopulation() {
		// Narrows the inherited result with an unchecked cast.
		return (AgentList<? extends Combine>) super.getPopulation();
	}

	@Override
	public List<? extends Combine> agentsInRange(double range) {
		return (List<? extends Combine>) super.agentsInRange(range);
	}

	@Override
	@AnyLogicInternalCodegenAPI
	public void onDestroy() {
		// Shuts down the input event and all three ports before the superclass teardown.
		checkInputEvent.onDestroy();
		in2.onDestroy();
		out.onDestroy();
		in1.onDestroy();
		super.onDestroy();
	}
}
