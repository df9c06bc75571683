package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * moveto(A, pos): moves the free element A to the position pos, as a drag would.
 */
public class MoveToFunction extends ArgumentFormula {

  public MoveToFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue el = args[0].evaluate();
    ScriptValue pos = evaluateArg(args[1]);
    if (el.getType() == 11 && pos.getType() == 14) {
      if (((EditorMode) compiler).active) {
        ((PGElement) el).setValue((ComplexList) pos, compiler.getKernel());
      }
      return NullValue.INSTANCE;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
