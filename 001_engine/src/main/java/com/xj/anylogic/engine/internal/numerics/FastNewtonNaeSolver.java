package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Solver of algebraic equations by Newton's method: the Jacobian is kept from solution to solution and computed anew only when the iterations fail.
 * The equations are solved at the end time of each step.
 */
public final class FastNewtonNaeSolver extends IntegrationSolver {

	private static final long serialVersionUID = 23445875631554L;

	private final NewtonIteration newton;

	public FastNewtonNaeSolver(SDIntegrationManager equations, int odeSize, int naeSize) {
		super(equations);
		newton = new NewtonIteration(equations, odeSize, naeSize, NewtonIteration.JACOBIAN_ON_FAILURE);
	}

	@Override
	public int integrate(double x0, double xEnd, double[] y, double[] yp, int itol, int iout, double atol, double rtol) {
		x = xEnd;
		try {
			int res = newton.solve(x, y, yp, atol, rtol);
			if (res == NewtonIteration.SUCCESS && iout == 1) {
				res = equations.SOLOUT(x, yp, null);
			}
			return res;
		} catch (IntegrationException ex) {
			throw ex.unwrap();
		}
	}

	@Override
	public String getName() {
		return "NEWTON-FAST";
	}

	@Override
	public String getErrorMessage(int errIndex) {
		return NewtonIteration.getErrorMessage(errIndex);
	}
}
