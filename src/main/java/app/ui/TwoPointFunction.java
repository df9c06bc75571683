/*
 * Script function that turns two points into a matrix with VectorUtils.pointsToMatrix. It blends
 * that matrix and a second, inverted and normalized matrix into the compiler's draw buffer, and
 * returns the first point.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class TwoPointFunction extends ScriptFunction{

	public TwoPointFunction(CindyScriptCompiler kernel) {
		super(kernel);
	}


	public ScriptValue evaluate() {
		
		
		ScriptValue list1 = evaluateArg(args[0]);
		
		Expression listt1 = evaluateArg(args[1]);
		
		// Both arguments must be point lists with type code 14; otherwise failIfArgumentMissing
		// runs and the null value is returned.
		if (!(list1 .getType() == 14 && ((ComplexList) list1 ).isPoint())
				|| !(listt1 .getType() == 14 && ((ComplexList) listt1 ).isPoint())) {
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
		Matrix m = VectorUtils.pointsToMatrix(((ComplexList) list1 ).toVec(), ((ComplexList) listt1 ).toVec());
		Matrix m2 = new Matrix();
		m2.assign(m).invert().normalize();
		compiler.getDrawBuffer().blend(m, m2);
		m.recycle();
		m2.recycle();
		return list1 ;
	
	}
	
	private Matrix scr2gl = new Matrix();
	private Matrix gl2scr = new Matrix();




}
