/*
 * Builds a Plot over one DataSet, calls refresh after each change to the data, paints only its
 * background into a 200 by 200 image, and looks for the series colour at chosen pixels. The plot
 * needs a root agent that has an engine, so a minimal experiment supplies one. A separate test
 * checks that a DataSet refusing duplicate x keeps no bound left over from a replaced point.
 */
package com.xj.anylogic.engine.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.ExperimentSimulation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A plot follows its data set: after a refresh the axes span the data and the series is drawn
 * across the picture.
 */
class PlotTest {

	/**
	 * Minimal experiment that exists only so the root agent can be given an engine.
	 */
	static final class Simulation extends ExperimentSimulation<Agent> {
		private static final long serialVersionUID = 1L;

		@Override
		public Agent createRoot(Engine engine) {
			return new Agent();
		}

		@Override
		public void setupRootParameters(Agent root, boolean isLoadedFromDefaults) {
		}
	}

	private static BufferedImage paint(Plot plot) {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		plot.paintBackground(g, 200, 200);
		g.dispose();
		return image;
	}

	/** Whether the series colour is within a pixel of (x, y). */
	private static boolean redNear(BufferedImage image, int x, int y) {
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				// Only an exact match with red counts. The 3 by 3 window allows the line to land
				// one pixel off the expected point.
				if (image.getRGB(x + i, y + j) == Color.red.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void seriesFollowsAddedData() {
		DataSet data = new DataSet(10);
		data.add(0, 0);
		data.add(10, 10);
		Agent root = new Agent();
		root.setEngine(new Simulation().getEngine());
		Plot plot = new Plot(root, true, 0, 0, 200, 200, Color.white, Color.black, 0, 0, 200, 200,
				Color.white, Color.black, Color.black, 0, Chart.Direction.NONE,
				Chart.ScaleType.SCALE_AUTO, 0, 1, Chart.ScaleType.SCALE_AUTO, 0, 1,
				Chart.GridPosition.GRID_NONE, Chart.GridPosition.GRID_NONE, Color.gray, Color.black,
				new ArrayList<>(Arrays.asList(data)), new ArrayList<>(Arrays.asList("s")),
				new ArrayList<>(Arrays.asList(new Chart2DPlot.Appearance(Color.red, true,
						Chart.InterpolationType.INTERPOLATION_LINEAR, 3, Chart.PointStyle.POINT_NONE))));
		plot.refresh();
		// With both axes spanning 0 to 10, the line runs from the bottom-left corner (0, 200) to
		// the top-right corner (200, 0), so it passes through (150, 50).
		assertTrue(redNear(paint(plot), 150, 50));

		// the x range doubles: the line now peaks mid-picture and comes back down
		data.add(20, 0);
		plot.refresh();
		BufferedImage image = paint(plot);
		// With x from 0 to 20, the peak (10, 10) moves to (100, 0), so each half of the line
		// crosses y = 100 at x = 50 and x = 150.
		assertTrue(redNear(image, 50, 100));
		assertTrue(redNear(image, 150, 100));
		assertFalse(redNear(image, 150, 50));
	}

	@Test
	void mergedPointLeavesNoStaleBound() {
		DataSet data = new DataSet(10);
		data.allowDuplicateX(false);
		data.add(0, 5);
		// With duplicate x disallowed, the second add replaces the point at x = 0. The maximum
		// must then fall to 2 rather than stay at 5.
		data.add(0, 2);
		assertEquals(2.0, data.getYMax());
	}
}
