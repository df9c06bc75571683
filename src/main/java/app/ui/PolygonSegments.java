/*
 * Turns a list of vertices into the closed list of its edges: each neighbouring pair, and finally
 * the last vertex with the first, so [a,b,c] gives [[a,b],[b,c],[c,a]].
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;

public class PolygonSegments extends ScriptFunction {
	public PolygonSegments(CindyScriptCompiler cs) {
		super(cs);
	}

	public ScriptValue evaluate() {
		if (args[0].isUndefined())
			return NullValue.INSTANCE;

		ComplexList a1 = args[0].evaluate().asList();

		if (a1.getType() == 14) {
			ComplexList al = newList();

			// An empty list gives an empty result, and one vertex gives [[a,a]].
			if (a1.size() > 0) {
				int i;
				for (i = 0; i < a1.size() - 1; i++) {
					// Aborting stops the pairs early, but the closing pair is still added.
					if (isAborted())
						break;

					ScriptValue e1 = (ScriptValue) a1.get(i);
					ScriptValue e2 = (ScriptValue) a1.get(i + 1);

					ArrayList seg = new ComplexList();
					seg.add(e1);
					seg.add(e2);

					al.add(seg);
				}

				ScriptValue e1 = (ScriptValue) a1.get(a1.size() - 1);
				ScriptValue e2 = (ScriptValue) a1.get(0);

				ArrayList seg = new ComplexList();
				seg.add(e1);
				seg.add(e2);

				al.add(seg);
			}

			return al;
		}

		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}
}
