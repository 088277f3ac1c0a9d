package com.xj.anylogic.engine.internal.numerics;

/**
 * Library of mathematics utilities
 */
public final class MathUtils {
  private MathUtils() {
    super();
  }

  //
  // **************************** Public Static API -- Numbers
  // ***************************
  //

  /**
   * @param x (can be positive or negative value)
   * @return -1 if x lesser than zero, 1 if greater, 0 otherwise
   */
  public static double sign(double x) {
    // NaN fails both tests and returns 0, the same as 0 and -0.0.
    if (x > 0) {
      return 1;
    }

    if (x < 0) {
      return -1;
    }

    return 0;
  }

  /**
   * return abs(a) with argument b's Sign
   *
   * @param a value whose magnitude is used
   * @param b value whose sign is used
   * @return abs(a) with argument b's Sign
   */
  public static double copySign(double a, double b) {
    // -0.0 passes b >= 0 and gives a positive result, while NaN fails it and gives a negative one.
    if (b >= 0) {
      return Math.abs(a);
    }

    return -Math.abs(a);
  }
}
