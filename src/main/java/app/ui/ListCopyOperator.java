/*
 * Evaluates its first argument and returns Arithmetic.floor of it; an undefined argument, or one
 * that is not a TypedValue, calls failIfArgumentMissing and yields NullValue.INSTANCE.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ListCopyOperator extends ArgumentFormula {
	public ListCopyOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}
	
	public ScriptValue evaluate() {
		ScriptValue j = evaluateArg(args[0]);
		if (j.isUndefined() || !(j instanceof TypedValue)) {
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
		
		return (ScriptValue) Arithmetic.floor(j);
	}
}
