/*
 * Mutable complex number whose operations write their result into this and return it for chaining,
 * so one instance can be reused as an output. Operands may be the receiver itself, because each
 * arithmetic method either works component by component or computes every part before assigning.
 */
package app.ui;

/**
 * This class represents a complex number.
 */
public class ComplexNumber {

  public static final ComplexNumber ONE = new ComplexNumber(
    1, 0);
  public static final ComplexNumber ZERO = new ComplexNumber(
    0, 0);
  public static final ComplexNumber I = new ComplexNumber(
    0, 1);

  public double re = 0.0;
  public double im = 0.0;

  /**
   * Creates a new ComplexNumber set to 0 + 0 i.
   */
  public ComplexNumber(){}

  /**
   * Creates a new ComplexNumber and sets it with real and imaginary part.
   */
  public ComplexNumber(final double real, final double imaginary) {
    this.re = real;
    this.im = imaginary;
  }

  /**
   * Sets the number with the given ComplexNumber. The given {@code number}
   * is not changed by this method. Returns {@code this} for chaining.
   */
  public ComplexNumber set(final ComplexNumber number) {
    this.re = number.re;
    this.im = number.im;
    return this;
  }

  /**
   * Exchanges values with num, changing both objects, and returns this.
   */
  public ComplexNumber swap(final ComplexNumber num) {
    double t = this.re;
    this.re = num.re;
    num.re = t;
    t = this.im;
    this.im = num.im;
    num.im = t;
    return this;
  }

  /**
   * Sum of the absolute parts, so 3-4i gives 7; this is cheaper than abs.
   */
  public static double norm1(final ComplexNumber z) {
    return Math.abs(z.re) + Math.abs(z.im);
  }

  /**
   * Modulus computed by factoring out the larger part, so the squares cannot overflow. For 3+4i:
   * x=3, y=4, temp=0.75, and the result is 4·sqrt(1.5625)=5. Zero returns early to avoid 0/0.
   */
  public static double abs(final ComplexNumber z) {
    double x, y, temp;
    x = Math.abs(z.re);
    y = Math.abs(z.im);
    if (x + y == 0) return 0.0;
    if (x >= y) {
      temp = y / x;
      return x * Math.sqrt(1.0 + temp * temp);
    } else {
      temp = x / y;
      return y * Math.sqrt(1.0 + temp * temp);
    }
  }

  /**
   * Sets the conjugate of the given ComplexNumber.The given ComplexNumber
   * is not changed by this method. Returns {@code this} for chaining.
   */
  public ComplexNumber setConjugate(final ComplexNumber number) {
    this.re = number.re;
    this.im = -number.im;
    return this;
  }

  public ComplexNumber setNegated(final ComplexNumber number) {
    this.re = -number.re;
    this.im = -number.im;
    return this;
  }

  public ComplexNumber add(final ComplexNumber number1,
                           final ComplexNumber number2) {
    re = number1.re + number2.re;
    im = number1.im + number2.im;
    return this;
  }

  public ComplexNumber sub(final ComplexNumber number1,
                           final ComplexNumber number2) {
    re = number1.re - number2.re;
    im = number1.im - number2.im;
    return this;
  }

  public ComplexNumber mul(final ComplexNumber number1,
                           final ComplexNumber number2) {
    // The real part is held in a local so that number1 or number2 may be this.
    final double real = number1.re * number2.re - number1.im * number2.im;
    im = number1.im * number2.re + number1.re * number2.im;
    re = real;
    return this;
  }

  public ComplexNumber scale(final double scalar, final ComplexNumber number) {
    this.re = scalar * number.re;
    this.im = scalar * number.im;
    return this;
  }

  /**
   * Computes number1 times the conjugate of number2 divided by |number2|², scaling each factor by
   * 1/|number2| to keep intermediate values in range. For (1+i)/(1+i): s=√2, the divisor is (1/√2,
   * -1/√2), so the real part is 1 and the imaginary part 0. Throws when number2 is zero.
   */
  public ComplexNumber div(final ComplexNumber number1,
                           final ComplexNumber number2) throws DimensionException {
    final double s = abs(number2);
    if (s == 0)
      throw new DimensionException( "Divide by zero.");
    final double invScale = 1.0 / s;
    final double divisorR = number2.re * invScale;
    final double divisorI = -number2.im * invScale;
    final double real = (number1.re * divisorR - number1.im * divisorI) * invScale;
    this.im = (number1.im * divisorR + number1.re * divisorI) * invScale;
    this.re = real;
    return this;
  }

  public ComplexNumber divScalar(final ComplexNumber number, final double scalar)
    throws DimensionException {
    if (scalar == 0)
      throw new DimensionException("Divide by zero.");
    this.re = number.re / scalar;
    this.im = number.im / scalar;
    return this;
  }

  /**
   * Principal square root; the imaginary part takes the sign of the input's imaginary part. The
   * branches avoid subtracting nearly equal values. For -4+0i: temp=8, real=0, imaginary=2, giving
   * 2i.
   */
  public ComplexNumber sqrt(final ComplexNumber number) {
    final double absolute = abs(number);
    double real;
    double i;
    if (Math.abs(number.re) <= Math.abs(number.im)) {
      real = Math.sqrt(0.5 * (absolute + number.re));
      i = Math.sqrt(0.5 * (absolute - number.re));
    } else {
      if (number.re > 0) {
        final double temp = absolute + number.re;
        i = Math.abs(number.im) * Math.sqrt(0.5 / temp);
        real = Math.sqrt(0.5 * temp);
      } else {
        final double temp = absolute - number.re;
        real = Math.abs(number.im) * Math.sqrt(0.5 / temp);
        i = Math.sqrt(0.5 * temp);
      }
    }
    if (number.im < 0)
      i = -i;
    this.re = real;
    this.im = i;
    return this;
  }

}
