package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * assert(cond, message): writes the message on the console when cond is false.
 */
public class AssertFunction extends ArgumentFormula {

  public AssertFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue cond = args[0].evaluate();
    if (cond.getType() != 1) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    if (!((BoolValue) cond).isTrue() && ((EditorMode) compiler).active) {
      compiler.getScene().printLine(args[1].evaluate().toText());
    }
    return NullValue.INSTANCE;
  }
}
