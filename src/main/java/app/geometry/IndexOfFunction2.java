/*
 * A script function over two strings and a number that answers with String.indexOf; an undefined
 * argument or a wrong type yields the null value.
 */
package app.geometry;

import app.ui.ArgumentFormula;
import app.ui.NullValue;
import app.ui.ScriptValue;
import app.ui.StringValue;
import app.ui.TypedValue;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

// 1-based index of the second string in the first, searching from a 1-based start
public class IndexOfFunction2 extends ArgumentFormula {

    public IndexOfFunction2(final CindyScriptCompiler c) {
        super(c);
    }

    public ScriptValue evaluate() {
        // All three arguments are checked for being undefined before any of them is evaluated.
        for (int i = 0; i < 3; i++) {
            if (args[i].isUndefined())
                return NullValue.INSTANCE;
        }
        ScriptValue a = args[0].evaluate();
        ScriptValue b = args[1].evaluate();
        TypedValue start = evaluateArg(args[2]);
        if (a.getType() != 13 || b.getType() != 13
                || start.getType() != 2) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }

        StringValue negkey = (StringValue) a;
        StringValue poskey = (StringValue) b;

        Complex c = newComplex();

        // Start is truncated to int and made 0-based; a miss gives -1 + 1 = 0, so 0 means not
        // found. Example: "abcabc", "c", 4 calls indexOf("c", 3) = 5 and returns 6.
        c.setReal((double) ((negkey.text3).indexOf(poskey.text3,
                (int) ((Complex) start).real - 1) + 1));
        return c;

    }

}
