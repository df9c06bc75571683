package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * gsave(): starts drawing with a style of its own; grestore() goes back to the former style.
 */
public class GsaveFunction extends ArgumentFormula {

  public GsaveFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (((EditorMode) compiler).active) {
      compiler.getDrawBuffer().beginDrawing();
    }
    return NullValue.INSTANCE;
  }
}
