/*
 * Greater-or-equal comparison: complex numbers by real part, strings lexicographically.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexComparisonFunction extends ComparisonFunction {

	public ComplexComparisonFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public boolean compare(Complex v1, Complex v2) {
		// Imaginary parts are ignored, so 1+5i against 1+0i gives true.
		return v1.real >= v2.real;
	}

	public boolean compareStrings(String v1, String v2) {
		return v1.compareTo(v2) >= 0;
	}

}
