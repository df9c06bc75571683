/*
 * Evaluates the first argument and returns its formatted text as a string value. An undefined
 * argument gives NullValue.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ScriptConditional extends ArgumentFormula {
    public ScriptConditional(CindyScriptCompiler engine) {
        super(engine);
    }

    public ScriptValue evaluate() {
        if (this.args[0].isUndefined()) {
            return NullValue.INSTANCE;
        }
        // Also covers an argument that is defined but evaluates to undefined. Here
        // failIfArgumentMissing runs before the null result is returned.
        if (evaluateArg(this.args[0]).isUndefined()) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
        ScriptValue ifValue = args[0].evaluate();
        StringValue m = newString();
        m.setText(ifValue.format(compiler.getDispatcher().formats));
        return m;
    }
}
