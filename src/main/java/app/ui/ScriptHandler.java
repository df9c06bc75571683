package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class ScriptHandler extends ArgumentFormula {
    
    public ScriptHandler(CindyScriptCompiler greq) {
        super(greq);
    }

    public ScriptValue evaluate() {
    	// Empties the console only while the editor mode is active, and always yields the null
    	// value.
    	if ( ((EditorMode) compiler).active )
            compiler.getScene().setMessage("");
        return NullValue.INSTANCE;
    }
}
