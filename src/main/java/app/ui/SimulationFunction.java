package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * simulation(): the animation of the construction as a Java object, so its fields can be read.
 */
public class SimulationFunction extends ArgumentFormula {

  public SimulationFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (compiler.getDispatcher().moveMode == null) {
      return NullValue.INSTANCE;
    }
    return new ObjectValue(compiler.getDispatcher().moveMode, compiler);
  }
}
