/*
 * Script function taking four points; once all four have type code 14 and report isPoint, they go
 * to VectorUtils.mapFromTwoPairs and its result comes back as a list, otherwise NullValue is
 * returned after failIfArgumentMissing.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class Vector4Formula extends ScriptFunction {
	
	public Vector4Formula(CindyScriptCompiler c) {
		super(c);
	}

	public ScriptValue evaluate() {
		Expression e1 = evaluateArg(args[0]);
		Expression e2 = evaluateArg(args[1]);
		Expression e3 = evaluateArg(args[2]);
		Expression e4 = evaluateArg(args[3]);
		
		Vec p1 = new Vec();
		Vec p2 = new Vec();
		Vec p3 = new Vec();
		Vec p4 = new Vec();
		if (e1.getType() == 14 && e2.getType() == 14 && e3.getType() == 14 && e4.getType() == 14 && ((ComplexList)e1).isPoint() && ((ComplexList)e2).isPoint() && ((ComplexList)e3).isPoint() && ((ComplexList)e4).isPoint()) {
			// Arguments are interleaved, not passed in order: the call receives arguments 1, 3, 2,
			// 4, so argument 1 is paired with argument 3 and argument 2 with argument 4.
			p1.assign(((ComplexList)e1).toVec());
			p2.assign(((ComplexList)e3).toVec());
			p3.assign(((ComplexList)e2).toVec());
			p4.assign(((ComplexList)e4).toVec());
			ComplexList l = VectorUtils.mapFromTwoPairs(p1, p2, p3, p4);
			return l.asList();
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
