/*
 * Script function that takes one list argument and returns that list's getDeterminant result.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ListGetFormula extends ScriptFunction {

	public ListGetFormula(CindyScriptCompiler script) {
		super(script);
	}

	public ScriptValue evaluate() {
		// An undefined argument or a result without type code 14 gives NullValue, the latter after
		// failIfArgumentMissing.
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		Expression e1 = args[0].evaluate().asList();
		
		if (e1.getType() == 14) {
			return ((ComplexList)e1).getDeterminant();
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
