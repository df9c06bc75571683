/*
 * Script function that turns a list into the list of its consecutive pairs, each pair being a new
 * two-element list.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;

public class PairwiseFormula extends ScriptFunction {

	public PairwiseFormula(CindyScriptCompiler script) {
		super(script);
	}

	public ScriptValue evaluate() {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;
		Expression e1 = args[0].evaluate().asList();

		if (e1.getType() == 14) {
			ComplexList out = newList();
			ComplexList inlist = (ComplexList) e1;
			// For [a, b, c] the loop runs for i = 0 and 1 and yields [[a, b], [b, c]]; an empty or
			// one-item list yields an empty list. If isAborted becomes true, the pairs built so
			// far are returned.
			for (int i = 0; i < inlist.size() - 1 && !isAborted(); i++) {
				ScriptValue a = (ScriptValue) inlist.get(i);
				ScriptValue b = (ScriptValue) inlist.get(i + 1);
				ComplexList vlist = new ComplexList();
				vlist.add(a);
				vlist.add(b);
				out.add(vlist);
			}
			return out;
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
