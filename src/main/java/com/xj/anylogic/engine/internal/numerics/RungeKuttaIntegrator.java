package com.xj.anylogic.engine.internal.numerics;

import com.xj.anylogic.engine.SDIntegrationManager;

/**
 * explicit Runge-Kutta(4) method<br>
 */
public final class RungeKuttaIntegrator extends IntegrationSolver {
  private static final long serialVersionUID = -358650229454060713L;

  private boolean running = false;

  private double maxStep = 0;

  private int size = 0;

  private double[] derivatives = null;

  private double[] auxiliary = null;

  private String errorMessage = "";

  /**
   * One Stage per variable holds the step's starting value and the first three increments, kept
   * until the stage-4 combination.
   */
  private Stage[] stages = null;

  /**
   * Per-variable values of one integration step
   */
  private final class Stage {
    double base = 0;

    double k1 = 0;

    double k2 = 0;

    double k3 = 0;
  }

  /**
   * Initializes a new instance of RungeKuttaIntegrator <br>
   * Requires upper bound for solution step size
   *
   * @param manager integration manager
   * @param size2   number of ODE's
   * @param maxSize maximum number of auxiliary data
   * @param maxStep Maximum allowed simulation step
   */
  public RungeKuttaIntegrator(SDIntegrationManager manager, int size2, int maxSize, double maxStep) {
    super(manager);

    this.size = size2;
    this.maxStep = maxStep;

    // With size2 of zero or less, the arrays stay null and integrate returns -1 before using them.
    if (size2 > 0) {
      derivatives = new double[size2];
      stages = new Stage[size2];

      for (int i = 0; i < size2; i++) {
        stages[i] = new Stage();
      }
    }

    // With maxSize of zero or less, auxiliary stays null and is passed to FEX as null.
    if (maxSize > 0) {
      auxiliary = new double[maxSize];
    }
  }

  /**
   * @param x0   starting point
   * @param xEnd end point
   * @param y    state variables
   * @param yp   current derivatives
   * @param itol not used
   * @param iout 1 to call SOLOUT after each step
   * @param atol not used
   * @param rtol not used
   * @return status code
   * @see IntegrationSolver#integrate(double, double, double[], double[], int, int, double, double)
   */
  @Override
  public final int integrate(double x0, double xEnd, double[] y, double[] yp, int itol, int iout, double atol, double rtol) {
    int res = 0;
    if (size <= 0) {
      return -1;
    }

    x = x0;
    double h = 0;

    running = true;

    try {
      // Each pass advances x by one step. computeStepSize clears running on the final step, so the
      // loop ends with x at or within epsilon of xEnd unless a callback returns nonzero.
      while (running) {
        h = computeStepSize(xEnd);

        // A nonzero FEX code ends integration at once, with x and y left at the failing stage's
        // intermediate values.
        if ((res = rk4Step(h, y, yp)) != 0) {
          return res;
        }

        if (iout == 1) {
          // A nonzero SOLOUT result stops the loop and is returned as the status.
          res = equations.SOLOUT(x, y, yp);

          if (res != 0) {
            break;
          } // if
        } // if
      } // while
    } catch (Exception ex) {
      // IntegrationException is rethrown unwrapped. Any other exception becomes status -8, whose
      // text getErrorMessage(-8) returns.
      if (ex instanceof IntegrationException) {
        throw ((IntegrationException) ex).unwrap();
      }
      else {
        errorMessage = ("EXCEPTION:  " + ex.toString());
        return (-8);
      }
    }
    return (res);
  }

  /**
   * Takes steps of maxStep until the remainder fits, then one exact remainder step. For x = 0,
   * xEnd = 1 and maxStep = 0.3, the steps are 0.3, 0.3, 0.3, 0.1. A remainder within epsilon gives
   * a zero step, which leaves x and y unchanged.
   */
  private double computeStepSize(double xEnd) {
    double declaredStep = 0;

    if (xEnd > x + maxStep) {
      declaredStep = maxStep;
    }
    else if (xEnd > x + epsilon) {
      declaredStep = xEnd - x;
      running = false;
    }
    else {
      declaredStep = 0;
      running = false;
    }

    return (declaredStep);
  }

  private int rk4Step(double h, double[] y, double[] yp) {
    int rc = 0;

    for (int i = 0; i < size; i++) {
      stages[i].base = y[i];
    }

    if ((rc = equations.FEX(x, y, yp, derivatives, auxiliary)) != 0) {
      return (rc);
    }

    // stage 1
    for (int i = 0; i < size; i++) {
      double k = h * derivatives[i];
      y[i] = stages[i].base + ((k) * 0.5);
      stages[i].k1 = k;
    }
    // x moves to the midpoint here. Stages 2 and 3 are evaluated there, and the second half-step
    // brings x to x + h for stage 4.
    x = x + h * 0.5;
    if ((rc = equations.FEX(x, y, yp, derivatives, auxiliary)) != 0) {
      return (rc);
    }

    // stage 2
    for (int i = 0; i < size; i++) {
      double k = h * derivatives[i];
      y[i] = stages[i].base + ((k) * 0.5);
      stages[i].k2 = k;
    }
    if ((rc = equations.FEX(x, y, yp, derivatives, auxiliary)) != 0) {
      return (rc);
    }

    // stage 3
    for (int i = 0; i < size; i++) {
      double k = h * derivatives[i];
      y[i] = stages[i].base + k;
      stages[i].k3 = k;
    }
    x = x + h * 0.5;
    if ((rc = equations.FEX(x, y, yp, derivatives, auxiliary)) != 0) {
      return (rc);
    }

    // stage 4
    for (int i = 0; i < size; i++) {
      double k = h * derivatives[i];
      // Weighted average (k1 + 2k2 + 2k3 + k4) / 6 applied to the base values, overwriting the
      // stage-3 trial values in y.
      y[i] = stages[i].base + ((stages[i].k1 + 2 * stages[i].k2 + 2 * stages[i].k3 + k) / 6.0);
    }

    return (rc);
  }

  @Override
  public final String getName() {
    return ("RK4");
  }

  @Override
  public final String getErrorMessage(int errIndex) {
    String errorMessage = "";
    switch (errIndex) {
    case -1:
      errorMessage = ("Input is not consistent");
      break;
    case 22:
      errorMessage = ("Error in equations");
      break;
    case 23:
      errorMessage = ("Error in formulas");
      break;
    case 25:
      errorMessage = ("Error in predicates");
      break;
    case -8:
      errorMessage = this.errorMessage;
      break;
    case 1:
      errorMessage = ("COMPUTATION SUCCESSFUL, INTERRUPTED by SOLOUT");
      break;
    case 0:
      errorMessage = ("COMPUTATION SUCCESSFUL");
      break;
    default:
      errorMessage = ("IER = " + errIndex + ":  Something wrong");
    } // switch
    return (errorMessage);
  }

  /**
   * @param maxStep maximum allowed step
   */
  public final void setMaxStep(double maxStep) {
    this.maxStep = maxStep;
  }
}
