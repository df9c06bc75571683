package app.ui;

import de.telnetec.geometry.PGLine;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * isline(x): true for a line (also segments) of the construction.
 */
public class IsLineFunction extends UnaryFunction {

  public IsLineFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument instanceof PGLine;
  }
}
