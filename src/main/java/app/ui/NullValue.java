/*
 * Singleton undefined script value. Evaluating it yields itself; it accepts any value, reports
 * type 0 and undefined, prints as three underscores and converts to one shared empty list.
 */
package app.ui;


public final class NullValue extends ScriptNode {

  public static final NullValue INSTANCE = new NullValue();
    
  private NullValue() {
    super(null);
    result = this;
  }

  public ScriptValue evaluate() {
    return this;
  }

  public boolean accepts(ScriptValue v) {
    return true;
  }

  public boolean isDefined() {
      return false;
  }
  
  public int getType() {
    return 0;
  }

  public final boolean isUndefined() {
    return true;
  }

  public String toString() {
    return "___";
  }

  public String toText() {
    return "___";
  }

  private static final ComplexList emptyList = new ComplexList();

  public ComplexList asList() {
    return emptyList;
  }

}
