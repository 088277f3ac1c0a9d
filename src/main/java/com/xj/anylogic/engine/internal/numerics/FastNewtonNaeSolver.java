package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Solver of algebraic equations by Newton's method: the Jacobian is kept from solution to solution and computed anew only when the iterations fail.
 */
public final class FastNewtonNaeSolver extends ClassicNewtonNaeSolver {

	private static final long serialVersionUID = 23445875631554L;

	public FastNewtonNaeSolver(SDIntegrationManager equations, int odeSize, int naeSize) {
		super(equations, odeSize, naeSize, NewtonIteration.JACOBIAN_ON_FAILURE, "NEWTON-FAST");
	}
}
