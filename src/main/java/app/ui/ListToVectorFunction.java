/*
 * Converts a list argument that represents a point into a vector and returns it as a list; any
 * other argument runs the missing-argument check and then yields the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class ListToVectorFunction extends ScriptFunction {

	public ListToVectorFunction(CindyScriptCompiler comp) {
		super(comp);
	}

	@Override
	public ScriptValue evaluate() {
		Expression e = evaluateArg(args[0]);
		Vec vec = new Vec();
		if (e.getType() == 14 && ((ComplexList) e).isPoint()) {
			vec.assign(((ComplexList) e).toVec());
			return VectorUtils.fromVec(vec).asList();
		}
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
