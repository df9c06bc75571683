package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.ArrayList;
import java.util.Vector;

/**
 * An operator or function node: its argument nodes are in args, in source order, and the
 * modifiers written as name->value in getParameters(). Subclasses compute their value in
 * evaluate.
 */
public class ArgumentFormula extends ScriptNode implements ValueSink {

  public ScriptNode[] args = new ScriptNode[0];

  /**
   * The modifier nodes (Parameter) of the call.
   */
  public ArrayList parameters = new ArrayList();

  /**
   * Set for an operator written between its operands, as a+b; clear for a call as add(a,b).
   */
  public boolean enabled;

  public ArgumentFormula(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void setList(ArrayList list) {
    args = (ScriptNode[]) list.toArray(new ScriptNode[list.size()]);
  }

  public void updateList(ArrayList list) {
    parameters = list;
  }

  public void setEnabled(boolean status) {
    enabled = status;
  }

  public ArrayList getParameters() {
    return parameters;
  }

  /**
   * A node without its own rule yields the undefined value.
   */
  public ScriptValue evaluate() {
    return NullValue.INSTANCE;
  }

  /**
   * Evaluates an argument and replaces a geometric element by its value, a point by its
   * coordinates.
   */
  public ScriptValue evaluateArg(ScriptNode node) {
    return ScriptNode.unwrapElement(node.evaluate());
  }

  /**
   * Reports a call whose arguments are all defined but of types the function cannot take. An
   * undefined argument is passed on silently as an undefined result.
   */
  public void failIfArgumentMissing() {
    for (int i = 0; i < args.length; i++) {
      if (args[i].isUndefined() || args[i].evaluate().isUndefined()) {
        return;
      }
    }
    reportError("Wrong type of arguments: " + toCanonicalString());
  }

  /**
   * Writes a warning to the script console, unless the compiler is silenced (setSilent).
   */
  public void reportError(String message) {
    if (compiler != null && compiler.getDispatcher() != null && !compiler.silent) {
      compiler.getScene().warn(message);
    }
  }

  /**
   * True when the script must stop: the thread running it was interrupted.
   */
  public boolean isAborted() {
    return Thread.currentThread().isInterrupted();
  }

  /** The same as isAborted. */
  public boolean argumentsInvalid() {
    return isAborted();
  }

  /**
   * Collects the variables of the arguments that have no value.
   */
  public Vector filter(Vector free) {
    for (int i = 0; i < args.length; i++) {
      args[i].filter(free);
    }
    return free;
  }

  /**
   * The argument nodes in order.
   */
  public Vector getChildren() {
    Vector v = new Vector();
    for (int i = 0; i < args.length; i++) {
      v.addElement(args[i]);
    }
    return v;
  }

  /**
   * A short description of the node for the log.
   */
  public String describe() {
    return "OP:" + getLabel();
  }

  /**
   * The variable #1 that plots and fields bind to the first coordinate.
   */
  public CallStack firstVariable() {
    return compiler.symbolTable.hash1Variable;
  }

  /**
   * The variable #2, bound to the second coordinate.
   */
  public CallStack secondVariable() {
    return compiler.symbolTable.hash2Variable;
  }

  /**
   * The operator or function text as written.
   */
  public String getLabel() {
    return text;
  }

  /**
   * The arguments in brackets, separated by commas.
   */
  public String argsToString() {
    StringBuffer sb = new StringBuffer("(");
    for (int i = 0; i < args.length; i++) {
      if (i > 0) {
        sb.append(",");
      }
      sb.append(ScriptNode.toStringOrPlaceholder(args[i]));
    }
    return sb.append(")").toString();
  }

  /**
   * An operator shows as left op right, a function as name(args).
   */
  public String toCanonicalString() {
    if (enabled && args.length == 2) {
      return ScriptNode.toStringOrPlaceholder(args[0]) + getLabel()
          + ScriptNode.toStringOrPlaceholder(args[1]);
    }
    return getLabel() + argsToString();
  }
}
