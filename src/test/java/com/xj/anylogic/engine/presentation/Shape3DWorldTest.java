package com.xj.anylogic.engine.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.internal.events.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An oval of an agent's 3D presentation, updated on a panel, reaches the panel's 3D world as one
 * group event: the ring geometry with the line colour for the ring and the fill colour for the
 * disc, and the line colour as the material paint.
 */
class Shape3DWorldTest {

	static final class Root extends Agent {
		private static final long serialVersionUID = 1L;
	}

	@Test
	void ovalReachesTheWorldAsRingEvents() {
		Root root = new Root();
		ShapeOval oval = new ShapeOval(ShapeDrawMode.SHAPE_DRAW_2D3D, false, 10, 20, 0, 0, Color.BLUE, Color.RED, 30, 20, 5, 2, LineStyle.LINE_STYLE_SOLID);
		new ShapeGroup(root, ShapeDrawMode.SHAPE_DRAW_2D3D, false, 0, 0, 0, 0, oval);
		Panel panel = new Panel(null);
		panel.setExperiment(root);
		World world = new World();
		panel.renderPipeline = world;

		oval.update3D(panel, false);
		world.end();

		assertEquals(1, world.events.size());
		GroupEvent group = (GroupEvent) world.events.get(0);
		assertSame(oval, group.getElement());
		RingParams ring = null;
		List<LightParams> paints = new ArrayList<>();
		for (SceneEvent child : group.children) {
			if (child instanceof RingParams) {
				ring = (RingParams) child;
			} else if (child instanceof LightParams) {
				paints.add((LightParams) child);
			}
		}
		assertEquals(30, ring.radiusX);
		assertEquals(20, ring.radiusY);
		assertEquals(Color.BLUE, ring.innerFill);
		assertEquals(Color.RED, ring.outerFill);
		assertEquals(2, paints.size());
		for (LightParams paint : paints) {
			assertEquals(paint.type == LightParams.LightType.MATERIAL ? Color.BLUE : Color.RED, paint.paint);
		}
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
		@Override protected void handleShaderLevel(BackgroundParams event) {}
		@Override protected void handleTransform(ShadowParams event) {}
		@Override protected void handleWindowEvent(WindowEvent event) {}
		@Override protected void handleWindowInput(WindowInputEvent event) {}
		@Override protected void handleWindowSize(WindowSizeEvent event) {}
		@Override protected void handleNavigation(NavigationEvent event) {}
	}
}
