package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

import java.io.Serializable;

/**
 * Newton's method for the algebraic equations F(t, y, z) = 0 of a model, solved for z with the
 * differential variables y fixed. The Jacobian dF/dz is computed by finite differences and
 * factored by Gaussian elimination with partial pivoting. How often it is renewed is what tells
 * the Newton solvers apart.
 */
final class NewtonIteration implements Serializable {

	private static final long serialVersionUID = -7709256478120329915L;

	/** New Jacobian on every iteration */
	static final int JACOBIAN_EACH_ITERATION = 0;
	/** New Jacobian at the start of every solution, kept during its iterations */
	static final int JACOBIAN_EACH_SOLUTION = 1;
	/** Jacobian kept from solution to solution, renewed only when the iterations fail */
	static final int JACOBIAN_ON_FAILURE = 2;

	static final int SUCCESS = 0;
	static final int NOT_CONVERGED = 2;
	static final int SINGULAR = 3;

	private static final int MAX_ITERATIONS = 50;

	private final SDIntegrationManager equations;
	private final int mode;
	private final int size;
	private final double[] derivatives;
	private final double[] residual;
	private final double[] shifted;
	private final double[] delta;
	private final double[] start;
	private final double[][] jacobian;
	private final int[] pivots;
	private boolean factored;

	NewtonIteration(SDIntegrationManager equations, int odeSize, int naeSize, int mode) {
		this.equations = equations;
		this.mode = mode;
		this.size = naeSize;
		derivatives = odeSize > 0 ? new double[odeSize] : null;
		residual = new double[naeSize];
		shifted = new double[naeSize];
		delta = new double[naeSize];
		start = new double[naeSize];
		jacobian = new double[naeSize][naeSize];
		pivots = new int[naeSize];
	}

	/**
	 * Solves F(t, y, z) = 0 for z, starting from the given z.
	 *
	 * @return {@link #SUCCESS}, {@link #NOT_CONVERGED} or {@link #SINGULAR}
	 */
	int solve(double t, double[] y, double[] z, double atol, double rtol) {
		System.arraycopy(z, 0, start, 0, size);
		boolean fresh = false;
		if (mode != JACOBIAN_ON_FAILURE || !factored) {
			if (!renewJacobian(t, y, z)) {
				return SINGULAR;
			}
			fresh = true;
		}
		while (true) {
			if (iterate(t, y, z, atol, rtol)) {
				return SUCCESS;
			}
			if (fresh || mode == JACOBIAN_EACH_ITERATION) {
				return NOT_CONVERGED;
			}
			// the kept Jacobian did not do: start again with a new one
			System.arraycopy(start, 0, z, 0, size);
			if (!renewJacobian(t, y, z)) {
				return SINGULAR;
			}
			fresh = true;
		}
	}

	private boolean iterate(double t, double[] y, double[] z, double atol, double rtol) {
		for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
			if (iteration > 0 && mode == JACOBIAN_EACH_ITERATION && !renewJacobian(t, y, z)) {
				return false;
			}
			evaluate(t, y, z, residual);
			for (int i = 0; i < size; i++) {
				delta[i] = -residual[i];
			}
			backSubstitute(delta);
			boolean converged = true;
			for (int i = 0; i < size; i++) {
				z[i] += delta[i];
				if (!(Math.abs(delta[i]) <= atol + rtol * Math.abs(z[i]))) {
					converged = false;
				}
			}
			if (converged) {
				// leave the model with the solution
				evaluate(t, y, z, residual);
				return true;
			}
		}
		return false;
	}

	private void evaluate(double t, double[] y, double[] z, double[] f) {
		equations.FEX(t, y, z, derivatives, f);
	}

	/**
	 * Computes the Jacobian at z by forward differences and factors it; false if it is singular
	 */
	private boolean renewJacobian(double t, double[] y, double[] z) {
		evaluate(t, y, z, residual);
		for (int j = 0; j < size; j++) {
			double zj = z[j];
			double h = Math.sqrt(MachineParameters.epsilon) * Math.max(Math.abs(zj), 1.0);
			z[j] = zj + h;
			evaluate(t, y, z, shifted);
			z[j] = zj;
			for (int i = 0; i < size; i++) {
				jacobian[i][j] = (shifted[i] - residual[i]) / h;
			}
		}
		factored = factor();
		return factored;
	}

	/**
	 * LU factorization in place with partial pivoting
	 */
	private boolean factor() {
		for (int k = 0; k < size; k++) {
			int p = k;
			for (int i = k + 1; i < size; i++) {
				if (Math.abs(jacobian[i][k]) > Math.abs(jacobian[p][k])) {
					p = i;
				}
			}
			pivots[k] = p;
			if (jacobian[p][k] == 0 || Double.isNaN(jacobian[p][k])) {
				return false;
			}
			if (p != k) {
				for (int j = k; j < size; j++) {
					double tmp = jacobian[p][j];
					jacobian[p][j] = jacobian[k][j];
					jacobian[k][j] = tmp;
				}
			}
			for (int i = k + 1; i < size; i++) {
				double m = jacobian[i][k] /= jacobian[k][k];
				for (int j = k + 1; j < size; j++) {
					jacobian[i][j] -= m * jacobian[k][j];
				}
			}
		}
		return true;
	}

	/**
	 * Solves J x = b with the factored Jacobian, b is replaced with x
	 */
	private void backSubstitute(double[] b) {
		for (int k = 0; k < size; k++) {
			int p = pivots[k];
			if (p != k) {
				double tmp = b[p];
				b[p] = b[k];
				b[k] = tmp;
			}
			for (int i = k + 1; i < size; i++) {
				b[i] -= jacobian[i][k] * b[k];
			}
		}
		for (int k = size - 1; k >= 0; k--) {
			for (int j = k + 1; j < size; j++) {
				b[k] -= jacobian[k][j] * b[j];
			}
			b[k] /= jacobian[k][k];
		}
	}

	static String getErrorMessage(int code) {
		switch (code) {
		case SUCCESS:
			return "COMPUTATION SUCCESSFUL";
		case NOT_CONVERGED:
			return "Newton iterations do not converge";
		case SINGULAR:
			return "The Jacobian of the algebraic equations is singular";
		default:
			return "IER = " + code + ":  Something wrong";
		}
	}
}
