package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * tokenize(s, sep): the pieces of s between the occurrences of sep. With a list of separators the
 * pieces are split again by the next separator, giving nested lists.
 */
public class TokenizeFunction extends ArgumentFormula {

  public TokenizeFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue s = evaluateArg(args[0]);
    ScriptValue sep = evaluateArg(args[1]);
    if (s.getType() != 13 || (sep.getType() != 13 && sep.getType() != 14)) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    return split(s.toText(), sep.asList(), 0);
  }

  private ScriptValue split(String text, ComplexList separators, int level) {
    if (level >= separators.size()) {
      return new StringValue(compiler, text);
    }
    String sep = ((ScriptValue) separators.get(level)).toText();
    ComplexList result = newList();
    if (sep.length() == 0) {
      result.add(split(text, separators, level + 1));
      return result;
    }
    int start = 0;
    int pos;
    while ((pos = text.indexOf(sep, start)) >= 0) {
      result.add(split(text.substring(start, pos), separators, level + 1));
      start = pos + sep.length();
    }
    result.add(split(text.substring(start), separators, level + 1));
    return result;
  }
}
