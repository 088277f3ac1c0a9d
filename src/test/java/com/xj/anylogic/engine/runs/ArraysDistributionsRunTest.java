package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.CustomDistribution;
import com.xj.anylogic.engine.CustomDistributionOfOptions;
import com.xj.anylogic.engine.Dimension;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.HyperArray;
import com.xj.anylogic.engine.internal.support.Messages;

import org.junit.jupiter.api.Test;

/**
 * A model keeps values over two dimensions in a HyperArray and draws from a custom distribution
 * with the engine's random generator; a distribution of options refuses a negative weight.
 */
class ArraysDistributionsRunTest {

	static class Main extends Agent {
		final Dimension age = new Dimension("model", "Age", 0, 1, 2);
		final Dimension region = new Dimension("model", "Region", "1..2");
		final HyperArray population = new HyperArray(0, age, region);
		final CustomDistribution children = new CustomDistribution(new int[] { 0, 1, 2 }, new int[] { 1, 2, 1 }, this);
		final int[] counts = new int[3];

		Main(Engine engine) {
			super(engine, null, null);
		}

		@Override
		public void start() {
			for (int i = 0; i < 40000; i++) {
				int n = (int) children.get();
				counts[n]++;
				population.set(population.get(n, 1 + i % 2) + 1, n, 1 + i % 2);
			}
		}
	}

	@Test
	void arrayAndDistributionInAModel() {
		Engine engine = new Engine();
		Main root = new Main(engine);
		engine.start(root);

		assertEquals(6, root.population.size());
		// piecewise uniform: weight 1 on [0, 1), 2 on [1, 2), rounded down
		assertEquals(1 / 3.0, root.counts[0] / 40000.0, 0.01);
		assertEquals(2 / 3.0, root.counts[1] / 40000.0, 0.01);
		assertEquals(0, root.counts[2]);
		assertEquals(root.counts[1], root.population.get(1, 1) + root.population.get(1, 2));
		assertEquals(40000, root.population.get(0, 1) + root.population.get(0, 2) + root.population.get(1, 1)
				+ root.population.get(1, 2) + root.population.get(2, 1) + root.population.get(2, 2));
	}

	@Test
	void standardDeviationOfAnArray() {
		HyperArray values = new HyperArray(0, new Dimension("model", "Age", 0, 1, 2));
		values.set(new double[] { 1, 2, 3 });

		assertEquals(1.0, values.stddev(), 1e-12);
	}

	enum Colour { RED, GREEN, BLUE }

	@Test
	void aNegativeLastOptionWeightIsRefused() {
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> new CustomDistributionOfOptions<>(Colour.values(), new double[] { 2, 1, -1 }));
		assertEquals(String.format(Messages.negativeWeight, -1.0), e.getMessage());
	}
}
