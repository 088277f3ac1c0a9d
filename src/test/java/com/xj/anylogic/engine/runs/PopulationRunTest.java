/*
 * Runs a root agent that, at start, makes five Person agents into an array-list population and
 * links agent 0 to agents 1 and 2. At time 1 it has agent 0 send a message over its links to agent
 * 1 and deletes agent 2. Each Person writes its start and each message it receives into the root's
 * shared log, so one list shows their order and times. Two more tests start the same root. One
 * checks removal from a population the agent had not joined yet; the other checks agents leaving a
 * linked-hash-set population while its onChange visits them.
 */
package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AgentArrayList;
import com.xj.anylogic.engine.AgentLinkedHashSet;
import com.xj.anylogic.engine.DynamicEvent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.LinkToAgentAnimationSettingsImpl;
import com.xj.anylogic.engine.LinkToAgentCollectionImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A population of agents made, linked, messaging and removed while the model runs.
 */
class PopulationRunTest {

	static class Person extends Agent {
		final List<String> log;
		/**
		 * Links owned by this person; the test reads their count and membership after a linked
		 * agent is destroyed.
		 */
		final LinkToAgentCollectionImpl<Person, Person> friends =
				new LinkToAgentCollectionImpl<>(this, new LinkToAgentAnimationSettingsImpl());
		boolean destroyed;

		Person(List<String> log) {
			this.log = log;
		}

		@Override
		public void start() {
			log.add("start " + getIndex());
		}

		@Override
		public void onReceive(Object message, Agent sender) {
			// Agent 1 receiving "hello" from agent 0 at time 1 logs "1 got hello from 0 @1.0".
			log.add(getIndex() + " got " + message + " from " + sender.getIndex() + " @" + time());
		}

		@Override
		public void onDestroy() {
			// Lets the test see the removal through a reference kept from before the run.
			destroyed = true;
			super.onDestroy();
		}
	}

	static class Main extends Agent {
		final List<String> log = new ArrayList<>();
		final AgentArrayList<Person> people = new AgentArrayList<>(this);

		Main(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public void start() {
			for (int i = 0; i < 5; i++) {
				// People join in order, so their indexes are 0..4 and they log "start 0".."start
				// 4".
				new Person(log).goToPopulation(people);
			}
			people.get(0).friends.connectTo(people.get(1));
			people.get(0).friends.connectTo(people.get(2));
			// With stop time 2 this fires once, at 1: agent 0 messages agent 1 over the link and
			// agent 2 deletes itself.
			new DynamicEvent(this, 1) {
				@Override
				public void execute() {
					super.execute();
					Person p0 = people.get(0);
					p0.friends.send("hello", people.get(1));
					people.get(2).deleteSelf();
				}
			};
		}
	}

	@Test
	void agentsAreCreatedLinkedMessagedAndRemoved() {
		Engine engine = new Engine();
		engine.setStopTime(2);
		Main root = new Main(engine);
		engine.start(root);
		// Taken before the run because afterwards index 2 holds another agent.
		Person removed = root.people.get(2);
		BehindGate.runToStopTime(engine);

		assertEquals(List.of("start 0", "start 1", "start 2", "start 3", "start 4", "1 got hello from 0 @1.0"), root.log);
		assertEquals(4, root.people.size());
		assertTrue(removed.destroyed);
		// Removing index 2 shifts agent 3 down into index 2 of the array list.
		assertEquals(2, root.people.get(2).getIndex());
		// the link of agent 0 learned that agent 2 was destroyed
		assertFalse(root.people.get(0).friends.isConnectedTo(removed));
		assertEquals(1, root.people.get(0).friends.getConnectionsNumber());
	}

	@Test
	void anAgentRemovedBeforeItJoinedCanLeaveLater() {
		Engine engine = new Engine();
		Main root = new Main(engine);
		engine.start(root);
		Person late = new Person(root.log);
		// The test expects false here and expects the agent to still join and leave normally
		// afterwards, leaving five people.
		assertFalse(root.people._remove(late));
		late.goToPopulation(root.people);
		late.deleteSelf();

		assertEquals(5, root.people.size());
		assertFalse(root.people.contains(late));
	}

	/** An agent that leaves its population when asked for a change */
	static class Leaver extends Person {
		Leaver(List<String> log) {
			super(log);
		}

		@Override
		public void onChange() {
			deleteSelf();
		}
	}

	@Test
	void agentsLeavingWhileTheirSetIsVisitedLetTheVisitGoOn() {
		Engine engine = new Engine();
		Main root = new Main(engine);
		engine.start(root);
		AgentLinkedHashSet<Person> crowd = new AgentLinkedHashSet<>(root);
		new Leaver(root.log).goToPopulation(crowd);
		new Leaver(root.log).goToPopulation(crowd);
		// Each Leaver deletes itself as the visit reaches it, and the visit must still finish with
		// the set empty.
		crowd.onChange();

		assertTrue(crowd.isEmpty());
	}
}
