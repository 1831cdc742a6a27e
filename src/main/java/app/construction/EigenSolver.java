/*
 * Searches an integer relation among the three entries of a vector by lattice reduction, as the
 * class comment says. It normalizes the vector and builds a lower-trapezoidal matrix from it. It
 * then size-reduces that matrix with decompose, and carries the same integer transforms in v, p
 * and matrix_. Each round swaps one adjacent row pair, turns the matrix back into
 * lower-trapezoidal form and reduces it again. When a watched entry drops below 10^(5−precision),
 * it returns a column of matrix_; after 20 rounds without that, it returns null.
 */
package app.construction;

/**
 * Searches an integer relation between the entries of a vector by repeated
 * reduction of a lattice basis.
 */
public class EigenSolver {

	/**
	 * Sums over a's length, so b must be at least as long.
	 */
	private static double dot(double[] a, double[] b) {
		double d = 0;
		for (int i = 0; i < a.length; i++)
			d += a[i] * b[i];
		return d;
	}

	private static void scale(double[] a, double factor) {
		for (int i = 0; i < a.length; i++)
			a[i] *= factor;
	}

	/**
	 * Ties keep the first index; an empty array still yields 0.
	 */
	private static int indexOfMax(double[] a) {
		int max = 0;
		for (int i = 1; i < a.length; i++)
			if (a[i] > a[max])
				max = i;
		return max;
	}

	/**
	 * About 1.1547; its powers weight the test that picks which row pair to swap.
	 */
	public static final double TWO_OVER_ROOT3 = 2.0 / Math.sqrt(3);

	/**
	 * Size-reduces r in place, row by row, against the earlier rows, and records the same integer
	 * row operations on an identity, which it returns. Only the first three rows and two columns
	 * are carried, so r needs at least that shape.
	 */
	private static Matrix decompose(double[][] r) {

		double[][] q = { { 1, 0, 0, },
				{ 0, 1, 0, },
				{ 0, 0, 1, }, };

		int nq = r.length;

		// ------
		// work on a 3x2 copy of r
		double[][] reduced = new double[3][2];
		for (int i=0;i<3;i++)
		{
			for (int j=0;j<2;j++)
				reduced[i][j]=r[i][j];
		}

		for (int col = 1; col < nq; col++) {
			for (int row = col - 1; row >= 0; row--) {

				// Nearest integer multiple; e.g. 2.6 over a diagonal of 1 gives mu 3, leaving
				// −0.4.
				double mu = Math.round(reduced[col][row] / reduced[row][row]);
				// Entries right of the diagonal are zero, so only columns up to row change.
				for (int k = 0; k <= row; k++)
					reduced[col][k] -= mu * reduced[row][k];

				for (int k = 0; k < nq; k++)
					q[col][k] -= mu * q[row][k];
			}
		}

		// ------
		// copy the reduced entries back into r
		for (int i=0;i<3;i++)
		{
			for (int j=0;j<2;j++)
				r[i][j]=reduced[i][j];
		}
		
		return new Matrix(q);
	}

	/**
	 * precision sets the stop threshold 10^(5−precision); e.g. 15 gives 1e-10. Any Throwable
	 * leaves unchanged through rethrow.
	 */
	public static double[] computeEigenvalues(double[] vec, int precision) {

		try {
			int n = vec.length;

			double[][] gp = new double[][] { new double[] {},
					new double[] {},
					new double[] {} };

			double[] v = new double[n];
			double[] w = new double[n];

			for (int i = 0; i < n; i++) {
				v[i] = vec[i] / Math.sqrt(dot(vec, vec));

				double sum = 0;
				// w[i] is the norm of the tail vec[i..]; for (1,2,2), w is (3, √8, 2).
				for (int k = i; k < n; k++)
					sum += Math.pow(vec[k], 2);
				w[i] = Math.sqrt(sum);
			}

			// Makes w the tail norms of the unit vector v; for (1,2,2) this gives (1, 0.943,
			// 0.667).
			scale(w, 1 / w[0]);

			Matrix p = new Matrix();

			double[][] matrix = new double[n][n - 1];
			Matrix matrix_ = new Matrix();

			// initialize matrix from v and w
			for (int row = 0; row < n; row++) {
				for (int col = 0; col < n - 1; col++) {
					// Diagonal w[row+1]/w[row], zeros above it. For (1,2,2), matrix[0][0] = 0.943
					// and matrix[1][0] = −(2/3)(1/3)/0.943 = −0.236.
					if (row > col)
						matrix[row][col] = -v[row] * v[col] / w[col] / w[col + 1];
					else if (row == col)
						matrix[row][col] = w[row + 1] / w[row];
					else
						matrix[row][col] = 0;
				}
			}
			Matrix m1 = decompose(matrix);
			Matrix m2 = (Matrix) m1.clone();
			// m3 is the rounded inverse of the reduction transform; it is applied to v and
			// matrix_, while m1 goes into p.
			Matrix m3 = m2.invert().round();

			Matrix.multiplyVector(v, m3, v);
			Matrix.multiply(m1, p, p);
			Matrix.multiply(matrix_, m3, matrix_);

			for (int iter = 0; iter < 20; iter++) {
				double mu = 0, sd = 0, c = 0, s = 0;

				double[] eigi = { matrix[0][0], matrix[1][1] };
				int i = 0;
				// this is evaluation, comparison and get maximum index in one step...
				if (Math.pow(TWO_OVER_ROOT3, 2) * Math.abs(eigi[1]) > Math.pow(TWO_OVER_ROOT3, 1) * Math.abs(eigi[0])) {
					// i becomes 1 when (4/3)|d1| > 1.1547|d0|, that is when |d1| exceeds √3/2 of
					// |d0|.
					i = 1;
				}
				// For three rows only i = 0 gets a rotation: (a, b) is the row that becomes row i.
				// Swapping the last pair leaves nothing above the diagonal.
				if (i < n - 2) {
					double m = matrix[i][i];
					double a = matrix[i + 1][i];
					double b = matrix[i + 1][i + 1];

					sd = Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
					s = a / sd;
					c = -b / sd;
				}

				// v, p's rows, matrix's rows and matrix_'s columns swap together so they stay
				// consistent.
				double h = v[i];
				v[i] = v[i + 1];
				v[i + 1] = h;

				p.swapRows(i, i + 1);

				double[] hVec = matrix[i].clone();
				matrix[i] = matrix[i + 1];
				matrix[i + 1] = hVec;

				matrix_.swapColumns(i, i + 1);

				double[][] applyQ = new double[3][2];

				if (i < n - 2) {
					// applyQ is the identity with the block [[s,c],[−c,s]] at (i,i). Applied to
					// the swapped row (a,b), it gives (sd, 0), clearing the entry above the
					// diagonal.
					for (int r = 0; r < n - 1; r++)
						for (int c_ = 0; c_ < n - 1; c_++) {
							if (r == i && c_ == i)
								applyQ[r][c_] = s;
							else if (r == i && c_ == i + 1)
								applyQ[r][c_] = c;
							else if (r == i + 1 && c_ == i)
								applyQ[r][c_] = -c;
							else if (r == i + 1 && c_ == i + 1)
								applyQ[r][c_] = s;
							else if ((r == c_ && c_ != i) || (r == c_ && c_ != i + 1))
								applyQ[r][c_] = 1;
							else
								applyQ[r][c_] = 0;

						}

					// multiply matrix by applyQ, written out for the 3x2 case
					double[][] RF = new double[][] { new double[] { matrix[0][0] * applyQ[0][0] + matrix[0][1] * applyQ[1][0], matrix[0][0] * applyQ[0][1] + matrix[0][1] * applyQ[1][1] },
							new double[] { matrix[1][0] * applyQ[0][0] + matrix[1][1] * applyQ[1][0], matrix[1][0] * applyQ[0][1] + matrix[1][1] * applyQ[1][1] },
							new double[] { matrix[2][0] * applyQ[0][0] + matrix[2][1] * applyQ[1][0], matrix[2][0] * applyQ[0][1] + matrix[2][1] * applyQ[1][1] } };
					// matrix now refers to a new array; the earlier row arrays are left as they
					// were.
					matrix = RF;
				}

				// reduce the basis again
				m1 = decompose(matrix);
				m2 = (Matrix) m1.clone();
				m3 = m2.invert().round();

				// apply the reduction to v, p and matrix_
				Matrix.multiplyVector(v, m3, v);
				Matrix.multiply(m1, p, p);
				Matrix.multiply(matrix_, m3, matrix_);

				// check if stop-condition is already full-filled
				double[] vElements = { v[0], v[1], v[2], matrix[0][0], matrix[1][1] };
				for (int vi = 0; vi < vElements.length; ++vi) {
					if (Math.abs(vElements[vi]) <= Math.pow(10, -precision + 5)) {
						matrix_.round();
						for (int k = 0; k < v.length; k++) {
							v[k] = -Math.abs(v[k]);
						}
						return matrix_.getColumn(indexOfMax(v));
					}
				}
			}
			return null;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * The unchecked cast lets checked throwables escape without a throws clause. Since the call
	 * never returns, callers can write throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
