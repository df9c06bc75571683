/*
 * Holds a fixed-length vector of complex numbers as two parallel double arrays, where the real and
 * imaginary parts of one entry share an index.
 */
package app.ui;

public class ComplexArray {
    public int dimension;
    public double[] real;
    public double[] imag;

    /**
     * Dimension must be positive; zero or less throws DimensionException, so both arrays are never
     * empty.
     */
    public ComplexArray(int dimension) throws DimensionException {
        if (dimension <= 0) {
            throw new DimensionException("Nonpositive dimension.");
        }
        this.dimension = dimension;
        this.real = new double[dimension];
        this.imag = new double[dimension];
    }

    public ComplexNumber getValue(int i) {
        return new ComplexNumber(this.real[i], this.imag[i]);
    }

    public void setValue(int i, double real, double imag) {
        this.real[i] = real;
        this.imag[i] = imag;
    }

    public void multiply(int i, ComplexNumber c) {
        double temp = this.real[i] * c.re - this.imag[i] * c.im;
        this.imag[i] = this.real[i] * c.im + this.imag[i] * c.re;
        this.real[i] = temp;
    }
}
