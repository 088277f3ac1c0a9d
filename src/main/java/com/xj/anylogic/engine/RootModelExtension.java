/*
 * Extension that only a root agent should carry: its factory reports an error when the agent is
 * not its own root. It owns the model's default population, a map of custom objects keyed by
 * requestor, and the destroy listeners. On destroy, the listeners are notified in the order they
 * were added and then cleared, and after that every agent in the population is destroyed.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.Messages;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class RootModelExtension extends AgentExtensionImpl implements ExtRootModelAgent {
	private static final long serialVersionUID = -7868262704362325394L;

	static {
		AgentExtensionFactory.register(ExtRootModelAgent.class, new AgentExtensionFactory() {
			private static ExtRootModelAgent createRootModelAgent(Agent agent) {
				if (agent.getRootAgent() != agent) {
					agent.error(Messages.NOT_ROOT_AGENT);
				}
				return new RootModelExtension(agent);
			}

			@Override
			public final AgentExtension create(Agent agent) {
				if (agent.getRootAgent() != agent) {
					agent.error(Messages.NOT_ROOT_AGENT);
				}
				return new RootModelExtension(agent);
			}
		});
	}

	private static final Set<Class<?>> supportedInterfaces = getSupportedInterfaces_xjal(RootModelExtension.class);

	@Override
	@AnyLogicInternalAPI
	public boolean supportsInterface_xjal(Class<?> type) {
		return supportedInterfaces.contains(type);
	}

	private RootPopulation population;

	private Map<Object, Object> customObjects = new HashMap<>();


	public RootModelExtension(Agent agent) {
		super(agent);
		population = new RootPopulation(agent);
	}

	@Override
	public AgentList<Agent> getDefaultPopulation() {
		return population;
	}


	@Override
	public <T> T getCustomObject(Object requestor) {
		if (requestor == null) {
			error(Messages.NULL_ARGUMENT, "requestor");
		}
		// The cast is unchecked, so a caller expecting the wrong type fails at its own assignment,
		// not here.
		return (T)customObjects.get(requestor);
	}

	@Override
	public <T> T setCustomObject(Object requestor, T obj) {
		// Storing null removes the entry. Either branch returns the previous value for that
		// requestor, or null if there was none.
		if (obj != null) {
			return (T)customObjects.put(requestor, obj);
		}
		else {
			return (T)customObjects.remove(requestor);
		}
	}


	/**
	 * A LinkedHashSet ignores duplicate listeners and notifies listeners in the order they were
	 * added.
	 */
	private final Collection<AgentDestroyListener> destroyListeners =  new LinkedHashSet<>();

	@Override
	@AnyLogicInternalAPI
	public void addDestroyListener(AgentDestroyListener listener) {
		destroyListeners.add(listener);
	}

	@Override
	@AnyLogicInternalAPI
	public void removeDestroyListener(AgentDestroyListener listener) {
		destroyListeners.remove(listener);
	}

	@Override
	@AnyLogicInternalAPI
	public void onDestroy() {
		for (AgentDestroyListener listener : destroyListeners) {
			listener.onDestroy(getAgent());
		}
		// The listeners are cleared before the children are destroyed, so a repeated onDestroy
		// does not notify them again.
		destroyListeners.clear();
		for (Agent child : population) {
			child.onDestroy();
		}
		super.onDestroy();
	}
}
