/*
 * Script function that, when the editor mode is active and a move mode exists, sets that mode's
 * state to 0; it always returns the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * playanimation(): starts the animation of the construction.
 */
public class PlayAnimationFunction extends ArgumentFormula {

  public PlayAnimationFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (((EditorMode) compiler).active && compiler.getDispatcher().moveMode != null) {
      compiler.getDispatcher().moveMode.state.setValue(0);
    }
    return NullValue.INSTANCE;
  }
}
