package app.ui;

import de.telnetec.math.Vec;

/**
 * The script's boolean, type 1. The constants true and false of a script are two instances; a
 * function writes its result into a fresh one.
 */
public class BoolValue implements ScriptValue {

  public boolean value;

  public BoolValue() {
  }

  public BoolValue(boolean value) {
    this.value = value;
  }

  public void setFlag(boolean value) {
    this.value = value;
  }

  public boolean isTrue() {
    return value;
  }

  /** The same as isTrue. */
  public boolean get() {
    return value;
  }

  /** The same as setFlag. */
  public void set(boolean value) {
    this.value = value;
  }

  public int getType() {
    return 1;
  }

  public boolean isList() {
    return false;
  }

  /**
   * false sorts before true.
   */
  public boolean equalsValue(ScriptValue val) {
    return ValueOps.lessThan(this, val);
  }

  public String toText() {
    return value ? "true" : "false";
  }

  public String toString() {
    return toText();
  }

  /**
   * A boolean as a one-element list.
   */
  public ComplexList asList() {
    ComplexList list = new ComplexList();
    list.add(this);
    return list;
  }

  public ScriptValue negate() {
    return this;
  }

  public ScriptValue inverse() {
    return new BoolValue(value);
  }

  public boolean isUndefined() {
    return false;
  }

  /**
   * A boolean has no coordinates; the vector is left as it is.
   */
  public void setVector(Vec w) {
  }

  /**
   * As a condition a boolean is its value.
   */
  public boolean isComplex() {
    return value;
  }
}
