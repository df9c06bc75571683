/*
 * Script function that builds a list of zeros whose length comes from a number.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ZeroVectorFunction extends ArgumentFormula {

	public ZeroVectorFunction(CindyScriptCompiler sc) {
		super(sc);
	}

	public ScriptValue evaluate() {
		TypedValue t = args[0].evaluate();

		if (t.getType() == 2) {
			ComplexList v = newList();
			int i = 1;
			// The real part is truncated: 3.7 gives three zeros, and anything below 1 yields the
			// null value.
			int n = (int) ((Complex) t).getReal();
			if (n < i) {
				return NullValue.INSTANCE;
			}
			for (; i <= n; i++) {
				v.add(new Complex(0.0));
			}
			return v;
		}

		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}
}
