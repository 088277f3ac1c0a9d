/*
 * Drives one numeric integration step of an agent's system-dynamics equations. doStep copies the
 * engine's tolerances, picks and caches a solver from the ODE/NAE sizes, and loads the agent's
 * phase vectors into working arrays. It runs the solver and writes the results back. While
 * integrate runs, the solver calls back into FEX, which reaches the agent through the agent field.
 * That field is set only for the duration of doStep, so FEX works only inside a step.
 */
package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.numerics.ClassicNewtonNaeSolver;
import com.xj.anylogic.engine.internal.numerics.EulerNewtonDaeSolver;
import com.xj.anylogic.engine.internal.numerics.FastNewtonNaeSolver;
import com.xj.anylogic.engine.internal.numerics.IntegrationException;
import com.xj.anylogic.engine.internal.numerics.IntegrationSolver;
import com.xj.anylogic.engine.internal.numerics.Integrator;
import com.xj.anylogic.engine.internal.numerics.ModifiedNewtonNaeSolver;
import com.xj.anylogic.engine.internal.numerics.RungeKutta45NewtonDaeSolver;
import com.xj.anylogic.engine.internal.numerics.RungeKuttaIntegrator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This class represents the numerics integration module of a model engine  
 * 
 */
@AnyLogicInternalCodegenAPI
public class SDIntegrationManager implements Serializable {

	private static final long serialVersionUID = -6383766105373732014L;

	/**
	 * Number of differential (ODE) and algebraic (NAE) unknowns, fixed at construction; they
	 * decide both the array sizes and which engine solver setting is used.
	 */
	private int odeSize = 0;
	private int naeSize = 0;
	private double time = -1;

	private double atol = 1e-6;
	private double rtol = 1e-6;
	private double ttol = 1e-3;
	private double htol = 1e-3;

	/**
	 * Working and backup phase arrays stay null when the matching size is 0; every loop over them
	 * is bounded by that size, so no loop touches a null array.
	 */
	private double[] odePhase = null;
	private double[] odePhaseBackup = null;
	private double[] naePhase = null;
	private double[] naePhaseBackup = null;

	private int odeStepFlag = 1;
	private int naeStepFlag = 1;

	private transient Agent agent;

	private boolean initialConditions;

	/**
	 * One solver per solver type, built on first use with this manager's sizes and reused when the
	 * engine switches back to that type.
	 */
	private Map<Object, IntegrationSolver> solverCache = new HashMap<>();
	private IntegrationSolver currentSolver = null;
	/**
	 * Starts as -1 so that no enum solver type matches it and the first step always looks up a
	 * solver.
	 */
	private Object currentSolverType = -1;

	@AnyLogicInternalCodegenAPI
	public SDIntegrationManager(int odeSize, int naeSize, int daeSize){
		this.odeSize = odeSize;
		this.naeSize = naeSize;
		if(odeSize>0) {
			odePhase = new double[odeSize];
			odePhaseBackup = new double[odeSize];
		}
		if(naeSize>0){
			naePhase = new double[naeSize];
			naePhaseBackup = new double[naeSize];
		}
	}

	private void selectSolver(Engine engine) {
		Object solverType = null;
		if(odeSize>0 && naeSize ==0){
			solverType = engine.getSolverODE();
		} else if(odeSize == 0 && naeSize >0){
			solverType = engine.getSolverNAE();
		} else if(odeSize == 0 && naeSize == 0){
			solverType = null;
		} else {
			solverType = engine.getSolverDAE();
		}
		if(solverType == null){
			currentSolver = null;
			currentSolverType = -1;
		} else if(solverType != currentSolverType){
			IntegrationSolver solver = solverCache.get(solverType);
			if(solver == null){
				solver = createSolver(solverType);
				solverCache.put(solverType, solver);
			}
			currentSolver = solver;
			currentSolverType = solverType;
		}
	}

	/**
	 * Maps an engine solver enum to a new solver instance. Euler, RK4 and Euler-Newton also
	 * receive the current HTOL step size. A constant not matched by any case yields null.
	 */
	private IntegrationSolver createSolver(Object solverType) {
		IntegrationSolver result = null;
		if(solverType instanceof Engine.SolverODEType){
			switch((Engine.SolverODEType) solverType){
			case SOLVER_ODE_EULER:
				result = new Integrator(this, odeSize, naeSize, getHTOL());
				break;
			case SOLVER_ODE_RK4:
				result = new RungeKuttaIntegrator(this, odeSize, naeSize, getHTOL());
				break;
			}
		} else if(solverType instanceof Engine.SolverNAEType){
			switch((Engine.SolverNAEType) solverType){
			case SOLVER_NAE_MODIFIED_NEWTON:
				result = new ModifiedNewtonNaeSolver(this, odeSize, naeSize);
				break;
			case SOLVER_NAE_FAST_NEWTON:
				result = new FastNewtonNaeSolver(this, odeSize, naeSize);
				break;
			case SOLVER_NAE_CLASSIC_NEWTON:
				result = new ClassicNewtonNaeSolver(this, odeSize, naeSize);
				break;
			}
		} else if(solverType instanceof Engine.SolverDAEType){
			switch((Engine.SolverDAEType) solverType){
			case SOLVER_DAE_RK45_NEWTON:
				result = new RungeKutta45NewtonDaeSolver(this, odeSize, naeSize);
				break;
			case SOLVER_DAE_EULER_NEWTON:
				result = new EulerNewtonDaeSolver(this, odeSize, naeSize, getHTOL());
				break;
			}
		}
		return result;
	}

	@AnyLogicInternalAPI
	public int FEX(double t, double[] y, double[] dy, double[] preparedStartValues, double[] xdot) {
		try {
			if (initialConditions) {
				agent.putPhaseVectorForInitialConditions_xjal(dy, 0);
				agent.assignInitialConditions_xjal();
				agent.getRightPartForInitialConditions_xjal(xdot, 0);
			} else {
				agent.putPhaseVector_xjal(y, 0, dy, 0);
				agent.formulasExecute_xjal();
				agent.getRightPart_xjal(preparedStartValues, 0, xdot, 0);
			}
		}catch(RuntimeException re){
			throw new IntegrationException(re);
		}
		return 0;
	}

	/** Solver output callback
	 * 
	 * @param currentTime - time moment of integration 
	 * @param aPhaseVector - phase vector at a time moment
	 * @return always 1
	 */
	@AnyLogicInternalAPI
	public int SOLOUT(double currentTime, double[] aPhaseVector, double[] accuracyEstimation){
		// Output callback that ignores its inputs and always returns 1.
		return 1;
	}

	/** Return absolute tolerance for numerics
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public double getATOL(){
		return this.atol;
	}

	/** Return relative tolerance for numerics
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public double getRTOL(){
		return this.rtol;
	}

	/** Return time tolerance for numerics
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public double getTTOL(){
		return this.ttol;
	}

	/** Return step size for Euler-Newton DAE solver
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public double getHTOL(){
		return this.htol;
	}

	/** Set absolute tolerance for numerics
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public void setATOL(double value){
		this.atol = value;
	}

	/** Set step size for Euler-Newton DAE solver
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public void setHTOL(double value){
		this.htol = value;
	}

	/** Set relative tolerance for numerics 
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public void setRTOL(double value){
		this.rtol = value;
	}

	/** Set time tolerance for numerics
	 */
	@AnyLogicInternalAPI
	@Deprecated
	public void setTTOL(double value){
		this.ttol = value;
	}
	
	/**
	 * Executes one integration step 
	 * 
	 * @param anAgent the agent whose system dynamic is to be integrated
	 * @param newTime the new time
	 * @param h step of integration
	 * @param useInitialValues use initial values for phase vectors of agent anAgent in the beginning of integration  
	 */
	@AnyLogicInternalCodegenAPI
	public synchronized int doStep(final Agent anAgent, double newTime, double h, final boolean useInitialValues){
		// Tolerances are copied from the engine on every step, so values set through the setters
		// hold only until the next doStep.
		time = newTime;
		final Engine engine = anAgent.getEngine();
		setATOL(engine.getATOL());
		setRTOL(engine.getRTOL());
		setTTOL(engine.getTTOL());
		setHTOL(engine.getHTOL());
		
		{
			Object solverType = null;
			// Example: odeSize 3 and naeSize 0 uses the ODE solver; 0 and 2 uses the NAE solver; 3
			// and 2 uses the DAE solver; 0 and 0 uses no solver.
			if(odeSize>0 && naeSize ==0){
				solverType = engine.getSolverODE();
			} else if(odeSize == 0 && naeSize >0){
				solverType = engine.getSolverNAE();
			} else if(odeSize == 0 && naeSize == 0){
				solverType = null;
			} else {
				solverType = engine.getSolverDAE();
			}
			if(solverType == null){
				currentSolver = null;
				currentSolverType = -1;
			} else if(solverType != currentSolverType){
				IntegrationSolver solver = solverCache.get(solverType);
				if(solver == null){
					solver = createSolver(solverType);
					solverCache.put(solverType, solver);
				}
				currentSolver = solver;
				currentSolverType = solverType;
			}
		}
		// Cached solvers keep the step size they were built with, so the current HTOL is pushed
		// into them before each step.
		if(currentSolver instanceof RungeKuttaIntegrator){
			((RungeKuttaIntegrator) currentSolver).setMaxStep(getHTOL());
		}
		if(currentSolver instanceof EulerNewtonDaeSolver){
			((EulerNewtonDaeSolver) currentSolver).setStepSize(getHTOL());
		}

		agent = anAgent;
		try{
			// With no solver (no equations, or an unmatched type), the step only re-executes the
			// agent's formulas.
			if (currentSolver == null) {
				anAgent.formulasExecute_xjal();
				return 0;
			}
			initialConditions = useInitialValues;
			if(useInitialValues){
				// In initial-condition mode only the algebraic unknowns are loaded; odePhase keeps
				// its values from the previous step.
				anAgent.getPhaseVectorForInitialConditions_xjal(naePhase, 0);
			} else {
				anAgent.getPhaseVector_xjal(odePhase, 0, naePhase, 0);
			}

			for(int i = 0; i<odeSize; i++) {
				odePhaseBackup[i] = odePhase[i];
			}
			for(int i = 0; i<naeSize; i++) {
				naePhaseBackup[i] = naePhase[i];
			}

			// The solver's previous time is set to the new time before integrating from it with
			// step h.
			currentSolver.previousTime = getTime();		//sets previous time to current time

			odeStepFlag = 1;
			naeStepFlag = 1;
			currentSolver.integrate(getTime(), h,
					odePhase, naePhase, 
					odeStepFlag , naeStepFlag,
					this.rtol, this.atol);

		
			// Results go back through the same mode as they were read, so the initial-condition
			// variant writes only naePhase and then applies the initial conditions.
			if(useInitialValues){
				agent.putPhaseVectorForInitialConditions_xjal(naePhase, 0);
				agent.assignInitialConditions_xjal();
			}else {
				agent.putPhaseVector_xjal(odePhase, 0, naePhase, 0);
			}
		} finally {
			// Clearing the agent even when integration throws keeps the manager from holding the
			// agent between steps.
			agent = null;
		}
		odeStepFlag = 0;
		return 0;
	}

	@AnyLogicInternalAPI
	@Deprecated
	public double getTime() {
		return time;
	}

	@AnyLogicInternalAPI
	@Deprecated
	public void setTime(double time) {
		this.time = time;
	}
}
