package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.internal.drawing.RenderVisitor;
import com.xj.anylogic.engine.internal.support.ImageBuffer;
import com.xj.anylogic.engine.internal.support.PresentableObjectWriter;
import com.xj.anylogic.engine.internal.support.SoftRefRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The drawing canvas of the model window. It shows one presentable at a time: on each frame the
 * presentable's presentation and model elements are drawn under the model read mutex into a
 * double-buffered image, which is then painted. Model coordinates map to the screen as
 * {@code screen = (model + offset) * zoom}. Mouse drag pans, the wheel zooms, and a click is
 * passed to the model on its action queue. Controls and inspect windows are child components.
 */
public class Panel extends JPanel implements ActionListener, MouseListener, MouseMotionListener, MouseWheelListener {

	private static final long serialVersionUID = 2086453924530812741L;

	private static final Color BACKGROUND = Color.WHITE;

	/** Default frames per second when the frame management is not adaptive. */
	private static final double DEFAULT_FRAME_RATE = 25;

	private final Presentation host;

	private final ShapeControlManager shapeControlManager;

	private final DoubleBufferedImage image = new DoubleBufferedImage();

	private final Timer frameTimer;

	/** Set while a snapshot is saved or loaded: no frames are drawn meanwhile. */
	volatile boolean loading;

	/** The 3D pipeline, null while no 3D window is shown. */
	volatile RenderVisitor renderPipeline;

	/** Caches shared by the components drawn on this panel. */
	public final Internals internals = new Internals();

	private Presentable presentable;

	/** The presentable shown before the current one, handed to the 3D pipeline. */
	private Presentable previousPresentable;

	private double offsetX;

	private double offsetY;

	private double zoom = 1;

	private boolean panningEnabled = true;

	private boolean frameManagementAdaptive;

	private double frameManagementBalance = 1;

	private double frameRate = DEFAULT_FRAME_RATE;

	private long frameCount;

	private long lastFrameNanos;

	/** Set while a frame is drawn, so that a frame requested meanwhile is skipped. */
	private boolean rendering;

	/** Bit i set: animation parameter i enabled (1 anti-aliasing, 2 enhanced animation). */
	private long animationParameters = 1L << 1;

	private boolean shadersDisabled;

	private Point dragStart;

	private double dragStartOffsetX;

	private double dragStartOffsetY;

	private Timer animation;

	Panel(Presentation host) {
		super(null);
		this.host = host;
		this.shapeControlManager = new ShapeControlManager(this);
		setBackground(BACKGROUND);
		setOpaque(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		frameTimer = new Timer(frameDelay(), this);
		frameTimer.setCoalesce(true);
	}

	/**
	 * The root group of the presentable's presentation, or null when its shapes are generated
	 * rather than persistent.
	 */
	public static ShapeTopLevelPresentationGroup getTopLevelGroup(Presentable presentable) {
		if (presentable == null)
			return null;
		Object shape = presentable.getPersistentShape(0);
		return shape instanceof ShapeTopLevelPresentationGroup ? (ShapeTopLevelPresentationGroup) shape : null;
	}

	/**
	 * Rounds an offset to whole model units, so that the picture stays on the pixel grid.
	 */
	public static double snapOffset(double offset) {
		return Math.round(offset);
	}

	public final Presentation getHost() {
		return host;
	}

	public final ShapeControlManager getShapeControlManager() {
		return shapeControlManager;
	}

	public final RenderVisitor getWorld3D() {
		return renderPipeline;
	}

	public final Presentable getPresentable() {
		return presentable;
	}

	/**
	 * Shows the given presentable. Inspect windows of other presentables are hidden until their
	 * presentable is shown again.
	 */
	final void setExperiment(Presentable presentable) {
		previousPresentable = this.presentable;
		this.presentable = presentable;
		for (Component c : getComponents()) {
			if (c instanceof ParameterPanel)
				c.setVisible(((ParameterPanel) c).getPresentable() == presentable);
		}
		refreshView();
	}

	/**
	 * Goes home and starts the frame loop.
	 */
	final void reset() {
		goHome();
		frameTimer.start();
	}

	/**
	 * Stops the frame loop and drops the child components.
	 */
	final void release() {
		frameTimer.stop();
		if (animation != null)
			animation.stop();
		renderPipeline = null;
		removeAll();
	}

	/**
	 * Draws a frame now; may be called from any thread.
	 */
	public final void refreshView() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refreshView();
				}
			});
			return;
		}
		renderFrame();
	}

	public final void goHome() {
		zoom = 1;
		offsetX = 0;
		offsetY = 0;
		refreshView();
	}

	/**
	 * Moves the offsets to the given values within the given time. A NaN keeps that offset.
	 */
	final void animateTo(final double x, final double y, int ms) {
		if (animation != null)
			animation.stop();
		final double x0 = offsetX, y0 = offsetY;
		final double x1 = Double.isNaN(x) ? offsetX : x, y1 = Double.isNaN(y) ? offsetY : y;
		if (x0 == x1 && y0 == y1)
			return;
		final int steps = Math.max(1, ms / 20);
		animation = new Timer(20, new ActionListener() {
			private int step;
			public void actionPerformed(ActionEvent e) {
				step++;
				double t = (double) step / steps;
				setOffsets(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t);
				if (step >= steps)
					((Timer) e.getSource()).stop();
			}
		});
		animation.start();
	}

	public final double getOffsetX() {
		return offsetX;
	}

	public final double getOffsetY() {
		return offsetY;
	}

	public final void setOffsets(double x, double y) {
		offsetX = x;
		offsetY = y;
		refreshView();
	}

	public final double getZoom() {
		return zoom;
	}

	public final void setZoom(double zoom) {
		this.zoom = zoom;
		refreshView();
	}

	/**
	 * Sets the zoom keeping the model point under the given panel point (the panel centre when
	 * null) in place.
	 */
	final void setZoomAt(double newZoom, boolean animate, Point center) {
		double cx = center != null ? center.x : getWidth() / 2.0;
		double cy = center != null ? center.y : getHeight() / 2.0;
		double mx = cx / zoom - offsetX;
		double my = cy / zoom - offsetY;
		zoom = newZoom;
		double x = cx / zoom - mx, y = cy / zoom - my;
		if (animate)
			animateTo(x, y, 200);
		else
			setOffsets(x, y);
	}

	public final void setPanningEnabled(boolean enabled) {
		panningEnabled = enabled;
	}

	public final boolean isPanningEnabled() {
		return panningEnabled;
	}

	final boolean isFrameManagementAdaptive() {
		return frameManagementAdaptive;
	}

	final void setFrameManagementAdaptive(boolean adaptive) {
		frameManagementAdaptive = adaptive;
		frameTimer.setDelay(frameDelay());
	}

	final double getFrameManagementBalance() {
		return frameManagementBalance;
	}

	final void setFrameManagementBalance(double balance) {
		frameManagementBalance = balance;
		frameTimer.setDelay(frameDelay());
	}

	final double getFrameRate() {
		return frameRate;
	}

	final void setFrameRate(double frameRate) {
		this.frameRate = frameRate;
		frameTimer.setDelay(frameDelay());
	}

	final long getFrameCount() {
		return frameCount;
	}

	public final boolean isAnimationParameterEnabled(int parameter) {
		return (animationParameters & (1L << parameter)) != 0;
	}

	final void setAnimationParameterEnabled(int parameter, boolean enabled) {
		if (enabled)
			animationParameters |= 1L << parameter;
		else
			animationParameters &= ~(1L << parameter);
		refreshView();
	}

	final void disableShaders() {
		shadersDisabled = true;
	}

	final boolean areShadersDisabled() {
		return shadersDisabled;
	}

	public final int xToScreen(double x) {
		return (int) Math.round((x + offsetX) * zoom);
	}

	public final int yToScreen(double y) {
		return (int) Math.round((y + offsetY) * zoom);
	}

	/**
	 * Shows the view area: its presentable, its zoom (after its scaling mode) and its corner or
	 * centre aligned to the same point of the panel.
	 */
	final void navigateTo(ViewArea area) {
		if (area.presentable != presentable)
			host.setPresentable(area.presentable);
		double w = getWidth(), h = getHeight();
		double fitW = w / area.width, fitH = h / area.height;
		double z;
		switch (area.scaling) {
		case SPECIFIED_ZOOM: z = area.zoom; break;
		case ZOOM_TO_FIT: z = Math.min(fitW, fitH); break;
		case ZOOM_TO_WIDTH: z = fitW; break;
		case ZOOM_TO_HEIGHT: z = fitH; break;
		case SHRINK_TO_FIT: z = Math.min(1, Math.min(fitW, fitH)); break;
		case SHRINK_TO_WIDTH: z = Math.min(1, fitW); break;
		case SHRINK_TO_HEIGHT: z = Math.min(1, fitH); break;
		default: z = zoom;
		}
		double x, y;
		switch (area.alignTo) {
		case CENTER: x = w / (2 * z) - (area.x + area.width / 2); y = h / (2 * z) - (area.y + area.height / 2); break;
		case TOP_RIGHT: x = w / z - (area.x + area.width); y = -area.y; break;
		case BOTTOM_LEFT: x = -area.x; y = h / z - (area.y + area.height); break;
		case BOTTOM_RIGHT: x = w / z - (area.x + area.width); y = h / z - (area.y + area.height); break;
		default: x = -area.x; y = -area.y;
		}
		zoom = z;
		setOffsets(x, y);
	}

	/**
	 * Opens an inspect window for the field of the presentable at the given model point, or
	 * brings the one already open there to the front.
	 */
	public final void addInspect(final double x, final double y, final Presentable subject, final String field) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					addInspect(x, y, subject, field);
				}
			});
			return;
		}
		for (Component c : getComponents()) {
			if (c instanceof ParameterPanel) {
				ParameterPanel pp = (ParameterPanel) c;
				if (pp.getPresentable() == subject && field.equals(pp.getName()) && pp.matchesPosition(x, y)) {
					setComponentZOrder(pp, 0);
					repaint();
					return;
				}
			}
		}
		synchronized (host.getExperiment().getMutexRead_xjal()) {
			new ParameterPanel(this, x, y, subject, field, 0).update();
		}
		repaint();
	}

	/**
	 * Shows a context menu of the given items at the mouse position.
	 */
	public final void setPopupMenu_xjal(JMenuItem[] items) {
		Point p = getMousePosition(true);
		if (p == null)
			return;
		JPopupMenu menu = new JPopupMenu();
		for (JMenuItem item : items)
			menu.add(item);
		menu.show(this, p.x, p.y);
	}

	/**
	 * Writes the inspect windows: the list of their states, then the list of their presentables.
	 */
	final void write(PresentableObjectWriter writer) throws IOException {
		ArrayList<ParameterPanel.ParameterState> states = new ArrayList<ParameterPanel.ParameterState>();
		ArrayList<Presentable> owners = new ArrayList<Presentable>();
		for (Component c : getComponents()) {
			if (c instanceof ParameterPanel) {
				states.add(((ParameterPanel) c).toState());
				owners.add(((ParameterPanel) c).getPresentable());
			}
		}
		writer.writeObject(states);
		writer.writeObject(owners);
	}

	/**
	 * Replaces the inspect windows with the ones read back by the snapshot loader (see
	 * {@link #write}).
	 */
	final void restore(List<?> states, List<?> owners) {
		for (Component c : getComponents()) {
			if (c instanceof ParameterPanel)
				remove(c);
		}
		if (states != null && owners != null) {
			for (int i = 0; i < states.size(); i++) {
				ParameterPanel pp = ParameterPanel.fromState(this, (Presentable) owners.get(i),
						(ParameterPanel.ParameterState) states.get(i));
				pp.setVisible(pp.getPresentable() == presentable);
			}
		}
		refreshView();
	}

	// ---------------------------------------------------------------- frames

	private int frameDelay() {
		if (frameManagementAdaptive) {
			// the model gets 'balance' times the time the last frame took to draw
			long ms = lastFrameNanos / 1000000;
			return (int) Math.max(10, Math.min(1000, (ms + 1) * frameManagementBalance));
		}
		return (int) Math.round(1000 / frameRate);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		renderFrame();
		if (frameManagementAdaptive)
			frameTimer.setDelay(frameDelay());
	}

	/**
	 * Draws the shown presentable into the back buffer under the model read mutex, confirms the
	 * controls it placed, updates the inspect windows and repaints.
	 */
	private void renderFrame() {
		final Presentable p = presentable;
		final int w = getWidth(), h = getHeight();
		if (p == null || loading || rendering || w <= 0 || h <= 0)
			return;
		rendering = true;
		long start = System.nanoTime();
		Experiment<?> experiment = host.getExperiment();
		Graphics2D g = image.beginDrawing(w, h, BACKGROUND);
		try {
			boolean antiAliasing = isAnimationParameterEnabled(1);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					antiAliasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					antiAliasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.scale(zoom, zoom);
			g.translate(offsetX, offsetY);
			synchronized (experiment.getMutexRead_xjal()) {
				shapeControlManager.disableAll();
				p.updatePresentationDynamicProperties(false);
				p.drawPresentation(this, g, false);
				p.drawModelElements(this, g, false);
				shapeControlManager.updateControls();
				if (shapeControlManager.hasWindow3D())
					shapeControlManager.update3DWindows();
				for (Component c : getComponents()) {
					if (c instanceof ParameterPanel && c.isVisible())
						((ParameterPanel) c).update();
				}
			}
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			image.swapBuffers();
			rendering = false;
		}
		if (renderPipeline != null)
			new PanelRefresher(this, experiment, p, previousPresentable).run();
		frameCount++;
		lastFrameNanos = System.nanoTime() - start;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		BufferedImage img = image.acquireDisplayImage();
		try {
			if (img != null)
				g.drawImage(img, 0, 0, null);
		} finally {
			image.releaseDisplayImage();
		}
	}

	// ---------------------------------------------------------------- mouse

	@Override
	public void mouseClicked(MouseEvent e) {
		if (presentable == null)
			return;
		host.scheduleOffsetChange(e.getX() / zoom - offsetX, e.getY() / zoom - offsetY, e.getButton());
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (panningEnabled && SwingUtilities.isLeftMouseButton(e)) {
			dragStart = e.getPoint();
			dragStartOffsetX = offsetX;
			dragStartOffsetY = offsetY;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		dragStart = null;
		if (getCursor().getType() == Cursor.MOVE_CURSOR)
			setCursor(Presentation.DEFAULT_CURSOR);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (dragStart == null)
			return;
		if (getCursor().getType() != Cursor.MOVE_CURSOR)
			setCursor(Presentation.MOVE_CURSOR);
		setOffsets(dragStartOffsetX + (e.getX() - dragStart.x) / zoom,
				dragStartOffsetY + (e.getY() - dragStart.y) / zoom);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		int r = e.getWheelRotation();
		if (r != 0)
			host.zoomSteps(Math.abs(r), r < 0, e.getPoint());
	}

	/**
	 * Caches shared by what is drawn on the panel.
	 */
	public final class Internals {
		private final SoftRefRegistry<ImageBuffer> imageCache = new SoftRefRegistry<ImageBuffer>();

		public SoftRefRegistry<ImageBuffer> getImageCache() {
			return imageCache;
		}
	}
}
