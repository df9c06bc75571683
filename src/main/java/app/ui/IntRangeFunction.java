/*
 * Script function that returns the integers from its first argument to its second, inclusive, and
 * returns NullValue for undefined arguments, arguments not of type 2, or a descending range.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class IntRangeFunction extends ArgumentFormula {

	public IntRangeFunction(CindyScriptCompiler compiler){
		super(compiler);
	}
	
	  public ScriptValue evaluate() {
	        if (args[0].isUndefined() || args[1].isUndefined())
            return NullValue.INSTANCE;
        ScriptValue su = args[0].evaluate();
        ScriptValue su2 = args[1].evaluate();
	        if (su.getType() == 2
	                && su2.getType() == 2) {
	                ComplexList re = newList();
	                // Real parts are truncated toward zero, so arguments 1.7 and 4 give 1, 2, 3,
	                // 4, and equal bounds give a one-element list.
	                int a=(int) ((Complex) su).getReal();
	                int b=(int) ((Complex) su2).getReal();
	                if(b<a) return NullValue.INSTANCE;
	                for(int i=a;i<=b;i++){
	                		re.add(new Complex(i));
	                }
	                return re;
	        } else
            return NullValue.INSTANCE;
	    }
}
