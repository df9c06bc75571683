/*
 * Script function taking two lists, converting them to vectors and returning their cross product.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

public class CrossFunction2 extends ArgumentFormula {

	public CrossFunction2(CindyScriptCompiler sc) {
		super(sc);
	}

	/**
	 * Reused for every call; the result list is built from it.
	 */
	public Vec scratch = new Vec();

	@Override
	public ScriptValue evaluate() {
		// Undefined arguments are checked before evaluation and again after, and a non-list or
		// unconvertible value also yields the null value.
		if (args[0].isUndefined() || args[1].isUndefined()) {
			return NullValue.INSTANCE;
		}

		ScriptValue a = evaluateArg(args[0]);
		ScriptValue b = evaluateArg(args[1]);
		

		if (a.isUndefined() || b.isUndefined()) {
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
		if (!(a instanceof ComplexList) || !(b instanceof ComplexList)) {
			failIfArgumentMissing();
			return NullValue.INSTANCE;
		}
       
        Vec aVec=((ComplexList)a).toVec();
        Vec bVec=((ComplexList)b).toVec();
        if (aVec==null || bVec==null) {
            return NullValue.INSTANCE;
        }
        
        scratch.cross(aVec,bVec);
        ComplexList result=scratch.asList();
        result.tag=0;
        
        // The tag follows from the inputs: both 1 gives 2, both 2 gives 1, anything else leaves 0.
        if (((ComplexList)a).tag==1 && ((ComplexList)b).tag==1) {
            result.tag=2;
        }
        
        if (((ComplexList)a).tag==2 && ((ComplexList)b).tag==2) {
            result.tag=1;
        }
        
        
        
        return result;
        
	}
}
