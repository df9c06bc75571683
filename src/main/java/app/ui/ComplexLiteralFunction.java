package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * <code>ComplexLiteralFunction</code> returns the text of the
 * compiler's current state as a string value.
 *
 */
public class ComplexLiteralFunction extends ArgumentFormula {

	public ComplexLiteralFunction(CindyScriptCompiler
																eh) {
		super(eh);
	}

	/**
	 * Takes no arguments; each call wraps the state's current text in a new StringValue.
	 */
	public ScriptValue evaluate() {
		return new StringValue(compiler,compiler.getDispatcher().label);
	}
}
