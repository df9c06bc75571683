/*
 * Script function whose evaluation sets the dispatcher's move-mode state to 1 and returns the null
 * value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ScriptFunction extends ArgumentFormula {

	public ScriptFunction(CindyScriptCompiler x) {
		super(x);
	}

	public ScriptValue evaluate() {
		compiler.getDispatcher().moveMode.state.setValue(1);
		return NullValue.INSTANCE;
	}

}
