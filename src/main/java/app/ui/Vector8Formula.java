/*
 * Script function taking eight points; once all eight have type code 14 and report isPoint, they
 * go to VectorUtils.mapFromFourPairs and its result comes back as a list, otherwise NullValue is
 * returned after failIfArgumentMissing.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class Vector8Formula extends ScriptFunction {

	public Vector8Formula(CindyScriptCompiler c) {
		super(c);
	}

	public ScriptValue evaluate() {
		Expression e1 = evaluateArg(args[0]);
		Expression e2 = evaluateArg(args[1]);
		Expression e3 = evaluateArg(args[2]);
		Expression e4 = evaluateArg(args[3]);
		Expression e5 = evaluateArg(args[4]);
		Expression e6 = evaluateArg(args[5]);
		Expression e7 = evaluateArg(args[6]);
		Expression e8 = evaluateArg(args[7]);

		Vec p1 = new Vec();
		Vec p2 = new Vec();
		Vec p3 = new Vec();
		Vec p4 = new Vec();
		Vec p5 = new Vec();
		Vec p6 = new Vec();
		Vec p7 = new Vec();
		Vec p8 = new Vec();
		
		
		if (e1.getType() == 14 && e2.getType() == 14
				&& e3.getType() == 14
				&& e4.getType() == 14
				&& e5.getType() == 14
				&& e6.getType() == 14
				&& e7.getType() == 14
				&& e8.getType() == 14
				&& ((ComplexList) e1).isPoint()
				&& ((ComplexList) e2).isPoint()
				&& ((ComplexList) e3).isPoint()
				&& ((ComplexList) e4).isPoint()
				&& ((ComplexList) e5).isPoint()
				&& ((ComplexList) e6).isPoint() 
				&& ((ComplexList) e7).isPoint()
				&& ((ComplexList) e8).isPoint()) {
			// The first four arguments are interleaved with the last four: the call receives
			// arguments 1, 5, 2, 6, 3, 7, 4, 8, so each argument k is paired with argument k + 4,
			// the same pattern as the two-, four- and six-point versions. Keep this order if
			// arguments are added or moved.
			p1.assign(((ComplexList) e1).toVec());
			p2.assign(((ComplexList) e5).toVec());
			p3.assign(((ComplexList) e2).toVec());
			p4.assign(((ComplexList) e6).toVec());
			p5.assign(((ComplexList) e3).toVec());
			p6.assign(((ComplexList) e7).toVec());
			p7.assign(((ComplexList) e4).toVec());
			p8.assign(((ComplexList) e8).toVec());
			ComplexList l =  VectorUtils.mapFromFourPairs(p1,
					p2,
					p3,
					p4,
					p5,
					p6,
					p7,
					p8);
			return l.asList();
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
