package com.xj.anylogic.engine.internal.numerics;

/**
 * Dense row-major matrix of doubles. The backing array is shared by reference through the array
 * constructors and getData.
 */
final class Matrix {
  private double[][] data;

  private int rows;

  private int cols;

  /**
   * Construct an m-by-n zero matrix.
   *
   * @param m   Number of rows.
   * @param n   Number of colums.
   */
  Matrix(int m, int n) {
    super();

    this.rows = m;

    this.cols = n;

    data = new double[rows][cols];
  }

  /**
   * Construct a matrix from a 2-D array.
   *
   * @param vals Two-dimensional array of doubles.
   * @throws IllegalArgumentException All rows must have the same length
   */
  Matrix(double vals[][]) {

    // Requires at least one row, since the column count is read from the first row.
    this.rows = vals.length;

    this.cols = vals[0].length;

    for (int i = 0; i < rows; i++) {
      if (vals[i].length != cols) {
        throw new IllegalArgumentException("All rows must have the same length.");
      }
    }

    // The array is kept, not copied, so later changes to vals show in this matrix.
    this.data = vals;
  }

  /**
   * Construct a matrix quickly without checking arguments.
   *
   * @param vals Two-dimensional array of doubles.
   * @param m    Number of rows.
   * @param n    Number of colums.
   */
  Matrix(double vals[][], int m, int n) {
    // Nothing checks that m and n match the array. A mismatch shows up later as wrong results or
    // index errors.
    this.data = vals;
    this.rows = m;
    this.cols = n;
  }

  /**
   * Access the internal two-dimensional array.
   *
   * @return Pointer to the two-dimensional array of matrix elements.
   */
  public final double[][] getData() {
    return data;
  }

  /**
   * Copy the internal two-dimensional array.
   *
   * @return Two-dimensional array copy of matrix elements.
   */
  public final double[][] copyData() {
    double[][] result = new double[rows][cols];

    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++) {
        result[i][j] = data[i][j];
      }
    }

    return result;
  }

  /**
   * @return Number of rows.
   */
  public final int getRows() {
    return rows;
  }

  /**
   * @return Number of colums.
   */
  public final int getCols() {
    return cols;
  }

  /**
   * Get a single element.
   *
   * @param m Row index.
   * @param n Column index.
   * @return The element value.
   */
  public final double get(int m, int n) {
    return data[m][n];
  }

  /**
   * Set a single element.
   *
   * @param m   Row index.
   * @param n   Column index.
   * @param val New element value.
   */
  public final void set(int m, int n, double val) {
    data[m][n] = val;
  }

  /**
   * Matrix transpose.
   */
  public final Matrix transpose() {
    // An m-by-n matrix yields an n-by-m result.
    Matrix result = new Matrix(cols, rows);

    double[][] dataT = result.getData();

    for (int i = 0; i < rows; i++) {
      for (int j = 0; j < cols; j++) {
        dataT[j][i] = data[i][j];
      }
    }

    return result;
  }

  /**
   * Matrix-matrix multiplication
   *
   * @param x another Matrix
   * @return The product matrix.
   * @throws IllegalArgumentException Matrix inner dimensions must agree.
   */
  public final Matrix multiply(Matrix x) {
    if (x.rows != cols) {
      throw new IllegalArgumentException("Matrix inner dimensions must agree.");
    }

    // The result is rows by x.cols, so a 2x3 times a 3x4 gives a 2x4.
    Matrix result = new Matrix(rows, x.cols);

    double[][] c = result.getData();

    double[] bColj = new double[cols];

    for (int j = 0; j < x.cols; j++) {
      // Column j of x is copied into a contiguous array once and reused for every row.
      for (int k = 0; k < cols; k++) {
        bColj[k] = x.data[k][j];
      }

      for (int i = 0; i < rows; i++) {
        double[] aRowi = data[i];

        double s = 0;

        for (int k = 0; k < cols; k++) {
          s += aRowi[k] * bColj[k];
        }

        c[i][j] = s;
      }
    }

    return result;
  }
}
