/*
 * Ends the draw buffer's drawing that gsave's beginDrawing started, only while the compiler, cast
 * to EditorMode, is active; it returns the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * grestore(): ends the style begun by gsave().
 */
public class GrestoreFunction extends ArgumentFormula {

  public GrestoreFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (((EditorMode) compiler).active) {
      compiler.getDrawBuffer().endDrawing();
    }
    return NullValue.INSTANCE;
  }
}
