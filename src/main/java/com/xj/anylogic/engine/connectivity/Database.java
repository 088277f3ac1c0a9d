package com.xj.anylogic.engine.connectivity;

import com.xj.anylogic.engine.Agent;

import java.util.ArrayList;
import java.util.List;

/**
 * A database used by library objects of a model. It keeps the components registered in it.
 */
public class Database extends ConnectivityBase {
	private static final long serialVersionUID = -7341520934412706525L;

	/**
	 * The agent the database belongs to
	 */
	final Agent model;

	private final List<DatabaseComponent> components = new ArrayList<DatabaseComponent>();

	public Database(Agent model) {
		this.model = model;
	}

	void addComponent(DatabaseComponent component) {
		components.add(component);
	}

	void removeComponent(DatabaseComponent component) {
		components.remove(component);
	}
}
