package app.geometry;

import app.ui.Value;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

public class FunctionCall extends FormulaNode {

  public FunctionDef function;
  public Vector children = new Vector();
  public Vector argumentValues = new Vector();

  public FunctionCall(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public int getKind() {
    return 9;
  }

  @Override
  public Vector getChildren() {
    return children;
  }

  public int depth;

  public int depthLimit = 250;

  /**
   * Depth is reset to zero whenever a limit trips, so the next evaluation starts counting afresh.
   */
  @Override
  public boolean checkRecursionLimit() {
    if (super.checkRecursionLimit()) {
      depth = 0;
      return true;
    }
    // depth counts nested evaluate calls on this node. Going past depthLimit (250) prints an error
    // and stops further nesting.
    if (depth > depthLimit) {
      compiler.getConsole().printError("Recursion limit " + depthLimit + " reached by "
          + name);
      depth = 0;
      return true;
    }
    return false;
  }

  public Value evaluate() {
    // The count goes up before the limit check, so recursive calls through this same node raise
    // it.
    depth++;

    if (checkRecursionLimit()) {
      return NullValue.INSTANCE;
    }

    Value result = NullValue.INSTANCE;

    if (function.body.isUnknown()) {
      // The name must contain '.', and only the part before it is reported; "foo.1" reports "foo".
      String fname =
          ((FormulaTerm) function).name.substring(0, ((FormulaTerm) function).name.indexOf('.'));
      this.error("Unknown function: " + fname);
    }

    if (function.arguments != null && !function.body.isUnknown()) {
      argumentValues.removeAllElements();

      // All arguments are evaluated before any parameter is bound, so argument expressions still
      // see the caller's parameter values.
      for (int i = 0; i < function.arguments.size(); i++) {
        Value v =
            ((FormulaTerm) children.elementAt(i)).evaluate();
        argumentValues.addElement(v);

      }

      // bind the evaluated arguments to the function's parameters
      for (int i = 0; i < function.arguments.size(); i++) {
        FormulaTerm arg =
            (FormulaTerm) function.arguments.elementAt(i);
        if (arg.getKind() == 8) {
          ((ArgumentNode) arg).open();
          ((ArgumentNode) arg).setValue((Value) argumentValues.elementAt(i));
        }
      }

      // The result is copied before the parameters are closed below.
      result = function.body.evaluate().copy();

      for (int i = 0; i < function.arguments.size(); i++) {
        FormulaTerm arg =
            (FormulaTerm) function.arguments.elementAt(i);
        if (arg.getKind() == 8) {
          ((ArgumentNode) arg).close();
        }
      }

    }

    // This is reached only on normal completion. The limit path returns early and sets depth to
    // zero instead.
    depth--;
    return result;
  }

  public FunctionDef getFunction() {
    return function;
  }

  public void setFunction(FunctionDef value) {
    function = value;
  }

  @Override
  public String describe() {
    return "FUN:" + getFunction().getName();
  }

  public Vector collectVariables(Vector v) {
    for (int i = 0; i < children.size(); i++) {
      ((FormulaTerm) children.elementAt(i))
          .collectVariables(v);
    }
    return v;
  }

}
