package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * Compares two defined script values and returns the result as a boolean.
 *
 */
public class ConcatOperator extends ScriptFunction {

	public ConcatOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public ScriptValue evaluate() {
		// If either argument is undefined, neither is evaluated and NullValue is returned without
		// failIfArgumentMissing.
		if(!args[0].isUndefined() && !args[1].isUndefined()) {
			ScriptValue arg1 = args[0].evaluate();
			ScriptValue arg2 = args[1].evaluate();
			BoolValue res = newBoolean();
			res.value = ValueOps.valuesEqual(arg1, arg2);
			return res;
		}
		return NullValue.INSTANCE;
	}

}
