package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * load(name): the text of the file, looked up in the folder set by setdirectory when the name is
 * not absolute; a file that cannot be read gives the undefined value.
 */
public class LoadFunction extends ArgumentFormula {

  public LoadFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    ScriptValue name = evaluateArg(args[0]);
    if (name.getType() != 13) {
      failIfArgumentMissing();
      return NullValue.INSTANCE;
    }
    String text = read(compiler, name.toText());
    if (text == null) {
      reportError("Cannot read " + name.toText());
      return NullValue.INSTANCE;
    }
    return new StringValue(compiler, text);
  }

  /**
   * The content of the file, or null when it cannot be read.
   */
  public static String read(CindyScriptCompiler compiler, String name) {
    File f = new File(name);
    if (!f.isAbsolute()) {
      ScriptValue dir = compiler.symbolTable.getVariable("loaddirectory").evaluate();
      if (dir.getType() == 13 && dir.toText().length() > 0) {
        f = new File(dir.toText(), name);
      }
    }
    StringBuffer sb = new StringBuffer();
    try {
      BufferedReader in = new BufferedReader(new FileReader(f));
      try {
        String line;
        while ((line = in.readLine()) != null) {
          sb.append(line).append('\n');
        }
      } finally {
        in.close();
      }
    } catch (IOException e) {
      return null;
    }
    return sb.toString();
  }
}
