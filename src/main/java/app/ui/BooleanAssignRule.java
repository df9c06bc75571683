package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
*
* Sets the boolean to whether the value has type 2.
*/
public class BooleanAssignRule extends UnaryFunction{
    public BooleanAssignRule(CindyScriptCompiler compiler) {
        super(compiler);
    }
    /**
     * True only for type code 2. Any other type gives false.
     */
    public void applyTo(BoolValue a, ScriptValue b) {
        a.value = (b.getType() == 2);
    }

}
