/*
 * Script function that ignores any arguments and always evaluates to the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class EmptyFunction extends ScriptFunction {

	public EmptyFunction(CindyScriptCompiler engine) {
		super(engine);
	}

	public ScriptValue evaluate() {
		return NullValue.INSTANCE;
	}
}
