/*
 * Lets a custom experiment build and check its own engines. The constructor fixes a run-mode kind,
 * either copied from another experiment object or read from the call stack. createEngine builds an
 * Engine, binds it to this object and applies setupEngine_xjal. It then reads a FlaggedNumber from
 * the engine through reflection and, depending on its flags and on kind, throws, hands a value
 * back to the engine or runs an extra setup step before returning the engine. Command-line
 * arguments are stored by generated code and returned as an empty array when absent.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.FlaggedNumber;
import com.xj.anylogic.engine.internal.support.Messages;
import com.xj.anylogic.engine.internal.support.PackedString;

import java.io.Serializable;

/**
 * <p>Base class for custom experiments, which create and run their engines themselves.</p>
 */
public abstract class ExperimentCustom implements Serializable {
    private static final long serialVersionUID = -311925110659092145L;
    
    /** Command-line arguments keeper. */
    private String[] commandLineArguments = null;

	/** Run mode, see {@link Experiment#kind}.*/
	final int kind;
		
    /** @see Experiment#Experiment() */
	public ExperimentCustom(final Object experiment) {
		// Copying kind from another ExperimentCustom or Experiment makes engines built here use
		// that object's run mode. Only a null argument triggers stack detection for this class,
		// and any other argument type is rejected with IllegalArgumentException.
		if (experiment instanceof ExperimentCustom) 
			kind = ((ExperimentCustom) experiment).kind;
		else if (experiment instanceof Experiment) 
			kind = ((Experiment<?>) experiment).kind;
		else if (experiment == null)
			kind = Experiment.detectKind(getClass());
		else throw new IllegalArgumentException(Messages.INVALID_EXPERIMENT_ARG);
	}

	/**
	 * <p>Creates the engine for this experiment.</p>
	 * @return New engine instance owned by this object
	 */
	public final Engine createEngine() {
        final Engine engine = new Engine();
        engine.setCustomExperiment(this);
        // Subclass engine settings are applied before any of the checks below, so they are already
        // on the engine if createEngine throws afterwards.
        setupEngine_xjal(engine);
		FlaggedNumber props;
		try {
			props = (FlaggedNumber) Class.forName(new PackedString(new long[]{-5498472829899749133L, -4217854663307261152L,
                    -6959764751642496369L, 4094482395953436896L, -3244199934056525639L}).toString())
                    .getMethod(new PackedString(new long[]{2722925655962636183L, -602473661453675927L, 5937411269849974277L}).toString())
                    .invoke(engine);
		} catch (Exception e) {
			// If the reflective lookup fails for any reason, this fixed value is used so the
			// checks below still run.
			props = new FlaggedNumber(1074168886);
		}
		final int buildOptions = props.getFlags();
		if ((buildOptions & 0x40000000) != 0) {
			RuntimeException e;
			// The first frame of the fresh trace is createEngine itself. Dropping it puts the
			// caller on top, and that frame is rebuilt with line number -1, so the reported trace
			// names no line.
			StackTraceElement[] trace = (e = new RuntimeException(Messages.UNSUPPORTED_RUN_MODE)).getStackTrace();
			if (trace.length > 0) {
				StackTraceElement[] newTrace = new StackTraceElement[trace.length - 1];
				System.arraycopy(trace, 1, newTrace, 0, newTrace.length);
				newTrace[0] = new StackTraceElement(newTrace[0].getClassName(), newTrace[0].getMethodName(), newTrace[0].getFileName(), -1);
				e.setStackTrace(newTrace);
			}
			throw e;
		}
		if (props.getTypeBits() == 0 && (props.getMaskedFlags() & (1 << 15)) == 0 && !EngineHelpers.isOptionalClassPresent()) 
			throw EngineHelpers.keepLastStackFrame(new RuntimeException(Messages.LICENSE_REQUIRED));
		
		// Kinds 1 and 2 skip this block. For other kinds with bit 8 set, bit 8 is cleared and the
		// remaining flags are XOR-ed with a fixed mask; the result is passed back to the engine
		// reflectively. Exceptions are swallowed, and props keeps the derived value even if the
		// call fails.
		if (kind != 1 && kind != 2) try {
			if ((buildOptions & (1 << 8)) == 1 << 8) {
				props = new FlaggedNumber((buildOptions & ~(1 << 8)) ^ 0x68435);
				Class.forName(new PackedString(new long[]{-8230805042916357481L, 3763413736825957237L, -1309964399444535587L,
                        756243985928189808L, 5950127366640839950L}).toString())
                        .getMethod(new PackedString(new long[]{7803863237218204316L, 8512542222212731790L,
                        -7209286573757948563L}).toString(),
                        Class.forName(new PackedString(new long[]{-5351196704306494978L, 970083405454981900L,
                        -2464614139724161534L}).toString())).invoke(engine, props);
			}
		} catch (Exception e) {
			// Ignored
		}
		
		// Kinds 1 and 4 skip this block. For other kinds, props may be the value derived in the
		// block above rather than the one read from the engine, which changes the test on the next
		// line.
		if (kind != 4 && kind != 1) {
			if (!EngineHelpers.isOptionalClassPresent() && (props.getTypeBits() == 0 || (props.getLowBits() & 1) == 1)) {
				// When the optional class is absent and the type bits are zero or the low bit is
				// 1, the engine is given the fixed fallback value; a failure in that call is
				// ignored.
				props = new FlaggedNumber(1074168886);
				try {
					Class.forName(new PackedString(new long[]{-8230805042916357481L, 3763413736825957237L, -1309964399444535587L,
                            756243985928189808L, 5950127366640839950L}).toString())
                            .getMethod(new PackedString(new long[]{7803863237218204316L, 8512542222212731790L,
                            -7209286573757948563L}).toString(),
                            Class.forName(new PackedString(new long[]{-5351196704306494978L, 970083405454981900L,
                            -2464614139724161534L}).toString())).invoke(engine, props);
				} catch (Exception e1) {
					// Ignored
				}
				// Unlike the call above, a failure in this step is not ignored and ends
				// createEngine with ENGINE_SETUP_FAILED.
				try {
					final Class<?> prep = Class.forName(new PackedString(new long[]{-5086680043236612035L, 5496802253462023758L,
                            7016857835140599152L, -2834082636682248298L, -503610959939007413L, -1963642325185111473L,
                            -3798747688985817645L}).toString());
					final Object creator = prep.getConstructor(String.class).newInstance(new PackedString(new long[]{-7191010863287356128L, 1180018884935971104L,
                            4479297483245956015L, -9158601189755673754L, 5218880635284859608L, -2072208673504995720L,
                            1044876835559144732L}).toString());
					prep.getMethod(new PackedString(new long[]{-3444009966854862851L, 2827418807699358775L}).toString()).invoke(creator);

				} catch (Exception e) {
					final RuntimeException e1 = new RuntimeException(Messages.ENGINE_SETUP_FAILED);
					throw EngineHelpers.keepLastStackFrame(e1);
				}
			}
		}
		return engine;
    }
	
	/**
	 * Configure the engine here by calling its set-methods.
	 * 
	 * <p><b>Pitfall:</b> Call to this method happens implicitly in {@link #createEngine()}.</p>
	 * 
	 * @param engine Engine to tune.
	 */
	@AnyLogicInternalCodegenAPI
	public void setupEngine_xjal(final Engine engine) {}
    
    /**
     * <p>Runs the custom experiment. Engines are created with <code>createEngine()</code>.</p>
     * 
     * @see #createEngine()
     */
    public abstract void run();
    
    /**
     * Error handler for engine.
     * @param thr Fired exception.
     */
    public void onError(final Throwable thr) { }
    
    /** 
     * Sets command line arguments of the run.
     */
    @AnyLogicInternalCodegenAPI
    public void setCommandLineArguments_xjal(final String[] args) {
    	// The array reference is stored without copying, so later changes made by the caller show
    	// up in getCommandLineArguments.
    	commandLineArguments = args;
	}

    /**
	 * Returns command line arguments used to invoke simulation model.
	 * @return Command line arguments supplied to run, never <code>null</code>.
	 */
	public final String[] getCommandLineArguments() {
		// A null array, whether never set or set to null, is replaced by an empty array and kept,
		// so later calls return that same instance.
		if (commandLineArguments == null)
			commandLineArguments = new String[0];
		return commandLineArguments;
	}
}
