package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Evaluates a numeric argument, passes its real part to the renderer
 * and returns the number.
 */
public class PointOutputElement extends ArgumentFormula {


    public PointOutputElement(CindyScriptCompiler parent) {
        super(parent);
    }

    public Vec pointVec = new Vec();
    
    public ScriptValue evaluate() {
	TypedValue val = args[0].evaluate();

	// type 2: a number
	if (val.getType() == 2) {
	    Complex num = (Complex) val;
	    // Shown only in active editor mode, and only the real part. The number is returned in
	    // either case.
	    if (((EditorMode) compiler).active) {
		pointVec = new Vec();
		compiler.getDrawBuffer().setAlpha(num.real);
	    }
	    return num;
	} else {
	    failIfArgumentMissing();
	}

	return NullValue.INSTANCE;
    }

    
}
