/*
 * Sets the dispatcher's move mode state to 1, only while the compiler is active and a move mode
 * exists, and always returns NullValue.INSTANCE.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * pauseanimation(): halts the animation; playanimation() goes on from there.
 */
public class PauseAnimationFunction extends ArgumentFormula {

  public PauseAnimationFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (((EditorMode) compiler).active && compiler.getDispatcher().moveMode != null) {
      compiler.getDispatcher().moveMode.state.setValue(1);
    }
    return NullValue.INSTANCE;
  }
}
