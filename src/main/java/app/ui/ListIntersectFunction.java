/*
 * Script function that keeps each element of the first list that has an equal element in the
 * second list, in first-list order and with its duplicates. Example: [1,2,2,3] and [2,3] give
 * [2,2,3]. If either argument is undefined, the result is the null value. If either value is not a
 * list, a missing argument is reported first and then the null value is returned.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * 
 * Returns the elements of the first list that also occur in the second list
 */
public class ListIntersectFunction extends ArgumentFormula {

	public ListIntersectFunction(CindyScriptCompiler cindyScriptCompiler) {
		super(cindyScriptCompiler);
	}

	public ScriptValue evaluate() {
		if (args[0].isUndefined() || args[1].isUndefined()) {
			return NullValue.INSTANCE;
		}
		TypedValue list1 = args[0].evaluate();
		TypedValue list2 = args[1].evaluate();
		// type 14 marks a list
		if (list1.getType()==14 && list2.getType()==14) {
			ComplexList ret = newList();
			ComplexList l1 = (ComplexList)list1;
			ComplexList l2 = (ComplexList)list2;
			for (int i=0; i<l1.size(); i++) {
				boolean found = false;
				ScriptValue item = (ScriptValue) l1.get(i);
				// The scan stops at the first match or once evaluation is aborted. After an abort,
				// found stays false for this item and every later one, so those items are left out
				// of the result while the outer loop runs to its end.
				for (int j=0; j<l2.size() && !found && !isAborted(); j++) {
					ScriptValue item2 = (ScriptValue) l2.get(j);
					found = found || ValueOps.valuesEqual(item, item2);
				}
				if (found)
					ret.add(item);
			}
			return ret;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
