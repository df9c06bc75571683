package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * isnumbermatrix(x): true for a list of equally long rows of numbers.
 */
public class IsNumberMatrixFunction extends UnaryFunction {

  public IsNumberMatrixFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument.getType() == 14 && ((ComplexList) argument).isComplexMatrix();
  }
}
