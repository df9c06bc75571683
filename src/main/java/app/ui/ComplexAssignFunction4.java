/*
 * Applies subtract to the first complex argument with the second; apply returns nothing and keeps
 * no result of its own.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexAssignFunction4 extends BinaryComplexFunction {

    public ComplexAssignFunction4(CindyScriptCompiler interpreter) {
        super(interpreter);
    }

    public void apply(Complex arg1, Complex arg2) {
        arg1.subtract(arg2);
    }

}
