/*
 * Evaluates the list form of replace. It applies each pair's replacement to the text of the first
 * argument in list order. Each step works on the result of the step before it.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * replace(s, [[a1, b1], [a2, b2], ...]): s with every a1 replaced by b1, then every a2 by b2, and
 * so on.
 */
public class ReplaceAllFunction extends ArgumentFormula {

  public ReplaceAllFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue s = evaluateArg(args[0]);
    ScriptValue rules = evaluateArg(args[1]);
    // When either argument has the wrong type, failIfArgumentMissing is called and the null value
    // comes back.
    if (s.getType() != 13 || rules.getType() != 14) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    String text = s.toText();
    ComplexList list = (ComplexList) rules;
    for (int i = 0; i < list.size(); i++) {
      ScriptValue rule = (ScriptValue) list.get(i);
      // A malformed rule is skipped rather than failing the whole call. That means an entry that
      // is not of type 14 or does not hold exactly two entries.
      if (rule.getType() != 14 || ((ComplexList) rule).size() != 2) {
        continue;
      }
      ScriptValue a = (ScriptValue) ((ComplexList) rule).get(0);
      ScriptValue b = (ScriptValue) ((ComplexList) rule).get(1);
      // A pair with an empty search text or a part not of type 13 is ignored. Order matters:
      // replace("ab", [["a","b"],["b","c"]]) turns "ab" into "bb" and then into "cc".
      if (a.getType() == 13 && b.getType() == 13 && a.toText().length() > 0) {
        text = text.replace(a.toText(), b.toText());
      }
    }
    return new StringValue(compiler, text);
  }
}
