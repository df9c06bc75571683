/*
 * Binary complex function that copies the second operand's value into the first through assign.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexAssignFunction2 extends BinaryComplexFunction {

	public ComplexAssignFunction2(CindyScriptCompiler sc) {
		super(sc);
	}

	@Override
	public void apply(Complex a, Complex b) {
		a.assign(b);
	}

}
