/*
 * Script function that sets the dispatcher's move-mode state to 2 and returns the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class SetMode extends ScriptFunction
{

    public SetMode(CindyScriptCompiler compiler)
    {
        super(compiler);
    }

    public ScriptValue evaluate()
    {
        compiler.getDispatcher().moveMode.state.setValue(2);
        return NullValue.INSTANCE;
    }
}
