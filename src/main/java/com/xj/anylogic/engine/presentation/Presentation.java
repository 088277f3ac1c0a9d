/*
 * Hosts a running experiment in a new Swing frame, a given JApplet or a given container, with a
 * tool bar above, an animation panel in the center and a status bar below. The constructor
 * registers with the experiment, checks its callers on the stack and builds the host; start() then
 * lays out the bars, binds the panel and tool bar to the experiment and sizes the window. Buttons
 * and menu items built by the inner classes report to actionPerformed, which dispatches on the
 * action command; step, pause and stop go through the experiment's command queue, and model
 * actions run holding its write mutex and then its read mutex. Snapshots are an uncompressed
 * header followed by a GZIP object stream that PresentationLoader reads back in the same order.
 * close() stops the model, shuts down both queues, destroys the experiment and, for a standalone
 * or model-launched application, exits the VM.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentSimulation;
import com.xj.anylogic.engine.Presentable;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.support.EngineObjectInputStream;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.DataInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.zip.GZIPInputStream;
import com.xj.anylogic.engine.internal.progress.Job;
import com.xj.anylogic.engine.internal.progress.JobRunner;
import com.xj.anylogic.engine.internal.progress.ProgressOverlay;
import com.xj.anylogic.engine.internal.progress.ProgressReporter;
import com.xj.anylogic.engine.internal.support.BrowserLauncher;
import com.xj.anylogic.engine.internal.support.Controllable;
import com.xj.anylogic.engine.internal.support.CountingOutputStream;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FileChooser;
import com.xj.anylogic.engine.internal.support.FileExtensionFilter;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.PresentableObjectWriter;
import com.xj.anylogic.engine.internal.support.SettingsProvider;
import com.xj.anylogic.engine.internal.support.ValueHolder;
import com.xj.anylogic.engine.internal.support.Version;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Acts as the ActionListener of its own tool buttons, toggle buttons and menu items; each of those
 * inner classes registers this instance at construction, so every command ends in actionPerformed.
 */
public final class Presentation implements ActionListener {

	/**
	 * Aliases of the Mode enum values, so callers can write Presentation.MODE_APPLICATION; the
	 * constructor switch and every mode test compare against these same values.
	 */
	public static final Mode MODE_APPLICATION = Mode.MODE_APPLICATION;

	public static final Mode MODE_APPLET = Mode.MODE_APPLET;

	public static final Mode MODE_COMPONENT = Mode.MODE_COMPONENT;

	/**
	 * Listeners told when a save or load queued by saveSnapshot or loadSnapshot ends. The list is
	 * guarded by synchronizing on itself, and notification iterates over a copied array, so a
	 * listener may add or remove listeners while it is being called.
	 */
	private final List<SnapshotEventListener> snapshotListeners;

	/**
	 * Directory of the last file picked in any chooser; initFileChooser starts the next chooser
	 * there, and falls back to the working directory while this is null.
	 */
	private String lastDirectory;

	/**
	 * Built on first use by getDateFormat and then reused; it stamps the default names offered by
	 * the CSV export and model save dialogs.
	 */
	private DateFormat dateFormat;

	/**
	 * Ascending ladder of real-time scales walked by changeRealTimeScale. It must stay sorted,
	 * because the current rung is found with Arrays.binarySearch.
	 */
	private static double[] REAL_TIME_SCALES;

	static final double minRealTimeScale;

	static final double maxRealTimeScale;

	static {

		REAL_TIME_SCALES = new double[]{
			0.002, 0.004, 0.01, 0.02, 0.04, 0.1, 0.2, 0.5,
			1, 2, 5, 10, 25, 50, 100, 250, 500 // Big values 1 - 500.
		};

		// Taken from the first and last entries, 0.002 and 500, so these bounds follow any edit to
		// the table.
		minRealTimeScale = REAL_TIME_SCALES[0];

		maxRealTimeScale = REAL_TIME_SCALES[REAL_TIME_SCALES.length - 1];
	}

	/**
	 * Scale restored by the x1 command, and the zoom level at which zoomSteps switches between
	 * steps of 0.25 and 0.5.
	 */
	private static double UNIT_VALUE = 1;

	/**
	 * Lower limit of the adaptive frame balance. changeFrameBalance doubles or halves the value
	 * between this and MAX_FRAME_BALANCE, so from 1 the reachable values are 0.25, 0.5, 1, 2, 4, 8
	 * and 16.
	 */
	private static double MIN_FRAME_BALANCE = 0.25;

	private static double MAX_FRAME_BALANCE;

	static {

		MAX_FRAME_BALANCE = 16;
	}

	/**
	 * Factor by which each frame-balance step multiplies or divides the current balance.
	 */
	private static double DOUBLE_FACTOR = 2;

	private static double ZOOM_FINE_STEP = 0.1;

	private static double MAX_ZOOM_HIGH = 50;

	private static double MAX_FRAME_RATE_TENTHS;

	static {

		MAX_FRAME_RATE_TENTHS = 20;
	}

	private static double MIN_ZOOM;

	static {

		// Lower zoom limit of zoomSteps; a zoom-out request at or below it returns without change,
		// and the final clamp raises smaller results to it.
		MIN_ZOOM = 0.25;
	}

	/**
	 * Upper zoom limit of zoomSteps, handled the same way for zoom-in requests.
	 */
	private static double MAX_ZOOM = 10;

	private static double DEFAULT_ZOOM = 1;

	/**
	 * Margin given to every tool and toggle button through the super call in its constructor,
	 * because their own public setMargin is a no-op.
	 */
	static final Insets BUTTON_MARGIN = new Insets(2, 2, 2, 2);

	/**
	 * Action commands of the file operations. actionPerformed compares commands by reference, so
	 * an item must be given this very String object as its command for the match to succeed.
	 */
	static final String SAVE_SNAPSHOT_ACTION = new PackedString(new long[]{-8099892285126587462L,9052478278372490L,-7043228103580979729L,-7599158614451150466L}).toString();

	static final String EXPORT_CSV_ACTION = new PackedString(new long[]{-3225638456542406295L,724498540622594170L,3284061224911293952L,9105408805695393403L}).toString();

	static final String OPEN_SNAPSHOT_ACTION = new PackedString(new long[]{7424368633572767492L,6492903615243720378L,-2499718366949795221L}).toString();

	static final String SAVE_MODEL_ACTION = new PackedString(new long[]{2823619444230683088L,5968771408170724306L,-4097941691632578180L}).toString();

	/**
	 * Command names of the tool bar and menu actions. actionPerformed compares them by reference;
	 * a command set from one of these constants or from an equal string literal matches, since the
	 * language gives equal literals one shared instance.
	 */
	private static String CMD_RUN = "Run";

	private static String CMD_STEP = "Step";

	private static String CMD_PAUSE = "Pause";

	private static String CMD_STOP = "Stop";

	private static String CMD_RT_SCALE_X1 = "RTScaleX1";

	private static String CMD_SLOW_DOWN = "SlowDown";

	private static String CMD_SPEED_UP = "SpeedUp";

	private static String CMD_VT = "VT";

	private static String CMD_REFRESH = "Refresh";

	private static String CMD_ADAPTIVE_FR = "AdaptiveFR";

	private static String CMD_FRAMES_RARE = "FramesRare";

	private static String CMD_FRAMES_FREQUENT = "FramesFrequent";

	private static String CMD_ANTI_ALIASING = "AntiAliasing";

	private static String CMD_SD_ENHANCED_ANIMATION = "SDEnhancedAnimation";

	private static String CMD_DISABLE_SHADERS = "DisableShaders";

	private static String CMD_ZOOM_OUT = "ZoomOut";

	private static String CMD_ZOOM_IN = "ZoomIn";

	private static String CMD_HOME = "Home";

	private static String CMD_FULL_SCREEN = "FullScreen";

	private static String CMD_LEVEL_TOP = "LevelTop";

	private static String CMD_LEVEL_ROOT = "LevelRoot";

	private static String CMD_LEVEL_UP = "LevelUp";

	private static String CMD_SHOW_AREA = "ShowArea";

	private static String CMD_CUSTOMIZE_TOOL_BAR = "CustomizeToolBar";

	private static String CMD_CUSTOMIZE_STATUS_BAR = "CustomizeStatusBar";

	private static String CMD_LOGO = "Logo";

	private static String CMD_GC = "GC";

	/**
	 * Fixed at construction; it decides what container holds, whether getFrame or getApplet return
	 * anything, and which window operations take effect.
	 */
	private final Mode mode;

	/**
	 * The top-level host: a new ConfirmCloseFrame in application mode, the given JApplet in applet
	 * mode, and the given container in component mode.
	 */
	private final Container container;

	/**
	 * True when the outermost frame of the constructing thread's stack has a fixed class and
	 * method name and EngineHelpers.appearsToBeStandalone agrees. It gates real-time control, and
	 * closing such an application exits the VM.
	 */
	private final boolean launchedStandalone;

	/**
	 * True only when launchedStandalone is false and the outermost stack frame is a fixed-name
	 * method of the experiment's own class; closing such an application also exits the VM.
	 */
	private final boolean launchedFromModel;

	/**
	 * Frame timing controller, fetched from the simulation experiment by setTimerActive on the
	 * first start. It stays null until then, and readModelStream drops it when the experiment is
	 * replaced.
	 */
	private transient Controllable frameManager;

	/**
	 * Read by ConfirmCloseFrame when its close box is used: when true, the user has to confirm
	 * before close() runs.
	 */
	boolean confirmClose;

	final ToolBar toolBar;

	final Panel panel;

	private final StatusBar statusBar;

	private boolean fullScreen;

	/**
	 * Frame location, size and extended state saved on entering full screen and put back on
	 * leaving it.
	 */
	private Point savedLocation;

	private Dimension savedSize;

	private int savedExtendedState;

	/**
	 * Panel size before full screen. setFullScreen and setPresentableInternal use it to shift the
	 * view offsets by half of the size gained.
	 */
	private Dimension savedPanelSize;

	/**
	 * When false, zoomSteps returns at once, so the zoom buttons and zoomSteps calls do nothing;
	 * resetView still calls goHome.
	 */
	private boolean zoomEnabled;

	/**
	 * The experiment shown. readModelStream replaces it after a snapshot load, so code has to read
	 * the field each time rather than keep an earlier value.
	 */
	Experiment<?> experiment;

	/**
	 * Builds the host container and the three bars for the mode; nothing is shown until start().
	 * It throws RuntimeException when the caller check fails, when application mode is given a
	 * container, when applet mode gets something other than a JApplet, or when component mode gets
	 * null.
	 */
	public Presentation(Experiment<?> model, Mode mode, Container container) {

		this.snapshotListeners = new ArrayList<SnapshotEventListener>(0);

		this.lastDirectory = null;

		this.dateFormat = null;

		this.frameManager = null;

		this.confirmClose = false;

		this.fullScreen = false;

		this.zoomEnabled = true;

		this.experiment = model;

		experiment.registerPresentation_xjal(this);

		// Hands the applet to SettingsProvider before the mode switch; the switch below still
		// rejects a container that is not a JApplet.
		if (mode == MODE_APPLET && container instanceof JApplet) {

			SettingsProvider.setApplet((JApplet) container);
		}

		// Locate this constructor in the call stack and check who called it.
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();

		int i;

		// Scans the stack from the innermost frame for a frame of this class with a fixed method
		// name; i ends at that frame, or at trace.length when there is none.
		for (i = 0; i < trace.length; i++) {

			StackTraceElement e = trace[i];

			if (e.getClassName().equals(getClass().getCanonicalName())
					&& new PackedString(new long[]{9117488397211931330L,-8296739743903375711L}).toString().equals(e.getMethodName())) {

				break;
			}
		}

		// Without that frame the constructor was reached some other way, and construction is
		// refused.
		if (i >= trace.length) {
			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.CONSTRUCTOR_CALLER_INVALID));
		}

		// The frame just outside it, i + 1, must carry a second fixed method name, and at least
		// one more frame must exist beyond it; otherwise construction is refused.
		if (i + 2 >= trace.length
				|| !new PackedString(new long[]{1520159578035889228L,-8640016862370172547L}).toString().equals(trace[i + 1].getMethodName())) {

			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.CONSTRUCTOR_CALLER_INVALID));
		}

		// Only the outermost frame, trace[length - 1], is examined: the method that started the
		// current thread.
		launchedStandalone = new PackedString(new long[]{6357237567463627472L,308812531794724659L,-5346703726804200679L,7182617045458380211L}).toString()
				.equals(trace[trace.length - 1].getClassName())
				&& new PackedString(new long[]{-7979951856332124639L,-3695361194168797222L}).toString()
				.equals(trace[trace.length - 1].getMethodName())
				&& EngineHelpers.appearsToBeStandalone();

		launchedFromModel = !launchedStandalone
				&& trace[trace.length - 1].getClassName().equals(model.getClass().getCanonicalName())
				&& new PackedString(new long[]{-3147272139840040961L,7543448091647048374L}).toString()
				.equals(trace[trace.length - 1].getMethodName());

		this.mode = mode;

		// A null mode throws NullPointerException here, since the language rejects a switch on a
		// null enum.
		switch (mode) {
		case MODE_APPLICATION:

			if (container != null) {
				throw new RuntimeException(Messages.APPLICATION_CONTAINER_NOT_NULL);
			}

			// The frame title is the engine's header text, and the frame handles its own close box
			// through ConfirmCloseFrame.
			this.container = new ConfirmCloseFrame(this, this.experiment.getEngine().getHeaderText());

			break;

		case MODE_APPLET:

			if (!(container instanceof JApplet)) {

				throw new RuntimeException(Messages.APPLET_CONTAINER_REQUIRED);
			}

			this.container = container;

			((JApplet) this.container).setName(this.experiment.getEngine().getHeaderText());

			break;
		case MODE_COMPONENT:

			if (container == null) {
				throw new RuntimeException(Messages.COMPONENT_CONTAINER_NULL);
			}

			this.container = container;

			break;

		default:
			throw new RuntimeException(Messages.UNSUPPORTED_MODE);
		}

		// Frames and applets get a ProgressOverlay as glass pane; a plain component container gets
		// one only when it is itself a RootPaneContainer.
		if (this.container instanceof RootPaneContainer) {

			((RootPaneContainer) this.container).setGlassPane(new ProgressOverlay(this));
		}

		// Created after container is set, as the last steps of the constructor; the tool bar, the
		// status bar and the panel each receive this presentation.
		toolBar = new ToolBar(this);

		statusBar = new StatusBar(this);

		panel = new Panel(this);
	}

	/**
	 * Shows and fills the host; call once after the constructor. The order matters: the frame is
	 * made visible first so getInsets in setPanelSize reflects its decorations, and the panel and
	 * tool bar get the experiment before reset and before the window is sized.
	 */
	public final void start() {

		if (mode == MODE_APPLICATION) {

			JFrame frame = (JFrame) container;

			try {

				// A window-icon method taking a List is looked up by name through reflection, so
				// the code still runs where it is missing; any failure falls back to the single
				// frame icon below.
				Method m = frame.getClass().getMethod(new PackedString(new long[]{-2652004290216024015L,-773593682822128386L,-2626836087254336845L}).toString(), new Class<?>[]{List.class});

				m.invoke(frame, new Object[]{iconRegistry.getWindowIcons()});

			} catch (Throwable t) {

				EngineHelpers.rethrowIfThreadDeath(t);

				frame.setIconImage(iconRegistry.frameIcon.getImage());
			}

			// A starting size only; setPanelSize below resizes the frame to the experiment's
			// window size.
			frame.setSize(800, 600);

			frame.setVisible(true);
		}

		// The wait cursor covers layout, binding and sizing, and is set back after the first
		// refresh.
		container.setCursor(WAIT_CURSOR);

		if (mode == MODE_APPLICATION || mode == MODE_APPLET) {

			Container c;

			if (mode == MODE_APPLICATION) {

				c = ((JFrame) container).getContentPane();

			} else {

				c = ((JApplet) container).getContentPane();
			}

			layoutWindow(c);
		}

		// The panel, the tool bar tree and the status bar timer are set up before panel.reset and
		// sizing, so the first refresh draws the experiment.
		panel.setExperiment(experiment);

		toolBar.rebuildTree(experiment);

		statusBar.startTimer();

		panel.reset();

		setPanelSize(experiment.getWindowWidth(), experiment.getWindowHeight());

		refresh();

		container.setCursor(DEFAULT_CURSOR);

		// Outside application mode the engine may supply pop-up text, shown once after start as a
		// message dialog.
		if (mode != MODE_APPLICATION) {

			String microVersion = experiment.getEngine().getPopUpText();

			if (microVersion != null) {

				// For an applet, the code base URL loses up to three fixed prefixes; when what
				// remains starts with a fixed text the pop-up is suppressed. Any error during this
				// check leaves the pop-up on.
				if (mode == MODE_APPLET) {

					try {

						String cb = getApplet().getCodeBase().toExternalForm();

						cb = EngineHelpers.stripPrefix(cb, new PackedString(new long[]{5183191344996981962L,4440897656691561250L}).toString());

						cb = EngineHelpers.stripPrefix(cb, new PackedString(new long[]{1795259250255554155L,7947480544142611485L}).toString());

						cb = EngineHelpers.stripPrefix(cb, new PackedString(new long[]{-8008702124567237162L,7941896933985164067L}).toString());

						if (EngineHelpers.startsWithIgnoreCase(cb, new PackedString(new long[]{7906492231395251332L,-6771413230820765161L,5546414233489123376L}).toString())) {

							microVersion = null;
						}
					} catch (Throwable t) {

						EngineHelpers.rethrowIfThreadDeath(t);
					}
				}
			}

			if (microVersion != null) {

				showMessageDialog(microVersion);
			}
		}
	}

	/**
	 * BorderLayout gives the panel the center, so it takes all space the two bars leave.
	 */
	private void layoutWindow(Container container) {

		container.setLayout(new BorderLayout());

		container.add(toolBar, BorderLayout.NORTH);

		container.add(panel, BorderLayout.CENTER);

		container.add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Closes at once only on the event thread when the current thread holds neither model mutex,
	 * so shutDown never runs inside a model lock. Otherwise a DeferredUpdateTask is queued on the
	 * command queue, and it posts closeNow back to the event thread.
	 */
	public final void close() {

		if (SwingUtilities.isEventDispatchThread() && !Thread.holdsLock(experiment.getMutexRead_xjal())
				&& !Thread.holdsLock(experiment.getMutexWrite_xjal())) {

			closeNow();

		} else {

			experiment.modelExecutionCommandQueue.execute(new DeferredUpdateTask(this));
		}
	}

	/**
	 * Applets skip the progress job: the applet is released from SettingsProvider and shut down
	 * directly. Other modes run shutDown as a job on the glass pane; for a standalone or
	 * model-launched application the job is given an exit-immediately option, and its
	 * fallbackResult exits the VM.
	 */
	final void closeNow() {

		if (getMode() == MODE_APPLET) {

			SettingsProvider.clearApplet(container);

			shutDown(null);

			return;
		}

		try {

			JobRunner.runJobOnGlassPane(getContainer(), Messages.CLOSING_PRESENTATION,
					mode == MODE_APPLICATION && (launchedStandalone || launchedFromModel) ? Messages.EXIT_IMMEDIATELY : null,
					new Job<Boolean>() {

						@Override
						public Boolean execute(ProgressReporter progress) throws Throwable {

							// An exception inside shutDown is printed and shown in an error
							// dialog; an exception from the job runner itself is caught and
							// ignored by the outer catch.
							try {

								shutDown(progress);

							} catch (Exception e) {

								e.printStackTrace();

								showErrorDialog(describeError(e), Messages.ERROR_TITLE);
							}

							return null;
						}

						@Override
						public Boolean fallbackResult() {

							System.exit(0);

							return null;
						}
					});

		} catch (Exception e) {

		}
	}

	/**
	 * Order of teardown: the frame timer stops first, then a running or stoppable model is
	 * stopped, then both queues are shut down, then STOP is checked once more and the model
	 * stopped again if needed, and only then is the experiment destroyed and the frame disposed.
	 * progress may be null, and then no messages are posted.
	 */
	private void shutDown(ProgressReporter progress) {

		if (isTimerActive()) {

			frameManager.stop();
		}

		if (experiment.isCommandEnabled(Experiment.STOP) || experiment.getState() == Experiment.RUNNING) {

			if (progress != null) {

				progress.setMessage(Messages.STOPPING_MODEL);
			}

			stopModel();
		}

		if (progress != null) {

			progress.setMessage(Messages.BLOCKING_COMMAND_QUEUES);
		}

		experiment.modelExecutionCommandQueue.shutdown(false);

		experiment.mutexModelActionQueue.shutdown(false);

		if (experiment.isCommandEnabled(Experiment.STOP)) {

			if (progress != null) {

				progress.setMessage(Messages.STOPPING_MODEL);
			}

			stopModel();
		}

		if (progress != null) {

			progress.setMessage(Messages.DESTROYING_MODEL);
		}

		// The experiment is destroyed after both queues are shut down and the model is stopped.
		experiment.onDestroy_xjal();

		if (getFrame() != null) {

			if (progress != null) {

				progress.setMessage(Messages.CLOSING_WINDOW);
			}

			getFrame().dispose();
		}

		panel.release();

		statusBar.stopTimer();

		// Only a standalone or model-launched application exits the VM; a component, an applet, or
		// an application created by other code leaves the VM running.
		if (mode == MODE_APPLICATION && (launchedStandalone || launchedFromModel)) {

			System.exit(0);
		}
	}

	public final Mode getMode() {
		return this.mode;
	}

	public final Panel getPanel() {
		return this.panel;
	}

	public final StatusBar getStatusBar() {
		return this.statusBar;
	}

	public final ToolBar getToolBar() {
		return this.toolBar;
	}

	public final Container getContainer() {
		return container;
	}

	/**
	 * Null outside application mode; callers use that null to skip frame-only work.
	 */
	public final JFrame getFrame() {

		if (mode == MODE_APPLICATION) {

			return (JFrame) container;

		} else {

			return null;
		}
	}

	/**
	 * Null outside applet mode.
	 */
	public final JApplet getApplet() {

		if (mode == MODE_APPLET) {

			return (JApplet) container;

		} else {

			return null;
		}
	}

	public final void setPresentable(Presentable child) {
		setPresentableInternal(child, true);
	}

	/**
	 * Switches the panel to another presentable, with null meaning the experiment. Agents can be
	 * shown only under an ExperimentSimulation; other experiments return without change. When old
	 * and new are agents of one non-null population the current view is kept, so stepping between
	 * members of a population keeps offsets and zoom; otherwise the view goes home.
	 */
	final void setPresentableInternal(Presentable child, boolean animate) {

		if (child instanceof Agent && !(getExperiment() instanceof ExperimentSimulation)) {

			return;
		}

		if (animate) {

			// Runs before the unchanged check, so a request for the presentable already shown
			// still starts the animation.
			panel.animateTo(Double.NaN, Double.NaN, 200);
		}

		Presentable presentable = this.panel.getPresentable();

		if (child == presentable) {
			return;
		}

		// Tested after the equality check, so a null request while the experiment is shown still
		// goes through the rebind below.
		if (child == null) {
			child = this.experiment;
		}

		panel.setExperiment(child);

		this.toolBar.rebuildTree(child);

		boolean restoreOffsets;

		if (!(presentable instanceof Agent) || !(child instanceof Agent)) {

			restoreOffsets = false;

		} else {

			Agent old = (Agent) presentable;

			Agent cur = (Agent) child;

			restoreOffsets = old.getPopulation() != null && old.getPopulation() == cur.getPopulation();
		}

		// In full screen, the home offsets are shifted by half the difference between the frame
		// and the saved panel size, in model units. Example: frame 1920 wide, saved panel 800
		// wide, zoom 2: x grows by (1920 - 800) / 4 = 280.
		if (!restoreOffsets) {

			panel.goHome();

			if (this.getFrame() != null) {

				if (this.isFullScreen()) {

					double x = this.panel.getOffsetX()
							+ (this.getFrame().getWidth() - this.savedPanelSize.width) / (2 * this.panel.getZoom());

					double y = this.panel.getOffsetY()
							+ (this.getFrame().getHeight() - this.savedPanelSize.height) / (2 * this.panel.getZoom());

					this.panel.setOffsets(Panel.snapOffset(x), Panel.snapOffset(y));
				}
			}
		}

		// Redraw and tool bar refresh run in both cases, after the offsets are settled.
		panel.refreshView();

		toolBar.refreshState(true);
	}

	/**
	 * When the destroyed agent is the one on screen, the view falls back to the experiment so the
	 * panel stops showing it.
	 */
	@AnyLogicInternalAPI
	public final void onAgentDestroyed_xjal(Agent agent) {

		if (agent == panel.getPresentable()) {

			setPresentableInternal(experiment, true);
		}
	}

	public final Experiment<?> getExperiment() {
		return this.experiment;
	}

	public final boolean isFullScreen() {

		return fullScreen;
	}

	/**
	 * Sizes the frame so the center region gets the requested size: the window insets and both bar
	 * heights are added. Example: a 800 x 600 request with insets 30 on top and 8 on the other
	 * sides, a 40 high tool bar and a 20 high status bar gives an 816 x 698 frame. A no-op outside
	 * application mode.
	 */
	public final void setPanelSize(int width, int height) {

		if (mode != MODE_APPLICATION) {

			return;
		}

		JFrame window = (JFrame) container;

		// The first validate lays out the bars so their heights are current; the second lays out
		// again at the new size.
		window.validate();

		Insets insets = window.getInsets();

		width += insets.left + insets.right;

		height += toolBar.getHeight() + statusBar.getHeight() + insets.top + insets.bottom;

		window.setSize(width, height);

		window.validate();
	}

	/**
	 * May be called from any thread: off the event thread it re-posts itself with invokeLater and
	 * returns at once, so the caller does not wait for the dialog.
	 */
	public final void showMessageDialog(final String message) {

		if (!SwingUtilities.isEventDispatchThread()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					showMessageDialog(message);
				}
			});

			return;
		}

		JOptionPane.showMessageDialog(getContainer(), message);
	}

	/**
	 * Same re-posting as showMessageDialog; the dialog uses the given title and the information
	 * icon.
	 */
	@AnyLogicInternalAPI
	public final void showErrorInModelDialog(final String message, final String title) {

		if (!SwingUtilities.isEventDispatchThread()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					showErrorInModelDialog(message, title);
				}
			});

			return;
		}

		JOptionPane.showMessageDialog(getContainer(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Same re-posting as showMessageDialog; the dialog uses the given title and the error icon.
	 */
	public final void showErrorDialog(final String message, final String title) {

		if (!SwingUtilities.isEventDispatchThread()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					showErrorDialog(message, title);
				}
			});

			return;
		}

		JOptionPane.showMessageDialog(getContainer(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	public final void setZoomEnabled(boolean v) {

		zoomEnabled = v;
	}

	public final boolean isZoomEnabled() {

		return zoomEnabled;
	}

	public final void setPanningEnabled(boolean enabled) {

		panel.setPanningEnabled(enabled);
	}

	public final boolean isPanningEnabled() {

		return panel.isPanningEnabled();
	}

	/**
	 * Starts or stops the frame timer. It throws when real time is unavailable; a stop before any
	 * timer exists is a no-op, a start fetches the controller from the simulation once and keeps
	 * it, and asking for the current state does nothing.
	 */
	final void setTimerActive(boolean v) {

		if (!isRealTimeAvailable()) {

			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.FRAME_MANAGER_NOT_AVAILABLE));
		}

		if (frameManager == null) {

			if (!v) {

				return;
			}

			frameManager = ((ExperimentSimulation) getExperiment()).ep_xjal();
		}

		// Reached only when the controller exists or was just fetched; a simulation that returns
		// null makes the start fail here.
		if (frameManager == null) {

			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.FRAME_MANAGER_NOT_AVAILABLE));
		}

		if (frameManager.isRunning() == v) {

			return;
		}

		if (v) {

			frameManager.start();

		} else {

			frameManager.stop();
		}
	}

	final boolean isTimerActive() {

		return (frameManager != null && frameManager.isRunning());
	}

	/**
	 * Five conditions must all hold: application mode, a simulation experiment, a standalone
	 * launch, a non-zero flag word from the engine, and an existing frame.
	 */
	final boolean isRealTimeAvailable() {

		return (mode == MODE_APPLICATION && experiment instanceof ExperimentSimulation && launchedStandalone
				&& ((FlaggedNumber) (experiment.getEngine().getVMethods())).getFlags() != 0 && getFrame() != null);
	}

	final boolean isStandalone() {

		return launchedStandalone;
	}

	/**
	 * May be called from any thread: off the event thread it re-posts itself and returns. It
	 * redraws the panel, refreshes both bars with true, and resets the frame timer when one
	 * exists.
	 */
	public final void refresh() {

		if (!SwingUtilities.isEventDispatchThread()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					refresh();
				}
			});

			return;
		}

		panel.refreshView();

		toolBar.refreshState(true);

		statusBar.refresh(true);

		if (frameManager != null) {

			frameManager.reset();
		}
	}

	/**
	 * Works only when the engine's flag word is non-zero. It picks one file with an open dialog,
	 * adds the filter's extension, stops the model, and runs SaveSnapshotTask, which reads quoted
	 * name-value lines from that file into the root agent's fields. After a run or an error the
	 * view returns to the experiment and is refreshed; a cancel returns before that.
	 */
	private void saveSnapshotDialog() {

		if (((FlaggedNumber) (experiment.getEngine().getVMethods())).getFlags() == 0) {

			showErrorDialog(Messages.FEATURE_NOT_AVAILABLE, Messages.FEATURE_NOT_AVAILABLE_TITLE);

			return;
		}

		try {

			FileChooser fileChooser = new FileChooser();

			initFileChooser(fileChooser);

			fileChooser.setTitle(Messages.SAVE_SNAPSHOT_CHOOSER_TITLE);

			fileChooser.setAcceptAllFileFilterUsed(false);

			FileExtensionFilter filter = new FileExtensionFilter(Messages.DATA_FILE_DESCRIPTION,
					new PackedString(new long[]{-3990457969496310036L,4112094255465351301L}).toString());

			fileChooser.addFilter(filter);

			fileChooser.setFileFilter(filter);

			int result = fileChooser.showOpenDialog(getContainer());

			// Any result other than 0 is treated as a cancel and returns before the model is
			// touched.
			if (result != 0) {

				return;
			}

			File file = fileChooser.getSelectedFile();

			// The extension is added only while a FileExtensionFilter is the chosen filter.
			if (fileChooser.getFileFilter() instanceof FileExtensionFilter) {

				file = ((FileExtensionFilter) fileChooser.getFileFilter()).withExtension(file);
			}

			lastDirectory = file.getParent();

			getContainer().setCursor(WAIT_CURSOR);

			// The model is stopped before the file is read, so the root fields are set on a
			// stopped model.
			stopModel();

			SaveSnapshotTask task = new SaveSnapshotTask(this, file);

			JobRunner.runJobWithProgress(getContainer(), Messages.SAVING_SNAPSHOT_PROGRESS, Messages.DIALOG_TITLE, false, -1, task);

		} catch (Exception e) {

			showErrorDialog(describeError(e), Messages.ERROR_TITLE);
		}

		setPresentableInternal(experiment, true);

		refresh();

		getContainer().setCursor(DEFAULT_CURSOR);
	}

	/**
	 * Suggests a file named after the experiment, a dash and the yyyy-MM-dd_HH-mm time stamp with
	 * a .csv ending, then runs ExportCsvTask on the chosen file. Only the engine's non-zero flag
	 * word enables it, and errors are shown in a dialog.
	 */
	private void exportCsvDialog() {

		if (((FlaggedNumber) (experiment.getEngine().getVMethods())).getFlags() == 0) {

			showErrorDialog(Messages.FEATURE_NOT_AVAILABLE, Messages.FEATURE_NOT_AVAILABLE_TITLE);

			return;
		}

		try {

			FileChooser fileChooser = new FileChooser();

			initFileChooser(fileChooser);

			fileChooser.setSelectedFile(new File(

					fileChooser.getCurrentDirectory(),

					new StringBuilder(String.valueOf(EngineHelpers.sanitizeFileName(getExperiment().getName())))
							.append(" - ").append(getDateFormat().format(new Date()))
							.append(".csv").toString()));

			fileChooser.setTitle(Messages.EXPORT_CSV_CHOOSER_TITLE);

			fileChooser.setAcceptAllFileFilterUsed(true);

			FileExtensionFilter filter = new FileExtensionFilter(Messages.DATA_FILE_DESCRIPTION,
					new PackedString(new long[]{161423993371181756L,7062722433982830713L}).toString());

			fileChooser.addFilter(filter);

			fileChooser.setFileFilter(filter);

			// Repeats the save dialog until the user cancels, picks a file that does not exist, or
			// agrees to overwrite; the export then runs once and the loop ends.
			for (; ;) {

				int result = fileChooser.showSaveDialog(getContainer());

				if (result != 0) {

					return;
				}

				File file = fileChooser.getSelectedFile();

				if (fileChooser.getFileFilter() instanceof FileExtensionFilter) {

					file = ((FileExtensionFilter) fileChooser.getFileFilter()).withExtension(file);
				}

				// Declining the overwrite sets file to null, which sends the loop back to the
				// dialog.
				if (file.exists() && JOptionPane.showConfirmDialog(getContainer(), Messages.FILE_EXISTS_CONFIRMATION,
						fileChooser.getDialogTitle(), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {

					file = null;
				}

				if (file != null) {

					lastDirectory = file.getParent();

					JobRunner.runJobWithProgress(getContainer(), Messages.EXPORTING_CSV_PROGRESS, Messages.DIALOG_TITLE,
							false, -1, new ExportCsvTask(this, file));

					break;
				}
			}
		} catch (Exception e) {

			showErrorDialog(describeError(e), Messages.ERROR_TITLE);
		}
	}

	/**
	 * Errors while choosing are shown, printed and end the method. A chosen file is read by
	 * readModelStream; a missing file gets the short load message, and other failures also get
	 * LOAD_FAILED_HINT appended.
	 */
	private void loadSnapshotDialog() {

		if (((FlaggedNumber) (experiment.getEngine().getVMethods())).getFlags() == 0) {

			showErrorDialog(Messages.FEATURE_NOT_AVAILABLE, Messages.FEATURE_NOT_AVAILABLE_TITLE);

			return;
		}

		File file;

		try {

			FileChooser fileChooser = new FileChooser();

			initFileChooser(fileChooser);

			fileChooser.setTitle(Messages.LOAD_SNAPSHOT_CHOOSER_TITLE);

			fileChooser.setAcceptAllFileFilterUsed(false);

			FileExtensionFilter filter = new FileExtensionFilter(Messages.SNAPSHOT_FILE_DESCRIPTION,
					new PackedString(new long[]{-8750385364245846796L,5133889899782531451L}).toString());

			fileChooser.addFilter(filter);

			fileChooser.setFileFilter(filter);

			int result = fileChooser.showOpenDialog(getContainer());

			if (result != 0) {

				return;
			}

			file = fileChooser.getSelectedFile();

			if (fileChooser.getFileFilter() instanceof FileExtensionFilter) {

				file = ((FileExtensionFilter) fileChooser.getFileFilter()).withExtension(file);
			}
		} catch (Throwable t) {

			EngineHelpers.rethrowIfThreadDeath(t);

			showErrorDialog(describeError(t), Messages.ERROR_TITLE);

			t.printStackTrace();

			return;
		}

		lastDirectory = file.getParent();

		try {

			readModelStream(new FileInputStream(file), file.length());

		} catch (Exception e) {

			String message = String.format(Messages.LOAD_FAILED_FORMAT, describeError(e));

			if (!(e instanceof FileNotFoundException)) {

				message += Messages.LOAD_FAILED_HINT;
			}

			showErrorDialog(message, Messages.ERROR_TITLE);
		}
	}

	/**
	 * Must run while the thread holds neither model mutex, or it throws IllegalStateException. A
	 * PresentationLoader job parses the stream into the holders; only after it succeeds, and after
	 * the user agrees when the version is not VERSION_1_2, is the old experiment stopped and
	 * destroyed and the loaded one put in its place with its presentable, zoom, offsets and panel
	 * levels.
	 */
	private void readModelStream(InputStream inputStream, long fileSize) throws Exception {

		if (getExperiment() != null && (Thread.holdsLock(getExperiment().getMutexRead_xjal())
				|| Thread.holdsLock(getExperiment().getMutexWrite_xjal()))) {

			throw new IllegalStateException(Messages.MODEL_LOCK_HELD);
		}

		// panel.loading stays true for the whole load; finally clears it and resets the cursor on
		// every exit, including the decline return.
		panel.loading = true;

		getContainer().setCursor(WAIT_CURSOR);

		try {

			String actualClassName = getExperiment().getClass().getName();

			ValueHolder<Version> loadedVersion = new ValueHolder<Version>();

			ValueHolder<Engine> engine = new ValueHolder<Engine>();

			ValueHolder<Experiment<?>> loadedExperiment = new ValueHolder<Experiment<?>>();

			ValueHolder<Presentable> presentable = new ValueHolder<Presentable>();

			// Arrays of one and two elements act as out-parameters for the doubles the loader
			// reads.
			double[] offsets = new double[2];

			double[] zoom = new double[1];

			ValueHolder<List> levels = new ValueHolder<List>();

			ValueHolder<List> externals = new ValueHolder<List>();

			Job<Boolean> j = new PresentationLoader(this, fileSize, inputStream, loadedVersion, actualClassName,
					engine, loadedExperiment, presentable, offsets, zoom, levels, externals);

			JobRunner.runJobWithProgress(getContainer(), Messages.LOADING_SNAPSHOT_PROGRESS, Messages.DIALOG_TITLE, false, 5000, j);

			// Declining a version mismatch drops every loaded object and keeps the current model
			// running as before.
			if (!loadedVersion.value.equals(Version.VERSION_1_2)) {

				int resulttt = JOptionPane.showConfirmDialog(getContainer(),
						String.format(Messages.VERSION_MISMATCH_FORMAT, loadedVersion.value, Version.VERSION_1_2),
						Messages.VERSION_MISMATCH_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

				if (resulttt != JOptionPane.YES_OPTION) {

					engine.value = null;

					loadedExperiment.value = null;

					presentable.value = null;

					levels.value = null;

					externals.value = null;

					System.gc();

					return;
				}
			}

			// The timer belongs to the old experiment, so it is stopped and dropped;
			// setTimerActive fetches a new one from the loaded experiment on the next start.
			if (frameManager != null) {

				frameManager.stop();

				frameManager = null;
			}

			if (experiment.isCommandEnabled(Experiment.STOP)) {

				stopModel();
			}

			experiment.onDestroy_xjal();

			// The field is replaced before setPresentable, whose null case falls back to
			// this.experiment.
			experiment = loadedExperiment.value;

			setPresentable(presentable.value);

			// Zoom comes before offsets, and both come after setPresentable, whose goHome would
			// otherwise overwrite them.
			panel.setZoom(zoom[0]);

			panel.setOffsets(offsets[0], offsets[1]);

			panel.restore(levels.value, externals.value);

			refresh();

			System.gc();

		} finally {

			getContainer().setCursor(DEFAULT_CURSOR);

			panel.loading = false;

			panel.validate();
		}
	}

	/**
	 * Suggests a name from the experiment, a dash, the time stamp and .als, and repeats the save
	 * dialog until the user cancels or accepts a file; writeModelFile then writes the snapshot.
	 * Only the engine's non-zero flag word enables it.
	 */
	private void saveModelDialog() {

		if (((FlaggedNumber) (experiment.getEngine().getVMethods())).getFlags() == 0) {

			showErrorDialog(Messages.FEATURE_NOT_AVAILABLE, Messages.FEATURE_NOT_AVAILABLE_TITLE);

			return;
		}

		try {

			FileChooser fileChooser = new FileChooser();

			initFileChooser(fileChooser);

			fileChooser.setSelectedFile(new File(

					fileChooser.getCurrentDirectory(),

					new StringBuilder(String.valueOf(EngineHelpers.sanitizeFileName(getExperiment().getName())))
							.append(" - ").append(getDateFormat().format(new Date()))
							.append(".als").toString()));

			fileChooser.setTitle(Messages.SAVE_MODEL_CHOOSER_TITLE);

			fileChooser.setAcceptAllFileFilterUsed(true);

			FileExtensionFilter filter = new FileExtensionFilter(Messages.SNAPSHOT_FILE_DESCRIPTION,
					new PackedString(new long[]{-7057547460911900529L,-5986314253598418597L}).toString());

			fileChooser.addFilter(filter);

			fileChooser.setFileFilter(filter);

			for (; ;) {

				int result = fileChooser.showSaveDialog(getContainer());

				if (result != 0) {

					return;
				}

				File file = fileChooser.getSelectedFile();

				if (fileChooser.getFileFilter() instanceof FileExtensionFilter) {

					file = ((FileExtensionFilter) fileChooser.getFileFilter()).withExtension(file);
				}

				if (file.exists() && JOptionPane.showConfirmDialog(getContainer(), Messages.FILE_EXISTS_CONFIRMATION,
						fileChooser.getDialogTitle(), JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {

					file = null;
				}

				if (file != null) {

					lastDirectory = file.getParent();

					writeModelFile(file);

					return;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

			String message = null;

			// The exception message is taken as the class name; a class in the experiment's
			// package is shown without the package prefix. Example: package m and message m.Truck
			// give Truck.
			if (e instanceof NotSerializableException) {

				String cname = e.getMessage();

				String pprefix = getExperiment().getClass().getPackage().getName() + '.';

				if (cname.startsWith(pprefix)) {

					message = String.format(Messages.NOT_SERIALIZABLE_MODEL_CLASS_FORMAT, cname.substring(pprefix.length()));

				} else {

					message = String.format(Messages.NOT_SERIALIZABLE_CLASS_FORMAT, cname);
				}
			}

			if (message == null) {

				message = describeError(e);
			}

			// A file that cannot be created gets FILE_NOT_FOUND_HINT appended to the message.
			if (e instanceof FileNotFoundException) {

				message += String.format(Messages.FILE_NOT_FOUND_HINT);
			}

			showErrorDialog(message, Messages.ERROR_TITLE);
		}
	}

	/**
	 * Writes a snapshot as a progress job: a DataOutputStream header with a UTF line of configKey
	 * and the version, followed by the major and minor numbers, then a GZIP object stream over the
	 * same file stream. The job pauses the model and holds the write and then the read mutex while
	 * writing, the same order LockedRunnable and the CSV tasks use.
	 */
	private void writeModelFile(final File file) throws Exception {

		panel.loading = true;

		getContainer().setCursor(WAIT_CURSOR);

		try {

			Job<Boolean> j = new Job<Boolean>() {

				@Override
				public Boolean execute(ProgressReporter progress) throws Throwable {

					Experiment<?> first = getExperiment();

					// Taking the mutexes below while one is already held by the caller is refused
					// with IllegalStateException.
					if (first != null && (Thread.holdsLock(first.getMutexRead_xjal())
							|| Thread.holdsLock(first.getMutexWrite_xjal()))) {

						throw new IllegalStateException(Messages.MODEL_LOCK_HELD);
					}

					first.pause();

					synchronized (first.getMutexWrite_xjal()) {

						synchronized (first.getMutexRead_xjal()) {

							DataOutputStream dos = null;

							PresentableObjectWriter presentableObjectWriter = null;

							final ValueHolder<Boolean> progressVisible = new ValueHolder<Boolean>(Boolean.FALSE);

							try {

								FileOutputStream fileOutputStream = new FileOutputStream(file);

								OutputStream s = fileOutputStream;

								if (progress != null) {

									// Reports the written size in whole megabytes once 5 MiB are
									// passed, then at each further MiB. The do-while moves the
									// threshold past count, so a large jump reports once: at 7.5
									// MiB with the threshold at 5 MiB the message says 7 and the
									// next threshold is 8 MiB.
									s = new CountingOutputStream(s) {

										private static final long CHUNK_SIZE = 1048576;

										private long threshold = CHUNK_SIZE * 5;

										@Override
										public void onBytesWritten(long count) {

											if (count < threshold) {

												return;
											}

											progress.setMessage(String.format(Messages.WRITTEN_MEGABYTES_FORMAT, count / CHUNK_SIZE));

											progressVisible.value = Boolean.TRUE;

											do {

												threshold += CHUNK_SIZE;

											} while (count >= threshold);
										}
									};
								}

								dos = new DataOutputStream(s);

								dos.writeUTF(EngineHelpers.configKey + Version.VERSION_1_2 + "\n");

								dos.writeInt(Version.VERSION_1_2.getMajor());

								dos.writeInt(Version.VERSION_1_2.getMinor());

								// The header is flushed and dos set to null, so finally does not
								// close it; closing dos would close the shared file stream before
								// the object stream is written.
								dos.flush();

								dos = null;

								// The GZIP stream wraps the same stream s, so the header stays
								// uncompressed and everything after it is compressed.
								presentableObjectWriter = new PresentableObjectWriter(new GZIPOutputStream(new BufferedOutputStream(s)));

								// With a zero flag word the write fails after the header, with an
								// exception that keeps only its outermost stack frame.
								if (((FlaggedNumber) (first.getEngine().getVMethods())).getFlags() == 0) {

									RuntimeException ex = new RuntimeException(Messages.SNAPSHOTS_NOT_SUPPORTED);

									StackTraceElement[] trace = ex.getStackTrace();

									ex.setStackTrace(trace.length > 0 ? new StackTraceElement[]{trace[trace.length - 1]} : trace);

									throw ex;
								}

								// The write order must match PresentationLoader.execute item by
								// item: class name, engine, writeAll, experiment, shown
								// presentable, x offset, y offset, zoom, panel data, writeAll.
								presentableObjectWriter.writeUTF(first.getClass().getName());

								presentableObjectWriter.writeObject(first.getEngine());

								presentableObjectWriter.writeAll();

								presentableObjectWriter.writeObject(first);

								presentableObjectWriter.writeObject(panel.getPresentable());

								presentableObjectWriter.writeDouble(panel.getOffsetX());

								presentableObjectWriter.writeDouble(panel.getOffsetY());

								presentableObjectWriter.writeDouble(panel.getZoom());

								panel.write(presentableObjectWriter);

								presentableObjectWriter.writeAll();

							} finally {

								if (dos != null) {

									dos.close();
								}

								if (presentableObjectWriter != null) {

									presentableObjectWriter.close();
								}

								// progressVisible is set only by the counting stream, so progress
								// is non-null whenever it is true.
								if (progressVisible.value) {

									progress.setMessage(Messages.FINISHING_WRITE);
								}

								System.gc();
							}
						}
					}

					return Boolean.TRUE;
				}
			};

			// The mutexes are taken inside the job, not on the calling thread; finally resets the
			// cursor and panel.loading on every exit.
			JobRunner.runJobWithProgress(getContainer(), Messages.SAVING_MODEL_PROGRESS, Messages.DIALOG_TITLE, false, -1, j);

		} finally {

			getContainer().setCursor(DEFAULT_CURSOR);

			panel.loading = false;

			panel.validate();
		}
	}

	/**
	 * Rejects null with IllegalArgumentException; a listener already in the list is neither added
	 * nor attached again.
	 */
	public final void addSnapshotEventListener(SnapshotEventListener listener) {

		if (listener == null) {

			throw new IllegalArgumentException(Messages.NULL_LISTENER);
		}

		synchronized (snapshotListeners) {

			if (!snapshotListeners.contains(listener)) {

				snapshotListeners.add(listener);

				listener.attachPresentation(this);
			}
		}
	}

	/**
	 * Removing a listener that is not in the list does nothing.
	 */
	public final void removeSnapshotEventListener(SnapshotEventListener listener) {

		synchronized (snapshotListeners) {

			snapshotListeners.remove(listener);
		}
	}

	final SnapshotEventListener[] getSnapshotEventListeners() {

		synchronized (snapshotListeners) {

			return snapshotListeners.toArray(new SnapshotEventListener[snapshotListeners.size()]);
		}
	}

	/**
	 * Prints the message chain to standard error, then calls every listener registered at that
	 * moment; SnapshotSaveTask passes the file name as the title.
	 */
	private void notifySnapshotError(String title, Throwable t) {

		System.err.println(String.format(Messages.SNAPSHOT_ERROR_FORMAT, EngineHelpers.buildMessageChain(t)));

		SnapshotEventListener[] listeners = getSnapshotEventListeners();

		for (SnapshotEventListener l : listeners) {

			l.notifyError(title, t);
		}
	}

	/**
	 * Queues the save on the model command queue and returns at once; the write runs later on the
	 * event thread and the outcome reaches the snapshot listeners, not the caller. With a zero
	 * flag word it throws at once, with the stack cut to its outermost frame.
	 */
	public final void saveSnapshot(String fileName) {

		if (((FlaggedNumber) (experiment.getEngine().getVMethods())).getFlags() == 0) {

			RuntimeException e = new RuntimeException(Messages.SNAPSHOTS_NOT_SUPPORTED);

			StackTraceElement[] trace = e.getStackTrace();

			e.setStackTrace(trace.length > 0 ? new StackTraceElement[]{trace[trace.length - 1]} : trace);

			throw e;
		}

		experiment.modelExecutionCommandQueue.execute(new SnapshotSaveTask(this, fileName));
	}

	/**
	 * Queues the load the same way as saveSnapshot, using OpenStreamTask; the outcome reaches the
	 * snapshot listeners.
	 */
	public final void loadSnapshot(String fileName) {

		if (((FlaggedNumber) (experiment.getEngine().getVMethods())).getFlags() == 0) {

			RuntimeException e = new RuntimeException(Messages.SNAPSHOTS_NOT_SUPPORTED);

			StackTraceElement[] trace = e.getStackTrace();

			e.setStackTrace(trace.length > 0 ? new StackTraceElement[]{trace[trace.length - 1]} : trace);

			throw e;
		}

		experiment.modelExecutionCommandQueue.execute(new OpenStreamTask(this, fileName));
	}

	/**
	 * A directory that no longer exists, or is not a directory, leaves the chooser's own default.
	 */
	private void initFileChooser(FileChooser fileChooser) {

		File d = new File(lastDirectory != null ? lastDirectory : System.getProperty("user.dir"));

		if (d.exists() && d.isDirectory()) {

			fileChooser.setCurrentDirectory(d);
		}
	}

	private DateFormat getDateFormat() {

		if (dateFormat == null) {

			dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
		}

		return dateFormat;
	}

	/**
	 * Joins the throwable and each cause with CAUSE_SEPARATOR; each part is the class name,
	 * followed by ": " and the message when the message is not empty. Example: an IOException with
	 * message x caused by an IllegalStateException without one gives java.io.IOException: x, the
	 * separator, then java.lang.IllegalStateException.
	 */
	private static String describeError(Throwable t) {

		String s = describeSingleError(t);

		Throwable e = t.getCause();

		while (e != null) {

			s += Messages.CAUSE_SEPARATOR + describeSingleError(e);

			e = e.getCause();
		}

		return s;
	}

	private static String describeSingleError(Throwable e) {

		return e.getMessage() != null && e.getMessage().length() > 0 ? e.getClass().getName() + ": " + e.getMessage() : e.getClass().getName();
	}

	/**
	 * When the tool bar's run status has stop enabled and the experiment is a simulation, it runs
	 * for the duration that run status computes, through customRunPause_xjal; otherwise it is a
	 * plain run. Called directly from actionPerformed, unlike step, pause and stop, which go
	 * through the command queue.
	 */
	final void runModel() {

		if ((toolBar.runStatus.isStopEnabled()) && experiment instanceof ExperimentSimulation) {

			ExperimentSimulation simm = (ExperimentSimulation) experiment;

			simm.customRunPause_xjal(false, toolBar.runStatus.toSimulationDuration(simm));

		} else {

			experiment.run();
		}

		refresh();
	}

	private void stepModel() {

		getContainer().setCursor(WAIT_CURSOR);

		experiment.step();

		refresh();

		getContainer().setCursor(DEFAULT_CURSOR);
	}

	/**
	 * Clears the run-status stop before pausing, so the next Run takes the plain run branch of
	 * runModel.
	 */
	private void pauseModel() {

		toolBar.runStatus.setStopEnabled(false);

		experiment.pause();

		refresh();
	}

	/**
	 * Returns the view to the experiment before stopping, then stops and refreshes under the wait
	 * cursor.
	 */
	private void stopModel() {

		Experiment<?> e = this.experiment;

		getContainer().setCursor(WAIT_CURSOR);

		if (panel.getPresentable() != e) {

			setPresentableInternal(e, true);
		}

		e.stop();

		refresh();

		getContainer().setCursor(DEFAULT_CURSOR);
	}

	private void setRealTimeMode(boolean mode) {

		Engine engine = experiment.getEngine();

		engine.setRealTimeMode(mode);

		toolBar.refreshState(true);
	}

	/**
	 * Moves one rung on REAL_TIME_SCALES. binarySearch gives the index of an exact match or
	 * -(insertion point) - 1. Up from a match takes the next rung, and up from a value between
	 * rungs takes the insertion point: 3 gives insertion index 10 and so 5. Down takes the rung
	 * below the match or below the insertion point: 3 gives 2. At either end the scale stays
	 * unchanged.
	 */
	private void changeRealTimeScale(boolean increase) {

		Engine engine = experiment.getEngine();

		double oldReal = engine.getRealTimeScale();

		double newReal;

		if (increase) {

			int i = Arrays.binarySearch(REAL_TIME_SCALES, oldReal);

			if (i < 0) {

				i = -i - 1;
			} else {

				i++;
			}

			if (i >= REAL_TIME_SCALES.length) {

				return;
			}

			newReal = REAL_TIME_SCALES[i];

		} else {

			int i = Arrays.binarySearch(REAL_TIME_SCALES, oldReal);

			if (i < 0) {
				i = -i - 1;
			}

			i--;

			if (i < 0) {
				return;
			}
			newReal = REAL_TIME_SCALES[i];
		}

		engine.setRealTimeScale(newReal);

		toolBar.refreshState(true);
	}

	private void resetRealTimeScale() {

		Engine engine = experiment.getEngine();

		engine.setRealTimeScale(UNIT_VALUE);

		toolBar.refreshState(true);
	}

	private void setAdaptiveFrameRate(boolean mode) {

		panel.setFrameManagementAdaptive(mode);

		toolBar.refreshState(true);
	}

	/**
	 * Doubles or halves within [0.25, 16]: a value below the range jumps to 0.25 when increased,
	 * one above it to 16 when decreased. The limit is tested before the step, so 12 still doubles
	 * to 24, and the next decrease brings it back to 16.
	 */
	private void changeFrameBalance(boolean increase) {

		double oldKoef;

		double newKoef;

		oldKoef = panel.getFrameManagementBalance();

		if (increase) {

			if (oldKoef >= MAX_FRAME_BALANCE) {

				return;
			}

			if (oldKoef < MIN_FRAME_BALANCE) {

				newKoef = MIN_FRAME_BALANCE;

			} else {

				newKoef = oldKoef * DOUBLE_FACTOR;
			}

		} else {

			if (oldKoef <= MIN_FRAME_BALANCE) {

				return;
			}

			if (oldKoef > MAX_FRAME_BALANCE) {

				newKoef = MAX_FRAME_BALANCE;

			} else {

				newKoef = oldKoef / DOUBLE_FACTOR;
			}
		}

		panel.setFrameManagementBalance(newKoef);

		toolBar.refreshState(true);
	}

	// Frame rate is handled in tenths of a frame per second.
	private void changeFrameRate(boolean increase) {

		// i is the rate in tenths of a frame per second; minI 1 and maxI 500 stand for 0.1 and 50
		// fps.
		int i = (int) Math.round(panel.getFrameRate() * 10.0);

		int minI = (int) Math.round(1.0);

		int maxI = (int) Math.round(500.0);

		// Up walks 1, 5, 10, 20 and 50 tenths, that is 0.1, 0.5, 1, 2 and 5 fps, and then adds 50
		// tenths per step. A value off the first rungs also just adds 50: 3 fps, 30 tenths,
		// becomes 8 fps. A rate of 0 jumps to 0.1 fps.
		if (increase) {

			if (i < maxI) {

				if (i < minI) {

					i = minI;

				} else if (i == 1) {

					i = 5;

				} else if (i == 5) {

					i = 10;

				} else if (i == 10) {

					i = 20;

				} else if (i == 20) {

					i = 50;

				} else {

					i += 50;
				}

			} else {

				return;
			}

		} else {

			if (i > minI) {

				// Decreasing walks the same ladder back down. For example, 10 fps becomes 5, 5
				// becomes 2, and 2 becomes 1.
				// Up to 5 fps, a rate between two rungs goes down to the lower one: 3 fps becomes 2.
				if (i > maxI) {

					i = maxI;

				} else if (i > 50) {

					i -= 50;

				} else if (i > 20) {

					i = 20;

				} else if (i > 10) {

					i = 10;

				} else if (i > 5) {

					i = 5;

				} else {

					i = 1;
				}

			} else {

				return;
			}
		}

		// Converted back from tenths; 50 tenths becomes 5.0 fps.
		panel.setFrameRate(i / 10.0);

		toolBar.refreshState(true);
	}

	private void setAntiAliasing(boolean mode) {

		panel.setAnimationParameterEnabled(1, mode);

		toolBar.refreshState(true);
	}

	private void setEnhancedAnimation(boolean mode) {

		panel.setAnimationParameterEnabled(2, mode);

		toolBar.refreshState(true);
	}

	/**
	 * Prints to standard error and also adds the message to the tool bar.
	 */
	final void logMessage(String message) {

		EngineHelpers.printWithFallbackCharset(System.err, message);

		toolBar.addMessage(message);
	}

	/**
	 * Applies the steps one at a time: at or above 1 a step in adds 0.5 and below it 0.25, while a
	 * step out subtracts 0.25 at or below 1 and 0.5 above it. Example: from 1, in gives 1.5; from
	 * 1.5, out gives 1; from 1, out gives 0.75. The result is clamped to [MIN_ZOOM, MAX_ZOOM] and
	 * applied around center, and the tool bar takes focus when it lands on a limit.
	 */
	final void zoomSteps(int steps, boolean zoomIn, Point center) {

		if (!zoomEnabled) {

			return;
		}

		double oldZoom = panel.getZoom();

		double newZoom = oldZoom;

		for (int i = 1; i <= steps; i++) {

			if (zoomIn) {

				if (newZoom >= MAX_ZOOM) { // Max zoom limit.

					return;

				} else if (newZoom < MIN_ZOOM) {

					newZoom = MIN_ZOOM;

				} else {

					newZoom += newZoom >= UNIT_VALUE ? 0.5 : 0.25;
				}

			} else {

				if (newZoom <= MIN_ZOOM) { // Min zoom limit.

					return;

				} else if (newZoom > MAX_ZOOM) {

					newZoom = MAX_ZOOM;

				} else {

					newZoom -= newZoom <= UNIT_VALUE ? 0.25 : 0.5;
				}
			}
		}

		if (newZoom > MAX_ZOOM) {

			newZoom = MAX_ZOOM;

		} else if (newZoom < MIN_ZOOM) {

			newZoom = MIN_ZOOM;
		}

		panel.setZoomAt(newZoom, false, center);

		if (newZoom <= MIN_ZOOM || newZoom >= MAX_ZOOM) {
			toolBar.requestFocus();
		}

		toolBar.refreshState(true);
	}

	/**
	 * Brings the panel back to its home view, which zoomEnabled does not block.
	 */
	final void resetView() {

		panel.goHome();

		toolBar.refreshState(true);
	}

	/**
	 * Application mode only, and posted to the event thread. The frame is disposed before
	 * setUndecorated because Swing allows decoration changes only on a frame that is not
	 * displayable; it is then maximized, or sized to the whole screen where maximizing is
	 * unsupported, with both bars hidden.
	 */
	public final void setFullScreen(final boolean enable) {

		if (mode != MODE_APPLICATION) {

			return;

		} else if (!SwingUtilities.isEventDispatchThread()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					setFullScreen(enable);
				}
			});

			return;
		}

		JFrame container = (JFrame) getContainer();

		if (enable && !fullScreen) {

			savedLocation = container.getLocation();

			savedSize = container.getSize();

			savedExtendedState = container.getExtendedState();

			savedPanelSize = panel.getSize();

			container.dispose();

			container.setUndecorated(true);

			container.pack();

			if (!GraphicsEnvironment.isHeadless() && !Toolkit.getDefaultToolkit().isFrameStateSupported(JFrame.MAXIMIZED_BOTH)) {

				Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

				container.setLocation(0, 0);

				container.setSize(d.width, d.height);

			} else {

				container.setExtendedState(JFrame.MAXIMIZED_BOTH);
			}

			toolBar.setVisibleInternal(false);

			statusBar.setVisible(false);

			container.setVisible(true);

			fullScreen = true;

			// On one detected platform, when maximizing took effect, the thread sleeps 200 ms
			// before the frame size is read for the offset shift.
			if (EngineHelpers.detectPlatform() == 789 && container.getExtendedState() == JFrame.MAXIMIZED_BOTH) {

				try {

					Thread.sleep(200);

				} catch (InterruptedException e) {

				}
			}

			// Shifts offsets by half the size gained, in model units. Example: panel 800 x 540
			// before, frame 1920 x 1080 after, zoom 1: the offsets grow by 560 and 270.
			double x = panel.getOffsetX() + (container.getWidth() - savedPanelSize.width) / (2 * panel.getZoom());

			double y = panel.getOffsetY() + (container.getHeight() - savedPanelSize.height) / (2 * panel.getZoom());

			panel.setOffsets(Panel.snapOffset(x), Panel.snapOffset(y));

		} else if (!enable && fullScreen) {

			// Leaving restores the saved location, size and state, shows the bars, and resets the
			// offsets to 0, 0 rather than undoing the shift.
			container.dispose();

			container.setUndecorated(false);

			container.pack();

			container.setLocation(savedLocation);

			container.setSize(savedSize);

			container.setExtendedState(savedExtendedState);

			container.setVisible(true);

			toolBar.setVisibleInternal(true);

			statusBar.setVisible(true);

			fullScreen = false;

			toolBar.refreshState(true);

			panel.setOffsets(0, 0);
		}
	}

	/**
	 * The current state is compared before posting to the event thread, so a request that matches
	 * it returns at once.
	 */
	public final void setMaximized(final boolean maximized) {

		if (mode != MODE_APPLICATION) {

			return;
		}

		if (maximized == isMaximized()) {

			return;
		}

		if (!SwingUtilities.isEventDispatchThread()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					setMaximized(maximized);
				}
			});

			return;
		}

		JFrame container = (JFrame) getContainer();

		if (maximized) {

			container.setExtendedState(JFrame.MAXIMIZED_BOTH);

		} else {

			container.setExtendedState(JFrame.NORMAL);
		}
	}

	public final void setConfirmWindowClose(boolean confirm) {

		confirmClose = confirm;
	}

	public final boolean isMaximized() {

		if (mode != MODE_APPLICATION) {

			return false;
		}

		// Both maximize bits must be set, so a frame maximized in one direction only counts as not
		// maximized.
		return (((JFrame) getContainer()).getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
	}

	private static boolean sameAgentPopulation(Presentable a, Presentable b) {

		if (!(a instanceof Agent) || !(b instanceof Agent)) {

			return false;
		}

		Agent A = (Agent) a;

		Agent B = (Agent) b;

		return (A.getPopulation() != null && A.getPopulation() == B.getPopulation());
	}

	final void openHomePage() {

		openWebSite(Messages.HOME_PAGE_URL);
	}

	/**
	 * Applets ask the browser through the applet context to open the page in a new window and
	 * report a bad URL as a model error; other modes use BrowserLauncher and print any failure to
	 * standard error.
	 */
	public final void openWebSite(String location) {

		if (mode == MODE_APPLET) {

			try {

				((JApplet) container).getAppletContext().showDocument(new URL(location), "_blank");

			} catch (MalformedURLException e) {

				experiment.error(Messages.INVALID_URL + location);
			}

		} else {

			try {

				BrowserLauncher.openUrl(location);

			} catch (Exception e) {

				System.err.println(e.getMessage());
			}
		}
	}

	/**
	 * Queues r on the mutex action queue wrapped in a LockedRunnable, so it runs holding both
	 * model mutexes and is followed by a refresh.
	 */
	public final void executeModelActionLater(Runnable r) {

		experiment.mutexModelActionQueue.execute(new LockedRunnable(this, r));
	}

	/**
	 * Queues a ClickTask for model point x, y; count is passed on as ClickTask's button argument.
	 */
	final void scheduleOffsetChange(double x, double y, int count) {

		experiment.mutexModelActionQueue.execute(new ClickTask(this, x, y, count));
	}

	/**
	 * May be called from any thread, like refresh; v is passed to the refresh calls of both bars.
	 */
	final void setToolBarsVisible(final boolean v) {

		if (!SwingUtilities.isEventDispatchThread()) {

			SwingUtilities.invokeLater(new Runnable() {

				public void run() {

					setToolBarsVisible(v);
				}
			});

			return;
		}

		toolBar.refreshState(v);

		statusBar.refresh(v);
	}

	/**
	 * The selection state is read from the event source before the command, because toggle buttons
	 * and check items hold their new state there. The command is then matched by reference; step,
	 * pause and stop are queued on the command queue, and every other command runs on the calling
	 * thread.
	 */
	@Override
	@AnyLogicInternalAPI
	public final void actionPerformed(ActionEvent e) {

		boolean selected = false;

		Object source = e.getSource();

		if (source instanceof ToggleButton) {

			selected = ((ToggleButton) source).isSelected();

		} else if (source instanceof CheckMenuItem) {

			selected = ((CheckMenuItem) source).isSelected();
		}

		source = e.getActionCommand();

		if (source == SAVE_SNAPSHOT_ACTION) {

			saveSnapshotDialog();

		} else if (source == EXPORT_CSV_ACTION) {

			exportCsvDialog();

		} else if (source == OPEN_SNAPSHOT_ACTION) {

			loadSnapshotDialog();

		} else if (source == SAVE_MODEL_ACTION) {

			saveModelDialog();

		} else if (source == CMD_RUN) {

			runModel();

		} else if (source == CMD_STEP) {

			experiment.modelExecutionCommandQueue.execute(new Runnable() {

				public void run() {

					stepModel();
				}
			});

		} else if (source == CMD_PAUSE) {

			experiment.modelExecutionCommandQueue.execute(new Runnable() {

				public void run() {

					pauseModel();
				}
			});

		} else if (source == CMD_STOP) {

			experiment.modelExecutionCommandQueue.execute(new Runnable() {

				public void run() {

					stopModel();
				}
			});

		} else if (source == CMD_RT_SCALE_X1) {

			setRealTimeMode(true);

			resetRealTimeScale();

		} else if (source == CMD_SLOW_DOWN) {

			changeRealTimeScale(false);

		} else if (source == CMD_SPEED_UP) {

			changeRealTimeScale(true);

		} else if (source == CMD_VT) {

			setRealTimeMode(!selected);

		} else if (source == CMD_REFRESH) {

			refresh();

		} else if (source == CMD_ADAPTIVE_FR) {

			// In application mode, when EngineHelpers.isKnownVendor reports true, adaptive frame
			// rate is refused with a message and the tool bar is refreshed without changing the
			// setting.
			if (mode == MODE_APPLICATION && EngineHelpers.isKnownVendor()) {

				JOptionPane.showMessageDialog(container, Messages.ADAPTIVE_FRAME_RATE_UNAVAILABLE,
						Messages.DIALOG_TITLE, JOptionPane.INFORMATION_MESSAGE);

				toolBar.refreshState(true);

				return;
			}

			setAdaptiveFrameRate(selected);

		} else if (source == CMD_FRAMES_RARE) {

			// Rare frames means a larger balance in adaptive mode and a lower fixed rate
			// otherwise; FramesFrequent below does the opposite.
			if (panel.isFrameManagementAdaptive()) {

				changeFrameBalance(true);

			} else {

				changeFrameRate(false);
			}

		} else if (source == CMD_FRAMES_FREQUENT) {

			if (panel.isFrameManagementAdaptive()) {

				changeFrameBalance(false);

			} else {

				changeFrameRate(true);
			}

		} else if (source == CMD_ANTI_ALIASING) {

			setAntiAliasing(selected);

		} else if (source == CMD_SD_ENHANCED_ANIMATION) {

			setEnhancedAnimation(selected);

		} else if (source == CMD_ZOOM_OUT) {

			zoomSteps(1, false, null);

		} else if (source == CMD_ZOOM_IN) {

			zoomSteps(1, true, null);

		} else {

			if (source == CMD_HOME) {

				resetView();

			} else if (source == CMD_SHOW_AREA) {

				toolBar.showSectionMenu();

			} else if (source == CMD_FULL_SCREEN) {

				setFullScreen(selected);

			} else if (source == CMD_LEVEL_TOP) {

				setPresentable(experiment);

			} else if (source == CMD_LEVEL_ROOT) {

				// Shows the engine's root object as returned by getRoot.
				Presentable p = experiment.getEngine().getRoot();

				setPresentable(p);

			} else if (source == CMD_LEVEL_UP) {

				// Moves to the owner of the shown presentable, which is cast to Agent, or to the
				// experiment when there is no owner.
				Presentable p = panel.getPresentable();

				Agent a = ((Agent) p).getOwner();

				p = (a != null) ? a : experiment;

				setPresentable(p);

			} else if (source == CMD_CUSTOMIZE_TOOL_BAR) {

				toolBar.showContextMenu();

			} else if (source == CMD_CUSTOMIZE_STATUS_BAR) {

				statusBar.showSectionMenu();

			} else if (source == CMD_LOGO) {

				openHomePage();

			} else if (source == CMD_GC) {

				System.gc();

			} else if (source == CMD_DISABLE_SHADERS) {

				panel.disableShaders();
			}
		}
	}

	/**
	 * Check-box menu item that sends its command to this presentation; actionPerformed reads its
	 * isSelected.
	 */
	final class CheckMenuItem extends JCheckBoxMenuItem {

		private static final long serialVersionUID = -3993520023190423164L;

		CheckMenuItem(String text, Icon i, String command) {

			super(text, i);

			super.addActionListener(Presentation.this);

			super.setActionCommand(command);
		}
	}

	// The public mutators are disabled; the package-level *Internal methods are used instead.
	class ToolButton extends JButton {

		private static final long serialVersionUID = 4333162980551090461L;

		/**
		 * Set up through super calls, because the overrides below ignore calls; a null command
		 * leaves the button without a listener, which PopupButton uses to register itself instead.
		 */
		ToolButton(ImageIcon i, String command, String tooltip) {
			super.setIcon(i);
			super.setMargin(BUTTON_MARGIN);
			if (command != null) {
				super.setActionCommand(command);
				super.addActionListener(Presentation.this);
			}
			super.setToolTipText(tooltip);
		}

		/**
		 * Ignored, so that only setShownInternal changes visibility.
		 */
		@Override
		public void setVisible(boolean aFlag) {
		}

		void setShownInternal(boolean aFlag) {
			super.setVisible(aFlag);
		}

		@Override
		public void setEnabled(boolean b) {
		}

		void setEnabledInternal(boolean b) {
			super.setEnabled(b);
		}

		@Override
		public void setIcon(Icon defaultIcon) {
		}

		final void setIconInternal(Icon defaultIcon) {
			super.setIcon(defaultIcon);
		}

		@Override
		public void setDisabledIcon(Icon disabledIcon) {
		}

		@Override
		public void setText(String text) {
		}

		@Override
		public void setLabel(String label) {
		}

		@Override
		public void setToolTipText(String text) {
		}

		final void setToolTipInternal(String text) {
			super.setToolTipText(text);
		}

		@Override
		public void setActionCommand(String command) {
		}

		final void setActionCommandInternal(String command) {
			super.setActionCommand(command);
		}

		@Override
		public void addActionListener(ActionListener l) {
		}

		public final void addListenerInternal(ActionListener l) {
			super.addActionListener(l);
		}

		/**
		 * Accepts a model only while none is set, so the model installed during construction stays
		 * for the button's whole life.
		 */
		@Override
		public void setModel(ButtonModel newModel) {
			if (model == null) {
				super.setModel(newModel);
			}
		}

		@Override
		public void setAction(Action a) {
		}

		@Override
		public void setMargin(Insets m) {
		}

		final void setMarginInternal(Insets m) {
			super.setMargin(m);
		}
	}

	/**
	 * Narrow arrow button paired with an anchor button: it follows the anchor's enabled and
	 * visible state, shares rollover with it, and on each click builds a fresh popup below the
	 * anchor. While a popup is open both buttons stay highlighted.
	 */
	abstract class PopupButton extends ToolButton implements ActionListener, ComponentListener, PropertyChangeListener, ChangeListener, PopupMenuListener {

		private static final long serialVersionUID = 173963333308541722L;

		private final JButton anchor;

		private JPopupMenu popupMenu;

		public PopupButton(ToolButton anchor, String tooltip) {

			super(iconRegistry.toolbarExtension, null, tooltip);

			popupMenu = null;

			// The side margins are removed, keeping the top and bottom from BUTTON_MARGIN, and set
			// through the internal setter since setMargin is a no-op.
			Insets m = getMargin();

			m.left = 0;

			m.right = 0;

			setMarginInternal(m);

			this.anchor = anchor;

			// Listens to both models for rollover, to the anchor's enabled property and to its
			// visibility changes.
			anchor.getModel().addChangeListener(this);

			this.setFocusable(false);

			this.getModel().addChangeListener(this);

			addListenerInternal(this);

			anchor.addPropertyChangeListener("enabled", this);

			anchor.addComponentListener(this);
		}

		public final boolean hasPopupMenu() {
			return (popupMenu != null);
		}

		public final void hidePopupMenu() {
			if (popupMenu != null) {
				popupMenu.setVisible(false);
			}
		}

		/**
		 * Rebuilds the open popup so that it shows the current state.
		 */
		final void updatePopup() {
			actionPerformed(null);
		}

		/**
		 * Hiding also closes an open popup.
		 */
		@Override
		final void setShownInternal(boolean aFlag) {
			super.setShownInternal(aFlag);
			if (!aFlag) {
				hidePopupMenu();
			}
		}

		/**
		 * Disabling also closes an open popup.
		 */
		@Override
		final void setEnabledInternal(boolean b) {
			super.setEnabledInternal(b);
			if (!b) {
				hidePopupMenu();
			}
		}

		@Override
		@AnyLogicInternalAPI
		public void propertyChange(PropertyChangeEvent evt) {
			setEnabledInternal(anchor.isEnabled());
		}

		/**
		 * Keeps the pair in step: an anchor change copies its rollover here and selects this
		 * button while the anchor is armed and pressed; a change on this button copies its
		 * rollover to the anchor. While a popup is open, a lost anchor rollover or a lost
		 * selection is put back at once and the rest is skipped.
		 */
		@Override
		@AnyLogicInternalAPI
		public void stateChanged(ChangeEvent e) {
			if (e.getSource() == anchor.getModel()) {
				if (hasPopupMenu() && !anchor.getModel().isRollover()) {
					anchor.getModel().setRollover(true);

					return;
				}
				getModel().setRollover(anchor.getModel().isRollover());
				setSelected(anchor.getModel().isArmed() && anchor.getModel().isPressed());

			} else {
				if (hasPopupMenu() && !getModel().isSelected()) {
					getModel().setSelected(true);

					return;
				}
				anchor.getModel().setRollover(getModel().isRollover());
			}
		}

		@Override
		@AnyLogicInternalAPI
		public void actionPerformed(ActionEvent e) {
			// An open popup is hidden before a new one replaces it; createPopupMenu builds a fresh
			// menu on every call, so it shows current state.
			if (popupMenu != null) {
				hidePopupMenu();
			}
			popupMenu = createPopupMenu();
			popupMenu.addPopupMenuListener(this);
			popupMenu.show(anchor, 0, anchor.getHeight());
		}

		@Override
		@AnyLogicInternalAPI
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			anchor.getModel().setRollover(true);
			getModel().setSelected(true);
		}

		@Override
		@AnyLogicInternalAPI
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			JPopupMenu p = (JPopupMenu) e.getSource();

			if (popupMenu == p) {
				popupMenu = null;
			}

			anchor.getModel().setRollover(false);
			getModel().setSelected(false);
			p.removePopupMenuListener(this);
		}

		@Override
		@AnyLogicInternalAPI
		public void popupMenuCanceled(PopupMenuEvent e) {
			JPopupMenu p = (JPopupMenu) e.getSource();
			if (popupMenu == p) {
				popupMenu = null;
			}
		}

		@Override
		@AnyLogicInternalAPI
		public void componentResized(ComponentEvent e) {}

		@Override
		@AnyLogicInternalAPI
		public void componentMoved(ComponentEvent e) {}

		/**
		 * Follows the anchor's visibility; hiding also closes the popup through setShownInternal.
		 */
		@Override
		@AnyLogicInternalAPI
		public void componentShown(ComponentEvent e) {
			setShownInternal(anchor.isVisible());
		}

		@Override
		@AnyLogicInternalAPI
		public void componentHidden(ComponentEvent e) {
			setShownInternal(anchor.isVisible());
		}

		protected abstract JPopupMenu createPopupMenu();
	}

	// The public mutators are disabled; the package-level *Internal methods are used instead.
	final class ToggleButton extends JToggleButton {

		private static final long serialVersionUID = -4366197616639733732L;

		/**
		 * Set up through super calls since its public setters are final no-ops; it always
		 * registers this presentation, so actionPerformed can read its isSelected.
		 */
		ToggleButton(ImageIcon i, String command, String tooltip) {

			super.setIcon(i);

			super.setMargin(BUTTON_MARGIN);

			super.setActionCommand(command);

			super.addActionListener(Presentation.this);

			super.setToolTipText(tooltip);
		}

		@Override
		public final void setVisible(boolean aFlag) {
		}

		final void setShownInternal(boolean aFlag) {
			super.setVisible(aFlag);
		}

		@Override
		public final void setEnabled(boolean b) {
		}

		final void setEnabledInternal(boolean b) {
			super.setEnabled(b);
		}

		@Override
		public final void setIcon(Icon defaultIcon) {
		}

		@Override
		public final void setText(String text) {
		}

		@Override
		public final void setLabel(String label) {
		}

		@Override
		public final void setToolTipText(String text) {
		}

		@Override
		public final void setActionCommand(String command) {
		}

		@Override
		public final void addActionListener(ActionListener l) {
		}

		/**
		 * Accepts a model only while none is set, as in ToolButton.
		 */
		@Override
		public final void setModel(ButtonModel newModel) {
			if (model == null) {
				super.setModel(newModel);
			}
		}

		@Override
		public final void setAction(Action a) {
		}

		@Override
		public final void setMargin(Insets m) {
		}
	}

	/**
	 * Plain menu item that sends its command to this presentation.
	 */
	final class MenuItem extends JMenuItem {

		private static final long serialVersionUID = 5003051668694833607L;

		MenuItem(String text, Icon i, String command) {
			super(text, i);
			super.addActionListener(Presentation.this);
			super.setActionCommand(command);
		}
	}

	/**
	 * Icon set read by start for the window icons and by PopupButton for its arrow. As a field
	 * initializer it is set before the constructor body runs, so it exists when the bars are
	 * built.
	 */
	final IconSet iconRegistry = new IconSet();

	/**
	 * Tool button that also ignores show and hide. Component.setVisible works through these
	 * methods, so its visibility cannot change, not even through setShownInternal.
	 */
	final class FixedButton extends ToolButton {

		private static final long serialVersionUID = -1842157059154167088L;

		public FixedButton(ImageIcon i, String command, String tooltip) {

			super(i, command, tooltip);
		}

		@Override
		public final void show(boolean a) {
		}

		@Override
		public final void show() {
		}

		@Override
		public final void hide() {
		}
	}

	/**
	 * Shared cursors; the wait cursor is set around long operations and the default one restores
	 * the normal pointer afterwards.
	 */
	static final Cursor DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	static final Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

	static final Cursor RESIZE_CURSOR = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);

	/**
	 * Host kinds: a new frame owned by the presentation, an applet, or a container supplied by the
	 * caller.
	 */
	public enum Mode {
		MODE_APPLICATION, MODE_APPLET, MODE_COMPONENT
	}

	/**
	 * The application frame: its close box closes the presentation, asking first when
	 * {@link #setConfirmWindowClose(boolean)} is on.
	 */
	static final class ConfirmCloseFrame extends JFrame {

		private static final long serialVersionUID = 5318640276410957732L;

		ConfirmCloseFrame(final Presentation presentation, String title) {
			super(title);
			// DO_NOTHING_ON_CLOSE keeps the window open so close() decides; declining the
			// confirmation leaves everything running.
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					if (presentation.confirmClose && JOptionPane.showConfirmDialog(ConfirmCloseFrame.this,
							Messages.CLOSE_CONFIRMATION, getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
					presentation.close();
				}
			});
		}
	}

	/**
	 * Queued by {@link #close()} off the event thread: closes the presentation on the event thread.
	 */
	static final class DeferredUpdateTask implements Runnable {

		private final Presentation presentation;

		DeferredUpdateTask(Presentation presentation) {
			this.presentation = presentation;
		}

		@Override
		public void run() {
			// The queue thread only posts the close; closeNow itself runs on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					presentation.closeNow();
				}
			});
		}
	}

	/**
	 * Runs a model action queued by {@link #executeModelActionLater(Runnable)} holding the write
	 * and then the read mutex, and refreshes the window afterwards.
	 */
	static final class LockedRunnable implements Runnable {

		private final Presentation presentation;

		private final Runnable action;

		LockedRunnable(Presentation presentation, Runnable action) {
			this.presentation = presentation;
			this.action = action;
		}

		/**
		 * Write mutex first, then read: the same order as writeModelFile and the CSV tasks, so
		 * these never wait on each other in opposite orders.
		 */
		@Override
		public void run() {
			Experiment<?> e = presentation.getExperiment();
			try {
				synchronized (e.getMutexWrite_xjal()) {
					synchronized (e.getMutexRead_xjal()) {
						action.run();
					}
				}
			} catch (Throwable t) {
				// A failing action is printed and does not stop the refresh below.
				EngineHelpers.rethrowIfThreadDeath(t);
				t.printStackTrace();
			}
			presentation.refresh();
		}
	}

	/**
	 * A mouse click at model coordinates of the shown presentable, run as a {@link LockedRunnable}:
	 * model elements (inspect) are tried first, then the presentation shapes.
	 */
	static final class ClickTask implements Runnable {

		private final Presentation presentation;

		private final double x;

		private final double y;

		private final int button;

		ClickTask(Presentation presentation, double x, double y, int button) {
			this.presentation = presentation;
			this.x = x;
			this.y = y;
			this.button = button;
		}

		/**
		 * Wrapped in a LockedRunnable and run inline on the queue thread. A null presentable
		 * ignores the click, and onClickModelAt returning true means the presentation shapes are
		 * not tried.
		 */
		@Override
		public void run() {
			final Panel panel = presentation.getPanel();
			new LockedRunnable(presentation, new Runnable() {
				public void run() {
					Presentable p = panel.getPresentable();
					if (p != null && !p.onClickModelAt(panel, x, y, button, false)) {
						p.onClickPresentationAt(x, y, false);
					}
				}
			}).run();
		}
	}

	/**
	 * Saves the snapshot requested by {@link #saveSnapshot(String)} on the event thread and tells
	 * the listeners.
	 */
	static class SnapshotSaveTask implements Runnable {

		final Presentation presentation;

		final String fileName;

		SnapshotSaveTask(Presentation presentation, String fileName) {
			this.presentation = presentation;
			this.fileName = fileName;
		}

		/**
		 * Overridden by OpenStreamTask; this base version writes the snapshot to fileName.
		 */
		void transfer() throws Exception {
			presentation.writeModelFile(new File(fileName));
		}

		void notifyDone(SnapshotEventListener l) {
			l.notifySaved(fileName);
		}

		/**
		 * Runs on the command-queue thread and waits with invokeAndWait while transfer runs on the
		 * event thread. A failure is reported through notifySnapshotError, passing t's cause when
		 * it has one, and only success reaches notifyDone for each listener.
		 */
		@Override
		public final void run() {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						try {
							transfer();
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				});
			} catch (Throwable t) {
				EngineHelpers.rethrowIfThreadDeath(t);
				presentation.notifySnapshotError(fileName, t.getCause() != null ? t.getCause() : t);
				return;
			}
			for (SnapshotEventListener l : presentation.getSnapshotEventListeners()) {
				notifyDone(l);
			}
		}
	}

	/**
	 * Loads the snapshot requested by {@link #loadSnapshot(String)} the same way.
	 */
	static final class OpenStreamTask extends SnapshotSaveTask {

		OpenStreamTask(Presentation presentation, String fileName) {
			super(presentation, fileName);
		}

		/**
		 * readModelStream throws IllegalStateException if the event thread holds a model mutex at
		 * this point; the failure is then reported to the listeners.
		 */
		@Override
		void transfer() throws Exception {
			File file = new File(fileName);
			presentation.readModelStream(new FileInputStream(file), file.length());
		}

		@Override
		void notifyDone(SnapshotEventListener l) {
			l.notifyLoaded(fileName);
		}
	}

	/**
	 * Reads what {@link #writeModelFile(File)} writes: the plain header and version, then,
	 * compressed, the class name, the engine, the pending objects, the experiment, the shown
	 * presentable, offsets, zoom and the panel state.
	 */
	static final class PresentationLoader extends Job<Boolean> {

		private final Presentation presentation;
		private final InputStream in;
		private final ValueHolder<Version> version;
		private final String className;
		private final ValueHolder<Engine> engine;
		private final ValueHolder<Experiment<?>> experiment;
		private final ValueHolder<Presentable> presentable;
		private final double[] offsets;
		private final double[] zoom;
		private final ValueHolder<List> levels;
		private final ValueHolder<List> externals;

		PresentationLoader(Presentation presentation, long size, InputStream in, ValueHolder<Version> version,
				String className, ValueHolder<Engine> engine, ValueHolder<Experiment<?>> experiment,
				ValueHolder<Presentable> presentable, double[] offsets, double[] zoom, ValueHolder<List> levels,
				ValueHolder<List> externals) {
			this.presentation = presentation;
			this.in = in;
			this.version = version;
			this.className = className;
			this.engine = engine;
			this.experiment = experiment;
			this.presentable = presentable;
			this.offsets = offsets;
			this.zoom = zoom;
			this.levels = levels;
			this.externals = externals;
		}

		/**
		 * The header line must start with configKey and the class name must match the current
		 * experiment's class, or IllegalStateException is thrown. The engine read first becomes
		 * the fallback engine for the objects read after it. The loaded experiment is registered
		 * with this presentation here, but replaces the current one only in readModelStream.
		 */
		@Override
		public Boolean execute(ProgressReporter progress) throws Throwable {
			EngineObjectInputStream s = null;
			try {
				DataInputStream dis = new DataInputStream(in);
				if (!dis.readUTF().startsWith(EngineHelpers.configKey)) {
					throw new IllegalStateException(Messages.MSG_INVALID_SNAPSHOT);
				}
				version.value = new Version(dis.readInt(), dis.readInt());
				// The version just read is given to the object stream, which reads the rest
				// through GZIP.
				s = new EngineObjectInputStream(new GZIPInputStream(new BufferedInputStream(in)), version.value, null);
				if (!className.equals(s.readUTF())) {
					throw new IllegalStateException(Messages.MSG_INVALID_SNAPSHOT);
				}
				engine.value = (Engine) s.readObject();
				s.setFallbackEngine(engine.value);
				s.readSpecificData();
				experiment.value = (Experiment<?>) s.readObject();
				presentable.value = (Presentable) s.readObject();
				offsets[0] = s.readDouble();
				offsets[1] = s.readDouble();
				zoom[0] = s.readDouble();
				levels.value = (List) s.readObject();
				externals.value = (List) s.readObject();
				s.readSpecificData();
				experiment.value.registerPresentation_xjal(presentation);
				return Boolean.TRUE;
			} finally {
				// When parsing fails before the object stream exists, the raw input stream is
				// still closed here.
				if (s != null) {
					s.close();
				} else {
					in.close();
				}
			}
		}
	}

	/**
	 * Opens results saved by {@link ExportCsvTask}: each line names a field of the root agent and
	 * its value; values of primitive, wrapper and String fields are read back into the root agent,
	 * other lines are skipped.
	 */
	static final class SaveSnapshotTask extends Job<Boolean> {

		private final Presentation presentation;

		private final File file;

		SaveSnapshotTask(Presentation presentation, File file) {
			this.presentation = presentation;
			this.file = file;
		}

		/**
		 * Returns FALSE without opening the file when there is no root agent. Lines are read as
		 * UTF-8 in the form "name","value" with inner quotes doubled, the format ExportCsvTask
		 * writes. Example: the line "speed","2.5" sets a double field speed to 2.5.
		 */
		@Override
		public Boolean execute(ProgressReporter progress) throws Throwable {
			Experiment<?> e = presentation.getExperiment();
			Object root = e.getEngine().getRoot();
			if (root == null) {
				return Boolean.FALSE;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				synchronized (e.getMutexWrite_xjal()) {
					synchronized (e.getMutexRead_xjal()) {
						for (String line; (line = in.readLine()) != null;) {
							// The split is at the first quote-comma-quote; lines not starting and
							// ending with a quote or without that sequence are skipped.
							int comma = line.indexOf("\",\"");
							if (!line.startsWith("\"") || comma < 0 || !line.endsWith("\"")) {
								continue;
							}
							String name = line.substring(1, comma).replace("\"\"", "\"");
							String value = line.substring(comma + 3, line.length() - 1).replace("\"\"", "\"");
							Field f = findField(root.getClass(), name);
							// Final fields and names not found are skipped, as are values parse
							// returns null for; text that does not parse as a number for the
							// field's type throws NumberFormatException out of the job.
							Object v = f != null && !Modifier.isFinal(f.getModifiers()) ? parse(f.getType(), value) : null;
							if (v != null) {
								// setAccessible lets private fields of the model classes be set.
								f.setAccessible(true);
								f.set(root, v);
							}
						}
					}
				}
			} finally {
				in.close();
			}
			return Boolean.TRUE;
		}

		/**
		 * Searches from the root's class upward and stops before Agent, so fields declared by
		 * Agent and its superclasses are never found.
		 */
		private static Field findField(Class<?> c, String name) {
			for (; c != null && c != Agent.class; c = c.getSuperclass()) {
				try {
					return c.getDeclaredField(name);
				} catch (NoSuchFieldException e) {
					// looks in the superclass
				}
			}
			return null;
		}

		/**
		 * Boolean.valueOf gives false for any text other than true in any case; a char needs
		 * exactly one character, otherwise null is returned and the line is skipped.
		 */
		private static Object parse(Class<?> type, String value) {
			if (type == String.class) return value;
			if (type == double.class || type == Double.class) return Double.valueOf(value);
			if (type == int.class || type == Integer.class) return Integer.valueOf(value);
			if (type == long.class || type == Long.class) return Long.valueOf(value);
			if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(value);
			if (type == float.class || type == Float.class) return Float.valueOf(value);
			if (type == short.class || type == Short.class) return Short.valueOf(value);
			if (type == byte.class || type == Byte.class) return Byte.valueOf(value);
			if ((type == char.class || type == Character.class) && value.length() == 1) return value.charAt(0);
			return null;
		}
	}

	/**
	 * Writes the fields of the root agent as CSV: one line of name and inspected value per field.
	 */
	static final class ExportCsvTask extends Job<Boolean> {

		private final Presentation presentation;

		private final File file;

		ExportCsvTask(Presentation presentation, File file) {
			this.presentation = presentation;
			this.file = file;
		}

		/**
		 * Writes fields declared from the root's class up to but not including Agent, skipping
		 * static and synthetic ones; with no root the file is created empty. Each line holds the
		 * quoted name and the quoted text from Utilities.inspectOf, while both model mutexes are
		 * held.
		 */
		@Override
		public Boolean execute(ProgressReporter progress) throws Throwable {
			Experiment<?> e = presentation.getExperiment();
			Object root = e.getEngine().getRoot();
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			try {
				synchronized (e.getMutexWrite_xjal()) {
					synchronized (e.getMutexRead_xjal()) {
						for (Class<?> c = root != null ? root.getClass() : null; c != null && c != Agent.class; c = c.getSuperclass()) {
							for (Field f : c.getDeclaredFields()) {
								if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
									continue;
								}
								f.setAccessible(true);
								out.println(csv(f.getName()) + "," + csv(Utilities.inspectOf(f.get(root))));
							}
						}
					}
				}
			} finally {
				out.close();
			}
			return Boolean.TRUE;
		}

		/**
		 * Wraps in quotes and doubles inner quotes: a"b becomes "a""b"; null becomes "null"
		 * through String.valueOf.
		 */
		private static String csv(String s) {
			return '"' + String.valueOf(s).replace("\"", "\"\"") + '"';
		}
	}
}
