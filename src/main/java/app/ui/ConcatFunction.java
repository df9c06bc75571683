/*
 * Script function that appends its second argument as a new last entry to a new list holding the
 * entries of the list from its first argument, and writes itself back as script text. evaluate
 * returns the null value when the first argument is undefined, and only the first argument's value
 * when the second one is undefined. toCanonicalString puts the label between the two arguments
 * when enabled is set, and otherwise puts it in front of the parenthesised pair from argsToString.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;

public class ConcatFunction extends ScriptFunction {

	public ConcatFunction(CindyScriptCompiler cas) {
		super(cas);
	}

	
	public ScriptValue evaluate() {
		if (args[0].isUndefined())  return NullValue.INSTANCE;
		if (args[1].isUndefined())  return args[0].evaluate();

		// appends the second argument to a copy of the list in the first
		Expression first = args[0].evaluate().asList();
		ScriptValue elem = args[1].evaluate();
		
		// Only a result with type code 14 is cast to ComplexList and extended; any other result
		// goes to failIfArgumentMissing and yields the null value.
		if (first.getType() ==  14) {
			ComplexList list = newList();
			
			ArrayList elements = (ComplexList)first;
			for (int i=0;i<elements.size();i++) 
				list.add((ScriptValue)elements.get(i));
			list.add(elem);
			
			return list;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

	public String argsToString() {
		// If one argument is undefined, the other is printed alone without parentheses; with both
		// defined, a and b give "(a,b)".
		if (args[0].isUndefined() && args[1].isUndefined()) return "";
		if (args[0].isUndefined()) return args[1].toCanonicalString();
		if (args[1].isUndefined()) return args[0].toCanonicalString();
		return new StringBuffer().append("(")
		.append(args[0].toCanonicalString())
		.append(",")
		.append(args[1].toCanonicalString())
		.append(")").toString();
	}
	public String toCanonicalString() {
		if (enabled) {
			if (args[0].isUndefined() && args[1].isUndefined()) return "";
			if (args[0].isUndefined()) return args[1].toCanonicalString();
			if (args[1].isUndefined()) return args[0].toCanonicalString();
			return new StringBuffer().append(args[0].toCanonicalString())
			.append(getLabel())
			.append(args[1].toCanonicalString())
			.toString();
		}
		
		return new StringBuffer().append(getLabel()).append(argsToString()).toString();
					
	}

}
