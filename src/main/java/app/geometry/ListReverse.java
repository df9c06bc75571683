/*
 * Converts the argument with asList and, for type code 14, copies its elements last to first into
 * a new list. If isAborted turns true midway, the partial list is returned. Other types call
 * failIfArgumentMissing and yield NullValue.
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

/**
 * For reversing a list.
 */
public class ListReverse extends ScriptFunction {

	public ListReverse(CindyScriptCompiler c) {
		super(c);
	}
	
	public ScriptValue evaluate() {
		ScriptValue a = args[0].evaluate().asList();
		
		if (a.getType() == 14) {
			ComplexList result = newList();
			
			ArrayList list = (ComplexList)a;
			for (int i=list.size()-1; i>=0 && !isAborted(); --i)
				result.add((Expression) list.get(i));
			
			return result;
		} else {
			failIfArgumentMissing();
		}
		
		return NullValue.INSTANCE;
	}

}
