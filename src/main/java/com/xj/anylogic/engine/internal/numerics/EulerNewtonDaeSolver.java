package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Explicit Euler method with fixed step for the differential equations. The algebraic equations,
 * if any, are solved by the Newton method at the start of each step; with the predictor on, the
 * Newton iterations start from the algebraic values extrapolated from the two previous steps.
 */
public class EulerNewtonDaeSolver extends IntegrationSolver {

	private static final long serialVersionUID = 6032119844367102870L;

	/** Extrapolate the algebraic values for the first Newton iteration */
	boolean usePredictor = true;

	/** Solves the algebraic equations, null when there are none to solve */
	NewtonIteration method;

	private double stepSize;
	private final int odeSize;
	private final int naeSize;
	private final double[] derivatives;
	private final double[] residual;
	private final double[] last;
	private final double[] beforeLast;
	private double lastTime;
	private double beforeLastTime;
	private int solutions;

	public EulerNewtonDaeSolver(SDIntegrationManager equations, int dimensionODE, int dimensionDAE, double step) {
		super(equations);
		this.odeSize = dimensionODE;
		this.naeSize = dimensionDAE;
		this.stepSize = step;
		derivatives = dimensionODE > 0 ? new double[dimensionODE] : null;
		residual = dimensionDAE > 0 ? new double[dimensionDAE] : null;
		last = dimensionDAE > 0 ? new double[dimensionDAE] : null;
		beforeLast = dimensionDAE > 0 ? new double[dimensionDAE] : null;
		method = dimensionDAE > 0 ? new NewtonIteration(equations, dimensionODE, dimensionDAE, NewtonIteration.JACOBIAN_EACH_SOLUTION) : null;
	}

	/**
	 * @param step the step of the method
	 */
	public final void setStepSize(double step) {
		this.stepSize = step;
	}

	@Override
	public int integrate(double x0, double xEnd, double[] y, double[] yp, int itol, int iout, double atol, double rtol) {
		if (!(stepSize > 0)) {
			return -1;
		}
		x = x0;
		int res = 0;
		try {
			while (xEnd - x > epsilon) {
				double h = Math.min(stepSize, xEnd - x);
				res = solveAlgebraic(x, y, yp, atol, rtol);
				if (res != 0) {
					return res;
				}
				equations.FEX(x, y, yp, derivatives, residual);
				for (int i = 0; i < odeSize; i++) {
					y[i] += h * derivatives[i];
				}
				x += h;
				// a nonzero SOLOUT result stops the integration and is returned as the status
				if (iout == 1 && (res = equations.SOLOUT(x, y, null)) != 0) {
					break;
				}
			}
			// the algebraic values must agree with the differential ones where the integration ends
			int alg = solveAlgebraic(x, y, yp, atol, rtol);
			return alg != 0 ? alg : res;
		} catch (IntegrationException ex) {
			throw ex.unwrap();
		}
	}

	private int solveAlgebraic(double t, double[] y, double[] z, double atol, double rtol) {
		if (method == null || naeSize == 0) {
			return 0;
		}
		if (usePredictor && solutions == 2 && t > lastTime) {
			// linear extrapolation through the two last solutions
			double k = (t - lastTime) / (lastTime - beforeLastTime);
			for (int i = 0; i < naeSize; i++) {
				z[i] = last[i] + k * (last[i] - beforeLast[i]);
			}
		}
		int res = method.solve(t, y, z, atol, rtol);
		if (res == NewtonIteration.SUCCESS) {
			if (solutions > 0 && t > lastTime) {
				System.arraycopy(last, 0, beforeLast, 0, naeSize);
				beforeLastTime = lastTime;
				solutions = 2;
			} else if (solutions == 0) {
				solutions = 1;
			}
			System.arraycopy(z, 0, last, 0, naeSize);
			lastTime = t;
		}
		return res;
	}

	@Override
	public String getName() {
		return method == null ? "EULER" : "EULER-NEWTON";
	}

	@Override
	public String getErrorMessage(int errIndex) {
		if (errIndex == -1) {
			return "The step size is not positive";
		}
		return NewtonIteration.getErrorMessage(errIndex);
	}
}
