/*
 * Less-than tests: complex values compare real parts and need a gap above 1E-10, so near-equal
 * reals give false; strings use compareTo order.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComparisonOps extends ComparisonFunction {

    public ComparisonOps(CindyScriptCompiler c) {
        super(c);
    }

    public boolean compare(Complex complex1, Complex complex2) {
        return complex1.real < complex2.real - 1E-10;
    }

    public boolean compareStrings(String a, String b) {
        return a.compareTo(b) < 0;
    }
}
