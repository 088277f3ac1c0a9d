/*
 * Builds the simulation window's bottom toolbar: a row of labeled sections (status, model time,
 * step, experiment and simulation progress, date, events and frames per second, memory, wall-clock
 * seconds) that the user can toggle from a popup menu. A java.util.Timer runs StatsUpdateTask
 * about once a second. The task samples step and frame counters and JVM memory into volatile
 * fields, then calls refresh(true). refresh moves itself onto the Swing event thread and pushes
 * experiment state, times, rates and memory into the labels and bars. addNotify and removeNotify
 * start and stop that timer as the bar enters and leaves a displayed hierarchy, except in
 * MODE_APPLICATION. When the experiment is an ExperimentRunFast, sections marked not visible in
 * fast run are forced hidden and left out of the menu.
 */
package com.xj.anylogic.engine.presentation;

import com.xj.anylogic.engine.AnyLogicInternalAPI;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.Experiment;
import com.xj.anylogic.engine.ExperimentOptimization;
import com.xj.anylogic.engine.ExperimentParamVariation;
import com.xj.anylogic.engine.ExperimentRunFast;
import com.xj.anylogic.engine.Utilities;
import com.xj.anylogic.engine.internal.presentation.FixedSizeIcon;
import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A non-floatable toolbar whose children the constructor adds in a fixed left-to-right order; each
 * per-section component is kept in a field so setSectionVisible and the update methods can reach
 * it directly.
 */
public class StatusBar extends JToolBar {
	private static final long serialVersionUID = -4689287268317406544L;

	/**
	 * Aliases of the enum constants, so callers can write StatusBar.TIME instead of
	 * StatusBar.Section.TIME.
	 */
	public static final Section STATUS = Section.STATUS;
	public static final Section TIME = Section.TIME;
	public static final Section STEP = Section.STEP;
	public static final Section EXPERIMENT = Section.EXPERIMENT;
	public static final Section SIMULATION = Section.SIMULATION;
	public static final Section DATE = Section.DATE;
	public static final Section EPS = Section.EPS;
	public static final Section FPS = Section.FPS;
	public static final Section MEMORY = Section.MEMORY;
	public static final Section SECONDS = Section.SECONDS;

	private final Presentation presentation;

	/**
	 * Wall-clock time of the last display update; refresh(false) uses it to skip updates that come
	 * within 200 ms of the previous one.
	 */
	private volatile long lastUpdateMillis = 0L;

	/**
	 * Created by startTimer and set back to null by stopTimer, so a non-null value means sampling
	 * is active; both methods are synchronized on this bar.
	 */
	private Timer updateTimer;

	/**
	 * Written by StatsUpdateTask on the timer thread and read by refresh on the event thread,
	 * hence volatile.
	 */
	private volatile double stepsPerSecond;
	private volatile double framesPerSecond;

	/**
	 * Heap figures in bytes, sampled once per tick: used is total minus free, and max is the JVM's
	 * upper heap limit.
	 */
	private volatile long usedMemory;
	private volatile long maxMemory;

	private BoldLabel statusLabel;
	private RightAlignedLabel runCountValue;

	private ToolbarIconLabel stateIcon;
	private RightAlignedLabel stateValue;

	private Separator statusSeparator;

	private BoldLabel timeLabel;
	private RightAlignedLabel timeValue;
	private ToolbarIconLabel realTimeIcon;

	private Separator timeSeparator;

	private BoldLabel stepLabel;
	private RightAlignedLabel stepValue;
	private ToolbarIconLabel discreteIcon;
	private ToolbarIconLabel continuousIcon;

	private Separator stepSeparator;

	private BoldLabel experimentLabel;
	private StatusProgressBar progressBar;
	private RightAlignedLabel progressValue;

	private Separator experimentSeparator;

	private BoldLabel simulationLabel;
	private JComponent simulationBar;
	private RightAlignedLabel simulationValue;

	private Separator simulationSeparator;

	private BoldLabel dateLabel;
	private RightAlignedLabel dateValue;

	private Separator dateSeparator;

	private Presentation.ToolButton customizeButton;

	private Separator epsSeparator;

	private BoldLabel epsLabel;
	private RightAlignedLabel epsValue;

	private Separator fpsSeparator;

	private BoldLabel fpsLabel;
	private RightAlignedLabel fpsValue;

	private Separator memorySeparator;

	private BoldLabel memoryLabel;
	private StatusProgressBar memoryBar;
	private Presentation.ToolButton gcButton;

	private Separator secondsSeparator;

	private RightAlignedLabel secondsValue;

	/**
	 * Built once in the constructor and installed as the toolbar's component popup menu, so
	 * right-clicking the bar opens it, as does showSectionMenu.
	 */
	private final SectionMenu sectionMenu;

	/**
	 * English symbols fix the decimal separator to a dot whatever the default locale, so the three
	 * formats below render the same way on every machine.
	 */
	private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);

	/**
	 * Package-visible, so other presentation classes can format model time the same way.
	 */
	static final DecimalFormat timeFormat = new DecimalFormat(Messages.TIME_FORMAT, symbols);
	private static final DecimalFormat fpsFormat = new DecimalFormat(Messages.FPS_FORMAT, symbols);
	private static final DecimalFormat secondsFormat = new DecimalFormat(Messages.SECONDS_FORMAT, symbols);

	/**
	 * Each constant records whether the section may appear when the experiment is an
	 * ExperimentRunFast; TIME, STEP and DATE are the ones that may not.
	 */
	public enum Section {
		STATUS(true),
		TIME(false),
		STEP(false),
		EXPERIMENT(true),
		SIMULATION(true),
		DATE(false),
		EPS(true),
		FPS(true),
		MEMORY(true),
		SECONDS(true);

		private final boolean visibleInFastRun;

		private Section(boolean visibleInFastRun) {
			this.visibleInFastRun = visibleInFastRun;
		}

		private boolean isVisibleInFastRun() {
			return visibleInFastRun;
		}
	}

	/**
	 * Returns false only for a section flagged not visible in fast run while the current
	 * experiment is an ExperimentRunFast; every other case is enabled. The experiment is read on
	 * each call, so the answer follows the presentation's current experiment.
	 */
	private boolean isSectionEnabled(Section section) {
		if (!section.isVisibleInFastRun()) {
			if (presentation.getExperiment() instanceof ExperimentRunFast) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows or hides all components of one section together, including its separator, and a
	 * disabled section is always hidden whatever value is passed. updateDisplay and refresh later
	 * derive bar and icon visibility from the section label's visibility, so the label decides
	 * whether a section counts as shown.
	 */
	public void setSectionVisible(Section section, boolean visible) {
		if (!isSectionEnabled(section)) {
			visible = false;
		}

		switch (section) {
		case STATUS:
			statusLabel.setVisible(visible);
			runCountValue.setVisible(visible);
			stateIcon.setVisible(visible);
			stateValue.setVisible(visible);
			statusSeparator.setVisible(visible);
			break;
		case TIME:
			timeLabel.setVisible(visible);
			timeValue.setVisible(visible);
			timeSeparator.setVisible(visible);
			break;
		case STEP:
			stepLabel.setVisible(visible);
			stepValue.setVisible(visible);
			continuousIcon.setVisible(visible);
			discreteIcon.setVisible(visible);
			stepSeparator.setVisible(visible);
			break;
		case EXPERIMENT:
			experimentLabel.setVisible(visible);
			progressBar.setVisible(visible);
			progressValue.setVisible(visible);
			experimentSeparator.setVisible(visible);
			break;
		case SIMULATION:
			simulationLabel.setVisible(visible);
			simulationBar.setVisible(visible);
			simulationValue.setVisible(visible);
			simulationSeparator.setVisible(visible);
			break;
		case DATE:
			dateLabel.setVisible(visible);
			dateValue.setVisible(visible);
			dateSeparator.setVisible(visible);
			break;
		case EPS:
			epsSeparator.setVisible(visible);
			epsLabel.setVisible(visible);
			epsValue.setVisible(visible);
			break;
		case FPS:
			fpsSeparator.setVisible(visible);
			fpsLabel.setVisible(visible);
			fpsValue.setVisible(visible);
			break;
		case MEMORY:
			memorySeparator.setVisible(visible);
			memoryLabel.setVisible(visible);
			memoryBar.setVisible(visible);
			// The GC button is toggled through its own setShownInternal rather than setVisible.
			gcButton.setShownInternal(visible);
			break;
		case SECONDS:
			secondsSeparator.setVisible(visible);
			secondsValue.setVisible(visible);
			break;
		}
	}

	/**
	 * A second call while a timer exists does nothing. The task first fires after 100 ms and then
	 * every 1000 ms at a fixed rate, so the rates in StatsUpdateTask cover roughly one second
	 * each.
	 */
	final synchronized void startTimer() {
		if (updateTimer != null) {
			return;
		}

		this.updateTimer = new Timer(Messages.TIMER_NAME);
		updateTimer.scheduleAtFixedRate(new StatsUpdateTask(), 100, 1000);

		// The level bar used for parallel runs is handed the same timer.
		if ((simulationBar instanceof LevelBarPanel)) {
			((LevelBarPanel) simulationBar).setTimer(updateTimer);
		}
	}

	/**
	 * A cancelled java.util.Timer cannot be rescheduled, so the field is cleared and startTimer
	 * must build a new one; the level bar is handed null to match.
	 */
	final synchronized void stopTimer() {
		if (updateTimer == null)
			return;

		updateTimer.cancel();
		updateTimer = null;

		if ((simulationBar instanceof LevelBarPanel)) {
			((LevelBarPanel) simulationBar).setTimer((Timer) null);
		}
	}

	/**
	 * Callable from any thread: off the event thread the call is reposted with invokeLater and
	 * returns at once, so all Swing work below runs on the event thread. With running false only
	 * updateDisplay runs, at most once per 200 ms; after a redraw at 0 ms, calls at 150 and 260 ms
	 * redraw only at 260. With running true, as from the timer task, every call redraws and also
	 * updates run count, model-type icons, rates, memory and seconds.
	 */
	final void refresh(final boolean running) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public final void run() {
					refresh(running);
				}
			});
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		if (!running) {
			if (currentTimeMillis - lastUpdateMillis > 200) {
				updateDisplay();
				lastUpdateMillis = currentTimeMillis;
			}

			return;
		}

		// Recording the time here also suppresses any refresh(false) that arrives within 200 ms of
		// this one.
		lastUpdateMillis = currentTimeMillis;

		updateDisplay();

		Experiment experiment = presentation.getExperiment();
		Engine engine = experiment.getEngine();

		runCountValue.setText(Utilities.format(experiment.getRunCount()));

		boolean hasRoot = engine.getRoot() != null;
		Engine.ModelType modelType = engine.getModelType();

		// Hybrid models show both icons, discrete models only the discrete one and continuous
		// models only the continuous one; both icons stay hidden when there is no root or the step
		// section is hidden.
		discreteIcon.setVisible((hasRoot) && (stepLabel.isVisible())
				&& ((modelType == Engine.MODEL_TYPE_DISCRETE) || (modelType == Engine.MODEL_TYPE_HYBRID)));
		continuousIcon.setVisible((hasRoot) && (stepLabel.isVisible())
				&& ((modelType == Engine.MODEL_TYPE_CONTINUOUS) || (modelType == Engine.MODEL_TYPE_HYBRID)));

		// Rates come from the last StatsUpdateTask sample, and events per second is rounded to a
		// whole number.
		epsValue.setText(Utilities.format((int) Math.round(stepsPerSecond)));
		fpsValue.setText(fpsFormat.format(framesPerSecond));

		// The bar turns red once used memory exceeds 70% of the maximum; with 800 MB used of 1000
		// MB it is red and its value is 80.
		memoryBar.setForeground(usedMemory > 0.7D * maxMemory ? UtilitiesColor.RED : UtilitiesColor.SLATE_GRAY);
		int value = (int) (100.0D * usedMemory / maxMemory);
		memoryBar.setValue(value);
		// Bytes are shown as whole mebibytes by dividing by 1048576, so 838860800 bytes reads as
		// 800.
		int used = Math.round(usedMemory / 1048576L);
		int max = Math.round(maxMemory / 1048576L);
		memoryBar.setString(String.format(Messages.MEMORY_USAGE_FORMAT, new Object[] { Utilities.format(used), Utilities.format(max) }));

		secondsValue.setText(secondsFormat.format(experiment.getRunTimeSeconds()));
	}

	/**
	 * Pushes experiment state, model time, step and event count, progress and date into the
	 * labels, then fires a change event. Values that need a model show a dash while the engine has
	 * no root.
	 */
	private void updateDisplay() {
		Experiment experiment = presentation.getExperiment();
		// PLEASE_WAIT is the last case, so it needs no break; a state not listed here leaves the
		// previous icon and text in place.
		switch (experiment.getState()) {
		case IDLE:
			stateIcon.setIcon(presentation.iconRegistry.statusIdle);
			stateValue.setText(Messages.STATE_IDLE);
			break;
		case PAUSED:
			stateIcon.setIcon(presentation.iconRegistry.statusPaused);
			stateValue.setText(Messages.STATE_PAUSED);
			break;
		case RUNNING:
			stateIcon.setIcon(presentation.iconRegistry.statusRunning);
			stateValue.setText(Messages.STATE_RUNNING);
			break;
		case FINISHED:
			stateIcon.setIcon(presentation.iconRegistry.statusFinished);
			stateValue.setText(Messages.STATE_FINISHED);
			break;
		case ERROR:
			stateIcon.setIcon(presentation.iconRegistry.statusError);
			stateValue.setText(Messages.STATE_ERROR);
			break;
		case PLEASE_WAIT:
			stateIcon.setIcon(presentation.iconRegistry.statusPleaseWait);
			stateValue.setText(Messages.STATE_PLEASE_WAIT);
		}

		Engine engine = experiment.getEngine();
		boolean hasRoot = experiment.getEngine().getRoot() != null;

		double t = engine.time();
		timeValue.setText(hasRoot ? timeFormat.format(t) : "-");

		// The real-time icon appears only when the time section is shown, a root exists and the
		// engine runs in real-time mode. It is enabled only while real time is not being
		// maintained and shown disabled otherwise.
		realTimeIcon.setVisible((timeLabel.isVisible()) && (hasRoot) && (engine.getRealTimeMode()));
		if (realTimeIcon.isVisible()) {
			// Any exception from the real-time query is swallowed, leaving the icon's enabled
			// state as it was.
			try {
				realTimeIcon
						.setEnabled((timeLabel.isVisible()) && (engine.getRealTimeMode()) && (!engine.isRealTimeMaintained()));
			} catch (Exception localException) {
			}
		}

		// Shows the step count followed by the event count in brackets, so step 120 with 45 events
		// reads "120 [45]" as rendered by Utilities.format.
		stepValue.setText(hasRoot ? Utilities.format(engine.getStep()) + " [" + Utilities.format(engine.getEventCount()) + "]"
				: "-");

		// A negative progress means it is unknown: the bar is hidden and the text label is shown
		// instead. Otherwise the fraction is rounded to a percentage, so 0.427 becomes 43 and the
		// bar reads 43%. In both branches visibility follows experimentLabel, so a hidden section
		// stays hidden.
		double progressFraction = experiment.getProgress();
		if (progressFraction < 0.0D) {
			progressBar.setVisible(false);
			progressValue.setVisible(experimentLabel.isVisible());
		} else {
			progressBar.setVisible(experimentLabel.isVisible());
			int progressPercentage = (int) Math.round(progressFraction * 100.0D);
			progressBar.setValue(progressPercentage);
			progressBar.setString(progressPercentage + "%");
			progressValue.setVisible(false);
		}

		// Optimization and parameter-variation experiments report one fraction per simulation; any
		// other experiment wraps the engine's single progress value in a one-element array.
		double[] simulationProgress = experiment instanceof ExperimentOptimization ?
				((ExperimentOptimization) experiment).getSimulationProgress_xjal(null)
				: experiment instanceof ExperimentParamVariation ?
						((ExperimentParamVariation) experiment).getSimulationProgress_xjal(null)
						: new double[] { engine.getProgress() };

		// Progress counts as known as soon as any entry is zero or more; only an array of all
		// negative values, or an empty one, shows the unknown label.
		boolean unknownProgress = true;
		for (double fraction : simulationProgress) {
			if (fraction >= 0.0D) {
				unknownProgress = false;
				break;
			}
		}

		if (unknownProgress) {
			simulationBar.setVisible(false);
			simulationValue.setVisible(simulationLabel.isVisible());
		} else {
			simulationBar.setVisible(simulationLabel.isVisible());

			// A single bar displays only the first entry, while the level bar for parallel runs
			// receives the whole array.
			if ((simulationBar instanceof StatusProgressBar)) {
				StatusProgressBar statusProgressBar = (StatusProgressBar) simulationBar;
				int percentage = (int) Math.round(100.0D * simulationProgress[0]);
				statusProgressBar.setValue(percentage);
				statusProgressBar.setString(percentage + "%");
			} else {
				LevelBarPanel levelBar = (LevelBarPanel) simulationBar;
				levelBar.setLevels(simulationProgress);
			}

			simulationValue.setVisible(false);
		}

		dateValue.setText(hasRoot ? Utilities.format(engine.date()) : "-");

		// Listeners are notified after every display update, whether the timer or refresh(false)
		// triggered it.
		fireStateChanged();
	}

	/**
	 * Places the menu with its bottom edge at the customize button's top, directly above the
	 * button.
	 */
	final void showSectionMenu() {
		sectionMenu.show(this, customizeButton.getX(), customizeButton.getY() - sectionMenu.getPreferredSize().height);
	}

	/**
	 * Sampling starts when the bar joins a displayed hierarchy; in MODE_APPLICATION the timer is
	 * not started here.
	 */
	@AnyLogicInternalAPI
	public void addNotify() {
		super.addNotify();

		if (presentation.getMode() == Presentation.MODE_APPLICATION) {
			return;
		}

		startTimer();
	}

	/**
	 * Mirrors addNotify; super.removeNotify sits in finally so Swing teardown runs even if the
	 * mode check or stopTimer throws.
	 */
	@AnyLogicInternalAPI
	public void removeNotify() {
		try {
			if (presentation.getMode() == Presentation.MODE_APPLICATION) {
				return;
			}

			stopTimer();
		} finally {
			super.removeNotify();
		}
	}

	/**
	 * Creates every component, adds them in display order, then applies the default visibility.
	 * The left group runs from status to the customize button, a stretching filler follows, and
	 * the rate, memory and seconds group sits at the right edge.
	 */
	StatusBar(Presentation presidentation) {
		this.presentation = presidentation;

		// Only platform code 789 gets the grid bag layout; elsewhere the toolbar's default layout is kept
		boolean isMac = EngineHelpers.detectPlatform() != 789;

		if (!isMac) {
			setLayout(new GridBagLayout());
		}

		sectionMenu = new SectionMenu();

		this.setFloatable(false);

		Dimension separatorSize = new Dimension(16, 22);

		putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		setBorder(BorderFactory.createEmptyBorder(1, 8, 0, 4));

		// Icons come from the presentation's registry; updateDisplay later swaps the state icon
		// among the registry's status icons.
		IconSet icons = presidentation.iconRegistry;

		statusLabel = new BoldLabel(Messages.STATUS_LABEL);

		runCountValue = new RightAlignedLabel(null, Messages.RUN_COUNT_TOOLTIP);

		stateIcon = new ToolbarIconLabel(icons.statusIdle, Messages.STATE_TOOLTIP);
		stateValue = new RightAlignedLabel(null, Messages.STATE_TOOLTIP);

		statusSeparator = new Separator(separatorSize);

		timeLabel = new BoldLabel(Messages.TIME_LABEL);
		timeValue = new RightAlignedLabel(null, Messages.TIME_TOOLTIP);
		// The icon starts disabled; updateDisplay enables it while real time is not maintained.
		realTimeIcon = new ToolbarIconLabel(icons.statusRtViolation, Messages.REAL_TIME_TOOLTIP);
		realTimeIcon.setDisabledIcon(new FixedSizeIcon(icons.statusRtViolation));
		realTimeIcon.setEnabled(false);

		timeSeparator = new Separator(separatorSize);

		stepLabel = new BoldLabel(Messages.STEP_LABEL);
		stepValue = new RightAlignedLabel(null, Messages.STEP_TOOLTIP);
		discreteIcon = new ToolbarIconLabel(icons.statusDiscrete, Messages.DISCRETE_TOOLTIP);
		continuousIcon = new ToolbarIconLabel(icons.statusContinuous, Messages.CONTINUOUS_TOOLTIP);

		stepSeparator = new Separator(separatorSize);

		experimentLabel = new BoldLabel(Messages.EXPERIMENT_LABEL);
		progressBar = new StatusProgressBar(100, Messages.EXPERIMENT_PROGRESS_TOOLTIP);
		progressValue = new RightAlignedLabel(Messages.EXPERIMENT_PROGRESS_UNKNOWN, null);

		experimentSeparator = new Separator(separatorSize);

		// An experiment with more than one parallel evaluator gets a multi-level bar and a
		// different label, and all others get a single percentage bar. The choice is made once
		// here, so the bar type stays fixed even if the evaluator count changes later.
		Experiment experiment = presidentation.getExperiment();
		boolean isParallel = ((experiment instanceof ExperimentOptimization)
				&& (((ExperimentOptimization) experiment).getParallelEvaluatorsCount() > 1))
				|| ((experiment instanceof ExperimentParamVariation)
						&& (((ExperimentParamVariation) experiment).getParallelEvaluatorsCount() > 1));

		simulationLabel = new BoldLabel(isParallel ? Messages.PARALLEL_SIMULATIONS_LABEL : Messages.SIMULATION_LABEL);
		simulationBar = isParallel ? new LevelBarPanel()
				: new StatusProgressBar(100, Messages.SIMULATION_PROGRESS_TOOLTIP);
		simulationValue = new RightAlignedLabel(Messages.SIMULATION_PROGRESS_UNKNOWN, null);

		simulationSeparator = new Separator(separatorSize);

		dateLabel = new BoldLabel(Messages.DATE_LABEL);
		dateValue = new RightAlignedLabel(null, Messages.DATE_TOOLTIP);

		dateSeparator = new Separator(separatorSize);

		customizeButton = presidentation.new ToolButton(icons.toolbarCustomize, "CustomizeStatusBar", Messages.CUSTOMIZE_STATUS_BAR_TOOLTIP);

		epsSeparator = new Separator(separatorSize);

		epsLabel = new BoldLabel(Messages.EPS_LABEL);
		epsValue = new RightAlignedLabel(null, Messages.EPS_TOOLTIP);

		fpsSeparator = new Separator(separatorSize);

		fpsLabel = new BoldLabel(Messages.FPS_LABEL);
		fpsValue = new RightAlignedLabel(null, Messages.FPS_TOOLTIP);

		memorySeparator = new Separator(separatorSize);

		memoryLabel = new BoldLabel(Messages.MEMORY_LABEL);
		memoryBar = new StatusProgressBar(100, Messages.MEMORY_TOOLTIP);
		gcButton = presidentation.new ToolButton(icons.statusGarbageCollection, "GC", Messages.GC_TOOLTIP);

		secondsSeparator = new Separator(separatorSize);
		secondsValue = new RightAlignedLabel(null, Messages.SECONDS_TOOLTIP);

		// Settings shared by all grid cells: one row, no horizontal weight, no fill and centred
		// (fill 0 is NONE, anchor 10 is CENTER). Each add passes a clone and then advances gridx,
		// so every component gets its own column; under the other layout the constraints argument
		// is null and the order of adds alone decides placement.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 0.0D;
		constraints.weighty = 1.0D;
		constraints.fill = 0;
		constraints.anchor = 10;

		constraints.gridy = 0;
		constraints.gridx = 0;

		add(statusLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(runCountValue, isMac ? null : constraints.clone());

		constraints.gridx += 1;
		add(stateIcon, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(stateValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(statusSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(timeLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(timeValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(realTimeIcon, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(timeSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(stepLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(stepValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(discreteIcon, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(continuousIcon, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(stepSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(experimentLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(progressBar, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(progressValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(experimentSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(simulationLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(simulationBar, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(simulationValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(simulationSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(dateLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(dateValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(dateSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(customizeButton, isMac ? null : constraints.clone());
		constraints.gridx += 1;

		// The only cell with horizontal weight: it takes all spare width and pushes the remaining
		// sections to the right edge, which horizontal glue does under the other layout.
		constraints.weightx = 1.0D;
		add(isMac ? Box.createHorizontalGlue() : new JPanel(), isMac ? null : constraints.clone());

		constraints.gridx += 1;
		constraints.weightx = 0.0D;

		add(epsSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(epsLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(epsValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(fpsSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(fpsLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(fpsValue, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(memorySeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(memoryLabel, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		add(memoryBar, isMac ? null : constraints.clone());
		constraints.gridx += 1;

		// Insets on the grid path and struts on the other give the GC button a 3-pixel gap on its
		// left and the seconds value a 5-pixel gap on its right.
		if (isMac) {
			add(Box.createHorizontalStrut(3));
		}
		constraints.insets = new Insets(0, 3, 0, 0);
		add(gcButton, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(secondsSeparator, isMac ? null : constraints.clone());
		constraints.gridx += 1;
		constraints.insets = new Insets(0, 0, 0, 5);
		add(secondsValue, isMac ? null : constraints.clone());

		constraints.gridx += 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		if (isMac) {
			add(Box.createHorizontalStrut(5));
		}
		setComponentPopupMenu(sectionMenu);

		// By default only the status, simulation, memory and seconds sections stay shown; the loop
		// then hides sections disabled for a fast-run experiment.
		setSectionVisible(TIME, false);
		setSectionVisible(STEP, false);
		setSectionVisible(EXPERIMENT, false);
		setSectionVisible(DATE, false);
		setSectionVisible(EPS, false);
		setSectionVisible(FPS, false);

		for (Section section : Section.values()) {
			if (!isSectionEnabled(section)) {
				setSectionVisible(section, false);
			}
		}
	}

	/**
	 * Listeners go into the inherited JComponent listener list, and fireStateChanged calls them.
	 */
	final void addChangeListener(ChangeListener listener) {
		listenerList.add(ChangeListener.class, listener);
	}

	final void removeChangeListener(ChangeListener listener) {
		listenerList.remove(ChangeListener.class, listener);
	}

	/**
	 * The listener list stores class and listener in pairs, so the loop walks even indices from
	 * the end and notifies the most recently added listener first. All listeners share one event
	 * object.
	 */
	private void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] != ChangeListener.class) {
				continue;
			}

			((ChangeListener) listeners[(i + 1)]).stateChanged(event);
		}
	}

	/**
	 * Icon label with a one-pixel side border and a tooltip, used for the state, real-time and
	 * model-type icons.
	 */
	private static final class ToolbarIconLabel extends JLabel {
		private static final long serialVersionUID = -1692452128819597098L;

		ToolbarIconLabel(ImageIcon icon, String tooltip) {
			setIcon(icon);
			setBorder(new EmptyBorder(0, 1, 0, 1));
			setToolTipText(tooltip);
		}
	}

	/**
	 * Percentage bar with its text painted on top, between 50 and 100 pixels wide at a fixed
	 * height of 15.
	 */
	private static final class StatusProgressBar extends JProgressBar {
		private static final long serialVersionUID = -6580513322817927349L;

		StatusProgressBar(int max, String tooltip) {
			super(0, 0, 100);

			setMinimumSize(new Dimension(50, 15));
			setPreferredSize(new Dimension(100, 15));
			setMaximumSize(new Dimension(100, 15));
			setStringPainted(true);
			setFont(GraphicsUtils.progressBarFont);
			setToolTipText(tooltip);
		}
	}

	/**
	 * Section title in bold (style 1), aligned left (2), with a 4-pixel gap before its value.
	 */
	static final class BoldLabel extends JLabel {
		private static final long serialVersionUID = 5732287288301324780L;

		BoldLabel(String text) {
			setBorder(new EmptyBorder(0, 0, 0, 4));
			setFont(getFont().deriveFont(1));
			setText(text);
			setHorizontalAlignment(2);
		}
	}

	/**
	 * Value label aligned right (4) with 2-pixel side padding; labels created with null text are
	 * filled in later by the update methods.
	 */
	static final class RightAlignedLabel extends JLabel {
		private static final long serialVersionUID = 7519619522599449976L;

		RightAlignedLabel(String text, String tooltip) {
			setBorder(new EmptyBorder(0, 2, 0, 2));
			setHorizontalAlignment(4);
			setText(text);
			setToolTipText(tooltip);
		}
	}

	/**
	 * Runs on the timer thread. Each rate is the change since the previous tick divided by the
	 * elapsed milliseconds, times 1000: 2500 more steps over 1000 ms give 2500 per second. The
	 * first run has no previous sample and only stores a baseline, so the rates stay zero until
	 * the second tick.
	 */
	private final class StatsUpdateTask extends TimerTask {
		private long lastTimeMillis = 0L;
		private long lastStep;
		private long lastFrameCount;
		private StatusBar owner;

		public final void run() {
			long currentTimeMillis = System.currentTimeMillis();
			long currentStep = owner.presentation.getExperiment().getStep();
			long currentFrameCount = owner.presentation.getPanel().getFrameCount();

			if (lastTimeMillis != 0L) {
				long ellapsed = currentTimeMillis - lastTimeMillis;
				// A falling step count is clamped to zero events per second; the frame rate has no
				// such clamp.
				stepsPerSecond = Math.max(0.0D, 1000.0D * (currentStep - lastStep) / ellapsed);
				framesPerSecond = 1000.0D * (currentFrameCount - lastFrameCount) / ellapsed;
			}

			lastTimeMillis = currentTimeMillis;
			lastStep = currentStep;
			lastFrameCount = currentFrameCount;

			// Memory is sampled on the timer thread, and refresh(true) then hands the redraw over
			// to the event thread.
			usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
			maxMemory = Runtime.getRuntime().maxMemory();

			refresh(true);
		}

		private StatsUpdateTask() {
			this.owner = StatusBar.this;
		}
	}

	/**
	 * Popup of check items, one per section; choosing an item calls setSectionVisible with the
	 * item's new checked state.
	 */
	private final class SectionMenu extends JPopupMenu implements ActionListener {
		private static final long serialVersionUID = -8062226304175127918L;

		private SectionMenuItem statusItem = new SectionMenuItem(Messages.STATUS_MENU_ITEM, Section.STATUS);
		private SectionMenuItem timeItem = new SectionMenuItem(Messages.TIME_MENU_ITEM, Section.TIME);
		private SectionMenuItem stepItem = new SectionMenuItem(Messages.STEP_MENU_ITEM, Section.STEP);
		private SectionMenuItem experimentItem = new SectionMenuItem(Messages.EXPERIMENT_MENU_ITEM, Section.EXPERIMENT);
		private SectionMenuItem simulationItem = new SectionMenuItem(Messages.SIMULATION_MENU_ITEM, Section.SIMULATION);
		private SectionMenuItem dateItem = new SectionMenuItem(Messages.DATE_MENU_ITEM, Section.DATE);

		private SectionMenuItem epsItem = new SectionMenuItem(Messages.EPS_MENU_ITEM, Section.EPS);
		private SectionMenuItem fpsItem = new SectionMenuItem(Messages.FPS_MENU_ITEM, Section.FPS);
		private SectionMenuItem memoryItem = new SectionMenuItem(Messages.MEMORY_MENU_ITEM, Section.MEMORY);
		private SectionMenuItem secondsItem = new SectionMenuItem(Messages.SECONDS_MENU_ITEM, Section.SECONDS);
		private StatusBar owner;

		SectionMenu() {
			this.owner = StatusBar.this;

			EngineHelpers.disableLightWeightPopup(this);

			// Items for sections disabled in fast run are never added, so those sections cannot be
			// turned back on from the menu. Separators split the status item, the left-hand
			// sections and the right-hand ones, and date is listed before step here although it
			// sits after step in the bar.
			addEnabledItem(statusItem);

			addSeparator();

			addEnabledItem(timeItem);
			addEnabledItem(dateItem);
			addEnabledItem(stepItem);
			addEnabledItem(experimentItem);
			addEnabledItem(simulationItem);

			addSeparator();

			addEnabledItem(epsItem);
			addEnabledItem(fpsItem);
			addEnabledItem(memoryItem);
			addEnabledItem(secondsItem);
		}

		private void addEnabledItem(SectionMenuItem item) {
			if (owner.isSectionEnabled(item.section)) {
				super.add(item);
			}
		}

		/**
		 * Check marks are synced from the live components just before the menu shows, so they
		 * reflect changes made through setSectionVisible by any caller. SECONDS has no title
		 * label, so its value label is checked instead.
		 */
		public final void show(Component invoker, int x, int y) {
			statusItem.setSelected(owner.statusLabel.isVisible());
			timeItem.setSelected(owner.timeLabel.isVisible());
			stepItem.setSelected(owner.stepLabel.isVisible());
			experimentItem.setSelected(owner.experimentLabel.isVisible());
			simulationItem.setSelected(owner.simulationLabel.isVisible());
			dateItem.setSelected(owner.dateLabel.isVisible());
			epsItem.setSelected(owner.epsLabel.isVisible());
			fpsItem.setSelected(owner.fpsLabel.isVisible());
			memoryItem.setSelected(owner.memoryLabel.isVisible());
			secondsItem.setSelected(owner.secondsValue.isVisible());

			super.show(invoker, x, y);
		}

		@AnyLogicInternalAPI
		public final void actionPerformed(ActionEvent actionEvent) {
			SectionMenuItem item = (SectionMenuItem) actionEvent.getSource();
			boolean flag = item.isSelected();
			owner.setSectionVisible(item.section, flag);
		}

		/**
		 * Check box item that remembers its section and reports clicks to the enclosing menu.
		 */
		private final class SectionMenuItem extends JCheckBoxMenuItem {
			private static final long serialVersionUID = 2739269860764275266L;

			private final StatusBar.Section section;
			private SectionMenu menu;

			SectionMenuItem(String title, Section section) {
				super(title);

				this.section = section;

				addActionListener(SectionMenu.this);
			}
		}
	}
}
