/*
 * Fits a least-squares polynomial to strictly increasing samples. The constructor checks the data
 * and builds a table of powers of each x. fit solves that table against the y values through a QR
 * decomposition and stores the coefficients, and evaluate applies them by Horner's rule.
 * coefficients starts null, so fit must run before evaluate.
 */
package com.xj.anylogic.engine.internal.numerics;

public final class PolynomialFit {

    private int sampleCount;
    private int degree;
    private double[] xs = null;
    private double[] ys = null;
    private double[][] powers = null;
    private double[] coefficients = null;
    private double[][] design = null;
    private double[][] solution = null;


    //---------------------------------------------------------------------------


    public PolynomialFit( int degree, double[] xs, double[] ys ) {

        sampleCount = xs.length;
        this.degree = degree;

        // At least degree + 1 samples are needed; with degree 2 and three xs the check passes,
        // with two it throws.
        if( sampleCount <= this.degree ) {
            // !! Внимание, сообщение не локализуется
            throw new java.lang.IllegalArgumentException( "Order of the polinomial is too high" );
        }

        this.xs = new double[sampleCount];
        this.ys = new double[sampleCount];
        this.powers = new double[sampleCount][this.degree + 1];

        // The fields now reference the caller's arrays, so later changes to those arrays change
        // the data used by fit.
        this.xs = xs;
        this.ys = ys;

        checkIncreasing( this.xs );

        for( int i = 0; i < sampleCount; i++ ) {
            powers[i][0] = 1;
        }

        for( int i = 0; i < sampleCount; i++ ) {

            for( int j = 1; j <= this.degree; j++ ) {
                // Row i becomes 1, x, x², …; for x = 2 and degree 2 that is 1, 2, 4.
                powers[i][j] = powers[i][j - 1] * this.xs[i];
            }
        }
    }


    //---------------------------------------------------------------------------


    private void checkIncreasing( double[] xs ) {

        for( int i = 1; i < sampleCount; i++ ) {

            if( xs[i - 1] >= xs[i] ) {
                // !! Внимание, сообщение не локализуется
                throw new java.lang.IllegalArgumentException( "Data samples must be in the increasing order" );
            }
        }
    }


    //---------------------------------------------------------------------------


    public final double[] fit( int nFitOrder ) {

        Matrix A = new Matrix( this.powers );
        design = new double[sampleCount][1];
        solution = new double[nFitOrder + 1][1];
        coefficients = new double[nFitOrder + 1];

        for( int i = 0; i < sampleCount; i++ ) {
            design[i][0] = ys[i];
        }

        Matrix B = new Matrix( design );
        QRDecomposition qr = new QRDecomposition( A );
        Matrix diagonal = qr.getDiagonal();
        Matrix dInverse = new Matrix( nFitOrder + 1, nFitOrder + 1 );

        for( int i = 0; i <= nFitOrder; i++ ) {

            double dii = diagonal.get( i, i );
            if( dii == 0 ) {
                // !! Внимание, сообщение не локализуется
                throw new java.lang.IllegalArgumentException( "The matrix of normal system is singular." );
            }

            dInverse.set( i, i, 1.0 / dii );
        }

        Matrix Q = qr.getQ();
        Matrix uInverse = qr.getUInverse();
        // The coefficients are uInverse times dInverse times Qᵀ times y. dInverse holds
        // reciprocals of the first nFitOrder + 1 diagonal entries, so any zero entry throws before
        // this point.
        Matrix result = uInverse.multiply( dInverse.multiply( Q.transpose().multiply( B ) ) );
        solution = result.getData();

        for( int i = 0; i <= nFitOrder; i++ ) {
            coefficients[i] = solution[i][0];
        }

        return coefficients;
    }


    //---------------------------------------------------------------------------


    public final double evaluate( double x ) {

        double val;

        if( degree != 0 )
        {
            // Reads coefficients up to index degree, so fit must have run with nFitOrder at least
            // degree. With coefficients 1, 2, 3 and x = 2: 3·2 + 2 = 8, then 8·2 + 1 = 17, which
            // equals 1 + 2·2 + 3·4.
            val = coefficients[degree] * x + coefficients[degree - 1];

            for( int k = 2; k <= degree; k++ ) {
                val = val * x + coefficients[degree - k];
            }
        } else {
            val = coefficients[0];
        }

        return val;
    }
}
