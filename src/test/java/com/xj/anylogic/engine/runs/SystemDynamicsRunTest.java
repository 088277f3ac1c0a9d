/*
 * Solves small equation systems with the engine's ODE, DAE and algebraic solvers and compares the
 * results with known values at time 1. Equations registers its agent with the engine in create()
 * and gives it an SDIntegrationManager sized for its stocks and algebraic variables. Subclasses
 * copy their state into and out of the solver's vectors and fill in right-hand sides and
 * residuals. run sets stop time 1, starts and runs the engine, and checks that it finished exactly
 * at 1.
 */
package com.xj.anylogic.engine.runs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.xj.anylogic.engine.Agent;
import com.xj.anylogic.engine.Engine;
import com.xj.anylogic.engine.SDIntegrationManager;

import org.junit.jupiter.api.Test;

/**
 * Stocks and flows of a root agent integrated by the engine with each solver it offers, checked
 * against known solutions: x' = -x, x(0) = 1 gives x(1) = e^-1; the same written as a DAE
 * x' = -z, 0 = z - x; and the algebraic equation z^2 - 2 = 0.
 */
class SystemDynamicsRunTest {

	/** A root agent with equations, registered with the engine the way generated code does it */
	abstract static class Equations extends Agent {
		final SDIntegrationManager sd;

		Equations(Engine engine, int odeSize, int naeSize) {
			super(engine, null, null);
			sd = new SDIntegrationManager(odeSize, naeSize, 0);
		}

		@Override
		public void create() {
			// Registers during create so the engine integrates this agent's equations during the
			// run.
			getEngine().registerAgentWithEquations(this);
		}

		@Override
		public SDIntegrationManager getIntegrationManager_xjal() {
			return sd;
		}
	}

	/** x' = -z with z either the stock itself (ODE) or an algebraic variable (DAE) */
	static class Decay extends Equations {
		final boolean algebraic;
		double x = 1;
		double z = 1;

		Decay(Engine engine, boolean algebraic) {
			// One stock; one algebraic variable only in the DAE form.
			super(engine, 1, algebraic ? 1 : 0);
			this.algebraic = algebraic;
		}

		@Override
		public void getPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) {
			// putPhaseVector_xjal reads back from the same slots this writes, so the two must stay
			// in step.
			vector[offset] = x;
			if (algebraic) {
				algebraicValues[algOffset] = z;
			}
		}

		@Override
		public void putPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) {
			x = vector[offset];
			if (algebraic) {
				z = algebraicValues[algOffset];
			}
		}

		@Override
		public void getRightPart_xjal(double[] value, int differentialOffset, double[] algebraicValues, int algOffset) {
			// The derivative is -z or -x. In the DAE form the algebraic slot holds the residual z
			// - x, which the solver drives to 0, keeping z equal to x.
			value[differentialOffset] = algebraic ? -z : -x;
			if (algebraic) {
				algebraicValues[algOffset] = z - x;
			}
		}
	}

	/** z^2 - 2 = 0 */
	static class Root2 extends Equations {
		/**
		 * The starting guess 1 leads the solver to the positive root, sqrt(2).
		 */
		double z = 1;

		Root2(Engine engine) {
			super(engine, 0, 1);
		}

		@Override
		public void getPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) {
			algebraicValues[algOffset] = z;
		}

		@Override
		public void putPhaseVector_xjal(double[] vector, int offset, double[] algebraicValues, int algOffset) {
			z = algebraicValues[algOffset];
		}

		@Override
		public void getRightPart_xjal(double[] value, int differentialOffset, double[] algebraicValues, int algOffset) {
			// Residual z^2 - 2, which is zero at z = sqrt(2).
			algebraicValues[algOffset] = z * z - 2;
		}
	}

	private static Engine run(Agent root, Engine engine) {
		engine.setStopTime(1);
		engine.start(root);
		BehindGate.runToStopTime(engine);
		assertEquals(Engine.FINISHED, engine.getState());
		// The accuracy checks in the tests assume the run stopped at time 1.
		assertEquals(1.0, engine.time(), 1e-9);
		return engine;
	}

	@Test
	void eulerTakesFixedStepsOfHtol() {
		Engine engine = new Engine();
		engine.setSolverODE(Engine.SOLVER_ODE_EULER);
		Decay root = new Decay(engine, false);
		run(root, engine);
		// 100 steps of 0.01: x = 0.99^100
		assertEquals(Math.pow(0.99, 100), root.x, 1e-9);
	}

	@Test
	void rungeKuttaMatchesExactSolution() {
		Engine engine = new Engine();
		engine.setSolverODE(Engine.SOLVER_ODE_RK4);
		Decay root = new Decay(engine, false);
		run(root, engine);
		assertEquals(Math.exp(-1), root.x, 1e-9);
	}

	@Test
	void daeSolversKeepAlgebraicVariableOnItsEquation() {
		Engine engine = new Engine();
		engine.setSolverDAE(Engine.SOLVER_DAE_RK45_NEWTON);
		Decay root = new Decay(engine, true);
		run(root, engine);
		assertEquals(Math.exp(-1), root.x, 1e-5);
		assertEquals(root.x, root.z, 1e-6);

		engine = new Engine();
		engine.setSolverDAE(Engine.SOLVER_DAE_EULER_NEWTON);
		root = new Decay(engine, true);
		run(root, engine);
		// Euler with Newton takes the same 100 steps of 0.01 as plain Euler, so x is checked
		// against 0.99^100.
		assertEquals(Math.pow(0.99, 100), root.x, 1e-6);
		assertEquals(root.x, root.z, 1e-6);
	}

	@Test
	void newtonSolversFindRootOfAlgebraicEquation() {
		// Each solver type gets a fresh engine and Root2, and the type's name labels a failing
		// assertion.
		for (Engine.SolverNAEType type : Engine.SolverNAEType.values()) {
			Engine engine = new Engine();
			engine.setSolverNAE(type);
			Root2 root = new Root2(engine);
			run(root, engine);
			assertEquals(Math.sqrt(2), root.z, 1e-6, type.name());
		}
	}
}
