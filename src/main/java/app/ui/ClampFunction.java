/*
 * Evaluates the single argument and, for type code 2, returns the list 0, 0 and the real part
 * clamped to [0, 1]; any other type yields the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * implements a clamp function (0, 0, value)
 */
public class ClampFunction extends ArgumentFormula {

	public ClampFunction(CindyScriptCompiler gcompiler) {
		super(gcompiler);
	}

	public ScriptValue evaluate() {
		TypedValue arg = args[0].evaluate();
		if (arg.getType() == 2) {
			Complex c = (Complex) arg;
			ComplexList result = new ComplexList();
			result.add(new Complex(0.0)); //x
			result.add(new Complex(0.0)); //y
			// For example 1.7 becomes 1.0 and -0.3 becomes 0.0; the imaginary part is dropped.
			result.add(new Complex(Math.max(0.0, Math.min(1.0, c.real)), 0.0)); //z
			return result;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
