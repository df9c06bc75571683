/*
 * Evaluates a value and, when the compiler's editor mode is active and the target is a geometric
 * element, assigns it to that element; the evaluated value is returned in every defined case.
 */
package app.ui;

import app.ui.Construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class AssignPropertyFunction extends ScriptFunction {

	public AssignPropertyFunction(CindyScriptCompiler comp) {
		super(comp);
	}

	public ScriptValue value;

	@Override
	public ScriptValue evaluate() {
		if (args[0].isUndefined() || args[1].isUndefined())
			return NullValue.INSTANCE;
		value = evaluateArg(args[1]);
		Expression exp = args[0].evaluate();

		Construction kernel = compiler.getKernel();
		// Attributes are only assigned while the editor mode is active
		if (((EditorMode) compiler).active
				&& exp.getType() == 11) {
			// The setValue overload is picked by type code: 2 passes the value as Complex, 14
			// passes it as ComplexList, and anything else passes it unchanged.
			if (value.getType() == 2)
				((PGElement) exp).setValue((Complex) value, kernel);
			else if (value.getType() == 14)
				((PGElement) exp).setValue((ComplexList) value, kernel);
			else
				((PGElement) exp).setValue(value, kernel);
		}
		return value;
	}
}
