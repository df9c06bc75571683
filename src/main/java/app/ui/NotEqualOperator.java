/*
 * Script inequality: yields the negation of ValueOps.valuesMatch on both evaluated arguments, or
 * the null value when either argument is undefined.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class NotEqualOperator extends ScriptFunction {
	public NotEqualOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	public ScriptValue evaluate() {
		if (args[0].isUndefined() || args[1].isUndefined())
			return NullValue.INSTANCE;

		ScriptValue x = args[0].evaluate();
		ScriptValue y = args[1].evaluate();

		BoolValue bv = newBoolean();
		bv.setFlag(!ValueOps.valuesMatch(x, y));
		return bv;
	}
}
