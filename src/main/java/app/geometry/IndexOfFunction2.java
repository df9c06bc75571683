package app.geometry;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

// 1-based index of the second string in the first, searching from a 1-based start
public class IndexOfFunction2 extends FormulaNode {

    public IndexOfFunction2(final CindyScriptCompiler c) {
        super(c);
    }

    /**
     * Any undefined argument gives null.
     */
    public Value evaluate() {
        for (int i = 0; i < 3; i++) {
            if (arguments[i].isUndefined())
                return NullValue.INSTANCE;
        }
        Value a = arguments[0].evaluate();
        Value b = arguments[1].evaluate();
        TypedValue start = evaluateArg(arguments[2]);
        if (a.getType() != 13 || b.getType() != 13
                || start.getType() != 2) {
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }

        KeyValue negkey = (KeyValue) a;
        KeyValue poskey = (KeyValue) b;

        Complex c = createComplex();

        // Example: "banana", "an", start 3 searches from Java index 2, finds 3 and returns 4. Not
        // found gives -1 + 1 = 0.
        c.setReal((double) ((negkey.text).indexOf(poskey.text,
                (int) ((Complex) start).real - 1) + 1));
        return c;

    }

}
