package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Item;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Model;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Pickup and Dropoff in a flowchart built as a model builds it (see {@link FlowBlocksTest}); the
 * checks are at model time 0.
 */
class CompositeBlocksTest {

	@Test
	void pickupTakesTheQueueAndDropoffGivesItBackInOrder() {
		Model m = new Model();
		Source<Item> items = m.source();
		Queue<Item> queue = m.queue();
		Source<Item> containers = m.source();
		Pickup<Item, Item> pickup = m.add(new Pickup<Item, Item>(m.getEngine(), m, null));
		pickup.pickupType = Pickup.ALL;
		pickup.queueIsConnectedToPort = true;
		Dropoff<Item, Item> dropoff = m.add(new Dropoff<Item, Item>(m.getEngine(), m, null));
		Sink<Item> sink = m.sink();
		m.connect(items.out, queue.in, queue.out, pickup.inPickup, containers.out, pickup.in,
				pickup.out, dropoff.in, dropoff.out, sink.in, dropoff.outDropoff, sink.in);
		FlowBlocksTest.run(m);
		items.inject(3);
		assertEquals(3, queue.size());
		containers.inject(1);
		assertEquals(0, queue.size());
		// the items leave in the order they were picked up, then the container (number 3)
		assertEquals(Arrays.asList(0, 1, 2, 3), m.sunk);
	}
}
