package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * 
 * Returns the second factor of a list argument
 */
public class ListAccessFunction extends ArgumentFormula {

	public ListAccessFunction(CindyScriptCompiler cindyScriptCompiler) {
		super(cindyScriptCompiler);
	}


	/**
	 * An undefined argument yields the null value. A value that is not a list reports a missing
	 * argument and also yields the null value.
	 */
	public ScriptValue evaluate() {
		if (args[0].isUndefined()) {
			return NullValue.INSTANCE;
		}
		TypedValue list = args[0].evaluate().asList();
		// type 14 marks a list
		if (list.getType()==14) {
			return ((ComplexList)list).getSecondFactor();
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
