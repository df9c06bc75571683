package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * simulation(): the physics simulation of the construction as a Java object, so its fields
 * (time, friction, the masses) can be read.
 */
public class SimulationFunction extends ArgumentFormula {

  public SimulationFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (compiler.getDispatcher().simulation == null) {
      return NullValue.INSTANCE;
    }
    return new ObjectValue(compiler.getDispatcher().simulation, compiler);
  }
}
