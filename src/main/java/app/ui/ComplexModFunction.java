/*
 * Takes a componentwise modulo of two complex script values: the real parts and the imaginary
 * parts are reduced separately.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexModFunction extends ArgumentFormula {

    public ComplexModFunction(CindyScriptCompiler d) {
        super(d);
    }

    /**
     * 2.99999999999 lies within epsilon of 3, so the floors of bb ± epsilon are 3 and 2 and the
     * value is rounded to 3.
     */
    public double modRound(final double bb) {
        // Fast check if bb is "up to epsilon" an integer
        if (Math.floor(bb+epsilon)!=Math.floor(bb-epsilon))
            return Math.round(bb);
        else
            return bb;
    }

    public ScriptValue evaluate() {
        if (args[0].isUndefined()) return NullValue.INSTANCE;
        if (args[1].isUndefined()) return NullValue.INSTANCE;
        final TypedValue a=evaluateArg(args[0]), b=evaluateArg(args[1]);
        if (a.getType()==2 && b.getType()==2) {
            final Complex result = newComplex();

            double ar=((Complex)a).real;
            double ai=((Complex)a).imag;

            double br=((Complex)b).real;
            double bi=((Complex)b).imag;

            // The remainder takes the divisor's sign: -7 mod 3 gives -7 - (-3)·3 = 2. A zero part
            // in b makes that part NaN.
            ar=ar-Math.floor(ar/br)*br;
            ai=ai-Math.floor(ai/bi)*bi;

            result.assign(modRound(ar), modRound(ai));

            return result;
        } else {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
    }

    public double epsilon = 1.0e-10;

}
