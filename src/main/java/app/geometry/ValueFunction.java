/*
 * Returns NullValue for an undefined argument. A value with type code 2 is returned as it is, and
 * it also sets the draw buffer's line width when the EditorMode compiler is active. Any other
 * value goes through failIfArgumentMissing and then yields NullValue.
 */
package app.geometry;

import app.ui.EditorMode;
import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ValueFunction extends ScriptFunction {
	public ValueFunction(CindyScriptCompiler parser) {
		super(parser);
	}

	@Override
	public ScriptValue evaluate() {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		final Expression arg = args[0].evaluate();
		// lineWidth
		if (arg.getType() == 2) {
			Complex value = (Complex) arg;
			if (((EditorMode) compiler).active)
				compiler.getDrawBuffer().setLineWidth(value.real);
			return value;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
