package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

import java.io.Serializable;

/**
 * Base of the numerical solvers of the model equations. The equations are reached through the
 * integration manager: {@link SDIntegrationManager#FEX} computes the derivatives of the
 * differential variables and the residuals of the algebraic equations,
 * {@link SDIntegrationManager#SOLOUT} is told about each completed step.
 */
public abstract class IntegrationSolver implements Serializable {

	private static final long serialVersionUID = -4153093340474208916L;

	/** The equations being solved */
	protected final SDIntegrationManager equations;

	/** The current value of the independent variable (time) */
	protected double x;

	/** Intervals of time shorter than this are not integrated */
	protected double epsilon = 1e-10;

	/** Time of the start of the current step, set by the integration manager */
	public double previousTime;

	protected IntegrationSolver(SDIntegrationManager equations) {
		this.equations = equations;
	}

	/**
	 * Solves the equations from time x0 to time xEnd.
	 *
	 * @param x0 starting point
	 * @param xEnd end point
	 * @param y values of the differential variables, replaced with the values at xEnd
	 * @param yp values of the algebraic variables, replaced with the values at xEnd
	 * @param itol tolerance mode
	 * @param iout 1 to call SOLOUT after each step
	 * @param atol absolute tolerance
	 * @param rtol relative tolerance
	 * @return status code, 0 on success; see {@link #getErrorMessage(int)}
	 */
	public abstract int integrate(double x0, double xEnd, double[] y, double[] yp, int itol, int iout, double atol, double rtol);

	/**
	 * Returns the short name of the method
	 */
	public abstract String getName();

	/**
	 * Returns the text of the given status code
	 */
	public abstract String getErrorMessage(int errIndex);
}
