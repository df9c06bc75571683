/*
 * Decides whether one script value is at most another.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class LessOrEqualFunction extends ComparisonFunction {
	public LessOrEqualFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public boolean compare(Complex c1, Complex c2) {
		// Only real parts count, and a tolerance of 1e-10 lets 1.00000000005 <= 1.0 hold.
		return c1.real <= c2.real + 1e-10;
	}

	public boolean compareStrings(String a, String b) {
		return a.compareTo(b) <= 0;
	}
}
