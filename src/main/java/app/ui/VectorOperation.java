package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

/**
 * 
 * Applies vector functions to list operations
 */
public class VectorOperation extends ArgumentFormula {

	public VectorOperation(CindyScriptCompiler cindyScriptCompiler) {
		super(cindyScriptCompiler);
	}
	/**
	 * vector is reused across calls, and each result is built from it by toList.
	 */
	public Vec vector=new Vec();
	public ScriptValue evaluate() {
		if (args[0].isUndefined() || args[1].isUndefined()) {
			return NullValue.INSTANCE;
		}
		ScriptValue list1 = evaluateArg(args[0]);
		ScriptValue list2 = evaluateArg(args[1]);
		if (list1.isUndefined() || list2.isUndefined()) {
			failIfArgumentMissing();;
			return NullValue.INSTANCE;
		}
		// A defined argument that is not a list is reported. A null from toVec yields the null value
		// without reporting a missing argument.
		if (!(list1 instanceof ComplexList) || !(list2 instanceof ComplexList)) {
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
		Vec a=((ComplexList)list1).toVec();
		Vec b=((ComplexList)list2).toVec();
		if (a==null||b==null) {
			return NullValue.INSTANCE;
		}
		vector.cross(a, b);
		
		ComplexList result = vector.asList();
		result.tag=2;
		return result;
	}

}
