package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

/**
 * The definition operator ":=". With a call f(x,y) on the left it makes the variables x and y the
 * parameters of the user function f and the right side its body. With a variable on the left the
 * variable stores the right side itself, which is evaluated anew on every read.
 */
public class SubstituteFunction extends ArgumentFormula {

  public SubstituteFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public ScriptValue evaluate() {
    if (args[0] instanceof UserFunctionCall) {
      UserFunctionCall call = (UserFunctionCall) args[0];
      FunctionDefinition def = call.getFunction();
      def.setParameters(call.variables);
      def.setBody(args[1]);
    } else if (args[0] instanceof CallStack) {
      ((CallStack) args[0]).setTop(args[1]);
    }
    return NullValue.INSTANCE;
  }
}
