/*
 * Binary complex function for multiplication: apply passes the second operand to the first
 * operand's multiply method and returns nothing.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * 
 * Applies complex * complex functions
 */
public class ComplexMultiplyFunction extends BinaryComplexFunction {

	public ComplexMultiplyFunction(CindyScriptCompiler cindyScriptCompiler) {
		super(cindyScriptCompiler);
	}
	public void apply(Complex complex, Complex complex2){
		complex.multiply(complex2);
	}

}
