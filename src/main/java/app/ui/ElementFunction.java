/*
 * Evaluates the first argument and returns it rounded by Arithmetic.round when it is a TypedValue;
 * any other result leads to failIfArgumentMissing and the null value.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ElementFunction extends ArgumentFormula {

	public ElementFunction(CindyScriptCompiler cc) {
		super(cc);
	}

	public ScriptValue evaluate() {
		ScriptValue t = evaluateArg(args[0]);
		if (t instanceof TypedValue) {
			return (ScriptValue) Arithmetic.round(t);
		} else {
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
	}

}
