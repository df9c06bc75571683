/*
 * Binary complex function whose apply overwrites its first argument in place with the value of the
 * second.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class ComplexAssignTool extends BinaryComplexFunction {

    public ComplexAssignTool(CindyScriptCompiler parent) {
        super(parent);
    }

    public void apply(Complex a, Complex b) {
        a.assign(b);
    }
}
