package app.geometry;

public class IntConstant extends NumberBase {

  private int value;

  public IntConstant(int val) {
    value = val;
  }

  public int getIntValue() throws EvalException {
    return value;
  }

  /**
   * This widens the int to double, and every int value is exactly representable.
   */
  public double getDoubleValue() throws EvalException {
    return this.getIntValue();
  }

}
