/*
 * Script function that reads a user attribute from the element given as its first argument, using
 * the text of its second argument as the key. The value comes back as a StringValue; any wrong
 * argument type or missing attribute yields NullValue.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ElementTextFormula extends ArgumentFormula {

    public ElementTextFormula(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public ScriptValue evaluate() {
        if (args[0].isUndefined() || args[1].isUndefined()) {
            return NullValue.INSTANCE;
        }
        PGElement el;
        TypedValue val = args[0].evaluate();
        // Only a value reporting type 11 is cast to PGElement.
        if (val.getType() == 11) {
            el = (PGElement) val;
        } else {
            return NullValue.INSTANCE;
        }

        // get key
        String key;
        // The second argument is evaluated once for the type check and again to get its text.
        if (args[1].evaluate().getType() == 13) {
            key = args[1].evaluate().toText();
        } else {
            return NullValue.INSTANCE;
        }

        // A null result means no attribute exists under this key.
        String val2 = el.getUserAttribute((Object) key);
        if (val2 == null) {
            return NullValue.INSTANCE;
        }
        return new StringValue(compiler, val2.toString());


    }
}
