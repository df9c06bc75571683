package app.ui;

import de.telnetec.geometry.PGPoint;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * ispoint(x): true for a point of the construction.
 */
public class IsPointFunction extends UnaryFunction {

  public IsPointFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument instanceof PGPoint;
  }
}
