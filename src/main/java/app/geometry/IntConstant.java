/*
 * Value wrapper for a fixed int. asInt and getIntValue return it directly, while the double
 * accessors widen the same number, so 3 reads as 3.0.
 */
package app.geometry;

import app.ui.CinderellaException;
import app.ui.Value;

public class IntConstant extends Value {

  private int value;

  public IntConstant(int val) {
    value = val;
  }

  public int getIntValue() throws CinderellaException {
    return value;
  }

  public double getDoubleValue() throws CinderellaException {
    return this.getIntValue();
  }

  public int asInt() throws CinderellaException {
    return getIntValue();
  }

  public double asDouble() throws CinderellaException {
    return getDoubleValue();
  }

}
