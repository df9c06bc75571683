/*
 * Returns the part of a string between two numeric indices, with both indices clamped to the
 * string bounds. Wrong argument types yield the null value after the missing-argument check runs.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class StringSubstring extends ArgumentFormula {

    public StringSubstring(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public ScriptValue evaluate() {
        TypedValue str = args[0].evaluate();
        TypedValue f = evaluateArg(args[1]);
        TypedValue t = evaluateArg(args[2]);
        if (!(str.getType() == 13 && f.getType() == 2 &&
                t.getType() == 2)) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
        StringValue source = (StringValue) str;
        // Only the real parts are used, truncated toward zero by the cast.
        int from = (int) ((Complex) f).real, to = (int) ((Complex) t).real;

        int l = source.text3.length();

        // Keeps 0 ≤ from ≤ to ≤ length, so substring cannot throw. For length 5: from 3, to 10
        // gives "substring(3, 5)"; from 7, to 2 gives from 2, which is an empty result; a negative
        // from becomes 0.
        from = Math.max(Math.min(Math.min(to, l), from), 0);
        to = Math.max(Math.min(to, l), 0);

        StringValue result = newString();
        result.text3 = source.text3.substring(from, to);
        return result;
    }

}
