/*
 * Double wrapped in an Observable. setValue notifies observers only when the value differs, or on
 * every call while alwaysNotify is set.
 */
package app.ui;

import java.util.Observable;

public class ObservableDouble extends Observable {
   public double value;

   public boolean alwaysNotify = false;

   public String name;

   public ObservableDouble(String l, double v) {
      setValue(v);
      this.name = l;
   }

   public synchronized void setValue(double v) {
      // NaN never equals itself, so setting NaN notifies each time. In the constructor,
      // alwaysNotify is still false and no observer is registered yet.
      if (alwaysNotify || v != value) {
         this.value = v;
         setChanged();
         notifyObservers();
      }
   }

   public double getValue() {
      return value;
   }

   public String getName() {
      return name;
   }
}
