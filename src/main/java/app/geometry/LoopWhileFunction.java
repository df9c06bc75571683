/*
 * Evaluates the second argument again and again while the first one's value passes isComplex and
 * the run isn't aborted, returning the last body value, or the null value if the body never ran.
 */
package app.geometry;

import app.ui.ArgumentFormula;
import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class LoopWhileFunction extends ArgumentFormula {
    public LoopWhileFunction(final CindyScriptCompiler context) {
        super(context);
    }

    public ScriptValue evaluate() {
        ScriptValue b = args[0].evaluate();
        ScriptValue result = NullValue.INSTANCE;
        while (b.isComplex() && !isAborted()) {
            result = args[1].evaluate();
            b = args[0].evaluate();
        }
        return result;
    }
}
