/*
 * Script function that evaluates both arguments and returns a new boolean holding whether
 * ValueOps.valuesMatch considers them a match.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class PairFormula extends ScriptFunction {

	public PairFormula(CindyScriptCompiler script) {
		super(script);
	}

	public ScriptValue evaluate() {
		ScriptValue x = args[0].evaluate();
		ScriptValue y = args[1].evaluate();
		
		BoolValue result = newBoolean();
		result.value = ValueOps.valuesMatch(x, y);
		return result;
	}

}
