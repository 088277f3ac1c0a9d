package com.xj.anylogic.engine.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.internal.events.*;
import com.xj.anylogic.engine.markup.MarkupSegmentLine;
import com.xj.anylogic.engine.markup.Path;
import com.xj.anylogic.engine.markup.PathDrawingType;
import com.xj.anylogic.engine.markup.PointNode;
import com.xj.anylogic.engine.markup.Wall;
import com.xj.anylogic.engine.markup.WallFillingType;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.imageio.ImageIO;

/**
 * The shapes of an agent's 3D presentation, updated on a panel, reach the panel's 3D world as one
 * group event each, carrying the values the renderer's nodes read.
 */
class Shape3DWorldTest {

	static final class Root extends Agent {
		private static final long serialVersionUID = 1L;

		Root() {
			super(new Engine(), null, null);
		}

		final ShapeTopLevelPresentationGroup presentation = new ShapeTopLevelPresentationGroup(this, true, 0, 0, 0, 0);

		@Override
		public Object getPersistentShape(int id) {
			return id == 0 ? presentation : super.getPersistentShape(id);
		}
	}

	/** The model's top-level group is sent to a fresh world; returns the group events of the frame */
	private static List<SceneEvent> update(Root root) {
		Panel panel = new Panel(null);
		panel.setExperiment(root);
		World world = new World();
		panel.renderPipeline = world;
		root.presentation.update3D(panel, false);
		world.end();
		return world.events;
	}

	private static GroupEvent eventOf(List<SceneEvent> events, Object shape) {
		for (SceneEvent event : events) {
			if (event.getElement() == shape) {
				return (GroupEvent) event;
			}
		}
		throw new AssertionError(shape);
	}

	private static <T extends SceneEvent> T child(GroupEvent group, Class<T> type) {
		for (SceneEvent child : group.children) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
		}
		throw new AssertionError(type);
	}

	/**
	 * An oval and a textured arc: the ring geometry with the line colour for the ring and the fill
	 * colour (or texture) for the disc, the line colour as the material paint, and half the line
	 * width as the ring's thickness on each side of the outline.
	 */
	@Test
	void ovalAndArcReachTheWorldAsRingEvents() {
		Root root = new Root();
		ShapeOval oval = new ShapeOval(ShapeDrawMode.SHAPE_DRAW_2D3D, false, 10, 20, 0, 0, Color.BLUE, Color.RED, 30, 20, 5, 2, LineStyle.LINE_STYLE_SOLID);
		ShapeArc arc = new ShapeArc(ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, 0, Color.BLUE, UtilitiesColor.grassTexture,
				30, 20, 5, 0, 0, Math.PI / 2, 4, LineStyle.LINE_STYLE_SOLID);
		root.presentation.initialize_xjal(false, false, new ShapeGroup(root, ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, 0, oval, arc));

		List<SceneEvent> events = update(root);

		GroupEvent group = eventOf(events, oval);
		RingParams ring = child(group, RingParams.class);
		List<LightParams> paints = new ArrayList<>();
		for (SceneEvent child : group.children) {
			if (child instanceof LightParams) {
				paints.add((LightParams) child);
			}
		}
		assertEquals(30, ring.radiusX);
		assertEquals(20, ring.radiusY);
		assertEquals(1, ring.thickness);
		assertEquals(Color.BLUE, ring.innerFill);
		assertEquals(Color.RED, ring.outerFill);
		assertEquals(2, paints.size());
		for (LightParams paint : paints) {
			assertEquals(paint.type == LightParams.LightType.MATERIAL ? Color.BLUE : Color.RED, paint.paint);
		}

		ArcEvent arcParams = child(eventOf(events, arc), ArcEvent.class);
		assertEquals(2, arcParams.innerRadius);
		assertEquals(2, arcParams.thickness);
		assertEquals(Math.PI / 2, arcParams.sweepAngle);
		assertEquals(5, arcParams.height);
		assertEquals(Color.BLUE, arcParams.sideTexture);
		assertSame(UtilitiesColor.grassTexture, arcParams.topTexture);
	}

	/**
	 * An image plane and a loaded 3D object: the plane gets the image size and the image file, the
	 * object its axis order.
	 */
	@Test
	void imagePlaneAndLoadedObjectReachTheWorld(@TempDir File folder) throws IOException {
		Root root = new Root();
		File file = new File(folder, "plane.png");
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", file);
		ShapeImage image = new ShapeImage(root, ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, 0, 40, 30, "", new String[] { file.getPath() });
		Shape3DObject object = new Shape3DObject(root, false, 0, 0, 0, 0, 10, "", "truck.dae", Object3DAxisOrder.OBJECT_3D_ZXY_AXIS_ORDER,
				false, 0, 0, 0, 0);
		root.presentation.initialize_xjal(false, false, new ShapeGroup(root, ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, 0, image, object));

		List<SceneEvent> events = update(root);

		GroupEvent plane = eventOf(events, image);
		assertEquals(40f, child(plane, Size.class).width);
		assertEquals(30f, child(plane, Size.class).height);
		assertEquals(file, child(plane, TextureData.class).source);
		AxisMarker axis = child(eventOf(events, object), AxisMarker.class);
		assertEquals(Object3DAxisOrder.OBJECT_3D_ZXY_AXIS_ORDER, axis.order);
		assertTrue(axis.enabled);
	}

	/**
	 * A line with a filled begin arrow a quarter along it and a thin end arrow, and a (deprecated
	 * 3D) text, in a group: the arrow offset, length and width arrive as the arrow position, length and width; the
	 * ribbon gets half the line width, and the line is cut short by the end arrow's length
	 * (2 * half width * length = 20) so the arrow's tip lands on the line's end.
	 */
	@Test
	void lineWithArrowsAndTextInAGroupReachTheWorld() {
		Root root = new Root();
		ShapeLine line = new ShapeLine(ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, Color.BLACK, 100, 0, 0, 4, 0, LineStyle.LINE_STYLE_SOLID,
				LineArrowStyle.ARROW_FILLED, 0.25, 3, 2, LineArrowStyle.ARROW_THIN, 0, 5, 6);
		Font font = new Font("Dialog", Font.PLAIN, 12);
		ShapeText text = new Shape3DText(false, 0, 10, 0, 0, Color.BLUE, "a\nb", font, TextAlignment.ALIGNMENT_RIGHT);
		ShapeGroup group = new ShapeGroup(root, ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, 0, line, text);
		root.presentation.initialize_xjal(false, false, group);

		List<SceneEvent> events = update(root);

		GroupEvent lineEvent = eventOf(events, line);
		assertSame(group, child(lineEvent, ParentEvent.class).parent);
		LineParams arrows = child(lineEvent, LineParams.class);
		assertEquals(0.25f, arrows.beginArrowPosition);
		assertEquals(3f, arrows.beginArrowLength);
		assertEquals(2f, arrows.beginArrowWidth);
		assertEquals(0f, arrows.endArrowPosition);
		assertEquals(5f, arrows.endArrowLength);
		assertEquals(6f, arrows.endArrowWidth);
		assertEquals(2f, arrows.lineWidth);
		assertEquals(80, arrows.dx, 1e-9);

		GroupEvent textEvent = eventOf(events, text);
		assertSame(group, child(textEvent, ParentEvent.class).parent);
		assertEquals("a\nb", child(textEvent, TextData.class).text);
		assertEquals(TextAlignment.ALIGNMENT_RIGHT, child(textEvent, TextData.class).alignment);
		assertSame(font, child(textEvent, FontData.class).font);
		assertEquals(Color.BLUE, child(textEvent, LightParams.class).paint);
		assertSame(root.presentation, child(eventOf(events, group), ParentEvent.class).parent);
	}

	/**
	 * The four lights reach the world with their own parameters: colours in the ambient, diffuse,
	 * specular slots, the point and spot positions, and both directed lights take angle X and
	 * angle Z in the same roles (tilt/azimuth and elevation/rotation).
	 */
	@Test
	void lightsReachTheWorldWithTheirParameters() {
		Root root = new Root();
		Light3DAmbient ambient = new Light3DAmbient(false, Color.WHITE, Color.GRAY, Color.DARK_GRAY, true);
		Light3DDirectional directional = new Light3DDirectional(false, 0.5, 1.5, Color.WHITE, Color.GRAY, Color.DARK_GRAY, false);
		Light3DPoint point = new Light3DPoint(false, 1, 2, 3, 1, 0.5, 0.25, Color.WHITE, Color.GRAY, Color.DARK_GRAY, false);
		Light3DSpot spot = new Light3DSpot(false, 1, 2, 3, 0.5, 1.5, 0.75, 2, 1, 0.5, 0.25, Color.WHITE, Color.GRAY, Color.DARK_GRAY, false);
		root.presentation.initialize_xjal(false, false, new ShapeGroup(root, ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, 0,
				ambient, directional, point, spot));

		List<SceneEvent> events = update(root);

		Direction ambientParams = child(eventOf(events, ambient), LightParamsEvent.class).params;
		assertEquals(Color.DARK_GRAY, ambientParams.ambient);
		assertEquals(Color.WHITE, ambientParams.diffuse);
		assertEquals(Color.GRAY, ambientParams.specular);
		assertTrue(ambientParams.globalOnly);
		assertTrue(ambientParams.materialEnabled);
		SphericalDirection directionalParams = (SphericalDirection) child(eventOf(events, directional), LightParamsEvent.class).params;
		assertEquals(0.5, directionalParams.tilt);
		assertEquals(1.5, directionalParams.elevation);
		PointLightParams pointParams = (PointLightParams) child(eventOf(events, point), LightParamsEvent.class).params;
		assertEquals(3f, pointParams.z);
		assertEquals(0.25f, pointParams.quadraticAttenuation);
		SpotLightParams spotParams = (SpotLightParams) child(eventOf(events, spot), LightParamsEvent.class).params;
		assertEquals(directionalParams.tilt, spotParams.azimuth);
		assertEquals(directionalParams.elevation, spotParams.rotation);
		assertEquals(0.75, spotParams.cutOffAngle);
		assertEquals(2f, spotParams.dropOffRateExponent);
		assertEquals(2f, spotParams.y);
		assertEquals(Color.WHITE, spotParams.diffuse);
	}

	/**
	 * A road path and a solid wall on the agent's markup reach the world as curves: the road with
	 * its type and full width, the wall with its height and, lying flat, a filled top.
	 */
	@Test
	void roadAndWallReachTheWorldAsCurves() {
		Root root = new Root();
		PointNode a = new PointNode(root, ShapeDrawMode.SHAPE_DRAW_2D3D, true, 0, 0, 0);
		PointNode b = new PointNode(root, ShapeDrawMode.SHAPE_DRAW_2D3D, true, 100, 0, 0);
		MarkupSegmentLine roadSegment = new MarkupSegmentLine(0, 0, 0, 100, 0, 0);
		roadSegment.initialize();
		Path road = new Path(root, ShapeDrawMode.SHAPE_DRAW_2D3D, true, true, PathDrawingType.PATH_ROAD, Color.GRAY, 10, a, b, roadSegment);
		MarkupSegmentLine wallSegment = new MarkupSegmentLine(0, 50, 0, 100, 50, 0);
		wallSegment.initialize();
		Wall wall = new Wall(root, ShapeDrawMode.SHAPE_DRAW_2D3D, true, WallFillingType.WALL_FILL_SOLID, Color.RED, 30, 4, wallSegment);
		root.presentation.add(road);
		root.presentation.add(wall);

		List<SceneEvent> events = update(root);

		CurveData roadCurve = child(eventOf(events, road), CurveData.class);
		assertEquals(PathDrawingType.PATH_ROAD, roadCurve.drawingType);
		assertEquals(10f, roadCurve.width);
		assertEquals(100, roadCurve.curve.length(), 1e-9);
		CurveData wallCurve = child(eventOf(events, wall), CurveData.class);
		assertEquals(30, wallCurve.height);
		assertEquals(4f, wallCurve.width);
		assertEquals(Color.RED, wallCurve.texture);
		assertTrue(wallCurve.enabled);
	}

	/** A 3D world that only keeps the events handed over at the end of the frame. */
	static final class World extends PresentationComponent {
		final List<SceneEvent> events = new ArrayList<>();
		private final List<SceneEvent> batch = new ArrayList<>();

		@Override public void addEvent(SceneEvent event) { batch.add(event); }
		@Override public void flushEvents() { events.addAll(batch); batch.clear(); }
		@Override public void postWindowEvent(ShapeWindow3D shape, WindowEvent.Action action, WindowInputEvent state) {}
		@Override protected void onDispose() {}
		@Override protected void handleAffine(AffineEvent event) {}
		@Override protected void handleOrientation(OrientationEvent event) {}
		@Override protected void handleEnabled(EnabledEvent event) {}
		@Override protected void handleDetach(DetachEvent event) {}
		@Override protected void handleClockScale(ClockScaleEvent event) {}
		@Override protected void handleGroupEvent(GroupEvent event) {}
		@Override protected void handleParentChange(ParentEvent event) {}
		@Override protected void handleTopLevel(TopLevelEvent event) {}
		@Override protected void handleRotatedParent(RotatedParentEvent event) {}
		@Override protected void handleRotation(Rotation event) {}
		@Override protected void handleSize(Size event) {}
		@Override protected void handleTextureData(TextureData event) {}
		@Override protected void handleTextData(TextData event) {}
		@Override protected void handleFont(FontData event) {}
		@Override protected void handlePalletRack(PalletRackData event) {}
		@Override protected void handleRingParams(RingParams event) {}
		@Override protected void handleArc(ArcEvent event) {}
		@Override protected void handleLineParams(LineParams event) {}
		@Override protected void handleCurve(CurveData event) {}
		@Override protected void handleLightParams(LightParams event) {}
		@Override protected void handleDirection(Direction event) {}
		@Override protected void handleLightParamsUpdate(LightParamsEvent event) {}
		@Override protected void handleGeometry(GeometryEvent event) {}
		@Override protected void handleRectangle(RectangleEvent event) {}
		@Override protected void handleBackground(BackgroundParams event) {}
		@Override protected void handleShadow(ShadowParams event) {}
		@Override protected void handleWindowEvent(WindowEvent event) {}
		@Override protected void handleWindowInput(WindowInputEvent event) {}
		@Override protected void handleWindowSize(WindowSizeEvent event) {}
		@Override protected void handleNavigation(NavigationEvent event) {}
	}
}
