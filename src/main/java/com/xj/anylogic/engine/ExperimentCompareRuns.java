package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;

/**
 * <p>Experiment that runs the model in fast mode; step, pause and stop commands are disabled.</p>
 */
public abstract class ExperimentCompareRuns<ROOT extends Agent> extends ExperimentRunFast<ROOT> {
    /**
     * Pinned serialization id; changing it breaks reading earlier streams.
     */
    private static final long serialVersionUID = -6688751739228434697L;

    /** @see Experiment#Experiment() Experiment() */
	public ExperimentCompareRuns() {
		super(true);
		FlaggedNumber props;
		try {
			// The flags are fetched reflectively from the engine, and any failure falls back to a
			// fixed value. The constructor throws LICENSE_REQUIRED when the type bits are zero and
			// bit 15 of the masked flags is clear.
			props = (FlaggedNumber) Class.forName(new PackedString(new long[]{-5498472829899749133L, -4217854663307261152L,
                    -6959764751642496369L, 4094482395953436896L, -3244199934056525639L}).toString())
                    .getMethod(new PackedString(new long[]{2722925655962636183L, -602473661453675927L, 5937411269849974277L}).toString())
                    .invoke(getEngine());
		} catch (Exception e) {
			props = new FlaggedNumber(1074168886);
		}
		if (props.getTypeBits() == 0 && (props.getMaskedFlags() & (1 << 15)) == 0)
			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.LICENSE_REQUIRED));
	}
    
	@Override
    public final double getProgress() {
        // Gives 0 while IDLE and 1 once FINISHED or ERROR; otherwise it reports the engine's
        // progress. getState is called up to three times.
        if(getState() == IDLE)
            return 0.0;
        else if ((getState() == FINISHED) || (getState() == ERROR))
            return 1.0;
        else
            return getEngine().getProgress();
	}
    
	@Override
	public boolean isCommandEnabled(final Experiment.Command command) {
        // STEP, PAUSE and STOP are always disabled here. All other commands fall through to the
        // base state table.
        switch(command) {
	        case STEP:
	        case PAUSE:
	        case STOP:
	        	return false;
        }
		return super.isCommandEnabled(command);
	}

	/********************** Start model root agent preparation methods **********************/
    /**
     * Sets up root agent parameters for a simulation run.
     * 
     * @param root Root agent to set up.
     * @param fromSnapshot Whether the root agent was loaded from a snapshot.
     */
	@AnyLogicInternalCodegenAPI
    public abstract void setupRootParameters(final ROOT root, final boolean fromSnapshot);

	/********************** End model root agent preparation methods **********************/

	@Override
	final String getThreadName(){
		return Messages.COMPARE_RUNS_NAME;
	}

	@Override
	final State runExperiment(final boolean fromStart) {
        // Order matters. The engine is reset before the root is prepared, and parameters are set
        // before the hook runs. The engine is started only if it is idle, then run fast, then
        // stopped. The experiment always ends in IDLE.
        final Engine engine = getEngine();
        engine.resetForStart();
        final ROOT root = prepareRoot(engine);
        setupRootParameters(root, isLoadRootFromSnapshot());
        prepareRun();
        onBeforeSimulationRun(root);
        if (engine.getState() == Engine.IDLE)
        	engine.start(root);
        engine.initializeRuntime();
    	engine.runFast();
        engine.stop();
    	stop();
    	return IDLE;
	}
}
