package app.ui;

import de.telnetec.geometry.PGConic;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * isconic(x): true for a conic (also circles) of the construction.
 */
public class IsConicFunction extends UnaryFunction {

  public IsConicFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument instanceof PGConic;
  }
}
