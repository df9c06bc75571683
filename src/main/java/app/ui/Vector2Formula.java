/*
 * Script function taking two points: both are converted to vectors and passed to
 * VectorUtils.mapFromOnePair, whose result is returned as a list.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class Vector2Formula extends ScriptFunction {

	public Vector2Formula(CindyScriptCompiler c) {
		super(c);
	}

	public ScriptValue evaluate() {
		Expression e1 = evaluateArg(args[0]);
		Expression e2 = evaluateArg(args[1]);
		
		Vec p1 = new Vec();
		Vec p2 = new Vec();
		
		// Both arguments must carry type code 14 and report isPoint; otherwise the result is
		// NullValue after failIfArgumentMissing.
		if (e1.getType() == 14 && e2.getType() == 14 && ((ComplexList)e1).isPoint() && ((ComplexList)e2).isPoint()) {
			p1.assign(((ComplexList)e1).toVec());
			p2.assign(((ComplexList)e2).toVec());
			ComplexList l = VectorUtils.mapFromOnePair(p1, p2);
			return l.asList();
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
