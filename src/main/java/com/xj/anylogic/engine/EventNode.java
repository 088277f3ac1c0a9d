package com.xj.anylogic.engine;

import java.io.Serializable;

/**
 * An entry of the {@link EventQueue}: the event and the time it is scheduled to.<br>
 * The same object is a red-black tree node, a member of the circular list of entries with equal
 * time and, once released, a member of the engine's list of recycled nodes. The links are not
 * serialized: the queue writes its entries in order and rebuilds them on reading.
 */
final class EventNode implements Serializable {
	private static final long serialVersionUID = -2415672409715932085L;

	EventOriginator originator;
	double time;

	transient EventNode parent;
	transient EventNode left;
	transient EventNode right;
	transient boolean black;

	transient EventNode next;
	transient EventNode prev;

	transient EventNode nextFree;

	EventNode(EventOriginator originator, double time) {
		this.originator = originator;
		this.time = time;
	}

}
