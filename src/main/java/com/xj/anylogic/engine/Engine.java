package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.ByteBlockDigest;
import com.xj.anylogic.engine.internal.support.DigestAccumulator;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.EngineObjectInputStream;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.Version;
import com.xj.anylogic.engine.presentation.Presentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The central class of the simulation engine.
 *
 * <p>The <code>Engine</code> executes a simulation run of the model: it processes scheduled events,
 * integrates equations and manages the run state.</p>
 *
 * <p>The class can be serialized. This allows saving a snapshot of the model state for later
 * resumption from the same state.</p>
 */
public final class Engine implements Serializable {

	private static final long serialVersionUID = -157347758428603836L;

	/**
	 * In real time mode the simulation time advances by at most this fraction of the real time scale per step.
	 */
	private static final double REAL_TIME_STEP_FRACTION = 0.05;

	/**
	 * An enumeration type representing the model type.
	 * @see #getModelType()
	 */
	public static enum ModelType { MODEL_TYPE_UNKNOWN, MODEL_TYPE_DISCRETE, MODEL_TYPE_CONTINUOUS, MODEL_TYPE_HYBRID }

	/** An enumeration type of the simultaneous events selection modes. */
	public static enum EventSelectionMode { EVENT_SELECTION_LIFO, EVENT_SELECTION_FIFO, EVENT_SELECTION_RANDOM }

	/** No events and no equations have been seen yet. */
	private static final int MODEL_TYPE_INDEX_UNKNOWN = 0;

	/** Bit set when an event is scheduled. */
	private static final int MODEL_TYPE_INDEX_DISCRETE = 1;

	/** Bit set when equations are integrated. */
	private static final int MODEL_TYPE_INDEX_CONTINUOUS = 2;

	/** Both bits set: events and equations. */
	private static final int MODEL_TYPE_INDEX_HYBRID = 3;

	/** A map from model type index to model type enum. */
	private static final ModelType [] MODEL_TYPES = new ModelType [4];
	static {
		MODEL_TYPES[MODEL_TYPE_INDEX_UNKNOWN] = ModelType.MODEL_TYPE_UNKNOWN;
		MODEL_TYPES[MODEL_TYPE_INDEX_DISCRETE] = ModelType.MODEL_TYPE_DISCRETE;
		MODEL_TYPES[MODEL_TYPE_INDEX_CONTINUOUS] = ModelType.MODEL_TYPE_CONTINUOUS;
		MODEL_TYPES[MODEL_TYPE_INDEX_HYBRID] = ModelType.MODEL_TYPE_HYBRID;
	}

	/** The model has neither scheduled events nor equations. */
	public static final ModelType MODEL_TYPE_UNKNOWN = ModelType.MODEL_TYPE_UNKNOWN;

	/** The model schedules events, but has no equations. */
	public static final ModelType MODEL_TYPE_DISCRETE = ModelType.MODEL_TYPE_DISCRETE;

	/** The model has equations, but schedules no events. */
	public static final ModelType MODEL_TYPE_CONTINUOUS = ModelType.MODEL_TYPE_CONTINUOUS;

	/** The model both schedules events and has equations. */
	public static final ModelType MODEL_TYPE_HYBRID = ModelType.MODEL_TYPE_HYBRID;

	/** Selects the last of the simultaneous events. */
	public static final EventSelectionMode EVENT_SELECTION_LIFO = EventSelectionMode.EVENT_SELECTION_LIFO;

	/** Selects the first of the simultaneous events. */
	public static final EventSelectionMode EVENT_SELECTION_FIFO = EventSelectionMode.EVENT_SELECTION_FIFO;

	/**
	 * @see #EVENT_SELECTION_LIFO
	 * @see #setSimultaneousEventsSelectionMode(EventSelectionMode)
	 */
	@Deprecated
	public static final EventSelectionMode EVENT_SELECTION_DETERMINISTIC = EVENT_SELECTION_LIFO;

	/** Selects a pseudo-random event among the simultaneous ones. */
	public static final EventSelectionMode EVENT_SELECTION_RANDOM = EventSelectionMode.EVENT_SELECTION_RANDOM;

	private static final int VERIFY_CODE_NONE = 0;

	private static final int VERIFY_CODE_A = 1415;
	
	private static final int VERIFY_CODE_B = 9265;
	
	private static final int VERIFY_CODE_C = 3589;
	
	private static final int VERIFY_CODE_D = 7932;
	
	private static final int VERIFY_CODE_E = 3846;

	/**
	 * No run is in progress.
	 *
	 * @see #getState()
	 */
	public static final State IDLE = State.IDLE;

	/**
	 * The run is in progress and temporarily suspended.
	 *
	 * @see #getState()
	 */
	public static final State PAUSED = State.PAUSED;

	/**
	 * The model is executing.
	 *
	 * @see #getState()
	 */
	public static final State RUNNING = State.RUNNING;

	/**
	 * The run has completed.
	 *
	 * @see #getState()
	 */
	public static final State FINISHED = State.FINISHED;

	/**
	 * An error has occurred during the model execution.
	 *
	 * @see #getState()
	 */
	public static final State ERROR = State.ERROR;

	/**
	 * The engine is performing internal operations.
	 *
	 * @see #getState()
	 */
	public static final State PLEASE_WAIT = State.PLEASE_WAIT;

	/** Euler method for ordinary differential equations. */
	public static final SolverODEType SOLVER_ODE_EULER = SolverODEType.SOLVER_ODE_EULER;

	/** Runge-Kutta method of order 4 for ordinary differential equations. */
	public static final SolverODEType SOLVER_ODE_RK4 = SolverODEType.SOLVER_ODE_RK4;

	/** Modified Newton method for non-linear algebraic equations. */
	public static final SolverNAEType SOLVER_NAE_MODIFIED_NEWTON = SolverNAEType.SOLVER_NAE_MODIFIED_NEWTON;

	/** Fast Newton method for non-linear algebraic equations. */
	public static final SolverNAEType SOLVER_NAE_FAST_NEWTON = SolverNAEType.SOLVER_NAE_FAST_NEWTON;

	/** Classic Newton method for non-linear algebraic equations. */
	public static final SolverNAEType SOLVER_NAE_CLASSIC_NEWTON = SolverNAEType.SOLVER_NAE_CLASSIC_NEWTON;

	/** RK45 with Newton iterations for differential algebraic equations. */
	public static final SolverDAEType SOLVER_DAE_RK45_NEWTON = SolverDAEType.SOLVER_DAE_RK45_NEWTON;

	/** Euler with Newton iterations for differential algebraic equations. */
	public static final SolverDAEType SOLVER_DAE_EULER_NEWTON = SolverDAEType.SOLVER_DAE_EULER_NEWTON;

	/** Default length units. */
	private LengthUnits lengthUnit = LengthUnits.METER;

	/** Absolute tolerance. */
	private double atol = 1e-6;

	/** Relative tolerance. */
	private double rtol = 1e-6;

	/** Time tolerance. */
	private double ttol = 1e-3;

	/** Integration time step. */
	private double htol = 1e-2;

	/** Solvers for ordinary differential equations. */
	@AnyLogicInternalCodegenAPI
	public static enum SolverODEType { SOLVER_ODE_EULER, SOLVER_ODE_RK4 }

	/** Solvers for non-linear algebraic equations. */
	@AnyLogicInternalCodegenAPI
	public static enum SolverNAEType { SOLVER_NAE_MODIFIED_NEWTON, SOLVER_NAE_FAST_NEWTON, SOLVER_NAE_CLASSIC_NEWTON }

	/** Solvers for differential algebraic equations. */
	@AnyLogicInternalCodegenAPI
	public static enum SolverDAEType { SOLVER_DAE_RK45_NEWTON, SOLVER_DAE_EULER_NEWTON }

	/** Method for solving ordinary differential equations. */
	private SolverODEType solverODE = SOLVER_ODE_EULER;

	/** Method for solving non-linear algebraic equations. */
	private SolverNAEType solverNAE = SOLVER_NAE_MODIFIED_NEWTON;

	/** Method for solving differential algebraic equations. */
	private SolverDAEType solverDAE = SOLVER_DAE_RK45_NEWTON;

	/** The time until which the last license check result is reused; -1 forces a new check. */
	private long licenseCheckTime = -1;

	/** Stores the value obtained by the last license check. */
	private boolean licenseValid = false;
	
	/** 
	 * Indicates whether the engine notifies the experiment about the run end.
	 */
	boolean experimentNotifyEnabled = true;
	
	/** Runtime mode flags. */
	private transient FlaggedNumber runtimeMode;

	/** Whether the simulation time is synchronized with the real time. */
	private boolean realTimeMode = false;

	/** Number of model time units per real second in real time mode. */
	private double realTimeScale = 1;

	/**
	 * Tells whether the simulation keeps up with the real time since the previous call.
	 *
	 * @throws Exception on the first call and when called twice within one millisecond
	 */
	@AnyLogicInternalAPI
	public boolean isRealTimeMaintained() throws Exception {
		final long nowMillis = System.currentTimeMillis();
		if (lastRealTimeCheck != 0 && nowMillis != lastRealTimeCheck) {
			double avgLagPerMillis = (double) realTimeLag / (nowMillis - lastRealTimeCheck);
			boolean achievableThroughput = (avgLagPerMillis < 0.1);
			lastRealTimeCheck = nowMillis;
			realTimeLag = 0;
			return achievableThroughput;
		} else if (lastRealTimeCheck == 0) {
			lastRealTimeCheck = nowMillis;
		}
		throw new Exception(new PackedString(new long [] { 7803389293115458663L, 5723570458169175612L, 9193086748655250503L, -7475929939756591405L, 6676006663643484574L, 5550778399922218112L, -1678765659453590628L, 4410401455726945848L }).toString());
	}

	/** When running in real time mode, accumulates how much time behind the real time was the simulation. */
	private transient volatile long realTimeLag = 0;

	/** Real time when <code>realTimeLag</code> was last checked. */
	private transient long lastRealTimeCheck = 0;

	/** The start time. By default 0. */
	private double startTime = 0;

	/** The model's stop time. */
	private double stopTime = Double.POSITIVE_INFINITY;

	/**
	 * The date of start of the simulation.
	 * 
	 * Changes of this date will be reflected in the time origin.
	 * @see #timeOrigin
	 */
	private Date startDate = new Date();

	/** A flag that denotes whether a start date has been set. */
	private boolean calendarDateUsed = false;

	/** The date corresponding to engine's time of 0. */
	private Date timeOrigin = new Date();

	/** Model's time unit in milliseconds. */
	private long timeUnit = 1000L;

	/** The current model time. */
	private double currentTime;

	/** Model time at the last real time synchronization point. */
	private double realTimeBaseTime;

	/** Real time at the last real time synchronization point. */
	private long realTimeBaseMillis;

	/** A set of scheduled events sorted by time, in chronological order. */
	EventQueue eventQueue = new EventQueue(this);

	/** Currently processed event, or <code>null</code> if there is none. */
	private EventOriginator currentOriginator;

	/** Accumulated run time in milliseconds. */
	private long runTimeMillis;

	/** Real time when the current run iteration was started or resumed. */
	private long runStartMillis;

	/** Real time when the run was started. */
	private long startTimeMillis;

	/** Random number generator to use by default. */
	private Random defaultRandom = new Random();

	/** Contains agents awaiting destruction. */
	private ArrayList<Agent> agentsToDestroy = new ArrayList<Agent>();

	/** Collection of agents that define equations. */
	private ArrayList<Agent> equationAgents = new ArrayList<Agent>();

	/** Collection of variable delays. */
	private ArrayList<VariableDelay> variableDelays = new ArrayList<VariableDelay>();

	/** Conditions checked after each integration step. */
	Set<EventOriginator> activeConditions = new LinkedHashSet<EventOriginator>();

	/** A pointer to the root agent. The value is <code>null</code> if simulation does not run. */
	private Agent rootAgent;

	/** An auxiliary object destroyed together with the root agent when the run terminates. */
	UserRequestEvent auxiliaryAgent = null;

	/**
	 * Current run state.
	 */
	private State state = IDLE;

	/** The presentation attached to this engine. */
	private transient Presentation presentation;

	/** Number of completed runs. */
	private volatile int runCount = 0;

	/** The root of the linked list of recycled {@link EventNode}s. */
	private transient EventNode headFreeEventNodes;

	public Engine() {
		initTransientState();
		snapshotCachePath = null;
		snapshotCacheBytes = null;
		defaultRandom.setSeed(0L);
		updateTimeOrigin();
	}

	/** Returns the root agent of the current run. */
	public Agent getRoot() {
		return rootAgent;
	}

	/** Throws a runtime exception with the given message. */
	public RuntimeException error(String message) {
		throw new RuntimeException(message);
	}

	/** Throws a model exception with the given message. */
	public RuntimeException errorInModel(String message) {
		throw new ModelException(message);
	}

	/** Throws a runtime exception with the given message and cause. */
	public RuntimeException error(Throwable cause, String message) {
		throw new RuntimeException(message, cause);
	}

	/** Throws a model exception with the given message and cause. */
	public RuntimeException errorInModel(Throwable cause, String message) {
		throw new ModelException(message, cause);
	}

	/** Returns the current model time. */
	public double time() {
		return currentTime;
	}

	/** @see #time()
	 * @deprecated
	 */
	@Deprecated
	public double getTime() {
		return time();
	}

	/** Returns the time of the next scheduled event. */
	public double getNextEventTime() {
		return eventQueue.firstTime();
	}

	/**
	 * Returns the fraction of the run completed, or -1 if the run is not in progress or has no stop time.
	 */
	public double getProgress() {
		if (state != IDLE && state != ERROR && stopTime != Double.POSITIVE_INFINITY) {
			return (currentTime - startTime) / (stopTime - startTime);
		}
		return -1.0;
	}

	public void setStartTime(double startTime) {
		this.startTime = startTime;
		updateTimeOrigin();
	}

	public double getStartTime() {
		return startTime;
	}

	public void setStopTime(double stopTime) {
		this.stopTime = stopTime;
	}

	public double getStopTime() {
		return stopTime;
	}

	/**
	 * Get the engine's date: the current calendar date associated with the current simulation time.
	 *
	 * @return	engine's time represented as an instance of class <code>Date</code>.
	 * @see #time()
	 */
	public Date date() {
		return EngineHelpers.addScaledTime(currentTime, timeOrigin, timeUnit);
	}

	/** @see #date() 
	 * @deprecated 
	 * */
	@Deprecated
	public Date getDate() {
		return date();
	}

	/** Tells whether the engine's date has been set via {@link #setStartDate(Date)}. */
	public boolean isCalendarDateUsed() {
		return calendarDateUsed;
	}

	/** Computes the current model time in milliseconds of the calendar. */
	final long currentTick() {
		return timeToTick(currentTime);
	}

	
	final long timeToTick(double time) {
		double modelTicks = time * timeUnit;
		
		// Increase modelTicks by its rounding error so that the truncation below
		// does not lose a millisecond.
		modelTicks += Math.ulp(modelTicks);
		
		return timeOrigin.getTime() + (long) modelTicks;
	}

	final double tickToTime(long tick) {
		return (double) (tick - timeOrigin.getTime()) / timeUnit;
	}

	private void updateTimeOrigin() {
		if (startTime != 0 && startDate != null) {
			long startModelTicks = Math.round(startTime * timeUnit);
			timeOrigin = new Date(startDate.getTime() - startModelTicks);
		} else {
			timeOrigin = startDate;
		}
	}

	public int getMillisecond() {
		return Utilities.millisecondField(currentTick());
	}

	public int getSecond() {
		return Utilities.secondField(currentTick());
	}

	public int getMinute() {
		return Utilities.minuteField(currentTick());
	}

	public int getHour() {
		return Utilities.hourField(currentTick());
	}

	public int getAmPm() {
		return Utilities.amPmField(currentTick());
	}

	public int getHourOfDay() {
		return Utilities.hourOfDayField(currentTick());
	}

	public int getDayOfWeek() {
		return Utilities.dayOfWeekField(currentTick());
	}

	public int getDayOfMonth() {
		return Utilities.dayOfMonthField(currentTick());
	}

	public int getDayOfYear() {
		return Utilities.dayOfYearField(currentTick());
	}

	public int getMonth() {
		return Utilities.monthField(currentTick());
	}

	public int getYear() {
		return Utilities.yearField(currentTick());
	}

	/**
	 * Converts a date into the engine's model time.
	 * @return The corresponding engine's time.
	 */
	public double dateToTime(Date date) {
		return EngineHelpers.elapsedUnits(date, timeOrigin, timeUnit);
	}

	public Date timeToDate(double time) {
		// infinite time has no date
		if (Double.isInfinite(time)) return null;
		return EngineHelpers.addScaledTime(time, timeOrigin, timeUnit);
	}

	public void setStartDate(Date startDate) {
		calendarDateUsed = (startDate != null);
		this.startDate = startDate;
		updateTimeOrigin();
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStopDate(Date stopDate) {
		stopTime = dateToTime(stopDate);
	}

	public Date getStopDate() {
		if (stopTime == Double.POSITIVE_INFINITY) return null;
		return timeToDate(stopTime);
	}

	/**
	 * Set engine <em>time unit</em> in milliseconds.
	 * 
	 * @see #getTimeUnit()
	 */
	public void setTimeUnit(long timeUnit) {
		this.timeUnit = timeUnit;
		updateTimeOrigin();
	}

	/**
	 * Get the engine <em>time unit</em>.
	 * 
	 * @see #setTimeUnit(long)
	 */
	public long getTimeUnit() {
		return timeUnit;
	}

	/**
	 * Change what length units the simulation model uses.
	 *
	 * @see #getLengthUnit()
	 */
	public void setLengthUnit(LengthUnits lengthUnit) {
		if (lengthUnit == null) { throw EngineHelpers.throwFormatted(Messages.MSG_NULL_LENGTH_UNIT, new Object[] { "lengthUnit" }); }
		this.lengthUnit = lengthUnit;
	}

	/**
	 * Get the default unit of length.
	 *
	 * @see #setLengthUnit(LengthUnits)
	 */
	public LengthUnits getLengthUnit() {
		return lengthUnit;
	}

	/**
	 * Get the number of completed runs.
	 *
	 * @return  the number of runs.
	 */
	public int getRunCount() {
		return runCount;
	}

	/** Number of events processed in the current run. */
	private volatile long step;

	/**
	 * The number of steps made in the current run.
	 *
	 * @return	the number of steps made in the current run.
	 */
	public long getStep() {
		return step;
	}

	/** The number of events currently scheduled. */
	public long getEventCount() {
		return eventQueue.size();
	}

	/** Real time when the run was started. */
	@AnyLogicInternalAPI
	public long getStartTimeMillis() {
		return startTimeMillis;
	}

	/** The accumulated run time in milliseconds, including the current running period. */
	@AnyLogicInternalAPI
	public long getRunTimeMillis() {
		if (state == RUNNING) {
			return runTimeMillis + (System.currentTimeMillis() - runStartMillis);
		} else {
			return runTimeMillis;
		}
	}

	@AnyLogicInternalCodegenAPI
	public void setVMethods(Number object) {
		runtimeMode = new FlaggedNumber(object);
		licenseCheckTime = -1;
	}

	@AnyLogicInternalCodegenAPI
	public Number getVMethods() {
		return runtimeMode;
	}

	/** @see #getModelType() */
	private int modelTypeIndex;

	/**
	 * Returns the type of this model recognized from its behavior in the current run:
	 * scheduled events make it discrete, integrated equations make it continuous.
	 *
	 * @see ModelType
	 */
	public ModelType getModelType() {
		return MODEL_TYPES[modelTypeIndex];
	}

	/**
	 * Switch real time mode on or off.
	 *
	 * @see #getRealTimeMode()
	 */
	public void setRealTimeMode(boolean rtMode) {
		if (!realTimeMode && rtMode) {
			realTimeBaseTime = currentTime;
			realTimeBaseMillis = System.currentTimeMillis();
		}
		realTimeMode = rtMode;
		if (presentation != null) presentation.refresh();
	}

	/**
	 * Get the current real time mode.
	 *
	 * @return	the current real time mode.
	 * @see #setRealTimeMode(boolean)
	 */
	public boolean getRealTimeMode() {
		return realTimeMode;
	}

	/**
	 * @see #getRealTimeScale()
	 */
	public void setRealTimeScale(double s) {
		realTimeScale = s;
		if (presentation != null) presentation.refresh();
	}

	/**
	 * @see #setRealTimeScale(double)
	 */
	public double getRealTimeScale() {
		return realTimeScale;
	}

	/** @see #suppressNextOnChange() */
	private boolean suppressOnChange;

	/**
	 * Experiment that bears this engine: either an experiment or a custom experiment.
	 */
	private transient Object experimentOwner;

	public void setPresentation(Presentation presentation) {
		this.presentation = presentation;
	}

	public Presentation getPresentation() {
		return presentation;
	}

	public void setExperiment(Experiment<?> experiment) {
		experimentOwner = experiment;
	}

	void setCustomExperiment(ExperimentCustom experiment) {
		this.experimentOwner = experiment;
	}

	public Experiment<?> getExperiment() {
		if (experimentOwner instanceof Experiment) return (Experiment<?>) experimentOwner;
		return null;
	}

	ExperimentCustom getCustomExperiment() {
		if (experimentOwner instanceof ExperimentCustom) return (ExperimentCustom) experimentOwner;
		return null;
	}

	int getExperimentType() {
		if (experimentOwner instanceof Experiment) {
			return ((Experiment<?>) experimentOwner).kind;
		} else if (experimentOwner instanceof ExperimentCustom) {
			return ((ExperimentCustom) experimentOwner).kind;
		} else {
			return 0;
		}
	}

	/** Sets the absolute tolerance. */
	public void setATOL(double atol) {
		this.atol = atol;
	}
	/** @see #setATOL(double) */
	public double getATOL() {
		return atol;
	}

	/** Sets the relative tolerance. */
	public void setRTOL(double rtol) {
		this.rtol = rtol;
	}
	/** @see #setRTOL(double) */
	public double getRTOL() {
		return rtol;
	}

	/** Sets the time tolerance. */
	public void setTTOL(double ttol) {
		this.ttol = ttol;
	}

	/** @see #setTTOL(double) */
	public double getTTOL() {
		return ttol;
	}

	/**
	 * Sets the integration time step.
	 *
	 * @see #getHTOL()
	 */
	public void setHTOL(double htol) {
		this.htol = htol;
	}

	/** @see #setHTOL(double) */
	public double getHTOL() {
		return htol;
	}

	/**
	 * Return integration method for ordinary differential equations.
	 *
	 * @see SolverODEType
	 */
	public final SolverODEType getSolverODE() {
		return solverODE;
	}

	/**
	 * Set integration method for ordinary differential equations.
	 *
	 * @see SolverODEType
	 */
	public final void setSolverODE(SolverODEType solverType) {
		if (solverType == null) { throw new IllegalArgumentException(Messages.MSG_NULL_SOLVER_ODE); }
		this.solverODE = solverType;
	}

	/**
	 * Get numerical solver for solving algebraic nonlinear equations.
	 *
	 * @see SolverNAEType
	 */
	public final SolverNAEType getSolverNAE() {
		return solverNAE;
	}

	/**
	 * Set numerical solver for solving algebraic nonlinear equations.
	 *
	 * @see SolverNAEType
	 */
	public final void setSolverNAE(SolverNAEType solverType) {
		if (solverType == null) { throw new IllegalArgumentException(Messages.MSG_NULL_SOLVER_NAE); }
		this.solverNAE = solverType;
	}

	/**
	 * Get method for solving differential algebraic equations.
	 *
	 * @see SolverDAEType
	 */
	public final SolverDAEType getSolverDAE() {
		return solverDAE;
	}

	/**
	 * Set method for solving differential algebraic equations.
	 *
	 * @see SolverDAEType
	 */
	public final void setSolverDAE(SolverDAEType solverType) {
		if (solverType == null) { throw new IllegalArgumentException(Messages.MSG_NULL_SOLVER_DAE); }
		this.solverDAE = solverType;
	}

	/**
	 * Set the simultaneous events selection mode to one of the predefined modes.
	 * @see com.xj.anylogic.engine.Engine#EVENT_SELECTION_LIFO */
	public void setSimultaneousEventsSelectionMode(EventSelectionMode type) {
		switch (type) {
		case EVENT_SELECTION_LIFO:
		case EVENT_SELECTION_FIFO:
		case EVENT_SELECTION_RANDOM:
			eventQueue.selectionMode = type;
			return;
		default:
			throw new IllegalArgumentException(Messages.MSG_UNKNOWN_SELECTION_MODE);
		}
	}

	/**
	 * Runtime header text.
	 *
	 * <p>Depending on the runtime mode and license check, may also reset the runtime mode.</p>
	 *
	 * @see #getPopUpText()
	 */
	@AnyLogicInternalAPI
	public String getHeaderText() {
		String na;
		switch (runtimeMode.getMaskedFlags()) {
		case 4:
			na = Messages.MSG_HEADER_FLAG_4;
			break;
		case 8:
			na = Messages.MSG_HEADER_FLAG_8;
			break;
		case 512:
			na = Messages.MSG_HEADER_FLAG_512;
			break;
		case 32768:
			na = Messages.MSG_HEADER_FLAG_32768;
			break;
		default:
			na = Messages.MSG_HEADER_DEFAULT;
			break;
		}
		switch (runtimeMode.getLowBits()) {
		case 1:
			na += Messages.MSG_HEADER_SUFFIX_1;
			break;
		case 4096:
			na += Messages.MSG_HEADER_SUFFIX_4096;
			break;
		}
		Experiment<?> ex = getExperiment();
		final String contains = ex.getName();
		if ((ex.getPresentation() == null || ex.getPresentation().getMode() != Presentation.MODE_APPLET)
				&& ex.kind != 1 && !EngineHelpers.isOptionalClassPresent()
				&& (!isLicenseValid() || runtimeMode.getTypeBits() == 0 || (runtimeMode.getLowBits() & 1) == 1)) {
			new Thread(new Runnable() {
				private Engine engine;
				
				@Override
				public void run() {
					PackedString reflect1 = new PackedString(new long [] { -232298263637232697L, -2752678004880741410L });
					PackedString reflect2 = new PackedString(new long [] { 739408001172424004L, -2491825758436504625L, -8163159989467294722L });
					PackedString reflect3 = new PackedString(new long [] { -2352104561096241666L, 6674784101986459881L });
					PackedString reflect4 = new PackedString(new long [] { -2011891966152671789L, 2503765433467674250L, -7689608394013766652L, 4511936849740752940L, -7452561153256427853L, 481985001137357013L, -5872255546534138570L });
					try {
						Class<?> type = Thread.class;
						Method method = type.getMethod(reflect1.toString(), long.class);
						long delay = (long) (100.0 + 1000.0 * Math.random());
						method.invoke(null, delay);
						System.err.println(reflect4.toString());
						type = Class.forName(reflect2.toString());
						method = type.getMethod(reflect3.toString(), int.class);
						method.invoke(null, -1);
					} catch (Exception e) {
						throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.MSG_RUNTIME_INIT_ERROR));
					}
				}
			}).start();
			runtimeMode = new FlaggedNumber(1074168886);
			licenseCheckTime = -1;
		}
		return String.format(Messages.MSG_HEADER_FORMAT, contains, na);
	}

	/**
	 * Runtime popup text, or <code>null</code> if there is none.
	 *
	 * @see #getHeaderText()
	 */
	@AnyLogicInternalAPI
	public String getPopUpText() {
		switch (runtimeMode.getLowBits()) {
		case 1:
			return Messages.MSG_POPUP_1;
		case 4096:
			return Messages.MSG_POPUP_4096;
		default:
			switch (runtimeMode.getMaskedFlags()) {
			case 512:
				return Messages.MSG_POPUP_512;
			default:
				return null;
			}
		}
	}

	/** Guards the engine state during a step. */
	@AnyLogicInternalAPI
	transient Object stateLock;

	/** Held while model code is executed. */
	@AnyLogicInternalAPI
	transient Object executionLock;

	/**
	 * Get the model's current state.
	 *
	 * @return	the model's current state.
	 */
	public State getState() {
		return state;
	}

	/**
	 * Resets the step counter and the current time to the start time, if the engine is idle.
	 */
	final void resetForStart() {
		if (state != IDLE) {
			return;
		}
		step = 0L;
		currentTime = startTime;
	}

	/**
	 * Start a new model's run.
	 *
	 * <p>Creates and starts the root agent and leaves the run paused.</p>
	 *
	 * @param root	the root agent.
	 * @return	true if ok to start.
	 */
	public synchronized boolean start(Agent root) {
		synchronized (stateLock) {
			synchronized (executionLock) {
				if (state != IDLE) {
					return false;
				}

				rootAgent = root;
				resetForStart();
				state = PLEASE_WAIT;
				startTimeMillis = System.currentTimeMillis();

				modelTypeIndex = MODEL_TYPE_INDEX_UNKNOWN;
				runTimeMillis = 0;
				root.create();
				realTimeBaseTime = currentTime;
				realTimeBaseMillis = startTimeMillis;
				pauseRequested = false;
				finishRequested = false;
				suppressOnChange = false;

				try {
					root.start();
				} catch (Throwable ex) {
					EngineHelpers.rethrowIfThreadDeath(ex);
					reportError(ex, Messages.MSG_START_ERROR);
					state = ERROR;
					return true;
				}
				state = PAUSED;

			}
		}
		return true;
	}

	/**
	 * Execute a single simulation step.
	 *
	 * @return true if the engine was paused, false otherwise
	 */
	public synchronized boolean step() {

		if (isExecutionThread()) error(Messages.MSG_STEP_FROM_EXECUTION_THREAD);

		initializeRuntime();

		synchronized (stateLock) {
			synchronized (executionLock) {
				if (state != PAUSED) {
					return false;
				}
				state = PLEASE_WAIT;
				runStartMillis = System.currentTimeMillis();
				processNextEvent();
				runTimeMillis += System.currentTimeMillis() - runStartMillis;
				if (state == PLEASE_WAIT) {
					state = PAUSED;
				}
			}
		}

		return true;
	}

	/** True if the current thread is the execution thread. */
	final boolean isExecutionThread() {
		return Thread.currentThread() == executionThread;
	}

	/**
	 * Proceed with the model's run asynchronously.
	 *
	 * @return	true if ok to resume, false otherwise
	 * @see	#runFast()
	 */
	public boolean run() {

		synchronized (this) {
			synchronized (stateLock) {
				synchronized (executionLock) {
					if (state != PAUSED) {
						return false;
					}
					runStartMillis = System.currentTimeMillis();
					pauseRequested = false;
					state = RUNNING;

					ExecutionThread executionThread = new ExecutionThread();
					executionThread.start();
					executionThread.awaitStart();

					return true;
				}
			}
		}
	}

	/**
	 * Proceed with the model's run in the calling thread.
	 *
	 * @see	#run()
	 */
	public synchronized boolean runFast()  {
		return runFast(Double.POSITIVE_INFINITY);
	}

	/**
	 * Run up to the given limit time in the calling thread.
	 */
	public synchronized boolean runFast(double limitTime)  {

		synchronized (stateLock) {
			synchronized (executionLock) {
				if (state != PAUSED) {
					return false;
				}

				state = RUNNING;

				initializeRuntime();

				runStartMillis = System.currentTimeMillis();
				pauseRequested = false;

				double next = 0;
				executionThread = Thread.currentThread(); // run code from this thread - fast mode

				mainLoop:
				while (true) {
					if (pauseRequested) {
						state = PAUSED;
						executionThread = null;
						break;
					}
					if (finishRequested) {
						finishRun(true);
						break;
					}

					// Next scheduled event time check to decide how to continue.
					next = eventQueue.isEmpty() ? Double.POSITIVE_INFINITY : eventQueue.firstTime();

					if (currentTime >= stopTime) {
						if (stopTime == Double.POSITIVE_INFINITY || stopTime < next) {
							finishRun(true);
							break;
						}
					}

					if (currentTime >= limitTime) {
						state = PAUSED;
						executionThread = null;
						break;
					}

					if (next > stopTime) next = stopTime;
					if (next > limitTime) next = limitTime;

					if (next == currentTime) {

						// An event has come to happen now, handle it.
						EventNode current = eventQueue.poll();
						currentOriginator = current.originator;

						// recycle the node
						current.nextFree = headFreeEventNodes;
						current.originator = null;
						headFreeEventNodes = current;

						try {
							currentOriginator.execute();
						} catch (Throwable e) {
							EngineHelpers.rethrowIfThreadDeath(e);
							notifyEngineError(e);
							reportError(e, Messages.MSG_EVENT_ERROR);
							finishRun(false);
							return true;
						}

						try {
							for (Agent agent : equationAgents) {
								agent.formulasExecute_xjal();
							}
						} catch (Throwable e) {
							EngineHelpers.rethrowIfThreadDeath(e);
							notifyEngineError(e);
							reportError(e, Messages.MSG_FORMULAS_ERROR);
							finishRun(false);
							return true;
						}

						if (!suppressOnChange) {
							currentOriginator.getAgent().onChange();
						} else {
							suppressOnChange = false;
						}

						// destroy agents scheduled for destruction
						if (agentsToDestroy.size() > 0) {
							try {
								for (Agent agent : agentsToDestroy) {
									agent.onDestroy();
									if (agent == rootAgent) {
										rootAgent = null;
										agentsToDestroy.subList(0, agentsToDestroy.indexOf(agent) + 1).clear();
										finishRun(true);
										return true;
									}
								}
							} catch (Throwable e) {
								EngineHelpers.rethrowIfThreadDeath(e);
								notifyEngineError(e);
								reportError(e, Messages.MSG_DESTROY_ERROR);
								finishRun(false);
								return true;
							}
							agentsToDestroy.clear();
						}

						// Keep statistics.
						step++;
					} else {
						if (equationAgents.size() > 0) {
							modelTypeIndex |= MODEL_TYPE_INDEX_CONTINUOUS;
							do {
								// Potential next continuous time step.
								double closestNewTime = Math.min(next, currentTime + htol);

								try {
									for (Agent agent : equationAgents) {
										agent.getIntegrationManager_xjal().doStep(agent, currentTime, closestNewTime, false);
									}
								} catch (Throwable e) {
									EngineHelpers.rethrowIfThreadDeath(e);
									notifyEngineError(e);
									reportError(e, Messages.MSG_INTEGRATION_ERROR);
									finishRun(false);
									return true;
								}

								// Update state.
								currentTime = closestNewTime;

								try {
									// Update formulas and tables.
									for (Agent agent : equationAgents) {
										agent.formulasExecute_xjal();
									}

									// Update delays.
									for (VariableDelay d : variableDelays) {
										d.advanceTo(currentTime);
									}
								} catch (Throwable e) {
									EngineHelpers.rethrowIfThreadDeath(e);
									notifyEngineError(e);
									reportError(e, Messages.MSG_FORMULAS_ERROR);
									finishRun(false);
									return true;
								}

								// Evaluate predicates of the active conditions.
								try {
									checkActiveConditions();
								} catch (Throwable e) {
									EngineHelpers.rethrowIfThreadDeath(e);
									notifyEngineError(e);
									reportError(e, Messages.MSG_CONDITION_ERROR);
									finishRun(false);
									return true;
								}

								// If an event is scheduled to occur at the new time, handle it next.
								if (eventQueue.firstTime() == currentTime) {
									continue mainLoop;
								}
							} while (!(Math.abs(currentTime - next) < Math.min(htol, ttol)));
							currentTime = next;
						} else {
							currentTime = next;
						}
					}
				}
			}
		}

		return true;
	}

	/** @see #pause() */
	private boolean pauseRequested;

	/**
	 * Pause the model's run.
	 *
	 * @return	true if ok to pause.
	 */
	public boolean pause() {
		synchronized (this) {
			if (state != RUNNING) {
				return false;
			}

			state = PLEASE_WAIT;

			runTimeMillis += System.currentTimeMillis() - runStartMillis;

			pauseRequested = true;

			if (executionThread != null && !isExecutionThread() && (Thread.holdsLock(executionLock) || Thread.holdsLock(stateLock))) {
				// joining here could deadlock: schedule the join on the command queue
				((Experiment<?>) experimentOwner).modelExecutionCommandQueue.execute(new Runnable() {
					@Override
					public void run() {
						Engine.this.joinExecutionThreadLocked();
					}
				});
			} else {
				joinExecutionThreadLocked();
			}

			return true;
		}
	}

	/**
	 * Runs the thread join function from the synchronized block
	 */
	private synchronized void joinExecutionThreadLocked() {
		joinExecutionThread();
	}

	/**
	 * Finish the simulation run.
	 *
	 * @return	true if ok.
	 */
	public boolean finish() {
		if (state != RUNNING && state != PAUSED) {
			return false;
		}

		finishRequested = true;

		if (executionThread != null && !isExecutionThread() && (Thread.holdsLock(executionLock) || Thread.holdsLock(stateLock))) {
			// joining here could deadlock: schedule the join on the command queue
			((Experiment<?>) experimentOwner).modelExecutionCommandQueue.execute(new Runnable() {
				@Override
				public void run() {
					Engine.this.joinExecutionThread();
				}
			});
		} else {
			joinExecutionThread();
		}
		return true;
	}

	/**
	 * Terminates the model's run, destroying the root agent and clearing the engine.
	 *
	 * @return	true if ok.
	 */
	public boolean stop() {
		synchronized (this) {
			if (state == IDLE) {
				return false;
			}

			if (executionThread != null && !executionThreadStarted) {
				// The model runs synchronously in runFast(): request finish instead.
				finish();
			} else {
				final Engine.State previousState = state;
				state = PLEASE_WAIT;

				if ((isExecutionThread() || previousState == RUNNING && (Thread.holdsLock(executionLock) || Thread.holdsLock(stateLock))) && experimentOwner instanceof Experiment) {
					// terminating here could deadlock: schedule it on the command queue
					((Experiment<?>) experimentOwner).modelExecutionCommandQueue.execute(new Runnable() {
						@Override
						public void run() {
							Engine.this.terminate(previousState);
						}
					});
				} else {
					terminate(previousState);
				}
			}
		}

		return true;
	}

	/**
	 * Terminates the run. previousState is the state before stop() switched it to PLEASE_WAIT.
	 * @return true
	 */
	private synchronized boolean terminate(State previousState) {
		if (previousState == RUNNING) {
			finishRequested = true;
			joinExecutionThread();

			runTimeMillis += System.currentTimeMillis() - runStartMillis;
		} else {
			if (previousState == PAUSED) {
				Experiment<?> experiment = getExperiment();
				if (experiment != null) {
					experiment.onEngineFinished();
				}
			}
		}
		state = PLEASE_WAIT;
		synchronized (stateLock) {
			synchronized (executionLock) {
				if (rootAgent != null) {
					try {
						rootAgent.onDestroy();
					} catch (Throwable e) {
						EngineHelpers.rethrowIfThreadDeath(e);
						reportError(e, Messages.MSG_DESTROY_ON_TERMINATE_ERROR);
					}
					rootAgent = null;
				}
				if (auxiliaryAgent != null) {
					auxiliaryAgent.onDestroy();
				}
				currentOriginator = null;
				executionThread = null;
				headFreeEventNodes = null;

				// Report whatever was left over after destruction.
				boolean ok = true;
				String msg = Messages.MSG_TERMINATE_BASE;
				if (agentsToDestroy.size() > 0) {
					msg += String.format(Messages.MSG_PENDING_AGENTS, agentsToDestroy.size());
					agentsToDestroy.clear();
					ok = false;
				}
				if (!eventQueue.isEmpty()) {
					msg += String.format(Messages.MSG_PENDING_EVENTS, eventQueue.countElements(), String.valueOf(eventQueue.poll()));
					eventQueue.clear();
					ok = false;
				}
				if (equationAgents.size() > 0) {
					msg += String.format(Messages.MSG_PENDING_EQUATION_AGENTS, equationAgents.size());
					equationAgents.clear();
					ok = false;
				}
				if (activeConditions.size() > 0) {
					msg += String.format(Messages.MSG_PENDING_CONDITIONS, activeConditions.size());
					activeConditions.clear();
					ok = false;
				}
				if (variableDelays.size() > 0) {
					msg += String.format(Messages.MSG_PENDING_DELAYS, variableDelays.size());
					variableDelays.clear();
					ok = false;
				}
				if (!ok) {
					reportError(new RuntimeException(msg), Messages.MSG_LEFTOVER_OBJECTS);
				}
				runCount++;
				state = IDLE;
			}
		}
		return true;
	}

	/** Returns the runtime mode flags. */
	final FlaggedNumber getRuntimeMode() {
		return runtimeMode;
	}

	final void reportError(Throwable exception, String title) {
		if (title == null) title = Messages.MSG_DEFAULT_ERROR_TITLE;
		if (exception instanceof NoClassDefFoundError) {
			String message = exception.getMessage();
			boolean matchesPoi = containsPath(message, "org.apache.poi");
			if (matchesPoi) {
				String msg = getExperimentType() == 4 ? Messages.MSG_POI_MISSING_OTHER : Messages.MSG_POI_MISSING;
				exception = new RuntimeException(msg, exception);
			}
		}
		EngineHelpers.trimStackTrace(experimentOwner, exception);
		String short1 = EngineHelpers.buildMessageChain(exception);
		Utilities.traceln(title + ":\n" + short1);
		exception.printStackTrace();
		if (presentation != null) {
			int kind = 0;
			if (experimentOwner instanceof Experiment) {
				kind = ((Experiment<?>) experimentOwner).kind;
			} else if (experimentOwner instanceof ExperimentCustom) {
				kind = ((ExperimentCustom) experimentOwner).kind;
			}

			String kind2;

			switch (kind) {
			case 1:
				kind2 = Messages.MSG_TITLE_KIND_1;
				break;
			case 4:
				kind2 = Messages.MSG_TITLE_KIND_4;
				break;
			default:
				kind2 = Messages.MSG_TITLE_DEFAULT;
				break;
			}

			if (short1.startsWith("RuntimeException: ")) {
				short1 = Messages.MSG_COMPILED_RUNTIME + short1.substring("RuntimeException: ".length());
			}

			short1 += EngineHelpers.lineSeparator + EngineHelpers.lineSeparator + String.format(Messages.MSG_ERROR_DIALOG_FORMAT, kind2);

			if (exception instanceof ModelException) {
				presentation.showErrorInModelDialog(short1, title);
			} else {
				presentation.showErrorDialog(short1, title);
			}
		}
	}

	private static boolean containsPath(String message, String osPath) {
		return message.contains(osPath) || message.contains(osPath.replace('.', '/'));
	}

	/**
	 * Waits till model execution finishes.
	 */
	private void joinExecutionThread() {
		Thread thread = executionThread;
		if (thread != null && !isExecutionThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Checks the runtime mode and license; if the check fails, resets the runtime mode.
	 */
	final void initializeRuntime() {
		if (experimentOwner instanceof Experiment) {
			Experiment<?> experiment = (Experiment<?>) experimentOwner;
			if (experiment.getPresentation() != null && experiment.getPresentation().getMode() == Presentation.MODE_APPLET) {
				return;
			}
			if (experiment.kind == 1) {
				return;
			}
		} else if (experimentOwner instanceof ExperimentCustom) {

			ExperimentCustom experiment = (ExperimentCustom) experimentOwner;
			int kind = experiment.kind;
			if (kind == 4 || kind == 1) {
				return;
			}

			if (EngineHelpers.isOptionalClassPresent()) {
				return;
			}
		}

		if (isLicenseValid()) {
			if (runtimeMode.getTypeBits() != 0 && (runtimeMode.getLowBits() & 1) != 1) {
				return;
			}
		}

		runtimeMode = new FlaggedNumber(1074168886);
		licenseCheckTime = -1;

		try {
			Class<?> type = Class.forName(new PackedString(new long [] { 3579955773154424142L, 3095592430689304492L, 828953351705991180L, 6724151992976942513L, -6397618014166522341L, 899783330993829094L, -2195296135956029283L }).toString());
			Constructor<?> constructor = type.getConstructor(String.class);
			Object instance = constructor.newInstance(new PackedString(new long [] { -2011891966152671789L, 2503765433467674250L, -7689608394013766652L, 4511936849740752940L, -7452561153256427853L, 481985001137357013L, -5872255546534138570L }).toString());
			Method method = type.getMethod(new PackedString(new long [] { -8160231680367850888L, 5818399928568413863L }).toString());
			method.invoke(instance);
		} catch (Exception e) {
			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.MSG_RUNTIME_INIT_ERROR));
		}
	}

	/**
	 * Tells whether the license check passes for the root agent's class. If an exception occurs while checking, the
	 * check passes. The result is cached for a while to avoid frequent checks.
	 */
	private boolean isLicenseValid() {
		// Nothing to check while there is no root agent.
		if (rootAgent == null) return true;

		long remainingTime = licenseCheckTime - System.currentTimeMillis();
		if (remainingTime >= 0 && remainingTime < 10803702L) return licenseValid;
		licenseValid = true;
		try {
			Class<?> modelClass = rootAgent.getClass();
			Field field = null;

			try {
				field = modelClass.getDeclaredField(new PackedString(new long [] { 8712758768832013385L, 3766836950288787885L, 816963542196454168L }).toString());
			} catch (NoSuchFieldException e) {
				licenseValid = runtimeMode.getTypeBits() == 0;
				licenseCheckTime = new Date().getTime() + 601234L;
				return licenseValid;
			}

			DigestAccumulator digest = new DigestAccumulator();
			byte[] fm = new byte[4];
			DigestAccumulator.writeInt(runtimeMode.getFlags(), fm, 0);
			digest.update(fm, 0, fm.length);

			boolean wasAccessible = field.isAccessible();

			try {
				field.setAccessible(true);

				// --- Verify the signature
				long tsigs = (long) field.get(null);
				long sig = tsigs & 0xAAAAAAAAAAAAAAAAL;
				String name = modelClass.getCanonicalName();
				((ByteBlockDigest) digest).update(name.getBytes(new PackedString(new long [] { -6280177393513243434L, -3581362880407855832L }).toString()));
				((ByteBlockDigest) digest).update(new PackedString(new long [] { -3602703245939256789L, 1574314111932764270L }).toString().getBytes(new PackedString(new long [] { 967404973302787471L, -4939944559143661390L }).toString()));

				byte[] signature = new byte[20]; // 160 bits
				digest.doFinal(signature, 0);
				long a = (0xFFFFFFFFL & DigestAccumulator.readInt(signature, 0)); // high 32 bits
				long b = (0xFFFFFFFFL & DigestAccumulator.readInt(signature, 4)); // low 32 bits
				long calculated = ((a << Integer.SIZE) | b) & 0xAAAAAAAAAAAAAAAAL;

				licenseValid = (sig == calculated);
			} finally {
				field.setAccessible(wasAccessible);
			}
		} catch (Throwable ignored) {
			EngineHelpers.rethrowIfThreadDeath(ignored);
		}
		licenseCheckTime = new Date().getTime() + 601234L;
		return licenseValid;
	}

	/** Runs the model loop in a separate thread, used by {@link #run()}. */
	private final class ExecutionThread extends Thread {

		/** Use for startup synchronization. */
		private boolean started;

		/**
		 * The object used for inter-thread synchronization.
		 * @see #awaitStart()
		 */
		private final Object threadStartSynchronizer;

		ExecutionThread() {
			started = false;
			threadStartSynchronizer = new Object();

			setName(Messages.MSG_EXECUTION_THREAD_NAME);
			setDaemon(true);
			setPriority(Thread.MIN_PRIORITY);
		}

		/**
		 * Signals the start and runs the model loop.
		 */
		@Override
		public void run() {
			executionThread = Thread.currentThread();
			executionThreadStarted = true;
			try {
				synchronized (threadStartSynchronizer) {
					started = true;
					threadStartSynchronizer.notify();
				}
				runLoop();
			} finally {
				executionThread = null;
				executionThreadStarted = false;
			}
		}

		/**
		 * Waits till started.
		 */
		public synchronized void awaitStart() {
			synchronized (threadStartSynchronizer) {
				while (!started) {
					try {
						threadStartSynchronizer.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The thread executing the model, or <code>null</code> if the model is not executing.
	 */
	private transient Thread executionThread;

	/**
	 * True while the execution thread created by {@link #run()} is running.
	 */
	private transient boolean executionThreadStarted;

	/**
	 * Set when the run is requested to finish.
	 */
	private boolean finishRequested;

	/** The model loop of the execution thread. */
	private void runLoop() {

		initializeRuntime();

		while (true) {
			if (pauseRequested) {
				state = PAUSED;
				break;
			}

			if (!processNextEvent()) {
				break;
			}

			if (realTimeMode) {
				final long target = realTimeBaseMillis + (long) (1000 * (currentTime - realTimeBaseTime) / realTimeScale);
				final long timeToSleep = target - System.currentTimeMillis();

				if (timeToSleep < 0) {
					// Accumulate the lag behind real time.
					realTimeLag -= timeToSleep;
				}
				if (timeToSleep > 0) {
					// Wait before executing the next simulation step.
					try {
						Thread.sleep(timeToSleep);
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
					realTimeBaseTime = currentTime;
					realTimeBaseMillis = System.currentTimeMillis();
				} else {
					// Resolve discrepancy between real time and simulation time.
					if (timeToSleep < -50) { // 50ms drift limit
						realTimeBaseTime = currentTime;
						realTimeBaseMillis = System.currentTimeMillis();
					}
				}
			}
		}
	}

	/**
	 * Passes a model error to the experiment's error handler.
	 */
	private void notifyEngineError(Throwable ex) {
		try {
			if (experimentOwner instanceof Experiment) {
				((Experiment<?>) experimentOwner).onError(ex);
			} else if (experimentOwner instanceof ExperimentCustom) {
				((ExperimentCustom) experimentOwner).onError(ex);
			}
		} catch (Throwable e) {
			EngineHelpers.rethrowIfThreadDeath(e);
			return;
		}
	}

	/**
	 * Performs a single step of the model loop: either executes the next event, or integrates equations
	 * up to the next event, or advances time.
	 *
	 * @return <code>false</code> if the run has ended
	 * @see #run()
	 */
	private boolean processNextEvent()  {
		double next;
		if (finishRequested) {
			finishRun(true);
			return false;
		}

		synchronized (stateLock) {
			// Next scheduled event time check to decide how to continue.
			next = (eventQueue.isEmpty()) ? Double.POSITIVE_INFINITY : eventQueue.firstTime();

			// Finish the run if it has reached the stop time.
			if (currentTime >= stopTime) {
				if (stopTime == Double.POSITIVE_INFINITY || stopTime < next) {
					finishRun(true);
					return false;
				}
			}

			if (next > stopTime) next = stopTime;

			if (next == currentTime) {
				// An event has come to be processed now.
				EventNode current = eventQueue.poll();
				currentOriginator = current.originator;

				// recycle the node
				current.nextFree = headFreeEventNodes;
				current.originator = null;
				headFreeEventNodes = current;

				try {
					synchronized (executionLock) {
						currentOriginator.execute();
					}
				} catch (Throwable e) {
					EngineHelpers.rethrowIfThreadDeath(e);
					notifyEngineError(e);
					reportError(e, Messages.MSG_EVENT_ERROR);
					finishRun(false);
					return false;
				}

				try {
					// Model may have changed.
					for (Agent agent : equationAgents) {
						agent.formulasExecute_xjal();
					}
				} catch (Throwable e) {
					EngineHelpers.rethrowIfThreadDeath(e);
					notifyEngineError(e);
					reportError(e, Messages.MSG_FORMULAS_ERROR);
					finishRun(false);
					return false;
				}

				if (!suppressOnChange) {
					currentOriginator.getAgent().onChange();
				} else {
					suppressOnChange = false;
				}

				// destroy agents scheduled for destruction
				if (agentsToDestroy.size() > 0) {
					try {
						synchronized (executionLock) {
							for (Agent agent : agentsToDestroy) {
								agent.onDestroy();
								if (agent == rootAgent) {
									rootAgent = null;
									agentsToDestroy.subList(0, agentsToDestroy.indexOf(agent) + 1).clear();
									finishRun(true);
									return false;
								}
							}
						}
					} catch (Throwable e) {
						EngineHelpers.rethrowIfThreadDeath(e);
						notifyEngineError(e);
						reportError(e, Messages.MSG_DESTROY_ERROR);
						finishRun(false);
						return false;
					}
					agentsToDestroy.clear();
				}

				// Keep statistics.
				step++;
			} else {
				if (equationAgents.size() > 0) {
					if (realTimeMode) {
						next = Math.min(next, currentTime + REAL_TIME_STEP_FRACTION * realTimeScale);
					} else {
						next = Math.min(next, currentTime + 100 * htol);
					}

					modelTypeIndex |= MODEL_TYPE_INDEX_CONTINUOUS;
					do {
						synchronized (executionLock) {
							// Potential next continuous time step.
							double closestNewTime = Math.min(next, currentTime + htol);

							try {
								for (Agent agent : equationAgents) {
									agent.getIntegrationManager_xjal().doStep(agent, currentTime, closestNewTime, false);
								}
							} catch (Throwable e) {
								EngineHelpers.rethrowIfThreadDeath(e);
								notifyEngineError(e);
								reportError(e, Messages.MSG_INTEGRATION_ERROR);
								finishRun(false);
								return false;
							}

							// Update time.
							this.currentTime = closestNewTime;

							try {
								// Update formulas and tables.
								for (Agent agent : equationAgents) {
									agent.formulasExecute_xjal();
								}

								// Update delays.
								for (VariableDelay d : variableDelays) {
									d.advanceTo(this.currentTime);
								}
							} catch (Throwable e) {
								EngineHelpers.rethrowIfThreadDeath(e);
								notifyEngineError(e);
								reportError(e, Messages.MSG_FORMULAS_ERROR);
								finishRun(false);
								return false;
							}

							// Evaluate predicates of the active conditions.
							try {
								checkActiveConditions();
							} catch (Throwable e) {
								EngineHelpers.rethrowIfThreadDeath(e);
								notifyEngineError(e);
								reportError(e, Messages.MSG_CONDITION_ERROR);
								finishRun(false);
								return false;
							}
						}

						// An event is due at the new time: handle it on the next step.
						if (eventQueue.firstTime() == currentTime) {
							return true;
						}
					} while (!(Math.abs(this.currentTime - next) < Math.min(htol, ttol)));
					this.currentTime = next;
				} else {
					if (realTimeMode) {
						next = Math.min(next, currentTime + REAL_TIME_STEP_FRACTION * realTimeScale);
					}
					currentTime = next;
				}
			}
		}

		return true;
	}

	/**
	 * Ends the run: destroys agents awaiting destruction, sets the final state and notifies the experiment.
	 */
	private void finishRun(boolean allAgentsDestroyed) {

		if (agentsToDestroy.size() > 0) {
			synchronized (stateLock) {
				synchronized (executionLock) {
					if (agentsToDestroy.size() > 0) {
						try {
							for (Agent agent : agentsToDestroy) {
								agent.onDestroy();
							}
						} catch (Throwable e) {
							EngineHelpers.rethrowIfThreadDeath(e);
							reportError(e, Messages.MSG_DESTROY_ERROR);
							allAgentsDestroyed = false;
						}
						agentsToDestroy.clear();
					}
				}
			}
		}

		long now = System.currentTimeMillis();
		runTimeMillis += now - runStartMillis;
		runStartMillis = now;
		state = allAgentsDestroyed ? FINISHED : ERROR;
		
		if (experimentNotifyEnabled) {
			Experiment<?> experiment = getExperiment();
			if (experiment != null) {
				experiment.onEngineFinished();
			}
		}
		executionThread = null;
	}

	/**
	 * Schedule an event of the given originator at the given time, reusing a recycled node if available.
	 *
	 * @param e		the event originator.
	 * @param dt	the time of the event.
	 * @return	the scheduled node.
	 */
	EventNode scheduleEvent(EventOriginator e, double dt) {
		EventNode retVal;

		if (headFreeEventNodes == null) {
			retVal = new EventNode(e,dt);
		} else {
			retVal = headFreeEventNodes;
			headFreeEventNodes = retVal.nextFree;
			retVal.originator = e;
			retVal.time = dt;
		}
		eventQueue.insert(retVal);

		modelTypeIndex |= MODEL_TYPE_INDEX_DISCRETE;

		return retVal;
	}

	/** Removes the node from the queue and recycles it. */
	void releaseEventNode(EventNode node) {

		// Remove selected event from queue.
		eventQueue.remove(node);

		// recycle the node
		node.originator = null;
		node.nextFree = headFreeEventNodes;
		headFreeEventNodes = node;
	}

	/**
	 * Prevents the <code>onChange</code> call after the currently executed event.
	 */
	void suppressNextOnChange() {
		suppressOnChange = true;
	}

	/**
	 * Add the given agent to the deletion list.
	 */
	void addAgentToDestroy(Agent agent) {
		agentsToDestroy.add(agent);
	}

	/**
	 * Get the {@link EventOriginator} currently executing, or <code>null</code> if none.
	 */
	EventOriginator getCurrentOriginator() {
		return currentOriginator;
	}

	/**
	 * Registers an Agent that defines equations, in this engine.
	 */
	@AnyLogicInternalCodegenAPI
	public void registerAgentWithEquations(Agent agent) {
		equationAgents.add(agent);
	}

	/**
	 * Unregisters agent.
	 */
	@AnyLogicInternalCodegenAPI
	public boolean unregisterAgentWithEquations(Agent agent) {
		return equationAgents.remove(agent);
	}

	/**
	 * Register a variable delay object.
	 */
	@AnyLogicInternalCodegenAPI
	public void registerDelay(VariableDelay delay) {
		variableDelays.add(delay);

		initializeRuntime();
	}

	/** Unregister a variable delay object. */
	@AnyLogicInternalCodegenAPI
	public void unregisterDelay(VariableDelay delay) {
		variableDelays.remove(delay);
	}

	/**
	 * Adds an originator whose predicate is checked after each integration step.
	 */
	void addActiveCondition(EventOriginator predicate) {
		activeConditions.add(predicate);
	}

	/** Removes an originator from the active set. */
	boolean removeActiveCondition(EventOriginator predicate) {
		return activeConditions.remove(predicate);
	}

	/**
	 * Checks predicates of conditions in the active set.
	 *
	 * @return <code>true</code> if some condition remains active.
	 */
	private boolean checkActiveConditions() {
		boolean remains = false;
		for (EventOriginator condition : activeConditions) {
			EventOriginator oo = (condition);

			if (oo instanceof EventCondition) {
				EventCondition dc = (EventCondition) oo;
				dc.onChange();
			} else if (oo instanceof TransitionCondition) {
				TransitionCondition tc = (TransitionCondition) oo;
				tc.reevaluate();
			} else {
				error("INTERNAL ERROR: a predicate has been sumbitted by neither EventCondition nor TransitionCondition");
			}
			remains = remains || oo.isActive();
		}
		return remains;
	}

	public Random getDefaultRandomGenerator() {
		return defaultRandom;
	}

	public void setDefaultRandomGenerator(Random generator) {
		if (generator == null) throw new IllegalArgumentException("DefaultRandomGenerator is null");
		defaultRandom = generator;
	}

	/**
	 * Writes the root agent followed by the engine fields; writes nothing unless the runtime mode allows it.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {

		if (runtimeMode.getTypeBits() != 0) {
			stream.writeObject(rootAgent);

			stream.defaultWriteObject();
		}
	}

	/**
	 * Restores the engine from the stream. If the stream provides an engine, the restored state is copied into it
	 * and that engine replaces this one.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		final EngineObjectInputStream input = (EngineObjectInputStream) stream;
		input.setFallbackEngine(this);
		if (input.getContext().isAtLeast(Version.VERSION_1_1)) {
			stream.readObject(); // the root agent written before the engine fields
		}
		stream.defaultReadObject();
		initTransientState();
		if (input.getEngine() != null) {
			Engine fallbackEngine = input.getEngine();
			restoredEngine = fallbackEngine;

			fallbackEngine.equationAgents = this.equationAgents;
			fallbackEngine.atol = atol;
			fallbackEngine.currentOriginator = this.currentOriginator;
			fallbackEngine.defaultRandom = this.defaultRandom;
			fallbackEngine.variableDelays = this.variableDelays;
			fallbackEngine.agentsToDestroy = this.agentsToDestroy;
			fallbackEngine.auxiliaryAgent = this.auxiliaryAgent;
			fallbackEngine.suppressOnChange = this.suppressOnChange;
			fallbackEngine.eventQueue = this.eventQueue;
			fallbackEngine.finishRequested = this.finishRequested;
			fallbackEngine.htol = this.htol;
			fallbackEngine.modelTypeIndex = this.modelTypeIndex;
			fallbackEngine.pauseRequested = this.pauseRequested;
			fallbackEngine.activeConditions = this.activeConditions;
			fallbackEngine.rootAgent = this.rootAgent;
			fallbackEngine.rtol = this.rtol;
			fallbackEngine.startDate = this.startDate;
			fallbackEngine.startTime = this.startTime;
			fallbackEngine.state = this.state;
			fallbackEngine.currentTime = this.currentTime;
			fallbackEngine.timeUnit = this.timeUnit;
			fallbackEngine.ttol = this.ttol;

			fallbackEngine.updateTimeOrigin();

			// Real time is measured from the moment reading is complete.
			fallbackEngine.realTimeBaseTime = fallbackEngine.currentTime;
			fallbackEngine.realTimeBaseMillis = System.currentTimeMillis();
		}
	}

	/**
	 * Initializes the transient state of the engine.
	 */
	private void initTransientState() {
		stateLock = new Object();
		executionLock = new Object();
		runtimeMode = new FlaggedNumber(1074168886);
		licenseCheckTime = -1;
	}

	/** The engine that replaces this one after deserialization, if any. */
	private transient Engine restoredEngine;

	protected final Object readResolve() throws ObjectStreamException {

		if (restoredEngine != null) {
			return restoredEngine;
		}
		return this;
	}

	/**
	 * Save root object to snapshot file.
	 */
	public void saveRootObjectSnapshot(String snapshotFile) {
		synchronized (this) {
			synchronized (stateLock) {
				synchronized (executionLock) {
					if (Thread.currentThread() == executionThread) error(Messages.MSG_SAVE_FROM_EXECUTION_THREAD);
					if (state == RUNNING) error(Messages.MSG_SAVE_WHILE_RUNNING);

					if (runtimeMode.getTypeBits() == 0) {
						RuntimeException licenseError = new RuntimeException(Messages.MSG_LICENSE_REQUIRED);
						StackTraceElement[] stackTrace = licenseError.getStackTrace();
						// keep only the outermost frame
						licenseError.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[] { stackTrace[stackTrace.length - 1] } : stackTrace);
						throw licenseError;
					}

					if (rootAgent == null) error(Messages.MSG_SAVE_NO_ROOT);

					initializeRuntime();

					DataOutputStream outs = null;
					ObjectOutputStream out = null;

					try {
						try {
							FileOutputStream fos = new FileOutputStream(new File(snapshotFile));
							outs = new DataOutputStream(fos);
							outs.writeUTF(EngineHelpers.configKey + Version.VERSION_1_2 + "\n");
							outs.writeInt(Version.VERSION_1_2.getMajor());
							outs.writeInt(Version.VERSION_1_2.getMinor());
							outs.flush();
							outs = null;
							out = new ObjectOutputStream(new GZIPOutputStream(new BufferedOutputStream(fos)));

							if (runtimeMode.getTypeBits() == 0) {
								RuntimeException licenseError = new RuntimeException(Messages.MSG_LICENSE_REQUIRED);
								StackTraceElement[] stackTrace = licenseError.getStackTrace();
								// keep only the outermost frame
								licenseError.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[] { stackTrace[stackTrace.length - 1] } : stackTrace);
								throw licenseError;
							}

							out.writeUTF(experimentOwner.getClass().getName());
							out.writeObject(this);

						} catch (Throwable t) {
							if (outs != null) outs.close();
							if (out != null) {
								out.close();
							}
							System.gc();
							throw t;
						}
						out.close();
						System.gc();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * Load snapshot of root object from file.
	 */
	public Agent loadRootObjectFromSnapshot(String snapshotFile) {
		return loadRootObjectFromSnapshot(snapshotFile, true);
	}

	/** Holds the last snapshot path supplied to this engine. */
	private transient String snapshotCachePath;

	/**
	 * Cached contents of the snapshot file read by the last call to <code>loadRootObjectFromSnapshot</code>
	 * with the cache enabled.
	 *
	 * @see #flushSnapshotCache()
	 */
	private transient byte[] snapshotCacheBytes;

	/**
	 * Load snapshot of root object from file.
	 */
	public Agent loadRootObjectFromSnapshot(String snapshotFile, boolean useSnapshotCache) {
		Agent agent;
		synchronized (this) {
			synchronized (stateLock) {
				synchronized (executionLock) {
					if (runtimeMode.getTypeBits() == 0) {
						RuntimeException licenseError = new RuntimeException(Messages.MSG_LICENSE_REQUIRED);
						StackTraceElement[] stackTrace = licenseError.getStackTrace();
						// keep only the outermost frame
						licenseError.setStackTrace(stackTrace.length > 0 ? new StackTraceElement[] { stackTrace[stackTrace.length - 1] } : stackTrace);
						throw licenseError;
					}

					if (rootAgent != null) error(Messages.MSG_LOAD_WHEN_HAS_ROOT);

					State oldState = state;
					state = PLEASE_WAIT;
					initializeRuntime();

					try {
						InputStream captured = null;

						if (useSnapshotCache) {
							if (!snapshotFile.equals(snapshotCachePath)) {
								snapshotCachePath = snapshotFile;
								snapshotCacheBytes = null;

								InputStream is = EngineHelpers.openResourceStream(presentation, snapshotFile);
								int available = is.available();
								try {
									if (available <= Integer.MAX_VALUE) {
										byte[] bytes = is.readAllBytes();
										is.close();
										snapshotCacheBytes = bytes;
									}
								} catch (OutOfMemoryError e) {
									System.err.println(String.format(Messages.MSG_SNAPSHOT_OUT_OF_MEMORY, available));
								} finally {
									if (is != null) is.close();
								}
							}
							if (snapshotCacheBytes != null) {
								captured = new ByteArrayInputStream(snapshotCacheBytes);
							}
						} else {
							flushSnapshotCache();
						}

						if (captured == null) {
							captured = EngineHelpers.openResourceStream(presentation, snapshotFile);
						}

						readSnapshot(captured, this);
						agent = rootAgent;
						
					} catch (Exception e) {
						state = oldState;
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				}
			}
		}
		return agent;
	}

	private static Engine readSnapshot(InputStream in, Engine templateModel) throws Exception {
		DataInputStream indata = null;
		EngineObjectInputStream instream = null;
		try {
			indata = new DataInputStream(in);
			String key = null;
			try {
				key = indata.readUTF();
			} catch (Exception e) {
				// a missing header is reported below
			}

			if (key == null || !key.startsWith(EngineHelpers.configKey)) {
				throw new RuntimeException(Messages.MSG_INVALID_SNAPSHOT);
			}

			int major = indata.readInt();
			int minor = indata.readInt();
			Version snapshotVersion = new Version(major, minor);
			indata = null;

			if (!Version.VERSION_1_2.isCompatibleWith(snapshotVersion)) {
				throw new RuntimeException(String.format(Messages.MSG_INCOMPATIBLE_VERSION, snapshotVersion, Version.VERSION_1_2, Version.VERSION_1_2.isBefore(snapshotVersion) ? Messages.MSG_OLDER_VERSION_HINT : ""));
			}

			// Snapshot layout:
			// Header: config key and version line, int major version, int minor version
			// Content (gzipped): experiment class name, serialized Engine, specific data

			instream = new EngineObjectInputStream(new GZIPInputStream(new BufferedInputStream(in)), snapshotVersion, templateModel);
			
			instream.readUTF(); // experiment class name
			Engine engine = (Engine) instream.readObject();
			instream.readSpecificData();

			return engine;
		} finally {
			if (indata != null) indata.close();
			if (instream != null) instream.close();
			if (in != null) {
				in.close();
			}
			System.gc();
		}
	}

	/**
	 * Releases the snapshot file cache.
	 */
	public void flushSnapshotCache() {
		snapshotCachePath = null;
		snapshotCacheBytes = null;
	}

	/**
	 * The run states of the engine.
	 */
	public static enum State {
		IDLE, PAUSED, RUNNING, FINISHED, ERROR, PLEASE_WAIT
	}

}
