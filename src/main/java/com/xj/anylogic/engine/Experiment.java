package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.presentation.GraphicsUtils;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;
import com.xj.anylogic.engine.internal.support.SerialExecutor;
import com.xj.anylogic.engine.presentation.Presentation;

import java.awt.Container;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Random;

/**
 * <p>Base class of experiments. An experiment creates the root agent of a simulation run
 * and controls the run through commands such as run, step, pause and stop.</p>
 */
public abstract class Experiment<ROOT extends Agent> extends Utilities {
    /**
     * Pinned so serialized experiments stay readable; changing it makes older streams fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2331371218900966711L;

    /** Enumeration of possible states of an experiment. */
    public enum State {
        IDLE,
        PAUSED,
        RUNNING,
        FINISHED,
        ERROR,
        PLEASE_WAIT
    };

    /**
     * These aliases let subclasses write IDLE or PAUSED without qualifying them with State.
     */
    public static final State IDLE     = State.IDLE;
    public static final State PAUSED   = State.PAUSED;
    public static final State RUNNING  = State.RUNNING;
    public static final State FINISHED = State.FINISHED;
    public static final State ERROR    = State.ERROR;
    public static final State PLEASE_WAIT = State.PLEASE_WAIT;

    /** Commands that control an experiment. */
    public enum Command {
        /** Command to load previous experiment results. */
        OPEN_RESULTS,
        /** Command to save current experiment results. */
        SAVE_RESULTS,
        /** Command to load state of a simulation model for further run. */
        OPEN_SNAPSHOT,
        /** Command to save current simulation model state for further simulation run. */
        SAVE_SNAPSHOT,
        /** Starts a new simulation run or resumes a paused one. */
        RUN,
        /** Runs a single step of the current simulation run. */
        STEP,
        /** Pauses the current simulation run. */
        PAUSE,
        /** Stops the current simulation run. */
        STOP
    };

    /** Command to load previous experiment results. */
    public static final Command OPEN_RESULTS  = Command.OPEN_RESULTS;
    /** Command to save current experiment results. */
    public static final Command SAVE_RESULTS  = Command.SAVE_RESULTS;
    /** Command to load state of a simulation model for further run. */
    public static final Command OPEN_SNAPSHOT = Command.OPEN_SNAPSHOT;
    /** Command to save current simulation model state for further simulation run. */
    public static final Command SAVE_SNAPSHOT = Command.SAVE_SNAPSHOT;
    /** Starts a new simulation run or resumes a paused one. */
    public static final Command RUN           = Command.RUN;
    /** Runs a single step of the current simulation run. */
    public static final Command STEP          = Command.STEP;
    /** Pauses the current simulation run. */
    public static final Command PAUSE         = Command.PAUSE;
    /** Stops the current simulation run. */
    public static final Command STOP          = Command.STOP;

	/** Human-readable textual name of the experiment. */
    private String name;
    
    /** Flag showing whether experiment is destroyed. */
    private boolean destroyed = false;
    
    /** Name of a snapshot file to load, <code>null</code> if no snapshot should be loaded. */
    private String snapshotFileName = null;
    
    /** Command-line arguments keeper. */
    private String[] commandLineArguments = null;
   
    /** Run mode the experiment has. */
    final int kind;
        
    /** Presentation of the experiment, <code>null</code> until registered. */
    private transient Presentation presentation;

    /**
     * Queue of commands that alter the model execution.
     * 
     * Human-readable name of the queue is derived from {@link Messages#COMMAND_QUEUE_NAME} constant.
     */
    @AnyLogicInternalAPI
    public transient SerialExecutor modelExecutionCommandQueue;

    /** 
     * Queue of model actions executed under mutex.
     * 
     * Human-readable name of the queue is derived from {@link Messages#MUTEX_QUEUE_NAME} constant.
     */
    @AnyLogicInternalAPI
    public transient SerialExecutor mutexModelActionQueue;

    /**
     * Run mode codes returned by detectKind and stored in kind. ExperimentCustom compares kind
     * against the literals 1, 2 and 4, so these values and those literals must stay in step.
     */
    private static int modeNone = 0;
    private static int modeSingle = 1;
    private static int modeDouble = 2;
    private static int modeQuad   = 4;

    /**
     * <p>Instantiates <code>Experiment</code> object, creates its queues and detects its run mode.</p> 
     * 
     * @see SerialExecutor
     */
    Experiment() {
        // Initialize serializable fields first
        initQueues();
        
        // Look and feel and graphics setup run on every construction, after the queues exist.
        // initializeLookAndGraphics repeats the same pair.
        EngineHelpers.setSystemLookAndFeel();

        GraphicsUtils.initialize();
        
        // detectKind reads the current thread's stack, so it must run here while the creating
        // calls are still on it. getClass() is the concrete subclass, not Experiment.
        kind = detectKind(getClass());
        
        // Experiment classes must not be declared in the engine package
        final Class<?> cl = getClass();
        // Rejects any concrete experiment declared in the engine's own package. The exception
        // keeps only its top frame.
        if (cl.getPackage().getName().equals(Engine.class.getPackage().getName()))
        	throw EngineHelpers.keepLastStackFrame(new RuntimeException(String.format(new PackedString(new long[]{6370314848326493843L, 6155585140794102918L,
                    7205626232876837705L, -377035900361378979L, 174790958935750592L, 6118339528422259929L,
                    -8636750989196673430L, -8300495128059540276L}).toString(), cl.getCanonicalName())));
    }
    
    /**
     * Analyzes current experiment kind from the call stack.
     * @param actual Actual class running.
     * @return One of run mode codes (such as {@link #modeSingle}, {@link #modeDouble}, ..)  
     */
    static int detectKind(final Class<?> actual) {
    	// The last array element is the thread's outermost frame. If that frame matches a fixed
    	// class and method and the time window check passes, the mode is single.
    	final StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    	if (new PackedString(new long[]{2630376011827666459L, 6615018942279074079L, -6809246392406092892L, 916361645074650345L}).toString().equals(trace[trace.length - 1].getClassName())
    		&& new PackedString(new long[]{1155955779445536596L, 3164541796541974641L}).toString().equals(trace[trace.length - 1].getMethodName())
    		&& EngineHelpers.isWithinTimeWindow()) 
    		return modeSingle;
    	// Otherwise the first frame of the actual class with a given method name decides the mode.
    	// The search stops there, and the result is quad only when the next frame, its caller, has
    	// a second given method name.
    	for (int i = 0; i < trace.length; i++) {
    		final StackTraceElement e = trace[i];
    		// Stack frames carry binary names ("Outer$Inner"), while getCanonicalName gives
    		// "Outer.Inner" or null. Nested, local or anonymous experiment classes therefore never
    		// match and fall through to double.
    		if (e.getClassName().equals(actual.getCanonicalName()) && new PackedString(new long[]{-494787531462748492L, 8880837026880843824L}).toString().equals(e.getMethodName())) {
    			if (i + 1 < trace.length && new PackedString(new long[]{8353499180602445631L, -2866408868596884146L}).toString().equals(trace[i + 1].getMethodName()))
    				return modeQuad;
    			break;
    		}
    	}
    	// Default when neither pattern matches.
    	return modeDouble;
    }

    /**
     * <p>Sets name to experiment instance.</p>
     * 
     * @param name Name of the experiment
     */
    public void setName(final String name)
    	{ this.name = name; }

    /**
     * <p>Returns human-readable textual name of the experiment. Returns <code>null</code>
     * if <code>setName()</code> was not called before.</p>
     * 
     * @return Name of the experiment
     */
    public String getName()
        { return this.name; }

    @Override
    public RuntimeException error(final Throwable e, final String message) {
        // The message is prefixed with the experiment name and a separator. With no name set,
        // string concatenation yields the prefix "null:".
        return getEngine().error(e, getName() + ":" + EngineHelpers.lineSeparator + message);
    }

    @Override
    public RuntimeException errorInModel(final Throwable e, final String message) {
        return getEngine().errorInModel(e, getName() + ":" + EngineHelpers.lineSeparator + message);
    }

    /**
     * <p>Runs the experiment.</p>
     */
    public abstract void run();

    /**
     * <p>Performs one step of the experiment.</p>
     */
    public abstract void step();

    /**
     * <p>Pauses the experiment.</p>
     */
    public abstract void pause();

    /**
     * <p>Stops the experiment.</p>
     */
    public abstract void stop();

    /**
     * <p>Closes the presentation of the experiment.</p>
     */
    public void close()
        { getPresentation().close(); }

    /**
     * <p>Determines state of the experiment, needed to control it.</p>
     * 
     * @return Current <code>State</code> of the experiment
     */
    public abstract State getState();

    /**
     * <p>Returns the fraction of completeness of the experiment.</p>
     * 
     * @return Fraction of completeness for experiment
     */
    public abstract double getProgress();

    /**
     * <p>Returns the time spent running the model in seconds.</p>
     * 
     * @return Number of run seconds
     */
    public abstract double getRunTimeSeconds();

    /**
     * <p>Returns the run count of the engine.</p>
     * 
     * @return Number of run
     */
    public int getRunCount() {
    	// Goes through getEngine(), so a subclass that overrides getEngine (as
    	// ExperimentMultipleRuns does) changes which engine is asked.
    	return getEngine().getRunCount();
    }
    
    /**
     * <p>Returns the step number of the engine.</p>
     * 
     * @return Number of current step
     */
    public long getStep() {
    	return getEngine().getStep();
    }

    /**
     * <p>Returns the requested width of the presentation window.
     * Default implementation always return <code>800</code>.
     * </p>
     * 
     * @return Width of presentation window. 
     */
   	public int getWindowWidth() {
   		// Subclasses override this to request a different window size.
   		return 800;
   	}
   	
    /**
     * <p>Returns the requested height of the presentation window.
     * Default implementation always return <code>600</code>.
     * </p>
     * 
     * @return Height of presentation window. 
     */
   	public int getWindowHeight() {
   		return 600;
   	}
   	
    /**
     * <p>Returns the presentation registered for this experiment.</p>
     * 
     * @return <code>Presentation</code> of current experiment
     * @see Presentation
     */
    @Override
    public Presentation getPresentation()
        { return presentation; }

    /**
     * <p>Registers the presentation of this experiment.</p>
     * 
     * @param presentation <code>Presentation</code> to register
     * @see Presentation
     */
	@AnyLogicInternalAPI
    public void registerPresentation_xjal(final Presentation presentation)
        { this.presentation = presentation; }

    /**
	 * Checks whether the given command is enabled in the current state of the experiment.
	 * 
	 * @param command Command to check for
	 * @return <code>true</code> if the command is enabled in current state
	 */
	public boolean isCommandEnabled(final Command command) {
		// State is read once, so every case below tests the same value even if the run changes
		// state meanwhile.
		final State state = getState();
		// A null command throws NullPointerException from the enum switch.
		switch (command) {
		case OPEN_RESULTS:
		case SAVE_RESULTS:
			return state == IDLE;
		case OPEN_SNAPSHOT:
		case SAVE_SNAPSHOT:
			// Snapshots, like RUN and STEP, are allowed both before a run and while it is paused.
			return state == IDLE || state == PAUSED;
		case RUN:
		case STEP:
			return state == IDLE || state == PAUSED;
		case PAUSE:
			return state == RUNNING;
		case STOP:
			// STOP is allowed in RUNNING, PAUSED, FINISHED and ERROR.
			return !(state == IDLE || state == PLEASE_WAIT);
		default:
			// Reachable only if a new Command constant is added without a case here.
			throw new RuntimeException(String.format(Messages.UNKNOWN_COMMAND, command));
		}
	}

	/**
	 * Sets the snapshot file from which the root agent is loaded.
	 * 
	 * @param snapshotFileName Name of the snapshot file to be loaded.
	 */
	public final void setLoadRootFromSnapshot(final String snapshotFileName) {
		// The file name is accepted only while the engine's runtime mode bits are nonzero;
		// otherwise ROOT_LOAD_TOO_LATE is thrown.
		if (getEngine().getRuntimeMode().getTypeBits() != 0) {
			this.snapshotFileName = snapshotFileName;
		} else {
	    	final RuntimeException e = new RuntimeException(Messages.ROOT_LOAD_TOO_LATE);
	    	final StackTraceElement[] trace = e.getStackTrace();
	    	// Only the outermost frame is kept, and an empty trace is left as it is.
	    	e.setStackTrace(trace.length > 0 ? new StackTraceElement[] { trace[trace.length - 1] } : trace);
	    	throw e;
    	}
	}

	/**
	 * Returns whether the trigger was set to load root from some snapshot file.
	 * @return <code>true</code> if trigger was set by {@link #setLoadRootFromSnapshot(String)}.
	 */
	public final boolean isLoadRootFromSnapshot() {
		// Passing null to setLoadRootFromSnapshot clears the trigger, so the root is created
		// fresh.
		return snapshotFileName != null;
	}

	/**
	 * Returns the name of the snapshot file to load root from.
	 * @return File name set by {@link #setLoadRootFromSnapshot(String)}, or <code>null</code>.
	 */
	public final String getSnapshotFileName() {
		return snapshotFileName;
	}
	
	/**
	 * Returns command line arguments used to invoke simulation model.
	 * @return Command line arguments supplied to run, never <code>null</code>.
	 */
	public final String[] getCommandLineArguments() {
		// Null is replaced once by an empty array, and the same array is returned on later calls.
		// Changes a caller makes to it are seen by later callers.
		if (commandLineArguments == null)
			commandLineArguments = new String[0];
		return commandLineArguments;
	}

	/********************** Start model root agent preparation methods **********************/
    /**
     * Creates root agent for a simulation run.
     */
	@AnyLogicInternalCodegenAPI
    public abstract ROOT createRoot(final Engine engine);

	/**
	 * Hook called with the prepared root before the engine is started (see
	 * ExperimentCompareRuns.runExperiment).
	 */
	@AnyLogicInternalCodegenAPI
	public void onBeforeSimulationRun(final ROOT root) {} 
	
	/********************** End model root agent preparation methods **********************/
	

	@AnyLogicInternalCodegenAPI
	public void onEngineFinished() {}

    /**
     * Executes some initial operations before a new run.
     */
	@AnyLogicInternalCodegenAPI
    public void reset() {}

    /**
     * Executes per-run preparations just before the root agent of a new run is created.
     * Does nothing in abstract base class.
     */
	@AnyLogicInternalCodegenAPI
    protected void prepareRun() {}

	/********************** Start developer invoked methods **********************/
    /**
     * Fills the container with the appropriate controls. Does nothing in abstract base class.
     * 
     * @param panel Root GUI container of the simulation.
     */
	@AnyLogicInternalCodegenAPI
    public void setup(final Container panel) {}
    
	/**
	 * Configure the engine here by calling its set-methods.
	 * 
	 * @param engine Engine to tune.
	 */
	@AnyLogicInternalCodegenAPI
	public void setupEngine(final Engine engine) {}

	/**
	 * Sets up the default random number generator of the engine.
	 */
	@AnyLogicInternalCodegenAPI
	public void initDefaultRandomNumberGenerator(final Engine engine) {
		// new Random() is unseeded, so repeated runs differ. Override this method to install a
		// seeded generator for reproducible runs.
		engine.setDefaultRandomGenerator(new Random());
	}
	
    /** 
     * Called when the experiment is destroyed.
     */
	@AnyLogicInternalCodegenAPI
    public void onDestroy() {}
    
    /** 
     * Marks the experiment as destroyed.
     */
	@AnyLogicInternalCodegenAPI
	public void onDestroy_xjal() {
		// Sets only the flag; the onDestroy hook is not called from here.
		destroyed = true;
	}

    /**
     * Error handler for engine.
     * @param thr Fired exception.
     */
	@AnyLogicInternalCodegenAPI
    public void onError(final Throwable thr) { }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        // Marks the experiment destroyed if that has not happened yet, then lets the superclass
        // finalize.
        if (!destroyed) onDestroy_xjal();
        super.finalize();
	}

	/**
     * <p>Performs the static initialization also done in the constructor.</p>
     */
    private static void initializeLookAndGraphics() {
        EngineHelpers.setSystemLookAndFeel();
        GraphicsUtils.initialize();
    }
    
    /**
     * <p>Prepares root agent instance for a simulation run: loads it from the snapshot
     * if one was set, otherwise creates it.</p>
     * 
     * @param engine <code>Engine</code> instance
     * @return <code>ROOT</code> Root object of simulation
     */
    protected final ROOT prepareRoot(final Engine engine) {
        // When a snapshot file is set, the default generator setup, prepareRun and createRoot are
        // all skipped. The cast is unchecked, so a root of another type fails only where it is
        // used as ROOT.
        ROOT root = null;
        if (snapshotFileName != null)
			root = (ROOT) engine.loadRootObjectFromSnapshot(snapshotFileName);
		else {
            initDefaultRandomNumberGenerator(engine);
            prepareRun();
            root = createRoot(engine);
        }
        return root;
    }
    /** 
     * Sets command line arguments of the run.
     */
    @AnyLogicInternalCodegenAPI
    public void setCommandLineArguments_xjal(final String[] args) {
    	commandLineArguments = args;
	}
	/********************** End developer invoked methods **********************/
	

	/********************** Start framework invoked methods **********************/
    /**
     * <p>Returns mutex object used for reading model data.</p>
     * @return Execution lock of the engine.
     */
	@AnyLogicInternalAPI
    public Object getMutexRead_xjal() {
    	// ExperimentMultipleRuns overrides both mutex getters to return its own lock fields.
    	return getEngine().executionLock;
    }

    /**
     * <p>Returns mutex object used for writing model data.</p>
     * @return State lock of the engine.
     */
	@AnyLogicInternalAPI
    public Object getMutexWrite_xjal() {
    	return getEngine().stateLock;
    }

    /**
     * Creates the queues. Also called after deserialization.
     * 
     * All queue name constants are picked from {@link Messages}.
     */
	private void initQueues() {
		// Both queues are transient, so they are rebuilt here at construction and again by
		// readObject. Each instance always has its own pair.
		modelExecutionCommandQueue = new SerialExecutor(Messages.COMMAND_QUEUE_NAME, 10, true);
		mutexModelActionQueue = new SerialExecutor(Messages.MUTEX_QUEUE_NAME, 5, true);
    }
	
    /**
     * Custom reader to supply queue initialization after deserialization. 
     * @throws IOException on I/O error.
     * @throws ClassNotFoundException on serialization error.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
    	// Fields are restored first; the queues, being transient, are null until initQueues runs.
    	// The transient presentation stays null until registerPresentation_xjal is called again.
    	in.defaultReadObject();
    	initQueues();
    }
	/********************** End framework invoked methods **********************/
}
