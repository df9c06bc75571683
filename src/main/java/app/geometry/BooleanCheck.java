/*
 * Sets the boolean result to true exactly when the argument's type code is 11, and to false for
 * every other type.
 */
package app.geometry;

import app.ui.BoolValue;
import app.ui.ScriptValue;

import app.ui.UnaryFunction;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class BooleanCheck extends UnaryFunction {
	public BooleanCheck(CindyScriptCompiler parser) {
		super(parser);
	}

	public void applyTo(BoolValue result, ScriptValue arg) {
		if (arg.getType() == 11)
			result.value = true;
		else
			result.value = false;
	}
}
