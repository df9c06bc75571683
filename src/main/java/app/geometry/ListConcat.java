/*
 * Concatenates two script lists. Undefined arguments are checked before evaluation: if one is
 * undefined the other is evaluated and returned unconverted, and if both are undefined the result
 * is NullValue. Otherwise both go through asList, and when both have type code 14 the first list's
 * elements, then the second's, are copied into a new list. Other types call failIfArgumentMissing.
 */
package app.geometry;

import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.ComplexList;
import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;

public class ListConcat extends ScriptFunction {
	public ListConcat(CindyScriptCompiler c) {
		super(c);
	}
	
	public ScriptValue evaluate() {
		if (args[0].isUndefined() && args[1].isUndefined())
			return NullValue.INSTANCE;
		if (args[0].isUndefined())
			return args[1].evaluate();
		if (args[1].isUndefined())
			return args[0].evaluate();
		
		ScriptValue a = args[0].evaluate().asList();
		ScriptValue b = args[1].evaluate().asList();
		
		if (a.getType() == 14 && b.getType() == 14) {
			ComplexList result = newList();

			ArrayList list1 = (ComplexList)a;
			for (int i=0; i<list1.size(); ++i)
				result.add((Expression) list1.get(i));

			ArrayList list2 = (ComplexList)b;
			for (int i=0; i<list2.size(); ++i)
				result.add((Expression) list2.get(i));
			
			return result;
		} else {
			failIfArgumentMissing();
		}
		
		
		return NullValue.INSTANCE;
	}
	
	
}
