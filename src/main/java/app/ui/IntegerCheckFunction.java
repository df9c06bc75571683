/*
 * Sets the boolean result to true only for a type 2 number that is real and has no fractional
 * part. For example, 3.0 gives true and 2.5 gives false; every other type gives false.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class IntegerCheckFunction extends UnaryFunction {

    public IntegerCheckFunction(CindyScriptCompiler asd) {
        super(asd);
    }

    public void applyTo(BoolValue o, ScriptValue n) {
        if (n.getType() == 2) {
            Complex c = (Complex) n;
            // check if it is real
            boolean res = c.isReal();
            if (res) {
                res = Math.floor(c.real) == c.real;
            }
            o.value = res;
        } else {
            o.value = false;
        }
    }

}
