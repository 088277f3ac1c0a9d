package com.xj.anylogic.engine.internal.presentation.al3d.impl;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.presentation.Camera3D;
import com.xj.anylogic.engine.presentation.Navigation3DType;
import com.xj.anylogic.engine.presentation.Panel;
import com.xj.anylogic.engine.presentation.ShapeWindow3D;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.media.opengl.GLCapabilities;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import org.j3d.aviatrix3d.InvalidListenerSetTimingException;
import org.j3d.aviatrix3d.InvalidWriteTimingException;
import org.j3d.aviatrix3d.Layer;
import org.j3d.aviatrix3d.Node;
import org.j3d.aviatrix3d.NodeUpdateListener;
import org.j3d.aviatrix3d.SimpleLayer;
import org.j3d.aviatrix3d.SimpleScene;
import org.j3d.aviatrix3d.SimpleViewport;
import org.j3d.aviatrix3d.TransformGroup;
import org.j3d.aviatrix3d.Viewpoint;
import org.j3d.aviatrix3d.management.SingleDisplayCollection;
import org.j3d.aviatrix3d.output.graphics.SimpleAWTSurface;
import org.j3d.aviatrix3d.pipeline.graphics.DefaultGraphicsPipeline;
import org.j3d.aviatrix3d.pipeline.graphics.GraphicsOutputDevice;
import org.j3d.aviatrix3d.pipeline.graphics.NullCullStage;
import org.j3d.aviatrix3d.pipeline.graphics.StateAndTransparencyDepthSortStage;

/**
 * Internal class displaying the 3D Shape.
 *
 */
final class ShapeWindowNavigator extends com.xj.anylogic.engine.internal.drawing.Rotation3DController implements MouseListener, MouseMotionListener, MouseWheelListener, NodeUpdateListener
{
	private final SceneRenderer controller;

	private final DefaultGraphicsPipeline pipeline;
	private final SingleDisplayCollection displayRoot;

	private final Component component;
	private final GraphicsOutputDevice device;
	private final SimpleViewport viewport;


	/** The position of the camera. */
	private Vector3f eyePosition = new Vector3f(0.f, -300.f, 300.f); // the initial position of the eye

	/** The target position when moving around. */
	private Vector3f targetPosition = new Vector3f(0.f, -300.f, 300.f);

	/** The current yaw, prior to using a temporary rotation. */
	private float yaw = 0;

	/** The target yaw, prior to using a temporary rotation. */
	private float targetYaw = 0;

	/** The current temporary yaw (rotation only). */
	private float yawOffset = 0;

	/** The current pitch, prior to using a temporary rotation. */
	private float pitch = PI / 4;

	/** The target pitch, prior to using a temporary rotation. */
	private float targetPitch = PI / 4;

	/** The current temporary pitch (rotation only). */
	private float pitchOffset = 0;

	private Navigation3DType navigationType = Navigation3DType.WINDOW_3D_NAVIGATION_FULL;

	/** The animation start time, in milliseconds. */
	private long animationStart = 0;

	/** The animation end time, in milliseconds. */
	private long animationEnd = 0;

	/** The Group that will move the viewpoint around */
	private final TransformGroup transformGroup;

	private Matrix4f transform;

	private final ShapeWindow3D window;

	/** The pending viewport dimensions */
	private final AtomicReference<Rectangle> pendingViewport = new AtomicReference<>();

	private static final float HALF_PI = 1.5707964f; // PI/2
	private static final float PI = 3.1415927f;      // PI
	private static final float TWO_PI = 6.2831855f;  // 2*PI

	private static final int STATE_IDLE = 0;
	private static final int STATE_PAN = 1;
	private static final int STATE_PAN_PENDING = 2;
	private static final int STATE_ORBIT_START = 3; // not yet able to decide rotate vs tilt (first move after press)
	private static final int STATE_ORBIT_PENDING = 4; // rotate is confirmed as mode, but waiting for resolution
	private static final int STATE_TILT_PENDING = 5; // tilt is confirmed as mode, but waiting for resolution
	private static final int STATE_ROTATE_ONLY = 6;
	private static final int STATE_ANIMATING = 8;

	/** The default camera move mode. */
	private static final int DEFAULT_MODE = STATE_PAN;

	/** The amount in model units to move per mouse wheel click */
	private static final float WHEEL_STEP = 20;

	/**
	 * The amount in model units to move per mouse wheel click if the previous move happened less than
	 * {@link #FAST_WHEEL_INTERVAL_MS} ago.
	 */
	private static final float FAST_WHEEL_STEP = 50;

	private static final long FAST_WHEEL_INTERVAL_MS = 50;

	private int state = STATE_IDLE;

	/** The mouse X coordinate when the button was last pressed. */
	private int pressX;

	/** The mouse Y coordinate when the button was last pressed. */
	private int pressY;

	/** The eye position when the button was pressed. */
	private Vector3f pressEyePosition;

	/** The yaw when the button was pressed. */
	private float pressYaw;

	/** The pitch when the button was pressed. */
	private float pressPitch;

	/** The pitchOffset when the button was pressed. */
	private float pressPitchOffset;

	/** The yawOffset when the button was pressed. */
	private float pressYawOffset;

	/** The point under the mouse when the button was pressed. */
	private Vector3f pressHitPoint;

	/** The point, in world coordinates, the camera will orbit around or lock the view to. */
	private Vector3f pivot;

	/** The starting direction for the horizontal part of a rotate-only move. Unit vector. */
	private Vector3f rotateAnchorStart;

	/** The starting direction for the vertical part of a rotate-only move. Unit vector. */
	private Vector3f rotateAnchorEnd;

	/** The wall clock time when we last moved the eye, in milliseconds. */
	private long lastWheelTime;


	/**
	 * Create a new display for the shape.
	 * 
	 * @param topLevelGroup The top level group node containing the world.
	 */
	ShapeWindowNavigator(ShapeWindow3D window, TopLevelGroupNode topLevelGroup, SceneRenderer controller, com.xj.anylogic.engine.internal.events.WindowInputEvent initialState)
	{
		this.window = window;

		Viewpoint viewpoint = new Viewpoint();

		// The TransformGroup must exist before applyState or applyTransform runs below, because
		// both check transformGroup.isLive(). The controller is assigned later; that works only
		// because a new group is not live, so interruptRender is not reached.
		transformGroup = new TransformGroup();
		transformGroup.setUserData(this);

		// Both branches assign transform, which setTransform needs below.
		if (initialState != null) {
			applyState(initialState);
		} else {
			applyTransform();
		}

		transformGroup.setTransform(transform);
		transformGroup.addChild(viewpoint);

		this.controller = controller;

		final boolean animationParameterEnabled = window.getPresentable().getPresentation().getPanel().isAnimationParameterEnabled(1);

		GLCapabilities caps = new GLCapabilities();
		caps.setDoubleBuffered(true);
		caps.setHardwareAccelerated(true);

		if (animationParameterEnabled) {
			caps.setSampleBuffers(true);
			caps.setNumSamples(4);
		}

		device = new SimpleAWTSurface(caps, null, controller.surface);
		pipeline = createPipeline(device);

		displayRoot = new SingleDisplayCollection();
		displayRoot.addPipeline(pipeline);

		component = (Component)device.getSurfaceObject();

		SimpleScene scene = new SimpleScene();
		scene.setRenderedGeometry(topLevelGroup.getChildrenGroup());
		scene.setActiveView(viewpoint);
		scene.setActiveBackground(topLevelGroup.getBackgroundHolder().getBackground());
		scene.getViewEnvironment().setFieldOfView(45.0);
		scene.getViewEnvironment().setNearClipDistance(10.0);
		scene.getViewEnvironment().setFarClipDistance(2000.0);

		viewport = new SimpleViewport();

		JComponent jComp = window.getJComponent();
		// Initial size only; later sizes arrive through requestDimensions.
		viewport.setDimensions(0, 0, jComp.getWidth(), jComp.getHeight());

		viewport.setScene(scene);

		SimpleLayer layer = new SimpleLayer();
		layer.setViewport(viewport);
		displayRoot.setLayers(new Layer[] { layer }, 1);
	}

	final void requestDimensions(int x, int y, int width, int height)
	{
		// Only the size is kept; the viewport origin is always 0,0. The change is applied later by
		// tick.
		this.pendingViewport.set(new Rectangle(0, 0, width, height));
	}

	final void applyState(com.xj.anylogic.engine.internal.events.WindowInputEvent state)
	{
		// A duration of 0 jumps straight to the state and cancels any running animation.
		if (state.duration == 0) {
			eyePosition.x = state.x;
			eyePosition.y = -state.y;
			eyePosition.z = state.z;
			yaw = (float)state.yaw;
			pitch = (float)state.pitch;
			this.state = STATE_IDLE;
			applyTransform();
			return;
		}

		// A duration of -1 retargets a running animation without restarting its timer, or jumps if
		// nothing is animating. Rotation-only offsets are folded into yaw and pitch first so the
		// retarget starts from the view actually shown.
		if (state.duration == -1) {
			if (this.state == STATE_ANIMATING) {
				if (navigationType == ShapeWindow3D.NAVIGATION_ROTATION_ONLY) {
					yaw += yawOffset;
					yawOffset = 0;
					pitch += pitchOffset;
					pitchOffset = 0;
				}

				targetPosition.x = state.x;
				targetPosition.y = -state.y;
				targetPosition.z = state.z;
				targetYaw = (float)state.yaw;
				targetPitch = (float)state.pitch;
				normalizeTargetYaw();
				updateTransform();
			} else {
				eyePosition.x = state.x;
				eyePosition.y = -state.y;
				eyePosition.z = state.z;
				yaw = (float)state.yaw;
				pitch = (float)state.pitch;
				applyTransform();
			}
			return;
		}

		// Folds the interpolated progress of the current animation into the start values, so the
		// new animation begins where the camera is drawn now rather than jumping back to the old
		// start.
		if (this.state == STATE_ANIMATING) {
			final float f = (float)(System.currentTimeMillis() - animationStart) / (animationEnd - animationStart);
			final float t = EngineHelpers.smoothStep(f);

			Vector3f eyePosition = new Vector3f(targetPosition);
			eyePosition.sub(this.eyePosition);
			eyePosition.scale(t);
			eyePosition.add(this.eyePosition);
			this.eyePosition = eyePosition;

			yaw = yaw + t * (targetYaw - yaw);
			pitch = pitch + t * (targetPitch - pitch);
		} else {
			this.state = STATE_ANIMATING;
		}

		// The y coordinate is negated between CameraState and the internal eye position.
		// getCamera negates it back.
		targetPosition.x = state.x;
		targetPosition.y = -state.y;
		targetPosition.z = state.z;
		targetYaw = (float)state.yaw;
		targetPitch = (float)state.pitch;
		normalizeTargetYaw();

		animationStart = System.currentTimeMillis();
		animationEnd = animationStart + state.duration;

		updateTransform();
	}

	/**
	 * Pick a targetYaw that is closest to the current yaw.
	 */
	private void normalizeTargetYaw()
	{
		// Shifts the target by whole turns until it is within about PI of the current yaw, so the
		// animation takes the short way round. For example, with yaw 0.1 and target 6.0, the
		// target becomes 6.0 - 6.283 = -0.283.
		while (Math.abs(targetYaw - yaw) > 3.1415937f) {
			if (targetYaw > yaw) {
				targetYaw -= TWO_PI;
			} else {
				targetYaw += TWO_PI;
			}
		}
	}

	/**
	 * Change between available navigation types.
	 */
	final void setNavigationType(Navigation3DType type)
	{
		if (type == navigationType) {
			return;
		}

		if (type == Navigation3DType.WINDOW_3D_NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO) {
			if (eyePosition.z < 0) {
				eyePosition.z = 0;
				applyTransform();
			}
		}

		this.pitchOffset = 0.f;
		this.yawOffset = 0.f;
		this.state = STATE_IDLE;

		this.navigationType = type;
	}

	@Override
	public final Camera3D getCamera()
	{
		// The reported yaw is the internal yaw minus HALF_PI.
		return new Camera3D(null, // name
				eyePosition.x,	// x
				-eyePosition.y,	// y
				eyePosition.z,	// z
				pitch,			// pitch
				yaw-HALF_PI);	// yaw
	}

	/**
	 * Build a Matrix4f that represents a view with coordinates and rotations.
	 */
	private static Matrix4f buildTransform(final Vector3f eyePosition, final float yaw, final float pitch)
	{
		// The translation is applied first, then rotation about Z by -yaw, then about X by HALF_PI
		// - pitch. A pitch of HALF_PI leaves no X rotation, so the default -Z view direction
		// points straight down. A pitch of 0 tilts it 90 degrees to horizontal.
		Matrix4f state = new Matrix4f();
		state.setIdentity();
		state.setTranslation(eyePosition);
		final Matrix4f tmp = new Matrix4f();
		tmp.rotZ(-yaw);
		state.mul(tmp);
		tmp.rotX(HALF_PI - pitch);
		state.mul(tmp);
		return state;
	}

	private void updateTransform()
	{
		// While animating, eyePosition, yaw and pitch keep the start values and target* holds the
		// end. Only the interpolated transform changes until the end time passes.
		if (state != STATE_ANIMATING) {
			return;
		}

		if (System.currentTimeMillis() < animationEnd) {
			final float f = (float)(System.currentTimeMillis() - animationStart) / (animationEnd - animationStart);
			final float t = EngineHelpers.smoothStep(f);

			Vector3f eyePosition = new Vector3f(targetPosition);
			eyePosition.sub(this.eyePosition);
			eyePosition.scale(t);
			eyePosition.add(this.eyePosition);

			final float yaw = this.yaw + t * (targetYaw - this.yaw);
			final float pitch = this.pitch + t * (targetPitch - this.pitch);

			transform = buildTransform(eyePosition, yaw, pitch);
		} else {
			state = STATE_IDLE;
			eyePosition.set(targetPosition);
			// At the end the camera snaps to the target and yaw is wrapped into [0, TWO_PI). For
			// example, a target of -0.5 becomes 5.783.
			yaw = targetYaw % TWO_PI;
			if (yaw < 0) {
				yaw += TWO_PI;
			}
			pitch = targetPitch;
			transform = buildTransform(eyePosition, yaw, pitch);
		}

		// A live group can't be written directly, so the change is queued through boundsChanged
		// and a render is requested. Before the group is attached, setTransform is called
		// directly.
		if (transformGroup.isLive()) {
			try {
				transformGroup.boundsChanged(this);
			} catch (InvalidListenerSetTimingException e) {
				// Expected!
			}
			controller.interruptRender();
		} else {
			transformGroup.setTransform(transform);
		}
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * Update the animation state and apply pending viewport dimensions prior to rendering.
	 */
	final void tick()
	{
		updateTransform();

		// Check viewport dimensions
		final Rectangle r = this.pendingViewport.getAndSet(null);
		// If the write is rejected, the old rectangle is put back only when no newer request has
		// arrived, so a later size always wins.
		if (r != null) {
			try {
				this.viewport.setDimensions(r.x, r.y, r.width, r.height);
			} catch (InvalidWriteTimingException e) {
				// Retry on the next call.
				this.pendingViewport.compareAndSet(null, r);
			}
		}
	}

	/**
	 * Make the visible state match the eye state.
	 */
	private void applyTransform()
	{
		// User moves are ignored while an animation controls the camera. In rotation-only mode the
		// temporary offsets are drawn on top of yaw and pitch.
		if (state == STATE_ANIMATING) {
			return;
		}

		if (navigationType == ShapeWindow3D.NAVIGATION_ROTATION_ONLY) {
			transform = buildTransform(eyePosition, yaw+yawOffset, pitch+pitchOffset);
		} else {
			transform = buildTransform(eyePosition, yaw, pitch);
		}

		if (transformGroup.isLive()) {
			try {
				transformGroup.boundsChanged(this);
			} catch (InvalidListenerSetTimingException e) {
				// Expected!
			}
			controller.interruptRender();
		} else {
			transformGroup.setTransform(transform);
		}
	}

	/**
	 * Create a new graphics pipeline.
	 *
	 * @param device The device to render to
	 * @return A pipeline ready to render
	 */
	private static DefaultGraphicsPipeline createPipeline(GraphicsOutputDevice device)
	{
		DefaultGraphicsPipeline pipeline = new DefaultGraphicsPipeline();
		pipeline.setCuller(new NullCullStage());
		pipeline.setSorter(new StateAndTransparencyDepthSortStage());
		pipeline.setGraphicsOutputDevice(device);

		return pipeline;
	}


	///////////////////////////////////////////////////////////////////////////
	// Public Accessors
	///////////////////////////////////////////////////////////////////////////

	final SingleDisplayCollection getDisplayCollection()
	{
		return displayRoot;
	}

	@Override
	public final Component getComponent()
	{
		return component;
	}

	@Override
	public final void beginRotation()
	{
		controller.addDisplay(this);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
		component.addMouseWheelListener(this);
	}

	@Override
	public final void endRotation()
	{
		// Input listeners are removed first, then the pipeline is halted before the display is
		// unregistered and the device disposed.
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.removeMouseWheelListener(this);
		pipeline.halt();
		controller.removeDisplay(this);
		device.dispose();
	}

	final Node getRootNode()
	{
		return transformGroup;
	}

	final SimpleViewport getViewport()
	{
		return this.viewport;
	}

	final GraphicsOutputDevice getOutputDevice()
	{
		return device;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Mouse listener methods
	// ///////////////////////////////////////////////////////////////////////

	@Override
	public final void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public final void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public final void mouseExited(MouseEvent e)
	{
	}

	@Override
	public final void mousePressed(MouseEvent event)
	{
		boolean popup = false;

		// Depending on the flag, the popup is opened on press here or on release in mouseReleased.
		if ((EngineHelpers.detectPlatform() != 123)) {
			popup = showPopupMenu(event);
		}

		// Other buttons and popup triggers go to the enclosing panel instead of driving the
		// camera.
		if (event.getButton() != MouseEvent.BUTTON1 || popup) {
			forwardToPanel(event);
			return;
		}

		if (navigationType == Navigation3DType.WINDOW_3D_NAVIGATION_NONE) {
			return;
		}

		if (state == STATE_ANIMATING) {
			return;
		}

		pressX = event.getX();
		pressY = event.getY();

		pressEyePosition = new Vector3f(eyePosition);
		pressYaw = yaw;
		pressPitch = pitch;

		final int width = viewport.getWidth();
		final int height = viewport.getHeight();

		// Anchors lie along the pressed column at mid-height and the pressed row at mid-width, so
		// horizontal drag drives yaw and vertical drag drives pitch independently.
		if (navigationType == Navigation3DType.WINDOW_3D_NAVIGATION_ROTATION_ONLY) {
			rotateAnchorStart = CameraRays.projectPoint(width, height, pressX, height/2, pressYaw, pressPitch);
			rotateAnchorEnd = CameraRays.projectPoint(width, height, width/2, pressY, pressYaw, pressPitch);
			pressYawOffset = yawOffset;
			pressPitchOffset = pitchOffset;
			state = STATE_ROTATE_ONLY;
			return;
		}

		if ((event.getModifiers() & modifierMask) == modifierMask) {
			// Prepare for either rotating or tilting the camera position
			pivot = CameraRays.projectPointDefault(eyePosition, yaw, pitch);
			pressHitPoint = CameraRays.projectPointOnPlane(width, height, pressX, pressY, eyePosition, yaw, pitch);
			// Without both a hit point and a pivot, rotation can't be measured, so only tilt is
			// possible. The tilt branch builds its own pivot when it is null.
			if (pressHitPoint == null || pivot == null) {
				state = STATE_TILT_PENDING;
			} else {
				state = STATE_ORBIT_START;
			}
			return;
		}

		// Camera panning
		pressHitPoint = CameraRays.projectPointOnPlane(width, height, pressX, pressY, eyePosition, yaw, pitch);
		// If nothing is hit, the state is left unchanged.
		if (pressHitPoint != null) {
			Vector3f v = new Vector3f(pressHitPoint);
			v.sub(eyePosition);
			// The hit point must lie between the near and far clip distances (10 and 2000).
			// Otherwise the press becomes PAN_PENDING, which ignores drags.
			boolean reachableZone = v.length() < 2000 && v.length() > 10;
			if (reachableZone) {
				state = STATE_PAN;
			} else {
				state = STATE_PAN_PENDING;
			}
		}
	}

	private Panel getEnclosingPanel()
	{
		final Container c  = component.getParent();
		if (c != null) {
			final Container c2 = c.getParent();
			if (c2 instanceof Panel) {
				return (Panel)c2;
			}
		}
		return null;
	}

	private boolean showPopupMenu(MouseEvent e)
	{
		if (!e.isPopupTrigger()) {
			return false;
		}

		final Panel panel = getEnclosingPanel();
		if (panel != null) {
			final Cursor c = panel.getCursor();
			// A move cursor means a pan drag has just run, so no menu is shown for that release.
			if (c.getType() == Cursor.MOVE_CURSOR) {
				return false;
			}

			final JMenuItem fullCamera = new JMenuItem(Messages.COPY_CAMERA, controller.secondaryIcon);
			final Camera3D camera = getCamera();
			fullCamera.setToolTipText(Messages.COPY_CAMERA_TOOLTIP);
			fullCamera.addActionListener(new ActionListener()
			{
				@Override
				public final void actionPerformed(ActionEvent e)
				{
					camera.copyToClipboard();
				}
			});

			final Presentable p = panel.getPresentable();
			if (p instanceof Agent) {
				final Agent agent = (Agent)p;
				if (agent.getCameras3D(null) > 0) {
					final JMenu subMenu = new JMenu(Messages.CAMERAS);
					EngineHelpers.disableLightWeightPopup(subMenu);
					subMenu.setIcon(controller.icon);

					final boolean navEnabled = this.navigationType == Navigation3DType.WINDOW_3D_NAVIGATION_FULL
							|| this.navigationType == Navigation3DType.WINDOW_3D_NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO;
					// Camera switching is offered only when the navigation type allows moving the
					// eye and no animation is running.
					subMenu.setEnabled(this.state != STATE_ANIMATING && navEnabled);
					if (!navEnabled) {
						subMenu.setToolTipText(Messages.CAMERAS_DISABLED_TOOLTIP);
					}

					subMenu.addMenuListener(new MenuListener()
					{
						@Override
						public final void menuCanceled(MenuEvent e)
						{
						}

						@Override
						public final void menuDeselected(MenuEvent e)
						{
							// Entries are rebuilt from the agent's cameras each time the submenu
							// opens and dropped on close.
							subMenu.removeAll();
						}

						@Override
						public final void menuSelected(MenuEvent e)
						{
							new CameraPresentation(window, Messages.CAMERA_SWITCH, p.getPresentation(), agent).populateMenu(subMenu);
						}
					});
					panel.setPopupMenu_xjal(new JMenuItem[] { fullCamera, subMenu });
				} else {
					panel.setPopupMenu_xjal(new JMenuItem[] { fullCamera });
				}
			}
			return true;
		}

		return false;
	}

	@Override
	public final void mouseReleased(MouseEvent event)
	{
		boolean popup = showPopupMenu(event);

		if (event.getButton() != MouseEvent.BUTTON1 || popup) {
			forwardToPanel(event);
			return;
		}

		// Releasing a button never cancels a running animation.
		if (state != STATE_ANIMATING) {
			state = STATE_IDLE;
		}
		final Panel panel = getEnclosingPanel();
		if (panel != null) {
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	public final void mouseDragged(MouseEvent event)
	{
		// Events not handled by the navigation go to the panel
		if (EngineHelpers.isMiddleButton(event)) {
			forwardToPanel(event);
			return;
		}

		final int width = viewport.getWidth();
		final int height = viewport.getHeight();

		if (state == STATE_PAN) {
			final Panel panel = getEnclosingPanel();
			if (panel != null) {
				panel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

			// Both the ray and the offset use the camera as it was at press time, so the pressed
			// point stays under the cursor. For example, if the hit moves by (5,0,0), the eye is
			// set to the press eye minus (5,0,0).
			Vector3f newHit = CameraRays.projectPointOnPlane(width, height, event.getX(), event.getY(), pressEyePosition, pressYaw, pressPitch);
			if (newHit == null) {
				return;
			}

			newHit.sub(pressHitPoint);
			eyePosition.set(pressEyePosition);
			eyePosition.sub(newHit);
			applyTransform();
		} else if (state == STATE_PAN_PENDING) {
		} else if (state == STATE_ORBIT_START) {
			// The first drag of more than 10 pixels along the dominant axis fixes rotate or tilt
			// for the rest of the drag.
			final int dx = Math.abs(event.getX() - pressX);
			final int dy = Math.abs(event.getY() - pressY);
			if (dx > dy && pressHitPoint != null) {
				// Start rotation
				if (dx > 10) {
					state = STATE_ORBIT_PENDING;
				}
			} else {
				// Start tilt
				if (dy > 10) {
					state = STATE_TILT_PENDING;
				}
			}
		} else if (state == STATE_TILT_PENDING) {
			// Shorter side is the limiting dimension
			final int extent = width > height ? height : width;

			// Distance to the projection plane
			final double fov = 0.5 * extent / Math.tan(PI / 8f);

			// fov above is the distance, in pixels, to the projection plane for the 45 degree
			// field of view (half angle PI/8). For example, an extent of 600 gives 300 / 0.4142 =
			// about 724.
			if (pivot == null) {
				// Place the pivot in front of the camera
				Vector3f v = new Vector3f(0, (float)fov + height/2, 0);
				CameraRays.rotateByView(v, yaw, pitch);
				pivot = new Vector3f(eyePosition);
				pivot.add(v);
			}

			Vector3f CO = new Vector3f(pivot);
			CO.sub(pressEyePosition);
			final double radius = 0.5 * height;
			final double a = CO.dot(CO);
			// The sphere is scaled so rays at the press row and the current row both cross it. The
			// angle between the two crossings, seen from the pivot, becomes the pitch change.
			final double sphereRadius = radius * CO.length() / Math.sqrt(radius * radius + fov * fov);
			double dOCDirection, discriminant, distance;

			// Ray through the pressed position
			Vector3f CD = CameraRays.projectPoint(width, height, width/2, pressY, pressYaw, pressPitch);
			dOCDirection = CO.dot(CD);
			discriminant = dOCDirection * dOCDirection - a + sphereRadius * sphereRadius;
			// The ray misses the sphere, so the drag is ignored.
			if (discriminant < 0) {
				// No movement will occur
				return;
			}
			distance = -dOCDirection - Math.sqrt(discriminant);

			Vector3f v = new Vector3f(CD);
			v.scale(-(float)distance);
			v.sub(CO);

			// Ray through the current position
			CD = CameraRays.projectPoint(width, height, width/2, event.getY(), pressYaw, pressPitch);
			dOCDirection = CO.dot(CD);
			discriminant = dOCDirection * dOCDirection - a + sphereRadius * sphereRadius;
			if (discriminant < 0) {
				// No movement will occur
				return;
			}
			distance = -dOCDirection - Math.sqrt(discriminant);

			Vector3f w = new Vector3f(CD);
			w.scale(-(float)distance);
			w.sub(CO);

			final float rise = w.angle(v) * Math.signum(event.getY() - pressY);

			float newPitch = pressPitch + rise;
			if (newPitch > HALF_PI) {
				newPitch = HALF_PI;
			}
			if (newPitch < -HALF_PI) {
				newPitch = -HALF_PI;
			}
			Vector3f newPos = new Vector3f(0, CO.length(), 0);
			CameraRays.rotateByView(newPos, yaw, newPitch);
			newPos.scale(-1);
			newPos.add(pivot);
			// In the limited mode, a tilt that would put the eye below z = 0 is rejected and the
			// camera keeps its last position.
			if (navigationType != Navigation3DType.WINDOW_3D_NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO || newPos.z >= 0) {
				eyePosition = newPos;
				pitch = newPitch;
			}

			applyTransform();
		} else if (state == STATE_ORBIT_PENDING) {
			Vector3f v = new Vector3f(pressHitPoint);
			v.sub(pivot);
			// A press point at the pivot gives no direction to measure an angle from, so the drag
			// ends.
			if (v.length() < 0.01f) {
				// Too close to the rotation point; won't be able to rotate.
				state = STATE_IDLE;
				return;
			}
			Vector3f end = CameraRays.projectPointOnPlane(width, height, event.getX(), event.getY(), pressEyePosition, pressYaw, pressPitch);
			if (end == null) {
				return;
			}
			end.sub(pivot);

			Vector3f eye = new Vector3f(pivot);
			eye.sub(pressEyePosition);

			// Compute the angle between the starting and ending points, relative to the zenith.
			final Vector3f N = new Vector3f();
			N.cross(v, end);
			// The sign of the cross product's z picks the direction of turn around the vertical
			// axis.
			final float rotation = end.angle(v) * Math.signum(N.z);

			float newYaw = pressYaw + rotation;
			// Keeps yaw within [-PI, PI] so repeated orbits don't grow it without bound.
			while (newYaw > Math.PI) {
				newYaw -= TWO_PI;
			}
			while (newYaw < -Math.PI) {
				newYaw += TWO_PI;
			}
			Vector3f newPos = new Vector3f(0, eye.length(), 0);
			CameraRays.rotateByView(newPos, newYaw, pitch);
			newPos.scale(-1);
			newPos.add(pivot);
			eyePosition = newPos;
			yaw = newYaw;

			applyTransform();
		} else if (state == STATE_ROTATE_ONLY) {
			Vector3f hitPoint = CameraRays.projectPoint(width, height, event.getX(), height/2, pressYaw, pressPitch);
			Vector3f N = new Vector3f();
			N.cross(rotateAnchorStart, hitPoint);
			yawOffset = pressYawOffset + hitPoint.angle(rotateAnchorStart) * Math.signum(N.z);

			hitPoint = CameraRays.projectPoint(width, height, width/2, event.getY(), pressYaw, pressPitch);
			// Offsets add to those held at press time, so successive drags accumulate. Pitch
			// direction follows which anchor is higher in z.
			pitchOffset = pressPitchOffset + hitPoint.angle(rotateAnchorEnd) * Math.signum(rotateAnchorEnd.z-hitPoint.z);

			applyTransform();
		}
	}

	@Override
	public final void mouseMoved(MouseEvent e)
	{
	}

	@Override
	public final void mouseWheelMoved(MouseWheelEvent event)
	{
		if (EngineHelpers.isMiddleButton(event)) {
			return;
		}

		if (navigationType == ShapeWindow3D.NAVIGATION_NONE) {
			return;
		}
		if (navigationType == ShapeWindow3D.NAVIGATION_ROTATION_ONLY) {
			return;
		}

		if (state != STATE_IDLE) {
			return;
		}

		final int width = viewport.getWidth();
		final int height = viewport.getHeight();

		// Forward or backward
		Vector3f forward = CameraRays.projectPoint(width, height, event.getX(), event.getY(), yaw, pitch);
		// The step along the ray under the cursor is 50 if the previous wheel event was under 50
		// ms ago, otherwise 20. A zero rotation moves nothing but still resets the timer.
		final float distance = Math.signum(event.getWheelRotation()) * ((System.currentTimeMillis() - lastWheelTime < FAST_WHEEL_INTERVAL_MS) ? FAST_WHEEL_STEP :WHEEL_STEP);
		forward.scale(distance);
		eyePosition.add(forward);
		applyTransform();
		lastWheelTime = System.currentTimeMillis();
	}

	@Override
	public final void updateNodeBoundsChanges(Object node)
	{
		if (node == transformGroup) {
			// Runs inside the scene graph's update callback that boundsChanged requests, which is
			// where a live TransformGroup may be written; the transform computed earlier is only
			// stored into the group here.
			transformGroup.setTransform(transform);
		}
	}

	@Override
	public final void updateNodeDataChanges(Object node)
	{
	}

	private void forwardToPanel(MouseEvent e)
	{
		final Container c  = component.getParent();
		if (c != null) {
			final Container c2 = c.getParent();
			if (c2 instanceof Panel) {
				final Panel panel = (Panel)c2;

				// Converts to panel coordinates, since the panel is the component's grandparent.
				// The event itself is modified and re-dispatched.
				final int x = component.getX() + c.getX();
				final int y = component.getY() + c.getY();

				e.translatePoint(x, y);
				e.setSource(panel);
				panel.dispatchEvent(e);
			}
		}
	}
}
