package app.ui;

import de.telnetec.geometry.formula.CindyScriptCompiler;

import java.util.Vector;

/**
 * A user function of a script, stored in the namespace under its key "name.arity". A definition
 * f(x,y):=body sets its parameters (the variable nodes x and y) and its body; every call of f with
 * two arguments shares this object, so a later definition changes all of them.
 */
public class FunctionDefinition extends ScriptNode {

  public int arity;

  /**
   * The parameter variables (CallStack nodes) in order.
   */
  public Vector arguments = new Vector();

  /**
   * What a call evaluates; NullValue until the function is defined.
   */
  public ScriptNode body = NullValue.INSTANCE;

  public FunctionDefinition(CindyScriptCompiler compiler) {
    super(compiler);
  }

  public void setParameters(Vector parameters) {
    arguments = parameters;
  }

  public void setBody(ScriptNode body) {
    this.body = body;
  }

  public ScriptNode getBody() {
    return body;
  }

  public void setLabel(String label) {
    setText(label);
  }

  public String getLabel() {
    return text;
  }

  /**
   * The source form "f(x,y):=body".
   */
  public String toCanonicalString() {
    StringBuffer sb = new StringBuffer();
    String key = name == null ? text : name;
    int dot = key.lastIndexOf('.');
    sb.append(dot < 0 ? key : key.substring(0, dot)).append("(");
    for (int i = 0; i < arguments.size(); i++) {
      if (i > 0) {
        sb.append(",");
      }
      sb.append(ScriptNode.toStringOrPlaceholder((ScriptNode) arguments.elementAt(i)));
    }
    return sb.append("):=").append(ScriptNode.toStringOrPlaceholder(body)).toString();
  }
}
