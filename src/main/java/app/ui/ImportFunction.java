package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * import(name): reads the script file and runs it; the value is that of its last statement.
 */
public class ImportFunction extends ArgumentFormula {

  public ImportFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue name = evaluateArg(args[0]);
    if (name.getType() != 13) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    String text = LoadFunction.read(compiler, name.toText());
    if (text == null) {
      reportError("Cannot read " + name.toText());
      return NullValue.INSTANCE;
    }
    ScriptNode code = compiler.createElement(text, name.toText());
    if (code.getType() == 12) {
      reportError(code.toText());
      return NullValue.INSTANCE;
    }
    return code.evaluate();
  }
}
