package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Solver of algebraic equations by Newton's method: the Jacobian is computed anew on every iteration.
 * The equations are solved at the end time of each step.
 */
public final class ClassicNewtonNaeSolver extends IntegrationSolver {

	private static final long serialVersionUID = 13616433581530L;

	private final NewtonIteration newton;

	public ClassicNewtonNaeSolver(SDIntegrationManager equations, int odeSize, int naeSize) {
		super(equations);
		newton = new NewtonIteration(equations, odeSize, naeSize, NewtonIteration.JACOBIAN_EACH_ITERATION);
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
		return "NEWTON-CLASSIC";
	}

	@Override
	public String getErrorMessage(int errIndex) {
		return NewtonIteration.getErrorMessage(errIndex);
	}
}
