/*
 * Negates a script value: an undefined argument yields the null value, a boolean yields a new
 * boolean holding its inverse, and any other type calls failIfArgumentMissing and then yields the
 * null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class NotFunction2 extends ScriptFunction {
    public NotFunction2(CindyScriptCompiler c) {
        super(c);
    }

    public ScriptValue evaluate() {
        if (args[0].isUndefined())
            return NullValue.INSTANCE;

        Expression argValue = evaluateArg(args[0]);
        // type 1 is boolean
        if (argValue.getType() == 1) {
            BoolValue result = newBoolean();
            result.setFlag(!((BoolValue) argValue).isTrue());
            return (result);
        } else {
            failIfArgumentMissing();
        }
        return NullValue.INSTANCE;
    }
}
