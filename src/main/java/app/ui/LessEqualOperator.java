/*
 * Less-or-equal comparison: complex operands compare only their real parts, so 1+5i <= 1 holds,
 * and strings compare lexicographically by compareTo.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class LessEqualOperator extends ComparisonFunction {
	public LessEqualOperator(final CindyScriptCompiler opt) {
		super(opt);
	}

	@Override
	public boolean compare(final Complex op1, final Complex op2) {
		return op1.real <= op2.real;
	}
	
	@Override
	public boolean compareStrings(final String a, final String b) {
		return a.compareTo(b) <= 0;
	}
}
