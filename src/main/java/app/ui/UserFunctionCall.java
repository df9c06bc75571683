/*
 * Script call node for a user-defined function. evaluate evaluates the argument expressions and
 * pushes each value onto the matching parameter's call stack. It then evaluates the function body
 * and pops the parameters again, while a depth counter stops runaway recursion.
 */
package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class UserFunctionCall extends ArgumentFormula {

  public FunctionDefinition function;
  public Vector variables = new Vector();
  public Vector argumentValues = new Vector();

  public UserFunctionCall(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public int getType() {
    return 9;
  }

  @Override
  public Vector getChildren() {
    return variables;
  }

  public int depth;

  /**
   * depth counts the nested evaluations of this node in progress; once it passes depthLimit (251
   * with the default 250), isAborted prints an error and the call returns the null value.
   */
  public int depthLimit = 250;

  /**
   * A host abort or exceeding the limit leaves depth to unwind.
   */
  @Override
  public boolean isAborted() {
    if (super.isAborted()) {
      return true;
    }
    if (depth > depthLimit) {
      compiler.getScene().printError("Recursion limit " + depthLimit + " reached by "
          + name);
      return true;
    }
    return false;
  }

  public ScriptValue evaluate() {
    depth++;

    if (isAborted()) {
      depth--;
      return NullValue.INSTANCE;
    }

    ScriptValue result = NullValue.INSTANCE;

    // An undefined body is reported under the function name up to its first dot, e.g. a name f.2
    // is reported as f, and the call then returns the null value.
    if (function.body.isUndefined()) {
      String fname =
          ((ScriptNode) function).name.substring(0, ((ScriptNode) function).name.indexOf('.'));
      this.reportError("Unknown function: " + fname);
    }

    if (function.arguments != null && !function.body.isUndefined()) {
      argumentValues.removeAllElements();

      // All arguments are evaluated before any parameter is bound, so the argument expressions
      // still see the caller's bindings.
      for (int i = 0; i < function.arguments.size(); i++) {
        ScriptValue v =
            ((ScriptNode) variables.elementAt(i)).evaluate();
        argumentValues.addElement(v);

      }

      // bind the evaluated arguments to the function's parameters
      for (int i = 0; i < function.arguments.size(); i++) {
        ScriptNode arg =
            (ScriptNode) function.arguments.elementAt(i);
        // Only parameters of type 8 are call stacks. Each gets a pushed frame holding its value,
        // and the loop after the body pops exactly those, restoring the outer binding.
        if (arg.getType() == 8) {
          ((CallStack) arg).push();
          ((CallStack) arg).setTopCopy((ScriptValue) argumentValues.elementAt(i));
        }
      }

      result = function.body.evaluate().inverse();

      for (int i = 0; i < function.arguments.size(); i++) {
        ScriptNode arg =
            (ScriptNode) function.arguments.elementAt(i);
        if (arg.getType() == 8) {
          ((CallStack) arg).pop();
        }
      }

    }

    // Every return decrements again, so depth tracks current nesting.
    depth--;
    return result;
  }

  public FunctionDefinition getFunction() {
    return function;
  }

  public void setFunction(FunctionDefinition value) {
    function = value;
  }

  @Override
  public String describe() {
    return "FUN:" + getFunction().getName();
  }

  /**
   * Passes v through every argument expression's filter in order and returns the same vector.
   */
  public Vector filter(Vector v) {
    for (int i = 0; i < variables.size(); i++) {
      ((ScriptNode) variables.elementAt(i))
          .filter(v);
    }
    return v;
  }

}
