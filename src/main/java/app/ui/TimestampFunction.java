/*
 * Script function that returns the seconds since the script variable timestamp, read as
 * milliseconds: the current time minus its real part, divided by 1000, so 1500 ms later it returns
 * 1.5.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class TimestampFunction extends ScriptFunction {
    public TimestampFunction(CindyScriptCompiler cindyScriptCompiler) {
        super(cindyScriptCompiler);
    }

    public ScriptValue evaluate() {
        Complex c = newComplex();
        Complex lastTime = (Complex)this.compiler.symbolTable.getVariable("timestamp").evaluate();
        c.real = (-lastTime.real + (double)System.currentTimeMillis()) / 1000.0;
        return c;
    }
}
