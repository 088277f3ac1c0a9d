package com.xj.anylogic.engine.analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.xj.anylogic.engine.Agent;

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

	private static BufferedImage paint(Plot plot) {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		plot.paintBackground(g, 200, 200);
		g.dispose();
		return image;
	}

	@Test
	void seriesFollowsAddedData() {
		DataSet data = new DataSet(10);
		data.add(0, 0);
		data.add(10, 10);
		Plot plot = new Plot(new Agent(), true, 0, 0, 200, 200, Color.white, Color.black, 0, 0, 200, 200,
				Color.white, Color.black, Color.black, 0, Chart.Direction.NONE,
				Chart.ScaleType.SCALE_AUTO, 0, 1, Chart.ScaleType.SCALE_AUTO, 0, 1,
				Chart.GridPosition.GRID_NONE, Chart.GridPosition.GRID_NONE, Color.gray, Color.black,
				new ArrayList<>(Arrays.asList(data)), new ArrayList<>(Arrays.asList("s")),
				new ArrayList<>(Arrays.asList(new Chart2DPlot.Appearance(Color.red, true,
						Chart.InterpolationType.INTERPOLATION_LINEAR, 3, Chart.PointStyle.POINT_NONE))));
		plot.refresh();
		assertEquals(Color.red.getRGB(), paint(plot).getRGB(150, 50));

		// the x range doubles: the rising half ends mid-picture and the line comes back down
		data.add(20, 0);
		plot.refresh();
		BufferedImage image = paint(plot);
		assertEquals(Color.red.getRGB(), image.getRGB(50, 150));
		assertEquals(Color.red.getRGB(), image.getRGB(150, 150));
		assertNotEquals(Color.red.getRGB(), image.getRGB(150, 50));
	}
}
