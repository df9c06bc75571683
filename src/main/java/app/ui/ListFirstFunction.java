/*
 * Script function that returns getFirstFactor of the list its argument evaluates to; an undefined
 * argument gives the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ListFirstFunction extends ScriptFunction {

	public ListFirstFunction(CindyScriptCompiler cindyScriptCompiler) {
		super(cindyScriptCompiler);
		
	}

	
	
	
	public ScriptValue evaluate() {
		
		if (args[0].isUndefined()) return NullValue.INSTANCE;
		
		Expression list = args[0].evaluate().asList();
		
		// A result without type code 14 goes to failIfArgumentMissing and yields the null value.
		if (list.getType() ==  14) {
			return ((ComplexList)list).getFirstFactor();
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
