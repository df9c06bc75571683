package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;

public class PairwiseFormula extends ScriptFunction {

	public PairwiseFormula(CindyScriptCompiler script) {
		super(script);
	}

	/**
	 * Builds consecutive pairs, so [a,b,c] gives [[a,b],[b,c]].
	 */
	public Value evaluate() {
		if (args[0].isUndefined())
			return ScriptConstants.NULL;
		Expression e1 = args[0].evaluate().asList();

		// An empty or one-element list gives an empty result.
		if (e1.getType() == 14) {
			ComplexList out = newVector();
			ComplexList inlist = (ComplexList) e1;
			// Stops early when aborted and returns the pairs built so far.
			for (int i = 0; i < inlist.size() - 1 && !isAborted(); i++) {
				Value a = (Value) inlist.get(i);
				Value b = (Value) inlist.get(i + 1);
				ComplexList vlist = new ComplexList();
				vlist.add(a);
				vlist.add(b);
				out.add(vlist);
			}
			return out;
		}
		failIfArgumentMissing();
		return ScriptConstants.NULL;
	}

}
