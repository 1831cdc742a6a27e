package app.construction;

/**
 * A real matrix of doubles, for the integer relation search in EigenSolver. Rows and columns
 * are counted from 0. The methods that change the matrix work in place and return it, so calls
 * can be chained.
 */
public class Matrix implements Cloneable {

    /** The entries, values[row][column]. */
    private double[][] values;

    /**
     * The 3 by 3 identity, the size EigenSolver works with; it is the start of a product that is
     * built up by multiply.
     */
    public Matrix() {
        values = new double[3][3];
        for (int i = 0; i < 3; i++)
            values[i][i] = 1;
    }

    /**
     * A matrix on the given entries. The array is taken as it is, not copied.
     */
    public Matrix(double[][] values) {
        this.values = values;
    }

    /**
     * A copy with its own entries.
     */
    @Override
    public Object clone() {
        double[][] copy = new double[values.length][];
        for (int i = 0; i < values.length; i++)
            copy[i] = values[i].clone();
        return new Matrix(copy);
    }

    /**
     * Replaces the matrix by its inverse (Gauss-Jordan elimination with the largest pivot of each
     * column). The matrix must be square.
     * @return this matrix
     * @throws ArithmeticException if the matrix is singular
     */
    public Matrix invert() {
        int n = values.length;
        double[][] a = new double[n][];
        double[][] inv = new double[n][n];
        for (int i = 0; i < n; i++) {
            a[i] = values[i].clone();
            inv[i][i] = 1;
        }
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int row = col + 1; row < n; row++)
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col]))
                    pivot = row;
            if (a[pivot][col] == 0)
                throw new ArithmeticException("singular matrix");
            double[] h = a[col]; a[col] = a[pivot]; a[pivot] = h;
            h = inv[col]; inv[col] = inv[pivot]; inv[pivot] = h;

            double f = 1 / a[col][col];
            for (int k = 0; k < n; k++) {
                a[col][k] *= f;
                inv[col][k] *= f;
            }
            for (int row = 0; row < n; row++) {
                if (row == col || a[row][col] == 0)
                    continue;
                double g = a[row][col];
                for (int k = 0; k < n; k++) {
                    a[row][k] -= g * a[col][k];
                    inv[row][k] -= g * inv[col][k];
                }
            }
        }
        values = inv;
        return this;
    }

    /**
     * Rounds every entry to the nearest integer.
     * @return this matrix
     */
    public Matrix round() {
        for (int i = 0; i < values.length; i++)
            for (int j = 0; j < values[i].length; j++)
                values[i][j] = Math.round(values[i][j]);
        return this;
    }

    /**
     * result = a·b. The result may be a or b itself.
     */
    public static void multiply(Matrix a, Matrix b, Matrix result) {
        int rows = a.values.length;
        int inner = b.values.length;
        int cols = b.values[0].length;
        double[][] p = new double[rows][cols];
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++) {
                double s = 0;
                for (int k = 0; k < inner; k++)
                    s += a.values[i][k] * b.values[k][j];
                p[i][j] = s;
            }
        result.values = p;
    }

    /**
     * result = v·m, the row vector v times the matrix. result may be v itself.
     */
    public static void multiplyVector(double[] v, Matrix m, double[] result) {
        int cols = m.values[0].length;
        double[] p = new double[cols];
        for (int j = 0; j < cols; j++) {
            double s = 0;
            for (int i = 0; i < v.length; i++)
                s += v[i] * m.values[i][j];
            p[j] = s;
        }
        System.arraycopy(p, 0, result, 0, cols);
    }

    public void swapRows(int i, int j) {
        double[] h = values[i];
        values[i] = values[j];
        values[j] = h;
    }

    public void swapColumns(int i, int j) {
        for (int row = 0; row < values.length; row++) {
            double h = values[row][i];
            values[row][i] = values[row][j];
            values[row][j] = h;
        }
    }

    /**
     * A copy of column j.
     */
    public double[] getColumn(int j) {
        double[] c = new double[values.length];
        for (int i = 0; i < values.length; i++)
            c[i] = values[i][j];
        return c;
    }
}
