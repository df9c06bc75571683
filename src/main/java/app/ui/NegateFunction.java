/*
 * Script function over one argument, handling a single complex number or a complex list.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class NegateFunction extends ArgumentFormula {

	public NegateFunction(CindyScriptCompiler sc) {
		super(sc);
	}

	public ScriptValue evaluate() {
		if (args[0].isUndefined()) {
			return NullValue.INSTANCE;
		}

        ScriptValue sv=evaluateArg(args[0]);
       
		// Type 2 is read as Complex: the result keeps the real part and flips the sign of the
		// imaginary part, so 3+4i gives 3-4i.
		if (sv.getType() == 2) {
			Complex c = newComplex();
			c.assign(((Complex) sv).real, -((Complex) sv).imag);
			return c;
		}
        
        // Type 14 is a list: its inverse is taken, then conjugated in place.
        if (sv.getType() == 14) {
            ComplexList c = (ComplexList) sv.inverse();
            c.conjugate();
            return c;
		}

		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}
}
