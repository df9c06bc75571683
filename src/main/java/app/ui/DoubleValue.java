/*
 * Wraps a double as a Value and reports it as null when it is NaN.
 */
package app.ui;

public class DoubleValue extends Value {
   private double value;

   public DoubleValue(double v) {
      value=v;
   }

   public double asDouble() throws CinderellaException {
      return value;
   }

   public boolean isNull() {
      return Double.isNaN(value);
   }
}
