package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * Embedded Runge-Kutta 4(5) method of Dormand and Prince with step size control for the
 * differential equations. At every stage the algebraic equations are solved by the Newton method
 * for the stage values of the differential variables.
 */
public final class RungeKutta45NewtonDaeSolver extends IntegrationSolver {

	private static final long serialVersionUID = -1956208312670430641L;

	private static final double C2 = 1.0 / 5, C3 = 3.0 / 10, C4 = 4.0 / 5, C5 = 8.0 / 9;
	private static final double A21 = 1.0 / 5;
	private static final double A31 = 3.0 / 40, A32 = 9.0 / 40;
	private static final double A41 = 44.0 / 45, A42 = -56.0 / 15, A43 = 32.0 / 9;
	private static final double A51 = 19372.0 / 6561, A52 = -25360.0 / 2187, A53 = 64448.0 / 6561, A54 = -212.0 / 729;
	private static final double A61 = 9017.0 / 3168, A62 = -355.0 / 33, A63 = 46732.0 / 5247, A64 = 49.0 / 176, A65 = -5103.0 / 18656;
	private static final double B1 = 35.0 / 384, B3 = 500.0 / 1113, B4 = 125.0 / 192, B5 = -2187.0 / 6784, B6 = 11.0 / 84;
	// differences of the 5th and 4th order weights: the local error estimate
	private static final double E1 = 71.0 / 57600, E3 = -71.0 / 16695, E4 = 71.0 / 1920, E5 = -17253.0 / 339200, E6 = 22.0 / 525, E7 = -1.0 / 40;

	private static final int MAX_STEPS = 100000;
	static final int TOO_MANY_STEPS = -2;
	static final int STEP_TOO_SMALL = -3;

	private final int odeSize;
	private final int naeSize;
	private final NewtonIteration newton;
	private final double[][] k;
	private final double[] stage;
	private final double[] next;
	private final double[] algebraic;
	private final double[] residual;
	/** The last accepted step size, the first guess for the next call */
	private double lastStep = Double.NaN;

	public RungeKutta45NewtonDaeSolver(SDIntegrationManager equations, int odeSize, int naeSize) {
		super(equations);
		this.odeSize = odeSize;
		this.naeSize = naeSize;
		newton = naeSize > 0 ? new NewtonIteration(equations, odeSize, naeSize, NewtonIteration.JACOBIAN_ON_FAILURE) : null;
		k = new double[7][odeSize];
		stage = new double[odeSize];
		next = new double[odeSize];
		algebraic = naeSize > 0 ? new double[naeSize] : null;
		residual = naeSize > 0 ? new double[naeSize] : null;
	}

	/**
	 * Computes the derivatives at (t, y) into d, solving the algebraic equations first
	 */
	private int derivatives(double t, double[] y, double[] z, double[] d, double atol, double rtol) {
		if (newton != null) {
			int res = newton.solve(t, y, z, atol, rtol);
			if (res != NewtonIteration.SUCCESS) {
				return res;
			}
		}
		equations.FEX(t, y, z, d, residual);
		return 0;
	}

	@Override
	public int integrate(double x0, double xEnd, double[] y, double[] yp, int itol, int iout, double atol, double rtol) {
		x = x0;
		double span = xEnd - x0;
		try {
			if (!(span > epsilon)) {
				return newton != null ? newton.solve(x, y, yp, atol, rtol) : 0;
			}
			double h = Double.isNaN(lastStep) ? span : Math.min(lastStep, span);
			int res = derivatives(x, y, yp, k[0], atol, rtol);
			if (res != 0) {
				return res;
			}
			for (int steps = 0; xEnd - x > epsilon; steps++) {
				if (steps >= MAX_STEPS) {
					return TOO_MANY_STEPS;
				}
				if (h > xEnd - x) {
					h = xEnd - x;
				}
				if (naeSize > 0) {
					System.arraycopy(yp, 0, algebraic, 0, naeSize);
				}
				if ((res = stages(h, y, atol, rtol)) != 0) {
					return res;
				}
				double err = 0;
				for (int i = 0; i < odeSize; i++) {
					double e = h * (E1 * k[0][i] + E3 * k[2][i] + E4 * k[3][i] + E5 * k[4][i] + E6 * k[5][i] + E7 * k[6][i]);
					double sc = atol + rtol * Math.max(Math.abs(y[i]), Math.abs(next[i]));
					err += (e / sc) * (e / sc);
				}
				err = odeSize > 0 ? Math.sqrt(err / odeSize) : 0;
				if (err <= 1.0) {
					// accept: the stage 7 derivatives are those at the new point
					x += h;
					System.arraycopy(next, 0, y, 0, odeSize);
					if (naeSize > 0) {
						System.arraycopy(algebraic, 0, yp, 0, naeSize);
					}
					System.arraycopy(k[6], 0, k[0], 0, odeSize);
					lastStep = h;
				}
				double factor = err == 0 ? 5.0 : Math.min(5.0, Math.max(0.2, 0.9 * Math.pow(err, -0.2)));
				h *= factor;
				if (h < epsilon) {
					return STEP_TOO_SMALL;
				}
			}
			// leave the model with the values at the end point
			equations.FEX(x, y, yp, k[0], residual);
			// the steps are inner to the interval: SOLOUT is told about its end point only
			return iout == 1 ? equations.SOLOUT(x, y, null) : 0;
		} catch (IntegrationException ex) {
			throw ex.unwrap();
		}
	}

	/**
	 * Computes the stages 2..7 from k[0] = f(x, y); the 5th order solution goes to next, the
	 * algebraic values at it to algebraic
	 */
	private int stages(double h, double[] y, double atol, double rtol) {
		int res;
		for (int i = 0; i < odeSize; i++) {
			stage[i] = y[i] + h * A21 * k[0][i];
		}
		if ((res = derivatives(x + C2 * h, stage, algebraic, k[1], atol, rtol)) != 0) {
			return res;
		}
		for (int i = 0; i < odeSize; i++) {
			stage[i] = y[i] + h * (A31 * k[0][i] + A32 * k[1][i]);
		}
		if ((res = derivatives(x + C3 * h, stage, algebraic, k[2], atol, rtol)) != 0) {
			return res;
		}
		for (int i = 0; i < odeSize; i++) {
			stage[i] = y[i] + h * (A41 * k[0][i] + A42 * k[1][i] + A43 * k[2][i]);
		}
		if ((res = derivatives(x + C4 * h, stage, algebraic, k[3], atol, rtol)) != 0) {
			return res;
		}
		for (int i = 0; i < odeSize; i++) {
			stage[i] = y[i] + h * (A51 * k[0][i] + A52 * k[1][i] + A53 * k[2][i] + A54 * k[3][i]);
		}
		if ((res = derivatives(x + C5 * h, stage, algebraic, k[4], atol, rtol)) != 0) {
			return res;
		}
		for (int i = 0; i < odeSize; i++) {
			stage[i] = y[i] + h * (A61 * k[0][i] + A62 * k[1][i] + A63 * k[2][i] + A64 * k[3][i] + A65 * k[4][i]);
		}
		if ((res = derivatives(x + h, stage, algebraic, k[5], atol, rtol)) != 0) {
			return res;
		}
		for (int i = 0; i < odeSize; i++) {
			next[i] = y[i] + h * (B1 * k[0][i] + B3 * k[2][i] + B4 * k[3][i] + B5 * k[4][i] + B6 * k[5][i]);
		}
		return derivatives(x + h, next, algebraic, k[6], atol, rtol);
	}

	@Override
	public String getName() {
		return "RK45-NEWTON";
	}

	@Override
	public String getErrorMessage(int errIndex) {
		switch (errIndex) {
		case TOO_MANY_STEPS:
			return "Too many steps";
		case STEP_TOO_SMALL:
			return "The step size becomes too small";
		default:
			return NewtonIteration.getErrorMessage(errIndex);
		}
	}
}
