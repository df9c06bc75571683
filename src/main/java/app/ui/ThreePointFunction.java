/*
 * Script function that turns three points into a matrix with VectorUtils.threePointsToMatrix. It
 * blends that matrix and a second, inverted and normalized matrix into the compiler's draw buffer,
 * then returns the first point.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ThreePointFunction extends ScriptFunction {

	public ThreePointFunction(CindyScriptCompiler kernel) {
		super(kernel);
	}

	public ScriptValue evaluate() {
		ScriptValue list1 = evaluateArg(args[0]);
		Expression listt1 = evaluateArg(args[1]);
		Expression listt2 = evaluateArg(args[2]);
		
		// Each of the three arguments must be a point list with type code 14; otherwise nothing is
		// blended and the null value is returned.
		if (!(list1 .getType() == 14 && ((ComplexList) list1 ).isPoint())
				|| !(listt1 .getType() == 14 && ((ComplexList) listt1).isPoint())
				||!(listt2.getType() == 14 && ((ComplexList)listt2).isPoint())) {
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
		Matrix m = VectorUtils.threePointsToMatrix(((ComplexList) list1 ).toVec(), ((ComplexList) listt1 ).toVec(), ((ComplexList) listt2 ).toVec());
		Matrix m2 = new Matrix();
		m2.assign(m).invert().normalize();
		compiler.getDrawBuffer().blend(m, m2);
		m.recycle();
		m2.recycle();
		return list1 ;
	}

}
