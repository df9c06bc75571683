package app.geometry;

import app.ui.Value;

public final class NullValue extends FormulaTerm {

  /**
   * This is the only instance, since the constructor is private, so it can be compared by
   * identity.
   */
  public static final NullValue INSTANCE = new NullValue();
    
  private NullValue() {
    super(null);
    root = this;
  }

  public Value evaluate() {
    return this;
  }

  /**
   * It accepts any value, and reports itself unknown and undefined.
   */
  public boolean accepts(Value v) {
    return true;
  }

  public boolean isDefined() {
      return false;
  }
  
  public int getKind() {
    return 0;
  }

  public final boolean isUnknown() {
    return true;
  }

  public String toString() {
    return "___";
  }

  public String toText() {
    return "___";
  }

  private static final ValueList emptyList = new ValueList();

  public ValueList getEmptyList() {
    return emptyList;
  }

}
