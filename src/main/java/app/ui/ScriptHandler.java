package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ScriptHandler extends ArgumentFormula {
    
    public ScriptHandler(CindyScriptCompiler greq) {
        super(greq);
    }

    public ScriptValue evaluate() {
    	// Prints an empty string only while the editor mode is active, and always yields the null
    	// value.
    	if ( ((EditorMode) compiler).active )
            compiler.getScene().printRaw("");
        return NullValue.INSTANCE;
    }
}
