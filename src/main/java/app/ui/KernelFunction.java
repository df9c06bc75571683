package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * curkernel(): the construction of the script as a Java object.
 */
public class KernelFunction extends ArgumentFormula {

  public KernelFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    return new ObjectValue(compiler.getKernel(), compiler);
  }
}
