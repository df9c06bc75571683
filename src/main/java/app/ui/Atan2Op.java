/*
 * Evaluates two arguments and returns the two-argument arctangent of their real parts as a new
 * Complex with unit 3; any other argument types fall through to the missing-argument check and
 * yield the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class Atan2Op extends ArgumentFormula {
    
    public Atan2Op(CindyScriptCompiler compiler) {
	super(compiler);
    }

    public Vec2 vector = new Vec2();

    public ScriptValue evaluate() {
	Expression a=evaluateArg(args[0]);
	Expression b=evaluateArg(args[1]);

	if (a.getType()==2 &&
	    b.getType()==2) {
	    Complex tr=newComplex();
	    // The first argument is Math.atan2's y and the second its x, and imaginary parts are
	    // ignored; for example a=1, b=1 gives about 0.785.
	    tr.setReal(Math.atan2(((Complex)a).real,((Complex)b).real));
	    tr.setUnit(3);
	    return tr;
	}

	failIfArgumentMissing();
	return NullValue.INSTANCE;
    }
}
