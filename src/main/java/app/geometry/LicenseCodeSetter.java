/*
 * Implements a script function that looks up a preference by the string key given as its first
 * argument and returns its value as a new string. The null value comes back for an undefined
 * argument, a non-string argument, an unknown key, or the key license.code.
 */
package app.geometry;

import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Preferences;

import app.ui.Expression;
import app.ui.ScriptFunction;
import app.ui.StringValue;
import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class LicenseCodeSetter extends ScriptFunction {

    public LicenseCodeSetter(CindyScriptCompiler engine) {
        super(engine);
    }

    public ScriptValue evaluate() {
        if(args[0].isUndefined())
            return NullValue.INSTANCE;
        Expression value=args[0].evaluate();
        // type 13 is a string
        if(value.getType()==13) {
            StringValue keyValue=(StringValue)value;
            StringValue rez=newString();
            String key=keyValue.toText();
            if(key.equals("license.code"))
                return NullValue.INSTANCE; // the license code is never returned
            String val=Preferences.getProperty(key);
            // Preferences.getProperty gives null for an absent key, which becomes the null value.
            if(val==null)
                return NullValue.INSTANCE;
            rez.setText(val);
            return rez;
        } else
            return NullValue.INSTANCE;
    }
}
