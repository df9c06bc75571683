/*
 * Sorts a copy of a list argument and returns a new list without repeated values, so [3, 1, 3, 2]
 * gives [1, 2, 3]; a non-list argument yields the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;
import java.util.Collections;

public class UniqueSortFunction extends ScriptFunction {

	public UniqueSortFunction(CindyScriptCompiler comp) {
		super(comp);
	}

	@Override
	public ScriptValue evaluate() {
		if (args[0].isUndefined()) return NullValue.INSTANCE;
		Expression ve = args[0].evaluate().asList();
		if (ve.getType() == 14) {
			ComplexList clup = this.newList();
			ArrayList clin = new ComplexList();
			clin.addAll((ComplexList) ve);
			Collections.sort(clin, ValueOps.valueComparator);
			for (int i = 0; i < clin.size(); i++) {
				ScriptValue current = (ScriptValue) clin.get(i);
				// After sorting, equal values are adjacent, so comparing each value with the last
				// kept one is enough.
				if (i == 0 || !ValueOps.valuesEqual(current, (ScriptValue) clup.get(clup.size() - 1))) {
					clup.add(current);
				}
			}
			return clup;
		} else {
			failIfArgumentMissing();
		}
		return NullValue.INSTANCE;
	}

}
