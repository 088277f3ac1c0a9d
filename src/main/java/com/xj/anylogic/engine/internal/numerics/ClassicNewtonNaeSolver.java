package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Solver of algebraic equations by Newton's method: the Jacobian is computed anew on every iteration.
 * The equations are solved at the end time of each step. The other Newton solvers differ only in
 * how often the Jacobian is renewed.
 */
public class ClassicNewtonNaeSolver extends IntegrationSolver {

	private static final long serialVersionUID = 13616433581530L;

	private final NewtonIteration newton;
	private final String name;

	public ClassicNewtonNaeSolver(SDIntegrationManager equations, int odeSize, int naeSize) {
		this(equations, odeSize, naeSize, NewtonIteration.JACOBIAN_EACH_ITERATION, "NEWTON-CLASSIC");
	}

	ClassicNewtonNaeSolver(SDIntegrationManager equations, int odeSize, int naeSize, int jacobianMode, String name) {
		super(equations);
		newton = new NewtonIteration(equations, odeSize, naeSize, jacobianMode);
		this.name = name;
	}

	@Override
	public int integrate(double x0, double xEnd, double[] y, double[] yp, int itol, int iout, double atol, double rtol) {
		x = xEnd;
		try {
			int res = newton.solve(x, y, yp, atol, rtol);
			if (res == NewtonIteration.SUCCESS && iout == 1) {
				res = equations.SOLOUT(x, y, null);
			}
			return res;
		} catch (IntegrationException ex) {
			throw ex.unwrap();
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getErrorMessage(int errIndex) {
		return NewtonIteration.getErrorMessage(errIndex);
	}
}
