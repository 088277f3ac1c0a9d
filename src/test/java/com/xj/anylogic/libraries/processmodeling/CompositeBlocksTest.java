package com.xj.anylogic.libraries.processmodeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Item;
import com.xj.anylogic.libraries.processmodeling.FlowBlocksTest.Model;

import org.junit.jupiter.api.Test;

/**
 * Match and Pickup/Dropoff in flowcharts built as a model builds them (see
 * {@link FlowBlocksTest}); all checks are at model time 0.
 */
class CompositeBlocksTest {

	@Test
	void matchPairsEntitiesByCondition() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> first; Source<Item> second; Match<Item, Item> match; Sink<Item> out1; Sink<Item> out2;
			@Override void build() {
				first = source();
				second = source();
				match = add(new Match<Item, Item>(getEngine(), this, null) {
					private static final long serialVersionUID = 1L;
					@Override
					public boolean matchCondition(Item a, Item b) {
						// items are numbered across both sources: 0..2 from the first, 3..5 from the second
						return b.number - a.number == 3;
					}
				});
				out1 = sink();
				out2 = sink();
			}
			@Override void wire() {
				first.out.connect(match.in1);
				second.out.connect(match.in2);
				match.out1.connect(out1.in);
				match.out2.connect(out2.in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.first.inject(3);
		m.second.inject(2);
		// 0-3 and 1-4 match; item 2 waits in the first queue
		assertEquals(2, m.out1.count());
		assertEquals(2, m.out2.count());
		assertEquals(1, m.match.size1());
		assertEquals(0, m.match.size2());
	}

	@Test
	void pickupTakesTheQueueAndDropoffGivesItBack() {
		class M extends Model {
			private static final long serialVersionUID = 1L;
			Source<Item> items; Queue<Item> queue; Source<Item> containers; Pickup<Item, Item> pickup; Dropoff<Item, Item> dropoff;
			Sink<Item> containersOut; Sink<Item> itemsOut;
			@Override void build() {
				items = source();
				queue = add(new Queue<Item>(getEngine(), this, null));
				containers = source();
				pickup = add(new Pickup<Item, Item>(getEngine(), this, null));
				pickup.pickupType = Pickup.ALL;
				pickup.queueIsConnectedToPort = true;
				dropoff = add(new Dropoff<Item, Item>(getEngine(), this, null));
				containersOut = sink();
				itemsOut = sink();
			}
			@Override void wire() {
				items.out.connect(queue.in);
				queue.out.connect(pickup.inPickup);
				containers.out.connect(pickup.in);
				pickup.out.connect(dropoff.in);
				dropoff.out.connect(containersOut.in);
				dropoff.outDropoff.connect(itemsOut.in);
			}
		}
		M m = FlowBlocksTest.run(new M());
		m.items.inject(3);
		assertEquals(3, m.queue.size());
		m.containers.inject(1);
		assertEquals(0, m.queue.size());
		assertEquals(1, m.containersOut.count());
		assertEquals(3, m.itemsOut.count());
	}
}
