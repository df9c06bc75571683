/*
 * Evaluates a script operator on complex numbers and complex lists. If the first operand is
 * undefined, it works on the second operand alone; otherwise it takes the difference of two
 * numbers or the elementwise difference of two lists.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * Script operator on complex numbers and complex lists, with one or two operands.
 */
public class ComplexArithmetic extends ScriptFunction {

	public ComplexArithmetic(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public ScriptValue evaluate() {
		// Type codes 2 and 14 select the complex and list cases. Any other combination falls
		// through to failIfArgumentMissing and returns a null value.
		if(args[0].isUndefined()) {
			// Only the second operand is given
			ScriptValue arg = evaluateArg(args[1]);
			if(arg.getType() == 2) {
				Complex res = newComplex();
				res.assign((Complex)arg).flipSign();
				return res;
			} else if(arg.getType() == 14) {
				ComplexList finalList = (ComplexList) arg.inverse();
				finalList.multiplyInPlace(Complex.UNIT);
				return finalList;
			}
		} else {
			TypedValue arg1 = evaluateArg(args[0]);
			TypedValue arg2 = evaluateArg(args[1]);
			if(arg1.getType() == 2 && arg2.getType() == 2) {
				Complex res = newComplex();
				res.setDifference((Complex)arg1, (Complex)arg2);
				return res;
			} else if(arg1.getType() == 14 && arg2.getType() == 14) {
				ScriptValue finalList = ComplexList.subtractElementwise((ComplexList)arg1, (ComplexList)arg2);
				return finalList;
			}
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
