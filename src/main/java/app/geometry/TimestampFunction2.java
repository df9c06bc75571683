/*
 * Evaluates the symbol table's timestamp variable, stores System.currentTimeMillis() in the real
 * part of the resulting Complex, and returns the null value.
 */
package app.geometry;

import app.ui.ArgumentFormula;
import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

// sets the "timestamp" variable to the current time
public class TimestampFunction2 extends ArgumentFormula {

    public TimestampFunction2(final CindyScriptCompiler c) {
        super(c);
    }

    public ScriptValue evaluate() {
        // Throws ClassCastException if the variable doesn't evaluate to a Complex.
        Complex c = (Complex) compiler.symbolTable.getVariable("timestamp").evaluate();
        c.real = System.currentTimeMillis();

        return NullValue.INSTANCE;
    }
}
