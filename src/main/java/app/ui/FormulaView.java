package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * If the editor is active, its model is updated on evaluation.
 */
public class FormulaView extends ArgumentFormula {
    public FormulaView(CindyScriptCompiler compiler) {
	super(compiler);
    }

    /**
     * Always returns NullValue. Throws ClassCastException if editor is not an EditorMode.
     */
    public ScriptValue evaluate() {
	if (((EditorMode) compiler).active) {
	    compiler.getDispatcher().refresh();
	}

	return NullValue.INSTANCE;
    }
}
