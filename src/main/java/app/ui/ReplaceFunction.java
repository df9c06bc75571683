/*
 * Evaluates all three arguments and returns a new string value with every non-overlapping
 * occurrence of a replaced by b. When any argument is not of type 13, it returns the null value.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * replace(s, a, b): s with every occurrence of the string a replaced by b.
 */
public class ReplaceFunction extends ArgumentFormula {

  public ReplaceFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue s = evaluateArg(args[0]);
    ScriptValue a = evaluateArg(args[1]);
    ScriptValue b = evaluateArg(args[2]);
    if (s.getType() != 13 || a.getType() != 13 || b.getType() != 13) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    // An empty a returns s unchanged. Otherwise String.replace would insert b between every
    // character, so "ab" would become "-a-b-" for b = "-".
    if (a.toText().length() == 0) {
      return new StringValue(compiler, s.toText());
    }
    return new StringValue(compiler, s.toText().replace(a.toText(), b.toText()));
  }
}
