package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Vec;

/**
 * Returns the geometric type ("POINT", "LINE" or "NONE") of its argument.
 */
public class ObjectTypeFunction extends ScriptFunction {

	/**
	 * Instantiates a new object type function.
	 */
	public ObjectTypeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/** The vector. */
	public Vec vector = new Vec();

	/**
	 * Evaluate.
	 * 
	 * @return the script value
	 */
	public ScriptValue evaluate() {
		// An undefined argument yields the null value, not the string "NONE".
		if (args[0].isUndefined()) {
			return NullValue.INSTANCE; 
		}
		TypedValue arg = evaluateArg(args[0]); 
		StringValue ret = newString(); 
		ret.text3 = "NONE";
		// 14: list of complex numbers
		if (arg.getType() == 14) {
			ComplexList co = (ComplexList) arg; 
			// A pair is a point whatever its tag. A triple is a point with tag 1 and a line with
			// tag 2. Anything else stays "NONE".
			if(co.isPair() || (co.tag==1 && co.isTriple())) 
				ret.text3 = "POINT"; 
			if(co.tag==2 && co.isTriple())
				ret.text3 = "LINE";
			return ret; 
		}		
		return ret; 
	}



}
