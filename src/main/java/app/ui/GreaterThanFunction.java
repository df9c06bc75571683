/*
 * Comparison that holds when the first number's real part is larger than the second's, or when the
 * first string sorts after the second.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class GreaterThanFunction extends ComparisonFunction {

	
	
	public GreaterThanFunction(CindyScriptCompiler cindyScriptCompiler) {
		super(cindyScriptCompiler);
	}


	/**
	 * Imaginary parts are ignored, so 3+5i against 2 gives true.
	 */
	public boolean compare(Complex c1, Complex c2) {
		return c1.real > c2.real;
	}
	
public boolean compareStrings(String a, String b) {
	return (a.compareTo(b) > 0) ? true:false;
	}


}
