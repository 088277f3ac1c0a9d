package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Solver of algebraic equations by Newton's method: the Jacobian is computed once per solution and kept during its iterations.
 */
public final class ModifiedNewtonNaeSolver extends ClassicNewtonNaeSolver {

	private static final long serialVersionUID = 31048838093042L;

	public ModifiedNewtonNaeSolver(SDIntegrationManager equations, int odeSize, int naeSize) {
		super(equations, odeSize, naeSize, NewtonIteration.JACOBIAN_EACH_SOLUTION, "NEWTON-MODIFIED");
	}
}
