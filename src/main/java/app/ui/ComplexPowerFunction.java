/*
 * Raises the first of two script arguments to the power of the second when both report type 2 and
 * are used as Complex values. Otherwise it calls failIfArgumentMissing and returns
 * NullValue.INSTANCE.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * <code>ComplexPowerFunction</code> raises its first complex
 * argument to the power of its second one.
 *
 */
public class ComplexPowerFunction extends ArgumentFormula {
	public ComplexPowerFunction(CindyScriptCompiler ep) {
		super(ep);
	}

	public ScriptValue evaluate() {
		TypedValue arg0 = evaluateArg(args[0]);
		TypedValue arg1 = evaluateArg(args[1]);
		if (arg0.getType() == 2 && arg1.getType() == 2) {
			Complex r = newComplex();
			// A zero base gives 0, except 0 to the power 0, which gives 1. This keeps a zero base
			// off the logarithm path.
			if (((Complex) arg0).isZero()) {
				if (((Complex) arg1).isZero()) {
					r.setReal(1.0);
				}
				return r;
			}
			// A real whole-number exponent is done by repeated multiplication. For an exponent of
			// −3, the base is multiplied into itself to get base³, and the result is then
			// inverted.
			if (((Complex) arg1).imag == 0
				&& Math.round(((Complex) arg1).real)
					== ((Complex) arg1).real) {
				// integer exponent: repeated multiplication
				{
					int p = (int) ((Complex) arg1).real;
					if (p == 0) {
						r.setReal(1.0);
						return r;
					}
					p = Math.abs(p);
					r.assign((Complex)arg0);
					for (int i = 1; i < p; i++) {
						r.multiply((Complex)arg0);
					}
					if (((Complex) arg1).real < 0)
						r.invert();
				}
				return r;
			}
			// general case: exp(arg1 * log(arg0))
			r.setLog((Complex)arg0);
			r.multiply((Complex)arg1);
			r.setExp(r);
			return r;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}
}
