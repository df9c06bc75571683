/*
 * While the compiler's EditorMode is active, prints the first argument formatted with the
 * dispatcher's formats, preceded by "___" when undefined; always returns NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ExpressionWriter extends ScriptFunction {
	public ExpressionWriter(CindyScriptCompiler cs) {
		super(cs);
	}

	public ScriptValue evaluate() {
		if (((EditorMode) compiler).active) {
			if (args[0].isUndefined())
				compiler.getScene().print("___");
			compiler.getScene().print(evaluateArg(args[0]).format(
					compiler.getDispatcher().formats));
		}

		return NullValue.INSTANCE;
	}
}
