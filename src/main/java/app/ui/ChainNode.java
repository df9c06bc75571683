package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * The statement separator ";": evaluates the left statement, then the right one, and gives the
 * value of the right one. A trailing ";" leaves the right side empty; then the left value is the
 * result.
 */
public class ChainNode extends ArgumentFormula {

  public ChainNode(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue left = args[0].evaluate();
    if (args[1].isUndefined() || isAborted()) {
      return left;
    }
    return args[1].evaluate();
  }

  public String toCanonicalString() {
    return ScriptNode.toStringOrPlaceholder(args[0]) + ";" + ScriptNode.toStringOrPlaceholder(args[1]);
  }
}
