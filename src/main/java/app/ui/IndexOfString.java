package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;

/**
 * indexof(s, t): the position (counted from 1) of the first occurrence of t in s, 0 when t does
 * not occur.
 */
public class IndexOfString extends ArgumentFormula {

  public IndexOfString(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue s = evaluateArg(args[0]);
    ScriptValue t = evaluateArg(args[1]);
    if (s.getType() != 13 || t.getType() != 13) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    Complex r = newComplex();
    r.setReal(s.toText().indexOf(t.toText()) + 1);
    return r;
  }
}
