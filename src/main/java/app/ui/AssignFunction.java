/*
 * Script function that stores the text of its second argument as a preference under the key given
 * by the first, only when the first has type code 13 and the editor mode is active.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class AssignFunction extends ArgumentFormula {

    public AssignFunction(CindyScriptCompiler asd) {
        super(asd);
    }

    @Override
    public ScriptValue evaluate() {
        ScriptValue j = args[0].evaluate();
        if (j.getType() == 13) {
            String s = j.toText();
            if (((EditorMode) compiler).active) {
                ScriptValue r = args[1].evaluate();
                // An undefined value is not stored, and the call then yields the null value.
                if (!r.isUndefined()) {
                    Preferences.setValue(s, r.toText());
                    return r;
                }
            }

        }
        return NullValue.INSTANCE;
    }

}
