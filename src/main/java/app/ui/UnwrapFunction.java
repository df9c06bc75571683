/*
 * Script function that returns the null value for an undefined argument, and otherwise returns the
 * ceiling of the evaluated expression, computed by Arithmetic.ceil.
 */
package app.ui;

import app.geometry.Arithmetic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class UnwrapFunction extends ArgumentFormula {

    public UnwrapFunction(CindyScriptCompiler a) {
        super(a);
    }

    public ScriptValue evaluate() {
        if (args[0].isUndefined()) {
            return NullValue.INSTANCE;
        }
        ScriptValue sarg = evaluateArg(args[0]);
        if (sarg instanceof Expression) {
            return ((ScriptValue) Arithmetic.ceil(sarg));
        } else {
            // A value that is not an expression goes through failIfArgumentMissing before null is
            // returned.
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
    }

}
