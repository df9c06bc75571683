/*
 * Script function that turns its first argument into a list and, for a list (type 14), returns a
 * new two-element list holding its size and its getColumnCount, or null when that count is -1.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

public class IndexOfFunction extends ArgumentFormula {

    public IndexOfFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public ScriptValue evaluate() {
        // An undefined first argument returns null without being evaluated.
        if (args[0].isUndefined()) {
            return NullValue.INSTANCE;
        }
        TypedValue value = args[0].evaluate().asList();
        if (value.getType() == 14) {
            ComplexList list = (ComplexList) value;
            newBoolean();
            int i = list.getColumnCount();
            if (i == -1) {
                return NullValue.INSTANCE;
            }
            ComplexList result = new ComplexList();
            result.add(new Complex(list.size()));
            result.add(new Complex(i));
            return result;
        } else {
            // Any non-list value goes to failIfArgumentMissing and yields null.
            failIfArgumentMissing();
            return NullValue.INSTANCE;
        }
    }
}
