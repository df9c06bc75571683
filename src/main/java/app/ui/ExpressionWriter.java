package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ExpressionWriter extends ScriptFunction {
	public ExpressionWriter(CindyScriptCompiler cs) {
		super(cs);
	}

	public Value evaluate() {
		// Prints only in active editor mode. An undefined argument prints "___" and then still
		// prints the formatted argument.
		if (((EditorMode) engine).active) {
			if (args[0].isUndefined())
				engine.getScene().print("___");
			engine.getScene().print(evaluateArgument(args[0]).format(
					engine.getSettings().numberFormat));
		}

		return NoValue.INSTANCE;
	}
}
