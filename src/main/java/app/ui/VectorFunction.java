package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

/**
 * implements a vector function: turns a list of three numbers into a vector.
 */
public class VectorFunction extends ArgumentFormula {

	public VectorFunction(CindyScriptCompiler gcompiler) {
		super(gcompiler);
		vector = new Vec();
	}

	public Vec vector;

	public ScriptValue evaluate() {
		if (args[0].isUndefined()) {
			return NullValue.INSTANCE;
		}
		ScriptValue ret = args[0].evaluate();
		// Only a type-14 list of exactly three entries is accepted; its inverse is returned tagged
		// 2. Any other value, like an undefined argument, yields NullValue.
		if (ret.getType() == 14) {
			if (((ComplexList) ret).isTriple()) {
				ComplexList listArg = (ComplexList) ret.inverse();
				listArg.tag = 2;
				return listArg;
			}
		}

		// Error
		failIfArgumentMissing();
		return NullValue.INSTANCE;
	}

}
