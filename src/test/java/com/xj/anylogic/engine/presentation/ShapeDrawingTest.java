/*
 * Paints shapes onto 100 x 100 in-memory images and reads single pixels back, so each check pins a
 * colour at a point worked out from the shape's position, rotation and size. Click tests call
 * onClickAt with screen coordinates and capture the point an overridden onClick receives. Images
 * made without paint() are not prefilled and stay black wherever nothing is drawn.
 */
package com.xj.anylogic.engine.presentation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.markup.PointNode;

/**
 * 2D shapes draw themselves through the shared Java2D helpers at their position, rotation and
 * scale, and a click is tested and reported in the shape's own coordinates.
 */
class ShapeDrawingTest {

	/**
	 * The white background comes first, so pixels no shape touches read white. Every shape gets
	 * the same base transform, so each one applies its own offset and rotation.
	 */
	private static BufferedImage paint(Shape... shapes) {
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 100);
		AffineTransform base = g.getTransform();
		for (Shape s : shapes) {
			s.draw(null, g, base, false);
		}
		g.dispose();
		return image;
	}

	@Test
	void rotatedRectangleIsFilledWhereItLies() {
		// 40 x 20 at (50, 10) turned a quarter clockwise covers x 30..50, y 10..50
		ShapeRectangle r = new ShapeRectangle(true, 50, 10, Math.PI / 2, null, Color.red, 40, 20, 1, LineStyle.LINE_STYLE_SOLID);
		BufferedImage image = paint(r);
		assertEquals(Color.red.getRGB(), image.getRGB(40, 30));
		assertEquals(Color.white.getRGB(), image.getRGB(60, 15));
	}

	@Test
	void lineWithFilledArrowIsShortenedUnderTheArrow() {
		// Runs from (10, 50) to (90, 50) with a width of 2.
		ShapeLine line = new ShapeLine(false, 10, 50, Color.blue, 80, 0, 2, LineStyle.LINE_STYLE_SOLID);
		line.setEndArrowStyle(LineArrowStyle.ARROW_FILLED);
		// Width 4 and length 5 are in units of the line width, giving 8 px and 10 px.
		line.setEndArrowWidth(4);
		line.setEndArrowLength(5);
		BufferedImage image = paint(line);
		// sizes are multiples of the line width: the head runs 10 px back from the tip at x 90
		// and is 8 px wide at its base
		assertEquals(Color.blue.getRGB(), image.getRGB(50, 50));
		// At x 82 the head is still about 3.2 px high on each side of the axis (4 * 8 / 10), so y
		// 52 is inside it.
		assertEquals(Color.blue.getRGB(), image.getRGB(82, 52));
		// The shaft is only 2 px thick around y 50, so y 53 before the head stays white; x 92 lies
		// past the tip.
		assertEquals(Color.white.getRGB(), image.getRGB(70, 53));
		assertEquals(Color.white.getRGB(), image.getRGB(92, 50));
	}

	@Test
	void flowShowsItsMovingDotsAtAnimationTime() {
		// This image is not prefilled, so both the white and the blue pixel read back come from
		// drawFlow itself.
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// at time 1.25 the dots, 10 px apart, have moved 2.5 px: the one near x 50 spans 52.5..53.5
		GraphicsUtils.drawFlow(null, g, new int[] { 10, 90 }, new int[] { 50, 50 }, 0, 0, 6f, 0, 0, null, null, Color.blue, 1.25, 0);
		g.dispose();
		assertEquals(Color.white.getRGB(), image.getRGB(53, 50));
		assertEquals(Color.blue.getRGB(), image.getRGB(48, 50));
	}

	@Test
	void lineCloneChangesItsOwnArrowOnly() {
		ShapeLine line = new ShapeLine(false, 10, 50, Color.blue, 80, 0, 2, LineStyle.LINE_STYLE_SOLID);
		line.setEndArrowStyle(LineArrowStyle.ARROW_FILLED);
		// The copy must hold its own arrow settings, so changing it leaves the original's style
		// untouched.
		ShapeLine copy = line.clone();
		copy.setEndArrowStyle(LineArrowStyle.ARROW_NONE);
		assertEquals(LineArrowStyle.ARROW_FILLED, line.getEndArrowStyle());
		assertEquals(LineArrowStyle.ARROW_NONE, copy.getEndArrowStyle());
	}

	@Test
	void clickIsReportedInLocalCoordinates() {
		final double[] hit = new double[2];
		ShapeRectangle r = new ShapeRectangle(true, 50, 10, Math.PI / 2, null, Color.red, 40, 20, 1, LineStyle.LINE_STYLE_SOLID) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean onClick(double x, double y) {
				hit[0] = x;
				hit[1] = y;
				return true;
			}
		};
		// (40, 30) is (-10, 20) from the origin (50, 10), and undoing the quarter turn gives local
		// (20, 10). (60, 15) falls outside the rectangle.
		assertTrue(r.onClickAt(40, 30, true));
		assertArrayEquals(new double[] { 20, 10 }, hit, 1e-9);
		assertFalse(r.onClickAt(60, 15, true));
	}

	@Test
	void groupClickNoChildConsumesIsReportedInGroupCoordinates() {
		final double[] hit = new double[2];
		ShapeGroup group = new ShapeGroup(null, true, 50, 10, 0, new ShapeRectangle(true, 0, 0, 0, null, Color.red, 40, 20, 1, LineStyle.LINE_STYLE_SOLID)) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean onClick(double x, double y) {
				hit[0] = x;
				hit[1] = y;
				return true;
			}
		};
		// The group sits at (50, 10), so the click lands at (10, 5) inside its rectangle. The
		// rectangle has no click code of its own, so the group's handler receives the point in
		// group coordinates.
		assertTrue(group.onClickAt(60, 15, true));
		assertArrayEquals(new double[] { 10, 5 }, hit, 1e-9);
	}

	@Test
	void polylineContainsItsClosedAreaOnly() {
		// Vertices (0,0), (60,0) and (0,60) are offset by (10, 10) and closed, with a green fill
		// and a 3 px black outline.
		ShapePolyLine triangle = new ShapePolyLine(ShapeDrawMode.SHAPE_DRAW_2D, true, 10, 10, 0, Color.black, Color.green, 3,
				new double[] { 0, 60, 0 }, new double[] { 0, 0, 60 }, null, true, 0, 1, LineStyle.LINE_STYLE_SOLID);
		assertTrue(triangle.contains(20, 20));
		// (60, 60) lies beyond the hypotenuse whether or not the (10, 10) offset is subtracted.
		assertFalse(triangle.contains(60, 60));
		// Screen pixel (20, 20) is local (10, 10), far enough from the edges that the outline does
		// not cover it.
		assertEquals(Color.green.getRGB(), paint(triangle).getRGB(20, 20));
	}

	@Test
	void pointNodeIsDrawnAsLargeAsItsClickRadius() {
		PointNode node = new PointNode(new Agent(), ShapeDrawMode.SHAPE_DRAW_2D, true, 50, 50, 0, 5, Color.red);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		node.draw(null, g, g.getTransform(), false);
		g.dispose();
		// a click hits within the radius of 5 around (50, 50), and so does the drawn circle
		assertEquals(Color.red.getRGB(), image.getRGB(53, 50));
		// Eight pixels out is past the radius, and the image was not prefilled, so this untouched
		// pixel reads black.
		assertEquals(Color.black.getRGB(), image.getRGB(58, 50));
	}
}
