/*
 * True only for a list (type 14) that has at least one entry, with every entry a number; the size
 * test rules out the empty list whatever isAllComplex gives for it.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * isnumbervector(x): true for a non-empty list of numbers.
 */
public class IsNumberVectorFunction extends UnaryFunction {

  public IsNumberVectorFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void applyTo(BoolValue result, ScriptValue argument) {
    result.value = argument.getType() == 14 && ((ComplexList) argument).size() > 0
        && ((ComplexList) argument).isAllComplex();
  }
}
