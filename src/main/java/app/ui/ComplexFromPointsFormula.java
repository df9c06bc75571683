/*
 * Script function taking three points: each is dehomogenized into a reusable vector, and the
 * result is a new complex value set from the determinant of the three, then divided by 2.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ComplexFromPointsFormula extends ScriptFunction {

	public ComplexFromPointsFormula(CindyScriptCompiler script) {
		super(script);
	}

	/**
	 * Scratch vectors shared by every call; each evaluate overwrites them with the latest
	 * dehomogenized points.
	 */
	public Vec pointA = new Vec();
	public Vec pointB = new Vec();
	public Vec pointC = new Vec();
	public ScriptValue evaluate() {
		Expression e1 = evaluateArg(args[0]);
		Expression e2 = evaluateArg(args[1]);
		Expression e3 = evaluateArg(args[2]);
		// All three arguments must carry type code 14 and report isPoint before they are cast to
		// ComplexList.
		if (e1.getType() == 14 && e2.getType() == 14 && e3.getType() == 14
				&& ((ComplexList)e1).isPoint() && ((ComplexList)e2).isPoint() && ((ComplexList)e3).isPoint()) {
			Complex out = newComplex();

			pointA.setFromList(((ComplexList)e1)).dehomogenize();
			pointB.setFromList(((ComplexList)e2)).dehomogenize();
			pointC.setFromList(((ComplexList)e3)).dehomogenize();
			
			out.setDeterminant(pointA, pointB, pointC).divide(2.0);
			return out;
		}
		// Any other argument mix yields NullValue after failIfArgumentMissing.
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}
}
