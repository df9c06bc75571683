/*
 * Script function that returns its first argument when that argument is complex, and while the
 * compiler is active also sets the draw buffer's font size to its real part.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexValueFunction extends ScriptFunction {

	public ComplexValueFunction(CindyScriptCompiler engine2) {
		super(engine2);
	}

	public ScriptValue evaluate() {
		TypedValue k = args[0].evaluate();
		// type 2: complex value
		if (k.getType() == 2) {
			Complex result = (Complex) k;
			if (compiler.active) {
				compiler.getDrawBuffer().setFontSize(result.real);
			}
			return result;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
