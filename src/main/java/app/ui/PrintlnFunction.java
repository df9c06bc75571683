package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * println(x) writes the value x and ends the line on the console; println() only ends the line.
 */
public class PrintlnFunction extends ArgumentFormula {

  public PrintlnFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (((EditorMode) compiler).active) {
      if (args.length == 0) {
        compiler.getScene().printLine("");
      } else if (args[0].isUndefined()) {
        compiler.getScene().printLine("___");
      } else {
        compiler.getScene().printLine(evaluateArg(args[0]).format(compiler.getDispatcher().formats));
      }
    }
    return NullValue.INSTANCE;
  }
}
