/*
 * Evaluates to getValue() from the base function, unchanged.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ValueFunction2 extends ScriptFunction {    
    public ValueFunction2(CindyScriptCompiler c) {
        super(c);    
    }

    public ScriptValue evaluate() {
        return getValue(); 
    }
}
