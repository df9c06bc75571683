package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * setdirectory(dir): the folder that load and import read relative file names from; it is the
 * value of the variable loaddirectory.
 */
public class SetDirectoryFunction extends ArgumentFormula {

  public SetDirectoryFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue dir = evaluateArg(args[0]);
    if (dir.getType() == 13) {
      compiler.symbolTable.getVariable("loaddirectory").setTopCopy(dir);
      return dir;
    }
    failIfArgumentMissing();
    return NullValue.INSTANCE;
  }
}
