/*
 * Each evaluation takes no script arguments and returns whatever list newList builds.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * nil(): a new empty list.
 */
public class NilFunction extends ArgumentFormula {

  public NilFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    return newList();
  }
}
