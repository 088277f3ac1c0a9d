package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Solver of algebraic equations by Newton's method: the Jacobian is computed once per solution and kept during its iterations.
 * The equations are solved at the end time of each step.
 */
public final class ModifiedNewtonNaeSolver extends IntegrationSolver {

	private static final long serialVersionUID = 31048838093042L;

	private final NewtonIteration newton;

	public ModifiedNewtonNaeSolver(SDIntegrationManager equations, int odeSize, int naeSize) {
		super(equations);
		newton = new NewtonIteration(equations, odeSize, naeSize, NewtonIteration.JACOBIAN_EACH_SOLUTION);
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
		return "NEWTON-MODIFIED";
	}

	@Override
	public String getErrorMessage(int errIndex) {
		return NewtonIteration.getErrorMessage(errIndex);
	}
}
