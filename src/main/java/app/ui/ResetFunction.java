/*
 * Script function that flushes the compiler's draw buffer and returns NullValue.INSTANCE without
 * reading its arguments.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ResetFunction extends ScriptFunction {
    public ResetFunction(CindyScriptCompiler ce) {
        super(ce);
    }

    @Override
    public ScriptValue evaluate() {
        compiler.getDrawBuffer().flush();
        return NullValue.INSTANCE;
    }
}
