/*
 * Keeps the agents that live in an environment, as individually registered agents and whole
 * population lists, and builds links among them. The network setters only store a kind and its
 * parameters; applyNetwork later clears every member's links and rebuilds them by that kind, while
 * the user-defined kind leaves links untouched. Steps run only after enableSteps: a StepTimeout
 * event calls performStep, which calls the environment's before hook, every member's onBeforeStep,
 * every member's onStep and then the after hook, and it reschedules itself while discrete mode
 * holds. The nested AgentContainer flattens its mixed element list into one collection for
 * counting, indexing and iteration.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.ResourceIterator;
import com.xj.anylogic.engine.internal.support.TrackedArrayList;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

abstract class AgentNetworkEnvironment extends AgentExtensionImpl implements AgentConstants, EnvironmentConstants, ExtEnvironmentInteractive {

	private static final long serialVersionUID = 8871041695582971671L;

	/**
	 * Class-wide defaults, copied into the instance fields below when an environment is created.
	 */
	private static StepMode sDefaultStepMode = StepMode.CONTINUOUS;
	private static double sDefaultStepTime = 1D;
	static final NetworkType sDefaultNetworkType = NETWORK_USER_DEFINED;

	private static double sDefaultConnectionsPerAgent = 2D;
	private static int sDefaultScaleFreeM = 10;
	private static double sDefaultRewireProbability = 0.95D;

	private static LayoutType sDefaultLayoutType;

	private AgentContainer<Agent> agents = new AgentContainer<Agent>();
	private StepMode stepMode = sDefaultStepMode;
	/**
	 * Stays null until the first enableSteps call and is reused after that; onDestroy and
	 * disableSteps check it for null.
	 */
	private StepTimeout stepTimeout;
	private double stepInterval = sDefaultStepTime;

	private NetworkType networkType = sDefaultNetworkType;
	private double connectionsPerAgent = sDefaultConnectionsPerAgent;
	private int scaleFreeM = sDefaultScaleFreeM;
	private double neighborLinkProbability = sDefaultRewireProbability;

	AgentNetworkEnvironment(Agent agent) {
		super(agent);
	}

	@Override
	@AnyLogicInternalAPI
	public void onDestroy() {
		if (stepTimeout != null) {
			stepTimeout.onDestroy();
		}
		super.onDestroy();
	}

	@AnyLogicInternalAPI
	@Override
	public void register_xjal(AgentList<?> agents) {
		// A population is kept as one element, and the container asks the list for its size each
		// time, so agents added to that list later are seen without registering again.
		this.agents.addElement(agents);
	}

	@AnyLogicInternalAPI
	@Override
	public void register_xjal(Agent agent) {
		// Replicated agents are reached through their registered population list, so they are only
		// checked here: their population's environment must be this environment's owning agent,
		// otherwise an error is raised.
		if (!agent.isReplicated()) {
			agents.addElement(agent);
		} else if (agent.getPopulation().getEnvironment() != this.agent) {
			error(Messages.ENVIRONMENT_MISMATCH);
		}
	}

	@AnyLogicInternalAPI
	@Override
	public void unregister_xjal(Agent agent) {
		// Replicated agents are never stored one by one, so only individually added agents are
		// removed.
		if (!agent.isReplicated()) {
			agents.removeElement(agent);
		}
	}

	@Override
	public Collection<Agent> agents() {
		return agents;
	}

	@Override
	public int size() {
		return agents.size();
	}

	@Override
	public Agent randomAgentInside() {
		if (agents.isEmpty()) {
			return null;
		}
		// The bound is the last valid index; getAgent then walks the elements to find the agent at
		// that flat position.
		int j = agent.uniform_discr(agents.size() - 1);
		return agents.getAgent(j);
	}

	@Override
	public Agent randomAgentExcept(Agent another) {
		if (agents.isEmpty()) {
			return null;
		}
		// With a single member, the retry loop below could never end if that member is the
		// excluded one, so this case returns at once.
		if (agents.size() == 1) {
			Agent single = agents.getAgent(0);
			return single != another? single : null;
		}
		int max = agents.size() - 1;
		// Draws again until the candidate is not the excluded agent; if that agent is not a
		// member, the first draw is returned.
		while (true) {
			int i = agent.uniform_discr(max);
			Agent candidate = agents.getAgent(i);
			if (candidate != another) {
				return candidate;
			}
		}
	}

	@Override
	public void disableSteps() {
		// The timeout is destroyed but the reference is kept, so a later enableSteps resets and
		// reuses it.
		stepMode = StepMode.CONTINUOUS;
		if (stepTimeout != null) {
			stepTimeout.onDestroy();
		}
	}

	@Override
	public void enableSteps(double interval) {
		stepMode = StepMode.DISCRETE;
		stepInterval = interval;
		if (stepTimeout == null) {
			stepTimeout = new StepTimeout(agent);
		} else {
			stepTimeout.reset();
		}
		// Restarting with a zero delay starts the step chain; every later step is scheduled by
		// StepTimeout.execute.
		stepTimeout.restart(0D);
	}

	@Override
	public boolean areStepsEnabled() {
		if (stepMode == StepMode.DISCRETE) {
			return true;
		}
		return false;
	}

	@Override
	public void deliverToAllAgentsInside(Object data) {
		// Members of registered population lists receive the data too, because iteration flattens
		// the lists; the sender passed is null.
		for (Agent a : agents) {
			a.notifyReceived(data, null);
		}
	}

	@Override
	public void deliverToRandomAgentInside(Object data) {
		Agent a;
		if ((a = randomAgentInside()) != null) {
			a.notifyReceived(data, null);
		}
	}

	@AnyLogicInternalAPI
	@Override
	public void setNetworkType_xjal(NetworkType type) {
		networkType = type;
	}

	@Override
	public void setNetworkUserDefined() {
		networkType = NETWORK_USER_DEFINED;
	}

	@Override
	public void setNetworkRandom(double connectionsPerAgent) {
		// Setters reject only negative values and change no links; applyNetwork has to run for the
		// new settings to take effect.
		if (connectionsPerAgent < 0D) {
			throw error(Messages.NEGATIVE_VALUE);
		}
		networkType = NETWORK_RANDOM;
		this.connectionsPerAgent = connectionsPerAgent;
	}

	@Override
	public void setNetworkRingLattice(int connectionsPerAgent) {
		if (connectionsPerAgent < 0) {
			throw error(Messages.NEGATIVE_VALUE);
		}
		networkType = NETWORK_RING_LATTICE;
		this.connectionsPerAgent = connectionsPerAgent;
	}

	@Override
	public void setNetworkSmallWorld(int connectionsPerAgent, double neighborLinkProbability) {
		if (connectionsPerAgent < 0) {
			throw error(Messages.NEGATIVE_VALUE);
		}
		if (neighborLinkProbability < 0D) {
			throw error(Messages.NEGATIVE_PROBABILITY);
		}
		networkType = NETWORK_SMALL_WORLD;
		this.connectionsPerAgent = connectionsPerAgent;
		this.neighborLinkProbability = neighborLinkProbability;
	}

	@Override
	public void setNetworkScaleFree(int m) {
		if (m < 0) {
			throw error(Messages.NEGATIVE_SCALE_FREE_M);
		}
		networkType = NETWORK_SCALE_FREE;
		scaleFreeM = m;
	}

	@Override
	public NetworkType getNetworkType() {
		return networkType;
	}

	@Override
	public double getNetworkConnectionsPerAgent() {
		return connectionsPerAgent;
	}

	@Override
	public double getNetworkNeighborLinkProbability() {
		return neighborLinkProbability;
	}

	@Override
	public int getNetworkScaleFreeM() {
		return scaleFreeM;
	}

	@Override
	public void applyNetwork() {
		if (networkType == NETWORK_USER_DEFINED) {
			return;
		}
		// cleanup network
		for (Agent a : agents) {
			a.disconnectFromAll();
		}
		// The size is read after every link is cleared, and onNetworkCleared runs before any
		// rebuild; with zero or one member there is nothing to connect.
		final int acnt = size();
		agent.onNetworkCleared();
		if (acnt <= 1) {
			return;
		}
		switch (networkType) {
		case NETWORK_RANDOM: {
			// Each member has acnt - 1 possible partners, so with 11 agents and 2 connections per
			// agent every pair is linked with probability 2 / 10 = 0.2.
			double connectionProbability = connectionsPerAgent / (acnt - 1);
			connectWithProbability(connectionProbability);
		} return;

		case NETWORK_ALL_IN_RANGE:
			// Links by distance are left to the metrics extension.
			agent.tryExt(ExtEnvironmentWithMetrics.class).connectAllInRange_xjal();
			return;

		case NETWORK_RING_LATTICE: {
			// The target is clamped to acnt - 1, and each agent links forward to target / 2
			// following agents in iteration order, which gives about target links per agent once
			// the backward links from earlier agents are counted.
			final int connectedCountTarget = Math.min((int) connectionsPerAgent, acnt - 1);
			final int connectedPerSide = connectedCountTarget / 2;
			int index = 0;
			for (Agent a : agents) {
				int neighborsCount = connectedPerSide;
				int lastFarNeighborIndex = index + neighborsCount;
				// Neighbors past the end wrap to the start: with 5 agents and 2 per side, index 3
				// has lastFar 5 and wrapped index 0, so it links to index 4 and index 0.
				int wrappedLastNeighborIndex = (lastFarNeighborIndex >= acnt) ?
						lastFarNeighborIndex % acnt : -1;
				int i = 0;
				for (Agent na : agents) {
					if ((index < i && i <= lastFarNeighborIndex) || (i <= wrappedLastNeighborIndex)) {
						a.connectTo(na);
						// Stops scanning once this agent has linked to all of its forward
						// neighbors; with 0 per side the condition never holds, so nothing is
						// linked and nothing is decremented.
						if ((--neighborsCount) == 0) {
							break;
						}
					}
					++i;
				}
				++index;
			}
			// An odd target leaves one link per agent, made by pairing each agent with the one
			// perSide + 1 positions ahead, again with wrap-around.
			if (connectedCountTarget != connectedPerSide * 2) {
				// connect one more neighbor in an odd case
				Iterator<Agent> it1 = agents.iterator();
				Iterator<Agent> it2 = agents.iterator();
				// Calls next perSide + 1 times, so it2 then yields index perSide + 1; because
				// target is at most acnt - 1, this never runs past the end.
				for (int i = 0; i <= connectedPerSide; ++i) {
					it2.next();
				}
				while (it1.hasNext()) {
					if (!it2.hasNext()) {
						it2 = agents.iterator();
					}
					Agent a1 = it1.next();
					Agent a2 = it2.next();
					// Each pair is linked only while both agents are still below the target, so
					// the extra link is not added twice.
					if (a1.getConnectionsNumber() < connectedCountTarget
							&& a2.getConnectionsNumber() < connectedCountTarget) {
						a1.connectTo(a2);
					}
				}
			}
		} return; // case NETWORK_RING_LATTICE

		case NETWORK_SMALL_WORLD: {
			final int connectedCountTarget = Math.min((int) connectionsPerAgent, acnt - 1);
			final int connectedPerSide = connectedCountTarget / 2;
			int index = 0;
			for (Agent a : agents) {
				int neighborsCount = connectedPerSide;
				int lastFarNeighborIndex = index + neighborsCount;
				int wrappedLastNeighborIndex = (lastFarNeighborIndex >= acnt) ?
						lastFarNeighborIndex % acnt : -1;
				int i = 0;
				for (Agent na : agents) {
					if ((index < i && i <= lastFarNeighborIndex) || (i <= wrappedLastNeighborIndex)) {
						// Each lattice link is kept with the neighbor-link probability, but the
						// neighbor counter drops either way, so skipped links are not replaced by
						// farther ones.
						if (agent.randomTrue(neighborLinkProbability)) {
							a.connectTo(na);
						}
						if ((--neighborsCount) == 0) {
							break;
						}
					}
					++i;
				}
				++index;
			}
			if (connectedCountTarget != connectedPerSide * 2) {
				// connect one more neighbor with probability in an odd case
				Iterator<Agent> it1 = agents.iterator();
				Iterator<Agent> it2 = agents.iterator();
				for (int i = 0; i <= connectedPerSide; ++i) {
					it2.next();
				}
				while (it1.hasNext()) {
					if (!it2.hasNext()) {
						it2 = agents.iterator();
					}
					Agent a1 = it1.next();
					Agent a2 = it2.next();
					if (a1.getConnectionsNumber() < connectedCountTarget
							&& a2.getConnectionsNumber() < connectedCountTarget
							&& agent.randomTrue(neighborLinkProbability)) {
						a1.connectTo(a2);
					}
				}
			}
			// random links beyond the lattice neighbors
			double connectionProbability = (1D - neighborLinkProbability) * connectionsPerAgent
				/ (acnt - connectionsPerAgent - 1D);
			connectWithProbability(connectionProbability);
		} return; // case NETWORK_SMALL_WORLD

		case NETWORK_SCALE_FREE: {
			int degCount = 0;
			int index = 0;
			for (Agent a : agents) {
				// The first scaleFreeM agents get no links of their own; each later agent tries to
				// add scaleFreeM links to agents that precede it, picked by their current link
				// count.
				if (index >= scaleFreeM) {
					int lastEdgeCount = 0;
					int degCount2 = 0;
					for (int i = 0; i < scaleFreeM; i++) {
						// degCount is the degree sum built so far and degCount2 is the degree of
						// targets already picked for this agent, so the draw range shrinks as
						// those targets are excluded from the scan.
						double s = agent.uniform(degCount - degCount2);
						int d = 0;
						int ii = 0;
						for (Agent another : agents) {
							if (ii >= index) {
								break;
							}
							if (!a.isConnectedTo(another)) {
								d += another.getConnectionsNumber();
								// A roulette-wheel pick: with unlinked earlier degrees 3, 1, 2 and
								// s = 3.5, d runs 3 then 4, so the second agent is chosen.
								if (s <= d) {
									a.connectTo(another);
									++lastEdgeCount;
									degCount2 += another.getConnectionsNumber();
									break;
								}
							}
							++ii;
						}
					}
					// Each new link adds one to the degree of both ends.
					degCount += lastEdgeCount * 2;
				}
				++index;
			}
		} return; // case NETWORK_SCALE_FREE

		default:
			error(Messages.UNKNOWN_NETWORK_TYPE);
		}
	}

	private void connectWithProbability(double probability) {
		// For each agent, only agents before it in iteration order are tried, because the scan
		// stops on reaching the agent itself, so each unordered pair gets exactly one draw.
		for (Agent a : agents) {
			Iterator<? extends Agent> it = agents.iterator();
			Agent a2;
			while (it.hasNext() && (a2 = it.next()) != a) {
				if (agent.randomTrue(probability)) {
					a.connectTo(a2);
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder(Messages.STATE_HEADER);
		b.append(EngineHelpers.lineSeparator);
		b.append(Messages.STEPS_PREFIX).append(( stepMode== StepMode.CONTINUOUS)?
			Messages.STEPS_CONTINUOUS : Messages.STEPS_DISCRETE).append(EngineHelpers.lineSeparator);
		b.append(Messages.SPACE_PREFIX).append(toStringSpace_xjal()).append(EngineHelpers.lineSeparator);
		b.append(Messages.NETWORK_PREFIX).append(toStringNetwork_xjal()).append(EngineHelpers.lineSeparator);
		ExtEnvironmentWithLayout layoutExt;
		if ((layoutExt = agent.tryExt(ExtEnvironmentWithLayout.class)) != null) {
			b.append(Messages.LAYOUT_PREFIX).append(layoutExt.getLayoutType().formatName()).append(EngineHelpers.lineSeparator);
		}
		b.append(String.format(Messages.AGENT_COUNT_FORMAT, agents.size()));
		return b.toString();
	}

	private void performStep() {
		agent.onBeforeStepEnvironment();
		// All before-step calls finish before any onStep call; cancelScheduled runs in finally, so
		// each iterator is finished even when a callback throws.
		ResourceIterator<Agent> beforeIt = agents.closableIterator();
		try {
			while (beforeIt.hasNext()) {
				beforeIt.next().onBeforeStep();
			}
		} finally {
			beforeIt.cancelScheduled();
		}
		ResourceIterator<Agent> stepIt = agents.closableIterator();
		try {
			while (stepIt.hasNext()) {
				stepIt.next().onStep();
			}
		} finally {
			stepIt.cancelScheduled();
		}
		agent.onAfterStepEnvironment();
	}

	@AnyLogicInternalAPI
	@Override
	public String toStringNetwork_xjal() {
		switch (networkType) {
		case NETWORK_USER_DEFINED:
			return Messages.NETWORK_USER_DEFINED_TEXT;
		case NETWORK_RANDOM:
			return String.format(Messages.RANDOM_NETWORK_FORMAT, Utilities.format(connectionsPerAgent));
		case NETWORK_RING_LATTICE:
			return String.format(Messages.RING_LATTICE_FORMAT, Utilities.format(connectionsPerAgent));
		case NETWORK_SMALL_WORLD:
			return String.format(Messages.SMALL_WORLD_FORMAT,
					Utilities.format(connectionsPerAgent), Utilities.format(neighborLinkProbability));
		case NETWORK_SCALE_FREE:
			return String.format(Messages.SCALE_FREE_FORMAT, Utilities.format(scaleFreeM));
		case NETWORK_ALL_IN_RANGE:
			// tryExt can give null, which makes the chained call throw and leads to the no-network
			// text.
			try {
				return agent.tryExt(ExtEnvironmentWithMetrics.class).toStringNetwork_xjal();
			} catch (NullPointerException e) {
				return Messages.NETWORK_NONE_TEXT;
			}
		default:
			return Messages.NETWORK_NONE_TEXT;
		}
	}

	/**
	 * Raises an error through the owning agent when any member is present, population lists
	 * included.
	 */
	final void ensureNoAgents() {
		if (!agents.isEmpty()) {
			agent.error(Messages.NOT_EMPTY_ENVIRONMENT);
		}
	}

	private enum StepMode {
		CONTINUOUS,
		DISCRETE
	}

	static final class AgentContainer<T extends Agent>
	extends AbstractCollection<T> implements Serializable {
		private static final long serialVersionUID = 1779211459350415826L;

		/**
		 * Each element is either an Agent or an AgentList; every other method casts any non-Agent
		 * element to AgentList, so no other kind may be added.
		 */
		private TrackedArrayList<Object> elements = new TrackedArrayList<Object>(1);

		@Override
		public final int size() {
			// Counts one for each single agent plus the current size of each population list.
			int size = 0;
			for (Object o : elements) {
				Object e;
				if ((e = o) instanceof Agent) {
					++size;
				} else {
					size += ((AgentList<?>) e).size();
				}
			}
			return size;
		}

		@Override
		public final boolean isEmpty() {
			for (int i = 0; i < elements.size(); ++i) {
				Object e;
				if ((e = elements.get(i)) instanceof Agent) {
					return false;
				}
				if (!((AgentList<?>) e).isEmpty()) {
					return false;
				}
			}
			return true;
		}

		@Override
		public final Iterator<T> iterator() {
			return new AgentIterator();
		}

		private ResourceIterator<T> closableIterator() {
			return new ClosableAgentIterator();
		}

		/**
		 * Walks the elements as one flat sequence: for [A, list of 3, B], index 3 resolves to the
		 * list's position 2 and index 4 to B; any index past the end gives null.
		 */
		public final T getAgent(int index) {
			int i = 0;
			for (Object o : elements) {
				Object e;
				if ((e = o) instanceof Agent) {
					if (i == index) {
						return (T) e;
					}
					++i;
				} else {
					int s = ((AgentList<?>) e).size();
					if (i + s > index) {
						return ((AgentList<T>) e).get(index - i);
					}
					i += s;
				}
			}
			return null;
		}

		final void addElement(Object o) {
			elements.add(o);
		}

		final boolean removeElement(Object o) {
			return elements.remove(o);
		}

		@SuppressWarnings("unused")
		private boolean containsElement(Object o) {
			return elements.contains(o);
		}

		private class AgentIterator implements Iterator<T> {

			private AgentContainer owner;

			Iterator<? extends T> groupIterator;
			ListIterator<?> outerIterator;

			AgentIterator() {
				owner = (AgentContainer) AgentContainer.this;

				initCursor();
				skipToNextAvailable();
			}

			/**
			 * After skipToNextAvailable, either an open group has a next element or the outer
			 * cursor sits before an Agent element or at the end, so these two checks are enough.
			 */
			@Override
			public boolean hasNext() {
				prepareNext();
				if (groupIterator != null) {
					return true;
				}
				return outerIterator.hasNext();
			}

			private T nextAgent() {
				prepareNext();

				Agent e;
				if (groupIterator != null) {
					e = groupIterator.next();
				} else {
					e = (Agent)outerIterator.next();
				}

				skipToNextAvailable();
				return (T) e;
			}

			@Override
			public void remove() {
				throw new RuntimeException(Messages.ITERATOR_REMOVE_UNSUPPORTED);
			}

			/**
			 * Closes an exhausted group, then moves the outer cursor forward, opening and skipping
			 * empty lists, until it reaches a non-empty group or a single agent.
			 */
			protected final void skipToNextAvailable() {
				if (groupIterator != null) {
					if (groupIterator.hasNext()) {
						return;
					}
					closeGroup();
				}

				// find next group iterator
				while (outerIterator.hasNext()) {
					Object o;
					if ((o = outerIterator.next())
							instanceof Agent) {
						// Steps back so that the next call to outerIterator.next returns this
						// agent.
						outerIterator.previous();
						return;
					}
					openGroup((AgentList<T>) o);
					if (groupIterator.hasNext()) {
						return;
					}
					closeGroup();
				}
			}

			protected void prepareNext() {
				// nothing is needed here
			}

			protected void initCursor() {
				outerIterator = owner.elements.listIterator();
			}

			protected void openGroup(AgentList<? extends T> l) {
				groupIterator = l.iterator();
			}

			protected void closeGroup() {
				groupIterator = null;
			}

			@Override
			public T next() {
				prepareNext();
				Agent result;
				if (groupIterator != null) {
					result = groupIterator.next();
				} else {
					result = (Agent)outerIterator.next();
				}
				skipToNextAvailable();
				return (T) result;
			}
		}

		private final class ClosableAgentIterator extends AgentIterator implements ResourceIterator<T> {

			@Override
			protected final void prepareNext() {
				// The open group can have no next element at the time of the call, so the cursor
				// moves on before a value is read.
				if (groupIterator != null && !groupIterator.hasNext()) {
					skipToNextAvailable();
				}
			}

			@Override
			protected final void initCursor() {
				// Tracking iterators are used for stepping, and cancelScheduled has to finish each
				// of them, as performStep does.
				outerIterator = elements.trackingListIterator();
			}

			@Override
			public final void cancelScheduled() {
				if (groupIterator != null) {
					closeGroup();
				}
				((ResourceIterator<?>) outerIterator).cancelScheduled();
			}

			@Override
			protected final void openGroup(AgentList<? extends T> l) {
				groupIterator = l.createIterator();
			}

			@Override
			protected final void closeGroup() {
				((ResourceIterator<?>) groupIterator).cancelScheduled();
				groupIterator = null;
			}
		}
	}

	private static final class StepTimeout extends EventTimeout {

		private static final long serialVersionUID = 6527659793915075829L;

		StepTimeout(Agent agent) {
			super(agent);
		}

		@Override
		public final String getName() {
			return Messages.STEP_TIMEOUT_NAME;
		}

		@AnyLogicInternalAPI
		@Override
		public final void execute() {
			// The step runs inside try, and the reschedule sits in finally, so a throwing step
			// still keeps the chain going, while disableSteps called during a step ends it.
			super.execute();
			AgentNetworkEnvironment environment = getAgent().ext(AgentNetworkEnvironment.class);
			try {
				environment.performStep();
			} finally {
				if (environment.areStepsEnabled()) {
					scheduleIn(environment.stepInterval);
				}
			}
		}
	}
}
