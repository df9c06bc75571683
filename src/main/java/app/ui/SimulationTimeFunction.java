package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * simulationtime(): the time the animation of the construction has run.
 */
public class SimulationTimeFunction extends ArgumentFormula {

  public SimulationTimeFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    Complex c = newComplex();
    c.setReal(compiler.getDispatcher().animationTime);
    return c;
  }
}
