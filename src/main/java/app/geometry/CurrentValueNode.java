/*
 * Script node that yields the current value of the compiler's symbol-table hash variable, or the
 * shared null value when evaluation is aborted or no such variable is set.
 */
package app.geometry;

import app.ui.ArgumentFormula;
import app.ui.NullValue;
import app.ui.ScriptValue;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

public class CurrentValueNode extends ArgumentFormula {
  public CurrentValueNode(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public ScriptValue evaluate() {
    if (isAborted()) {
      return NullValue.INSTANCE;
    }
    if (compiler.symbolTable.hashVariable != null) {
      return compiler.symbolTable.hashVariable.evaluate();
    }else{
      return NullValue.INSTANCE;
    }
  }
}
