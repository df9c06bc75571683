package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * parse(s): compiles the string s as a script and evaluates it; a parse error is reported on the
 * console and gives the undefined value.
 */
public class ParseFunction extends ArgumentFormula {

  public ParseFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue s = evaluateArg(args[0]);
    if (s.getType() != 13) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    ScriptNode code = compiler.createElement(s.toText(), "parse");
    if (code.getType() == 12) {
      reportError(code.toText());
      return NullValue.INSTANCE;
    }
    return code.evaluate();
  }
}
