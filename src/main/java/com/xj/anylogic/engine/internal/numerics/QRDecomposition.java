package com.xj.anylogic.engine.internal.numerics;

/**
 * QR decomposition of an m by n matrix A (m &gt;= n, full column rank) by the modified
 * Gram-Schmidt process in the form A = Q U, where the columns of Q are orthogonal (not
 * normalized) and U is upper triangular with unit diagonal. With D = diag(Q<sup>T</sup>Q) the
 * least squares solution of A x = b is x = U<sup>-1</sup> D<sup>-1</sup> Q<sup>T</sup> b.
 */
final class QRDecomposition {

	private final Matrix q;
	private final Matrix d;
	private final Matrix uInverse;

	QRDecomposition(Matrix a) {
		int m = a.getRows();
		int n = a.getCols();
		double[][] qd = a.copyData();
		double[][] u = new double[n][n];
		double[][] dd = new double[n][n];
		for (int j = 0; j < n; j++) {
			u[j][j] = 1;
			double norm2 = 0;
			for (int i = 0; i < m; i++) {
				norm2 += qd[i][j] * qd[i][j];
			}
			dd[j][j] = norm2;
			if (norm2 == 0) {
				continue;
			}
			// remove the component along column j from the columns after it
			for (int k = j + 1; k < n; k++) {
				double dot = 0;
				for (int i = 0; i < m; i++) {
					dot += qd[i][j] * qd[i][k];
				}
				double r = dot / norm2;
				u[j][k] = r;
				for (int i = 0; i < m; i++) {
					qd[i][k] -= r * qd[i][j];
				}
			}
		}
		// inverse of the unit upper triangular U by back substitution, column by column
		double[][] inv = new double[n][n];
		for (int c = 0; c < n; c++) {
			inv[c][c] = 1;
			for (int r = c - 1; r >= 0; r--) {
				double s = 0;
				for (int k = r + 1; k <= c; k++) {
					s += u[r][k] * inv[k][c];
				}
				inv[r][c] = -s;
			}
		}
		q = new Matrix(qd);
		d = new Matrix(dd);
		uInverse = new Matrix(inv);
	}

	/**
	 * Returns Q: the orthogonal, not normalized, columns
	 */
	Matrix getQ() {
		return q;
	}

	/**
	 * Returns D: the diagonal matrix of the squared norms of the columns of Q
	 */
	Matrix getDiagonal() {
		return d;
	}

	/**
	 * Returns the inverse of the unit upper triangular factor U
	 */
	Matrix getUInverse() {
		return uInverse;
	}
}
