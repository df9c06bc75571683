/*
 * Produces a text guess at a closed form for a script value. evaluate passes a complex argument to
 * formatComplex, which returns "0" for zero, sends non-real values to formatExactRoot, and for a
 * real x asks EigenSolver.eigenDecompose for coefficient triples against (pi, x, 1) and (x², x,
 * 1). Each triple is formatted by formatWithPi or formatQuadraticRootReal, which leave their error
 * in the shared residual field. formatFraction, using gcd, writes every fraction.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexGuessCommand extends ArgumentFormula {
   
   public ComplexGuessCommand(CindyScriptCompiler p) {
      super(p);
   }

   /**
    * The sign follows the arguments: one negative argument flips the result, so gcd(-4, 6) is -2
    * while gcd(-4, -6) is 2.
    */
   private long gcd(long x, long y) {
      if (x<0)
         return -gcd(-x,y);
      if (y<0)
         return -gcd(x,-y);
      if (x<y)
         return gcd(y,x);
      if (y==0)
         return x;
      else
         return gcd(y, x%y);
   }

   /*
    * Approximate a real number by a lowest terms rational number.
    */
   private long[] rationalApprox(double d) {
      // Succeeds only when the solver returns a non-null array whose third entry is exactly 0; the
      // first two entries are then rounded to longs.
      double[] res = EigenSolver.eigenDecompose(new double[] { d, 1, 8.539734222673566}, 15);
      if (res != null && res[2] == 0)
         return new long[] { Math.round(res[0]), Math.round(res[1])};
      else
         return null;
   }

   /*
    * Try to express an exact complex number as a quadratic root, if it contains expressible components
    */ 
   private String formatExactRoot(Complex c) {
      double x = c.real;
      double y = c.imag;
      long part[] = rationalApprox(x);
      // The second approximation is of the squared modulus x² + y². Both long pairs are combined
      // into the coefficients for formatQuadraticRoot, and the imaginary part y is passed along to
      // choose the sign.
      long part2[] = rationalApprox(x * x + y * y);
      if (part != null && part2 != null)
         return formatQuadraticRoot(y, -part[0] * part2[0], -part[1] * part2[0] * 2, part[0] * part2[1]);
      else
         return c.toString();
   }

   /*
    * Guess a closed form for a real value: either a rational combination with pi
    * or a quadratic root; falls back to the plain decimal value.
    */
   private String formatComplex(Complex c) {
      if (c.isZero()) 
         return "0";
      if (!c.isReal()) 
         return formatExactRoot(c);

      double[] pires = EigenSolver.eigenDecompose(new double[] { 3.141592653589793, c.real, 1 },15);
      String minAlg = "" + c.real;
      String piAlg = "";
      String quadAlg = "";
      double minRes = 10000;
      double residual2 = 10000;
      double minMax = 100000;
      // formatWithPi computes x as (pires[0]*pi + pires[2]) / -pires[1], the root of pires[0]*pi +
      // pires[1]*x + pires[2] = 0. minMax is assigned even when the 3000 limit fails, but minRes
      // then stays 10000, so that form can't win.
      if (pires != null && (minMax = maxAbs(pires)) < 3000) {
         piAlg = formatWithPi(c.real, pires[0], -pires[1], pires[2]);
         minRes = residual;
      }

      double[] res = EigenSolver.eigenDecompose(new double[] { c.real * c.real, c.real, 1 }, 15);
      double a = 100000;
      // The 10 added here makes the pi form win at equal coefficient size: maxima of 2 and 2 give
      // minMax 2 against an a of 12.
      if (res != null && (a = 10 + maxAbs(res)) < 9000) {
         quadAlg = formatQuadraticRootReal(c.real, res[0], res[1], res[2]);
         residual2 = residual;
      }
      // A form wins only with a strictly smaller size and an error under 1e-12; otherwise the
      // decimal text of c.real is kept.
      if (minMax < a && minRes < 1e-12) 
         minAlg = piAlg;

      if (a < minMax && residual2 < 1e-12)
         minAlg = quadAlg;

      return minAlg;
   }

   private double maxAbs(double[] ure) {
      double max=Math.abs(ure[0]);
      if (Math.abs(ure[1])>max)
         max=Math.abs(ure[1]);
      if (Math.abs(ure[2])>max)
         max=Math.abs(ure[2]);
      return max;
   }

   /**
    * (-3, 6) becomes 3 and 6 with "-", gcd 3, giving "-1/2"; (4, 2) gives "+2"; (0, d) gives "+0",
    * which the quadratic formatters drop.
    */
   private String formatFraction(long real1, long denom) {
      String sg = "+";
      if (real1 * denom < 0) {
         real1 = Math.abs(real1);
         denom = Math.abs(denom);
         sg = "-";
      }
      long c = gcd(real1, denom);
      real1 = (real1 / c);
      denom = (denom / c);
      if (real1 < 0 && denom < 0) {
         real1 = -real1;
         denom = -denom;
      }
      if (denom == 1)
         return sg + real1;
      else
         return sg + real1 + "/" + denom;
   }

   
   /**
    * Returns the largest i from 3000 down whose square divides is, else 1: 8 gives 2, 12 gives 2,
    * and 0 gives 3000 at the first step.
    */
   private long squareFactor(long is) {
      for (long i = 3000; i > 0; i--) {
         if (is % (i * i) == 0) {
            return i;
         }
      }
      return 1;
   }

   private String formatQuadraticRoot(double value, long denom, long real1, long linear) {
      String ph = formatFraction(-real1, 2 * denom);
      // This is the discriminant b² - 4ac, reading denom, real1 and linear as a, b and c. The root
      // is printed as -b/(2a) plus i times |sqfacsq/(2a)|*sqrt(-sqfacro).
      long is = real1 * real1 - 4 * linear * denom;
      long sqfacsq = squareFactor(is);
      long sqfacro = is / (sqfacsq * sqfacsq);

      String imag = "";
      if (sqfacsq == 2 * denom)
         imag = "+i*sqrt(" + -sqfacro + ")";
      else if (sqfacsq == -2 * denom)
         imag = "+i*sqrt(" + -sqfacro + ")";
      else
         imag = "+i*" + formatFraction(sqfacsq, 2 * denom).substring(1) + "*sqrt(" + -sqfacro + ")";
      String max = "-" + imag.substring(1);
      double a = Math.abs(((double) real1 * real1 - 4.0 * linear * denom) / (4.0 * denom * denom));
      double a2 = Math.sqrt(a);
      double a3 = -Math.sqrt(a);
      if (ph.equals("+0") || ph.equals("-0"))
         ph = "";
      // The imaginary term keeps "+" when value, the imaginary part, lies nearer to +sqrt(|b² -
      // 4ac|)/(2|a|) than to its negative.
      if (Math.abs(value - a2) < Math.abs(value - a3))
         max = ph + imag;
      else
         max = ph + max;
      if (max.startsWith("+"))
         max = max.substring(1);
      return max;
   }
   
   public double residual = 0;

   private String formatQuadraticRootReal(double value, double real1, double imag, double linear) {
      long al = Math.round(real1);
      long al2 = Math.round(imag);
      long al3 = Math.round(linear);

      long denom = al;
      long real11 = al2;
      long linear1 = al3;

      // Worked example: for a value of 2.414… and a triple (1, -2, -1), ph is "+1" and the
      // discriminant is 8. squareFactor gives 2 and sqfacro 2, and since 2 equals 2*denom the term
      // is "+sqrt(2)". pMax is 1 + 1.414…, nearest to the value, so the text is "1+sqrt(2)".
      String ph = formatFraction(-real11, 2 * denom);
      long is = real11 * real11 - 4 * linear1 * denom;
      long sqfacsq = squareFactor(is);
      long sqfacro = is / (sqfacsq * sqfacsq);

      String imag1 = "";
      if (sqfacsq == 2 * denom)
         imag1 = "+sqrt(" + sqfacro + ")";
      else if (sqfacsq == -2 * denom)
         imag1 = "-sqrt(" + sqfacro + ")";
      else
         imag1 = formatFraction(sqfacsq, 2 * denom) + "*sqrt(" + sqfacro + ")";
      double pMax = -imag / (2.0d * real1) + Math.sqrt(Math.abs((imag * imag - 4.0d * linear * real1) / (4.0d * real1 * real1)));
      double pMin = -imag / (2.0d * real1) - Math.sqrt(Math.abs((imag * imag - 4.0d * linear * real1) / (4.0d * real1 * real1)));

      String imagPlus = "+" + imag1.substring(1);
      String imag2 = "-" + imagPlus.substring(1);

      String max;
      if (ph.equals("+0") || ph.equals("-0"))
         ph = "";
      if (Math.abs(value - pMax) < Math.abs(value - pMin)) {
         residual = Math.abs(value - pMax);
         max = ph + imagPlus;
      } else {
         residual = Math.abs(value - pMin);
         max = ph + imag2;
      }
      if (max.startsWith("+"))
         max = max.substring(1);
      return max;
   }

   private String formatWithPi(double value, double real1, double denom, double real0) {
      String pp = "";
      if (real1 != 0) {
         long pn = Math.round(real1);
         long pd = Math.round(denom);

         pp = formatFraction(pn, pd) + "*pi";
      }

      String re = "";
      if (real0 != 0) {
         long ren = Math.round(real0);
         long red = Math.round(denom);
         re = formatFraction(ren, red);
      }
      // Uses the unrounded coefficients, so residual measures this expression rather than the
      // printed fractions.
      double reval = (real0 / denom) + Math.PI * real1 / denom;
      residual = Math.abs(value - reval);
      String max = re + pp;
      if (max.equals(""))
         max = "0";
      else if (max.startsWith("+"))
         max = max.substring(1);
      return max;
   }

   public ScriptValue evaluate() {

      Expression a = evaluateArg(args[0]);
      // Only type 2 is formatted, cast to Complex; any other value goes through
      // failIfArgumentMissing and yields NullValue.
      if (a.getType() == 2) {
         StringValue res = newString();
         if (formatComplex((Complex)a) == null)
            res.setText("no guess");
         else
            res.setText(formatComplex((Complex)a));
         return res;
      }
      failIfArgumentMissing();
      return NullValue.INSTANCE;
   }
}
