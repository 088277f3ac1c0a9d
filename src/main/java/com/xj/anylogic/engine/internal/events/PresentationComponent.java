/*
 * Translates render nodes into SceneEvent objects and queues them for a subclass that owns the
 * real 3D scene. visitNode lets each node dispatch to its own visit method, which builds one event
 * and passes it to post. post either buffers the event inside an enclosing composite or gives it
 * to addEvent. visitComposite redirects post into a fresh list, so all events of its children end
 * up inside one GroupEvent. flushEvents is called at end, visitEnd, visitTopGroup and render, and
 * each event's apply later calls the matching handle method.
 */
package com.xj.anylogic.engine.internal.events;

import com.xj.anylogic.engine.internal.drawing.ArrowNode;
import com.xj.anylogic.engine.internal.drawing.AttenuatedLight;
import com.xj.anylogic.engine.internal.drawing.AxisOrderNode;
import com.xj.anylogic.engine.internal.drawing.BoundsNode;
import com.xj.anylogic.engine.internal.drawing.ColorNode;
import com.xj.anylogic.engine.internal.drawing.ColorPairNode;
import com.xj.anylogic.engine.internal.drawing.CompositeNode;
import com.xj.anylogic.engine.internal.drawing.CurveNode;
import com.xj.anylogic.engine.internal.drawing.EllipseNode;
import com.xj.anylogic.engine.internal.drawing.FloatValueNode;
import com.xj.anylogic.engine.internal.drawing.FontNode;
import com.xj.anylogic.engine.internal.drawing.GroupPresentationNode;
import com.xj.anylogic.engine.internal.drawing.GroupRefNode;
import com.xj.anylogic.engine.internal.drawing.LifecycleNode;
import com.xj.anylogic.engine.internal.drawing.LightEnabledNode;
import com.xj.anylogic.engine.internal.drawing.LightNode;
import com.xj.anylogic.engine.internal.drawing.LinkNode;
import com.xj.anylogic.engine.internal.drawing.MarkerNode;
import com.xj.anylogic.engine.internal.drawing.Navigation3DNode;
import com.xj.anylogic.engine.internal.drawing.ObjectNode;
import com.xj.anylogic.engine.internal.drawing.PaintedPointNode;
import com.xj.anylogic.engine.internal.drawing.PointNode;
import com.xj.anylogic.engine.internal.drawing.PointShape;
import com.xj.anylogic.engine.internal.drawing.PolylineNode;
import com.xj.anylogic.engine.internal.drawing.RenderNode;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.SpotLight;
import com.xj.anylogic.engine.internal.drawing.SpotLight2;
import com.xj.anylogic.engine.internal.drawing.StrokedPathNode;
import com.xj.anylogic.engine.internal.drawing.TextShape;
import com.xj.anylogic.engine.internal.drawing.TextureFillNode;
import com.xj.anylogic.engine.internal.drawing.TimedNode;
import com.xj.anylogic.engine.internal.drawing.ToggleNode;
import com.xj.anylogic.engine.internal.drawing.TopGroupNode;
import com.xj.anylogic.engine.internal.drawing.TransformNode;
import com.xj.anylogic.engine.internal.drawing.VectorShape;
import com.xj.anylogic.engine.internal.presentation.Element3DHolder;
import com.xj.anylogic.engine.presentation.ShapeWindow3D;

import java.util.ArrayList;
import java.util.List;

/**
 * The renderer side of the 3D presentation: turns the render nodes sent by the model's shapes into
 * scene events, collects them and hands them over at the end of each frame. Subclasses apply the
 * events to their scene in the handle methods.
 */
public abstract class PresentationComponent extends RenderVisitor {

	/** Events of the composite node being translated, or null when events go straight to the batch. */
	private List<SceneEvent> collected;

	/**
	 * Set by dispose and never cleared, so isActive stays false once the component is disposed.
	 */
	private boolean disposed;

	public final boolean isActive() {
		return !disposed;
	}

	/**
	 * The flag is set before onDispose runs, so any isActive check made during cleanup already
	 * returns false.
	 */
	public final void dispose() {
		disposed = true;
		onDispose();
	}

	protected abstract void onDispose();

	/**
	 * Receives every event that was not posted inside a composite. Events inside a composite reach
	 * this method only as children of a GroupEvent.
	 */
	public abstract void addEvent(SceneEvent event);

	/**
	 * Called at the end of a pass and right after top-group and window lifecycle events. The
	 * subclass hands over whatever was added since the previous flush.
	 */
	public abstract void flushEvents();

	public abstract void postWindowEvent(ShapeWindow3D shape, WindowEvent.Action action, WindowInputEvent state);

	/**
	 * Every event built in this class passes through here, except window events. While
	 * visitComposite is collecting, events join its child list instead of going to addEvent.
	 */
	private void post(SceneEvent event) {
		if (collected != null) {
			collected.add(event);
		} else {
			addEvent(event);
		}
	}

	/**
	 * This is an unchecked cast: an object that is not an Element3DHolder throws
	 * ClassCastException, and null stays null.
	 */
	private static Element3DHolder holder(Object presentation) {
		return (Element3DHolder) presentation;
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void begin() {
	}

	@Override
	public void visitNode(RenderNode node) {
		// Each node picks its own visit method, so a new node type needs a matching visit method
		// rather than a type check here.
		node.dispatch(this);
	}

	@Override
	public void end() {
		flushEvents();
	}

	@Override
	public void render(ShapeWindow3D camera, LifecycleNode.LifecycleAction action, TimedNode details) {
		// CREATE maps to OPEN, DESTROY maps to CLOSE, and every other action maps to RESIZE.
		WindowEvent.Action windowAction = action == LifecycleNode.LifecycleAction.CREATE ? WindowEvent.Action.OPEN
				: action == LifecycleNode.LifecycleAction.DESTROY ? WindowEvent.Action.CLOSE : WindowEvent.Action.RESIZE;
		// Window events skip post and the composite buffer and go straight to postWindowEvent. A
		// null details node gives a null input state.
		postWindowEvent(camera, windowAction, details != null ? toCameraState(details) : null);
		// The flush happens at once, so the window change reaches the subclass without waiting for
		// the end of the pass.
		flushEvents();
	}

	private static WindowInputEvent toCameraState(TimedNode node) {
		// Copies the timed node's start position, delay, duration and timestamp into a window
		// input event for the same element.
		return new WindowInputEvent(holder(node.getPresentation()), node.startX, node.startY, node.startZ, node.delay, node.duration, node.timestamp);
	}

	@Override
	public void visitTextureFill(TextureFillNode node) {
		// A BASE_COLOR fill becomes a MATERIAL light type, and every other fill kind becomes
		// DIRECTIONAL.
		post(new LightParams(holder(node.getPresentation()),
				node.fillKind == TextureFillNode.FillKind.BASE_COLOR ? LightParams.LightType.MATERIAL : LightParams.LightType.DIRECTIONAL,
				node.paint));
	}

	@Override
	public void visitMarker(MarkerNode node) {
		post(new DetachEvent(holder(node.getPresentation())));
	}

	@Override
	public void visitFloatValue(FloatValueNode node) {
		// The event carries no element and holds only the node's value.
		post(new ClockScaleEvent(null, node.value));
	}

	@Override
	public void visitTopGroup(TopGroupNode node) {
		// The node's presentation becomes the event's element, and the node's presentation field
		// becomes its second argument.
		post(new TopLevelEvent(holder(node.getPresentation()), holder(node.presentation)));
		// If this runs inside a composite, the event is still in the child list, so this flush
		// does not deliver it.
		flushEvents();
	}

	/** The children become the child events of one group event, which creates the element's node first. */
	@Override
	public void visitComposite(CompositeNode node) {
		// Saving the outer buffer lets nested composites restore it on the way out. The finally
		// block makes sure an exception in a child cannot leave later events going into a list
		// that is then dropped.
		List<SceneEvent> outer = collected;
		List<SceneEvent> children = new ArrayList<SceneEvent>();
		collected = children;
		try {
			for (RenderNode child : node.children) {
				// Group references and axis-order nodes are not dispatched. They become marker
				// events at once and are tagged with the composite's element.
				if (child instanceof GroupRefNode) {
					children.add(new GroupMarker(holder(node.getPresentation()), ((GroupRefNode) child).group));
				} else if (child instanceof AxisOrderNode) {
					AxisOrderNode axis = (AxisOrderNode) child;
					// The marker stores the inverse of the node's reverse flag.
					children.add(new AxisMarker(holder(node.getPresentation()), axis.axisOrder, !axis.reverse));
				} else if (child != null) {
					// Because collected is set, the child's events land in this composite's list,
					// including any nested GroupEvents.
					child.dispatch(this);
				}
			}
		} finally {
			collected = outer;
		}
		// Posted after the buffer is restored, so it goes to the outer composite or to addEvent.
		// For example, composite A holding a transform and a composite B that holds a toggle gives
		// GroupEvent(A, [AffineEvent, GroupEvent(B, [EnabledEvent])]). A composite with no
		// children gives a zero-length array.
		post(new GroupEvent(holder(node.getPresentation()), children.toArray(new SceneEvent[children.size()])));
	}

	@Override
	public void visitTransform(TransformNode node) {
		post(new AffineEvent(holder(node.getPresentation()), node.offsetX, node.offsetY, node.offsetZ,
				node.widthScale, node.heightScale, node.depthScale, node.opacity));
	}

	@Override
	public void visitColor(ColorNode node) {
		// Background and shadow events carry a null element and only the node's colours and width.
		post(new BackgroundParams(null, node.color));
	}

	@Override
	public void visitColorPair(ColorPairNode node) {
		post(new ShadowParams(null, node.fillColor, node.strokeColor, node.width));
	}

	@Override
	public void visitNavigation3D(Navigation3DNode node) {
		post(new NavigationEvent(holder(node.getPresentation()), node.navigationType));
	}

	@Override
	public void visitToggle(ToggleNode node) {
		post(new EnabledEvent(holder(node.getPresentation()), node.enabled));
	}

	@Override
	public void visitLifecycle(LifecycleNode node) {
		// Casts the presentation to ShapeWindow3D and reuses render, so lifecycle nodes also skip
		// the buffer and flush at once.
		render((ShapeWindow3D) node.getPresentation(), node.action, node.details);
	}

	@Override
	public void visitTimed(TimedNode node) {
		// Unlike render, this posts through the buffer and does not flush.
		post(new WindowSizeEvent(holder(node.getPresentation()), toCameraState(node)));
	}

	@Override
	public void visitStrokedPath(StrokedPathNode node) {
		post(new ArcEvent(holder(node.getPresentation()), node.x, node.y, node.halfWidth, node.length, node.offset,
				node.scale, node.strokeWidth, node.count, node.fillPaint, node.strokePaint));
	}

	@Override
	public void visitPolyline(PolylineNode node) {
		post(new GeometryEvent(holder(node.getPresentation()), node.pointCount, node.xs, node.ys, node.zs, node.closed,
				node.halfWidth, node.strokeWidth));
	}

	@Override
	public void visitPolygon(TextShape node) {
		post(new TextData(holder(node.getPresentation()), node.text, node.alignment));
	}

	@Override
	public void visitEllipse(EllipseNode node) {
		post(new RectangleEvent(holder(node.getPresentation()), node.radiusX, node.radiusY, node.strokeWidth, node.halfWidth));
	}

	@Override
	public void visitPoint(PointNode node) {
		post(new Rotation(holder(node.getPresentation()), node.offsetX, node.offsetY));
	}

	@Override
	public void visitPaintedPoint(PaintedPointNode node) {
		post(new PalletRackData(holder(node.getPresentation()), node.fillPaint));
	}

	@Override
	public void visitStrokedShape(PointShape node) {
		post(new RingParams(holder(node.getPresentation()), node.x, node.y, node.halfWidth, node.strokeWidth, node.count,
				node.fillPaint, node.strokePaint));
	}

	@Override
	public void visitImage(VectorShape node) {
		post(new Size(holder(node.getPresentation()), node.offsetX, node.offsetY));
	}

	@Override
	public void visitGroupPresentation(GroupPresentationNode node) {
		post(new ParentEvent(holder(node.getPresentation()), holder(node.group)));
	}

	@Override
	public void visitObject(ObjectNode node) {
		post(new TextureData(holder(node.getPresentation()), node.payload));
	}

	@Override
	public void visitLink(LinkNode node) {
		post(new RotatedParentEvent(holder(node.getPresentation()), holder(node.target)));
	}

	@Override
	public void visitLight(LightNode node) {
		post(new LightParamsEvent(holder(node.getPresentation()), toDirection(node)));
	}

	/**
	 * The shapes build the light nodes with the diffuse colour first, then the specular and the ambient
	 * one, the global-only flag in the node's enabled slot and the on/off flag last; positions come
	 * in the order the shapes pass them. Both directed lights take angle X as the tilt (azimuth) and
	 * angle Z as the elevation (rotation).
	 */
	private static Direction toDirection(LightNode node) {
		// The first matching check wins, in the order SpotLight2, AttenuatedLight, SpotLight. Any
		// other LightNode gets a plain Direction.
		Element3DHolder element = holder(node.getPresentation());
		if (node instanceof SpotLight2) {
			SpotLight2 spot = (SpotLight2) node;
			return new SpotLightParams(element, spot.specularColor, spot.color, spot.ambientColor, spot.enabled, spot.castsShadows,
					spot.constantAttenuation, spot.linearAttenuation, spot.quadraticAttenuation,
					spot.spotCutoff, spot.spotExponent, spot.intensity, spot.innerAngle, spot.outerAngle, spot.distance, spot.spread);
		}
		if (node instanceof AttenuatedLight) {
			AttenuatedLight point = (AttenuatedLight) node;
			return new PointLightParams(element, point.specularColor, point.color, point.ambientColor, point.enabled, point.castsShadows,
					point.constantAttenuation, point.linearAttenuation, point.quadraticAttenuation,
					point.spotCutoff, point.spotExponent, point.intensity);
		}
		if (node instanceof SpotLight) {
			SpotLight directional = (SpotLight) node;
			return new SphericalDirection(element, directional.specularColor, directional.color, directional.ambientColor,
					directional.enabled, directional.castsShadows, directional.innerAngle, directional.outerAngle);
		}
		return new Direction(element, node.specularColor, node.color, node.ambientColor, node.enabled, node.castsShadows);
	}

	@Override
	public void visitArrow(ArrowNode node) {
		post(new LineParams(holder(node.getPresentation()), node.startOffsetX, node.startOffsetY, node.startOffsetZ,
				node.vectorX, node.vectorY, node.vectorZ, node.strokeWidth, node.halfWidth,
				node.startArrow, node.startOffset, node.startHeight, node.startWidth,
				node.endArrow, node.endOffset, node.endHeight, node.endWidth, node.fillPaint));
	}

	@Override
	public void visitEnd() {
		flushEvents();
	}

	@Override
	public void visitCurve(CurveNode curveNode) {
		// The node's curve is passed in two argument slots, and halfWidth is doubled for the first
		// width; a half width of 1.5 gives 3.0.
		post(new CurveData(holder(curveNode.getPresentation()), curveNode.curve, curveNode.drawingType, curveNode.curve,
				curveNode.halfWidth * 2, curveNode.halfWidth, curveNode.strokeWidth, curveNode.strokeWidth, curveNode.fillPaint,
				curveNode.closed));
	}

	@Override
	public void visitFont(FontNode fontNode) {
		// The font node's size goes into the flatness slot.
		post(new FontData(holder(fontNode.getPresentation()), fontNode.font, fontNode.size));
	}

	@Override
	public void visitLightEnabled(LightEnabledNode node) {
		post(new EnabledEvent(holder(node.getPresentation()), node.enabled));
	}

	@Override
	public void visitBounds(BoundsNode boundsNode) {
		post(new OrientationEvent(holder(boundsNode.getPresentation()), boundsNode.bottom, boundsNode.right, boundsNode.left, boundsNode.top));
	}

	/**
	 * Each event's apply calls one of these handlers, so the subclass that holds the scene applies
	 * every change.
	 */
	protected abstract void handleAffine(AffineEvent event);

	protected abstract void handleOrientation(OrientationEvent event);

	protected abstract void handleEnabled(EnabledEvent event);

	protected abstract void handleDetach(DetachEvent event);

	protected abstract void handleClockScale(ClockScaleEvent event);

	protected abstract void handleGroupEvent(GroupEvent event);

	protected abstract void handleParentChange(ParentEvent event);

	protected abstract void handleTopLevel(TopLevelEvent event);

	protected abstract void handleRotatedParent(RotatedParentEvent event);

	protected abstract void handleRotation(Rotation event);

	protected abstract void handleSize(Size event);

	protected abstract void handleTextureData(TextureData event);

	protected abstract void handleTextData(TextData event);

	protected abstract void handleFont(FontData event);

	protected abstract void handlePalletRack(PalletRackData event);

	protected abstract void handleRingParams(RingParams event);

	protected abstract void handleArc(ArcEvent event);

	protected abstract void handleLineParams(LineParams event);

	protected abstract void handleCurve(CurveData event);

	protected abstract void handleLightParams(LightParams event);

	protected abstract void handleDirection(Direction event);

	protected abstract void handleLightParamsUpdate(LightParamsEvent event);

	protected abstract void handleGeometry(GeometryEvent event);

	protected abstract void handleRectangle(RectangleEvent event);

	protected abstract void handleBackground(BackgroundParams event);

	protected abstract void handleShadow(ShadowParams event);

	protected abstract void handleWindowEvent(WindowEvent event);

	protected abstract void handleWindowInput(WindowInputEvent event);

	protected abstract void handleWindowSize(WindowSizeEvent event);

	protected abstract void handleNavigation(NavigationEvent event);
}
