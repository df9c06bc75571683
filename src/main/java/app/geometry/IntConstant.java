package app.geometry;

import app.ui.CinderellaException;

public class IntConstant extends NumberBase {

  private int value;

  public IntConstant(int val) {
    value = val;
  }

  public int getIntValue() throws CinderellaException {
    return value;
  }

  /**
   * This widens the int to double, and every int value is exactly representable.
   */
  public double getDoubleValue() throws CinderellaException {
    return this.getIntValue();
  }

}
