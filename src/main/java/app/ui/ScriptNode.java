package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A node of a compiled script. A plain node holds a value in result and gives it back when
 * evaluated; the stack frames of a variable are such nodes. Operators, functions and literals
 * extend it.
 */
public class ScriptNode implements ScriptValue, Evaluable2 {

  private static final Logger logger = Logger.getLogger("de.telnetec.geometry.formula.ScriptNode");

  /**
   * The compiler that built this node; null for nodes made outside a script.
   */
  public CindyScriptCompiler compiler;

  /**
   * The operator, function or variable text of this node.
   */
  public String text = "";

  /**
   * The name given by the compiler: the source text for the root of a script, the key "f.2" for
   * a user function.
   */
  public String name;

  /**
   * The value this node holds; undefined until something is stored.
   */
  public ScriptValue result = NullValue.INSTANCE;

  public ScriptNode(CindyScriptCompiler compiler) {
    this.compiler = compiler;
  }

  public ScriptValue evaluate() {
    return result;
  }

  /**
   * The value stored in this node, without computing anything.
   */
  public ScriptValue getValue() {
    return result;
  }

  /**
   * Plain nodes report type 0; subclasses report the type of the value they stand for.
   */
  public int getType() {
    return 0;
  }

  public boolean isUndefined() {
    return false;
  }

  /**
   * True only for the node of a parse error, which the script list reports after compiling.
   */
  public boolean isDefined() {
    return false;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Writes the text the node was parsed from to the debug log.
   */
  public void log(String parsed) {
    if (logger.isDebugEnabled()) {
      logger.debug("parsed: " + parsed);
    }
  }

  /**
   * Adds the variables this node reads without a value to free and returns it.
   */
  public Vector filter(Vector free) {
    return free;
  }

  /**
   * The source form of this node.
   */
  public String toCanonicalString() {
    return text;
  }

  /**
   * The source form of n, or "___" for a missing node.
   */
  public static String toStringOrPlaceholder(ScriptNode n) {
    if (n == null) {
      return "___";
    }
    return n.toCanonicalString();
  }

  /**
   * A geometric element stands for its value in arithmetic: a point for its coordinates, a line
   * for its homogeneous coordinates, a number element for its number. Other values stay.
   */
  public static ScriptValue unwrapElement(ScriptValue v) {
    if (v != null && v.getType() == 11 && v instanceof PGElement) {
      return ((PGElement) v).getEmptyValue();
    }
    return v;
  }

  // == fresh result values ====================================================

  // Each also becomes this node's result: an element's fillValue calls n.newBoolean() and then
  // sets the flag of n.result.

  public Complex newComplex() {
    Complex c = new Complex();
    result = c;
    return c;
  }

  public BoolValue newBoolean() {
    BoolValue b = new BoolValue(false);
    result = b;
    return b;
  }

  public StringValue newString() {
    StringValue s = new StringValue(compiler);
    result = s;
    return s;
  }

  public ComplexList newList() {
    ComplexList l = new ComplexList();
    result = l;
    return l;
  }

  // == the node as a value ====================================================

  public String toText() {
    return toCanonicalString();
  }

  public String toString() {
    return toCanonicalString();
  }

  public boolean isList() {
    return false;
  }

  public boolean equalsValue(ScriptValue val) {
    return ValueOps.lessThan(this, val);
  }

  /**
   * A single value as a list of one entry.
   */
  public ComplexList asList() {
    ComplexList list = new ComplexList();
    list.add(this);
    return list;
  }

  /**
   * A node stands for itself.
   */
  public ScriptValue negate() {
    return this;
  }

  public ScriptValue inverse() {
    return this;
  }

  /**
   * A node has no coordinates; the vector is left as it is.
   */
  public void setVector(Vec w) {
  }
}
