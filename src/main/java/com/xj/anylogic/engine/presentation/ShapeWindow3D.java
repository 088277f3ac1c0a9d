package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.Navigation3DNode;
import com.xj.anylogic.engine.internal.drawing.RenderFactory;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.drawing.Rotation3DController;
import com.xj.anylogic.engine.internal.drawing.TimedNode;
import com.xj.anylogic.engine.internal.drawing.Transform;
import com.xj.anylogic.engine.internal.drawing.LifecycleNode;
import com.xj.anylogic.engine.internal.presentation.ShapePresentation;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shape that shows the embedded 3D window.
 */
public class ShapeWindow3D extends ShapeControl implements ShapePresentation {

	/**
	 * Serialized fields are defaultCamera, camera, cameraDirty, cameraTransitionTime,
	 * navigationMode and navigationModeChanged. The panel, controller and bounds are transient and
	 * are rebuilt by initPanels.
	 */
	private static final long serialVersionUID = 5155198611064814913L;

	/**
	 * Navigation mode: no navigation.
	 */
	public static final Navigation3DType NAVIGATION_NONE = Navigation3DType.WINDOW_3D_NAVIGATION_NONE;

	/**
	 * Navigation mode: full navigation.
	 */
	public static final Navigation3DType NAVIGATION_FULL = Navigation3DType.WINDOW_3D_NAVIGATION_FULL;

	/**
	 * Navigation mode: full navigation limited to Z-values above zero.
	 */
	public static final Navigation3DType NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO = Navigation3DType.WINDOW_3D_NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO;

	/**
	 * Navigation mode: rotation only.
	 */
	public static final Navigation3DType NAVIGATION_ROTATION_ONLY = Navigation3DType.WINDOW_3D_NAVIGATION_ROTATION_ONLY;

	/**
	 * Camera messages read their pose from this object. An unlinked camera, a pose captured from
	 * the detached controller and the above-zero clamp all end up here.
	 */
	private final Camera3D defaultCamera = new Camera3D();
	private Camera3D camera;
	private boolean cameraDirty = false;
	/**
	 * Consumed by createCameraMessage, which resets it to -1 so only the first message after
	 * setCamera carries the requested transition.
	 */
	private long cameraTransitionTime = 0;

	private transient JPanel panel;
	private transient Rotation3DController element3D;

	private transient Transform navigationBounds;
	private Navigation3DType navigationMode;
	private boolean navigationModeChanged;

	@Deprecated
	public ShapeWindow3D(Presentable activator, boolean visible, int x, int y, int width, int height, Navigation3DType navigationMode) {
		this(activator, visible, (double)x, y, width, height, navigationMode);
	}

	public ShapeWindow3D(Presentable activator, boolean visible, double x, double y,
			double width, double height, Navigation3DType navigationMode) {
		super(activator, visible, x, y, width, height);

		// Must run before anything touches panel or navigationBounds. readObject calls it again
		// for the same reason.
		initPanels();

		this.navigationModeChanged = false;
		checkNavigationMode(navigationMode);
		this.navigationMode = navigationMode;
	}

	@Override
	public final void action() {
	}

	@Override
	public JComponent getJComponent() {
		return panel;
	}

	@Override
	public final void setValueToDefault() {
	}

	/**
	 * Returns without clearing the flags when not presented or no 3D world exists, so pending
	 * changes are sent on a later call. The navigation mode goes out before the camera.
	 */
	final void syncWithWorld() {
		if (!isDrawable(false)) {
			return;
		}

		RenderVisitor visitor = ValidationStyles.getWorld3D(presentable);
		if (visitor == null) {
			return;
		}

		// The shapes of the shown presentable send their changes to the 3D world first.
		ValidationStyles.updateScene3D(presentable, presentable.getPresentation().getPanel(), false);

		if (navigationModeChanged) {
			navigationModeChanged = false;
			visitor.visitNavigation3D(createNavigationMessage());
		}

		// A linked camera is resent on every call while fitsBounds returns true. An unlinked one
		// is sent once per cameraDirty.
		if (camera != null) {
			if (fitsBounds(camera, navigationBounds)) {
				visitor.visitTimed(createCameraMessage());
			}
		} else if (cameraDirty) {
			cameraDirty = false;
			visitor.visitTimed(createCameraMessage());
		}
	}

	public void setNavigationMode(Navigation3DType navigationMode) {
		checkNavigationMode(navigationMode);

		// A linked camera allows only rotation-only or no navigation. Any other request becomes
		// NAVIGATION_NONE.
		if (camera != null && navigationMode != NAVIGATION_ROTATION_ONLY) {
			navigationMode = NAVIGATION_NONE;
		}
		if (navigationMode == this.navigationMode) {
			return;
		}

		this.navigationMode = navigationMode;
		// Runs after the assignment because the clamp checks the new mode.
		clampCameraAboveZero();
		this.navigationModeChanged = true;
	}

	private static void checkNavigationMode(Navigation3DType navigationMode) {
		if (navigationMode == null) {
			throw EngineHelpers.trimTopStackFrame(new IllegalArgumentException(Messages.NAVIGATION_MODE_NULL));
		}
	}

	/**
	 * Assigns camera to the embedded Window 3D.
	 * A copy of the given camera will be created and used by 3D.
	 * Note, that all the modifications of the given camera does not
	 * affect embedded 3D window.
	 */
	public void setCamera(Camera3D camera) {
		setCamera(camera, false);
	}

	/**
	 * Assigns camera to the embedded Window 3D. If <code>linked</code> is true,
	 * the 3D always uses the same camera object as a reference: any modification of camera
	 * will be reflected in 3D. If <code>linked</code> is false, this method works exactly
	 * as {@link #setCamera(Camera3D)}.
	 */
	public void setCamera(Camera3D camera, boolean linked) {
		setCamera(camera, linked, 0);
	}

	/**
	 * Assigns camera to the embedded Window 3D. If <code>transitionTime</code> is greater than zero,
	 * then the 3D animates the transition from current position to the one set by camera with
	 * <code>transitionTime</code> duration. If <code>linked</code> is true,
	 * the 3D always uses the same camera object as a reference: any modification of camera
	 * will be reflected in 3D. If <code>linked</code> is false, this method works exactly
	 * as {@link #setCamera(Camera3D)}.
	 */
	public void setCamera(Camera3D camera, boolean linked, long transitionTime) {
		// A negative time is treated as 0, meaning no animated transition.
		this.cameraTransitionTime = Math.max(0, transitionTime);

		if (linked) {
			this.camera = camera;
			if (this.navigationMode != NAVIGATION_ROTATION_ONLY) {
				setNavigationMode(NAVIGATION_NONE);
			}
		} else {
			this.camera = null;
			// Copies the pose into defaultCamera now, so later edits to the argument have no
			// effect.
			fitsBounds(camera, null);
			clampCameraAboveZero();
			this.cameraDirty = true;
		}
	}

	/**
	 * Mirrors a below-zero unlinked pose, e.g. z = -5 becomes 5 and rotationX = -0.3 becomes 0.3.
	 * A linked camera is left untouched.
	 */
	private void clampCameraAboveZero() {
		if (navigationMode == NAVIGATION_LIMITED_TO_Z_ABOVE_ZERO && camera == null) {
			if (defaultCamera.z < 0) {
				defaultCamera.z = -defaultCamera.z;

				if (defaultCamera.rotationX < 0) {
					defaultCamera.rotationX = -defaultCamera.rotationX;
				}
				cameraDirty = true;
			}
		}
	}

	/**
	 * Returns the live controller's camera when one is attached, otherwise a copy of
	 * defaultCamera.
	 */
	public Camera3D createCamera() {
		if (element3D != null)	return element3D.getCamera();
		else					return new Camera3D(defaultCamera);
	}

	private boolean fitsBounds(Camera3D camera, Transform bounds) {
		return camera.computePose(defaultCamera, bounds);
	}

	private void sendUpdates() {
		RenderVisitor visitor = ValidationStyles.getWorld3D(presentable);
		if (visitor == null)
			return;

		if (navigationModeChanged) {
			navigationModeChanged = false;
			visitor.visitNavigation3D(createNavigationMessage());
		}
		if (camera != null) {
			if (fitsBounds(camera, navigationBounds))
				visitor.visitTimed(createCameraMessage());
		} else if (cameraDirty) {
			cameraDirty = false;
			visitor.visitTimed(createCameraMessage());
		}
	}

	private TimedNode createCameraMessage() {
		long transitionTime = cameraTransitionTime;
		cameraTransitionTime = -1;

		return new TimedNode(this,
			(float)defaultCamera.x, (float)defaultCamera.y, (float)defaultCamera.z, 
			defaultCamera.rotationX, defaultCamera.rotationZ, transitionTime);
	}

	private Navigation3DNode createNavigationMessage() {
		return new Navigation3DNode(this, navigationMode);
	}

	/**
	 * The window takes its presentable from the constructor.
	 */
	@Override
	@AnyLogicInternalAPI
	public void setContextReference_xjal(Presentable presentable) {
	}

	@Override
	@AnyLogicInternalAPI
	public Element3D_xjal get3DElement_xjal() {
		return element3D;
	}

	/**
	 * Touches Swing containers, so it is only called on the event dispatch thread. The existing
	 * child is removed first so the panel holds one 3D component.
	 */
	private void refreshPanel() {
		if (element3D != null) {
			if (panel.getComponentCount() > 0) {
				panel.removeAll();
			}
			panel.add(element3D.getComponent());
			if (presentable.getPresentation() != null) {
				presentable.getPresentation().getPanel().add(getJComponent());
			}
		} else {
			if (presentable.getPresentation() != null) {
				presentable.getPresentation().getPanel().remove(getJComponent());
			}
			panel.removeAll();
		}
	}

	@Override
	@AnyLogicInternalAPI
	public void set3DElement_xjal(Element3D_xjal element3D) {
		// When the controller goes away and no linked camera exists, its current pose is kept in
		// defaultCamera so it survives the detach.
		if (element3D == this.element3D)	return;

		if (this.element3D != null) {
			if (element3D == null && camera == null) {
				fitsBounds(this.element3D.getCamera(), null);
			}
			this.element3D.endRotation();
		}

		// Any element that is not a Rotation3DController fails this cast with ClassCastException.
		this.element3D = (Rotation3DController)element3D;

		if (SwingUtilities.isEventDispatchThread()) {
			refreshPanel();
		} else {
			try {
				// Blocks until the refresh is done so beginRotation below sees the new panel.
				// Interruption keeps the interrupt status; the queued refresh still runs. A failure
				// inside the refresh is rethrown.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public final void run() {
						refreshPanel();
					}
				});
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			}
		}

		if (this.element3D != null) {
			this.element3D.beginRotation();
		}		
	}

	@Override
	final void setOnPanel(boolean onPanel) {
		if (onPanel == isOnPanel())
			return;

		Panel lPanel = presentable.getPresentation().getPanel();

		if (!onPanel)		lPanel.remove(getJComponent());

		// Without a controller but with a 3D world, the window is created inside that world with
		// the current camera and navigation mode, instead of being added as a Swing component.
		if (onPanel) {
			if (element3D != null) {
				super.setOnPanel(onPanel);
			} else {
				// The panel's 3D world is created by the renderer provider when the first 3D window is shown.
				if (lPanel.renderPipeline == null && RenderFactory.isProviderAvailable()) {
					lPanel.renderPipeline = RenderFactory.getRenderer(false);
				}
				RenderVisitor visitor = lPanel.getWorld3D();			
				if (visitor != null) {
					visitor.render(this, LifecycleNode.LifecycleAction.CREATE, createCameraMessage());
					visitor.visitNavigation3D(createNavigationMessage());
				} else
					super.setOnPanel(onPanel);
			}
		} else {
			if (element3D != null) {
				RenderVisitor visitor = lPanel.getWorld3D();			
				if (visitor != null)
					visitor.render(this, LifecycleNode.LifecycleAction.DESTROY, null);
				else
					super.setOnPanel(onPanel);
			} else
				super.setOnPanel(onPanel);
		}
	}

	final void randomPointInsideDefault_unused() {
		// Random interior points are not supported for this shape.
		throw new UnsupportedOperationException();
	}

	private void initPanels() {
		panel = new WorldPanel();
		navigationBounds = new Transform(true);
	}

	private final class WorldPanel extends JPanel {
		private static final long serialVersionUID = -7465988291803090408L;

		private ShapeWindow3D		owner = ShapeWindow3D.this;
		
		private WorldPanel() {
			super(new BorderLayout());
			setBackground(Color.black);
		}
		
		@Override
		protected final void paintComponent(Graphics graphics) {
			super.paintComponent(graphics);

			// The caption baseline sits one line height plus 2 pixels down, and the warning sits
			// at twice that, e.g. font height 14 gives baselines 16 and 32.
			final int h = graphics.getFontMetrics().getHeight() + 2;
			graphics.setColor(Color.gray);
			graphics.drawString(Messages.WINDOW_3D_CAPTION, 2, h);

			if (!RenderFactory.isProviderAvailable()) {
				graphics.setColor(Color.orange);
				graphics.drawString(Messages.RENDERER_NOT_AVAILABLE, 2, h * 2);
			}
		}

		@Override
		public final void setBounds(final int x, final int y, final int width, final int height) {
			// Only a size change is reported to the 3D world. A pure move sends no RESIZE.
			final boolean dimensionsChanged = (width != getWidth()) || (height != getHeight());
			super.setBounds(x, y, width, height);

			if (dimensionsChanged) {
				RenderVisitor visitor = owner.presentable.getPresentation().getPanel().getWorld3D();			
				if (visitor != null)
					visitor.render(owner, LifecycleNode.LifecycleAction.RESIZE, null);
			}
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		initPanels();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// The controller is transient, so its current pose is copied into defaultCamera before the
		// fields are written.
		fitsBounds(createCamera(), null);
		out.defaultWriteObject();
	}
}
