package com.xj.anylogic.engine;

import com.xj.anylogic.engine.internal.numerics.PolynomialFit;
import com.xj.anylogic.engine.internal.support.EngineHelpers;
import com.xj.anylogic.engine.internal.support.Messages;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The main purpose of the TableFunction class is the interpolation of functions
 * given by the set of discrete values, for which no explicit function
 * representation is defined. The argument values are sorted in the ascending
 * order. If duplicate entries are found a runtime error is generated.
 */
public class TableFunction implements Serializable {
  private static final long serialVersionUID = 1850888821115257512L;
  /**
   * Interpolation is undefined
   */
  public static final InterpolationType INTERPOLATION_NONE = InterpolationType.INTERPOLATION_NONE;
  /**
   * Step interpolation option
   */
  public static final InterpolationType INTERPOLATION_STEP = InterpolationType.INTERPOLATION_STEP;
  /**
   * Linear interpolation option
   */
  public static final InterpolationType INTERPOLATION_LINEAR = InterpolationType.INTERPOLATION_LINEAR;
  /**
   * Interpolation option - cubic splines
   */
  public static final InterpolationType INTERPOLATION_SPLINE = InterpolationType.INTERPOLATION_SPLINE;
  /**
   * Approximation option - the polynomial function of given order is fitted to
   * known data
   */
  public static final InterpolationType INTERPOLATION_APPROXIMATION = InterpolationType.INTERPOLATION_APPROXIMATION;

  /**
   * Values out of range are not defined - any access results in error.
   */
  public static final OutOfRangeAction OUTOFRANGE_ERROR = OutOfRangeAction.OUTOFRANGE_ERROR;
  /**
   * Function takes value identical to the border one.
   */
  public static final OutOfRangeAction OUTOFRANGE_NEAREST = OutOfRangeAction.OUTOFRANGE_NEAREST;
  /**
   * Function takes custom default value.
   */
  public static final OutOfRangeAction OUTOFRANGE_CUSTOM = OutOfRangeAction.OUTOFRANGE_CUSTOM;
  /**
   * Function is periodically repeated according to its definition on the base
   * domain:
   * <code>[argMin, ..., argMax]  f(argMin) = f(argMax) = item[0]</code>
   */
  public static final OutOfRangeAction OUTOFRANGE_REPEAT = OutOfRangeAction.OUTOFRANGE_REPEAT;
  /**
   * Applicable to <code>INTERPOLATION_STEP</code>,
   * <code>INTERPOLATION_LINEAR</code>, <code>INTERPOLATION_SPLINE</code>:
   * Function is continued by infinite extrapolation
   */
  public static final OutOfRangeAction OUTOFRANGE_EXTRAPOLATE = OutOfRangeAction.OUTOFRANGE_EXTRAPOLATE;

  /**
   * Interpolation (approximation) type
   */
  private InterpolationType interpolationType;
  /**
   * Action taken for argument values out of range
   */
  private OutOfRangeAction outOfRangeAction;
  /**
   * Custom value for out-of-range arguments
   */
  private double outOfRangeDefaultValue;
  /**
   * Prepared sorted arguments of defined values
   */
  private double[] arguments;
  /**
   * Prepared sorted values according to arguments
   */
  private double[] values;
  /**
   * Second derivatives provided in form of splines
   */
  private double[] secondDerivatives;
  /**
   * Approximating function provided in form of polynomial coefficients
   */
  private transient PolynomialFit approximation;
  /**
   * Order of approximating polynomial
   */
  private int approximationOrder;

  /**
   * Creates a table function with approximation order 1.
   * 
   * @param arguments
   * @param values
   * @param interpolationType
   * @param outOfRangeAction
   * @param outOfRangeDefaultValue
   */
  @Deprecated
  public TableFunction(double[] arguments, double[] values, InterpolationType interpolationType, OutOfRangeAction outOfRangeAction, double outOfRangeDefaultValue) {
    this(arguments, values, interpolationType, 1, outOfRangeAction, outOfRangeDefaultValue);
  }

  /**
   * Creates a table function.
   * 
   * @param arguments
   * @param values
   * @param interpolationType
   * @param approximationOrder
   * @param outOfRangeAction
   * @param outOfRangeDefaultValue
   */
  public TableFunction(double[] arguments, double[] values, InterpolationType interpolationType, int approximationOrder, OutOfRangeAction outOfRangeAction, double outOfRangeDefaultValue) {
    // The type is validated and stored before setArgumentsAndValues runs, because that call reads
    // it to decide whether to build splines or a polynomial fit.
    checkInterpolationType(interpolationType);
    this.interpolationType = interpolationType;
    if (this.interpolationType == INTERPOLATION_APPROXIMATION) {
      // Checked against the raw argument array, so the order must be below the number of points.
      // For example, 3 points allow orders 0 to 2.
      checkApproximationOrder(approximationOrder, arguments);
    }
    this.approximationOrder = approximationOrder;
    checkOutOfRangeAction(outOfRangeAction);
    this.outOfRangeAction = outOfRangeAction;
    this.outOfRangeDefaultValue = outOfRangeDefaultValue;
    setArgumentsAndValues(arguments, values);
  }

  /**
   * Returns the interpolated (approximated) value of function which corresponds
   * to given argument.
   */
  public double get(double arg) {
    // With no interpolation, only exact matches of stored arguments return a value. The
    // out-of-range action plays no part here.
    if (this.interpolationType == INTERPOLATION_NONE) {
      // 
      // No interpolation: only explicitly defined argument values are allowed
      // 

      // special handling if number of defined arguments are less or equal than
      // 1
      if (this.arguments.length >= 2) {
        // findIndex gives the largest stored argument not above arg, so the equality test is what
        // rejects arguments between points.
        int nearest = findIndex(arg);
        if (arg == this.arguments[nearest]) {
          return values[nearest];
        }
      } else if (this.arguments.length == 1) {
        if (arg == this.arguments[0]) {
          return values[0];
        }
      }
      // Also reached for an empty table.
      throw new RuntimeException(String.format(Messages.NO_VALUE_FOR_ARGUMENT, arg));
    }

    // special handling if less than two arguments are defined
    if (this.arguments.length < 2) {
      // With zero points, NEAREST, REPEAT and EXTRAPOLATE return NaN. With one point, they return
      // that point's value for any argument.
      double def = Double.NaN;
      if (this.arguments.length == 1) {
        // value of single defined item
        def = values[0];
        if (arg == this.arguments[0]) {
          return def;
        }
      }

      // value outside range with one defined point
      switch (this.outOfRangeAction) {
        case OUTOFRANGE_ERROR:
          throw new RuntimeException(String.format(Messages.ARGUMENT_OUT_OF_RANGE, arg));
        case OUTOFRANGE_CUSTOM:
          return this.outOfRangeDefaultValue;
        case OUTOFRANGE_REPEAT:
        case OUTOFRANGE_EXTRAPOLATE:
        case OUTOFRANGE_NEAREST:
          return def;
      }
    }
    // take action for values out of range
    if (arg < this.arguments[0] || arg > this.arguments[this.arguments.length - 1]) {
      // EXTRAPOLATE has no case here, so arg keeps its out-of-range value and the interpolation
      // below extends the end segments.
      switch (this.outOfRangeAction) {
        case OUTOFRANGE_ERROR:
          throw new RuntimeException(String.format(Messages.ARGUMENT_OUT_OF_RANGE, arg));
        case OUTOFRANGE_NEAREST:
          if (arg < this.arguments[0]) {
            return values[0];
          } else {
            return values[values.length - 1];
          }
        case OUTOFRANGE_CUSTOM:
          return this.outOfRangeDefaultValue;
        case OUTOFRANGE_REPEAT:
          // Maps arg into the base period. Example: for arguments [2, 12] the interval is 10, arg
          // 25 gives i = 2 and maps to 5, and arg -3 gives i = 0 and maps to 7.
          double interval = this.arguments[this.arguments.length - 1] - this.arguments[0];
          double shift = arg - this.arguments[0];
          int i = (int) (shift / interval);
          if (i > 0) {
            shift = arg - i * interval;
          } else {
            shift = arg + interval * (1 - i);
          }
          // correct due to rounding errors
          if (shift < this.arguments[0] || shift >= this.arguments[this.arguments.length - 1]) {
            shift = this.arguments[0];
          }
          arg = shift;

      }
    }
    switch (interpolationType) {
      // findIndex clamps below the first argument to 0 and above the last to the last index. Step
      // extrapolation therefore behaves like NEAREST.
      case INTERPOLATION_STEP: {
        // 
        // Find such index, that argument[index] <= x < argument[index + 1]
        // and return the value at that index.
        // 
        int index = findIndex(arg);
        return values[index];
      }
      case INTERPOLATION_LINEAR: {
        // 
        // Find such index, that argument[index] <= x <= argument[index + 1]
        // 
        int index = findIndex(arg);
        // The last index is reached only at or beyond the last argument. Extrapolation then reuses
        // the final segment. Below the range, index 0 already extrapolates the first segment.
        if (index == this.arguments.length - 1) {
          // last item in argument values
          if (this.outOfRangeAction != OUTOFRANGE_EXTRAPOLATE) {
            // for absolute last argument use the value identical to the last item
            return values[this.arguments.length - 1];
          } else {
            index--; // take two items at the end and extrapolate
          }
        }
        // Example: arguments [0, 10], values [0, 20] and arg 15 with extrapolation use segment 0,
        // giving 0 + 20 * 15 / 10 = 30.
        return values[index]
                    + (values[index + 1] - values[index])
                    * (arg - this.arguments[index]) / (this.arguments[index + 1] - this.arguments[index]);
      }
      case INTERPOLATION_SPLINE: {
        // 
        // Find such index, that argument[index] <= x <= argument[index + 1]
        // 
        int index = findIndex(arg);
        if (index == this.arguments.length - 1) {
          // last item in argument values
          if (this.outOfRangeAction != OUTOFRANGE_EXTRAPOLATE) {
            // for absolute last argument use the value identical to the last item
            return values[this.arguments.length - 1];
          } else {
            index--; // take two items at the end and extrapolate
          }
        }
        // Cubic spline on one segment: a + b = 1, and the second-derivative terms vanish at both
        // knots. The formula is also used outside the segment when extrapolating.
        double hi = this.arguments[index + 1] - this.arguments[index];
        double a = (this.arguments[index + 1] - arg) / hi;
        double b = (arg - this.arguments[index]) / hi;
        return a * values[index] + b * values[index + 1]
          + ((a * a * a - a) * secondDerivatives[index] + (b * b * b - b) * secondDerivatives[index + 1]) * (hi * hi) / 6.0;
      }
      case INTERPOLATION_APPROXIMATION:
        // The fitted polynomial is evaluated for any arg, and for EXTRAPOLATE also beyond the
        // range. It is rebuilt on every data, order or type change and after deserialization.
        return approximation.evaluate(arg);
      default:
        throw new RuntimeException(String.format(Messages.UNSUPPORTED_INTERPOLATION_TYPE, interpolationType));
    }
  }

  /**
   * Prepares arguments and values for this function. The given arrays are
   * used directly (not copied) and sorted in place.
   * <p>
   * <strong>Do not attempt to modify arrays returned from the
   * <code>getArguments()</code> and <code>getValues()</code> methods after
   * invoking <code>setArgumentsAndValues(...)</code>. It's up to the
   * <code>TableFunction</code> class to keep these arrays intact and consistent
   * as internal data structure.</strong>
   * <p>
   * As an alternative, internal arrays can be obtained by
   * <code>getArguments()</code> and <code>getValues()</code> methods, modified
   * and then used again in <code>setArgumentsAndValues(...)</code> to update
   * this <code>TableFunction</code>.
   * 
   * @param arguments
   * @param values
   */
  public void setArgumentsAndValues(double[] arguments, double[] values) {
    // set references directly
    this.arguments = arguments;
    // The caller's arrays become the internal storage and are reordered in place below.
    this.values = values;

    if (this.arguments.length != this.values.length) {
      throw new RuntimeException(Messages.ARGUMENTS_VALUES_LENGTH_MISMATCH);
    }
    // check for duplicates and sort items
    if (this.arguments.length > 1) {
      // order all items
      boolean change = false;
      // Bubble sort, quadratic in the number of points. Each value is swapped together with its
      // argument, so the pairs stay matched.
      do {
        change = false;
        for (int i = 0; i < this.arguments.length - 1; i++) {
          if (this.arguments[i + 1] < this.arguments[i]) {
            // swap items
            double r = this.arguments[i];
            this.arguments[i] = this.arguments[i + 1];
            this.arguments[i + 1] = r;
            r = this.values[i];
            this.values[i] = this.values[i + 1];
            this.values[i + 1] = r;
            change = true;
          }
        }
      } while (change);
      // check duplicates
      for (int i = 0; i < this.arguments.length - 1; i++) {
        // After sorting, equal arguments are neighbours, so one adjacent pass finds every
        // duplicate.
        if (this.arguments[i] == this.arguments[i + 1]) {
          throw new RuntimeException(String.format(Messages.DUPLICATE_ARGUMENT, this.arguments[i]));
        }
      }
    }
    // Splines and the fit depend on the sorted order, so they are rebuilt only after sorting.
    if (this.interpolationType == INTERPOLATION_SPLINE) {
      computeSplines();
    }
    if (this.interpolationType == INTERPOLATION_APPROXIMATION) {
      buildApproximation();
    }
  }

  /**
   * Returns the array of preprocessed arguments of values for which function is
   * defined.
   * <p>
   * It's not recommended to modify this array. Otherwise the whole table
   * function may give unconsistent results.
   */
  public double[] getArguments() {
    return arguments;
  }

  /**
   * Returns the array of preprocessed function values which is a vectorised
   * table function.
   * <p>
   * It's not recommended to modify this array. Otherwise the whole table
   * function may give unconsistent results.
   */
  public double[] getValues() {
    return values;
  }

  /**
   * Returns count of arguments of defined function.
   */
  public int getLength() {
    return arguments.length;
  }

  /**
   * Returns next argument from extended domain providing strictly increasing
   * value relative to the argument specified. If no such argument can be
   * constructed <code>Double.POSITIVE_INFINITY</code> is returned.
   */
  public double getNextArgument(double arg) {
    double shift;

    // special handling if less than two arguments are defined
    if (this.arguments.length < 2) {
      if (this.arguments.length == 1 && arg < this.arguments[0]) {
        return this.arguments[0];
      }
      return Double.POSITIVE_INFINITY;
    } else {
      // Without REPEAT, the next argument is the first stored argument, or the stored argument
      // after arg, or infinity once arg reaches the last argument.
      if (this.outOfRangeAction != OUTOFRANGE_REPEAT) {
        if (arg < this.arguments[0]) {
          return this.arguments[0];
        } else if (arg >= this.arguments[this.arguments.length - 1]) {
          return Double.POSITIVE_INFINITY;
        }
        // For arg equal to a stored argument, this yields the following one, which keeps the
        // result strictly greater.
        return this.arguments[findIndex(arg) + 1];
      }
      // take action for values out of range
      shift = 0;
      if (arg < this.arguments[0] || arg >= this.arguments[this.arguments.length - 1]) {
        double interval = this.arguments[this.arguments.length - 1] - this.arguments[0];
        shift = arg - this.arguments[0];
        int i = (int) (shift / interval);
        if (i > 0) {
          // Here shift is the offset added to arg, not the mapped argument itself. It is
          // subtracted again on return.
          shift = -i * interval;
        } else {
          shift = interval * (1 - i);
        }
        // to bound the argument
        arg = Utilities.limit(this.arguments[0], arg + shift, this.arguments[this.arguments.length - 1]);
        // The period end counts as the start of the next period. Example: for arguments [0, 5,
        // 10], arg -10 maps to 10, which becomes 0 with shift 10, and the method returns 5 - 10 =
        // -5.
        if (arg == this.arguments[this.arguments.length - 1]) {
          arg = this.arguments[0];
          shift -= interval;
        }
      }
      // Example: for arguments [0, 5, 10], arg 23 uses shift -20 and maps to 3, so the method
      // returns 5 + 20 = 25.
      return this.arguments[findIndex(arg) + 1] - shift;
    }
  }

  /**
   * Sets interpolation method.
   */
  public void setInterpolationType(InterpolationType interpolationType) {
    // An unchanged type returns early, so nothing is recomputed.
    if (interpolationType == this.interpolationType) {
      return;
    }
    checkInterpolationType(interpolationType);
    if (interpolationType == INTERPOLATION_APPROXIMATION) {
      // The order is checked against the current points, because the stored order may exceed what
      // this table supports.
      checkApproximationOrder(approximationOrder, this.arguments);
    }
    this.interpolationType = interpolationType;
    if (this.arguments != null && this.interpolationType == INTERPOLATION_SPLINE) {
      computeSplines();
    }
    if (this.interpolationType == INTERPOLATION_APPROXIMATION) {
      buildApproximation();
    }
  }

  /**
   * Sets approximation order used for
   * <code>INTERPOLATION_APPROXIMATION</code>.
   */
  public void setApproximationOrder(int approximationOrder) {
    // Validated even when the approximation type is not in use, so the stored order always fits
    // the current points.
    checkApproximationOrder(approximationOrder, arguments);
    if (approximationOrder == this.approximationOrder) {
      return;
    }

    this.approximationOrder = approximationOrder;
    if (interpolationType == INTERPOLATION_APPROXIMATION) {
      buildApproximation();
    }
  }

  public int getApproximationOrder() {
    return approximationOrder;
  }

  /**
   * Builds approximation function used for
   * <code>INTERPOLATION_APPROXIMATION</code>.
   */
  private void buildApproximation() {
    approximation = new PolynomialFit(approximationOrder, arguments, values);
    approximation.fit(approximationOrder);
  }

  private static void checkInterpolationType(InterpolationType interpolationType) {
    if (interpolationType == null) {
      throw EngineHelpers.trimTopStackFrame(new IllegalArgumentException(String.format(
              Messages.INVALID_INTERPOLATION_TYPE,
              interpolationType,
              "INTERPOLATION_NONE, INTERPOLATION_STEP, INTERPOLATION_LINEAR, "
              + "INTERPOLATION_SPLINE, INTERPOLATION_APPROXIMATION")));
    }
  }

  private static void checkApproximationOrder(int approximationOrder, double[] arguments) {
    if (approximationOrder < 0 || approximationOrder >= arguments.length) {
      throw EngineHelpers.trimTopStackFrame(new IllegalArgumentException(String.format(
              Messages.INVALID_APPROXIMATION_ORDER,
              approximationOrder)));
    }
  }

  /**
   * Returns used interpolation method
   */
  public TableFunction.InterpolationType getInterpolationType() {
    return interpolationType;
  }

  /**
   * Sets action for values if argument values are out of range.
   */
  public void setOutOfRangeAction(TableFunction.OutOfRangeAction outOfRangeAction) {
    checkOutOfRangeAction(outOfRangeAction);
    this.outOfRangeAction = outOfRangeAction;
  }

  private static void checkOutOfRangeAction(OutOfRangeAction outOfRangeAction) {
    if (outOfRangeAction == null) {
      throw EngineHelpers.trimTopStackFrame(new IllegalArgumentException(String.format(
              Messages.INVALID_OUT_OF_RANGE_ACTION,
              outOfRangeAction,
              "OUTOFRANGE_ERROR, OUTOFRANGE_NEAREST, OUTOFRANGE_CUSTOM, "
              + "OUTOFRANGE_REPEAT, OUTOFRANGE_EXTRAPOLATE")));
    }
  }

  /**
   * Returns an action for values out of range
   */
  public TableFunction.OutOfRangeAction getOutOfRangeAction() {
    return outOfRangeAction;
  }

  /**
   * Sets custom default value which takes place - in fact just for
   * <code>OUTOFRANGE_CUSTOM</code>
   */
  public void setOutOfRangeDefaultValue(double outOfRangeDefaultValue) {
    this.outOfRangeDefaultValue = outOfRangeDefaultValue;
  }

  /**
   * Returns predefined value for out-of-range arguments
   */
  public double getOutOfRangeDefaultValue() {
    return this.outOfRangeDefaultValue;
  }

  /**
   * Returns user-friendly string describing table function.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(Messages.TABLE_FUNCTION_TITLE);
    sb.append(EngineHelpers.lineSeparator);

    switch (this.interpolationType) {
      case INTERPOLATION_NONE:
        sb.append(Messages.INTERPOLATION_NONE_TEXT);
        break;
      case INTERPOLATION_STEP:
        sb.append(Messages.INTERPOLATION_STEP_TEXT);
        break;
      case INTERPOLATION_LINEAR:
        sb.append(Messages.INTERPOLATION_LINEAR_TEXT);
        break;
      case INTERPOLATION_SPLINE:
        sb.append(Messages.INTERPOLATION_SPLINE_TEXT);
        break;
      case INTERPOLATION_APPROXIMATION:
        sb.append(Messages.INTERPOLATION_APPROXIMATION_TEXT);
        break;
    }
    sb.append(Messages.INTERPOLATION_TEXT_SUFFIX).append(EngineHelpers.lineSeparator);
    sb.append(Messages.OUT_OF_RANGE_TEXT_PREFIX);
    switch (outOfRangeAction) {
      case OUTOFRANGE_ERROR:
        sb.append(Messages.OUTOFRANGE_ERROR_TEXT);
        break;
      case OUTOFRANGE_NEAREST:
        sb.append(Messages.OUTOFRANGE_NEAREST_TEXT);
        break;
      case OUTOFRANGE_CUSTOM:
        sb.append(String.format(Messages.OUTOFRANGE_CUSTOM_TEXT_FORMAT, outOfRangeDefaultValue));
        break;
      case OUTOFRANGE_REPEAT:
        sb.append(Messages.OUTOFRANGE_REPEAT_TEXT);
        break;
      case OUTOFRANGE_EXTRAPOLATE:
        sb.append(Messages.OUTOFRANGE_EXTRAPOLATE_TEXT);
        break;
    }
    sb.append(EngineHelpers.lineSeparator);
    sb.append(this.arguments.length).append(Messages.POINTS_COUNT_SUFFIX).append(EngineHelpers.lineSeparator);
    for (int i = 0; i < this.arguments.length; i++) {
      sb.append(Utilities.format(this.arguments[i])).append('\t').append(Utilities.format(this.values[i])).append(
              EngineHelpers.lineSeparator);
    }

    return sb.toString();
  }

  /**
   * Interpolation (approximation) type.
   */
  public enum InterpolationType {
    /**
     * Interpolation is undefined
     */
    INTERPOLATION_NONE,
    /**
     * Step interpolation option
     */
    INTERPOLATION_STEP,
    /**
     * Linear interpolation option
     */
    INTERPOLATION_LINEAR,
    /**
     * Interpolation option - cubic splines
     */
    INTERPOLATION_SPLINE,
    /**
     * Approximation option - the polynomial function of given order is fitted to
     * known data
     */
    INTERPOLATION_APPROXIMATION;
  }

  /**
   * Enumeration describing action if values are out of range: the interpolation
   * and some specific actions are available
   */
  public enum OutOfRangeAction {
    /**
     * Values out of range are not defined - any access results in error.
     */
    OUTOFRANGE_ERROR,
    /**
     * Function takes value identical to the border one.
     */
    OUTOFRANGE_NEAREST,
    /**
     * Function takes custom default value.
     */
    OUTOFRANGE_CUSTOM,
    /**
     * Function is periodically repeated according to its definition on the base
     * domain:
     * <code>[argMin, ..., argMax]  f(argMin) = f(argMax) = item[0]</code>
     */
    OUTOFRANGE_REPEAT,
    /**
     * Applicable to <code>INTERPOLATION_STEP</code>,
     * <code>INTERPOLATION_LINEAR</code>, <code>INTERPOLATION_SPLINE</code>:
     * Function is continued by infinite extrapolation
     */
    OUTOFRANGE_EXTRAPOLATE
  }

  /**
   * Arrays.binarySearch requires the ascending order kept by setArgumentsAndValues. Example: for
   * [0, 10, 20], the value 15 gives -3, which becomes index 1. The value -5 clamps to 0, and 25
   * gives 2.
   */
  final int findIndex(double value) {
    // find position of grid value with method of bisection
    int index = Arrays.binarySearch(this.arguments, value);
    if (index < 0) {
      // value not found
      // get preceding value index
      index = -index - 2;
      // check out of min value
      if (index < 0) {
        index = 0;
      }
    }

    return index;
  }

  /**
   * Calculates second derivatives of table function.
   * <p>
   * Derivatives are to be used while calculating cubic splines.
   */
  private void computeSplines() {
    int n = arguments.length;
    double[] x = arguments;
    double[] y = values;
    // An empty table leaves a zero-length array.
    secondDerivatives = new double[n];
    if (n < 2) {
      // special case for the single item
      if (n == 1) {
        secondDerivatives[0] = 0.0;
      }
      return;
    }
    // right-hand side buffer of the tridiagonal system
    double yp[] = new double[n];

    // set boundary conditions for the natural spline
    double p = 0.0;
    // 
    // We are setting up the equation
    // sd[i-1] + 2*sd[i] + sd[i+1] = 6 * (yp[i+1] - yp[i]) /(x[i+1] - x[i-1])
    // knowing that sd[0] = 0.0 = sd[n-1] (boundary conditions)
    // we can construct recurrent process
    // i = 0 --> sd[1]
    // etc...
    // 
    secondDerivatives[0] = yp[0] = 0.0;

    // Forward sweep of the tridiagonal system with a natural start, where the second derivative at
    // the first point is 0. The array temporarily holds the elimination factors. With two points
    // the loop is skipped and both second derivatives end up 0, so the spline is linear.
    for (int i = 1; i < n - 1; i++) {
      double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
      p = sig * secondDerivatives[i - 1] + 2.0;
      secondDerivatives[i] = (sig - 1.0) / p;
      yp[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i])
        - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
      yp[i] = (6.0 * yp[i] / (x[i + 1] - x[i - 1]) - sig * yp[i - 1]) / p;
    }

    // 
    // apply boundary condition again assuming second derivative at the last
    // point is 0.0
    // 
    double qn = 0.0;
    double un = 0.0;
    // With qn and un equal to 0 this evaluates to 0, which is the natural boundary at the last
    // point.
    secondDerivatives[n - 1] = (un - qn * yp[n - 2])
      / (qn * secondDerivatives[n - 2] + 1.0);

    // 
    // now we can back substitute the second derivatives knowing its boundary
    // condition sd[n-1] = 0.0
    // so the recurrent equation now looks like: sd[i] = sd[i] * sd[i+1] + yp[i]
    // 
    for (int k = n - 2; k >= 0; k--) {
      // Back substitution overwrites the elimination factors with the actual second derivatives.
      secondDerivatives[k] = secondDerivatives[k] * secondDerivatives[k + 1]
        + yp[k];
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // Only the transient fit needs rebuilding. The second derivatives are serialized with the
    // other fields.
    if (this.interpolationType == INTERPOLATION_APPROXIMATION) {
      buildApproximation();
    }
  }
}
